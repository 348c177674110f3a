/*
 * A localizable label styled as a link. It picks a link color for the current theme, switches to a
 * hover color on mouse enter or focus gain and back on exit or focus loss, and treats Enter as a
 * click by calling mouseClicked(null) on every registered mouse listener. The bold and underline
 * flags are applied only on theme or zoom changes, not by their setters, and enabling the label
 * reapplies the theme.
 */
package com.dalralix.login.ui.components.label;

import com.dalralix.login.service.IAppearanceThemeManager;
import com.dalralix.login.service.UICoreServiceProvider;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.TextAttribute;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JLocalizableLinkLabel extends JLocalizableLabel {

    private static Logger LOGGER = LoggerFactory.getLogger(JLocalizableLinkLabel.class);

    /**
     * The setters for these colors do not repaint. New values show at the next theme apply, hover
     * or focus change.
     */
    private Color foregroundColorForDarkTheme = new Color(0x99B0D0);
    private Color foregroundColorForDefaultTheme = new Color(0x647EA1);
    private Color mouseEnteredForegroundColor = new Color(0x7092BE);

    /**
     * Blocks only the hover color changes; the focus listener changes color even while this is
     * false.
     */
    private boolean labelEnabled = true;

    private boolean boldFont = false;
    private boolean underlineFont = false;

    public JLocalizableLinkLabel(String translationKey) {
        super(translationKey);
        init();
    }

    public JLocalizableLinkLabel(String translationKey, String defaultText) {
        super(translationKey, defaultText);
        init();
    }

    private void init() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                if (!labelEnabled) {
                    return;
                }
                Color color = getForegroundColor();
                setForeground(color);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                if (!labelEnabled) {
                    return;
                }
                setForeground(mouseEnteredForegroundColor);
            }

        });
        addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent e) {
                Color color = getForegroundColor();
                setForeground(color);
            }

            @Override
            public void focusGained(FocusEvent e) {
                setForeground(mouseEnteredForegroundColor);
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent keyEvent) {
                if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {

                    MouseListener[] al = getMouseListeners();
                    if (al != null) {
                        for (MouseListener mouseListener : al) {
                            try {
                                // Every listener, including the hover adapter above, gets a null
                                // event, so listeners must not read it. An exception from one is
                                // logged and the remaining listeners still run.
                                mouseListener.mouseClicked(null);
                            } catch (Exception e) {
                                LOGGER.error(e.getMessage(), e);
                            }
                        }
                    }

                }
            }
        });
    }

    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        // The link color overrides whatever foreground the super call set. Bold and underline are
        // then derived from the font that is current after it.
        setForeground(getForegroundColor());
        if (boldFont) {
            setBoldFont();
        }
        if (underlineFont) {
            setUnderlineFont();
        }
    }

    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
        if (boldFont) {
            setBoldFont();
        }
        if (underlineFont) {
            setUnderlineFont();
        }
    }

    private void setBoldFont() {
        Font font = getFont();
        // OR keeps the existing style bits, so ITALIC (2) becomes ITALIC|BOLD (3).
        font = font.deriveFont(font.getStyle() | Font.BOLD);
        setFont(font);
    }

    private void setUnderlineFont() {
        Font font = getFont();
        // The font's attribute map gets an underline entry, and a font is derived from the result,
        // keeping size and family.
        final Map attributes = font.getAttributes();
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        font = font.deriveFont(attributes);
        setFont(font);
    }

    private Color getForegroundColor() {
        Color color = foregroundColorForDefaultTheme;
        // DARK and DARK_BLUE share the dark color. Any failure is logged and the default-theme
        // color is returned, including a missing manager or a null theme, since a switch on null
        // throws.
        try {
            IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
            IAppearanceThemeManager.AppearanceTheme theme = appearanceThemeManager.getCurrentTheme();
            switch (theme) {
                case DEFAULT:
                    color = foregroundColorForDefaultTheme;
                    break;
                case DARK:
                    color = foregroundColorForDarkTheme;
                    break;
                case DARK_BLUE:
                    color = foregroundColorForDarkTheme;
                    break;
                default:
                    color = foregroundColorForDefaultTheme;
                    break;
            }
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
        }
        return color;
    }

    @Override
    public void setEnabled(boolean b) {
        // Enabling reapplies the theme so the link color replaces the foreground set by the super
        // call. labelEnabled is updated last and gates the hover handlers.
        super.setEnabled(b);
        if (b) {
            applyNewTheme();
        }
        labelEnabled = b;
    }

    public boolean isLabelEnabled() {
        return labelEnabled;
    }

    public Color getForegroundColorForDarkTheme() {
        return foregroundColorForDarkTheme;
    }

    public void setForegroundColorForDarkTheme(Color foregroundColorForDarkTheme) {
        this.foregroundColorForDarkTheme = foregroundColorForDarkTheme;
    }

    public Color getForegroundColorForDefaultTheme() {
        return foregroundColorForDefaultTheme;
    }

    public void setForegroundColorForDefaultTheme(Color foregroundColorForDefaultTheme) {
        this.foregroundColorForDefaultTheme = foregroundColorForDefaultTheme;
    }

    public Color getMouseEnteredForegroundColor() {
        return mouseEnteredForegroundColor;
    }

    public void setMouseEnteredForegroundColor(Color mouseEnteredForegroundColor) {
        this.mouseEnteredForegroundColor = mouseEnteredForegroundColor;
    }

    public void setBoldFont(boolean boldFont) {
        this.boldFont = boldFont;
    }

    public void setUnderlineFont(boolean underlineFont) {
        this.underlineFont = underlineFont;
    }

}
