/*
 * Handles clicks and motion on the captcha image, treating two fixed rectangles as reload and
 * cancel buttons. A click in cancel hides the captcha and a click in reload requests a new one.
 * Both are ignored while a captcha is still being received. Hovering either rectangle sets a hand
 * cursor, and any other position asks the controller to restore the login panel cursor.
 */
package com.dalralix.login.handlers;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.ui.CaptchaImagePanel;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ReloadAndCancelCaptchaHandler extends MouseAdapter {

    private LoginDialogController loginDialogController;
    /**
     * Coordinates are pixels in the listened component. The reload area covers x 6 to 75 and y 94
     * to 117. The cancel area covers x 164 to 233 on the same rows.
     */
    private final Rectangle recReload = new Rectangle(6, 94, 70, 24);
    private final Rectangle recCancel = new Rectangle(164, 94, 70, 24);

    public ReloadAndCancelCaptchaHandler(LoginDialogController loginDialogController) {
        this.loginDialogController = loginDialogController;
    }

    @Override
    public void mouseClicked(MouseEvent e) {

        Point point = e.getPoint();

        // The two rectangles do not overlap, so checking cancel first never hides a reload click.
        if (recCancel.contains(point)) {
            if (!loginDialogController.isCaptchaReceivingInProgress()) {
                loginDialogController.hideCaptcha();
            }
        } else if (recReload.contains(point)) {
            if (!loginDialogController.isCaptchaReceivingInProgress()) {
                loginDialogController.obtainCaptcha();
            }
        }

    }

    @Override
    public void mouseMoved(MouseEvent e) {
        Point point = e.getPoint();

        if (recCancel.contains(point) || recReload.contains(point)) {
            // While a captcha is being received, hovering a button leaves the cursor exactly as it
            // was, neither hand nor reset.
            if (!loginDialogController.isCaptchaReceivingInProgress()) {
                // The cursor is set on the controller's captcha image panel rather than on the
                // event source.
                CaptchaImagePanel captchaImagePanel = loginDialogController.getCaptchaImagePanel();

                Cursor cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
                captchaImagePanel.setCursor(cursor);
            }
        } else {
            loginDialogController.updateLoginPanelCursor();
        }

    }

}
