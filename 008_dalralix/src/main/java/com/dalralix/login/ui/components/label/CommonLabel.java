/*
 * A Swing label that takes its font and foreground from theme lookup keys, paints through one
 * shared BasicLabelUI subclass, and shows a tooltip with the full text whenever the text is wider
 * than the space layout gives it. Each layout pass goes through layoutCL, which sets or clears
 * that tooltip while the automatic mode is on; a non-empty setToolTipText call switches the mode
 * off. After normal processing, mouse and motion events are re-sent to the nearest ancestor with
 * matching listeners unless dispatching is turned off. The nullable enabled field selects only the
 * foreground key.
 */
package com.dalralix.login.ui.components.label;

import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.CommonUIComponent;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.ui.components.tooltip.CommonToolTip;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Customized JLabel implements some common interfaces, such as {@link CommonUIComponent} and {@link IAppearanceThemeObservable}.<br>
 * There are several advantages of using this component versus. common JLabel. <br>
 * One of them is autoset tool tip for the label,<br>
 * that is you do not need to set it, and it is setted automatically if only label text does not fit the size.<br>
 * Another is dispathing the mouse events to the parent component.
 */
public class CommonLabel extends JLabel implements CommonUIComponent, IAppearanceThemeObservable {

    public static final Dimension DEFAULT_SIZE = new Dimension(75, 20);

    private boolean invisible = false;
    private String lafPropertyFont;
    private String lafPropertyForeground;

    /**
     * Stays null until setEnabled is first called, and null counts as enabled in
     * decorateThemeSpecific and setLafPropertyForeground, so the configured foreground key applies
     * until then.
     */
    private Boolean enabled = null;

    /**
     * While true, layoutCL manages the tooltip. A non-empty setToolTipText sets it false, and
     * layoutCL sets it true again right after installing its own tooltip.
     */
    private boolean autoSetToolTipText;

    /**
     * borderOnFocusMode lets paintBorder draw a dashed focus border; borderDrawingOnFocus records
     * the current focus and is updated by the focus listener from init, and only while the mode is
     * on.
     */
    private boolean borderOnFocusMode = false;
    private boolean borderDrawingOnFocus = false;

    private boolean dispatchMouseEventsToParents = true;

    /**
     * A no-op motion listener. The mouse listener methods keep it registered while mouse listeners
     * exist and no other motion listener does, so AWT still delivers motion events and
     * processMouseMotionEvent can forward them to a parent.
     */
    private MouseAdapter emptyMouseMotionListener = new MouseAdapter() {
    };

    public CommonLabel() {
        super();
        init();
    }

    public CommonLabel(String text) {
        super(text);
        init();
    }

    public CommonLabel(Icon image) {
        super(image);
        init();
    }

    public CommonLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
        init();
    }

    public CommonLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
        init();
    }

    @Override
    public void setAllSizes(Dimension dimension) {
        setMinimumSize(dimension);
        setSize(dimension);
        setPreferredSize(dimension);
        setMaximumSize(dimension);
    }

    /**
     * JLabel's constructor calls updateUI before this class's field initializers run, so the first
     * font and foreground are taken from the default keys. The automatic tooltip flag has no
     * initializer and is switched on here, after super() returns.
     */
    private void init() {
        this.setComponentOrientation(ComponentOrientation.getOrientation(JComponent.getDefaultLocale()));
        this.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
                if (CommonLabel.this.borderOnFocusMode) {
                    CommonLabel.this.borderDrawingOnFocus = false;
                    repaint();
                }
            }

            @Override
            public void focusGained(FocusEvent e) {
                if (CommonLabel.this.borderOnFocusMode) {
                    CommonLabel.this.borderDrawingOnFocus = true;
                    repaint();
                }

            }
        });

        this.autoSetToolTipText = true;
    }

    @Override
    public void updateUI() {
        // All labels share one UI instance, whose installDefaults sets only opacity and font, so
        // the foreground must be reapplied here.
        setUI(CommonLabelUI.createUI(this));
        decorateThemeSpecific();
    }

    /**
     * Invisible components are not clickable or focusable; they are painted
     * through a Composite object with alpha set to 0.
     */
    public void setInvisible(boolean invisible) {
        // Children are hidden, disabled and made unfocusable. The overridden setEnabled then swaps
        // to the disabled color key.
        Component[] children = getComponents();
        Component kid;
        for (int i = 0; i < children.length; i++) {
            (kid = children[i]).setVisible(!invisible);
            kid.setEnabled(!invisible);
            kid.setFocusable(!invisible);
        }
        setEnabled(!invisible);
        // setEnabled above only recolors; the component's own state keeps it from taking focus.
        super.setEnabled(!invisible);
        // Read by paint to choose the alpha-0 path.
        this.invisible = invisible;
    }

    @Override
    public void paint(Graphics g) {
        // Drawing with SRC_OVER at alpha 0 leaves the pixels unchanged while the label keeps its
        // bounds and layout space. The composite goes on a copy of the graphics, which is
        // disposed, so it does not carry over to later painting by the caller.
        if (invisible) {
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.0f));
            super.paint(g2d);
            g2d.dispose();
        } else {
            super.paint(g);
        }
    }

    private void decorateThemeSpecific() {
        // Only an explicit false selects "CommonLabel.disabledForeground". Null or true selects
        // the configured key, or "CommonLabel.defaultForeground" when none is set.
        this.setForeground(UIManager.getColor(enabled != null && !enabled ? "CommonLabel.disabledForeground" : getLafPropertyForeground()));
    }

    private void decorateFonts() {
        // Goes through super.setFont with the theme manager's font for the current key, so a zoom
        // change re-reads the same key.
        super.setFont(UICoreServiceProvider.getAppearanceThemeManager().getFont(getLafPropertyFont()));
    }

    @Override
    public JToolTip createToolTip() {
        return new CommonToolTip(this);
    }
    
    @Override
    public void applyNewTheme() {
        decorateThemeSpecific();
    }

    @Override
    public void applyZoomMode() {
        decorateFonts();
    }

    /**
     * defaults to <b>CommonLabel.font</b> if <b>lafPropertyFont</b> is null;
     * @param lafPropertyFont <b>lafPropertyFont</b> for the UI.
     */
    public void setLafPropertyFont(String lafPropertyFont) {
        this.lafPropertyFont = lafPropertyFont;
        decorateFonts();
    }

    public String getLafPropertyFont() {
        if (lafPropertyFont != null) {
            return lafPropertyFont;
        } else {
            return "CommonLabel.font";
        }
    }

    /**
     * defaults to CommonLabel.defaultForeground if <b>lafPropertyForeground</b> is null;
     * @param lafPropertyForeground <b>lafPropertyForeground</b> for the UI.
     */
    public void setLafPropertyForeground(String lafPropertyForeground) {
        // Setting the same non-null key again does nothing. While the label is explicitly
        // disabled, only the key is stored and the disabled color stays; the key takes effect at
        // the next decorateThemeSpecific, for example on setEnabled(true). A null key is stored
        // without recoloring, and the getter then returns the default key.
        if (this.lafPropertyForeground != null && this.lafPropertyForeground.equals(lafPropertyForeground)) {
            return;
        }
        this.lafPropertyForeground = lafPropertyForeground;
        if (lafPropertyForeground != null && enabled != null && !enabled) {
            // do nothing
        } else if (lafPropertyForeground != null) {
            super.setForeground(UIManager.getColor(lafPropertyForeground));
        }
    }

    public String getLafPropertyForeground() {
        if (lafPropertyForeground != null) {
            return lafPropertyForeground;
        } else {
            return "CommonLabel.defaultForeground";
        }
    }

    private boolean isAutoSetToolTipText() {
        return autoSetToolTipText;
    }

    private void setAutoSetToolTipText(boolean autoSetToolTipText) {
        this.autoSetToolTipText = autoSetToolTipText;
    }

    @Override
    public void setToolTipText(final String text) {
        // The text is kept as a client property. The label is registered with the shared
        // ToolTipManager only when going from no text to text, and unregistered when the text is
        // cleared while old text was non-null.
        final String oldText = getToolTipText();
        putClientProperty(TOOL_TIP_TEXT_KEY, text);
        if (text != null && !text.isEmpty()) {
            if (oldText == null || oldText.isEmpty()) {
                AccessController.doPrivileged(new PrivilegedAction<Void>() {
                    public Void run() {
                        ToolTipManager.sharedInstance().registerComponent(CommonLabel.this);
                        return null;
                    }
                });
            }
            autoSetToolTipText = false;
        } else {
            if (oldText != null) {
                AccessController.doPrivileged(new PrivilegedAction<Void>() {
                    public Void run() {
                        ToolTipManager.sharedInstance().unregisterComponent(CommonLabel.this);
                        return null;
                    }
                });
            }
        }
    }

    /**
     * One static instance serves every CommonLabel, and createUI ignores its argument, so this
     * class must keep no state for a single label.
     */
    private static class CommonLabelUI extends BasicLabelUI {
        protected static BasicLabelUI labelUI = new CommonLabelUI();

        public static ComponentUI createUI(final JComponent c) {
            return labelUI;
        }

        @Override
        protected void installDefaults(JLabel c) {
            // Replaces BasicLabelUI's defaults, so no UIManager colors or border are installed
            // here. The cast requires the label to be a CommonLabel.
            c.setOpaque(false);
            c.setFont(UICoreServiceProvider.getAppearanceThemeManager().getFont(((CommonLabel) c).getLafPropertyFont()));
        }

        @Override
        protected String layoutCL(
                JLabel label,
                FontMetrics fontMetrics,
                String text,
                Icon icon,
                Rectangle viewR,
                Rectangle iconR,
                Rectangle textR) {

            // The super call fills textR with the space laid out for the text. When the full
            // string is wider than that, is not HTML and is not already the tooltip, it becomes
            // the tooltip and the automatic flag is restored, because setToolTipText cleared it.
            // Otherwise the tooltip is cleared when the text is null, differs from the tooltip or
            // now fits. For example, 120px of text in a 75px textR gets a tooltip, which is
            // removed once textR grows to 130px. Text that is still too wide and already equals
            // the tooltip is left as it is.
            String clippedText = super.layoutCL(label, fontMetrics, text, icon, viewR, iconR, textR);
            if (!(label instanceof CommonLabel) || ((CommonLabel) label).isAutoSetToolTipText()) {
                if (text != null && (label.getToolTipText() == null || !label.getToolTipText().equals(text)) &&
                        fontMetrics.stringWidth(text) > textR.width && !text.contains("<html>")) {
                    label.setToolTipText(text);
                    if (label instanceof CommonLabel) {
                        ((CommonLabel) label).setAutoSetToolTipText(true);
                    }
                } else if (text == null || !text.equals(label.getToolTipText()) || fontMetrics.stringWidth(text) <= textR.width) {
                    label.setToolTipText(null);
                }
            }
            return clippedText;
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        // The first call always proceeds because the field starts null. Later calls with the same
        // value return at once.
        if (this.enabled != null && this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        decorateThemeSpecific();
    }


    @Override
    protected void paintBorder(Graphics g) {
        // In focus mode, while focused, a dashed border in the "CommonCheckBox.focusColor" color
        // is drawn over the full bounds in place of the normal border. A new border is built on
        // each paint.
        if (borderOnFocusMode) {
            if (borderDrawingOnFocus) {
                String borderColorName = "CommonCheckBox.focusColor";
                Color focusColor = UIManager.getColor(borderColorName);
                Border focusBorder = BorderFactory.createDashedBorder(focusColor);
                if (focusBorder != null) {
                    focusBorder.paintBorder(this, g, 0, 0, getWidth(), getHeight());
                }
            } else {
                super.paintBorder(g);
            }
        } else {
            super.paintBorder(g);
        }
    }

    public void setBorderOnFocusMode(boolean borderOnFocusMode) {
        this.borderOnFocusMode = borderOnFocusMode;
    }

    @Override
    public synchronized void addMouseListener(MouseListener listener) {
        super.addMouseListener(listener);

        // Removing first prevents a duplicate, and the empty listener is added back only if no
        // other motion listener remains.
        removeMouseMotionListener(emptyMouseMotionListener);
        if (getMouseMotionListeners().length == 0) {
            // keep a motion listener registered while mouse listeners are present
            addMouseMotionListener(emptyMouseMotionListener);
        }
    }

    @Override
    public synchronized void removeMouseListener(MouseListener listener) {
        super.removeMouseListener(listener);

        // When the last mouse listener goes, the empty motion listener goes too, since motion
        // forwarding is then no longer kept alive for this label.
        if (getMouseListeners().length == 0) {
            removeMouseMotionListener(emptyMouseMotionListener);
        } else {
            removeMouseMotionListener(emptyMouseMotionListener); // step 1 (remove temporary)
            if (getMouseMotionListeners().length == 0) {
                addMouseMotionListener(emptyMouseMotionListener); // step 2 (then readd)
            }
        }
    }

    /**
     * if this flag is <b>true</b>, mouse events are also dispatched to the nearest parent component that has listeners attached.
     */
    public void setDispatchMouseEventsToParents(boolean dispatchMouseEventsToParents) {
        this.dispatchMouseEventsToParents = dispatchMouseEventsToParents;
    }

    public boolean isDispatchMouseEventsToParents() {
        return dispatchMouseEventsToParents;
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        // The label's own listeners run first, then the same event is offered to an ancestor.
        super.processMouseEvent(e);
        redispatchMouseEventToParent(e);
    }
    
    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        super.processMouseMotionEvent(e);
        redispatchMouseMotionEventToParent(e);
    }

    protected void redispatchMouseEventToParent(MouseEvent e) {
        if (!isDispatchMouseEventsToParents()) {
            return;
        }
        // The search walks up from the source's parent and stops at the first ancestor with at
        // least one mouse listener; if there is none, nothing is forwarded. The coordinates are
        // converted: a label at (10,5) in a panel turns a click at (3,3) into (13,8) for the
        // panel.
        Component c = e.getComponent();
        Component parent = c.getParent();
        for (; parent != null; parent = parent.getParent()) {
            if (parent.getMouseListeners().length > 0) {
                break;
            }
        }
        if (parent != null) {
            parent.dispatchEvent(SwingUtilities.convertMouseEvent(c, e, parent));
        }
    }
    
    protected void redispatchMouseMotionEventToParent(MouseEvent e) {
        if (!isDispatchMouseEventsToParents()) {
            return;
        }
        Component c = e.getComponent();
        Component parent = c.getParent();
        for (; parent != null; parent = parent.getParent()) {
            if (parent.getMouseMotionListeners().length > 0) {
                break;
            }
        }
        // The search stops at the nearest ancestor with motion listeners. The event is forwarded
        // only if that ancestor is heavyweight, and a lightweight match ends forwarding without
        // looking further up.
        if (parent != null && !parent.isLightweight()) {
            parent.dispatchEvent(SwingUtilities.convertMouseEvent(c, e, parent));
        }
    }

}
