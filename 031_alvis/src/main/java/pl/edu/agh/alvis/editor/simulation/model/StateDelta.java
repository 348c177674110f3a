/*
 * Records, for one node, which of four parts differ between its stored state and newly parsed
 * values. Each change is kept as an old and new pair. create returns empty when nothing differs,
 * so every built delta has at least one entry. SimulationModel applies the new sides, and the two
 * string methods show the changes as plain text or as label HTML.
 */
package pl.edu.agh.alvis.editor.simulation.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javafx.util.Pair;

public class StateDelta {
    private final String nodeName;

    /**
     * Holds entries only for parts that changed. As a HashMap it does not fix the order in which
     * the string methods list them.
     */
    private final Map<DeltaType,Pair<String,String>> delta = new HashMap<>();

    private StateDelta(String nodeName, String oldPC, String oldProc, String oldVar, String oldMode, String newPC,
                       String newProc, String newVar, String newMode){
        this.nodeName = nodeName;

        if(!oldPC.equals(newPC)) {
            delta.put(DeltaType.ProgramCounter, new Pair<>(oldPC, newPC));
        }
        if(!oldVar.equals(newVar)) {
            delta.put(DeltaType.Variables, new Pair<>(oldVar, newVar));
        }
        if(!oldProc.equals(newProc)) {
            delta.put(DeltaType.ContentsInfo, new Pair<>(oldProc, newProc));
        }

        // Modes are compared as codes. For example, old "I" and new "X" store the pair ("I", "X")
        // under Mode.
        if(!oldMode.equals(newMode)) {
            delta.put(DeltaType.Mode, new Pair<>(oldMode,newMode));
        }

    }

    public Map<DeltaType, Pair<String, String>> getDelta() {
        return delta;
    }

    public String getNodeName() {
        return nodeName;
    }

    @Override
    public String toString() {
        String msg = "Changes in " + nodeName + " : " + "\n";
        for(Map.Entry<DeltaType,Pair<String, String>> d : delta.entrySet()) {
            msg += d.getKey().toString() + "\n\t";
            msg += d.getValue().getKey() + " => " + d.getValue().getValue();
            msg += "\n";
        }
        return msg;
    }
    
	/**
	 * Builds HTML for a label, with <br> line breaks and four non-breaking spaces of indent. Mode
	 * codes are shown as names, so ("I", "X") prints "Init => Running" and an unknown code prints
	 * "null".
	 */
	public String stringForJLabel() {
		String msg = "Changes in " + nodeName + " : <br>";
		for (Map.Entry<DeltaType, Pair<String, String>> d : delta.entrySet()) {
			msg += d.getKey().toString() + "<br>&nbsp;&nbsp;&nbsp;&nbsp;";
			if (d.getKey() == DeltaType.Mode) {
				msg += Mode.getMode(d.getValue().getKey()) + " => " + Mode.getMode(d.getValue().getValue());
			} else {
				msg += d.getValue().getKey() + " => " + d.getValue().getValue();
			}
			msg += "<br>";
		}
		msg += "<br>";
		return msg;
	}
 
    /**
     * Example: a fresh state (counter "", mode "I") with new counter "3" and all else equal gives
     * a delta holding only ProgramCounter ("", "3"). The old state must have a non-null mode.
     */
    public static Optional<StateDelta> create(NodeState oldNodeState, String newPC, String newProc, String newVar, String newMode){
        if(stateChanged(oldNodeState.getProgramCounter(), oldNodeState.getContentsInfo(), oldNodeState.getVariables(), oldNodeState.getMode().getValue(), newPC, newProc, newVar, newMode)) {
            return Optional.of(new StateDelta(oldNodeState.getName(),oldNodeState.getProgramCounter(), oldNodeState.getContentsInfo(),
                    oldNodeState.getVariables(),oldNodeState.getMode().getValue(), newPC, newProc, newVar, newMode));
        }
        return Optional.empty();
    }

    /**
     * Makes the same four comparisons as the constructor, so a delta is built exactly when its map
     * will be non-empty.
     */
    private static boolean stateChanged(String oldPC, String oldProc, String oldVar, String oldMode, String newPC, String newProc, String newVar, String newMode) {
        return !oldPC.equals(newPC) || !oldVar.equals(newVar) || !oldProc.equals(newProc) || !oldMode.equals(newMode);
    }


}
