package pl.edu.agh.alvis.editor;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Read-only log pane under the pages. Each piece of text is appended in its own colour; the
 * callers add the line breaks themselves.
 */
@SuppressWarnings("serial")
public class Console extends JTextPane
{

    public Console()
    {
        setEditable(false);
    }

    /**
     * Appends the text at the end in the given colour and scrolls to it.
     */
    public void append(String text, Color color)
    {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setForeground(attributes, color);
        StyledDocument doc = getStyledDocument();
        try
        {
            doc.insertString(doc.getLength(), text, attributes);
            setCaretPosition(doc.getLength());
        }
        catch (BadLocationException e)
        {
            e.printStackTrace();
        }
    }
}
