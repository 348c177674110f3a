/*
 * Blocks a paste or drop whose first transferred cell is an Alvis edge or port, and otherwise
 * hands the import to the mxGraph handler with the given offsets.
 */
package pl.edu.agh.alvis.editor.handler;

import com.mxgraph.swing.handler.mxGraphTransferHandler;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.util.mxGraphTransferable;

import pl.edu.agh.alvis.editor.cell.AlvisEdgeCell;
import pl.edu.agh.alvis.editor.cell.AlvisPortCell;

/**
 * Extends mxGraphTransferHandler, to prevent copying and cloning
 * AlvisEdgeCell and AlvisPortCell. Only the first transferred cell is checked.
 */
public class AlvisGraphTransferHandler extends mxGraphTransferHandler {

	protected Object[] importCells(mxGraphComponent graphComponent, mxGraphTransferable cells, double dx, double dy) {
		if (cells != null) {
			Object[] transferredCells = cells.getCells();
			if (transferredCells.length > 0) {
				Object cell = transferredCells[0];
				if (cell instanceof AlvisEdgeCell || cell instanceof AlvisPortCell) {
					// Returning null imports no cells at all, so an edge or port at index 0 stops
					// the whole transfer, whatever cells follow it.
					return null;
				}
			}
		}

		return super.importCells(graphComponent, cells, dx, dy);
	}

}
