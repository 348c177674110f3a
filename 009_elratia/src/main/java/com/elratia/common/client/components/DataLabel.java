package com.elratia.common.client.components;

import javax.swing.JLabel;

/**
 * A label that shows a result (icon and text) beside an input.
 */
public class DataLabel extends JLabel {
    private static final long serialVersionUID = 1L;
}
