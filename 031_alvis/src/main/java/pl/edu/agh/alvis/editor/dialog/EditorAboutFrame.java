package pl.edu.agh.alvis.editor.dialog;

import com.mxgraph.util.mxResources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The About box: the program name, what it does and a Close button. The caller centres it and
 * makes it modal, so its size is fixed here.
 */
@SuppressWarnings("serial")
public class EditorAboutFrame extends JDialog
{

    public EditorAboutFrame(JFrame owner)
    {
        super(owner);
        setTitle(mxResources.get("aboutAlvis"));
        setLayout(new BorderLayout());

        JLabel title = new JLabel("Alvis");
        title.setFont(title.getFont().deriveFont(Font.BOLD, 20f));
        JLabel text = new JLabel("<html>" + mxResources.get("aboutText") + "<br>Java "
                + System.getProperty("java.version") + "</html>");

        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(12, 16, 8, 16));
        content.add(title, BorderLayout.NORTH);
        content.add(text, BorderLayout.CENTER);
        add(content, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton close = new JButton(mxResources.get("close"));
        close.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        buttons.add(close);
        add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(close);

        setResizable(false);
        setSize(360, 200);
    }
}
