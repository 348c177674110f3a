/*
 * A Swing button whose look comes from UIManager colour keys and from the theme manager's font and
 * zoom ratio. Every constructor ends in init, which installs the text-painting UI and a mouse
 * listener that tracks the entered and pressed flags and swaps between three borders. init then
 * reads colours, font and size, in that order. paintComponent fills the background itself,
 * choosing colour and offset from the same two flags, before the UI draws icon and text. Sizes are
 * kept unscaled and recomputed by decorateSizes whenever text, icon, zoom or fixed size changes,
 * and buttons in one ButtonGroup can be widened together.
 */
package com.dalralix.login.ui.components.button;

import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.common.JLocalizableButton;
import com.dalralix.login.ui.components.CommonUIComponent;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.ui.components.tooltip.CommonToolTip;
import com.dalralix.login.ui.laf.ResizableIcon;
import com.dalralix.login.util.ImageFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Title:        AbstractCommonButton
 */
public abstract class AbstractCommonButton extends JLocalizableButton implements CommonUIComponent, IAppearanceThemeObservable {

    // Default
    private String lafPropertyFont = "CommonButton.font";
    /**
     * UIManager keys read by decorateThemeSpecific; each setter below stores a new key and applies
     * its colour at once, and applyNewTheme reads them all again.
     */
    private String lafPropertyForeground = "CommonButton.toolbarFG";
    private String lafPropertyBackground = "CommonButton.toolbarBG";
    private String lafPropertyDisabledBackground = "CommonButton.toolbarDisabledBG";
    private String lafPropertyHoverBackground = "CommonButton.toolbarHoverBG";
    private String lafPropertyPressedBackground = "CommonButton.toolbarPressedBG";

    /**
     * Only returned by getResizableIconName; null until setResizableIcon is called.
     */
    private String resizableIconName;
    /**
     * Height before zoom scaling; null keeps the height the UI measures.
     */
    private Integer origPreferredHeight;
    /**
     * origPreferredHeight times the zoom ratio, truncated, e.g. 25 at ratio 1.5 gives 37;
     * getPreferredSize puts it in place of the measured height.
     */
    private Integer preferredHeight;
    /**
     * When true, paintComponent skips paintBackground, so nothing is filled behind icon and text.
     */
    private boolean noBackground = false;
    /**
     * When true, decorateSizes measures the natural width plus 10 pixels and never lets a fixed
     * size fall below it.
     */
    private boolean adjustWidth = false;

    /**
     * Shared by the listener in init, paintBackground and subclasses: entered while the pointer is
     * over the button, pressed from press to release even after the pointer has left.
     */
    boolean entered = false;
    boolean pressed = false;

    /**
     * Swapped in by the mouse listener; all three end in a MarginBorder so the insets from
     * setMargin stay in effect.
     */
    Border regularBorder;
    Border hoverBorder;
    Border pressedBorder;

    /**
     * Fill colours for the disabled, hovered and pressed states; the normal state uses
     * getBackground().
     */
    protected Color disabledBg;
    protected Color hoverBg;
    protected Color pressedBg;

    /**
     * Unscaled fixed size set through setAllSizes; null means only the height and adjustWidth
     * shape the button.
     */
    protected Dimension originalSize;

    public AbstractCommonButton() {
        super();
        init();
    }

    /**
     * The overridden setText already runs decorateSizes, but with adjustWidth false and no sizes
     * stored it pins nothing; init then sets everything up.
     */
    public AbstractCommonButton(String text) {
        super();
        setText(text);
        init();
    }

    public AbstractCommonButton(Icon icon) {
        super();
        if (icon != null) {
            setIcon(icon);
        }
        init();
    }

    private void init() {

        // The custom UI only changes how text is drawn; with the content area unfilled and the
        // button not opaque, all background painting falls to paintBackground.
        setUI(new CommonButtonUI());
        setMargin(new Insets(0, 5, 0, 5));

        setContentAreaFilled(false);
        setFocusable(false);
        setFocusPainted(false);
        setOpaque(false);

        // Each handler updates its flag first and then picks a border; a selected button keeps the
        // pressed look, and a disabled one never gets the hover border.
        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(final MouseEvent mouseEvent) {
                pressed = true;
                if (isEnabled()) {
                    setBorder(pressedBorder);
                }
            }

            @Override
            public void mouseReleased(final MouseEvent mouseEvent) {
                pressed = false;
                // A selected button keeps whatever border it has on release.
                if (!isSelected()) {
                    setBorder(entered && isEnabled() ? hoverBorder : regularBorder);
                }
            }

            @Override
            public void mouseEntered(final MouseEvent mouseEvent) {
                entered = true;
                if (isEnabled()) {
                    setBorder(isSelected() || pressed ? pressedBorder : hoverBorder);
                }
            }

            @Override
            public void mouseExited(final MouseEvent mouseEvent) {
                entered = false;
                if (isEnabled()) {
                    // Leaving while still pressed shows the hover border, matching the hover fill
                    // paintBackground uses when exactly one flag is set.
                    setBorder(isSelected() ? pressedBorder : pressed ? hoverBorder : regularBorder);
                } else {
                    setBorder(isSelected() ? pressedBorder : regularBorder);
                }
            }
        });

        // Insets of 1,1,0,0 before the margin; the hover border also starts content one pixel in
        // from the top and left, so hovering does not move it.
        regularBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 1, 0, 0), new BasicBorders.MarginBorder());
        setBorder(regularBorder);

        decorateThemeSpecific();
        decorateFonts();
        decorateSizes();
    }


    // Private

    private void decorateThemeSpecific() {

        super.setBackground(UIManager.getColor(lafPropertyBackground));
        super.setForeground(UIManager.getColor(lafPropertyForeground));

        disabledBg = UIManager.getColor(lafPropertyDisabledBackground);
        hoverBg = UIManager.getColor(lafPropertyHoverBackground);
        pressedBg = UIManager.getColor(lafPropertyPressedBackground);

        final Color borderLight = UIManager.getColor("CommonButton.borderLight");
        final Color borderDark = UIManager.getColor("CommonButton.borderDark");

        // Light top-left over dark bottom-right gives a raised outline; the pressed variant below
        // swaps the colours for a sunken one.
        final CompoundBorder entBorder = BorderFactory.createCompoundBorder
            (BorderFactory.createMatteBorder(1, 1, 0, 0, borderLight), BorderFactory.createMatteBorder(0, 0, 1, 1, borderDark));

        final CompoundBorder pressedBorder = BorderFactory.createCompoundBorder
            (BorderFactory.createMatteBorder(0, 0, 1, 1, borderLight), BorderFactory.createMatteBorder(1, 1, 0, 0, borderDark));

        // The outer empty bottom-right pixel plus the one-pixel outline give insets of 1,1,2,2
        // before the margin.
        hoverBorder = BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 1,
            1), entBorder), new BasicBorders.MarginBorder());

        // Built from the local pressedBorder and stored in the field of the same name; insets of
        // 2,2,1,1 move content one pixel down and right while pressed. The current border is not
        // replaced here, so a theme change shows at the next mouse event.
        this.pressedBorder = BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory
            .createEmptyBorder(1, 1, 0, 0), pressedBorder), new BasicBorders.MarginBorder());
    }

    private void decorateFonts() {
        setFont(UICoreServiceProvider.getAppearanceThemeManager().getFont(lafPropertyFont));
    }

    private void decorateSizes() {

        final float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();

        if (origPreferredHeight != null) {
            preferredHeight = (int)(origPreferredHeight * ratio);
        }

        Dimension prefSize = null;
        // Clearing the preferred size makes getPreferredSize measure text, icon and margins again
        // instead of returning the last pinned value; the height is still the scaled one.
        if (adjustWidth) {
            setPreferredSize(null);
            prefSize = getPreferredSize();
            prefSize.width += 10;
        }

        // Example: ratio 1.5, originalSize 60x25 and natural width 100 give a scaled width of 90,
        // too small, so originalSize becomes (int)(100/1.5+1) = 67 wide and (int)(67*1.5) = 100
        // fits; the +1 covers truncation.
        if (originalSize != null) {
            Dimension size = new Dimension((int)(originalSize.width * ratio), preferredHeight);
            if (adjustWidth && size.width < prefSize.width) {
                originalSize = new Dimension((int)(prefSize.getWidth() / ratio + 1), origPreferredHeight);
                // Other buttons in the same ButtonGroup receive the widened unscaled size so the
                // group keeps one width.
                decorateSizesOfNeighbourButtons(originalSize);
                size = new Dimension((int)(originalSize.width * ratio), preferredHeight);
            }
            prefSize = size;
        }

        // Setting size, preferred, minimum and maximum together pins the button against layout
        // stretching; with neither adjustWidth nor originalSize nothing is pinned.
        if (prefSize != null) {
            setSize(prefSize);
            setPreferredSize(prefSize);
            setMinimumSize(prefSize);
            setMaximumSize(prefSize);
        }
    }

    private void decorateSizesOfNeighbourButtons(Dimension size) {

        // Assumes a DefaultButtonModel and that every group member is an AbstractCommonButton;
        // otherwise the casts throw ClassCastException.
        ButtonGroup group = ((DefaultButtonModel)getModel()).getGroup();
        if (group != null) {
            for (Enumeration<AbstractButton> e = group.getElements(); e.hasMoreElements();) {
                AbstractCommonButton button = (AbstractCommonButton)e.nextElement();
                if (button != this) {
                    // A neighbour that needs still more width widens the size again and passes it
                    // on the same way.
                    button.setAllSizes(originalSize);
                }
            }
        }

    }


    // Public

    @Override
    public void setAllSizes(Dimension size) {
        // The given height replaces origPreferredHeight, overriding any earlier
        // setPreferredHeight.
        origPreferredHeight = size.height;
        originalSize = size;

        decorateSizes();
    }

    @Override
    public void applyNewTheme() {
        decorateThemeSpecific();
    }

    @Override
    public void applyZoomMode() {
        // Font first, because the natural width measured by decorateSizes depends on it.
        decorateFonts();
        decorateSizes();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Only the height is replaced; the width stays the UI's measurement, which decorateSizes
        // relies on for adjustWidth.
        if (preferredHeight != null) {
            size.height = preferredHeight;
        }
        return size;
    }

    public void setPreferredHeight(int preferredHeight) {
        this.origPreferredHeight = preferredHeight;

        decorateSizes();
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        decorateSizes();
    }

    @Override
    public void setText(String text, boolean translate) {
        super.setText(text, translate);
        decorateSizes();
    }

    public void setLafPropertyFont(String font) {
        this.lafPropertyFont = font;
        decorateFonts();
    }

    public void setLafPropertyForeground(String fg) {
        this.lafPropertyForeground = fg;
        super.setForeground(UIManager.getColor(fg));
    }

    public String getLafPropertyForeground() {
        return lafPropertyForeground;
    }

    public void setLafPropertyBackground(String bg) {
        this.lafPropertyBackground = bg;
        setBackground(UIManager.getColor(bg));
    }

    public String getLafPropertyBackground() {
        return lafPropertyBackground;
    }

    public void setLafPropertyDisabledBackground(String disabledBG) {
        this.lafPropertyDisabledBackground = disabledBG;
        disabledBg = UIManager.getColor(lafPropertyDisabledBackground);
    }

    public void setLafPropertyHoverBackground(String hoverBG) {
        this.lafPropertyHoverBackground = hoverBG;
        hoverBg = UIManager.getColor(lafPropertyHoverBackground);
    }


    public void setLafPropertyPressedBackground(String pressedBG) {
        this.lafPropertyPressedBackground = pressedBG;
        pressedBg = UIManager.getColor(lafPropertyPressedBackground);
    }


    /**
     * set resizable icon of a platform theme applicable image.
     */
    public void setResizableIcon(final String iconDecoratedName, boolean hasRollover) {
        setResizableIcon(iconDecoratedName, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, hasRollover, ImageFactory.DEFAULT_IMAGE_RATIO);
    }

    public void setResizableIcon(final String iconDecoratedName, ImageFactory.ImageType imageType, boolean hasRollover, float imageRatio) {
        setResizableIcon(iconDecoratedName, imageType, null, hasRollover, imageRatio);
    }


    /**
     * set resizable icon, together with its disabled variant.
     * @param imageType - kind of image used for the regular icon
     * @param iconParams - additional params for the regular icon
     * @param hasRollover - whether a hover icon is set as well
     */
    public void setResizableIcon(final String resizableIconName, ImageFactory.ImageType imageType, Object iconParams, boolean hasRollover, float imageRatio) {
        this.resizableIconName = resizableIconName;

        // With a null name the existing icons stay as they are, though sizes are still
        // recalculated.
        if (resizableIconName != null) {
            setIcon(new ResizableIcon(resizableIconName, imageType, iconParams, imageRatio));
            // The disabled and hover variants are always built without params, whatever imageType
            // and iconParams the regular icon uses; an earlier rollover icon is not removed when
            // hasRollover is false.
            setDisabledIcon(new ResizableIcon(resizableIconName, ImageFactory.ImageType.DISABLED, null, imageRatio));

            if (hasRollover) {
                setRolloverIcon(new ResizableIcon(resizableIconName, ImageFactory.ImageType.HOVER, null, imageRatio));
            }
        }
        decorateSizes();
    }

    public String getResizableIconName() {
        return resizableIconName;
    }

    public void setNoBackground(boolean noBackground) {
        this.noBackground = noBackground;
    }

    public void setAdjustWidth(boolean adjustWidth) {
        this.adjustWidth = adjustWidth;
    }

    @Override
    protected void paintComponent(final Graphics g) {


        // Background first so the UI's icon and text are drawn over it.
        if (!noBackground) {
            paintBackground(g);
        }

        super.paintComponent(g);

    }

    @Override
    public void setBorder(Border border) {

        // With border painting off, every border change, including the mouse listener's, is
        // dropped.
        if (isBorderPainted()) {
            super.setBorder(border);
        }
    }

    protected void paintBackground(Graphics g) {

        final Color bgColor = g.getColor();

        if (!isEnabled()) {
            g.setColor(disabledBg);
        } else {
            // Pressed and inside uses pressedBg; neither flag uses getBackground(); exactly one
            // flag (hovering, or pressed and dragged out) uses hoverBg.
            g.setColor(pressed && entered ? pressedBg : !entered && !pressed ? getBackground() : hoverBg);
        }

        // The hover fill starts at the corner, one pixel up and left of the others, like the hover
        // border; every fill is two pixels narrower and shorter than the button.
        if (isEnabled() && entered ^ pressed) {
            g.fillRect(0, 0, getWidth() - 2, getHeight() - 2);
        } else {
            g.fillRect(1, 1, getWidth() - 2, getHeight() - 2);
        }

        // Restored because the same Graphics then goes to super.paintComponent.
        g.setColor(bgColor);

    }

    /**
     * creates Common tooltip
     */
    @Override
    public JToolTip createToolTip() {
        return new CommonToolTip(this);
    }


    /**
     * Draws text itself so a disabled button uses the CommonButton.defaultDisabledFG colour.
     */
    public static class CommonButtonUI extends BasicButtonUI {

        @Override
        protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {

            // Works on a copy disposed at the end, so the colour change does not leak into later
            // painting.
            final Graphics2D g2d = (Graphics2D)g.create();
            final FontMetrics fm = g2d.getFontMetrics();

            // The baseline is the rectangle's top plus the font ascent; the text shift offset
            // moves both axes by the same amount.
            final int x = textRect.x + getTextShiftOffset();
            final int y = textRect.y + fm.getAscent() + getTextShiftOffset();

            g2d.setColor(b.isEnabled() ? b.getForeground() : UIManager.getColor("CommonButton.defaultDisabledFG"));
            g2d.drawString(text, x, y);
            g2d.dispose();
        }

    }

}
