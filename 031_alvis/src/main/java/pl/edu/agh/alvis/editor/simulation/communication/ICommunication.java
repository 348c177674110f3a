/*
 * Declares how a simulation talks to a simulator. It covers starting the simulator and returning
 * its agents line, sending a chosen state or action, reading the offered states as per-node deltas
 * or the offered actions per node, and stopping.
 */
package pl.edu.agh.alvis.editor.simulation.communication;

import java.util.List;
import java.util.Optional;

import javafx.util.Pair;

import pl.edu.agh.alvis.editor.simulation.model.Action;
import pl.edu.agh.alvis.editor.simulation.model.SimulationModel;
import pl.edu.agh.alvis.editor.simulation.model.StateDelta;

public interface ICommunication {
    void selectAction(Action chosenAction);
    void selectState(int chosenStateNumber);
    void stopSimulation();
    String startSimulation();
    List<List<Optional<StateDelta>>> getStatesDeltas(SimulationModel simulationModel);
    List<Pair<String, Action>> getActions();
}
