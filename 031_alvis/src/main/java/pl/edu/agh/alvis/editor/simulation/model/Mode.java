/*
 * Lists node modes together with the one-letter codes the simulator prints. getValue returns the
 * code, and getMode maps a code back to its constant, or null when unknown.
 */
package pl.edu.agh.alvis.editor.simulation.model;

public enum Mode {
    Finished("F"),
    Init("I"),
    R("R"),
    Taken("T"),
    Waiting("W"),
    Running("X");

    private final String value;

    Mode(String val) {
        this.value = val;
    }

    public String getValue() {
        return value;
    }

    public static Mode getMode(String mode) {
        switch (mode) {
            case "F" : return Finished;
            case "I" : return Init;
            case "R" : return R;
            case "T" : return Taken;
            case "W" : return Waiting;
            case "X" : return Running;
        }
        return null;
    }

}
