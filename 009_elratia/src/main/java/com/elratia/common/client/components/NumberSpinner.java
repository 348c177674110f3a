package com.elratia.common.client.components;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A spinner over a whole-number range.
 */
public class NumberSpinner extends JSpinner {
    private static final long serialVersionUID = 1L;

    /**
     * @param name the component name
     * @param plain true to show the number without grouping separators
     */
    public NumberSpinner(String name, int value, int min, int max, int step, boolean plain) {
        super(new SpinnerNumberModel(value, min, max, step));
        setName(name);
        if (plain) {
            setEditor(new JSpinner.NumberEditor(this, "#"));
        }
    }

    public int getValueAsInt() {
        return ((Number) getValue()).intValue();
    }
}
