/*
 * Contract for the user interface side of a simulation: init sets up the views, presentActions
 * refreshes them from the model, presentStates asks which candidate next state to run, and
 * stopSimulation tears the views down.
 */
package pl.edu.agh.alvis.editor.simulation.ui;

import java.util.List;
import java.util.Optional;

import pl.edu.agh.alvis.editor.simulation.model.SimulationModel;
import pl.edu.agh.alvis.editor.simulation.model.StateDelta;

public interface ISimulationUIWorker {

    /**
     *
     * @param newStates
     * @return
     *          selected state to run
     */
    int presentStates(List<List<Optional<StateDelta>>> newStates);

    void presentActions(SimulationModel simulationModel);

    void stopSimulation();

    void init(SimulationModel simulationModel);
}
