/*
 * Forwards selected mouse events from the component it listens on to the nearest ancestor that has
 * listeners of the matching kind. Each handler first checks the event ID against the IDs given at
 * construction. Press, click, release, enter, exit and wheel events look for an ancestor with
 * mouse listeners, while drag and move events look for one with motion listeners. Before dispatch,
 * each event is converted into the ancestor's coordinates.
 */
package com.dalralix.login.ui.components.mouselistener;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

/**
 * MouseListener that dispatch event for provided mouse event id types.
 */
public class ToolTipMouseEventDispatcher extends MouseAdapter {

	/**
	 * Event IDs to forward, such as MouseEvent.MOUSE_CLICKED. With none given, nothing is
	 * forwarded.
	 */
	private int[] meIDs;
	
	public ToolTipMouseEventDispatcher(int... meIDs) {
		this.meIDs = meIDs;
	}

	private boolean shouldDispatchMouseEvent(MouseEvent e) {
		for (int mouseEventID : meIDs) {
			if (mouseEventID == e.getID()) {
				return true;
			}
		}
		return false;
	}
	
	private void dispatchMouseEvent(MouseEvent e) {
		Component sourceComp = e.getComponent();
		// The search starts at the parent, never the source itself, and skips ancestors with no
		// mouse listeners. If no such ancestor exists, the event is dropped.
		Component targetComp = sourceComp.getParent();
		while (targetComp != null && targetComp.getMouseListeners().length <= 0) {
			targetComp = targetComp.getParent();
		}
		if (targetComp != null) {
			// Translates the point into the target's coordinates. An event at (5,5) in a child
			// placed at (10,20) in its parent arrives at (15,25).
			MouseEvent ee = SwingUtilities.convertMouseEvent(sourceComp, e, targetComp);
			targetComp.dispatchEvent(ee);
		}
	}

	private void dispatchMouseMotionEvent(MouseEvent e) {
		Component sourceComp = e.getComponent();
		Component targetComp = sourceComp.getParent();
		while (targetComp != null && targetComp.getMouseMotionListeners().length <= 0) {
			targetComp = targetComp.getParent();
		}
		if (targetComp != null) {
			MouseEvent ee = SwingUtilities.convertMouseEvent(sourceComp, e, targetComp);
			targetComp.dispatchEvent(ee);
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		if (shouldDispatchMouseEvent(e)) {
			dispatchMouseEvent(e);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (shouldDispatchMouseEvent(e)) {
			dispatchMouseEvent(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (shouldDispatchMouseEvent(e)) {
			dispatchMouseEvent(e);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (shouldDispatchMouseEvent(e)) {
			dispatchMouseEvent(e);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (shouldDispatchMouseEvent(e)) {
			dispatchMouseEvent(e);
		}
	}
	
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (shouldDispatchMouseEvent(e)) {
			dispatchMouseEvent(e);
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (shouldDispatchMouseEvent(e)) {
			dispatchMouseMotionEvent(e);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (shouldDispatchMouseEvent(e)) {
			dispatchMouseMotionEvent(e);
		}
	}

}
