package com.dalralix.login.ui.components.popup;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the popup of the popup container it listens to on the popup trigger.
 */
public class PopupContainerMouseAdapter extends MouseAdapter {

    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        Component source = e.getComponent();
        if (e.isPopupTrigger() && source instanceof IPopupContainer) {
            CommonPopup popup = ((IPopupContainer) source).getPopup();
            if (popup != null) {
                popup.show(source, e.getX(), e.getY());
            }
        }
    }
}
