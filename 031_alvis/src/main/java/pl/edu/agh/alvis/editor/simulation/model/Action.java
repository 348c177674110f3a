package pl.edu.agh.alvis.editor.simulation.model;

/**
 * Pairs the simulator's transition number with the action's type.
 */
public class Action {
    private final String actionNumber;
    private final ActionType action;

    public Action(String actionNumber, ActionType actionType) {
        this.actionNumber = actionNumber;
        this.action = actionType;
    }

    public String getActionNumber() {
        return actionNumber;
    }

    public ActionType getAction() {
        return action;
    }
}
