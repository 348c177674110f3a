/*
 * Supplies fixed English message texts as a list-based resource bundle. Each key is a class-name
 * prefix, then msg or text, then a short identifier. Some values are MessageFormat patterns with a
 * {0} placeholder that the caller fills in, and several contain embedded line breaks so they show
 * as multi-line dialog text.
 */
package com.elratia.prodmaint.pmwizard.access;

import java.util.ListResourceBundle;

public class AccessResources extends ListResourceBundle {

   /**
    * ResourceBundle.getBundle creates this class through its public no-argument constructor, so
    * the constructor must stay public and take no arguments.
    */
   public AccessResources() {
   }

   /**
    * Each row pairs a key with its value, and keys must be unique. That is why the second
    * transfer-failure row differs from the one before it only in its text versus msg segment. The
    * bracketed numbers are row labels and play no part in lookup.
    */
   private static final Object[][] contents =
   {
/*01*/{"FTPPropertiesDA_msg_Props_Error", "Error reading Properties: "},
/*02*/ {"FTPPropertiesDA_msg_clearing_lib", "Attempting to clear RBTCDRLIB."},
/*03*/ {"FTPPropertiesDA_msg_no-result.xml",
      "Unable to find the result.xml file."},
/*04*/ {"FTPPropertiesDA_msg_clean_error_short",
      "Unable to clear RBTCDRLIB; check the library for object locks."},
/*05*/{"FTPPropertiesDA_msg_clean_error",
    "Unable to clear RBTCDRLIB.\n\n Use the following System i Command:\n"+
    		 "WRKOBJLCK QSYS/RBTCDRLIB *LIB\n"+
    		 "to see who has RBTCDRLIB locked.\n"+
    		 "Once the locks are cleared, restart the Wizard."},
/*06*/ {"FTPPropertiesDA_msg_Job_Log",
      "Unable to retrieve Installation Log. Check Job Log on the iSeries for more details."},
/*07*/ {"FTPPropertiesDA_msg_FTP_Log", "Unable to retrieve FTP Log File: "},
/*08*/ {"FTPPropertiesDA_msg_ASP_NOT_SET", "Unable to SETASPGRP to {0}.\n\n" +
    " Make sure the ASP Group specified is \n" +
    "correct and the ASP Device has a status\n" +
    "of Available. "},
/*09*/ {"FTPPropertiesDA_msg_NONE_ASP_NOT_SET", "Unable to SETASPGRP to {0}.\n\n" +
    "Please retry the command. "},
/*10*/ {"FTPPropertiesDA_msg_xfer_log",
      "Transfer operation completed.  See FTP Transfer Log for details."},
/*11*/ {"FTPPropertiesDA_msg_Pgm_Error", "Unable to restore or start program: "},
/*12*/ {"FTPPropertiesDA_msg_Restore_Error",
      "Unable to restore RBTCDRLIB."},
/*13*/ {"FTPPropertiesDA_msg_rbtcdlib-locked",
	  "Unable to clear RBTCDRLIB.\n\n Use the following System i Command:\n"+
	  		 "WRKOBJLCK QSYS/RBTCDRLIB *LIB\n"+
	  		 "to see who has RBTCDRLIB locked.\n"+
	  		 "Once the locks are cleared, restart the Wizard,"+
		     "\nor follow the instructions on the next panel "+
		     "\ntitled \"To use {0}:\"."},
/*14*/{"FTPPropertiesDA_msg_RSTCMD", "RSTLIB SAVLIB(RBTCDRLIB) DEV(*SAVF) SAVF({0}/RBTCDRLIB)"},

   /**
    * HSFTPClient classes
    */
/*15*/ {"HSFTPClient_msg_Refused", "FTP server refused connection: "},
/*16*/ {"HSFTPClient_msg_ISeries", "Server not an iSeries: "},
/*17*/ {"HSFTPClient_text_Connect_Error", "Error trying to connect to "},
/*18*/{"HSFTPClient_text_Unknown_Host", "Unknown host: "},
/*19*/ {"HSFTPClient_msg_Clear_SAVF", "Unable to clear Save File"},
/*20*/ {"HSFTPClient_text_Put_Failed", "Unable to put file: "},
/*21*/ {"HSFTPClient_text_Get_Failed", "Unable to get file: "},
/*22*/ {"HSFTPClient_text_Chk_Failed", "Unable to check file: "},
/*23*/ {"HSFTPClient_msg_File_Not_Found", "Source File not found."},
/*24*/ {"HSFTPClient_msg_Transfer_Failed", "File transfer failed."},
/*24a*/ {"HSFTPClient_text_Transfer_Failed", "File transfer failed."},
	
   };

   /**
    * ListResourceBundle calls this once, on the first lookup, and copies the pairs into its own
    * map. Editing the array after that point has no visible effect.
    */
   @Override
   protected Object[][] getContents() {
      // Returns the shared static array itself rather than a copy.
      return contents;
   }

}
