/*
 * Adds keyboard-driven search to a text component: Ctrl+F opens a finder dialog, every match of
 * the entered string is recorded by start offset and highlighted, and Ctrl+N and Ctrl+P move the
 * caret through those offsets with wraparound. Ctrl+T and Ctrl+B scroll to the top or bottom of
 * the text. Searching and stepping run through the parent dialog's suspendAndRun, and once a
 * search completes its finished step jumps to the first match. Status messages go to the parent
 * when it implements StatusUpdate and are also kept so requestFocus can show them again.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang3.StringUtils;

public class StringFinderAdapter extends KeyAdapter {
    private static ResourceBundleHandler rbh = ResourceBundleHandler
	    .getHandler("com.elratia.prodmaint.pmwizard.client.StringFinderAdapter");

    public static final String FINDHELP = rbh.getText("find-help");
    public static final String FIND_NEXT_HELP = rbh.getText("find-next-help");

    private ChameleonHighlightPainter painter = new ChameleonHighlightPainter();
    private String findString = null;
    /**
     * Start offsets of every match of the last search, in ascending order because each search
     * resumes just past the previous hit; emptied whenever a new search starts or the query is
     * blank.
     */
    private ArrayList<Integer> foundList = new ArrayList<Integer>();
    /**
     * Index into foundList of the match shown last; -1 after clearing, so the first Ctrl+N lands
     * on index 0 and the first Ctrl+P wraps to the last entry.
     */
    private int curPos = -1;
    private boolean ignoreCase = true;

    private FinderDialog fd = null;
    private JTextComponent ta = null;
    private HSJDialog parent = null;

    private String currentStatusText = FINDHELP;

    public StringFinderAdapter(HSJDialog parent, JTextComponent ta) {

	this.parent = parent;
	this.ta = ta;
    }

    @Override
    public void keyPressed(KeyEvent e) {
	if ((e.getKeyCode() == KeyEvent.VK_P) && ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0)) {
	    findPreviousString();
	} else if ((e.getKeyCode() == KeyEvent.VK_B) && ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0)) {
	    // Asking to show a rectangle whose y equals the component's height brings the bottom of
	    // the text into view.
	    Rectangle rect = ta.getBounds();
	    rect.x = 0;
	    rect.y = (int) rect.getHeight();
	    ta.scrollRectToVisible(rect);

	} else if ((e.getKeyCode() == KeyEvent.VK_T) && ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0)) {
	    Rectangle rect = new Rectangle(0, 0);
	    ta.scrollRectToVisible(rect);

	} else if ((e.getKeyCode() == KeyEvent.VK_N) && ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0)) {
	    findNextString();
	} else if ((e.getKeyCode() == KeyEvent.VK_F) && ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0)) {
	    // The dialog is created once and reused, so later Ctrl+F presses reopen the same instance.
	    if (fd == null) {
		fd = new FinderDialog(parent);
	    }
	    WindowSizing.centerWindowOverWindow(parent, fd, true);
	    fd.pack();
	    fd.setVisible(true);

	    // The dialog's result is read after setVisible returns; a null or whitespace-only string
	    // clears matches and highlights instead of searching.
	    if ((fd.getFindString() == null) || fd.getFindString().trim().isEmpty()) {
		clearSelection();
	    } else {
		// The untrimmed string is searched, so leading or trailing spaces must match too.
		String s = fd.getFindString();
		ignoreCase = fd.isIgnoreCase();

		if (!s.isEmpty()) {
		    findString(s);
		}
	    }
	}

    }

    private void setStatusText(String text) {
	currentStatusText = text;
	if (parent instanceof StatusUpdate) {
	    ((StatusUpdate) parent).setStatusText(text);
	}
    }

    /**
     * Builds the status message from a match offset and a zero-based position shown one-based:
     * curNdx 0 with three matches reads as match 1 of 3. A negative offset after a search gives
     * the not-found message; with no search yet the help text is used.
     */
    private void setStatusText(int foundIndex, int curNdx) {
	String text = FINDHELP;
	if ((findString != null) && (foundIndex >= 0)) {
	    text = (rbh.getMsg("found_of", findString, curNdx + 1, foundList.size(), FIND_NEXT_HELP));
	} else if (findString != null) {
	    text = (rbh.getMsg("not-found", findString, FINDHELP));
	}

	setStatusText(text);
    }

    private void findPreviousString() {
	SwingWorkerTarget o = new SwingWorkerTarget() {
	    @Override
	    public void construct() {
		int foundIndex = -1;
		if (!foundList.isEmpty()) {
		    // Steps back with wraparound: with three matches, curPos 0 becomes -1 and then 2, the
		    // last match.
		    curPos--;
		    if (curPos < 0) {
			curPos = foundList.size() - 1;
		    }

		    foundIndex = foundList.get(curPos);
		    if (foundIndex == -1) {
			curPos = 0;
			foundIndex = foundList.get(curPos);
		    }

		    if (foundIndex == -1) {
			foundIndex = 0;
		    }
		    setCaretPosition(foundIndex);
		    setStatusText(foundIndex, curPos);
		} else {
		    setStatusText(-1, -1);
		}
	    }
	};
	parent.suspendAndRun(o);
    }

    private void setCaretPosition(int pos) {
	ta.setCaretPosition(pos);
	ta.getCaret().setVisible(true);
	painter.setLogicalCaretPosition(pos);
    }

    private void findNextString() {
	SwingWorkerTarget o = new SwingWorkerTarget() {
	    @Override
	    public void construct() {
		int foundIndex = -1;
		if (!foundList.isEmpty()) {
		    // Steps forward with wraparound: with three matches, curPos 2 becomes 3 and then 0.
		    curPos++;
		    if (curPos >= foundList.size()) {
			curPos = 0;
		    }
		    foundIndex = foundList.get(curPos);

		    if (foundIndex == -1) {
			foundIndex = (foundList.get(0));
		    }

		    if (foundIndex == -1) {
			foundIndex = 0;
		    }

		    setCaretPosition(foundIndex);
		    setStatusText(foundIndex, curPos);
		} else {
		    setStatusText(-1, -1);
		}
	    }
	};

	parent.suspendAndRun(o);
    }

    private void clearSelection() {
	curPos = -1;
	foundList.clear();
	clearOurHightlights();
	setStatusText(FINDHELP);
    }

    private void clearOurHightlights() {
	int i;
	// The highlight array is fetched once before removing anything, and only highlights drawn by a
	// ChameleonHighlightPainter are removed, so other highlights stay.
	Highlighter.Highlight[] hlites = ta.getHighlighter().getHighlights();
	for (i = 0; i < hlites.length; i++) {
	    if (hlites[i].getPainter() instanceof ChameleonHighlightPainter) {
		ta.getHighlighter().removeHighlight(hlites[i]);
	    }
	}
    }

    /**
     * Returns the first match offset at or after startingAt, or -1; each hit is appended to
     * foundList and highlighted over len characters.
     */
    private int getIndexAndHighlight(String matchThis, int startingAt, int len) {
	int i = -1;

	if (matchThis == null) {
	    return i;
	}

	setStatusText(rbh.getMsg("searching", matchThis));
	if (ignoreCase) {
	    // Regions of the original text are compared ignoring case, so offsets stay in the original.
	    i = StringUtils.indexOfIgnoreCase(ta.getText(), matchThis, startingAt);
	} else {
	    i = ta.getText().indexOf(matchThis, startingAt);
	}

	if (i > -1) {
	    foundList.add(i);
	    setStatusText(rbh.getMsg("searching-found", matchThis, foundList.size()));
	    // Highlighting failures are ignored; the match is still recorded.
	    try {
		ta.getHighlighter().addHighlight(i, i + len, painter);
	    } catch (Throwable e) {
	    }
	}

	return i;
    }

    private void findString(final String find) {
	SwingWorkerTarget o = new SwingWorkerTarget() {
	    @Override
	    public void construct() {
		int i = -1;
		int len;

		clearSelection();

		if (find == null) {
		    return;
		}

		len = find.length();
		findString = find;

		// Each new search starts one character past the previous hit, so overlapping matches are
		// all found: searching aa in aaa records 0 and 1, then the search from 2 returns -1 and
		// the loop ends.
		i = getIndexAndHighlight(find, 0, len);
		while (i != -1) {
		    i = getIndexAndHighlight(find, i + 1, len);
		}
	    }

	    @Override
	    public void finished() {
		// Moves curPos from -1 to 0, so the caret lands on the first match, or the not-found
		// message appears when there were none.
		findNextString();
	    }
	};

	parent.suspendAndRun(o);
    }

    public void requestFocus() {
	ta.requestFocus();
	// Shows the status text kept by setStatusText again when focus returns.
	setStatusText(currentStatusText);
    }
}
