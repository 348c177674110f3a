package com.dalralix.login.ui.components.popup;

/**
 * A component that shows a popup menu on the popup trigger.
 */
public interface IPopupContainer {
    CommonPopup getPopup();

    void setPopup(CommonPopup popup);
}
