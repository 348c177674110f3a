/*
 * Combo box whose size, font and colors follow the appearance theme manager and UIManager keys.
 * Sizing has two modes. An explicit size passed through setAllSizes or setPreferredSize is scaled
 * as a whole by the zoom ratio. Without one, only the height is overridden: it is scaled from a
 * base of 22 and applied in the three size getters. decorateThemeSpecific installs a fresh
 * CommonComboBoxUI and new colors on each theme change, decorateFonts reapplies font and scaling
 * on each zoom change, and a per-instance focus listener swaps in the focused border built by
 * decorateThemeSpecific.
 */
package com.dalralix.login.ui.components.combobox;

import com.dalralix.login.service.IAppearanceThemeManager;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.CommonUIComponent;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.ui.components.tooltip.CommonToolTip;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComboBoxUI;

/**
 * Combo box that scales its size with the current zoom mode, switches its
 * border on focus and paints a background when it is disabled.
 */
public class CommonComboBox<T> extends JLocalizableComboBox<T> implements
		CommonUIComponent, IAppearanceThemeObservable {
	private static final long serialVersionUID = 1L;
	private Border focusedBorder;
	protected String lafPropertyBorderLineColor = "CommonBorder.lineColor";

	protected String lafPropertyBorderFocusedColor = "CommonBorder.focusedColor";
	private String lafPropertyFont = "CommonComboBox.font";
	protected boolean autoScale = true;
	/**
	 * Unscaled size from the last setAllSizes call; it is null until one is made, which selects
	 * the height-only mode.
	 */
	protected Dimension originalSize;

	/**
	 * Unscaled base height, cleared for good once an explicit size is set.
	 */
	private Integer origPreferredHeight = 22;
	/**
	 * Scaled height forced onto the preferred, minimum and maximum sizes; null leaves them as the
	 * UI computes them.
	 */
	private Integer preferredHeight;

	/** Constructs a CommonComboBox. */
	public CommonComboBox() {
		init();
	}

	/**
	 * Constructs a CommonComboBox that contains the elements in the
	 * specified Vector.
	 * 
	 * @param items
	 *            the vector of items to insert into the combo box
	 */
	public CommonComboBox(Vector<T> items) {
		super(items);
		init();
	}

	/**
	 * Constructs a CommonComboBox that contains the elements in the specified
	 * array.
	 * 
	 * @param items
	 *            an array of objects to insert into the combo box
	 */
	public CommonComboBox(T items[]) {
		super(items);
		init();
	}

	/**
	 * Constructs a CommonComboBox and initializes it to use the specified combo
	 * box model.
	 * 
	 * @param aModel
	 *            the ComboBoxModel to use
	 */
	public CommonComboBox(ComboBoxModel<T> aModel) {
		super(aModel);
		init();
	}

	
	public void setPreferredSize(Dimension size) {
		// Routes through setAllSizes so the size is scaled and pinned rather than stored as given.
		setAllSizes(size);
	}

	@Override
	public void setAllSizes(Dimension size) {
		this.originalSize = size;
		// Clearing both heights stops the getters from overriding the explicit height.
		origPreferredHeight = null;
		preferredHeight = null;
		if (autoScale) {
			IAppearanceThemeManager atMgr = UICoreServiceProvider
					.getAppearanceThemeManager();
			// Results are truncated, e.g. 200 x 22 at ratio 1.25 becomes 250 x 27.
			float factor = atMgr.getCurrentZoomMode().getRatio();
			Dimension dimension = new Dimension(
					(int) (originalSize.width * factor),
					(int) (originalSize.height * factor));
			setSize(dimension);
			// Calls super because this class's setPreferredSize would recurse into setAllSizes.
			super.setPreferredSize(dimension);
			setMinimumSize(dimension);
			setMaximumSize(dimension);
		} else {
			setSize(originalSize);
			super.setPreferredSize(originalSize);
			setMinimumSize(originalSize);
			setMaximumSize(originalSize);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		// Width still comes from the UI; only the height is replaced.
		Dimension dimension = super.getPreferredSize();
		if (preferredHeight != null) {
			dimension.height = preferredHeight;
		}
		return dimension;
	}

	@Override
	public Dimension getMinimumSize() {
		Dimension dimension = super.getMinimumSize();
		if (preferredHeight != null) {
			dimension.height = preferredHeight;
		}
		return dimension;
	}

	@Override
	public Dimension getMaximumSize() {
		Dimension dimension = super.getMaximumSize();
		if (preferredHeight != null) {
			dimension.height = preferredHeight;
		}
		return dimension;
	}

	private void init() {
		// The override below also keeps the arrow button unfocusable.
		setFocusable(false);
		setOpaque(true);
		setRenderer(new CommonComboboxCellRenderer());
		addFocusListener(createFocusListener());
		decorateThemeSpecific();
		decorateFonts();
	}

	@Override
	public void setFocusable(boolean focusable) {
		super.setFocusable(focusable);
		// Only the custom UI exposes its arrow button; with any other UI, only the combo itself
		// changes.
		if (getUI() instanceof CommonComboBoxUI)
			((CommonComboBoxUI) getUI()).getArrowButton().setFocusable(false);
	}

	/** Paint children only if combo is enabled. */
	@Override
	protected void paintChildren(Graphics g) {
		// A disabled combo draws no arrow button or editor, leaving only what the UI paints with
		// the disabled colors.
		if (isEnabled()) {
			super.paintChildren(g);
		}
	}

	public JToolTip createToolTip() {
		return new CommonToolTip(this);
	}

	public void setSelectedItemSilently(Object anObject) {
		// Listeners are detached and then re-attached in their original order, so this selection
		// change fires no action or item events; other listener kinds still receive it.
		ActionListener[] actions = getActionListeners();
		for (ActionListener actionListener : actions) {
			removeActionListener(actionListener);
		}
		ItemListener[] items = getItemListeners();
		for (ItemListener itemListener : items) {
			removeItemListener(itemListener);
		}
		super.setSelectedItem(anObject);
		for (ActionListener actionListener : actions) {
			addActionListener(actionListener);
		}
		for (ItemListener itemListener : items) {
			addItemListener(itemListener);
		}
	}

	private void decorateThemeSpecific() {
		// Installs a new delegate on each theme change; subclasses choose it through createUI().
		setUI(createUI()); // sets the UI delegate from createUI() as this Combo UI
		focusedBorder = BorderFactory.createLineBorder(UIManager
				.getColor(lafPropertyBorderFocusedColor));
		setBorder(BorderFactory.createLineBorder(UIManager
				.getColor(lafPropertyBorderLineColor)));
		Color fg = UIManager.getColor("CommonComboBox.editorForeground");
		setForeground(fg);
		// The editor foreground is set for any editor; the text field colors below apply only when
		// the editor is a JTextField.
		getEditor().getEditorComponent().setForeground(fg);
		if (getEditor().getEditorComponent() instanceof JTextField) {
			JTextField editorComponent = (JTextField) getEditor()
					.getEditorComponent();
			editorComponent.setBackground(UIManager
					.getColor("CommonComboBox.editorBackground"));
			editorComponent.setDisabledTextColor(UIManager
					.getColor("CommonComboBox.disabledForeground"));
			editorComponent.setCaretColor(UIManager
					.getColor("CommonTextField.caretColor"));
		}
		// Requires the editor component to be a JComponent, or the cast fails.
		JComponent editor = (JComponent) getEditor().getEditorComponent();
		// Inner padding of 1 pixel above and below and 5 pixels left and right.
		editor.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
		setBackground(UIManager.getColor("CommonComboBox.background"));
	}

	/**
	 * Creates UI delegate for CommonComboBox.
	 * 
	 * @return UI delegate for CommonComboBox
	 */
	protected ComboBoxUI createUI() {
		return new CommonComboBoxUI();
	}

	private void decorateFonts() {
		IAppearanceThemeManager atMgr = UICoreServiceProvider
				.getAppearanceThemeManager();
		setFont(atMgr.getFont(lafPropertyFont));
		if (autoScale) {
			float factor = atMgr.getCurrentZoomMode().getRatio();
			// Every size is rescaled from originalSize, not from the current size, so repeated
			// zoom changes do not compound.
			if (originalSize != null) {
				Dimension dimension = new Dimension(
						(int) (originalSize.width * factor),
						(int) (originalSize.height * factor));
				setSize(dimension);
				super.setPreferredSize(dimension);
				setMinimumSize(dimension);
				setMaximumSize(dimension);
			} else if (origPreferredHeight != null) {
				// Restarts from the base height on each call, e.g. 22 at ratio 1.5 gives 33 every
				// time.
				preferredHeight = origPreferredHeight;

				if (autoScale) {
					// Cleared so the UI recomputes the width, while the getters then override the
					// height.
					super.setPreferredSize(null);
					super.setMinimumSize(null);
					super.setMaximumSize(null);
					preferredHeight = (int) (preferredHeight.intValue() * factor);
				}
			}
		}
	}

	@Override
	public void applyNewTheme() {
		decorateThemeSpecific();
	}

	@Override
	public void applyZoomMode() {
		decorateFonts();
	}

	public void setLafPropertyFont(String lafProperty) {
		this.lafPropertyFont = lafProperty;
		decorateFonts();
	}

	public void setAutoScale(boolean autoScale) {
		this.autoScale = autoScale;
		// Reapplies the font and, if autoScale is now on, the zoom scaling.
		decorateFonts();
	}

	@Override
	protected void translate() {
		// Only repaints; no text is resolved here.
		repaint();
	}

	protected FocusAdapter createFocusListener() {
		return new FocusAdapter() {
			private Border unfocusedBorder;

			@Override
			public void focusGained(FocusEvent e) {
				// Stores the border in use when focus arrives and restores it on loss, so a border
				// set before focus came back returns, not the theme default.
				unfocusedBorder = getBorder();
				setBorder(focusedBorder);
			}

			@Override
			public void focusLost(FocusEvent e) {
				setBorder(unfocusedBorder);
			}
		};
	}

}
