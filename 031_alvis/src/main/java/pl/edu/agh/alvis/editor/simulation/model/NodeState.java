/*
 * Holds one agent's current state, which starts as Init with empty strings. SimulationModel
 * updates it through the DeltaType setters. StateDelta.create reads it as the old side of each
 * comparison.
 */
package pl.edu.agh.alvis.editor.simulation.model;

import java.util.Arrays;
import java.util.List;

public class NodeState {

    private final String name;
    /**
     * The defaults give the first comparison fixed old values. Mode "I" and an empty counter mean
     * that a parsed counter "3" shows as the change "" to "3".
     */
    private Mode mode = Mode.Init;
    private String programCounter = "";
    private String contentsInfo = "";
    private String variables = "";


    public NodeState(String name) {
        this.name = name;
    }

    /**
     * Takes a Mode constant directly, while setMode below takes a code string.
     */
    public void setState(Mode mode, String programCounter, String procedures, String variables) {
        this.mode = mode;
        this.programCounter = programCounter;
        this.contentsInfo = procedures;
        this.variables = variables;
    }

    public Mode getMode() {
        return mode;
    }

    public String getProgramCounter() {
        return programCounter;
    }

    public String getVariables() {
        return variables;
    }

    public String getContentsInfo() {
        return contentsInfo;
    }

    public String getName() {
        return name;
    }

    /**
     * Order is name, counter, mode, contents, variables. The mode appears by constant name, such
     * as "Init", not by its code.
     */
    public List<String> getState() {
        return Arrays.asList(name, programCounter,mode.toString(), contentsInfo , variables);
    }


    @Override
    public String toString() {
        return "NodeState{" +
                "\nname=" + name +"\n" +
                "mode=" + mode +"\n" +
                "programCounter=" + programCounter +"\n" +
                "contentsInfo=" + contentsInfo +"\n" +
                "variables=" + variables +"\n" +
                '}';
    }
    
    
    public void setMode(String mode) {
    	// An unknown code stores null. StateDelta.create calls getMode().getValue(), so a null
    	// mode makes the next create throw.
    	this.mode = Mode.getMode(mode);
	}

	public void setContentsInfo(String procedures) {
		this.contentsInfo = procedures;
	}

	public void setProgramCounter(String programCounter) {
		this.programCounter = programCounter;
	}

	public void setVariables(String variables) {
		this.variables = variables;
	}
}
