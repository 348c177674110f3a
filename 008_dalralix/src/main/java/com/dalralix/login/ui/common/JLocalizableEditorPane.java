/*
 * Read-only, transparent HTML pane whose content comes from a localization key, optionally
 * formatted with arguments. Each constructor styles the document body and then registers the pane
 * with LocalizationManager. setText stores the key and shows its translation, and localize()
 * fetches the text again for the stored key.
 */
package com.dalralix.login.ui.common;

import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class JLocalizableEditorPane extends JEditorPane implements Localizable {

    private static final long serialVersionUID = 1L;
    String textKey;
    Object[] params;
    Object[] paramKeys;
    Color backgroundColor;

    public JLocalizableEditorPane(String textKey, Color backgroundColor) {
        super(new HTMLEditorKit().getContentType(), "");
        this.textKey = textKey;
        this.backgroundColor = backgroundColor;
        build();
        LocalizationManager.addLocalizable(this);
    }

    public JLocalizableEditorPane(String textKey, Object... params) {
        super(new HTMLEditorKit().getContentType(), "");
        this.textKey = textKey;
        this.params = params;
        build();
        LocalizationManager.addLocalizable(this);
    }

    public JLocalizableEditorPane() {
        super(new HTMLEditorKit().getContentType(), "");
        build();
        LocalizationManager.addLocalizable(this);
    }

    /**
     * Applies the label font and optional background color to the HTML body style.
     */
    private void build() {
        Font font = UIManager.getFont("Label.font");
        // Adds a body rule to the HTML stylesheet using the family and size of Label.font. The
        // background colour is written as hex RGB without the alpha byte: an opaque red has getRGB
        // hex ffff0000, which is trimmed to ff0000.
        StringBuffer textStyle = new StringBuffer("body");
        textStyle.append(" { ");
        textStyle.append(" font-family: ").append(font.getFamily()).append("; ");
        textStyle.append(" font-size: ").append(font.getSize()).append("; ");
        // Only the (String, Color) constructor sets backgroundColor before build runs, so the
        // other constructors add no background rule.
        if (backgroundColor != null) {
            String hexa = Integer.toHexString(backgroundColor.getRGB());
            String result = hexa.substring(2, hexa.length());
            textStyle.append(" background-color: ").append(result).append("; ");
        }
        textStyle.append(" } ");
        ((HTMLDocument) this.getDocument()).getStyleSheet().addRule(textStyle.toString());
        setEditable(false);
        setOpaque(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setText(String textKey) {
        this.textKey = textKey;
        // Argument keys take precedence over plain arguments; with neither set, the key is
        // translated on its own.
        if (paramKeys != null) {
            super.setText(LocalizationManager.getTextWithArgumentKeys(this.textKey, paramKeys));
        } else if (params != null) {
            super.setText(LocalizationManager.getTextWithArguments(this.textKey, params));
        } else {
            super.setText(LocalizationManager.getText(this.textKey));
        }
    }

    /** {@inheritDoc} */
    @Override
    public void localize() {
        // Panes created without a key skip this and keep their empty content.
        if (textKey != null) {
            setText(textKey);
        }
    }

}
