package pl.edu.agh.alvis.editor.simulation.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.alvis.editor.action.SimulationActions.SimulationStartStopAction;
import pl.edu.agh.alvis.editor.simulation.communication.StdInOutConnection;
import pl.edu.agh.alvis.editor.simulation.model.DeltaType;
import pl.edu.agh.alvis.editor.simulation.model.SimulationModel;
import pl.edu.agh.alvis.editor.simulation.model.StateDelta;
import pl.edu.agh.alvis.editor.simulation.ui.ISimulationUIWorker;
import pl.edu.agh.alvis.main.AlvisEditor;
import pl.edu.agh.alvis.main.AlvisManager;

/**
 * A simulation run against a simulator process that answers a fixed model over standard input
 * and output: start, one action, a choice between two next states, and the end.
 */
public class SimulationTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File simulator;

    @Before
    public void setUp() throws Exception
    {
        // the editor, whose console shows the simulator's errors, needs a display (xvfb-run)
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        AlvisManager.getAlvisGraphManager().removeGraphAll();
        AlvisManager.getAlvisGraphManager().setEditor(new AlvisEditor());

        simulator = folder.newFile("model");
        Files.write(simulator.toPath(), Arrays.asList("#!/bin/sh",
                "echo 'A,B'; echo '--EOF--'; read x",
                "echo '0. [(X,1,[],(n=0)),(I,0,[],())]'; echo '--EOF--'; read x",
                "echo '1. exec(A.f)'; echo '2. start(B)'; echo '--EOF--'; read x",
                "[ \"$x\" = 1 ] && echo '0. [(X,2,[],(n=1)),(I,0,[],())]' && echo '1. [(F,0,[],(n=1)),(I,0,[],())]'",
                "echo '--EOF--'; read x",
                "echo '--EOF--'; read x"));
        simulator.setExecutable(true);
    }

    @Test
    public void stepsThroughTheSimulatorsStatesAndStopsWhenNoActionIsLeft() throws Exception
    {
        Worker worker = new Worker();
        Simulation simulation = new Simulation(worker, new StdInOutConnection(simulator.getAbsolutePath()));
        boolean[] ended = new boolean[1];
        simulation.setOnEnd(() -> ended[0] = true);

        simulation.startSimulation();
        assertEquals(Arrays.asList("A", "1", "Running", "", "n=0"), worker.model.getStates().get(0).getState());
        assertEquals(Arrays.asList("B", "0", "Init", "", "()"), worker.model.getStates().get(1).getState());
        assertEquals("1", worker.model.getActionsForNode("A").get(0).getActionNumber());
        assertEquals("Exec(f)", worker.model.getActionsForNode("A").get(0).toString());

        simulation.selectAction("A", "Exec(f)");
        assertEquals(2, worker.states.size());
        StateDelta chosen = worker.states.get(1).get(0).get();
        assertEquals("F", chosen.getDelta().get(DeltaType.Mode).getValue());
        assertTrue(worker.stopped);
        // the end is told on the event thread, where the toolbar's toggle is released
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(ended[0]);
    }

    @Test(timeout = 20000)
    public void actionsOfOneTypeKeepTheirOwnFunctions() throws Exception
    {
        File twoExecs = folder.newFile("twoExecs");
        Files.write(twoExecs.toPath(), Arrays.asList("#!/bin/sh",
                "echo 'A'; echo '--EOF--'; read x",
                "echo '0. [(X,1,[],())]'; echo '--EOF--'; read x",
                "echo '1. exec(A.f)'; echo '2. exec(A.g)'; echo '--EOF--'; read x",
                "[ \"$x\" = 1 ] && echo '0. [(X,2,[],())]' && echo '1. [(F,0,[],())]'",
                "echo '--EOF--'; read x",
                "echo '--EOF--'; read x"));
        twoExecs.setExecutable(true);
        Worker worker = new Worker();
        Simulation simulation = new Simulation(worker, new StdInOutConnection(twoExecs.getAbsolutePath()));

        simulation.startSimulation();
        // the first action is chosen by its own function and its own number goes to the simulator
        simulation.selectAction("A", "Exec(f)");
        assertEquals(2, worker.states.size());
        assertTrue(worker.stopped);
    }

    @Test(timeout = 20000)
    public void endsWhenTheSimulatorQuitsWithoutItsLastBlock() throws Exception
    {
        File quitting = folder.newFile("quitting");
        Files.write(quitting.toPath(), Arrays.asList("#!/bin/sh",
                "echo 'A'; echo '--EOF--'; read x",
                "echo '0. [(X,1,[],())]'; echo '--EOF--'; read x",
                "echo '1. exit(A)'; echo '--EOF--'; read x",
                "echo '0. [(X,2,[],())]'; echo '1. [(F,0,[],())]'; echo '--EOF--'; read x"));
        quitting.setExecutable(true);
        Worker worker = new Worker();
        Simulation simulation = new Simulation(worker, new StdInOutConnection(quitting.getAbsolutePath()));

        simulation.startSimulation();
        simulation.selectAction("A", "Exit()");
        assertTrue(worker.stopped);
    }

    @Test
    public void aSimulatorThatCannotStartIsReportedAndEndsTheRun() throws Exception
    {
        boolean[] ended = new boolean[1];
        AlvisManager.getAlvisGraphManager().getEditor().startSimulation(
                new File(folder.getRoot(), "missing").getAbsolutePath(), () -> ended[0] = true);
        assertTrue(ended[0]);
        assertTrue(AlvisManager.getAlvisGraphManager().getEditor().getConsole().getText()
                .contains("Simulation could not be started"));
    }

    @Test(timeout = 60000)
    public void aFailedBuildOfTheSimulatorReleasesTheToggle() throws Exception
    {
        // no model.hs beside the model, so ghc fails (or is not found at all)
        File model = folder.newFile("model.alvis");
        AlvisManager.getAlvisGraphManager().getEditor().setCurrentFile(model);
        SimulationStartStopAction toggle = new SimulationStartStopAction();
        toggle.putValue(Action.SELECTED_KEY, true);

        toggle.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Simulation"));
        while ((boolean) toggle.getValue(Action.SELECTED_KEY))
        {
            Thread.sleep(100);
        }
    }

    private static class Worker implements ISimulationUIWorker
    {
        SimulationModel model;
        List<List<Optional<StateDelta>>> states;
        boolean stopped;

        public int presentStates(List<List<Optional<StateDelta>>> newStates)
        {
            states = newStates;
            return 1;
        }

        public void presentActions(SimulationModel simulationModel)
        {
        }

        public void stopSimulation()
        {
            stopped = true;
        }

        public void init(SimulationModel simulationModel)
        {
            model = simulationModel;
        }
    }
}
