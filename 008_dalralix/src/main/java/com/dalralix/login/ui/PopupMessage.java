/*
 * A modal message dialog that shows plain or HTML text above a row of either an OK button or OK
 * and Cancel buttons, and reports which was chosen. showModalMessage builds the dialog over the
 * controller's window and calls display. Because the dialog is modal, setVisible(true) blocks
 * until a button hides it or the window is closed. The button panels write their answer back
 * through setPopupMessageResponse and register a WindowAdapter through setWindowListener. After
 * the dialog returns, display removes that adapter, disposes the dialog and returns the stored
 * response.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.PopupMessageResponse;
import com.dalralix.login.localization.LocalizationManager;
import com.dalralix.login.resources.IResourcesProvider;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.button.CommonButton;
import com.dalralix.login.ui.components.dialog.CommonDialog;
import com.dalralix.login.ui.components.label.CommonLabel;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PopupMessage extends CommonDialog {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(PopupMessage.class);
    /**
     * Starts as CANCEL and is returned unchanged if nothing sets it, for example when build fails
     * before a button panel is attached.
     */
    private PopupMessageResponse popupMessageResponse = PopupMessageResponse.CANCEL;
    private String message;
    private Component owner;
    private ILoginDialogController loginDialogController;
    private WindowListener windowListener;
    private ILoginDialogController.ModalMessageMode modalMessageMode;
	/**
	 * May be null, in which case the message row gets zero insets.
	 */
	private Insets textIsets;

    public PopupMessage(String message, ILoginDialogController.ModalMessageMode modalMessageMode, Component owner, ILoginDialogController loginDialogController, Insets textIsets) {
        // owner must be a Window or null, because the cast fails for any other component.
        super(Window.class.cast(owner), true);
        this.message = message;
        this.modalMessageMode = modalMessageMode;
        this.owner = owner;
        this.loginDialogController = loginDialogController;
        this.textIsets = textIsets;
        setModal(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(LocalizationManager.getText("webinar.notification.dialog.title"));
        
        // A missing controller or provider just leaves the default icon; any error while fetching
        // the logo is logged, not thrown.
        if (this.loginDialogController != null) {
            try {
                IResourcesProvider rp;
                if ((rp = this.loginDialogController.getResourcesProvider()) != null) {
                    setIconImage(rp.getPlatformLogo());
                }
            } catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        
        setResizable(false);
        build();
        // Packing and centering over the owner are queued on the event thread; display also packs
        // before showing.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                pack();
                setLocationRelativeTo(PopupMessage.this.owner);
            }
        });
    }
    
    private void build() {
        try {
            try {
                // This block has its own try, so a null controller or provider is only logged and
                // the layout is still built.
                IResourcesProvider rp = this.loginDialogController.getResourcesProvider(); 
                setIconImage(rp.getPlatformLogo());
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
    
            setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.FIRST_LINE_START;
    
            MessagePanel mp = new MessagePanel(message);
            int editorPaneLeft = 0, editorPaneTop = 0, editorPaneRight = 0, editorPaneBottom = 0;
            if (textIsets != null) {
            	editorPaneLeft = textIsets.left;
            	editorPaneTop = textIsets.top;
            	editorPaneRight = textIsets.right;
            	editorPaneBottom = textIsets.bottom;
            }
            // The message row takes all extra space (weights 1.0, BOTH fill), offset by the
            // caller's insets.
            GridBagLayoutHelper.add(0, 0, 1.0, 1.0, 1, 1, editorPaneLeft, editorPaneTop, editorPaneRight, editorPaneBottom, gbc, this, mp);
            // The button row only stretches horizontally and has weighty 0, so it keeps its
            // natural height.
            gbc.fill = GridBagConstraints.HORIZONTAL;
            CommonPanel buttonPanel;
            // An unknown mode falls back to the single OK panel and logs the value.
            switch (this.modalMessageMode) {
                case OK_BUTTON:
                    buttonPanel = new ButtonsPanelWithOK(this);
                    break;
                case OK_CANCEL_BUTTON:
                    buttonPanel = new ButtonsPanelWithOKCancel(this);
                    break;
                default:
                    buttonPanel = new ButtonsPanelWithOK(this);
                    LOGGER.error("Unknown buttons panel type: " + this.modalMessageMode);
                    break;
                
            }
    
            GridBagLayoutHelper.add(0, 1, 1.0, 0.0, 1, 1, 0, 0, 0, 0, gbc, this, buttonPanel);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }
    
    /**
     * loginDialogController must be non-null here, since its window becomes the owner. The call
     * returns only after the dialog has been closed.
     */
    public static PopupMessageResponse showModalMessage(String message, ILoginDialogController.ModalMessageMode modalMessageMode, ILoginDialogController loginDialogController, Insets textIsets) {
        PopupMessage popupMessage = new PopupMessage(message, modalMessageMode, loginDialogController.getWindow(), loginDialogController, textIsets);
        return popupMessage.display();
    }
    
    private PopupMessageResponse display() {
        try {
            pack();
            // Blocks here while the modal dialog is visible; a button or window close makes it
            // return.
            setVisible(true);
            // Removed before dispose. Otherwise the adapter's windowClosed callback could
            // overwrite the answer a button already stored, for example turning OK into CANCEL.
            removeWindowListener(windowListener);
            dispose();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return popupMessageResponse;
    }

    public WindowListener getWindowListener() {
        return windowListener;
    }

    /**
     * Also registers the listener on the dialog. Only the most recently set one is later removed
     * by display.
     */
    public void setWindowListener(WindowListener windowListener) {
        this.windowListener = windowListener;
        addWindowListener(windowListener);
    }

    public PopupMessageResponse getPopupMessageResponse() {
        return popupMessageResponse;
    }

    public void setPopupMessageResponse(PopupMessageResponse popupMessageResponse) {
        this.popupMessageResponse = popupMessageResponse;
    }

    /**
     * Offers proceed and cancel. Closing the window through its frame counts as CANCEL.
     */
    private static class ButtonsPanelWithOKCancel extends CommonPanel {
        private CommonButton okButton = null;
        private CommonButton cancelButton = null;
        private PopupMessage popupMessage;
    
        public ButtonsPanelWithOKCancel(PopupMessage popupMessage) {
            this.popupMessage = popupMessage;
            build();
            addListeners();
        }
    
        private void build() {
            setBorder(BorderFactory.createEmptyBorder());
            setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.LINE_START;
    
            okButton = new CommonButton("proceed", CommonButton.ButtonType.GREEN);
            cancelButton = new CommonButton("button.cancel", CommonButton.ButtonType.RED);
    
            ButtonGroup group = new ButtonGroup();
            group.add(okButton);
            group.add(cancelButton);
    
            // size both buttons from the cancel button's preferred width
            Dimension buttonSize = new Dimension(cancelButton.getPreferredSize().width, 25);
            // Both buttons share one size taken from the cancel button's preferred width, so they
            // line up.
            okButton.setAllSizes(buttonSize);
            cancelButton.setAllSizes(buttonSize);
    
            // Widens both buttons by 40 pixels. For example, a preferred width of 80 gives two
            // buttons of 120 by 25.
            buttonSize = new Dimension(buttonSize.width + 40, buttonSize.height);
            okButton.setAllSizes(buttonSize);
            cancelButton.setAllSizes(buttonSize);
    
            // Weights are 0, so the buttons keep their fixed size instead of stretching across the
            // row.
            GridBagLayoutHelper.add(0, 0, 0.0, 0.0, 1, 1, 0, 0, 0, 10, gbc, this, okButton);
            GridBagLayoutHelper.add(1, 0, 0.0, 0.0, 1, 1, 5, 0, 0, 10, gbc, this, cancelButton);
        }
    
        private void addListeners() {
            okButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent arg0) {
                    // The response is stored before hiding, because hiding releases display, which
                    // then reads it.
                    popupMessage.setPopupMessageResponse(PopupMessageResponse.OK);
                    popupMessage.setVisible(false);
                }
            });
            cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent arg0) {
                    popupMessage.setPopupMessageResponse(PopupMessageResponse.CANCEL);
                    popupMessage.setVisible(false);
                }
            });
    
            // Covers closing through the window frame, which bypasses both buttons.
            WindowAdapter wa = new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    popupMessage.setPopupMessageResponse(PopupMessageResponse.CANCEL);
                }
    
                @Override
                public void windowClosed(WindowEvent e) {
                    popupMessage.setPopupMessageResponse(PopupMessageResponse.CANCEL);
                }
            };
    
            popupMessage.setWindowListener(wa);
        }
    }
    
    /**
     * The message must be non-null. Any text containing "html" or "HTML" uses an HTML editor pane;
     * any other text uses a label. The check is case-sensitive, so "Html" alone takes the label
     * path.
     */
    private static class MessagePanel extends CommonPanel {
        private String message;
    
        public MessagePanel(String message) {
            this.message = message;
            if (!this.message.contains("html") && !this.message.contains("HTML")) {
                build();
            } else {
            	buildWithHtmlSupport();
            }
        }
    
        private void build() {
            setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.CENTER;
    
            CommonLabel messageLabel = new CommonLabel();
            String htmlText = message;
            messageLabel.setText(htmlText);
            GridBagLayoutHelper.add(0, 0, 0.0, 0.0, 1, 1, 20, 15, 20, 15, gbc, this, messageLabel);
        }
        
        private void buildWithHtmlSupport() {
        	setLayout(new GridBagLayout());
        	GridBagConstraints gbc = new GridBagConstraints();
        	gbc.fill = GridBagConstraints.NONE;
        	gbc.anchor = GridBagConstraints.CENTER;
        	
        	JEditorPane messagePane = new JEditorPane();
        	messagePane.setContentType("text/html");
        	messagePane.setEditable(false);
        	messagePane.setOpaque(false);
        	Language language = LocalizationManager.getLanguage();
        	// Arabic and Persian text flows right to left; every other language flows left to
        	// right.
        	if (language == Language.ARABIC || language == Language.PERSIAN) {
        		messagePane.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        	} else {
        		messagePane.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        	}
        	addHtmlContent(messagePane, this.message);
        	GridBagLayoutHelper.add(0, 0, 0.0, 0.0, 1, 1, 20, 15, 20, 15, gbc, this, messagePane);
        }
    
        private void addHtmlContent(JEditorPane messagePane, String content) {
            // Builds a body CSS rule from the theme font size, the UIManager font family and the
            // label foreground colour. The colour is masked to RGB without alpha, so 0xFF808080
            // becomes "808080".
            Font font = UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonLabel.font");
            String fontFamily = UIManager.getString("FontName.CJKV");
            Color foreground = UIManager.getColor("CommonLabel.defaultForeground");
            String foregroundColor = Integer.toHexString(foreground.getRGB() & 0x00ffffff);
            String bold = "";
            HTMLEditorKit htmlEditorKit = new HTMLEditorKit();

            StyleSheet defaultStyle = htmlEditorKit.getStyleSheet();
            // A fresh stylesheet layers the kit's default rules under the body rule. The kit's
            // stylesheet setter changes the default shared by HTMLEditorKit instances.
            StyleSheet htmlStyle = new StyleSheet();
            try {
	            htmlStyle.addStyleSheet(defaultStyle);
	            htmlStyle.addRule( 
	            		"body { " 
	            		+ "color: #" + foregroundColor 
	            		+ "; font-family: " + fontFamily 
	            		+ "; font-size: " + font.getSize() + "pt; "
	            		+ "word-wrap: break-word; "
	            		+ bold + "}" );
	            htmlEditorKit.setStyleSheet(htmlStyle);
	            messagePane.setText("");
	            // The document is created while the custom stylesheet is active, so it carries the
	            // body rule.
	            AbstractDocument doc = (AbstractDocument) htmlEditorKit.createDefaultDocument();
	            doc.setAsynchronousLoadPriority(1);
	            messagePane.setDocument(doc);
	            messagePane.setText(content);
	            // Moves the caret to the start so the pane shows the top of the message.
	            messagePane.setCaretPosition(0);
            } finally {
            	// Restores the shared default stylesheet even if building the document throws, so
            	// other HTML components keep their normal styling.
            	htmlEditorKit.setStyleSheet(defaultStyle);
            }
        }
        
    }
    
    /**
     * With only one choice, both the button and closing the window through its frame give OK.
     */
    private static class ButtonsPanelWithOK extends CommonPanel {
        private CommonButton okButton = null;
        private PopupMessage popupMessage;
    
        public ButtonsPanelWithOK(PopupMessage popupMessage) {
            this.popupMessage = popupMessage;
            build();
            addListeners();
        }
    
        private void build() {
            setBorder(BorderFactory.createEmptyBorder());
            setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.LINE_START;
    
            okButton = new CommonButton("button.ok", CommonButton.ButtonType.GREEN);
            // size the button from its preferred width
            Dimension buttonSize = new Dimension(okButton.getPreferredSize().width, 25);
            // The 25-pixel height matches the buttons of the OK/Cancel panel.
            okButton.setAllSizes(buttonSize);
            GridBagLayoutHelper.add(0, 0, 0.0, 0.0, 1, 1, 0, 0, 0, 0, gbc, this, okButton);
        }
    
        private void addListeners() {
            okButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent arg0) {
                    popupMessage.setPopupMessageResponse(PopupMessageResponse.OK);
                    popupMessage.setVisible(false);
                }
            });
    
            WindowAdapter wa = new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    popupMessage.setPopupMessageResponse(PopupMessageResponse.OK);
                }
    
                @Override
                public void windowClosed(WindowEvent e) {
                    popupMessage.setPopupMessageResponse(PopupMessageResponse.OK);
                }
            };
    
            popupMessage.setWindowListener(wa);
        }
    }
}
