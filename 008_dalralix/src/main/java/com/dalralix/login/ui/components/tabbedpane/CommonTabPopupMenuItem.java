/*
 * A menu item built from a title and an icon that also holds a component. The component is fixed
 * at construction and returned by getLinkedComponent, which ties the item to that component.
 */
package com.dalralix.login.ui.components.tabbedpane;

import com.dalralix.login.ui.components.popup.CommonMenuItem;

import java.awt.Component;

import javax.swing.Icon;

public class CommonTabPopupMenuItem extends CommonMenuItem {

    private static final long serialVersionUID = 1L;
    private Component linkedComponent;

    public CommonTabPopupMenuItem(Component linkedComponent, String title, Icon icon) {
        super(title, icon);
        this.linkedComponent = linkedComponent;
    }

    public Component getLinkedComponent() {
        return linkedComponent;
    }
}
