package com.lorlarex.launcher.GUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JFrame;

/**
 * The undecorated 915x617 launcher window. It has no title bar, so the strips MainWindow lays over
 * the top of the page are its drag handles: pressing on one and dragging moves the window. It
 * shows itself at once, before its builder on the event thread sets the content pane.
 */
public class MainFrame extends JFrame implements MouseListener, MouseMotionListener
{
    /** The top-right drag handle, set by MainWindow. */
    public Component target = null;

    /** Where the drag started, relative to the window's top-left corner. */
    private Point dragOffset = null;

    public MainFrame()
    {
        super("Lorlarex Launcher");
        setUndecorated(true);
        setResizable(false);
        setSize(MainWindow.DEFAULT_MAIN_LARGE);
        setLocationRelativeTo(null);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setVisible(true);
    }

    /**
     * Lays out and repaints the content set after the window was shown.
     */
    @Override
    public void setContentPane(Container contentPane)
    {
        super.setContentPane(contentPane);
        validate();
        repaint();
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        Point onScreen = e.getLocationOnScreen();
        Point location = getLocation();
        dragOffset = new Point(onScreen.x - location.x, onScreen.y - location.y);
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        if (dragOffset == null)
            return;
        Point onScreen = e.getLocationOnScreen();
        setLocation(onScreen.x - dragOffset.x, onScreen.y - dragOffset.y);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        dragOffset = null;
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        e.getComponent().setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
    }
}
