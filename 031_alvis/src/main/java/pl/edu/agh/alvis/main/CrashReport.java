/*
 * Writes a zip report holding the editor's current model file and the console text. Constructing
 * the object does the whole job: it asks the user for a target, proposing a dated name in the home
 * directory, and calls generateReport only when the user approves. Errors while writing are
 * printed in red to the editor console instead of being thrown.
 */
package pl.edu.agh.alvis.main;

import com.mxgraph.util.mxResources;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.swing.JFileChooser;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

import org.codehaus.plexus.util.StringInputStream;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.editor.DefaultFileFilter;

/**
 * Saves the current model file and the console contents into a zip archive chosen by the user.
 */
public final class CrashReport {

    public CrashReport() {
        JFileChooser fc = new JFileChooser(System.getProperty("user.home"));
        Date d = new Date();
        DefaultFileFilter defaultFilter =  new DefaultFileFilter(".zip", mxResources.get("allSupportedFormats") + " (.zip)");
        fc.addChoosableFileFilter(defaultFilter);

        fc.setFileFilter(defaultFilter);
        // Date.toString gives text with spaces and colons, and that text becomes part of the
        // proposed file name.
        fc.setSelectedFile(new File("inez2Report" + "-" +  d.toString() + ".zip"));
        int rc = fc.showDialog(null, mxResources.get("saveCrashReport"));
        if (rc == JFileChooser.APPROVE_OPTION) {
            generateReport(fc.getSelectedFile());
        }
    }

    public void generateReport(File f) {
        BasicGraphEditor editor =AlvisManager.getAlvisGraphManager().getEditor();
        try {
            ZipFile zipfile = new ZipFile(f);
            ZipParameters zparams = new ZipParameters();
            zparams.setEncryptionMethod(8);
            zparams.setFileNameInZip(editor.getCurrentFile().getName());
            // In external stream mode addStream reads from the given stream and names the entry
            // from setFileNameInZip.
            zparams.setSourceExternalStream(true);
            InputStream is = new FileInputStream(editor.getCurrentFile());
            // The model file stream is closed even if adding it fails.
            try {
                zipfile.addStream(is, zparams);
            } finally {
                is.close();
            }

            is = new StringInputStream(editor.getConsole().getText());
            // The same parameters are reused with a new entry name, so the console text is stored
            // as console.txt with the same settings.
            zparams.setFileNameInZip("console.txt");
            zipfile.addStream(is, zparams);
            is.close();
        } catch (FileNotFoundException e) {
            // Failures are only logged; a failure while adding the model file skips the console
            // entry, because control jumps straight here.
            editor.getConsole().append(  e.getMessage(), Color.red);
        } catch (ZipException e) {
            editor.getConsole().append(  e.getMessage(), Color.red);
        } catch (IOException e) {
            editor.getConsole().append(  e.getMessage(), Color.red);
        }
    }
}
