package pl.edu.agh.alvis.editor.action;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.editor.Console;
import pl.edu.agh.alvis.main.AlvisEditorPreferences;
import pl.edu.agh.alvis.main.AlvisManager;

/**
 * A custom action for compilation of current model.
 * 
 * Alvisc compiler is used for compilation.
 * During compilation current model is saved to temporary file.
 * Location of alvisc compiler can be set in {@link AlvisEditorPreferences}
 * In preferences there are also other Alvisc related preferences.
 * 
 */
public class CompileAction extends AbstractAction {

	protected String lastDir;
	protected Console console;
	AlvisManager manager = AlvisManager.getAlvisGraphManager();

	/**
	 * Saves the current model to a temporary file and runs the alvisc compiler on it,
	 * printing its output to the console.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		final BasicGraphEditor editor = AlvisManager.getAlvisGraphManager().getEditor();
		console = editor.getConsole();

		SaveAction sa = new SaveAction(false);

		File alvisTmpFile = null;
		try {
			// Every compile writes to a new temporary file, which is deleted only when the JVM
			// exits.
			alvisTmpFile = File.createTempFile(AlvisEditorPreferences.getPrefs().get("alvisc_tmp_file_base_name", "alvisTmpFile"), ".alvis");
			alvisTmpFile.deleteOnExit();
		} catch (IOException e2) {
			console.append(e2.toString(), Color.red);
		}
		console.append("\nSaving model to " + alvisTmpFile.getAbsolutePath() + '\n',
				Color.BLUE);

		try {
			sa.saveXml(alvisTmpFile.getAbsolutePath(), editor);
		} catch (FileNotFoundException | TransformerException
				| ParserConfigurationException e1) {
			console.append(e1.toString(), Color.red);
		}

		Preferences prefs = AlvisEditorPreferences.getPrefs();

		String compiler = "alvisc.sh";
		// Falls back to "alvisc.sh" when the alvisc_location preference is unset.
		compiler = prefs.get("alvisc_location", compiler);
		console.append("Using  " + compiler + " as compiler\n", Color.BLUE);

		File currentFile = editor.getCurrentFile();
		// A model never saved has no file to name the output after.
		if (currentFile == null) {
			console.append("Save the model before compiling it\n", Color.RED);
			return;
		}
		String cfn = currentFile.getName();
		// Only a trailing "alvis" is replaced. For example, "model.alvis" becomes "model.hs",
		// while "model.xml" stays unchanged.
		cfn = cfn.replaceFirst("alvis$", "hs");

		String currentDir = currentFile.getParent();
		String output = "";

		// The -o option is passed only when this preference is enabled. The output file is then
		// placed next to the currently edited file.
		if (prefs.getBoolean("alvisc_use_output_dir", false)) {
			output = currentDir + "/" + cfn + " ";

			console.append("Using  " + output
					+ " as output file\n", Color.BLUE);
			output = " -o " + output;

		}
		try {
			String command = compiler + " " + output + " "
					+ alvisTmpFile.getAbsolutePath();
			console.append("Executing: " + command + "\n", Color.MAGENTA);
			// The compiler and the paths are passed as separate arguments, so spaces in them stay
			// within their argument.
			String[] arguments = output.isEmpty() ? new String[] { compiler, alvisTmpFile.getAbsolutePath() }
					: new String[] { compiler, "-o", currentDir + "/" + cfn, alvisTmpFile.getAbsolutePath() };
			Process comp = Runtime.getRuntime().exec(arguments);
			System.out.println(comp.toString());

			InputStream is = comp.getInputStream();
			InputStream eis = comp.getErrorStream();
			// Standard output is collected on its own thread while the error stream is read here,
			// both until the compiler closes them, so the compiler cannot stall on a full pipe and
			// no late output is lost. The error stream is shown before standard output.
			ByteArrayOutputStream stdout = new ByteArrayOutputStream();
			Thread outputReader = new Thread(() -> {
				try {
					is.transferTo(stdout);
				} catch (IOException e2) {
					console.append(e2.toString(), Color.red);
				}
			}, "CompilerOutput");
			outputReader.start();
			int c;
			while ((c = eis.read()) != -1) {
				System.err.print((char) c);
				console.append(String.valueOf((char) c), Color.RED);
			}
			outputReader.join();
			for (byte b : stdout.toByteArray()) {
				System.out.print((char) (b & 0xFF));
				console.append(String.valueOf((char) (b & 0xFF)), Color.BLACK);
			}
			// Blocks the calling thread until the compiler process exits.
			comp.waitFor();
			console.append("\nConversion finished\n", Color.GREEN);
			is.close();
		} catch (IOException | InterruptedException e1) {
			console.append(e1.toString(), Color.red);
		}

		// Runs the compiler with "-a" in alvisc_output_dir, or in the user's home directory if
		// that is unset. start() returns without waiting for the process.
		if (prefs.getBoolean("alvisc_generate_module", false)) {
			List<String> args = new ArrayList<String>();
			args.add(compiler);
			args.add("-a");

			ProcessBuilder comp = new ProcessBuilder(args);
			comp.directory(new File(prefs.get("alvisc_output_dir",
					System.getProperty("user.home"))));
			try {
				comp.start();
			} catch (IOException e1) {
				console.append(e1.toString(), Color.red);
			}
			console.append("\nAlvis module generated\n", Color.GREEN);

		}

	}
}
