/*
 * Swing toggle button that paints its own themed background, swaps borders by selection and
 * enabled state, and sizes itself from a base size multiplied by the current zoom ratio. The
 * constructor installs the custom UI and a mouse listener, sets the regular border, then runs the
 * theme step and the font step; applyNewTheme and applyZoomMode rerun those two steps. Borders are
 * shared state: setSelected, setEnabled, the mouse listener and the theme step each overwrite the
 * current border, so the one shown is whichever ran last.
 */
package com.dalralix.login.ui.components.button;

import com.dalralix.login.service.IAppearanceThemeManager;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.CommonUIComponent;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.ui.components.tooltip.CommonToolTip;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JToggleButton;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicButtonUI;

public class CommonToggleButton extends JToggleButton implements CommonUIComponent, IAppearanceThemeObservable {
    private static final long serialVersionUID = -2416942008848007704L;

    /**
     * Set by a mouse press or setSelectedSilently and cleared only through setPressed(false);
     * while true, changeColor picks the pressed border even for an unselected button.
     */
    private boolean pressed = false;
    private Border regularBorder;
    private Border hoverBorder;
    private Border pressedBorder;
    private boolean alwaysDisabled = false;
    private String themePropertyBackground = null;
    /**
     * Unzoomed base size; decorateFonts multiplies it by the zoom ratio.
     */
    private Dimension originalSize;
    private boolean autoScale = true;

    public CommonToggleButton(String text) {
        super(text);
        init();
    }

    private void init() {
        // The custom UI draws the label in a single color, using the theme's disabled color
        // instead of the default disabled look.
        this.setUI(new CommonButtonUI());
        this.setFocusable(false);
        this.setContentAreaFilled(false);

        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!isEnabled()) {
                    return;
                }
                pressed = true;
                if (isEnabled()) {
                    setBorder(pressedBorder);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (!isEnabled()) {
                    return;
                }
                // A click on the button leaves it selected. A release off the button cancels the
                // click and keeps the selection as it is.
                setSelected(isSelected() || contains(e.getPoint()));
            }
        });

        // Must exist before decorateThemeSpecific runs, because pressedBorder is composed around
        // it.
        this.regularBorder = BorderFactory.createEmptyBorder(1, 1, 0, 0);
        this.setBorder(regularBorder);

        this.originalSize = CommonToolbarButton.DEFAULT_SIZE;

        this.decorateThemeSpecific();
        this.decorateFonts();

    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    /**
     * Changes the selection without notifying action and item listeners.
     */
    public void setSelectedSilently(boolean selected) {
        // Marking the button pressed means later enabled-state changes keep the pressed border
        // even after deselecting.
        pressed = true;
        // Removing all listeners first and restoring them in the same order keeps their relative
        // order; change listeners stay attached and still fire, and the overridden setSelected
        // still updates the border.
        ActionListener[] actionListeners = getActionListeners();
        for (int i = 0, n = actionListeners.length; i < n; i++) {
            removeActionListener(actionListeners[i]);
        }
        ItemListener[] itemListeners = getItemListeners();
        for (int i = 0, n = itemListeners.length; i < n; i++) {
            removeItemListener(itemListeners[i]);
        }
        setSelected(selected);
        for (int i = 0, n = actionListeners.length; i < n; i++) {
            addActionListener(actionListeners[i]);
        }
        for (int i = 0, n = itemListeners.length; i < n; i++) {
            addItemListener(itemListeners[i]);
        }
    }

    @Override
    public void paint(Graphics g1) {
        // Works on a copy of the graphics context so the fill color does not leak to callers; the
        // copy is disposed at the end.
        Graphics2D g = (Graphics2D)g1.create();

        if (isSelected()) {
            g.setColor(UIManager.getColor("CommonButton.toolbarToggleSelectedBG"));
        } else {
            g.setColor(UIManager.getColor("CommonButton.toolbarBG"));
        }
        // Fills inside a 1-pixel margin before super.paint draws border and text on top; a 30 by
        // 28 button gets a 28 by 26 fill starting at (1,1).
        g.fillRect(1, 1, getWidth()-2, getHeight()-2);
        super.paint(g);
        g.dispose();
    }

    @Override
    public void setAllSizes(Dimension size) {
        this.originalSize = size;
        this.decorateFonts();
    }

    @Override
    public JToolTip createToolTip() {
        return new CommonToolTip(this);
    }

    /**
     * Keeps the border in step with the selection: pressed when selected, regular otherwise,
     * unlike changeColor, which uses the hover border for an unselected enabled button.
     */
    @Override
    public void setSelected(boolean b) {
        super.setSelected(b);
        setBorder(b ? pressedBorder : regularBorder);
    }

    /**
     * Rebuilds the raised and inset borders from the current theme colors, so it has to rerun on
     * every theme change; the light and dark edges swap sides between the two.
     */
    private void decorateThemeSpecific() {
        if (themePropertyBackground != null) {
            super.setBackground(UIManager.getColor(themePropertyBackground));
        }
        Color light = UIManager.getColor("CommonButton.borderLight");
        Color dark = UIManager.getColor("CommonButton.borderDark");
        Border raised = BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 1, 0, 0, light),
                BorderFactory.createMatteBorder(0, 0, 1, 1, dark));
        Border inset = BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 1, light),
                BorderFactory.createMatteBorder(1, 1, 0, 0, dark));
        hoverBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(0, 0, 1, 1), raised);
        pressedBorder = BorderFactory.createCompoundBorder(regularBorder, inset);
        if (isSelected()) {
            this.setBorder(pressedBorder);
        }
        changeColor();
        // Runs after changeColor so the flat border overrides whatever border that step chose.
        if (alwaysDisabled) {
            setFlatDisabledBorder();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        changeColor();
    }

    private void changeColor() {
        if (isEnabled()) {
            Color defaultColor = UIManager.getColor("CommonLabel.defaultForeground");
            // Rebuilding from red, green and blue gives an opaque color, dropping any alpha the
            // theme color carries.
            setForeground(new Color(defaultColor.getRed(), defaultColor.getGreen(), defaultColor.getBlue()));
        } else {
            Color disabledColor = UIManager.getColor("CommonLabel.disabledForeground");
            setForeground(new Color(disabledColor.getRed(), disabledColor.getGreen(), disabledColor.getBlue()));
        }
        // A disabled button keeps its current border.
        if (isEnabled()) {
            setBorder((isSelected() || pressed) ? pressedBorder : hoverBorder);
        }
    }

    private void decorateFonts() {
        IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
        // Example: base 30 by 28 at ratio 1.25 gives 37 by 35, since the int casts truncate 37.5
        // to 37.
        float zoom = themeManager.getCurrentZoomMode().getRatio();

        this.setFont(UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonButton.font"));
        // Minimum, preferred and maximum size all get the same value, so any layout manager
        // honouring them sees one fixed size; with autoScale off only the font is refreshed.
        if (autoScale && this.originalSize != null) {
            Dimension size = new Dimension((int) (originalSize.width * zoom), (int) (originalSize.height * zoom));
            this.setSize(size);
            this.setPreferredSize(size);
            this.setMinimumSize(size);
            setMaximumSize(size);
        }
    }

    @Override
    public void applyNewTheme() {
        this.decorateThemeSpecific();
    }

    @Override
    public void applyZoomMode() {
        this.decorateFonts();
    }

    /**
     * The property name is kept so decorateThemeSpecific can look up the new color after a theme
     * change.
     */
    public void setThemePropertyBackground(String themePropertyBackground) {
        this.themePropertyBackground = themePropertyBackground;
        super.setBackground(UIManager.getColor(this.themePropertyBackground));
    }

    /**
     * Turning scaling off leaves the last computed size in place.
     */
    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
        if (this.autoScale) {
            this.decorateFonts();
        }
    }

    public void setAlwaysDisabled(boolean alwaysDisabled) {
        this.alwaysDisabled = alwaysDisabled;
        if (this.alwaysDisabled) {
            setFlatDisabledBorder();
        }
    }

    public void setFlatDisabledBorder() {
        setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
                UIManager.getColor("CommonButton.borderLight")));
    }

    public static class CommonButtonUI extends BasicButtonUI {

        /**
         * Draws the text at its baseline, the top of textRect plus the font ascent, shifted by the
         * text shift offset, in one solid color.
         */
        @Override
        protected void paintText(Graphics g, AbstractButton b,
                Rectangle textRect, String text) {
            final Graphics2D g2 = (Graphics2D)g.create();
            final FontMetrics fm = g2.getFontMetrics();
            final int x = textRect.x + getTextShiftOffset();
            final int y = textRect.y + fm.getAscent() + getTextShiftOffset();
            g2.setColor(b.isEnabled() ? b.getForeground() : UIManager.getColor(
                    "CommonButton.defaultDisabledFG"));
            g2.drawString(text, x, y);
            g2.dispose();
        }
    }
}
