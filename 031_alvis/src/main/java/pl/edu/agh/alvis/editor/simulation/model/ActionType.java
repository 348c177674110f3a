/*
 * Maps the lowercase action words in simulator transition lines to constants. getActionType
 * returns null for any other word, including capitalised forms.
 */
package pl.edu.agh.alvis.editor.simulation.model;

/**
 * Action words from simulator transition lines.
 */
public enum  ActionType {

    Exec,
    Exit,
    If,
    In,
    Jump,
    Loop,
    Null,
    Out,
    Select,
    Start;

    /**
     * A null argument makes the string switch throw NullPointerException.
     */
    public static ActionType getActionType(String type) {
        switch(type) {
            case "exec" : return Exec;
            case "exit" : return Exit;
            case "if" : return If;
            case "in" : return In;
            case "jump" : return Jump;
            case "loop" : return Loop;
            case "null" : return Null;
            case "out" : return Out;
            case "select" : return Select;
            case "start" : return Start;
        }
        return null;
    }
}
