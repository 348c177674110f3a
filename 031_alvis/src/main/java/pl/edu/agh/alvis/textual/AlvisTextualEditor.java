/*
 * Shows an AlvisSyntaxTextArea in a dialog inside a line-numbered, fold-aware scroll pane; callers
 * preload text with setText and read it back with getText. Escape only hides the dialog, so the
 * text is still there after it closes.
 */
package pl.edu.agh.alvis.textual;

import com.mxgraph.util.mxResources;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.fife.ui.rsyntaxtextarea.TokenMaker;
import org.fife.ui.rtextarea.RTextScrollPane;

import pl.edu.agh.alvis.textual.jflex.AlvisSyntax;

public class AlvisTextualEditor extends JDialog {

    private static final long serialVersionUID = -2162865216919396743L;

    AlvisSyntaxTextArea textArea = new AlvisSyntaxTextArea();

    public AlvisTextualEditor(Frame owner) {
        super(owner);
        // The field initialiser has already loaded AlvisSyntaxTextArea, whose static block
        // registered the editor bundle before this lookup.
        setTitle(mxResources.get("AlvisText.nameTitle"));
        setSize(500,500);
        setLayout(new BorderLayout());

        RTextScrollPane sp = new RTextScrollPane(textArea);
        sp.setFoldIndicatorEnabled(true);
        add(sp);
    }

    protected TokenMaker getTokenMaker()
    {
        return new AlvisSyntax();
    }

    @Override
    protected JRootPane createRootPane()
    {
        KeyStroke escapeStroke = KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE, 0);
        JRootPane rootPane = new JRootPane();
        // WHEN_IN_FOCUSED_WINDOW makes Escape work wherever focus sits in the dialog, including
        // inside the text area.
        rootPane.registerKeyboardAction(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                setVisible(false);
            }
        }, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }


    public String getText(){
        return textArea.getText();
    }

    public static void main(String[] args){
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(870, 640);

        AlvisTextualEditor editor = new AlvisTextualEditor(frame);
        // A modal dialog makes setVisible(true) block until it is hidden, so the frame is disposed
        // only after editing ends.
        editor.setModal(true);
        editor.setVisible(true);
        frame.dispose();
    }

    public void setText(String text) {
        this.textArea.setText(text);
    }
}
