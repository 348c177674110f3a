/*
 * A ready-made button with a 25-pixel height scaled by zoom, a width that follows its text, and
 * one of four colour schemes picked by ButtonType. It replaces the inherited regular border with a
 * line outline, changes text colour while the pointer is over it, and takes keyboard focus, shown
 * as a dotted rectangle drawn after the inherited background fill.
 */
package com.dalralix.login.ui.components.button;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicBorders;

/**
 * Title:        CommonButton
 */
public class CommonButton extends AbstractCommonButton {

    /**
     * Unscaled; decorateSizes multiplies it by the zoom ratio.
     */
    public static final int DEFAULT_HEIGHT = 25;

    public static enum ButtonType {
        DEFAULT, GREEN, RED, BLUE
    }

    private static final long serialVersionUID = 1L;

    /**
     * Key for the regular border's outline colour; changing it rebuilds the border at once.
     */
    private String lafPropertyRegularBorderColor = "CommonButton.borderLight";

    private Color focusStrokeColor;

    /**
     * A dash pattern of {1} draws one pixel and skips one, giving a dotted focus ring.
     */
    private Stroke drawingStroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] {1}, 0);




    public CommonButton() {
        this(null);
    }

    public CommonButton(String text) {
        this(text, ButtonType.DEFAULT);
    }

    /**
     * adjustWidth is set before the height so the sizing run inside setPreferredHeight pins the
     * width to text width plus 10, e.g. 70 + 10 = 80 by 25 at ratio 1.
     */
    public CommonButton(String text, ButtonType bt) {
        super(text);

        setAdjustWidth(true);
        setPreferredHeight(DEFAULT_HEIGHT);

        setLafPropertyForeground("CommonButton.defaultFG");
        setLafPropertyDisabledBackground("CommonButton.defaultDisabledBG");

        // Each type reuses its hover colour key for the pressed state.
        switch (bt) {
            case DEFAULT:
                setLafPropertyBackground("CommonButton.defaultBG");
                setLafPropertyHoverBackground("CommonButton.defaultHoverBG");
                setLafPropertyPressedBackground("CommonButton.defaultHoverBG");
                break;
            case GREEN:
                setLafPropertyBackground("CommonButton.greenBG");
                setLafPropertyHoverBackground("CommonButton.greenHoverBG");
                setLafPropertyPressedBackground("CommonButton.greenHoverBG");
                break;
            case RED:
                setLafPropertyBackground("CommonButton.redBG");
                setLafPropertyHoverBackground("CommonButton.redHoverBG");
                setLafPropertyPressedBackground("CommonButton.redHoverBG");
                break;
            case BLUE:
                setLafPropertyBackground("CommonButton.blueBG");
                setLafPropertyHoverBackground("CommonButton.blueHoverBG");
                setLafPropertyPressedBackground("CommonButton.blueHoverBG");
                break;
        }

        // Runs alongside the inherited listener; the hover text colour is set even when disabled,
        // and on exit the colour is read from the current foreground key, so a later
        // setLafPropertyForeground survives hovering.
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent event) {
                setForeground(UIManager.getColor("CommonButton.defaultHoverFG"));
            }

            @Override
            public void mouseExited(MouseEvent event) {
                setForeground(UIManager.getColor(getLafPropertyForeground()));
            }
        });

        // This class's own private decorateThemeSpecific; it can only run now, after this class's
        // fields are initialised, which happens after the superclass constructor.
        decorateThemeSpecific();


        // Undoes setFocusable(false) from init so the focus ring can appear.
        setFocusable(true);
    }

    /**
     * Same mapping as the constructor; the background is applied at once, the hover and pressed
     * colours from the next paint.
     */
    public void setButtonType(ButtonType type) {

        switch (type) {
            case DEFAULT:
                setLafPropertyBackground("CommonButton.defaultBG");
                setLafPropertyHoverBackground("CommonButton.defaultHoverBG");
                setLafPropertyPressedBackground("CommonButton.defaultHoverBG");
                return;
            case GREEN:
                setLafPropertyBackground("CommonButton.greenBG");
                setLafPropertyHoverBackground("CommonButton.greenHoverBG");
                setLafPropertyPressedBackground("CommonButton.greenHoverBG");
                return;
            case RED:
                setLafPropertyBackground("CommonButton.redBG");
                setLafPropertyHoverBackground("CommonButton.redHoverBG");
                setLafPropertyPressedBackground("CommonButton.redHoverBG");
                return;
            case BLUE:
                setLafPropertyBackground("CommonButton.blueBG");
                setLafPropertyHoverBackground("CommonButton.blueHoverBG");
                setLafPropertyPressedBackground("CommonButton.blueHoverBG");
                break;
        }
    }

    // Private

    private void decorateThemeSpecific() {

        focusStrokeColor = UIManager.getColor("CommonButton.focusedBorderColor");

        // Insets of 1,1,2,2 before the margin, like the inherited hover border, so content stays
        // put on hover.
        regularBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createEmptyBorder(0, 0, 1, 1),
                        BorderFactory.createLineBorder(UIManager.getColor(lafPropertyRegularBorderColor))
                ),
                new BasicBorders.MarginBorder()
        );
        setBorder(regularBorder);
    }


    // Public

    public void setLafPropertyRegularBorderColor(String color) {
        this.lafPropertyRegularBorderColor = color;
        decorateThemeSpecific();
    }

    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        // Runs after the superclass so this outline, not the inherited border, becomes the regular
        // border and is applied at once.
        decorateThemeSpecific();
    }

    @Override
    public void paintBackground(Graphics g) {
        super.paintBackground(g);

        if (isFocusOwner() && isEnabled()) {
            Graphics2D g2d = (Graphics2D)g.create();
            g2d.setStroke(drawingStroke);
            g2d.setColor(focusStrokeColor);

            // The ring moves one pixel down and right while pressed inside, following the pressed
            // border.
            if(entered && pressed) {
                g2d.drawRect(3, 3, getWidth() - 6, getHeight() - 6);
            } else {
                g2d.drawRect(2, 2, getWidth() - 6, getHeight() - 6);
            }

            g2d.dispose();
        }
    }
}
