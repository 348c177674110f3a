/*
 * A tooltip that fills its own themed background and then lets JToolTip paint the text with
 * opacity turned off, so the background is not painted a second time. It has no border, fixed
 * insets of 5, 10, 5, 0, and a preferred width 10 wider to make room for the left inset. Colors
 * come from UIManager keys and the font from the theme manager; applyNewTheme and applyZoomMode
 * read them again.
 */
package com.dalralix.login.ui.components.tooltip;

import com.dalralix.login.service.IAppearanceThemeManager;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.UIManager;

public class CommonToolTip extends JToolTip implements IAppearanceThemeObservable {

    private static final long serialVersionUID = 1L;

    public CommonToolTip(JComponent component) {
        super();
        setComponent(component);
        setBorder(null);
        decorateThemeSpecific();
        decorateSizes();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Fills on a copy of the graphics so the caller's context stays untouched; opacity is then
        // turned off so the UI delegate skips its own background fill.
        Graphics2D graphics2D = (Graphics2D) g.create();
        graphics2D.setColor(getBackground());
        graphics2D.fillRect(0, 0, getWidth(), getHeight());
        graphics2D.dispose();
        setOpaque(false);
        super.paintComponent(g);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        // The extra 10 in width matches the 10-pixel left inset.
        return new Dimension(preferredSize.width + 10, preferredSize.height);
    }

    @Override
    public Insets getInsets() {
        return new Insets(5, 10, 5, 0);
    }

    private void decorateThemeSpecific() {
        setForeground(UIManager.getColor("CommonPanel.tooltipFG"));
        setBackground(UIManager.getColor("CommonPanel.tooltipBG"));
    }

    private void decorateSizes() {
        IAppearanceThemeManager appearanceThemeService = UICoreServiceProvider.getAppearanceThemeManager();
        setFont(appearanceThemeService.getFont("CommonMenu.font"));
    }

    @Override
    public void applyNewTheme() {
        decorateThemeSpecific();
    }

    @Override
    public void applyZoomMode() {
        decorateSizes();
    }
}
