/*
 * Lists the routing choices for edges, each written as the edge-style entry of a JGraphX style
 * string.
 */
package pl.edu.agh.alvis.editor.cell;

import com.mxgraph.util.mxConstants;

public enum EDGE_STYLE {
	STRAIGHT {
		public String toString() {
			return "straight";
		}

		public String getStyle() {
			return mxConstants.STYLE_EDGE + "=straight";
		}
	},
	RELATIONAL {
		public String toString() {
			return "relational";
		}

		public String getStyle() {
			return mxConstants.STYLE_EDGE + "=" + ARROW_STYLE.STYLE_EDGE_ENTITY;
		}
	};

	public abstract String getStyle();

	/**
	 * The input must be a substring of a constant's style, and the first match wins.
	 */
	public static EDGE_STYLE valueOfStyle(String style) {

		for (EDGE_STYLE s : values()) {
			if (s.getStyle().contains(style)) {
				return s;
			}
		}

		throw new IllegalArgumentException(style);
	}
	
	/**
	 * Parses the lower-case names, and an empty string means straight. null matches no name, so it
	 * throws.
	 */
	public static EDGE_STYLE valueOfAlvis(String style) {
		if ("".equals(style)){
			return STRAIGHT;
		}
		
		for (EDGE_STYLE s : values()) {
			if (s.toString().equals(style)) {
				return s;
			}
		}

		throw new IllegalArgumentException(style);
	}	
}
