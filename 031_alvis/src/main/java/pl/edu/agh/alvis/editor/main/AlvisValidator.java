/*
 * Rules for an edge between two ports; each check returns an error message, or null when the rule
 * holds. validate first requires the ports to be on different agents, then that no other edge
 * already joins them, and stops at the first failure. Another check requires an agent that has a
 * page and a start running state to have such an agent on that page.
 */
package pl.edu.agh.alvis.editor.main;

import com.mxgraph.model.mxCell;

import java.util.List;

import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;
import pl.edu.agh.alvis.editor.cell.AlvisEdgeCell;
import pl.edu.agh.alvis.editor.cell.AlvisPortCell;
import pl.edu.agh.alvis.main.AlvisManager;

class AlvisValidator {

	private static final AlvisManager manager = AlvisManager.getAlvisGraphManager();
	
	public static String validate(mxCell edge, AlvisPortCell source, AlvisPortCell target) {
		String error = valEdgeInsideAgent(edge, source, target);
		if(error==null) 
			error = valEdgeExists(edge, source, target);
		return error;
	}

	protected static String valAgentConnectionExists(mxCell edge, AlvisPortCell source, AlvisPortCell target) {
		List<AlvisEdgeCell> sEdges = source.getEdges();
		List<AlvisEdgeCell> tEdges = target.getEdges();
		for(AlvisEdgeCell sEdge : sEdges) {
			// Reports an error when any other edge on the source port reaches the target's agent
			// at either end; edges whose ends have no parent are skipped.
			if(sEdge != edge 
			&& sEdge.getSource().getParent() != null 
			&& sEdge.getTarget().getParent() != null
			&& (sEdge.getTarget().getParent().equals(target.getParent()) || 
			sEdge.getSource().getParent().equals(target.getParent()))) {
				return "Agents already connected.";
			}
		}
		// Checks the same from the target port's side.
		for(AlvisEdgeCell tEdge : tEdges) {
			if(tEdge != edge 
			&& (tEdge.getTarget().getParent().equals(source.getParent()) || 
			tEdge.getSource().getParent().equals(source.getParent())))  {
				return "Agents already connected.";
			}
		}
		return null;
	}
	
	protected static String valEdgeInsideAgent(mxCell edge, AlvisPortCell source, AlvisPortCell target) {
		// Ports sharing a parent belong to the same agent.
		if(source.getParent() == target.getParent()) {
			return "Edge Must Connect Different Agents.";
		}
		return null;
	}
	
	protected static String valEdgeExists(mxCell edge, AlvisPortCell source, AlvisPortCell target) {
		Object[] edges = manager.getGraph().getEdgesBetween(source, target);
		// Only the first edge found is compared, so an edge that is already placed does not count
		// against itself.
		if(edges.length > 0 && edges[0] != edge) {
			return "Ports already connected.";
		}
		return null;
	}

	public static String valPortsCorrespondingSubPage(AlvisAgentCell agent) {
		return null;
	}
	
	protected static String valRunningStateCorrespondingSubPage(AlvisAgentCell agent) {
		if(agent.getHasPage() && agent.isStartRunningState()) {
			// The sub-page is the component whose parent agent is this agent, looked up through
			// the manager.
			AlvisGraphComponent childAlvis = manager.getAlvisByParentAgent(agent);
			List<AlvisAgentCell> agentsOfSubpage = childAlvis.getAgents();
			for(AlvisAgentCell agentOfSubpage : agentsOfSubpage) {
				if(agentOfSubpage.isStartRunningState()) {
					return null;
				}
			}
			return "SubPage Must Contains Start Running State Agent.\n";
		}
		return null;
	}
	
}
