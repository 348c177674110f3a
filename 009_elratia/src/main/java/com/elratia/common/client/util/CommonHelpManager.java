/*
 * Supplies help descriptors and topic map IDs for the common help system, and opens the help
 * navigator on a chosen view. Each showHelp method checks the parent window, resolves the help
 * file ID through getHelpInfo, and passes the HelpInfo, a view number and the default map ID to
 * HSHelpBroker. Only MAIN_HELP_FILE is accepted. Its HelpInfo is built from resource bundle text
 * on first use and then cached in a static field. The remaining CommonHelpMapID constants are not
 * read by this class; each names one topic by its key string.
 */
package com.elratia.common.client.util;

import com.elratia.common.core.util.HelpInfo;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Window;

public class CommonHelpManager {

    /**
     * Maps a help file ID to its descriptor; any other ID, such as 1 or -1, raises a
     * RuntimeException with a localized message instead of returning null.
     */
    public static HelpInfo getHelpInfo(int helpFileID) {
        switch (helpFileID) {
        case MAIN_HELP_FILE:
            return getMainHelpInfo();
        default:
            throw new RuntimeException(rbh.getMsg("invalid_help_file"));
        }
    }

    /**
     * Declared after getHelpInfo, but static fields are initialized when the class loads, so it is
     * ready before any static method here can run.
     */
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommonHelpManager.class.getName());
    /**
     * Cache for the main help descriptor; it stays null until getMainHelpInfo first runs, and it
     * is then reused for the life of the class.
     */
    private static HelpInfo mainHelpInfo = null;

    /**
     * A compile-time constant, which is why it can serve as a case label in getHelpInfo even
     * though it is declared later.
     */
    public static final int MAIN_HELP_FILE = 0;

    //
    // HS Common help system for Java
    //
    private static HelpInfo getMainHelpInfo() {
        // These texts are looked up on every call but only used while the cache is empty;
        // afterwards the object built on the first call is returned as it was first built.
        String helpPath = rbh.getText("JavaHelpPath");
        String helpFile = rbh.getText("JavaHelpFile");
        String title = rbh.getText("Title");
        String appl = "COMMON";
        if (mainHelpInfo == null) {
            mainHelpInfo = new HelpInfo(appl, helpFile, helpPath, title);
        }
        return mainHelpInfo;
    }

    // Map ID used by all the showHelpXXX methods below.
    public static final CommonHelpMapID DEFAULT_HELP_ID = new CommonHelpMapID("common_general");

    /**
     * Each topic constant wraps one key string with the common_ prefix in a CommonHelpMapID, so
     * callers refer to topics through these fields rather than raw strings.
     */
    public static final CommonHelpMapID ID_ABOUT = new CommonHelpMapID("common_about");
    public static final CommonHelpMapID ID_COMMAND_PROMPTER = new CommonHelpMapID("common_command_prompter");
    public static final CommonHelpMapID ID_MULTI_PARAMETER_ENTRY = new CommonHelpMapID("common_multi_parameter_entry");
    public static final CommonHelpMapID ID_ONDEMAND_REPORTING = new CommonHelpMapID("common_ondemand_reporting");

    public static final CommonHelpMapID ID_NETWORK_IDENTITY_DIALOG = new CommonHelpMapID("common_user_identity_dialog");
    public static final CommonHelpMapID ID_NETWORK_ID_MAP_PROPERTIES_DIALOG = new CommonHelpMapID(
            "common_user_identity__map_dialog");

    public static final CommonHelpMapID ID_OS400_IFS_FINDER = new CommonHelpMapID("common_os400_ifs_object_finder");
    public static final CommonHelpMapID ID_OS400_JOB_ATTRIBUTES = new CommonHelpMapID("common_os400_job_attributes");
    public static final CommonHelpMapID ID_OS400_JOBLOG_VIEWER = new CommonHelpMapID("common_os400_joblog_viewer");

    public static final CommonHelpMapID ID_OS400_LICENSE_ENTRY = new CommonHelpMapID("common_os400_license_entry");
    public static final CommonHelpMapID ID_OS400_SOFTCMD_LICENSE_ENTRY = new CommonHelpMapID(
            "common_os400_softcmd_license_entry");

    public static final CommonHelpMapID ID_OS400_MESSAGE_DETAILS = new CommonHelpMapID("common_os400_message_details");
    public static final CommonHelpMapID ID_OS400_MESSAGE_DESCRIPTION = new CommonHelpMapID(
            "common_os400_message_description");
    public static final CommonHelpMapID ID_OS400_MESSAGE_QUEUE_VIEWER = new CommonHelpMapID(
            "common_os400_message_queue_viewer");
    public static final CommonHelpMapID ID_OS400_OBJECT_FINDER = new CommonHelpMapID("common_os400_object_finder");
    public static final CommonHelpMapID ID_OS400_LIBRARY_FINDER = new CommonHelpMapID("common_os400_library_finder");

    public static final CommonHelpMapID ID_OS400_QHST_VIEWER = new CommonHelpMapID("common_os400_qhst_viewer");
    public static final CommonHelpMapID ID_OS400_SERVER_PROPERTIES = new CommonHelpMapID("common_os400_server_properties");
    public static final CommonHelpMapID ID_OS400_SYSTEM_STATUS = new CommonHelpMapID("common_os400_system_status");
    public static final CommonHelpMapID ID_OS400_WORK_ACTIVE_JOBS = new CommonHelpMapID("common_os400_work_active_jobs");
    public static final CommonHelpMapID ID_OS400_EDIT_LIBRARY_LIST = new CommonHelpMapID("common_os400_edit_library_list");

    public static final CommonHelpMapID ID_SCHEDULE_JOB_SETUP = new CommonHelpMapID("common_schedule_job_setup");
    public static final CommonHelpMapID ID_DATA_FILTER_MANAGER = new CommonHelpMapID("common_data_filter_manager");
    public static final CommonHelpMapID ID_LIST_FILTER = new CommonHelpMapID("common_list_filter_entry");

    public static final CommonHelpMapID ID_CONNECTION_PROPERTIES = new CommonHelpMapID("common_connection_properties");
    public static final CommonHelpMapID ID_CONNECTION_PROPERTIES_LIST = new CommonHelpMapID(
            "common_connection_properties_list");
    public static final CommonHelpMapID ID_LOGON_DIALOG = new CommonHelpMapID("common_logon_dialog");

    public static final CommonHelpMapID ID_SPOOLED_FILE_DISPLAY_PROPERTIES = new CommonHelpMapID(
            "common_spooled_file_display_properties");
    public static final CommonHelpMapID ID_SPOOL_FILE_LINE_DATA = new CommonHelpMapID("common_spool_file_line_data");
    public static final CommonHelpMapID ID_SPOOL_FILE_LIST = new CommonHelpMapID("common_spool_file_list");

    public static final CommonHelpMapID ID_CALENDAR_FINDER = new CommonHelpMapID("common_calendar_finder");
    public static final CommonHelpMapID ID_ALERT_FINDER = new CommonHelpMapID("common_alert_finder");
    public static final CommonHelpMapID ID_SYSTEM_FINDER = new CommonHelpMapID("common_system_finder");

    public static final CommonHelpMapID ID_RESERVED_VARIABLE_FINDER = new CommonHelpMapID("common_reserved_variable_finder");

    /*
     * Shows the search view of the help window for the given help file.
     * 
     * @param parent The parent window for the help window.
     */
    public static void showHelpSearch(Window parent, int helpFileID) {
        // A null parent is rejected with an explicit message before the help file ID is checked,
        // so the null check wins when both arguments are bad.
        if (parent == null) {
            throw new NullPointerException("Parent window may not be null.");
        }
        HelpInfo hi = getHelpInfo(helpFileID);
        // View number 2 selects the search view, where showHelpIndex passes 1 and showHelpTOC
        // passes 0; all three open at the general topic.
        HSHelpBroker.showHelpNavigator(parent, hi, 2, DEFAULT_HELP_ID.getMapID());
    }

    /*
     * Shows the index of the help window for the given help file.
     * 
     * @param parent The parent window for the help window.
     */
    public static void showHelpIndex(Window parent, int helpFileID) {
        if (parent == null) {
            throw new NullPointerException("Parent window may not be null.");
        }
        HelpInfo hi = getHelpInfo(helpFileID);
        // Same flow as showHelpSearch; only the view number differs.
        HSHelpBroker.showHelpNavigator(parent, hi, 1, DEFAULT_HELP_ID.getMapID());
    }

    /*
     * Shows the table of contents of the help window for the given help file.
     * 
     * @param parent The parent window for the help window.
     */
    public static void showHelpTOC(Window parent, int helpFileID) {
        if (parent == null) {
            throw new NullPointerException("Parent window may not be null.");
        }
        HelpInfo hi = getHelpInfo(helpFileID);
        // As in the other two methods, an unknown helpFileID fails inside getHelpInfo before the
        // broker is called.
        HSHelpBroker.showHelpNavigator(parent, hi, 0, DEFAULT_HELP_ID.getMapID());
    }

}
