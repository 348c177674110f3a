/*
 * Holds the key names of stored editor settings and lazily opens one user-level preferences node
 * that all callers share.
 */
package pl.edu.agh.alvis.main;

import java.util.prefs.Preferences;

/**
 * Prefernce keys and class to access
 * stored preferences.
 *
 */
public class AlvisEditorPreferences {

    /**
     * Keys for values stored in the node returned by getPrefs.
     */
    public static final String COMPILER_LOCATION = "alvisc_location";
    public static final String TMP_BASE_NAME = "alvisc_tmp_file_base_name";
    public static final String OUTPUT_DIR = "alvisc_output_dir";
    public static final String GENERATE_ALVIS_MODULE = "alvisc_generate_module";
    public static final String USE_OUTPUT_DIR = "alvisc_use_output_dir";
    public static final String REMEMBER_LAST_DIR = "alvisc_remember_last_dir";
    public static final String LAST_DIR = "alvisc_last_dir";

    private static Preferences prefs = null;

    /**
     * Provides access to Preferences
     * @return Preferences
     */
    public static Preferences getPrefs() {
        // The node is looked up on the first call and cached for later calls.
        if(prefs == null) {
            prefs = Preferences.userRoot().node("Inez2");
        }

        return prefs;
    }
}
