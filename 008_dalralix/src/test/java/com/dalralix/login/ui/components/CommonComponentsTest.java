package com.dalralix.login.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.dalralix.login.ui.components.label.CommonLabel;
import com.dalralix.login.ui.components.tabbedpane.CommonTabbedPane;
import com.dalralix.login.ui.components.textfield.CommonPasswordField;
import com.dalralix.login.ui.components.textfield.CommonTextField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The dialog's own label and tabbed pane. The tab list needs a display (xvfb) and is skipped
 * without one.
 */
public class CommonComponentsTest {

    @Test
    public void invisibleLabelIsDisabledUntilShownAgain() {
        CommonLabel label = new CommonLabel("text");
        label.setInvisible(true);
        assertFalse(label.isEnabled());
        label.setInvisible(false);
        assertTrue(label.isEnabled());
    }

    @Test
    public void textFieldsGivenANullPreferredSizeComputeTheirSizeAgain() {
        Dimension computed = new CommonTextField().getPreferredSize();
        CommonTextField textField = new CommonTextField();
        textField.setPreferredSize(new Dimension(150, 40));
        textField.setPreferredSize(null);
        assertEquals(computed, textField.getPreferredSize());
        // An empty password field has the same font, border and margin as an empty text field.
        CommonPasswordField passwordField = new CommonPasswordField();
        passwordField.setPreferredSize(null);
        assertEquals(computed, passwordField.getPreferredSize());
    }

    @Test
    public void insertedTabWithTheTitleOfAnEarlierOneGetsItsOwnHeader() {
        CommonTabbedPane pane = new CommonTabbedPane();
        pane.addTabWithDefaultTabComponent("Tab", new JPanel());
        pane.insertTabWithDefaultTabComponent("Tab", null, new JPanel(), null, 1);
        assertNotNull(pane.getTabComponentAt(1));
        assertNotSame(pane.getTabComponentAt(0), pane.getTabComponentAt(1));
    }

    @Test
    public void tabsAddedWithoutHeadersPaint() {
        CommonTabbedPane pane = new CommonTabbedPane();
        pane.addTab("First", new JPanel());
        pane.addTab("Second", new JPanel());
        pane.setSize(300, 200);
        // Lays out the pane and its tab strip as a shown window would.
        pane.doLayout();
        for (Component child : pane.getComponents()) {
            child.doLayout();
        }
        pane.paint(new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB).getGraphics());
    }

    @Test
    public void tabListOfTabsWithoutHeadersOpens() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        SwingUtilities.invokeAndWait(() -> {
            CommonTabbedPane pane = new CommonTabbedPane();
            for (int i = 0; i < 8; i++) {
                pane.addTab("Tab " + i, new JPanel());
            }
            JFrame frame = new JFrame();
            frame.add(pane);
            frame.setSize(150, 100);
            frame.setVisible(true);
            frame.validate();
            try {
                // the action of the button that lists the tabs
                pane.getActionMap().get("tabbedPaneButton_2").actionPerformed(null);
            } finally {
                frame.dispose();
            }
        });
    }
}
