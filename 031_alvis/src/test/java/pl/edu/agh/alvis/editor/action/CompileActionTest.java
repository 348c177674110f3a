package pl.edu.agh.alvis.editor.action;

import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.prefs.Preferences;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.main.AlvisEditor;
import pl.edu.agh.alvis.main.AlvisEditorPreferences;
import pl.edu.agh.alvis.main.AlvisManager;

/**
 * Compiling the model with the compiler set in the preferences, as Compile does.
 */
public class CompileActionTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BasicGraphEditor editor;

    @Before
    public void newEditor()
    {
        // the editor's console and graph components need a display (xvfb-run)
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        AlvisManager.getAlvisGraphManager().removeGraphAll();
        editor = new AlvisEditor();
        AlvisManager.getAlvisGraphManager().setEditor(editor);
    }

    @Test(timeout = 30000)
    public void showsAllOfACompilersOutputThatComesLateAndFillsThePipe() throws Exception
    {
        File compiler = folder.newFile("alvisc.sh");
        Files.write(compiler.toPath(), Arrays.asList("#!/bin/sh", "sleep 1", "seq 15000", "echo 'model:3: error' >&2"));
        compiler.setExecutable(true);
        editor.setCurrentFile(folder.newFile("model.alvis"));
        Preferences prefs = AlvisEditorPreferences.getPrefs();
        String location = prefs.get(AlvisEditorPreferences.COMPILER_LOCATION, null);
        prefs.put(AlvisEditorPreferences.COMPILER_LOCATION, compiler.getAbsolutePath());
        try
        {
            new CompileAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Compile"));
        }
        finally
        {
            restore(prefs, AlvisEditorPreferences.COMPILER_LOCATION, location);
        }
        String text = editor.getConsole().getText();
        assertTrue(text.contains("\n15000\n"));
        assertTrue(text.contains("model:3: error"));
    }

    @Test(timeout = 30000)
    public void passesACompilerAndAnOutputFileInFoldersWithSpacesAsSingleArguments() throws Exception
    {
        File compiler = new File(folder.newFolder("my tools"), "alvisc.sh");
        Files.write(compiler.toPath(), Arrays.asList("#!/bin/sh", "printf '[%s]' \"$@\""));
        compiler.setExecutable(true);
        File models = folder.newFolder("my models");
        editor.setCurrentFile(new File(models, "model.alvis"));
        Preferences prefs = AlvisEditorPreferences.getPrefs();
        String location = prefs.get(AlvisEditorPreferences.COMPILER_LOCATION, null);
        String useOutputDir = prefs.get(AlvisEditorPreferences.USE_OUTPUT_DIR, null);
        prefs.put(AlvisEditorPreferences.COMPILER_LOCATION, compiler.getAbsolutePath());
        prefs.putBoolean(AlvisEditorPreferences.USE_OUTPUT_DIR, true);
        try
        {
            new CompileAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Compile"));
        }
        finally
        {
            restore(prefs, AlvisEditorPreferences.COMPILER_LOCATION, location);
            restore(prefs, AlvisEditorPreferences.USE_OUTPUT_DIR, useOutputDir);
        }
        assertTrue(editor.getConsole().getText().contains("[-o][" + models.getAbsolutePath() + "/model.hs][/"));
    }

    private static void restore(Preferences prefs, String key, String value)
    {
        if (value == null)
        {
            prefs.remove(key);
        }
        else
        {
            prefs.put(key, value);
        }
    }

    @Test
    public void aModelNeverSavedIsNotCompiledAndTheConsoleSaysWhy()
    {
        new CompileAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Compile"));
        assertTrue(editor.getConsole().getText().contains("Save the model before compiling it"));
    }
}
