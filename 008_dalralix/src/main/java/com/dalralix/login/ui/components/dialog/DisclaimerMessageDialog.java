package com.dalralix.login.ui.components.dialog;

import com.dalralix.login.controller.Language;
import com.dalralix.login.localization.LocalizationManager;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.button.AbstractCommonButton;
import com.dalralix.login.ui.components.button.CommonButton;
import com.dalralix.login.ui.components.label.CommonLabel;
import com.dalralix.login.ui.components.label.JLocalizableLabel;
import com.dalralix.login.ui.components.panel.TransparentPanel;
import com.dalralix.login.ui.components.scrollbar.CommonScrollPane;
import com.dalralix.login.utils.ObjectUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Modal dialog that shows disclaimer item.
 */
public abstract class DisclaimerMessageDialog extends CommonDialog implements IDisclaimer {

    private static final Dimension BUTTON_SIZE = new Dimension(125, 25);
    private static final Dimension DIALOG_SIZE = new Dimension(680, 300);
    /**
     * Threshold for marking the text as read: the Agree button is enabled once the scroll value
     * reaches the container's preferred height minus 230. For a 900 px container that is a value
     * of 670 or more.
     */
    private static final int DIFF = 230;
    /**
     * This kit is shared by every instance. decorateHtmlEditor only swaps its style sheet for a
     * moment and then restores it.
     */
    private static final HTMLEditorKit EDITOR_KIT = new HTMLEditorKit();

    /** Parameters of the message text. */
    private final Object[] msgParams;
    /** Key of message title. */
    private final String titleKey;

    private JComponent alerterPanel;
    private JComponent controlPanel;

    private AbstractCommonButton agreeButton;
    private AbstractCommonButton notAgreeButton;
    private AbstractCommonButton closeButton;

    private Icon discLogo;
    private CommonLabel header;
    private JEditorPane messagePane;
    private JScrollPane scrollPane;
    private JComponent container;

    private boolean isReaded = false;

    /** Disclaimer text editor. */
    private JEditorPane jep;
    /** Disclaimer object that should be shown in the dialog. */
    private PlatformDisclaimer disclaimer;
    /** Component that is hosting the dialog. */
    private Component parentComponent;

    /**
     * @param disclaimer 
     *            disclaimer that should be shown in this dialog
     * @param msgParams 
     *            parameters for the message text
     * @param titleKey 
     *            title key
     * @param parentComponent 
     *            component that is hosting message dialog
     */
    public DisclaimerMessageDialog(PlatformDisclaimer disclaimer, Object[] msgParams, String titleKey,
            Component parentComponent) {
        this(disclaimer, msgParams, titleKey, null, parentComponent);
    }

    /**
     * @param disclaimer 
     *            disclaimer that should be shown in this dialog
     * @param msgParams 
     *            parameters for the message text
     * @param titleKey 
     *            title key
     * @param discLogo 
     *            logo image that should be shown above the message header 
     * @param parentComponent 
     *            component that is hosting message dialog
     */
    public DisclaimerMessageDialog(PlatformDisclaimer disclaimer, Object[] msgParams, String titleKey, Icon discLogo,
            Component parentComponent) {
        // No owner window is passed. Modality is switched on at the end of build().
        super((Window) null, false);
        this.disclaimer = disclaimer;
        this.msgParams = msgParams;
        this.titleKey = titleKey;
        this.discLogo = discLogo;
        this.parentComponent = parentComponent;
        // build() must run first, because addActionListeners() attaches to buttons that build()
        // creates.
        build();
        addActionListeners();
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
    }

    @Override
    public boolean isAccepted() {
        // Acceptance is kept only on the disclaimer. The dialog holds no copy of it.
        return disclaimer.isAccepted();
    }

    @Override
    public void localize() {
        if (disclaimer != null) {
            // The fixed revision becomes argument {0} of the title before the title is re-read
            // from its key.
            setParams(new Object[] {getRevision()});
        }
        setTitle(titleKey);
    }

    @Override
    public PlatformDisclaimer getDisclaimer() {
        return disclaimer;
    }

    @Override
    public void showDialog() {
        showDisclaimer();
    }

    private void build() {
    	initAlertPanel();
        initControlPanel();
        // Params must be set before setTitle, because setTitle formats the key with whatever
        // params are set at that moment.
        setParams(new Object[] {getRevision()});
        setTitle(titleKey);

        container = new TransparentPanel();
        container.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(0, 10, 5, 10);
        c.weightx = 1;
        c.weighty = 0.5;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridx = 0;
        c.gridy = 0;
        c.ipady = 5;
        // This spacer is added without constraints, so it gets GridBagLayout defaults.
        container.add(Box.createRigidArea(new Dimension(0, 8)));
        container.add(alerterPanel, c);
        c.fill = GridBagConstraints.BOTH;
        c.ipady = 0;
        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        // The scroll pane wraps the header and the message together, so both scroll as one.
        scrollPane = new CommonScrollPane(container);
        // This gives 655 x 200 (680 - 25, 300 - 100).
        scrollPane.setPreferredSize(new Dimension(DIALOG_SIZE.width - 25, DIALOG_SIZE.height - 100));
        scrollPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // The agree button gets enabled once the text has been scrolled to its end
        scrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {

            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {

                // This is a one-way latch. Only editControlPanel() clears isReaded again.
                if (!isReaded && container.getPreferredSize().getHeight() - DIFF <= e.getValue()) {
                    isReaded = true;
                    agreeButton.setEnabled(isReaded);
                }
            }
        });

        setPreferredSize(DIALOG_SIZE);
        JComponent contentPane = (JComponent) getContentPane();
        contentPane.add(scrollPane, BorderLayout.CENTER);
        contentPane.add(controlPanel, BorderLayout.SOUTH);
        // Packing first gives the dialog its final size, so centering on the parent uses real
        // dimensions.
        pack();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        if (parentComponent != null) {
            setLocationRelativeTo(parentComponent);
        }
        // Because the dialog is modal, setVisible(true) in showDisclaimer() blocks until the
        // dialog is hidden.
        setModal(true);
        setResizable(false);
        setAlwaysOnTop(true);
    }

    /**
     * The vertical bar is visible only when the content is taller than the viewport.
     */
    private boolean isScrollBarActive() {

        return scrollPane.getVerticalScrollBar().isVisible();
    }

    private void initAlertPanel() {
        alerterPanel = new TransparentPanel();
        alerterPanel.setLayout(new BorderLayout());
        header = new JLocalizableLabel("disclaimer.message.header");
        header.setAlignmentX(0.5f);
        header.setHorizontalAlignment(SwingConstants.CENTER);
        header.setLafPropertyFont("CommonLabel.fontH3B");

        JComponent headerContainer = new TransparentPanel(new BorderLayout());
        headerContainer.setAlignmentX(Component.LEFT_ALIGNMENT);
        if (discLogo != null) {
            CommonLabel discLabel = new CommonLabel(discLogo);
            discLabel.setHorizontalAlignment(SwingConstants.LEFT);
            headerContainer.add(discLabel, BorderLayout.NORTH);
        }
        headerContainer.add(header, BorderLayout.CENTER);

        headerContainer.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        // The disclaimer text is treated as a MessageFormat pattern, so braces and single quotes
        // in it carry pattern meaning.
        messagePane = getTextPane(getFormattedTextValue(getText(), msgParams));
        // The caret is set to 0 so the pane opens at the top of the text.
        messagePane.setCaretPosition(0);

        alerterPanel.add(headerContainer, BorderLayout.NORTH);
        alerterPanel.add(messagePane, BorderLayout.CENTER);
    }

    private void initControlPanel() {
        agreeButton = new CommonButton("disclaimer.button.agree", CommonButton.ButtonType.GREEN);
        notAgreeButton = new CommonButton("disclaimer.button.not.agree", CommonButton.ButtonType.RED);
        closeButton = new CommonButton("disclaimer.button.close", CommonButton.ButtonType.BLUE);

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(agreeButton);
        buttonGroup.add(notAgreeButton);
        buttonGroup.add(closeButton);

        agreeButton.setAllSizes(BUTTON_SIZE);
        notAgreeButton.setAllSizes(BUTTON_SIZE);
        closeButton.setAllSizes(BUTTON_SIZE);

        // Close only disposes the dialog and leaves acceptance unchanged.
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        controlPanel = new TransparentPanel(new BorderLayout()) {
            {
                add(new TransparentPanel(new FlowLayout(FlowLayout.CENTER, 30, 5)) {
                    {
                        add(agreeButton);
                        add(notAgreeButton);
                        add(closeButton);
                    }
                }, BorderLayout.CENTER);
            }
        };

        controlPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 3, 0));
    }
    
    private void editControlPanel() {
    	// An accepted disclaimer shows only Close. Otherwise only Agree and Not agree are shown.
    	closeButton.setVisible(isAccepted());
    	agreeButton.setVisible(!isAccepted());
        notAgreeButton.setVisible(!isAccepted());
        // With no scroll bar there is nothing to scroll, so Agree starts out enabled.
        isReaded = !isScrollBarActive();
        agreeButton.setEnabled(isReaded);
        resetScrollBar();    	
    }

    private void resetScrollBar() {
    	// setValue(0) fires the adjustment listener. If the container is under 230 px tall, 0
    	// already meets the threshold and Agree becomes enabled.
    	scrollPane.getVerticalScrollBar().setValue(0);
    	scrollPane.repaint();
    }

    private JEditorPane getTextPane(String text) {
        // jep must be assigned before decorateHtmlEditor, which reads the field rather than a
        // parameter.
        jep = new JEditorPane(EDITOR_KIT.getContentType(), text);
        jep.setEditorKit(EDITOR_KIT);
        decorateHtmlEditor(text);
        jep.setEditable(false);
        jep.setOpaque(false);
        // Hyperlink events are received and ignored, so clicking a link opens nothing.
        jep.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
            }
        });

        return jep;
    }
    
    @Override
    public void applyNewTheme() {
    	super.applyNewTheme();
    	// The text is re-rendered so the HTML picks up the new theme's colours and font.
    	decorateHtmlEditor(jep.getText());
    }

    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
        decorateHtmlEditor(jep.getText());
    }

    /**
     * This rebuilds the pane's document with body and link rules taken from the current theme,
     * font and language.
     */
    private void decorateHtmlEditor(String text) {
        Font labelFont = UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonLabel.font");
        String cjkvFontName = UIManager.getString("FontName.CJKV");
        Language currentLang = LocalizationManager.getCurrentLanguage();
        // Korean and Chinese replace the generic CJKV font. Every other language keeps it.
        if (Language.KOREAN == currentLang) {
            cjkvFontName = UIManager.getString("FontName.Korean");
        } else if (Language.CHINESE == currentLang) {
            cjkvFontName = UIManager.getString("FontName.Chinese");
        }
        final String fontName = cjkvFontName;

        final Color fg = UIManager.getColor("CommonLabel.defaultForeground");
        final Color linkColor = UIManager.getColor("CommonLabel.hyperlinkForeground");

        StyleSheet styleSheet = EDITOR_KIT.getStyleSheet();

        EDITOR_KIT.setStyleSheet(new StyleSheet() {
            {
                // The mask drops alpha, and the hex has no '#'. For example, 0xFF336699 becomes
                // "336699".
                addRule("body {"
                    + " color: " + Integer.toHexString(fg.getRGB() & 0xFFFFFF) + ";"
                    + " font-family: " + fontName + ";"
                    + " font-size: " + labelFont.getSize() + "pt;"
                    + " }");
                addRule("a {"
                    + " text-decoration: underline;"
                    + " color: " + Integer.toHexString(linkColor.getRGB() & 0xFFFFFF) + ";"
                    + "} a:active");
            }
        });

        // The order matters. Clear the text, create a document (which copies the kit's current
        // style sheet), then reload the text.
        jep.setText(""); //Doing this to prevent style sheet cache. But this works only if at the moment text is already loaded.
        jep.setDocument(EDITOR_KIT.createDefaultDocument());
        jep.setText(text);

        // The kit's previous style sheet is restored, so later documents from the shared kit do
        // not inherit these rules.
        EDITOR_KIT.setStyleSheet(styleSheet);
    }

    /**
     * Gets text for the current disclaimer. If the disclaimer text is neither null nor empty, it is taken;
     * otherwise the default text is taken. 
     * @return text to show on the dialog
     */
    private String getText() {
        String text = disclaimer.getText();
        // Null or empty disclaimer text falls back to the subclass default.
        if (ObjectUtils.isNullOrEmpty(text)) {
            text = getDefaultText();
        }
        return text;
    }

    /**
     * Gets the revision for this disclaimer text.
     * @return revision for this disclaimer text. 
     */
    private String getRevision() {
        // The revision is always "1".
        return "1";
    }

    private void addActionListeners() {
        addAgreeBtnActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog is hidden and disposed before acceptance is recorded.
                finishConfirmation();
                doAgree();
            }
        });

        addNotAgreeBtnActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                finishConfirmation();
                doNotAgree();
            }
        });
    }

    /**
     * Gets localized value for the specified key.
     * @param key key of the value that should be localized.
     * @return localized value for the specified key.
     */
    protected static String getLocalizedTextValue(String key) {
        return LocalizationManager.getText(key);
    }

    /**
     * Gets localized value for the specified key and substitution arguments.
     * @param key key of the value that should be localized.
     * @param args substitution arguments
     *             @see java.text.MessageFormat
     * @return localized value for the specified key and substitution arguments.
     */
    protected static String getLocalizedTextValue(String key, Object... args) {
        return LocalizationManager.getTextWithArguments(key, args);
    }

    /**
     * Formats value according to the substitution pattern.
     * @param text     text, as an placeholder for formatting, that should be formatted.
     * @param params   arguments for substitution pattern.
     * @return         formatted text.
     * @throws IllegalArgumentException on wrong arguments or invalid pattern.
     */
    protected static String getFormattedTextValue(String text, Object... params) {
        // Single quotes escape braces here. An invalid pattern throws IllegalArgumentException.
        return MessageFormat.format(text, params);
    }

    /**
     * Shows message dialog.
     */
    protected void showDisclaimer() {
        // The buttons are reconfigured before pack(), because their visibility changes the layout.
        editControlPanel();
        pack();
        revalidate();
        repaint();
        setVisible(true);        
    }

    /**
     * Add action listener that is executed when agree button is pressed.
     * @param listener listener that should be added.
     */
    protected void addAgreeBtnActionListener(ActionListener listener) {
        agreeButton.addActionListener(listener);
    }

    /**
     * Add action listener that is executed when 'not agree' button is pressed.
     * @param listener listener that should be added.
     */
    protected void addNotAgreeBtnActionListener(ActionListener listener) {
        notAgreeButton.addActionListener(listener);
    }

    /**
     * Closes and disposes message dialog.
     */
    protected void finishConfirmation() {
        // The super calls bypass any subclass overrides of setVisible and dispose.
        super.setVisible(false);
        super.dispose();
    }

    /**
     * Handles 'agree' button pressing.
     */
    protected void doAgree() {
        getDisclaimer().setAccepted(true);
    }

    /**
     * Handles 'not agree' button pressing.
     */
    protected void doNotAgree() {
        getDisclaimer().setAccepted(false);
    }

    /**
     * @return default text for disclaimer that should be shown on dialog.
     */
    protected abstract String getDefaultText();

    /**
     * @return key of the notification message.
     */
    protected abstract String getNotificationMessageKey();
}
