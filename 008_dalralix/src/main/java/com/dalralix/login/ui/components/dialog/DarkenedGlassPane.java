/*
 * Covers a dialog with a translucent curtain while CommonDialog's darkness count is above zero.
 * The empty mouse and motion listeners make Swing deliver mouse events to this pane instead of the
 * components under it while it is visible.
 */
package com.dalralix.login.ui.components.dialog;

import com.dalralix.login.ui.components.panel.TransparentPanel;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.UIManager;

public class DarkenedGlassPane extends TransparentPanel {

	private static final long serialVersionUID = 1L;

	public DarkenedGlassPane() {
        final MouseAdapter mouseListener = new MouseAdapter() {
        };
        addMouseListener(mouseListener);
        addMouseMotionListener(mouseListener);

        addKeyListener(new KeyAdapter() {
        });

        setOpaque(false);
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		// Painting uses a copy of the Graphics, so the 20% alpha composite does not affect later
		// painting; the copy is disposed afterwards.
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f));
		g2.setColor(UIManager.getColor("CommonPanel.modalDialogCurtain"));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
	}

}
