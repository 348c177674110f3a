package org.zensaria.external;

import org.zensaria.dlna.DisplayAspectRatio;
import org.zensaria.dlna.SourceAspectRatio;

/**
 * Definition about required resizing properties of the video
 */
public class ResizeDefinition {

	public final SourceAspectRatio sar;
	public final int width;
	public final int height;
	public final int contentWidth;
	public final int contentHeight;
	public final DisplayAspectRatio dar;
	private final boolean darChanged;
    private final boolean sarChanged;
    private final boolean dimensionsChanged;

	/**
	 * Simplify Resize information with no change to video streams
	 * @param width
	 * @param height
	 * @param sar
	 * @param dar
	 */
	public ResizeDefinition(int width, int height, SourceAspectRatio sar, DisplayAspectRatio dar) {
		super();
		this.width = width;
		this.height = height;
		// Content fills the whole frame. Values are stored as given, without rounding to even.
		this.contentWidth = width;
		this.contentHeight = height;
		this.sar = sar;
		this.dar = dar;
		this.darChanged = false;
		this.sarChanged = false;
		this.dimensionsChanged = false;
	}

	/**
	 * Resize information for all possible values
	 * @param width new width value (calculated together with padding)
	 * @param height new height value (calculated together with padding)
	 * @param sar new SourceAspectRatio
	 * @param dar new DisplayAspectRatio
	 * @param darChanged if true, padding has to be applied to the content
	 * @param sarChanged if true, sarChanged filter has to be applied to the content
     * @param dimensionsChanged if true, scaling filter has to be applied to the content
     */
	public ResizeDefinition(int width,int height, int contentWidth, int contentHeight, SourceAspectRatio sar, DisplayAspectRatio dar, boolean darChanged, boolean sarChanged, boolean dimensionsChanged) {
		super();
		// Width, height and content size are all rounded up to even numbers.
		this.width = makeMultiplyOf2(width);
		this.height = makeMultiplyOf2(height);
		this.contentWidth = makeMultiplyOf2(contentWidth);
		this.contentHeight = makeMultiplyOf2(contentHeight);
		this.sar = sar;
		this.dar = dar;
		this.darChanged = darChanged;
		this.sarChanged = sarChanged;
		this.dimensionsChanged = dimensionsChanged;
	}

	boolean paddingNeeded() {
		return darChanged;
	}
	
	boolean sarChanged() {
        return sarChanged;
    }

    boolean scalingNeeded() {
		// A changed sample aspect ratio also needs a scale pass.
		return dimensionsChanged || sarChanged;
	}

    public boolean changed() {
        // scalingNeeded already covers sarChanged, so this is true when any of the three flags is
        // set.
        return paddingNeeded() || sarChanged() || scalingNeeded();
    }

    private int makeMultiplyOf2(int value) {
        // Rounds odd values up: 719 gives 720 and 720 stays 720. Integer division truncates toward
        // zero, so -3 gives -2.
        return ((value + 1) / 2) * 2;
    }
}
