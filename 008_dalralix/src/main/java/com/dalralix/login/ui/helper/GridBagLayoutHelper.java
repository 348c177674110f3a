package com.dalralix.login.ui.helper;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Adds a component to a GridBagLayout container in one call. Anchor and fill stay as the caller
 * set them on the constraints.
 */
public final class GridBagLayoutHelper {

    private GridBagLayoutHelper() {
    }

    public static void add(int gridx, int gridy, double weightx, double weighty, int gridwidth, int gridheight, int left, int top,
            int right, int bottom, GridBagConstraints constraints, Container container, Component component) {
        constraints.gridx = gridx;
        constraints.gridy = gridy;
        constraints.weightx = weightx;
        constraints.weighty = weighty;
        constraints.gridwidth = gridwidth;
        constraints.gridheight = gridheight;
        constraints.insets = new Insets(top, left, bottom, right);
        container.add(component, constraints);
    }
}
