/*
 * Holds a toggle action that starts and stops a simulation. Switching it on first makes sure the
 * model has been saved. A background thread then compiles the Haskell file next to the model with
 * ghc and streams the compiler output to the editor console. On success it hands the built
 * executable to the editor on the event thread. A failure, or a run that ends by itself, switches
 * the toggle back off, and switching it off stops the running simulation.
 */
package pl.edu.agh.alvis.editor.action;

import com.mxgraph.util.mxEventSource;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.editor.Console;
import pl.edu.agh.alvis.editor.simulation.communication.SimpleConsoleReader;
import pl.edu.agh.alvis.main.AlvisManager;

public class SimulationActions extends mxEventSource
{

	@SuppressWarnings("serial")
	public static class SimulationStartStopAction extends AbstractAction
	{
		public SimulationStartStopAction()
		{
			super();

			// The toggle starts off; actionPerformed unboxes this value, so it must always hold a
			// Boolean.
			putValue(SELECTED_KEY, false);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			boolean selected = (boolean) getValue(SELECTED_KEY);
			BasicGraphEditor editor = AlvisManager.getAlvisGraphManager().getEditor();

			// selected is the toggle's new state: true compiles and runs, false stops.
			if (selected) {
				if(editor.getCurrentFile() == null || !editor.getCurrentFile().exists()) {
					SaveAction save = new SaveAction(true);
					// Forces the save dialog; SaveAction never reads the event, so a placeholder
					// event is enough.
					save.actionPerformed(new ActionEvent(new Object(), 1, "1"));
				}
				// Nothing to simulate if the model was not saved
				if (editor.getCurrentFile() == null) {
					putValue(SELECTED_KEY, false);
					return;
				}
				/* ghc builds the simulator on a separate thread so that the GUI won't freeze */
				new Thread(() -> {
                    // For dir/model.alvis the trailing alvis is replaced, giving hsFile
                    // dir/model.hs and execFile dir/model, which is what the simulation runs. The
                    // pattern is anchored at the end, so a name not ending in alvis is used
                    // unchanged.
                    File alvisModel = editor.getCurrentFile();
                    String hsFile = alvisModel.getName();
                    hsFile = hsFile.replaceFirst("alvis$", "hs");
                    String currentDir = alvisModel.getParent();
                    String execFile = currentDir + File.separator + hsFile.replaceFirst("\\.hs$", "");
                    hsFile = currentDir + File.separator + hsFile;

                    /* Getting the console */
                    Console console = editor.getConsole();
                    /* Compiling the file */
                    console.append("Compiling: " + hsFile, Color.BLUE);
    
                    String[] commands =
                            {"ghc", hsFile};
                    try {


                        console.append("GHC compilation command command: " +
                                Arrays.asList(commands).stream().reduce("", String::concat), Color.BLUE);
                        ProcessBuilder builder = new ProcessBuilder(commands);
                        Process comp = builder.start();
                        /* Printing some stuff in the editor */
                        SimpleConsoleReader error = new SimpleConsoleReader(
                                new BufferedReader(new InputStreamReader(comp.getErrorStream())), console, Color.RED);
                        SimpleConsoleReader out = new SimpleConsoleReader(
                                new BufferedReader(new InputStreamReader(comp.getInputStream())), console, Color.BLUE);
                        // Both pipes are drained on their own threads while waitFor blocks, so ghc
                        // cannot stall on a full output buffer.
                        new Thread(error, "CompilerError").start();
                        new Thread(out, "CompilerSTDOUT").start();

                        // The simulation starts only after ghc ends successfully.
                        int exitCode = comp.waitFor();
                        error.close();
                        out.close();
                        if (exitCode != 0) {
                            console.append("Compilation failed with exit code " + exitCode + "\n", Color.RED);
                            // Changing SELECTED_KEY updates bound Swing components, so the reset
                            // from this worker thread is posted to the event thread.
                            SwingUtilities.invokeLater(() -> putValue(SELECTED_KEY, false));
                            return;
                        }
                        /* Run simulation on the event thread, where its steps run too; a run that
                           ends by itself releases the toggle */
                        SwingUtilities.invokeLater(
                                () -> editor.startSimulation(execFile, () -> putValue(SELECTED_KEY, false)));
                    } catch (IOException | InterruptedException e1) {
                        // Failures here are reported in the editor console and the toggle is reset.
                        e1.printStackTrace();
                        console.append("Simulation could not be prepared: " + e1.getMessage() + "\n", Color.RED);
                        SwingUtilities.invokeLater(() -> putValue(SELECTED_KEY, false));
                    }
                }, "SimulationInitializingThread").start();
			} else {
				editor.getSimulation().stopSimulation();
			}
		}
	}
}
