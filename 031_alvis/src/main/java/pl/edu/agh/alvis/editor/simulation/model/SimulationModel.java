/*
 * Keeps the agents' states in the order of the agents line, plus the actions offered to each node
 * in the current round. States change only through applied deltas. Actions are loaded per round
 * and cleared before the next round is read.
 */
package pl.edu.agh.alvis.editor.simulation.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.util.Pair;

public class SimulationModel {

    private Map<String, List<Action>> actions = new HashMap<>();
    private List<NodeState> states = new ArrayList<>();

    /**
     * Only present deltas are applied. Each one is matched to a state by node name, and a name
     * with no state is skipped. Every changed part gets the new side of its pair.
     */
    public void updateStatesUsingDelta(List<Optional<StateDelta>> nodesDeltas) {
        for(Optional<StateDelta> delta : nodesDeltas) {
            delta.ifPresent(d -> getNodeState(d.getNodeName())
                    .ifPresent(s -> d.getDelta()
                    .forEach((k, v) -> k.applyDelta(s, v.getValue()))));
        }
    }

    private Optional<NodeState> getNodeState(String name) {
        for(NodeState s : states) {
            if(s.getName().equals(name)) {
                return Optional.of(s);
            }
        }
        return Optional.empty();
    }

    public List<NodeState> getStates() {
        return states;
    }

    public void clearActions() {
        actions.clear();
    }

    public Map<String, List<Action>> getActions() {
        return actions;
    }

    /**
     * Returns null for a node with no actions this round.
     */
    public List<Action> getActionsForNode(String name) {
        return actions.get(name);
    }

    /**
     * Fresh collections replace the old ones, so a list returned earlier by getStates keeps its
     * old contents.
     */
    public void reset() {
        actions = new HashMap<>();
        states = new ArrayList<>();
    }

    /**
     * The states are added in array order, which getStatesDeltas relies on when it matches entries
     * by position.
     */
    public void initializeAgents(String[] agentsNames) {
        for(String name : agentsNames) {
            states.add(new NodeState(name));
        }
    }

    /**
     * Pairs with the same node are appended in the given order, and duplicates are kept.
     */
    public void loadActions(List<Pair<String, Action>> actions) {
        actions.forEach(x -> {
            if(this.actions.containsKey(x.getKey())) {
                this.actions.get(x.getKey()).add(x.getValue());
            } else {
                // The list is copied into an ArrayList because Arrays.asList is fixed-size and
                // later adds would throw.
                this.actions.put(x.getKey(), new ArrayList<>(Arrays.asList(x.getValue())));
            }
        });
    }


}
