/*
 * A borderless, transparent button for one of three roles: previous, popup or next. The role is
 * chosen by an integer id that picks its resizable icon. The constructor rejects any other id with
 * an IllegalArgumentException.
 */
package com.dalralix.login.ui.components.tabbedpane;

import com.dalralix.login.ui.components.button.CommonTransparentButton;

import javax.swing.border.Border;

public class CommonTabScrollButton extends CommonTransparentButton {

    public static final int PREV = 1;
    public static final int POPUP = 2;
    public static final int NEXT = 3;

    /**
     * The constructor accepts only PREV, POPUP or NEXT, so getId always returns one of these.
     */
    private final int id;

    public CommonTabScrollButton(int id) {
        this.id = id;
        switch (id) {
            case PREV:
                setResizableIcon("previous.png", true);
                break;
            case NEXT:
                setResizableIcon("next.png", true);
                break;
            case POPUP:
                setResizableIcon("properties.png", true);
                break;
            default:
                throw new IllegalArgumentException("Unknown ID: " + id);
        }
    }

    public int getId() {
        return id;
    }
    
    /**
     * Every border is ignored, whoever tries to install it.
     */
    @Override
    public void setBorder(Border border) {
        // scroll buttons are always borderless
    }
}
