/*
 * Draws a rounded titled border that can carry a small box showing a minus or a plus, depending on
 * an on/off flag. The parent border is painted first, and the box is then added on top only when
 * the border was built as hidable. Callers flip the flag through setSwitch, and the next paint
 * shows the new sign.
 */
package com.dalralix.login.ui.helper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

public class JRoundedBorderSwitch extends JRoundedBorder implements Switchable {

	/**
	 * Starts on, so a hidable border first shows a minus.
	 */
	private boolean isOn = true;
	/**
	 * Only the constructor that takes a hidable argument can set this to true.
	 */
	private boolean isHidable = false;

	public JRoundedBorderSwitch(JComponent component) {
		super(component);
	}

	public JRoundedBorderSwitch(JComponent component, String titleStr, int topBorder, int bottomBorder, int leftBorder, int relativeWidth) {
		super(component, titleStr, topBorder, bottomBorder, leftBorder, relativeWidth);
	}
	
	public JRoundedBorderSwitch(JComponent component, String titleStr, boolean isHidable) {
		super(component, titleStr);
		this.isHidable = isHidable;
	}

	public JRoundedBorderSwitch(JComponent component, String titleStr) {
		super(component, titleStr);
	}

	@Override
	public void setSwitch(boolean isOn) {
		// Stores the flag only; the new sign appears on the next paintBorder call.
		this.isOn = isOn;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {		
		super.paintBorder(c, g, x, y, width, height);
		if(isHidable){
			drawRect(g);
		}
	}

	private void drawRect(Graphics g){  
		Graphics2D g2d = (Graphics2D)g; 
		// With inherited relativeWidth 200 and topBorder 20, the box spans x 190 to 198 and y 16
		// to 24, centred vertically on the border's top line.
		float x = relativeWidth-10;
		float y = topBorder-4;
		Rectangle2D.Float rect = new Rectangle2D.Float(x, y, 8, 8);  		
		// Fills with whatever colour the graphics context already holds, before the colour is
		// switched to gray for the outline.
		g2d.fill(rect);

		g2d.setColor(Color.GRAY);
		g2d.setStroke(new BasicStroke(1.0F));  
		g2d.draw(rect);  
		
		// A horizontal stroke from x+2 to x+6 at mid height forms the minus sign.
		Line2D.Float line =  new Line2D.Float(x+2, y+4, x+8-2, y+4);  		
		g2d.draw(line);		
			
		line =  new Line2D.Float(x+4, y+2, x+4, y+8-2);  		

		// the vertical stroke turns the minus into a plus while switched off
		if (!isOn) {
			g2d.draw(line);
		}
	}  

}
