package pl.edu.agh.alvis.editor.simulation.model;

/**
 * Pairs the simulator's transition number with the action's type and function. toString appends
 * the function, so Exec with "f" prints "Exec(f)".
 */
public class Action {
    private final String actionNumber;
    private final ActionType action;
    private final String function;

    public Action(String actionNumber, ActionType actionType, String function) {
        this.actionNumber = actionNumber;
        this.action = actionType;
        this.function = function;
    }

    public String getActionNumber() {
        return actionNumber;
    }

    public ActionType getAction() {
        return action;
    }

    @Override
    public String toString() {
        // An unknown action word has no type and prints "null".
        return action == null ? "null" : action + "(" + function + ")";
    }
}
