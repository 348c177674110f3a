package com.elratia.common.client.components;

import javax.swing.JComboBox;

/**
 * The client's combo box.
 */
public class HSJComboBox<E> extends JComboBox<E> {
    private static final long serialVersionUID = 1L;
}
