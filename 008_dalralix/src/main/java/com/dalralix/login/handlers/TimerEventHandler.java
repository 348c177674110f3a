/*
 * Drives the captcha countdown. Each timer action adds 15 to an elapsed counter, writes it into
 * the captcha progress bar and refreshes the caption. Once the bar reaches PIN_TIMEOUT (300), the
 * captcha is hidden and an expiry error is added. The counter is guarded by LOCK and keeps growing
 * until resetCurrentCaptchaTime sets it back to 0.
 */
package com.dalralix.login.handlers;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.ui.CaptchaPanel;
import com.dalralix.login.ui.IProgressComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TimerEventHandler implements ActionListener {

    public final static int PIN_TIMEOUT = 300;

    private LoginDialogController loginDialogController;

    private int currentCaptchaTime = 0;

    private final Object LOCK = new Object();

    public TimerEventHandler(LoginDialogController loginDialogController) {
        super();
        this.loginDialogController = loginDialogController;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {

        final IProgressComponent progressBar = getProgressBar();

        synchronized (LOCK) {
            // Only the increment is locked. The value written to the bar is read afterwards
            // outside the lock.
            currentCaptchaTime += 15;
        }

        progressBar.setValue(currentCaptchaTime);

        updateProgressBarCaption();

    }

    public void updateProgressBarCaption() {

        final IProgressComponent progressBar = getProgressBar();

        int progresValue = progressBar.getValue();
        // Time left is computed from the bar's value, not from the counter. Examples: 135 leaves
        // 165, shown as "2 min 45 sec left". 240 leaves 60, shown as "1 min left". 285 leaves 15,
        // shown as " 15 sec left" with a leading space.
        int timeLeft = PIN_TIMEOUT - progresValue;
        // Reached after 20 actions (20 × 15 = 300). Neither the counter nor the timer is changed
        // here.
        if (timeLeft <= 0) {
            loginDialogController.hideCaptcha();

            loginDialogController.addErrorMessage("captcha.has.expired");

        } else {
            int minutes = timeLeft / 60;
            int seconds = timeLeft % 60;
            String minutesStr = (minutes != 0) ? (minutes + " min") : "";
            String secondsStr = (seconds != 0) ? (" " + seconds + " sec") : "";

            progressBar.setString(minutesStr + secondsStr + " left");
        }
    }

    private IProgressComponent getProgressBar() {
        CaptchaPanel captchaPanel = loginDialogController.getCaptchaPanel();
        return captchaPanel.getProgressBar();
    }

    /**
     * After a reset, the next action sets the bar to 15, which shows "4 min 45 sec left".
     */
    public void resetCurrentCaptchaTime() {
        synchronized (LOCK) {
            this.currentCaptchaTime = 0;
        }
    }

    public int getCurrentCaptchaTime() {
        synchronized (LOCK) {
            return currentCaptchaTime;
        }
    }

}
