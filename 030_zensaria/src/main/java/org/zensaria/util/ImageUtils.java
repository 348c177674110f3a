package org.zensaria.util;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.imaging.Imaging;
import org.zensaria.library.local.metadata.ImageDescriptor;

/**
 * Resizing and rotating images, written out as JPEG.
 */
public class ImageUtils {

	/**
	 * The largest size within maxWidth x maxHeight that keeps the aspect ratio; an image that
	 * already fits keeps its size.
	 */
	public static Dimension getResizedDimensions(int width, int height, int maxWidth, int maxHeight) {
		if (width <= maxWidth && height <= maxHeight) {
			return new Dimension(width, height);
		}
		double scale = Math.min((double) maxWidth / width, (double) maxHeight / height);
		return new Dimension(Math.max(1, (int) Math.round(width * scale)), Math.max(1, (int) Math.round(height * scale)));
	}

	public static ImageDescriptor resizeImageAsJPG(byte[] imageBytes, int maxWidth, int maxHeight) throws IOException {
		BufferedImage original = readImage(imageBytes);
		Dimension size = getResizedDimensions(original.getWidth(), original.getHeight(), maxWidth, maxHeight);
		BufferedImage resized = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = resized.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(original, 0, 0, size.width, size.height, null);
		} finally {
			g.dispose();
		}
		return jpgDescriptor(size.width, size.height, writeJPG(resized));
	}

	/**
	 * Rotates clockwise by the given degrees (a multiple of 90).
	 */
	public static ImageDescriptor rotateImage(byte[] imageBytes, Integer rotation) throws IOException {
		BufferedImage original = readImage(imageBytes);
		int degrees = rotation != null ? ((rotation % 360) + 360) % 360 : 0;
		boolean swap = degrees == 90 || degrees == 270;
		int width = swap ? original.getHeight() : original.getWidth();
		int height = swap ? original.getWidth() : original.getHeight();
		BufferedImage rotated = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rotated.createGraphics();
		try {
			AffineTransform transform = new AffineTransform();
			transform.translate(width / 2.0, height / 2.0);
			transform.rotate(Math.toRadians(degrees));
			transform.translate(-original.getWidth() / 2.0, -original.getHeight() / 2.0);
			g.drawImage(original, transform, null);
		} finally {
			g.dispose();
		}
		return jpgDescriptor(width, height, writeJPG(rotated));
	}

	private static ImageDescriptor jpgDescriptor(int width, int height, byte[] jpgBytes) {
		ImageDescriptor descriptor = new ImageDescriptor(width, height, jpgBytes);
		descriptor.setMimeType("image/jpeg");
		return descriptor;
	}

	private static BufferedImage readImage(byte[] imageBytes) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(imageBytes));
		if (image == null) {
			try {
				image = Imaging.getBufferedImage(imageBytes);
			} catch (Exception e) {
				throw new IOException("Unsupported image format: " + e.getMessage(), e);
			}
		}
		return image;
	}

	private static byte[] writeJPG(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(image, "jpg", out)) {
			throw new IOException("No JPEG writer available");
		}
		return out.toByteArray();
	}
}
