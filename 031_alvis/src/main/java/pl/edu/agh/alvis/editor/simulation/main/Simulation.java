package pl.edu.agh.alvis.editor.simulation.main;

import java.util.List;
import java.util.Optional;

import javax.swing.SwingUtilities;

import javafx.util.Pair;

import pl.edu.agh.alvis.editor.simulation.communication.ICommunication;
import pl.edu.agh.alvis.editor.simulation.model.Action;
import pl.edu.agh.alvis.editor.simulation.model.SimulationModel;
import pl.edu.agh.alvis.editor.simulation.model.StateDelta;
import pl.edu.agh.alvis.editor.simulation.ui.ISimulationUIWorker;

/**
 * Ties together the model, the UI and the simulator. A chosen action yields candidate states, and
 * a chosen state yields the next actions.
 */
public class Simulation {

    private final SimulationModel simulationModel;
    private final ISimulationUIWorker uiworker;
    private final ICommunication communication;
    private Runnable onEnd = () -> { };


    public Simulation(ISimulationUIWorker uiworker, ICommunication communication) {
        simulationModel = new SimulationModel();
        this.uiworker = uiworker;
        this.communication = communication;
    }

    public void startSimulation() {
        // The agent names must be loaded before any deltas are parsed, because parsing looks up
        // model states by position.
        String agentsLine = communication.startSimulation();
        simulationModel.initializeAgents(agentsLine.split(","));
        uiworker.init(simulationModel);
        selectState(0,communication.getStatesDeltas(simulationModel).get(0));
    }

    public void stopSimulation() {
        communication.stopSimulation();
        uiworker.stopSimulation();
        simulationModel.reset();
    }


    public void selectState(int newStateNumber, List<Optional<StateDelta>> chosenStateDelta) {
        communication.selectState(newStateNumber);
        List<Pair<String, Action>> actions = communication.getActions();
        // An empty action list ends the simulation.
        if(!actions.isEmpty()) {
            simulationModel.loadActions(actions);
            simulationModel.updateStatesUsingDelta(chosenStateDelta);
            uiworker.presentActions(simulationModel);
        } else {
        	stopSimulation();
        	// the run ended by itself, so what shows it as running is told on the event thread
        	SwingUtilities.invokeLater(onEnd);
        }
    }
    
    /**
     * Sets what runs on the event thread when the simulator ends the run by itself.
     */
    public void setOnEnd(Runnable onEnd) {
        this.onEnd = onEnd;
    }

    public void selectAction(String nodeName, String actionName) {
    	// The action is matched by its toString text, such as "Exec(f)", or "null" for an unknown
    	// action word. get throws if the node has no such action.
    	communication.selectAction(simulationModel.getActionsForNode(nodeName).stream()
                        .filter(x -> String.valueOf(x).equals(actionName))
                        .findFirst().get());
        simulationModel.clearActions();
        List<List<Optional<StateDelta>>> deltas = communication.getStatesDeltas(simulationModel);
        // The chosen index selects from deltas and is also sent to the simulator as the state
        // number.
        int choice = uiworker.presentStates(deltas);
        selectState(choice, deltas.get(choice));
    }


}
