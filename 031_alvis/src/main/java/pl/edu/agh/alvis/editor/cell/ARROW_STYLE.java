/*
 * Builds JGraphX edge style strings. Each constant places a classic arrowhead at the source end,
 * at the target end or at neither, then appends the routing of its own mutable EDGE_STYLE field.
 * valueOfStyle maps a stored style string back to a constant, and valueOfAlvis maps a lower-case
 * name to one. The constants are single shared instances, so the routing set by one caller is seen
 * by every later getStyle call, and both lookups overwrite it.
 */
package pl.edu.agh.alvis.editor.cell;

import com.mxgraph.util.mxConstants;

public enum ARROW_STYLE {
	SOURCE {
		public String toString() {
			return "source";
		}

		public String getStyle() {
			return mxConstants.STYLE_STARTARROW
					+ "="
					+ "classic"
					+ ";"
					+ mxConstants.STYLE_ENDARROW
					+ "="
					+ mxConstants.NONE
					+ ";" + getEdgeStyleString();
		}
	},
	TARGET {
		public String toString() {
			return "target";
		}

		public String getStyle() {
			return mxConstants.STYLE_STARTARROW
					+ "="
					+ mxConstants.NONE
					+ ";"
					+ mxConstants.STYLE_ENDARROW
					+ "="
					+ "classic"
					+ ";" + getEdgeStyleString();
		}
	},
	NONE {
		public String toString() {
			return "none";
		}

		public String getStyle() {
			return mxConstants.STYLE_STARTARROW
					+ "="
					+ mxConstants.NONE
					+ ";"
					+ mxConstants.STYLE_ENDARROW
					+ "="
					+ mxConstants.NONE
					+ ";" + getEdgeStyleString();
		}
	};

	private EDGE_STYLE edgeStyle = EDGE_STYLE.STRAIGHT;
	public static final String STYLE_EDGE_ENTITY = "mxEdgeStyle.EntityRelation";

	public String getEdgeStyleString() {
		switch (edgeStyle) {
		case RELATIONAL:
			return EDGE_STYLE.RELATIONAL.getStyle();
		case STRAIGHT:
		default:
			return EDGE_STYLE.STRAIGHT.getStyle();
		}
	}

	public EDGE_STYLE getEdgeStyle() {
		return edgeStyle;
	}

	public void setEdgeStyle(EDGE_STYLE edgeStyle) {
		this.edgeStyle = edgeStyle;
	}

	public abstract String getStyle();

	/**
	 * Every constant is first tried with straight routing, then every constant with relational
	 * routing. The input must be a substring of the generated string. The routing that matched
	 * stays set on the returned constant, so getEdgeStyle then reports it. For example, the string
	 * TARGET builds with straight routing is not contained in SOURCE's string but matches TARGET,
	 * so TARGET is returned with STRAIGHT.
	 */
	public static ARROW_STYLE valueOfStyle(String direction) {
		// first try non relational style

		for (ARROW_STYLE s : values()) {
			s.setEdgeStyle(EDGE_STYLE.STRAIGHT);
			if (s.getStyle().contains(direction)) {
				return s;
			}
		}
		// second try relational

		for (ARROW_STYLE s : values()) {
			s.setEdgeStyle(EDGE_STYLE.RELATIONAL);
			if (s.getStyle().contains(direction)) {
				return s;
			}
		}

		throw new IllegalArgumentException(direction);
	}

	/**
	 * Matches the toString names "source", "target" and "none", and stores the given routing on
	 * the shared constant.
	 */
	public static ARROW_STYLE valueOfAlvis(String direction, EDGE_STYLE style) {
		for (ARROW_STYLE s : values()) {
			if (s.toString().equals(direction)) {
				s.edgeStyle = style;
				return s;
			}
		}

		throw new IllegalArgumentException(direction);
	}
}
