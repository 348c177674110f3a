/*
 * Graph model type for Alvis pages; it adds only a serialization id to mxGraphModel.
 */
package pl.edu.agh.alvis.editor.main;

import com.mxgraph.model.mxGraphModel;

public class AlvisGraphModel extends mxGraphModel {
	private static final long serialVersionUID = -6032602578095829785L;
}
