/*
 * Supplies the default text for a product upload and install wizard: its panels, search dialogs,
 * log viewer, popup menu and navigation buttons, stored as key/value pairs that are looked up by
 * key. The single static table is the only state. getContents hands that table to
 * ListResourceBundle, which reads it into its own lookup map the first time a key is requested,
 * and serves every later lookup from that map. Keys begin with the name of the screen element that
 * uses them, and lookups match the whole key exactly, including case, hyphens and underscores.
 * Many values carry numbered placeholders such as {0} to {3} that the caller fills in, and each
 * _Mnemonic entry holds one letter for its button.
 */
package com.elratia.prodmaint.pmwizard.client;

import java.util.ListResourceBundle;

/**
 * This is the base bundle for the name com.elratia.prodmaint.pmwizard.client.ClientResources.
 * ResourceBundle.getBundle prefers a locale-specific subclass named with a locale suffix, such as
 * ClientResources_de, when one exists. Keys that the subclass lacks fall back to this class. A key
 * missing here as well makes getString throw MissingResourceException. getBundle creates the class
 * by reflection, so it needs the implicit public no-argument constructor it has now.
 */
public class ClientResources extends ListResourceBundle
{
    /**
     * Each row is a pair of key then value. Row order does not matter for lookup, with one
     * exception: when a key appears more than once, the later row overwrites the earlier one in
     * the base class's map. WizardMainFrame_text_Error_Title occurs twice, so a change to it takes
     * effect only in its later row. A null key or value makes the base class throw
     * NullPointerException on the first lookup. The array is created as String[][], so storing a
     * non-String value into it would throw ArrayStoreException. When a value is run through
     * java.text.MessageFormat, '' yields one apostrophe, and a lone apostrophe starts quoted text
     * that is not substituted. Placeholders are filled by index rather than by position in the
     * text: WorkingWizardPanel_msg_transfer_file with arguments ("a.savf", 3, 5) gives "Uploading
     * file:  3 of 5   (a.savf)".
     */
    private static final Object[][] contents = new String[][] {
    	{"ConfirmationWizardPanel_text_Error_1", "Unable to determine Product Name"}, // Error
    	{"ConfirmationWizardPanel_text_Error_2", "Unable to determine Product Relmod"}, // Error
        {"ConfirmationWizardPanel_text_1", "File Name:  "},
        {"ConfirmationWizardPanel_text_2", "Product Name:  "},
        {"ConfirmationWizardPanel_text_3", "Product RelMod:  "},
        {"ConfirmationWizardPanel_text_4", "IBM i:  "},
        {"ConfirmationWizardPanel_text_5", "FTP Port Number:  "},
        {"ConfirmationWizardPanel_text_6", "User Profile:  "},
        {"ConfirmationWizardPanel_text_7", "Password:  "},
        {"ConfirmationWizardPanel_text_8", "Product:  "},
		{"ConfirmationWizardPanel_text_aspgrp", "ASP Group:  "},
        {"ConfirmationWizardPanel_text_Install_Label", "Confirm Installation Information"},
        {"ConfirmationWizardPanel_text_Install", "Click the Start button to start the upload process."},
        {"ConfirmationWizardPanel_text_Convert_Label", "Confirm Upgrade Information"},
        {"ConfirmationWizardPanel_text_Convert", "Click the Start button to start the upload process."},
        {"ConfirmationWizardPanel_text_Update_Label", "Confirm Update Information"},
        {"ConfirmationWizardPanel_text_Update", "Click the Start button to start the upload process and begin updating the product."},
        {"ConfirmationWizardPanel_text_I5_Label", "Confirm Information"},
        {"ConfirmationWizardPanel_text_I5", "Click the Start button to start the upload process and begin updating, installing, or converting the product."},
        {"ConfirmationWizardPanel_text_I5UP", "Click the Start button to start the Transfer process."},
        {"ConfirmationWizardPanel_text_xfr_only", "Transfer install objects only."},
        {"ConfirmationWizardPanel_msg_rmv_after", "Remove update objects after processing."},
        {"ConfirmationWizardPanel_msg_leave_after", "Keep update objects after processing."},
        {"ConfirmationWizardPanel_text_installer_lib", "Installer upload library: "},
        {"ConfirmationWizardPanel_text_installer_directory", "Installer upload IFS Directory: "},


        { "ConnectionInfoWizardPanel_text_1", "IBM i Name or Connection Address:" },
		{ "ConnectionInfoWizardPanel_text_2", "FTP Port:" },
		{ "ConnectionInfoWizardPanel_text_21", "Default Port is 21" },
        { "ConnectionInfoWizardPanel_text_4", "FTPS Port:" },
        { "ConnectionInfoWizardPanel_text_Header", "Choose a Destination IBM i" },
        { "ConnectionInfoWizardPanel_text_Text", "Select a destination IBM i from the list or enter the address or system alias.  The FTP server must be started on the destination IBM i on the selected port." },

        { "AspGroupWizardPanel_text_aspgroup", "ASP Group to Update/Install" },
        { "AspGroupWizardPanel_text_aspgroup-xfer", "ASP Group to store transferred objects" },
        { "AspGroupWizardPanel_text_Header", "Specify ASP Group" },
        { "AspGroupWizardPanel_text_Header-xfer", "Specify ASP Group" },
        { "AspGroupWizardPanel_text_ask-asp", "Use default value of *SYSBAS" },
        { "AspGroupWizardPanel_text_ask-asp-xfer", "Transfer IFS objects into *SYSBAS" },
        { "AspGroupWizardPanel_text_Text", "By default, our products install into *SYSBAS. You can choose to install or update a product into an Independent ASP (IASP)." },
        { "AspGroupWizardPanel_text_select", "Select 'Use default value of *SYSBAS' to update or install your product into *SYSBAS." },
        { "AspGroupWizardPanel_text_Text-xfer",
        	"By default, our products install into *SYSBAS. You can choose to install or update a product into an Independent ASP (IASP) by transferring the IFS objects into a specific ASP Group." },
        { "AspGroupWizardPanel_text_select-xfer",
        	"Select 'Transfer IFS objects into *SYSBAS' to update or install your product into *SYSBAS." },
        { "AspGroupWizardPanel_text_asp-more", "To update or install a product into a specific ASP Group, select or type the ASP Group name." },
        { "AspGroupWizardPanel_text_asp-more-xfer",
        	"To transfer the IFS objects into a specific ASP Group, select or type the ASP Group name." },

        { "IAgentInstallParmsWizardPanel1_text_header", "Enter your choices:  -- Install Panel 1 --" },
        { "IAgentInstallParmsWizardPanel1_msg_msg1",
        	"By default, either your installed product will be updated (and the save file library, {0}, removed), "
        	+ "or the installer will be set up on the specified system, all automatically." },
        { "IAgentInstallParmsWizardPanel1_text_precheck-more",
        		"Do you only want to check whether your Install or Update can be executed with your selected options?" },
        { "IAgentInstallParmsWizardPanel1_text_ask-precheck", "Pre-check only?" },
        { "IAgentInstallParmsWizardPanel1_text_type-more", "Is this a new Install or an Update of an existing Agent? " },

        { "IAgentInstallParmsWizardPanel2_text_header", "Enter your choices:  -- Install Panel 2 --" },

        { "IAgentInstallParmsWizardPanel2_text_asp-text",
				"By default, our products install into *SYSBAS. "
				+ "You can choose to install or update a product into an Independent ASP (IASP). "
				+ "Specify 'Use the default value of *SYSBASE  to install or update into *SYSBASE"},
        { "IAgentInstallParmsWizardPanel2_text_install_location", "Install Location:" },
        { "IAgentInstallParmsWizardPanel2_text_asp-more", "To install the product into an ASP Group, you may specify the options below." },
        { "IAgentInstallParmsWizardPanel2_text_aspgrp", "ASP Group" },
        { "IAgentInstallParmsWizardPanel2_text_aspdev", "ASP Device" },
        { "IAgentInstallParmsWizardPanel2_text_dataBase", "Database Name:" },
        { "IAgentInstallParmsWizardPanel2_text_prodlib", "Automate Schedule Product Library Name:" },
        { "IAgentInstallParmsWizardPanel2_text_syslib", "Automate Schedule System Library Name:" },
        { "IAgentInstallParmsWizardPanel2_text_sbsd", "Automate Schedule Subsystem Name:" },

        { "IAgentInstallParmsWizardPanel_text_ifspath-xfer", "ASP Group to store transferred objects" },
        { "IAgentInstallParmsWizardPanel_text_select", "Select 'Use default value of *SYSBAS' to update or install your product into *SYSBAS." },

        { "IAgentInstallParmsWizardPanel3_text_header", "Enter your choices: -- Install Panel 3 --" },
        { "IAgentInstallParmsWizardPanel3_text_skysrv", "Automate Schedule Server Name or IP Address:" },
        { "IAgentInstallParmsWizardPanel3_text_skysrvport", "Server Listen Port:" },
        { "IAgentInstallParmsWizardPanel3_text_agentport", "Agent Listen Port:" },
        { "IAgentInstallParmsWizardPanel3_text_ifspath", "IFS Install Path:" },


        { "SaveFileLibraryWizardPanel_text_savefilelib", "Save file library:" },
        { "SaveFileLibraryWizardPanel_text_savefileonly", "Transfer install objects only" },

        { "SaveFileLibraryWizardPanel_text_removecdrlib", "Keep update objects after processing" },
        { "SaveFileLibraryWizardPanel_text_default", "Default is SKYINSTALL" },
        { "SaveFileLibraryWizardPanel_text_Header", "Processing Options" },
        { "SaveFileLibraryWizardPanel_msg_Text",
                    "By default, either your installed product will be updated (and the save file library, {0}, removed), "
                    + "or the installer will be set up on the specified system, all automatically." },
        { "SaveFileLibraryWizardPanel_text_Texta",
                    "Select 'Transfer install objects only' to skip the automatic processing and simply transfer the objects, "
                    + "so you can use them at a later time." },
        { "SaveFileLibraryWizardPanel_msg_save-file-help",
                    "If necessary for your environment, you can specify a different Save file library for the objects." },

        { "KeepCDRLIBWizardPanel_text_removecdrlib", "Keep update objects after processing" },
        { "KeepCDRLIBWizardPanel_text_Header", "Post-Processing Options" },
        { "KeepCDRLIBWizardPanel_msg_Text",
                    "By default the save file library, {0}, and update libraries will be removed after a successful update." },
        { "KeepCDRLIBWizardPanel_text_keep-text",
                    "Select 'Keep update objects after processing' to keep update objects after the product is updated, so you may update another installed instance or product." },


        { "GuiInfoWizardPanel_text_1", "GUI:" },
        { "GuiInfoWizardPanel_text_Header1", "Select the Products to Install" },
        { "GuiInfoWizardPanel_text_Text", "The products selected will be installed on this PC during the file transfer process." },
        { "GuiInfoWizardPanel_text_Desktop", "Create Desktop Shortcut" },

        { "FileInfoWizardPanel_text_1" ,"Product File:" },
        { "FileInfoWizardPanel_text_Header", "Select ElraTia Product File" },
        { "FileInfoWizardPanel_text_Text", "The product file should have been downloaded from the ElraTia Web site or "
                                                                    + "provided by a ElraTia support representative." },
        { "FileInfoWizardPanel_text_Filter_Text" ,"ElraTia Product File" },
        { "FileInfoWizardPanel_text_Finder_Button", "Select" },
        { "FileInfoWizardPanel_text_Finder_Title", "Select ElraTia Product File" },
        { "FileInfoWizardPanel_text_Error_Title", "Select Product File" },

        { "FinishedWizardPanel_msg_SYSINFO_Complete", "The file has been uploaded and finished installing. \n \n"
        													+ "To display your system information, enter the following command on the server: DSPSYSINF/DSPSYSINF \n \n"
        													+ "Click the View Logs button to view the job log and confirm that the install completed without errors." },
        { "FinishedWizardPanel_text_SYSINFO_Complete_Label", "Installation Complete" },

        { "FinishedWizardPanel_text_Install_Complete_Label", "Installation Upload Complete" },
        { "FinishedWizardPanel_text_File-xfr-Complete-Label", "Transfer Objects Complete" },
        { "FinishedWizardPanel_msg_Install_Complete_Label2", "Click Restart Wizard to restart the wizard. Click Finish to exit the wizard." },
        { "FinishedWizardPanel_text_Special_Install_Complete_Label", "Installation Complete" },
        { "FinishedWizardPanel_msg_cleanup_Error", "Library pre-cleanup ended with an error." },
        { "FinishedWizardPanel_msg_clean_error_label", "Unable to clear RBTCDRLIB.  Use the following System i Command:\n"
                                + "WRKOBJLCK QSYS/RBTCDRLIB *LIB\nto see who has RBTCDRLIB locked.\nOnce the locks are cleared, restart the Wizard." },

        { "FinishedWizardPanel_text_Install_Error_Label", "Installation Upload Failed" },
        { "FinishedWizardPanel_text_Special_Install_Error_Label", "Installation Failed" },

        { "FinishedWizardPanel_text_Update_Complete_Label", "Update Complete" },
        { "FinishedWizardPanel_text_Update_bad_Complete_Label", "Update Failed" },
        { "FinishedWizardPanel_text_Update_Error_Label", "Update Failed" },

        { "FinishedWizardPanel_text_Convert_Complete_Label", "Upgrade Upload Complete" },
        { "FinishedWizardPanel_text_Convert_Error_Label", "Upgrade Upload Failed" },
        { "FinishedWizardPanel_text_I5_Error_Label", "Install, Update, or Upgrade Upload Failed" },


        { "FinishedWizardPanel_msg_XFER_Complete_restored",
        		"The objects have been uploaded to {0}. \n \n"
        		+ "To use {0}:\n\n"
        		+ "RBTCDRLIB/HLPCDMENU DEV(*SAVF) SAVFLIB({0})" },

        { "FinishedWizardPanel_msg_XFER_Complete",
        			"The objects have been uploaded to library ''{0}'' and directory ''{1}''. \n\n"
        			+ "To install an IBM i Agent, use the {0}/SKYINST command:\n"
        			+ "NOTE: Prompt the SKYINST command for advanced installation options.\n\n"
        			+ "===> {0}/SKYINST PRECHKONLY(*YES) SKYSRV(your_automate_schedule_server)\n\n"
        			+ "===> {0}/SKYINST PRECHKONLY(*NO) SKYSRV(your_automate_schedule_server)\n\n"
        			+ "To update an IBM i Agent, use the {0}/SKYUPDATE command:\n"
        			+ "NOTE: Prompt the SKYUPDATE command for advanced update options.\n\n"
        			+ "===> {0}/SKYUPDATE PRECHKONLY(*YES)\n\n"
        			+ "===> {0}/SKYUPDATE PRECHKONLY(*NO)" },

        { "FinishedWizardPanel_msg_Install_Complete",
                            "The file has been uploaded. \n \n"
                            + "To complete the installation, do the following on the server: \n"
                            + "Display the Install menu by entering the following command:  RBTCDRLIB/HLPCDMENU DEV(*SAVF) SAVFLIB({0}).  Select option 1 to Install a new ElraTia product.  "
                            + "Enter a 1 in front of the downloaded product to display the installation instructions. Enter a 2 to start the install." },
        { "FinishedWizardPanel_msg_Special_Install_Complete",
                            "The file has been uploaded and finished installing. \n \n"
                            + "Click the View Logs button to view the job log and confirm that the install completed without errors." },
        { "FinishedWizardPanel_msg_Special_Install_Error",
                            "An error has occurred while installing. \n \n"
                            + "Click the View Logs button to view the job log to determine the cause of the error." },
        { "FinishedWizardPanel_text_Install_Error1",
                            "The file could not be uploaded. \n \n"
                            + "Click the View Logs button to view the FTP Transfer Log."},
        { "FinishedWizardPanel_text_Install_Error2",
                            "The pre-installation process failed to complete. \n \n"
                            + "Click the View Logs button to view the install job log." },

        { "FinishedWizardPanel_text_Update_Complete",
                            "The file has been uploaded and finished processing. \n \n"
                            + "Click the View Logs button to view the job log and confirm that the update completed without errors." },
        { "FinishedWizardPanel_msg_Update_bad_Complete",
                            "The file has been uploaded but the update failed. \n \n"
                            + "Click the View Logs button to view the job log to figure out the errors.\n"
                            + "To complete the update, do the following on the server: \n"
                            + "Display the Update menu by entering the following command: RBTCDRLIB/HLPCDMENU DEV(*SAVF) SAVFLIB({0}). "
                            + "Select option 2 to Update a ElraTia product.\n" },
        { "FinishedWizardPanel_msg_read-timed-out",
        					"The file has been uploaded but the update timed out. \n \n"
        					+ "To complete the update, do the following on the server: \n"
        					+ "Display the Update menu by entering the following command: RBTCDRLIB/HLPCDMENU DEV(*SAVF) SAVFLIB({0}). "
        					+ "Select option 2 to Update a ElraTia product.\n" },
        { "FinishedWizardPanel_text_Update_Error1",
                            "The file could not be uploaded and the product could not be updated. \n \n"
                            + "Click the View Logs button to view the update job log."},
        { "FinishedWizardPanel_text_Update_Error2",
                            "The update process failed to complete. \n \n"
                            + "Click the View Logs button to view the update job log."},

        { "FinishedWizardPanel_msg_Convert_Complete",
                            "The file has been uploaded. \n \n"
                            + "To complete the upgrade, do the following on the server: \n"
                            + "Display the Convert menu by entering the following command:  RBTCDRLIB/HLPCDMENU DEV(*SAVF) SAVFLIB({0}). "
                            + "Follow the conversion instructions by entering option 4 and entering the conversion code." },
        { "FinishedWizardPanel_text_Convert_Error1",
                            "The file could not be uploaded. \n \n"
                            + "Click the View Logs button to view the FTP Transfer Log."},
        { "FinishedWizardPanel_text_Convert_Error2",
                            "The pre-conversion process failed to complete. \n \n"
                            + "Click the View Logs button to view the job log."},

        { "FinishedWizardPanel_text_I5_Error1",
                            "The file could not be uploaded. \n \n"
                            + "Click the View Logs button to view the FTP Transfer Log."},
        { "FinishedWizardPanel_text_I5_Error2",
                            "The install, update or conversion process failed to complete. \n \n"
                            + "Click the View Logs button to view the job log."},
        { "FinishedWizardPanel_text_I5_Error7",
                            "The file could not be uploaded. \n \n"
                            + "Click the View Logs button to view the FTP Transfer Log."},
        { "FinishedWizardPanel_text_Logs_Button", "View Logs" },
        { "FinishedWizardPanel_text_Error_Title", "Automate Schedule IBM i Agent Upload Wizard" },

		{ "FinishedWizardPanel_msg_Install_Complete_Netcheck",
	                    "The restore of the NETCHECK library is complete. \n \n"
                        + "You can now do the following command to run the \n"
                        + "Robot/NETWORK pre-checker. Type NETCHECK/RBNPRECHK then press F4.  "
                        + "Enter *NEW if this system does not have Robot/NETWORK on it, "
                        + "or enter *UPGRADE if you wish to convert your existing Robot/NETWORK library. Enter *YES or *NO to indicate if this system is your Host." },

        { "FinishedWizardPanel_text_Alternate_Install_Complete_Label", "Installation Complete" },
        { "FinishedWizardPanel_text_Alternate_Install_Error_Label", "Installation Failed" },
        { "FinishedWizardPanel_msg_Alternate_Install_Complete",
        					"The file has been uploaded and finished installing. \n \n"
                            + "Click the View Logs button to view the job log and confirm that the install completed without errors. {0}" },
        { "FinishedWizardPanel_msg_Alternate_Install_Error",
                            "An error has occurred while installing. \n \n"
                            + "Click the View Logs button to view the job log to determine the cause of the error. {0}" },

        { "FinishedWizardPanel_text_Install_Complete_Netcheck_Label", "Pre-checker upload Complete" },
        { "FinishedWizardPanel_msg_Install_Error_Netcheck",
		                    "An error has occurred while installing. \n \n"
                            + "Click the View Logs button to view the job log to determine the cause of the error." },

        { "FinishedWizardPanel_text_Install_Error_Netcheck_Label", "Pre-checker upload Failed" },


        { "FinishedWizardPanel_text_Install_GUIs_found", "Install GUI's found for solution." },
        { "FinishedWizardPanel_msg_update_failed_aspGroup", "Attempt to update ASP Group {0} failed to complete." },
        { "FinishedWizardPanel_msg_updated_aspGroup", "ASP Group {0} updated." },
        { "FinishedWizardPanel_msg_update_attempted_aspGroup", "Update ASP Group {0} requires user action." },
        { "WizardPanelManager_text_Install_GUIs_now", "Silently installing GUI's now." },

        { "FinderDialog_text_Title", "Enter Search Text" },
        { "FinderDialog_text_find_text", "Enter a String to Find:" },
        { "FinderDialog_text_ignore-case", "Ignore case" },
        { "FinderDialog_text_Close_Button", "Find" },
        { "FinderDialog_text_Close_Button_Mnemonic", "F" },
        { "FinderDialog_text_Cancel_Button", "Cancel" },
        { "FinderDialog_text_Cancel_Button_Mnemonic", "C" },

        { "InstallLogViewer_text_Title", "Automate Schedule IBM i Agent Upload Wizard" },
        { "InstallLogViewer_text_Close_Button", "Close" },
        { "InstallLogViewer_text_Close_Button_Mnemonic", "C" },
        { "InstallLogViewer_text_No_Log", "No text is available at this time." },
        { "InstallLogViewer_text_FTP_Log_Tab", "FTP Transfer Log" },
        { "InstallLogViewer_text_Job_Log_Tab", "Job Log" },
        { "InstallLogViewer_text_ignore-case", "Ignore case" },

        { "InstallLogViewer_msg_found_of", "Showing {0} {1} of {2}. {3}" },
        { "InstallLogViewer_text_find-next-help", "Use CTL-N to find next, CTL-P to find previous, or CTL-F for a new word." },
        { "InstallLogViewer_msg_not-found", "String {0} was not found. {1}" },
        { "InstallLogViewer_msg_searching", "Searching for string {0}." },
        { "InstallLogViewer_msg_searching-found", "Searching for string {0}, found {1}." },
        { "InstallLogViewer_text_find-help", "Use CTL-F to find a string." },
        { "InstallLogViewer_text_find_text", "Enter a String to Find:" },
        { "InstallLogViewer_text_find_text_title", "Enter Search Text" },

        { "StringFinderAdapter_text_ignore-case", "Ignore case" },
        { "StringFinderAdapter_msg_found_of", "Showing \"{0}\" {1} of {2}. {3}" },
        { "StringFinderAdapter_text_find-next-help", "Use CTL-N to find next, CTL-P to find previous, or CTL-F for a new word." },
        { "StringFinderAdapter_msg_not-found", "String \"{0}\" was not found. {1}" },
        { "StringFinderAdapter_msg_searching", "Searching for string \"{0}\"." },
        { "StringFinderAdapter_msg_searching-found", "Searching for string \"{0}\", found {1}." },
        { "StringFinderAdapter_text_find-help", "Use CTL-F to find a string." },
        { "StringFinderAdapter_text_find_text", "Enter a String to Find:" },
        { "StringFinderAdapter_text_find_text_title", "Enter Search Text" },

        { "TextPopupMenu_text_Select", "Select All" },
        { "TextPopupMenu_text_Copy", "Copy to Clipboard" },
        { "TextPopupMenu_msg_Copy_Error", "Unable to copy the text to the clipboard." },
        { "TextPopupMenu_text_Error_Title", "Copy" },

        { "WizardMainFrame_text_Error_Title", "Automate Schedule IBM i Agent Upload Wizard" },
        { "WizardMainFrame_msg_Copy_Error", "Error Copying Text to Clipboard" },
        { "UserInfoWizardPanel_text_1", "User Profile:" },
        { "UserInfoWizardPanel_text_2", "Password:" },
        { "UserInfoWizardPanel_text_Header", "Choose Login Information" },
        { "UserInfoWizardPanel_text_Text", "Enter the User Profile and Password to be used for both the file transfer and "
                                                + "product maintenance on the IBM i.\n \n"
                                                + "The User Profile must have the necessary authorities to restore and copy objects on the IBM i "
                                                + "in addition to maintaining ElraTia products." },
		{"WizardApplication_text_Appname", "Automate Schedule IBM i Agent Upload Wizard" },
        { "WizardApplication_text_Title", "Automate Schedule IBM i Agent Upload Wizard" },
        { "WizardApplication_text_error_creating_application_user_home_directory", "Unable to create the application folder in the user home directory." },
        { "WizardMainFrame_text_Next_Button", "Next >" },
        { "WizardMainFrame_text_Next_Button_Mnemonic", "N" },
        { "WizardMainFrame_text_Back_Button", "< Back" },
        { "WizardMainFrame_text_Back_Button_Mnemonic", "B" },
        { "WizardMainFrame_text_Cancel_Button", "Cancel" },
        { "WizardMainFrame_text_Cancel_Button_Mnemonic", "C" },
        { "WizardMainFrame_text_Finish_Button", "Finish" },
        { "WizardMainFrame_text_Finish_Button_Mnemonic", "F" },
        { "WizardMainFrame_text_Restart_Button", "Restart Wizard" },
        { "WizardMainFrame_text_Restart_Button_Mnemonic", "R" },
        { "WizardMainFrame_text_Start_Button", "Start" },
        { "WizardMainFrame_text_Start_Button_Mnemonic", "S" },
        { "WizardMainFrame_text_Error_Title", "Automate Schedule IBM i Agent Upload Wizard" },
        { "WizardPanelManager_text_Error_Title", "Automate Schedule IBM i Agent Upload Wizard" },
        { "WorkingWizardPanel_text_header", "Processing..." },
        { "WorkingWizardPanel_text_Install_Label", "Installation Upload in Progress" },
        { "WorkingWizardPanel_text_Update_Label", "Update in Progress" },
        { "WorkingWizardPanel_text_Convert_Label", "Upgrade Upload in Progress" },
        { "WorkingWizardPanel_text_I5_Label", "Update, Installation or Upgrade Upload in Progress" },
        { "WorkingWizardPanel_text_Install_Text", "Please be patient while the file is being uploaded." },
        { "WorkingWizardPanel_text_Update_Text", "Please be patient while the file is being uploaded and the product is updated." },
        { "WorkingWizardPanel_text_Convert_Text", "Please be patient while the file is being uploaded." },
        { "WorkingWizardPanel_text_I5_Text", "Please be patient while the file is being uploaded." },
        { "WorkingWizardPanel_msg_transfer_file_loading", "Uploading file:  initializing..." },
        { "WorkingWizardPanel_msg_downloading_loading", "Downloading file:  initializing..." },
        { "WorkingWizardPanel_msg_transfer_file", "Uploading file:  {1} of {2}   ({0})" },
        { "WorkingWizardPanel_msg_downloading", "Downloading file:  {1} of {2}   ({0})" },
        { "WorkingWizardPanel_msg_restarting", "Restarting..." },
        { "WorkingWizardPanel_msg_tfr_restart", " " },
        { "WorkingWizardPanel_msg_transfer_bytes", "Bytes transferred:  {0} of {1}" },
        { "WorkingWizardPanel_msg_transfer_bytes_loading", "Bytes transferred:  initializing..." },
        { "WorkingWizardPanel_text_server_processing1", "Please wait for the Server processing to complete." },
        { "WorkingWizardPanel_text_server_processing2", "This may take a few minutes." },
        { "WorkingWizardPanel_msg_system", "IBM i:  {0}"},
        { "WorkingWizardPanel_msg_asp_grp", "ASP Group: {0}"},
    };

	/**
	 * ListResourceBundle calls this method when the first key is looked up on a bundle instance,
	 * and again only if its map has not been built yet. Any lookup goes through the table it
	 * returns.
	 */
	@Override
	protected Object[][] getContents()
	{
		// The shared static array is returned as it is, not as a copy. The base class copies its
		// pairs into a map once, so changes made to the array after that first lookup are not seen
		// by a bundle that has already loaded.
		return contents;
	}

}
