/*
 * Draws a thin progress indicator in one of two modes. In the first it is a bar whose filled width
 * is currentValue over maxValue; when indeterminate, it is an oval that a Swing timer slides back
 * and forth. setValue and setIndeterminate change the state and repaint, and they hide the
 * component while the value is 0 and the bar is not indeterminate. Colours come from the current
 * appearance theme and the look-and-feel, with fixed fallbacks, and applyNewTheme recolours the
 * border in place. The string methods of the progress interface do nothing.
 */
package com.dalralix.login.ui;

import com.dalralix.login.service.IAppearanceThemeManager;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.ui.components.panel.CommonPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleProgressBar extends CommonPanel implements IProgressComponent, IAppearanceThemeObservable {
    private static Logger LOGGER = LoggerFactory.getLogger(SimpleProgressBar.class);
    private static final long serialVersionUID = 1L;
    private int minValue = 0;
    private int maxValue = 100;
    private boolean indeterminate = false;
    /**
     * Starts at maxValue (set in the constructor), so a new bar draws fully filled until setValue
     * is called.
     */
    private int currentValue;
    private Timer indeterminateTimer;
    /**
     * Left edge of the bouncing oval in pixels; the Y field is never changed and stays 0.
     */
    private int indeterminateModeX = 0;
    private int indeterminateModeY = 0;
    private int indeterminateBallSize = 25;
    private int indeterminateBallStep = 5;
    private int indeterminateBallPause = 50;
    /**
     * True while the oval is moving left.
     */
    private boolean indeterminateChangeDirection = false;
    private ColoredLineBorder lineBorder;

    public SimpleProgressBar(int min, int max) {
        super();

        this.maxValue = max;
        this.minValue = min;
        this.currentValue = this.maxValue;
        lineBorder = new ColoredLineBorder(getBorderColor());
        this.setBorder(lineBorder);
        // The Swing timer fires on the event thread every 50 ms, so each step and repaint happens
        // there; only setIndeterminate(true) starts it.
        this.indeterminateTimer = new Timer(this.indeterminateBallPause, new AbstractAction(){
			private static final long serialVersionUID = 1L;

			@Override
            public void actionPerformed(ActionEvent e) {
                SimpleProgressBar.this.stepForIndeterminateMode();
            }
            
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(this.getFeelColor());

        if(!this.indeterminate) {
            int width = this.getWidth();
            int height = this.getHeight();
            // Guards the division below: a maximum of 0 draws no fill at all.
            if(this.maxValue == 0) {
                width = 0;
            }else if(this.currentValue < this.maxValue) {
                //Calculate rectangle to be drawn
                double factor = (double)width/(double)this.maxValue;
                width = (int)(factor * this.currentValue);
            }
            Rectangle rect = new Rectangle(0, 0, width, height);

            g2.fillRect(rect.x, rect.y, rect.width, rect.height);
        }else {
            // The oval's width is fixed at indeterminateBallSize, and its height follows the
            // component's height.
            g2.fillOval(this.indeterminateModeX, this.indeterminateModeY, this.indeterminateBallSize, this.getHeight());
        }
        
    }

    @Override
    public int getValue() {
        return(this.currentValue);
    }


    @Override
    public void setIndeterminate(boolean indeterminate) {
        // Only on the switch from false to true: setValue(0) hides the bar (visibility is restored
        // just below), and the oval restarts at the left edge.
        if(!this.indeterminate && indeterminate) {
            this.setValue(0);
            this.indeterminateModeX = 0;
        }

        if(indeterminate) {
            this.setVisible(true);
        }else if(this.getValue() == 0) {
            this.setVisible(false);
        }

        this.indeterminate = indeterminate;

        if(indeterminate) {
            // Repeated calls with true leave a running timer alone instead of restarting it.
            if(this.indeterminateTimer.isRunning()) return;
            this.indeterminateTimer.start();
        }else {
            this.indeterminateTimer.stop();
            // Repaints so the oval is replaced by the bar fill at once.
            this.repaint();
        }

    }

    @Override
    public boolean isIndeterminate() {
        return(this.indeterminate);
    }

    private void stepForIndeterminateMode() {
        if(!this.indeterminateChangeDirection) {
            // The oval turns at the width minus half the ball size (integer division gives 12 for
            // 25). With width 100, x climbs 0, 5, …, 85; at 85 the test 90 < 88 fails, so that
            // tick only flips the direction and does not move the oval.
            if(this.indeterminateModeX + this.indeterminateBallStep < (this.getWidth() - this.indeterminateBallSize/2)) {
                this.indeterminateModeX += this.indeterminateBallStep;
            }else {
                this.indeterminateChangeDirection = true;
            }
        }else if(this.indeterminateChangeDirection) {
            // Moving left, the tick that would take x below 0 only flips the direction, so x never
            // goes negative.
            if(this.indeterminateModeX - this.indeterminateBallStep >= 0) {
                this.indeterminateModeX -= this.indeterminateBallStep;
            }else {
                this.indeterminateChangeDirection = false;
            }
        }
        this.repaint();
    }

    @Override
    public void setValue(int value) {
        // A value outside minValue..maxValue is dropped silently, leaving the value and the
        // visibility unchanged.
        if(value > this.maxValue) {
            return;
        }else if(value < this.minValue) {
            return;
        }

        // A value of 0 hides the whole component instead of drawing an empty bar.
        if(value == 0) this.setVisible(false);
        else this.setVisible(true);
        this.currentValue = value;
        this.repaint();
    }

    @Override
    public void setMaximum(int maximum) {
        // There is no repaint here; the new maximum takes effect on the next paint.
        this.maxValue = maximum;

    }

    @Override
    public int getMaximum() {
        return(this.maxValue);
    }

    @Override
    public int getMinimum() {
        return(this.minValue);
    }

    @Override
    public void setMinimum(int minimum) {
        this.minValue = minimum;
    }

    @Override
    public void setStringPainted(boolean value) {

    }

    @Override
    public boolean isStringPainted() {
        return(false);
    }

    @Override
    public void setString(String value) {

    }
    
    @Override
    public void setProgressBarVisible(boolean visible) {
        this.setVisible(visible);
    }
    
    private Color getBorderColor() {
    	// Light gray is used when the look-and-feel has no CommonBorder.lineColor entry or the
    	// lookup throws.
    	Color result = new Color(225, 225, 225);
    	try {
            String key = "CommonBorder.lineColor";
            Color themed = UIManager.getColor(key);
            if(themed != null) {
                result = themed;
            }
    } catch (Throwable e) {
    	LOGGER.error(e.getMessage(), e);
    }
    	return result;
    }
    
    private Color getFeelColor() {
    	// Default fill colour. The DARK and DARK_BLUE themes get a lighter blue, and any failure
    	// reading the theme is logged and falls back to this colour.
    	Color result = new Color(0x647EA1);
    	try {
            IAppearanceThemeManager.AppearanceTheme theme = UICoreServiceProvider.getAppearanceThemeManager().getCurrentTheme();
            switch (theme) {
                case DARK:
                    result = new Color(0x99B0D0);
                    break;
                case DARK_BLUE:
                	result = new Color(0x99B0D0);
                    break;
                case DEFAULT:
                    result = new Color(0x647EA1);
                break;
                default:
                	result = new Color(0x647EA1);
            }
    } catch (Throwable e) {
    	LOGGER.error(e.getMessage(), e);
    }
    	return result;
    }
    
    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        // Recolours the border object created in the constructor instead of replacing it.
        lineBorder.setLineColor(getBorderColor());
    }
    
    @Override
    public void applyZoomMode() {
    	super.applyZoomMode();
    }

    /**
     * LineBorder keeps its colour in a protected field with no setter; this subclass adds one so
     * the border can be recoloured when the theme changes.
     */
    private static class ColoredLineBorder extends LineBorder {

		public ColoredLineBorder(Color color) {
			super(color);
		}
    	public void setLineColor(Color c){
    		lineColor = c;
    	}
    }
}
