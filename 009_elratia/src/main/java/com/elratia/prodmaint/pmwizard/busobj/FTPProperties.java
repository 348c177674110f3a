/*
 * Holds the settings of a product-install wizard run and drives the run that sends a product save
 * file to an OS/400 system over FTP and installs it. Setters check text with validateString or
 * OS400ObjectNameValidator, and most object-name setters uppercase and trim their input, putting a
 * special value such as *ASPGRP or *PRODLIB in place of blank. setFileName checks the chosen file
 * and then lets FTPPropertiesDA fill the filePropsXxx fields from it. start() launches the
 * selected GUI installers, then calls FTPPropertiesDA to transfer, install, collect logs and
 * close, recording an error type and the failing exception on this object. Server and agent port
 * lists keep the latest port first, capped at MAX_PORT_LIST_LEN.
 */
package com.elratia.prodmaint.pmwizard.busobj;

import com.elratia.common.as400.util.OS400ObjectNameValidator;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.access.FTPPropertiesDA;
import com.elratia.prodmaint.pmwizard.client.WorkingWizardPanel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class FTPProperties {

  /**
   * Built from the package plus the simple class name, so every label and message here comes from
   * one bundle named after this class's full name.
   */
  private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(FTPProperties.class.getPackage().getName() + '.' + FTPProperties.class.getSimpleName());

  private static final String pwdReplacement = "*****************************";
  
  public final static String DEFAULT_PRODLIB = "SKYAGENT";
  public final static String DEFAULT_SYSLIB = "SKYAGENTS";
  public final static int DEFAULT_SERVER_PORT = 7272;
  public final static int DEFAULT_AGENT_PORT = 7481;
  public final static int MAX_PORT_LIST_LEN = 10;
  
  /**
   * Special values act as defaults and as "no named object" markers; the matching setters skip
   * name validation when given them.
   */
  public static final String TYPE_NONE    = "*NONE";
  public static final String TYPE_SYSBAS  = "*SYSBAS";
  public static final String TYPE_ASPGRP  = "*ASPGRP";
  public static final String TYPE_ASPDEV  = "*ASPDEV";
  public static final String TYPE_PRODLIB = "*PRODLIB";
  public static final String CURRENT      = "*CURRENT";

  /**
   * Kinds of distribution file held in filePropsType; start() picks a specific failure message for
   * TYPE_UPDATE, TYPE_CONVERT and TYPE_I5_CD and a generic one for any other value.
   */
  public final static int TYPE_INSTALL = 1;
  public final static int TYPE_UPDATE = 2;
  public final static int TYPE_CONVERT = 3;
  public final static int TYPE_I5_CD = 4;
  public final static int TYPE_UPDATE_BAD = 5;
  public final static int TYPE_UNABLE_TO_CLEANUP = 6;
  public final static int TYPE_UNABLE_TO_RSTLIB = 7;
  
  /**
   * Values for errorType, which start() sets when a run fails.
   */
  public final static int TYPE_UPLOAD_ERROR = 1;
  public final static int TYPE_PROCESS_ERROR = 2;
  
  public final static int DEFAULT_FTP_PORT = 21;
  
  // Mode is for the original or update and current use
  public final static int MODE_INSTALL = 0;
  public final static int MODE_UPDATE = 1;

  /**
   * Placeholder log texts; start()'s finally block compares ftpLog to DFTLOGMSG to decide whether
   * the real FTP log still needs fetching.
   */
  private static final String DFTLOGMSG = rbh.getText("No_FTP_Log");
  private static final String DFTJOBLOGMSG = rbh.getText("No_Job_Log");
  /**
   * These three messages are also the ones showMessage reports as not to be shown.
   */
  private static final String I5_ERRORMSG = rbh.getMsg("I5_Error");
  private static final String UPDATE_ERRORMSG = rbh.getMsg("Update_Error");
  private static final String CONVERT_ERRORMSG = rbh.getMsg("Convert_Error");

  /**
   * Library names that setSaveFileLibrary refuses as a restore target; they are copied into prdMap
   * on first use.
   */
  private String[] ourProductLibs = {"RBTCONLIB", "RBTCDRLIB", "ROBOTLIB", "RBTNETNODE",
                                     "RBTALRLIB", "RBTNETLIB", "RBTUPSLIB", "RBSPGMLIB",
                                     "RBSDTALIB", "ATLIB", "RBTMRGLIB", "RBTCPALIB", "EZVIEW",
                                     "HAWKEYE", "HELPNETLIB", "RBTMTRLIB", "RBTREPLIB",
                                     "RBTRBDLIB", "RBTROLLIB", "REPMRGLIB", "RBTRPLYLIB",
                                     "RBTSPCLIB", "RBTRBQLIB", "RBTRDMLIB", "RBTTRPLIB",
                                     "RBTLPRLIB", "RBTTRNLIB", "RBTPORLIB", "RBTEPRLIB",
                                     "RBTRSELIB", "RBTENTLIB", "RBTSYSLIB"};
  /**
   * Built lazily by setSaveFileLibrary and kept for the life of the object.
   */
  private HashMap<String, String> prdMap = null;

  private String ftpLog = DFTLOGMSG;
  private String installLog = DFTJOBLOGMSG;
  private WizardMessageHandler wmHandler = null;

  private String system;
  private int ftpPort;
  private String userID;
  private String password;
  private String fileName;
  private String directory;
  private String[] systemList;
  private String cfgPath;
  private String[] guiList, prodList;
  private boolean[] prodListSelected, desktopSelected;
  private String[] prodnameRelmods;
  private boolean guisInstalled = false;
  /**
   * Handed to the FTPPropertiesDA that start() creates.
   */
  private WorkingWizardPanel wwp = null;
  private boolean ftps = false;
  private boolean passiveMode = false;

  /**
   * Filled from the chosen distribution file through the setters below when setFileName or
   * resetFileProps runs.
   */
  private String filePropsProduct;
  private String filePropsRelmod;
  private String filePropsDestLib;
  private int filePropsType;
  private String filePropsSaveFile;
  private String filePropsProgram;
  private String filePropsParameters;
  private String filePropsJobLogFile;
  private String filePropsIFSLocation;
  /**
   * Stays TYPE_UPLOAD_ERROR when an IOException comes straight from the transfer, because start()
   * only changes it after transfer and install have both returned.
   */
  private int errorType = TYPE_UPLOAD_ERROR;
  private boolean isPreCheckOnly = false;
  
  // Mode is for the original or update and current use
  private int mode = MODE_INSTALL;
  
  // Values for modifiers of the install
  private boolean isAspEnabled = false;
  /**
   * Blank means no ASP group; getASPGroupToSet turns that into *NONE and getDisplayableAspGroup
   * into *SYSBAS.
   */
  private String  aspGroup = "";
  private String[] aspGroupList;
  private String  aspDev = TYPE_ASPGRP;
  private String[] aspDevList;
  private String  dataBase = TYPE_ASPDEV;
  private String[] dataBaseList;
  private String  shippedLibrary = DEFAULT_PRODLIB;
  private String  prodLib = DEFAULT_PRODLIB;
  private String[] prodLibList;
  private String  sysLib = DEFAULT_SYSLIB;
  private String[] sysLibList;
  private String  sbsd = TYPE_PRODLIB;
  private String[] sbsdList;
  private String skyServer = "";
  private String[] skyServerList;
  private int    serverPort = DEFAULT_SERVER_PORT;
  /**
   * Each port list starts with only its default port.
   */
  private int[] serverPortList = {DEFAULT_SERVER_PORT};
  private int    agentPort = DEFAULT_AGENT_PORT;
  private int[] agentPortList = {DEFAULT_AGENT_PORT};
  private String ifsPath = "";
  private String[] ifsPathList;
  private String  saveFileLibrary = "SKYINSTALL";
  /**
   * While true, start() sends the save files and skips the install step.
   */
  private boolean sendSaveFilesOnly = true;
  private boolean saveUpdateFiles = false;
  // Indicates if we can use the overrideob to update savfs before the retore
  private boolean supportsSavfOverride = false;
  
  // Confirm text when auto and silent product install
  private String confirmText = "";
  // Indicates if C-D-R Library was restored during product install transfer
  private boolean wasCDRLibRestored = false;

  /**
   * Kept apart from start()'s local result so that, once the install result overwrites that local,
   * the transfer outcome is still known.
   */
  private boolean xferOK = false;

  // The IOException that made the last start() fail
  private Throwable ex = null;

  /**
   * Repeats the data-access read that setFileName triggers, without repeating its file checks.
   */
  public void resetFileProps() {
    setFileProps();
  }

  public String[] getProdnameRelmods() {
    return prodnameRelmods;
  }

  public void setProdnameRelmods(String[] prodnameRelmods) {
    this.prodnameRelmods = prodnameRelmods;
  }

  public boolean isPassiveMode() {
    return passiveMode;
  }

  public void setPassiveMode(boolean passiveMode) {
    this.passiveMode = passiveMode;
  }

  public boolean isFtps() {
    return ftps;
  }

  public void setFtps(boolean ftps) {
    this.ftps = ftps;
  }

  public WorkingWizardPanel getWwp() {
    return wwp;
  }

  public void setWwp(WorkingWizardPanel wwp) {
    this.wwp = wwp;
  }

  /**
   * Only the FTP port is set here; every other field keeps its declared default.
   */
  public FTPProperties() {
    ftpPort = DEFAULT_FTP_PORT;
  }

  public String getSystem() {
    return system;
  }

  public void setSystem(String system) {
    // Must be non-null, not blank and at most 256 characters.
    validateString(rbh.getText("Server"), system, 256, true);
    this.system = system;
  }

  public void setFTPPort(int ftpPort) {
    // Accepts 1 to 65535, so 0 or 70000 is rejected.
    if ((ftpPort <= 0) || (ftpPort > 65535)) throw new IllegalArgumentException(rbh.getMsg("Port_Error"));
    this.ftpPort = ftpPort;
  }

  public int getFtpPort() {
    return ftpPort;
  }

  public void setUserID(String userID) {
    // Must be non-null, not blank and at most 15 characters.
    validateString(rbh.getText("User"), userID, 15, true);
    this.userID = userID;
  }

  public String getUserID() {
    return userID;
  }

  public void setPassword(String password) {
    validateString(rbh.getText("Password"), password, 256, true);
    this.password = password;
  }

  public String getPassword() {
    return password;
  }

  /**
   * Needs setPassword to have been called, since a null password has no length to copy.
   */
  public String getPasswordDisplayable() {
    // return string with same number of "*"s as the password length so that we
    // can show the password like this: '******'
    return new String(new char[password.length()]).replace('\0', '*');
  }

  public void setFileName(String fileName) throws IllegalArgumentException {
    validateString(rbh.getText("File_Name"), fileName, 255, true);
    // The name is stored before the existence checks, so getFileName returns it even when one of
    // the checks below throws.
    this.fileName = fileName;
    File rbsFile = new File(fileName);
    if (!rbsFile.exists()) throw new IllegalArgumentException(rbh.getMsg("File_not_Found"));
    if (rbsFile.isDirectory()) throw new IllegalArgumentException(rbh.getMsg("File_is_Dir"));

    // Only reached for an existing regular file; the data-access call then fills the file
    // properties from it.
    setFileProps();
  }

  public String getFileName() {
    return fileName;
  }

  public void setDirectory(String directory) {
    this.directory = directory;
  }

  public String getDirectory() {
    return directory;
  }

  public void setSystemList(String[] systemList) {
    this.systemList = systemList;
  }

  public String[] getSystemList() {
    return this.systemList;
  }

  public void setCfgPath(String cfgPath) throws IllegalArgumentException {
    // The path must be non-empty, must exist and must be a directory.
    if ((cfgPath == null) || (cfgPath.length() == 0)) throw new IllegalArgumentException(rbh.getMsg("Path_undefined"));
    File cfgDir = new File(cfgPath);
    if (!cfgDir.exists()) throw new IllegalArgumentException(rbh.getMsg("Path_not_Found"));
    if (cfgDir.isFile()) throw new IllegalArgumentException(rbh.getMsg("Path_is_File"));
    this.cfgPath = cfgPath;
  }

  public String getCfgPath() {
    return this.cfgPath;
  }

  private void setFileProps() throws IllegalArgumentException {
    // A fresh FTPPropertiesDA is given this object; an IllegalArgumentException it raises reaches
    // the caller of setFileName or resetFileProps.
    FTPPropertiesDA da = new FTPPropertiesDA();
    da.setFileProps(this);
  }

  /**
   * The file-prop setters cap lengths: product 80, relmod 13, library, job log, program and save
   * file 10, parameters 256; type and IFS location are stored unchecked.
   */
  public void setFilePropsProduct(String filePropsProduct) {
    validateString(rbh.getText("Product_Name"), filePropsProduct, 80, true);
    this.filePropsProduct = filePropsProduct;
  }

  public void setFilePropsType(int filePropsType) {
    this.filePropsType = filePropsType;
  }

  public void setFilePropsRelmod(String filePropsRelmod) {
    validateString(rbh.getText("Product_Relmod"), filePropsRelmod, 13, true);
    this.filePropsRelmod = filePropsRelmod;
  }

  public void setFilePropsDestLib(String filePropsDestLib) {
    validateString(rbh.getText("Product_Library"), filePropsDestLib, 10, true);
    this.filePropsDestLib = filePropsDestLib;
  }

  public void setFilePropsJobLogFile(String filePropsJobLogFile) {
    validateString(rbh.getText("Job_Log"), filePropsJobLogFile, 10, true);
    this.filePropsJobLogFile = filePropsJobLogFile;
  }

  public void setFilePropsParameters(String filePropsParameters) {
    validateString(rbh.getText("Parms"), filePropsParameters, 256, true);
    this.filePropsParameters = filePropsParameters;
  }

  public void setFilePropsProgram(String filePropsProgram) {
    validateString(rbh.getText("Program_Name"), filePropsProgram, 10, true);
    this.filePropsProgram = filePropsProgram;
  }

  public void setFilePropsSaveFile(String filePropsSaveFile) {
    validateString(rbh.getText("Save_File"), filePropsSaveFile, 10, true);
    this.filePropsSaveFile = filePropsSaveFile;
  }

  public void setFilePropsIFSLocation(String filePropsIFSLocation) {
    this.filePropsIFSLocation = filePropsIFSLocation;
  }

  public void setErrorType(int errorType) {
    this.errorType = errorType;
  }

  public String getFilePropsProduct() {
    return filePropsProduct;
  }

  public String getFilePropsRelmod() {
    return filePropsRelmod;
  }

  public int getFilePropsType() {
    return filePropsType;
  }

  public String getFilePropsDestLib() {
    return filePropsDestLib;
  }

  public String getFilePropsJobLogFile() {
    return filePropsJobLogFile;
  }

  public String getFilePropsParameters() {
    return filePropsParameters;
  }

  public String getFilePropsProgram() {
    return filePropsProgram;
  }

  public String getFilePropsSaveFile() {
    return filePropsSaveFile;
  }

  public String getFilePropsIFSLocation() {
    return filePropsIFSLocation;
  }

  /**
   * Puts both logs back to their placeholder texts, e.g. before a new run.
   */
  public void resetLogFiles() {
    ftpLog = DFTLOGMSG;
    installLog = DFTJOBLOGMSG;
  }

  public String getFTPLog() {
    return ftpLog;
  }

  public String getInstallLog() {
    return installLog;
  }

  public int getErrorType() {
    return errorType;
  }

  public String[] getGuiList() {
    return guiList;
  }

  public void setGuiList(String[] guiList) {
    this.guiList = guiList;
  }

  public String[] getProdList() {
    return prodList;
  }

  public void setProdList(String[] prodList) {
    this.prodList = prodList;
  }

  public boolean[] getProdListSelected() {
    return prodListSelected;
  }

  public void setProdListSelected(boolean[] prodListSelected) {
    this.prodListSelected = prodListSelected;
  }

  public boolean[] getDesktopSelected() {
    return desktopSelected;
  }

  public void setDesktopSelected(boolean[] desktopSelected) {
    this.desktopSelected = desktopSelected;
  }

  /**
   * True once start() has passed its GUI step; an IOException in start() sets it back to false.
   */
  public boolean isInstalled() {
    return guisInstalled;
  }

  public void start() throws Exception {
    // One data-access object serves the whole run and is closed in the finally block.
    FTPPropertiesDA da = new FTPPropertiesDA(getWwp());
    boolean isok = false;
    try {
      String[] gl = getGuiList();
      // Installers launch only when no earlier start() got past this step; the selection arrays
      // are indexed by gl's positions, so they must be at least as long as gl.
      if ((!guisInstalled) && (gl != null)) {
        boolean[] selected = getProdListSelected();
        boolean[] desktop = getDesktopSelected();
        for (int i = 0; i < gl.length; i++) {
          try {
            if ((selected)[i]) {
              // The installer is started with " /S", plus " /DESKTOP=yes" when desktop is chosen;
              // exec does not wait for the process to finish.
              if ((desktop)[i]) { Runtime.getRuntime().exec(gl[i] + " /S /DESKTOP=yes"); }
              else { Runtime.getRuntime().exec(gl[i] + " /S"); }
            }
          }
          // A GUI installer that fails to launch does not stop the transfer
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
      // Set before the transfer, so a later failure still reaches the catch block, which clears it
      // for a retry.
      guisInstalled = true;
      isok = da.transfer(this);
      xferOK = isok;
      // The FTP log is read whether or not the transfer worked.
      ftpLog = da.getFTPLog(this);
      if(isok) {
        // Install unless only the save files are to be sent
        if(!isSaveFilesOnly()) {
          // When the install runs, its result replaces the transfer result as the run's outcome.
          isok = da.install(this);
        }
        // Read after any successful transfer, even when the install step was skipped.
        installLog = da.getInstallLog(this);
      }
      if (!isok) {
        String errorMsg = null;
        
        if(xferOK && this.isSaveFilesOnly()) {
          setErrorType(FTPProperties.TYPE_UNABLE_TO_RSTLIB);
          throw new IOException(rbh.getMsg("Transfer_Error"));
        }
        
        // A failed transfer or install ends here; e.g. filePropsType 3 (TYPE_CONVERT) gives
        // CONVERT_ERRORMSG, and an unlisted type gives the generic install message.
        setErrorType(FTPProperties.TYPE_PROCESS_ERROR);

        switch (getFilePropsType()) {
          case TYPE_UPDATE:
            errorMsg = FTPProperties.UPDATE_ERRORMSG;
            break;
          case TYPE_CONVERT:
            errorMsg = FTPProperties.CONVERT_ERRORMSG;
            break;
          case TYPE_I5_CD:
            errorMsg = FTPProperties.I5_ERRORMSG;
            break;
          default:
            errorMsg = rbh.getMsg("Install_Error");
        }

        // Caught by this method's own catch block, like IOExceptions from the data-access calls.
        throw new IOException(errorMsg);
      }
    }
    catch (IOException ie) {
      // Clearing the flag makes the next start() launch the GUI installers again.
      guisInstalled = false;
      String log = da.getFTPLog(this);
      // Keeps the earlier log text unless the data-access object now has a non-empty one.
      if ((log != null) && (log.length() > 0)) ftpLog = log;
      setException(ie);
      // Only the message travels in the new Exception; callers get the original IOException
      // through getException.
      throw new Exception(ie.getMessage());
    }
    finally {
      // Runs on success and on failure; it fetches the FTP log again only when ftpLog is still
      // null or the placeholder.
      if ((ftpLog == null) || (DFTLOGMSG.equals(ftpLog))) {
        String t = da.getFTPLog(this);
        if ((t != null) && (t.length() > 0)) ftpLog = t;
      }
      try {
        // Errors from close are swallowed so they neither replace the run's exception nor turn a
        // success into a failure.
        da.close(this);
      }
      catch (Exception e) {}
    }
  }

  /**
   * Written only when start() fails, so a later successful run leaves the previous exception in
   * place.
   */
  private void setException(Throwable t) {
    ex = t;
  }

  public Throwable getException() {
    return ex;
  }

  /**
   * Null is always rejected; blank (after trimming) only when mandatory; length is checked on the
   * untrimmed value, so "  AB  " counts as 6 characters.
   */
  public static void validateString(String field, String value, int max, boolean mandatory) {
    if (value == null) throw new IllegalArgumentException(rbh.getMsg("No_Value", field));
    if (mandatory & ((value.trim()).length() == 0))
      throw new IllegalArgumentException(rbh.getMsg("Is_Blank", field));
    if (value.length() > max) throw new IllegalArgumentException(rbh.getMsg("Too_Long", field));
  }
  
  public void setPreCheckOnly(boolean isIt) {
    isPreCheckOnly = isIt;
  }
  
  public boolean isPreCheckOnly() {
    return isPreCheckOnly;
  }
  
  public int getMode() {
    return this.mode;
  }
  
  /**
   * Sets the original or update mode
   * 
   * @param mode - 0 - Original Installation
   *               1 - Update Installation
   */
  public void setMode(int mode)
  {
    // Only MODE_INSTALL (0) and MODE_UPDATE (1) are accepted.
    if(mode != MODE_INSTALL && mode != MODE_UPDATE) {
      throw new IllegalArgumentException("Invalid mode: " + mode);
    }
    this.mode = mode;
  }
  
  public void setAspEnabledProduct(boolean isIt) {
    isAspEnabled = isIt;
  }
  
  public boolean isAspEnabledProduct() {
    return isAspEnabled;
  }
  
  public String getAspGroup() {
    return aspGroup;
  }

  /**
   * Unlike the other name setters, blank is stored as "" instead of a default; *SYSBAS is accepted
   * without validation, and the label in a validation message depends on save-files-only mode.
   */
  public void setAspGroup(String aspGroup)
  {
    OS400ObjectNameValidator validator = null;
    String msg;
    String name = aspGroup.toUpperCase().trim();
    
    if (!name.isEmpty()) {
      if(isSaveFilesOnly())
      {
       msg = rbh.getText("aspgroup-xfer");
      }
      else
      {
        msg = rbh.getText("aspGroup");
      }
      // CHECKSTYLE:OFF
      if (!name.equals(TYPE_SYSBAS)) validator.validateName(name, false, msg);
      // CHECKSTYLE:ON
    }
    this.aspGroup = name;
  }

  /**
   * Value passed on for the run: blank becomes *NONE.
   */
  public String getASPGroupToSet() {
    if((aspGroup == null) || 
       (aspGroup.isEmpty())) {
    
      return TYPE_NONE;
    }
    else
      return aspGroup.trim();
  }
  
  /**
   * Value for the screen: blank becomes *SYSBAS.
   */
  public String getDisplayableAspGroup() {
    if("".equals(aspGroup)) {
      return TYPE_SYSBAS;
    }
    else
      return aspGroup;
  }
  
  public void setASPList(String[] params) {
    aspGroupList = params;
  }
  
  /**
   * A null or empty list is replaced by an empty array, so callers can iterate without a null
   * check; the other list getters below do the same.
   */
  public String[] getASPList()
  {
    if ((aspGroupList == null) || (aspGroupList.length < 1))
    {
      aspGroupList = new String[0];
    }
    return aspGroupList;
  }

  public String getAspDev() {
    return aspDev;
  }

  /**
   * Blank input becomes *ASPGRP, and *ASPGRP itself is not validated.
   */
  public void setAspDev(String aspDev) {
    OS400ObjectNameValidator validator = null;
    String msg;
    String name = aspDev.toUpperCase().trim();;
    
    if (!name.isEmpty()) {
      msg = rbh.getText("aspDevice");
      // CHECKSTYLE:OFF
      if (!name.equals(TYPE_ASPGRP)) validator.validateName(name, false, msg);
      // CHECKSTYLE:ON
    }
    else {
      name = TYPE_ASPGRP;
    }
    this.aspDev = name;
  }

  /**
   * Returns *ASPGRP when null, otherwise the trimmed value.
   */
  public String getASPDevToSet() {
    if((aspDev == null) || 
       (aspDev == "")) {
    
      return TYPE_ASPGRP;
    }
    else
      return aspDev.trim();
  }
  
  public String getDisplayableAspDev() {
    if(aspDev == "") {
      return TYPE_ASPGRP;
    }
    else
      return aspDev;
  }
  
  public void setASPDevList(String[] params) {
    aspDevList = params;
  }
  
  public String[] getASPDevList()
  {
    if ((aspDevList == null) || (aspDevList.length < 1))
    {
      aspDevList = new String[0];
    }
    return aspDevList;
  }
  
  
  public String getDataBase() {
    return dataBase;
  }

  /**
   * Blank input becomes *ASPDEV, and *ASPDEV itself is not validated.
   */
  public void setDataBase(String dataBase) {
    OS400ObjectNameValidator validator = null;
    String msg;
    String name = dataBase.toUpperCase().trim();;
    
    if (!name.isEmpty()) {
      msg = rbh.getText("database");
      // CHECKSTYLE:OFF
      if (!name.equals(TYPE_ASPDEV)) validator.validateName(name, false, msg);
      // CHECKSTYLE:ON
    }
    else {
      name = TYPE_ASPDEV;
    }
    this.dataBase = name;
  }

  public String getDataBaseToSet() {
    if((dataBase == null) || 
       (dataBase == "")) {
    
      return TYPE_ASPDEV;
    }
    else
      return dataBase.trim();
  }
  
  public String getDisplayableDataBase() {
    if(dataBase == "") {
      return TYPE_ASPDEV;
    }
    else
      return dataBase;
  }
  
  public void setDataBaseList(String[] params) {
    dataBaseList = params;
  }
  
  public String[] getDabaBaseList()
  {
    if ((dataBaseList == null) || (dataBaseList.length < 1))
    {
      dataBaseList = new String[0];
    }
    return dataBaseList;
  }

  public String getProdLib() {
    return prodLib;
  }

  /**
   * Blank input becomes DEFAULT_PRODLIB; any other name is always validated, with the same label
   * in both modes.
   */
  public void setProdLib(String prodLib)
  {
    OS400ObjectNameValidator validator = null;
    String msg;
    String name = prodLib.toUpperCase().trim();
    
    if (!name.isEmpty())
    {
      if(isSaveFilesOnly())
      {
       msg = rbh.getText("Product_Library");
      }
      else
      {
        msg = rbh.getText("Product_Library");
      }
      validator.validateName(name, false, msg);
    }
    else
    {
      name = DEFAULT_PRODLIB;
    }
    this.prodLib = name;
  }

  public String getProdLibToSet() {
    if((prodLib == null) || 
       (prodLib == "")) {
    
      return DEFAULT_PRODLIB;
    }
    else
      return prodLib.trim();
  }
  
  public String getDisplayableProdLib() {
    if(prodLib == "") {
      return DEFAULT_PRODLIB;
    }
    else
      return prodLib;
  }
  
  public void setProdLibList(String[] params) {
    prodLibList = params;
  }
  
  public String[] getProdLibList()
  {
    if ((prodLibList == null) || (prodLibList.length < 1))
    {
      prodLibList = new String[0];
    }
    return prodLibList;
  }

  public String getSysLib() {
    return sysLib;
  }

  /**
   * Blank input becomes *PRODLIB, not DEFAULT_SYSLIB, which is only the field's starting value;
   * *PRODLIB itself is not validated.
   */
  public void setSysLib(String sysLib)
  {
    OS400ObjectNameValidator validator = null;
    String msg;
    String name = sysLib.toUpperCase().trim();;
    
    if (!name.isEmpty()) {
      msg = rbh.getText("syslib");
      // CHECKSTYLE:OFF
      if (!name.equals(TYPE_PRODLIB)) validator.validateName(name, false, msg);
      // CHECKSTYLE:ON
    }
    else {
      name = TYPE_PRODLIB;
    }
    this.sysLib = name;
  }

  public String getSysLibToSet() {
    if((sysLib == null) || 
       (sysLib == "")) {
    
      return TYPE_PRODLIB;
    }
    else
      return sysLib.trim();
  }
  
  public String getDisplayableSysLib() {
    if(sysLib == "") {
      return TYPE_PRODLIB;
    }
    else
      return sysLib;
  }
  
  public void setSysLibList(String[] params) {
    sysLibList = params;
  }
  
  public String[] getSysLibList()
  {
    if ((sysLibList == null) || (sysLibList.length < 1))
    {
      sysLibList = new String[0];
    }
    return sysLibList;
  }

  public String getSBSD() {
    return sbsd;
  }

  /**
   * Blank input becomes *PRODLIB; *PRODLIB itself is not validated, and the message label is fixed
   * text rather than a bundle entry.
   */
  public void setSBSD(String sbsd)
  {
    OS400ObjectNameValidator validator = null;
    String msg;
    String name = sbsd.toUpperCase().trim();;
    
    if (!name.isEmpty()) {
      msg = "Subsystem Description";
      // CHECKSTYLE:OFF
      if (!name.equals(TYPE_PRODLIB)) validator.validateName(name, false, msg);
      // CHECKSTYLE:ON
    }
    else {
      name = TYPE_PRODLIB;
    }
    this.sbsd = name;
  }

  public String getSBSDToSet() {
    if((sbsd == null) || 
       (sbsd == "")) {
    
      return TYPE_PRODLIB;
    }
    else
      return sbsd.trim();
  }
  
  public String getDisplayableSBSD() {
    if(sbsd == "") {
      return TYPE_PRODLIB;
    }
    else
      return sbsd;
  }
  
  public void setSBSDList(String[] params) {
    sbsdList = params;
  }
  
  public String[] getSBSDList()
  {
    if ((sbsdList == null) || (sbsdList.length < 1))
    {
      sbsdList = new String[0];
    }
    return sbsdList;
  }

  public String getSkyServer() {
    return skyServer;
  }

  /**
   * Blank input is an error in MODE_INSTALL and is ignored in MODE_UPDATE, leaving the previous
   * server; setMode must therefore come first.
   */
  public void setSkyServer(String skyServer)
  {
    OS400ObjectNameValidator validator = null;
    String msg;
    String name = skyServer.toUpperCase().trim();;
    msg = rbh.getText("Server");
    
    if (!name.isEmpty()) {
      validator.validateName(name, false, msg);
      this.skyServer = name;
    }
    else {
      if(mode == MODE_INSTALL) {
        // If this is an original install, then the skySERVER
        // is required
        throw new IllegalArgumentException(msg + " is required.");
      }
    }
  }

  public String getSkyServerToSet() {
    if((skyServer == null) || 
       (skyServer == "")) {
    
      return "";
    }
    else
      return skyServer.trim();
  }
  
  public String getDisplayableSkyServer() {
    if(skyServer == "") {
      return "";
    }
    else
      return skyServer;
  }
  
  public void setSkyServerList(String[] params) {
    skyServerList = params;
  }
  
  public String[] getSkyServerList()
  {
    if ((skyServerList == null) || (skyServerList.length < 1))
    {
      skyServerList = new String[0];
    }
    return skyServerList;
  }

  public int getServerPort() {
    return serverPort;
  }

  public void setServerPort(int serverPort) {
    this.serverPort = serverPort;
  }

  public int[] getServerPortList() {
    return serverPortList;
  }
  
  public void setServerPortList(int[] serverPortList)
  {
    this.serverPortList = serverPortList;
  }
  
  /**
   * E.g. adding 7300 to {7272} gives {7300, 7272}.
   */
  public void addServerPortToList(int port) {
    // The list is capped at MAX_PORT_LIST_LEN entries
    this.serverPortList = addIntToList(port, serverPortList, MAX_PORT_LIST_LEN);
  }

  public int getAgentPort() {
    return agentPort;
  }

  public void setAgentPort(int agentPort) { 
    this.agentPort = agentPort;
  }

  public int[] getAgentPortList() {
    return agentPortList;
  }
  
  public void setAgentPortList(int[] agentPortList)
  {
    this.agentPortList = agentPortList;
  }  
  
  public void addAgentPortToList(int port) {
    // The list is capped at MAX_PORT_LIST_LEN entries
    this.agentPortList = addIntToList(port, agentPortList, MAX_PORT_LIST_LEN);
  }
  
  // Puts value first, followed by the other entries of curList, up to max entries
  private int[] addIntToList(int value, int[] curList, int max) {
    int numelements = 0;
    ArrayList<Integer> nums = new ArrayList<Integer>();
    nums.add(value);
    numelements++;
    
    for(int i = 0; i < curList.length; i++) {
      // Add it to the ArrayList if we haven't exceeded the max
      if(numelements < max) {
        // See if we already added this value
        if(curList[i] != value) {
          nums.add(curList[i]);
          numelements++;
        }
      }
    }
    
    // Integer objects are unboxed one by one because List.toArray cannot build an int[].
    Integer[] ints = nums.toArray(new Integer[0]);
    int[] reply = new int[ints.length];
    // Now, convert back to int[]
    for(int i = 0; i < ints.length; i++) {
      reply[i] = ints[i];
    }
    return reply;
  }

  public String getIFSPath() {
    return ifsPath;
  }

  /**
   * Stored uppercased; blank is an error in MODE_INSTALL and leaves the previous path in
   * MODE_UPDATE, so clearIFSPath is the way to blank it.
   */
  public void setIFSPath(String ifsPath) {
    String name = ifsPath.toUpperCase().trim();
    
    if (!name.isEmpty()) {
      this.ifsPath = name;
    }
    else {
      if(mode == MODE_INSTALL) {
        // We must have an IFS path for an original install.
        throw new IllegalArgumentException("IFS Install Path is required.");
      }
    }
  }
  
  public void clearIFSPath() {
    this.ifsPath = "";
  }

  public String getIFSPathToSet() {
    if((ifsPath == null) || 
       (ifsPath == "")) {
    
      return "";
    }
    else
      return ifsPath.trim();
  }
  
  public String getDisplayableIFSPath() {
    if(ifsPath == "") {
      return "";
    }
    else
      return ifsPath;
  }
  
  public void setIFSPathList(String[] params) {
    ifsPathList = params;
  }
  
  public String[] getIFSPathList()
  {
    if ((ifsPathList == null) || (ifsPathList.length < 1))
    {
      ifsPathList = new String[0];
    }
    return ifsPathList;
  }
  
  public String getShippedLibrary() {
    return shippedLibrary;
  }

  public void setShippedLibrary(String shippedLibrary) { 
    this.shippedLibrary = shippedLibrary;
  }

  public String getSaveFileLibrary() {
    return saveFileLibrary;
  }
  
  /**
   * The raw input is validated before uppercasing; then names starting with Q are refused, e.g.
   * "QGPL", and so are names in ourProductLibs, e.g. "robotlib" once uppercased.
   */
  public void setSaveFileLibrary(String fileLibraryToValidate) {
    OS400ObjectNameValidator validator = null;
    String name = fileLibraryToValidate;

    validator.validateName(name, false, rbh.getText("restoreToLibrary"));
    name = name.toUpperCase();
    
    // Check for Q library prefix
    if (name.startsWith("Q")) {
      throw new IllegalArgumentException(rbh.getText("system_library_name"));
    }
    
    // The lookup map is built once per instance from ourProductLibs, with each name as both key
    // and value.
    if(prdMap == null) {
      prdMap = new HashMap<String, String>();
      // Add our data to the Map
      for(int i = 0; i < ourProductLibs.length; i++) {
        prdMap.put(ourProductLibs[i], ourProductLibs[i]);
      }
    }
    
    // Check to see if it is one of ours
    if(prdMap.containsKey(name)) {
      throw new IllegalArgumentException(rbh.getText("product_library_name"));
    }
    this.saveFileLibrary = name;
  }

  public void setSaveFilesOnly(boolean saveFilesOnly) {
    this.sendSaveFilesOnly = saveFilesOnly;
  }

  /**
   * The getX and isX forms here and below return the same field.
   */
  public boolean getSaveFilesOnly() {
    return sendSaveFilesOnly;
  }
  
  public boolean isSaveFilesOnly() {
    return sendSaveFilesOnly;
  }
  
  public void setSaveCDRLibraryAtEnd(boolean saveUpdateFiles) {
    this.saveUpdateFiles = saveUpdateFiles;
  }

  public boolean getSaveCDRLibraryAtEnd() {
    return saveUpdateFiles;
  }
  
  public boolean isSaveCDRLibraryAtEnd() {
    return saveUpdateFiles;
  }
  
  public void setSupportsSavfOverride(boolean supported) {
    this.supportsSavfOverride = supported;
  }
  
  public boolean getSupportsSavfOverride() {
    return supportsSavfOverride;
  }
  
  public boolean isSupportsSavfOverride() {
    return supportsSavfOverride;
  }
  
  public WizardMessageHandler getWizardMessageHandler() {
    return wmHandler;
  }
  
  public void setWizardMessageHandler(WizardMessageHandler handler) {
    wmHandler = handler;
  }
  
  /**
   * Returns false for the three type-specific failure texts start() can throw and true for
   * anything else, including the generic install error.
   */
  public boolean showMessage(String msg) {
    if((I5_ERRORMSG.equals(msg)) || 
       (UPDATE_ERRORMSG.equals(msg)) ||
       (CONVERT_ERRORMSG.equals(msg))) {
      return false;
    }
    return true;
  }

  public void setConfirmText(String confirmText) {
    this.confirmText = confirmText;
  }

  public String getConfirmText() {
    // A null confirm text is returned as "".
    if(confirmText == null) {
      return "";
    }
    else {
      return confirmText;
    }
  }

  public void setWasCDRLibRestored(boolean wasCDRLibRestored) {
    this.wasCDRLibRestored = wasCDRLibRestored;
  }

  public boolean isCDRLibRestored() {
    return wasCDRLibRestored;
  }

}
