package com.dalralix.login.ui.components.combobox;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

/**
 * List renderer that pads every cell with the given empty border.
 */
public class CommonComboboxCellRenderer extends DefaultListCellRenderer {

	// insets applied to the combo cells
    private EmptyBorder offsetBorder;

    /**
     * default insets for the combo. Left and right insets are 5px.
     */
    public CommonComboboxCellRenderer() {
        this(new EmptyBorder(0, 5, 0, 5));
    }

    /**
     * Creates new renderer with specified insets
     *
     * @param components insets that will be applied to the combos
     */
    public CommonComboboxCellRenderer(final EmptyBorder components) {
        super();
        offsetBorder = components;
    }

    @Override
    public Component getListCellRendererComponent (final JList<?> list, final Object value,
            final int index, final boolean isSelected, final boolean cellHasFocus) {
        final JComponent comp = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // Index -1 is the value painted in the closed combo box, not a list row. It takes the list
        // background in place of any selection colour.
        if (index == -1) {
            comp.setBackground(list.getBackground());
            setBackground(list.getBackground());
        }

        // Set after super on every call, because the super call sets its own border each time.
        comp.setBorder(offsetBorder);

        return comp;
    }
}
