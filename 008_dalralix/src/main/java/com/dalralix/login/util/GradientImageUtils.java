/*
 * Builds, or reuses, a one-pixel-wide image filled with a vertical gradient from topColor at the
 * top to bottomColor at the bottom.
 */
package com.dalralix.login.util;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class GradientImageUtils {

  public static BufferedImage checkOrGetVerticalGradientImage(BufferedImage image, int pHeight, Color topColor, Color bottomColor) {
    // A non-null image of the requested height is returned as is, even if the colours differ from
    // the ones it was painted with. A height of zero or less makes the BufferedImage constructor
    // throw.
    if (image == null || image.getHeight() != pHeight) {
      image = new BufferedImage(1, pHeight, BufferedImage.TYPE_INT_RGB);
      final Graphics2D g2d = image.createGraphics();
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      g2d.setPaint(new GradientPaint(0.0f, 0.0f, topColor, 0.0f, (float) pHeight, bottomColor));
      g2d.fillRect(0, 0, 1, pHeight);
      g2d.dispose();  
    }
    return image;    
  }
  
}
