/*
 * Text highlight painter that uses its main colour for every highlight except the one that starts
 * at the logical caret position the caller sets; that one gets an alternate colour. paint and
 * paintLayer record the highlight's start offset and component before delegating to
 * DefaultHighlightPainter, which asks getColor for the colour while painting. So the colour
 * depends on the state set just before. The no-argument constructor uses yellow, with orange as
 * the alternate.
 */
package com.elratia.prodmaint.pmwizard.client;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

public class ChameleonHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter
{
    private Color selectedColor = null;
    /**
     * Both fields start at -1, so before any paint or caret update they match and getColor returns
     * the alternate colour.
     */
    private int offsetPainting = -1;
    private int logicalCaretPosition = -1;
    private JTextComponent jc;

    public ChameleonHighlightPainter()
    {
        this(Color.YELLOW, Color.ORANGE);
    }

    public ChameleonHighlightPainter(Color color)
    {
        super(color);
        if (color == null)
            throw new IllegalStateException("Color is a required field.");
    }

    /**
     * Both colours are required and must differ, otherwise the highlight at the caret could not be
     * told apart.
     */
    public ChameleonHighlightPainter(Color color, Color altColor)
    {
        super(color);
        if (color == null)
            throw new IllegalStateException("Color is a required field.");
        if (altColor == null)
            throw new IllegalStateException("Alt Color is a required field.");
        if (altColor.equals(color))
            throw new IllegalStateException("Alt Color must be different from color.");

        selectedColor = altColor;
    }

    public Color getColor()
    {
        Color c = super.getColor();
        if (logicalCaretPosition == offsetPainting)
            c = getSelectedColor(c);
        return c;
    }

    /**
     * An explicit alternate colour wins. The single-colour constructor leaves it null, so the
     * colour is taken from the component's selection colour, brightened if that is black or dark
     * gray and darkened otherwise.
     */
    private Color getSelectedColor(Color c)
    {
        if (selectedColor != null)
            return selectedColor;
        if (c == null && jc == null)
            return c;
        Color hsc = jc.getSelectionColor();
        if (hsc == null)
            return hsc;
        if (hsc.equals(Color.BLACK) || hsc.equals(Color.DARK_GRAY))
            c = hsc.brighter();
        else
            c = hsc.darker();
        return c;
    }

    public void paint(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c)
    {
        this.offsetPainting = offs0;
        this.jc = c;
        super.paint(g, offs0, offs1, bounds, c);
    }

    public Shape paintLayer(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c, View view)
    {
        this.offsetPainting = offs0;
        this.jc = c;
        return super.paintLayer(g, offs0, offs1, bounds, c, view);
    }

    public void setLogicalCaretPosition(int logicalCaretPosition)
    {
        this.logicalCaretPosition = logicalCaretPosition;
    }

}
