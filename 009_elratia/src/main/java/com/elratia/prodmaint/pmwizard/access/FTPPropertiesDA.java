package com.elratia.prodmaint.pmwizard.access;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;
import com.elratia.prodmaint.pmwizard.busobj.WizardMessageHandler;
import com.elratia.prodmaint.pmwizard.busobj.WizardRequest;
import com.elratia.prodmaint.pmwizard.client.WorkingWizardPanel;
import com.ibm.as400.access.QSYSObjectPathName;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class FTPPropertiesDA {
	
	public final static String I5_LIBRARY="SKYINSTALL";

	private static ResourceBundleHandler rbh = ResourceBundleHandler
	.getHandler("com.elratia.prodmaint.pmwizard.access.FTPPropertiesDA");
	private static final String IFS = "IFS";		
	private static final String FILE_INSTALL = "HSINSTYP.FILE";
	private static final String FILE_UPDATE_GOOD  = "HSUPDTYPS.FILE";
	private static final String FILE_UPDATE_BAD  = "HSUPDTYPF.FILE";	
	private static final String FILE_CONVERSION  = "HSCVNTYP.FILE";
	private static final String FILE_RESPONSE = "PMWRESULT.XML";
	private static final String FILE_FLAG_PATH = "/QSYS.LIB/QTEMP.LIB";	
	private static final String IFS_PATH = "/tmp/SkybotSoftware/PMW/session/";
	private static final String RESULT = "result.xml";	
	private static final String IGOR = "HLP2550";
	private static final int MINUTES = 30;
	private static final int IGOR_TIMEOUT = 1800000;
	
	private FTPClient ftpClient = null;
	private HSFTPClient hsftpClient = null;
	private WorkingWizardPanel wwp = null;
	boolean install = false;	
	boolean update_good = false;
	boolean update_bad = false;	
	boolean conversion = false;
	
    int numberExtracted = 0;
	private boolean pgmRestored;

	public FTPPropertiesDA() {
	}
	
	public FTPPropertiesDA(WorkingWizardPanel wwp) {
		this.wwp = wwp;
	}
	
	// deletes the completion flag files found by checkType; they are
	// located in QTEMP.
	public void resetFileFlags() {
		if (ftpClient.isConnected()) {
			hsftpClient.logFTP("441 Clearing completion flag files.");				
			if (install) {
				install = false;
				resetFileFlag(FILE_INSTALL);
			}
			
			if (update_good) {
				update_good = false;
				resetFileFlag(FILE_UPDATE_GOOD);
			} 
			
			if (update_bad) {
				update_bad = false;
				resetFileFlag(FILE_UPDATE_BAD);
			}
			
			if (conversion) {
				conversion = false;
				resetFileFlag(FILE_CONVERSION);
			}				 
		}
	}
	
	private void resetFileFlag(String fileName) {
		StringBuffer sb = new StringBuffer();		
		sb.append(FILE_FLAG_PATH);
		sb.append("/");
		sb.append(fileName);
		try {
			ftpClient.deleteFile(sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	
	/** parses a string with a list of delimiters and returns an array of the parms
	 * @param text the String to parse
	 * @param delimiters the list of delimiters to parse on
	 * @return a String array that contains the ordered, trimmed parms parsed from the string
	 */
	public static String[] parsestring (String text, String delimiters) {
		String tok;
		Vector v = new Vector();
		try{
			StringTokenizer parser= new StringTokenizer(text,delimiters,false);
			while (true) {
				tok=parser.nextToken();
				v.addElement(tok);
			}
		} catch (NoSuchElementException e) {		
		}
		String[] parms=new String[v.size()];
		for (int i=0; i<v.size(); i++)
			parms[i]=((String)v.elementAt(i)).trim();			
		return parms;
	}
	
	/** extracts the jar files from the zip file input stream
	 * @param guiList array of jar file names to extract from the zip all others are ignored
	 * @param is input stream of the zip file of jars
	 * @throws IOException
	 */
	public void extract(String[] guiList,InputStream is) throws IOException {
		ZipEntry zipEntry= null;
		FileOutputStream fos=null;
		int lread=0;
		try {
			BufferedInputStream bis=new BufferedInputStream(is);
			ZipInputStream zis =new ZipInputStream (bis);
			while (true) {
				if ((zipEntry = zis.getNextEntry()) == null){
					break;
				}
				File newZippedFile= new File("."+File.separator+ zipEntry.getName());
				if (zipEntry.isDirectory()){
					continue;
				}
				for (int n=0; n<guiList.length; n++){
					if (newZippedFile.toString().endsWith(guiList[n])){
						File checkIfExists = new File(guiList[n]);
						if (!checkIfExists.exists()) {
							fos=new FileOutputStream(guiList[n]);
							byte[] b = new byte[512];
							while ((lread = zis.read(b)) != -1){
								fos.write(b,0,lread);
							}
							fos.close();
							numberExtracted++;
						}					
					}						
				}
				if (numberExtracted == guiList.length){
					break;
				}					
			}
		} catch(FileNotFoundException fnfe){
		} catch (IOException e1) {
			throw new IOException(rbh.getMsg("Pgm_Error")+e1.getMessage());
		}
	}
	public void setFileProps(FTPProperties ftpProp)throws IllegalArgumentException{
		ZipFile zippedProp= null;
		try{
			//get and set properties from props file -- hs.props
			zippedProp= new ZipFile(ftpProp.getFileName());
			InputStream is=zippedProp.getInputStream(new ZipEntry("hs.props"));
			Properties props=new Properties();
			props.load(is);		
			ftpProp.setFilePropsProduct(props.getProperty("product"));
			ftpProp.setFilePropsRelmod(props.getProperty("relmod"));
			ftpProp.setFilePropsType(Integer.parseInt(props.getProperty("type")));
			ftpProp.setFilePropsDestLib(props.getProperty("destination"));
			ftpProp.setSaveFileLibrary(ftpProp.getFilePropsDestLib());
			ftpProp.setShippedLibrary(props.getProperty("shipped_library"));
			ftpProp.setFilePropsProgram(props.getProperty("program"));
			ftpProp.setFilePropsSaveFile(props.getProperty("savefile"));
			ftpProp.setFilePropsParameters(props.getProperty("parameters"));
			ftpProp.setFilePropsJobLogFile(props.getProperty("joblogfile"));
			ftpProp.setFilePropsIFSLocation(props.getProperty("ifslocation"));	
			
			// whether the product is ASP enabled
			String aspEnabled = props.getProperty("aspenabled");
			if (aspEnabled == null)
				aspEnabled = "false";
			ftpProp.setAspEnabledProduct(Boolean.valueOf(aspEnabled.trim()));
			
			String allowSavfOverride = props.getProperty("allowsavfoverride");
			if (allowSavfOverride == null) {
				allowSavfOverride = "false";
			}
			ftpProp.setSupportsSavfOverride(Boolean.valueOf(allowSavfOverride.trim()));
						
			// retrieve and extract the gui jars
			String guiExe= props.getProperty("guiexe", "");
			if (guiExe.length() > 0 && numberExtracted < guiExe.length()) {
				ftpProp.setGuiList(parsestring(guiExe, " ,"));
				for (Enumeration entries = zippedProp.entries(); entries.hasMoreElements() && numberExtracted < guiExe.length();){
					ZipEntry entryEthan = (ZipEntry)entries.nextElement();
					is = zippedProp.getInputStream (entryEthan);
					if (entryEthan.getName().toUpperCase().endsWith(".JAR"))
						extract(ftpProp.getGuiList(),is);
					is.close();		
				}				
			}
			
			// parse multiple prodName_relmods (used to let the use choose thier product name relmod
			String prdNameRelmods= props.getProperty("prd_name_relmod", "");
			if (prdNameRelmods.length() > 0){
				ftpProp.setProdnameRelmods(parsestring(prdNameRelmods, ";"));					
			}				
			
			ftpProp.setProdList(parsestring(props.getProperty("gui_desc", ""), ";"));						
			
			if (ftpProp.getFilePropsParameters().substring(7, 10).equals("CHK")) {
				// if we got here and /CHK was passed in so we use prodmaint
				ftpProp.setSaveFilesOnly(false);
			}
			
			// an IFS directory beside the file means an IFS install, unless /CHK was passed in
			File testCp = new File(ftpProp.getFileName());
			File testIFS= new File(testCp.getParent()+File.separator+IFS);
			if ((testIFS.exists()) && (testIFS.isDirectory())) {
				if (!ftpProp.getFilePropsParameters().substring(7, 10).equals("CHK")) {
					ftpProp.setFilePropsType(FTPProperties.TYPE_I5_CD);
					String[] parms = ftpProp.getFilePropsParameters().trim().split(" ");
					String relmod = ftpProp.getFilePropsRelmod().trim().substring(1,3);
					ftpProp.setFilePropsParameters(parms[0] + " 'ALL' '"+ relmod + "'");
				}
			}

			is.close();
			zippedProp.close();
			
		} catch (Exception ioe){
			throw new IllegalArgumentException(rbh.getMsg("Props_Error")+ioe.getMessage());
		} finally {
			if (zippedProp != null) {
				try {
					zippedProp.close();
				} catch (IOException e) {}
			}
		}
	}
	
	private void setAspGroup(FTPProperties prop) throws IOException {
		StringBuffer sb = new StringBuffer();

		String aspToSet = prop.getASPGroupToSet();
		if (!prop.isAspEnabledProduct()) {
			aspToSet = "*NONE";
		} 
		else {

			if ((aspToSet == null) || (aspToSet.trim().length() < 1) || (aspToSet.equals("*SYSBAS"))) {
				aspToSet = "*NONE";
			}				
		}

		int attempts = 0;		

		sb.append("SETASPGRP ASPGRP(");
		sb.append(aspToSet);
		sb.append(") CURLIB(*CURUSR) USRLIBL(*CURUSR)");	

		while (attempts < 3) {

			try {		
				ftpClient.setFileType(FTPClient.EBCDIC_FILE_TYPE);

				if (hsftpClient.remoteCommand(sb.toString()))
					return; //we are good!				
			}
			catch (Throwable t) {}

			attempts++;

			try {
				Thread.sleep(5); //wait for 5ms to give the server time
			}
			catch (InterruptedException ie) {}
		}		
		String msg = rbh.getMsg("ASP_NOT_SET", aspToSet);
		if ("*NONE".equals(aspToSet.trim())) {
			msg = rbh.getMsg("NONE_ASP_NOT_SET", aspToSet);
		}
		// Leaves the method if failure occurs
		throw new IllegalArgumentException(msg);
	}
	
	public boolean transfer(FTPProperties prop)throws IOException {
		//create client transfer
		ZipFile zFile = null;
		Enumeration entries = null;
		ZipEntry entry = null;
		InputStream is = null;
		int itemCounter = 0;
		
		hsftpClient = new HSFTPClient(prop, wwp);		
		hsftpClient.logFTP(prop.getConfirmText()+"\n\n");

		ftpClient = hsftpClient.connect();
		wwp.setStage(0);		
		
		// get destination library
		String destinationLibrary = getDestLibrary(prop);
		hsftpClient.createLibrary(destinationLibrary);
		
		//check to see if we need to connect to an ASP for the product.
		if (prop.isAspEnabledProduct()) {
			try {
				setAspGroup(prop);
			} 
			catch (IOException ioe) {
				String msg = rbh.getMsg("ASP_NOT_SET", prop.getASPGroupToSet());
				if ("*NONE".equals(prop.getASPGroupToSet())) {
					msg = rbh.getMsg("NONE_ASP_NOT_SET", prop.getASPGroupToSet());
				}

				if (HSFTPClient.debug()) {
					System.out.println(msg);
					ioe.printStackTrace();
				}
				throw new IllegalArgumentException(msg);
			}
		}
		
		zFile = new ZipFile(prop.getFileName());
		try {
		entries = zFile.entries();		
		while (entries.hasMoreElements()){
			entry = (ZipEntry) entries.nextElement();		
			if (entry.getName().matches("hs.props"))
				continue;		
			String outFileName = entry.getName();		
			if ((destinationLibrary == null) || (prop.getFileName() == null))
				continue;
			try {								
				// everything is here we can do the transfer
				is = zFile.getInputStream(entry);
				itemCounter++;
				
				wwp.setBytes_transferred(0);
				wwp.setFile_name(outFileName);
				wwp.setFile_index(itemCounter);
				wwp.setFile_total(zFile.size() - 1);
				wwp.setFile_size(entry.getSize());			
								
				if (outFileName.toUpperCase().endsWith(".JAR") || outFileName.toUpperCase().endsWith(".SH") ||
					outFileName.toUpperCase().endsWith(".WAR") ) {
					String target = prop.getFilePropsIFSLocation()+'/'+outFileName;
					
					ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
					if (!hsftpClient.putIFS(is, target) && ftpClient.getDataConnectionMode() != FTPClient.PASSIVE_LOCAL_DATA_CONNECTION_MODE) {
						prop.setPassiveMode(true);
						ftpClient = hsftpClient.connect();
						hsftpClient.putIFS(is, target);
					}
					
				} else {
					QSYSObjectPathName targetSavf = new QSYSObjectPathName(destinationLibrary, outFileName, "SAVF");

					if (!hsftpClient.put(is, targetSavf) && ftpClient.getDataConnectionMode() != FTPClient.PASSIVE_LOCAL_DATA_CONNECTION_MODE) {
						prop.setPassiveMode(true);
						ftpClient = hsftpClient.connect();
						hsftpClient.put(is, targetSavf);
					}
					
					//after all is said and done, let's restore the skybot installer
					if (outFileName.equals("SKYAGENT")) {
						boolean restoredInstaller = restoreSkybotInstaller(prop);
						prop.setWizardMessageHandler(null); // don't use the handler for the installer
						if (!restoredInstaller)
							throw new IOException("Error restoring SKYAGENT save file.");
					}
					
				}

				ftpClient.setSoTimeout(IGOR_TIMEOUT);
				
			} finally {
				if (is != null)
					is.close();
			}
		}	
		} finally {
			zFile.close();
		}
		wwp.setWaitOnServer();
		if (HSFTPClient.debug())
			System.out.println("441 transfer itemcounter: "+itemCounter);
		
		return true;
	}	
	
	private String getDestLibrary(FTPProperties prop)
	{
		if (prop.getFilePropsType() == FTPProperties.TYPE_I5_CD) //IFS
			return prop.getSaveFileLibrary();
		else if (prop.isSaveFilesOnly())
			return prop.getSaveFileLibrary();
		else
			return prop.getFilePropsDestLib();
	}
	
	
	
	/** Restores the Skybot save file.
	 */
	private boolean restoreSkybotInstaller(FTPProperties prop) throws IOException {	
		String saveFileName = prop.getFilePropsSaveFile();
		String saveFileLibrary = prop.getSaveFileLibrary();
		String shippedLibrary = prop.getShippedLibrary();
		
		StringBuffer sb = new StringBuffer();
		sb.append("RSTOBJ OBJ(SKYUPD* SKYINST*) SAVLIB("+shippedLibrary+") DEV(*SAVF) SAVF("+saveFileLibrary+"/"+saveFileName+") MBROPT(*ALL) ALWOBJDIF(*ALL) RSTLIB("+saveFileLibrary+")");
		if (!hsftpClient.remoteCommand(sb.toString(),"Restoring Automate Schedule Install/Update objects.")) {
			return false;
		}

		sb.setLength(0);
		sb.append("CHGCMD CMD("+saveFileLibrary+"/SKYINST) CURLIB("+saveFileLibrary+")");
		if (!hsftpClient.remoteCommand(sb.toString(),"Updating SKYINST command current library.")) {
			return false;
		}

		sb.setLength(0);
		sb.append("CHGCMD CMD("+saveFileLibrary+"/SKYUPDATE) CURLIB("+saveFileLibrary+")");
		if (!hsftpClient.remoteCommand(sb.toString(),"Updating SKYUPDATE command current library.")) {
			return false;
		}

		return true;
	}

	
	/**
	 * Determines if the continue button can be clicked or not.
	 */
	public boolean canContinue(FTPProperties prop) throws IOException {
		
		if (!prop.isSupportsSavfOverride())
			return true;
		
		if (prop.isSaveFilesOnly()) {
			return true;
		}
		
		if (!prop.getFilePropsProgram().equals(IGOR))
			return true;
			
		try {
			//first, we will restore the pgm
			StringBuffer restoreString = new StringBuffer();
			StringBuffer callString = new StringBuffer();
			String saveFileLibrary = getDestLibrary(prop);
			restoreString.append("RSTOBJ OBJ(");
			restoreString.append(prop.getFilePropsProgram()); //HLP2550
			restoreString.append(") SAVLIB(");
			restoreString.append(prop.getShippedLibrary());
			restoreString.append(") DEV(*SAVF) OBJTYPE(*PGM) SAVF(");
			restoreString.append(saveFileLibrary);
			restoreString.append("/");
			restoreString.append(prop.getFilePropsSaveFile());
			restoreString.append(") RSTLIB(QTEMP)");
			

			String[] prms = prop.getFilePropsParameters().trim().split(" ");			
			callString.append("CALL PGM(QTEMP/");
			callString.append(prop.getFilePropsProgram()); //HLP2550
			callString.append(") PARM(");			
			callString.append(prms[0]);
			callString.append(" '901' ");
			callString.append(prms[2]);
			callString.append(" '");
			callString.append(prop.getSaveFileLibrary().trim());
			callString.append("' ");
			if (prop.isSaveCDRLibraryAtEnd()) {
				callString.append("'1'");
			}
			else {
				callString.append("'0'");
			}
			callString.append(")");
			
			String message = rbh.getMsg("clearing_lib");
			hsftpClient.logFTP("114 "+message);
			ftpClient.setSoTimeout(IGOR_TIMEOUT);
			if (hsftpClient.remoteCommand(restoreString.toString(), message)) {
				pgmRestored = true; // We won't restore it again if they want to click 'Work with results'
			}
			else {
				return true; // we couldn't restore the pgm for some reason, so just let them click Continue.
			}

			// then we will call the pgm in 901 mode
			if (!hsftpClient.remoteCommand(callString.toString(), message)) {				
				// let them enqueue	
				prop.setFilePropsType(FTPProperties.TYPE_UNABLE_TO_CLEANUP);
				hsftpClient.logFTP("559 "+rbh.getMsg("clean_error_short"));
				throw new IllegalArgumentException(rbh.getMsg("clean_error"));
			}		

			// then we will see if the check passed.
			
			getWizardMessageHandler(prop);		
			
			WizardMessageHandler wmh = prop.getWizardMessageHandler();
			if (wmh == null) {
				// let them enqueue	
				hsftpClient.logFTP("559 "+rbh.getMsg("no-result.xml"));				
				throw new IllegalArgumentException(rbh.getMsg("no-result.xml"));
			}
			
			// severity 2 is an error
			if (wmh.getWizardMessageList().getSeverity() == 2) {
				// let them enqueue	
				prop.setFilePropsType(FTPProperties.TYPE_UNABLE_TO_CLEANUP);
				hsftpClient.logFTP("559 "+rbh.getMsg("clean_error_short"));
				throw new IllegalArgumentException(rbh.getMsg("clean_error"));
			}		
		}
		catch(IOException e2) {
			throw new IOException(rbh.getMsg("Pgm_Error")+e2.getMessage(), e2);
		}

		return true;
	}
	
	/**
	 * method to call Igor to run locally
	 */
	public boolean install(FTPProperties prop)throws IOException {
		StringBuffer restoreString = new StringBuffer();
		StringBuffer callString = new StringBuffer();
		String saveFileLibrary = getDestLibrary(prop);
		
		try {
			//first, we will restore the pgm - HLP2550
			if (!pgmRestored) {
				restoreString.append("RSTOBJ OBJ(");
				restoreString.append(prop.getFilePropsProgram());
				restoreString.append(") SAVLIB(");
				restoreString.append(prop.getShippedLibrary());
				restoreString.append(") DEV(*SAVF) OBJTYPE(*PGM) SAVF(");
				restoreString.append(saveFileLibrary);
				restoreString.append("/");
				restoreString.append(prop.getFilePropsSaveFile());
				restoreString.append(") RSTLIB(QTEMP)");
			}

			callString.append("CALL PGM(QTEMP/");
			callString.append(prop.getFilePropsProgram());
			callString.append(") PARM(");
			callString.append(prop.getFilePropsParameters());
			if (prop.isSupportsSavfOverride()) {
				callString.append(" '");
				callString.append(prop.getSaveFileLibrary().trim());
				callString.append("' ");
				if (prop.isSaveCDRLibraryAtEnd()) {
					callString.append("'1'");
				}
				else {
					callString.append("'0'");
				}
			}
			callString.append(")");
			
			if (!pgmRestored) {
				if (!hsftpClient.remoteCommand(restoreString.toString()))
					return false;
			}
			
			if (hsftpClient.remoteCommand(callString.toString())) {
				if (prop.getFilePropsType() == FTPProperties.TYPE_I5_CD){ // we check to see if it is an upgrade (we already called it once)
					return checkType(prop);
				}
				else{ // various contents, just call it done!
					return true;
				}			
			}
			else { // something is thrown off
				if (prop.getFilePropsType() == FTPProperties.TYPE_I5_CD){ // we check to see if it is an upgrade. exc for case if called manually
					return checkType(prop);
				}
			}
		}
		catch(IOException e2) {
			throw new IOException(rbh.getMsg("Pgm_Error")+e2.getMessage());
		}
		
		return false;
	}
	
	
	/**
	 * Restores the RBTCDRLIB from the save file library.
	 */
	public boolean restoreCDRLIB(FTPProperties prop) throws IOException {
		StringBuffer sb = new StringBuffer();
		StringBuffer restoreString = new StringBuffer();
		String lockCheck = "";
		
		prop.setWasCDRLibRestored(false); // We'll assume this to be false
		
		try {
			
			// Remove any existing RBTCDRLIB first
			sb.append("DLTLIB LIB(RBTCDRLIB)");
			lockCheck = hsftpClient.remoteCommandReply(sb.toString(), "Remove RBTCDRLIB");
			
			// Restore it when there was no reply or the library was not found
			if (lockCheck == null || lockCheck.trim().isEmpty() || lockCheck.contains("not found")) {
				restoreString.append(rbh.getMsg("RSTCMD", prop.getSaveFileLibrary().trim()));
				if (hsftpClient.remoteCommand(restoreString.toString(), "Restoring RBTCDRLIB")) {
		        	prop.setWasCDRLibRestored(true);
		        	return true;
				}
			}
			
		}
		catch(IOException e2) {
			throw new IOException(rbh.getMsg("Restore_Error")+e2.getMessage());
		}
	
		if (lockCheck != null && !lockCheck.trim().isEmpty() && lockCheck.toUpperCase().contains("Cannot allocate library RBTCDRLIB".toUpperCase())) {
			prop.setErrorType(FTPProperties.TYPE_UNABLE_TO_RSTLIB);
			throw new IOException(rbh.getMsg("rbtcdlib-locked", prop.getSaveFileLibrary()));
		}
		
		return false;
	}
	
	/**
	 * Checks to see what type of IGOR program was called as well as the
	 * results.
	 */
	public boolean checkType(FTPProperties prop) throws IOException {
		int isUpgrade=0;
		
		getWizardMessageHandler(prop);	
		
		prop.setFilePropsDestLib("SKYINST");
		hsftpClient.logFTP("441 Retrieving "+IGOR+" completion results ");
		
		FTPFile[] files = ftpClient.listFiles(FILE_FLAG_PATH);
		for (int i=0; i< files.length; i++) {			
			if (files[i].getName().equals(FILE_INSTALL))
				install = true;			
			else if (files[i].getName().equals(FILE_UPDATE_GOOD))
				update_good = true;			
			else if (files[i].getName().equals(FILE_UPDATE_BAD))
				update_bad = true;						
			else if (files[i].getName().equals(FILE_CONVERSION))
				conversion = true;
			else if (files[i].getName().equals(FILE_RESPONSE))
				;
	    }
		
		isUpgrade = 0;
		isUpgrade = (install ? isUpgrade+1 : isUpgrade);
		isUpgrade = (update_good ? isUpgrade+1 : isUpgrade);
		isUpgrade = (update_bad ? isUpgrade+1 : isUpgrade);
		isUpgrade = (conversion ? isUpgrade+1 : isUpgrade);

		// exactly one flag file must be present
		if (isUpgrade == 1){
			if (install){
				prop.setFilePropsType(FTPProperties.TYPE_INSTALL);
			}
			else if (update_good){
				prop.setFilePropsType(FTPProperties.TYPE_UPDATE);
			}
			else if (update_bad){
				prop.setFilePropsType(FTPProperties.TYPE_UPDATE_BAD);
			}
			else if (conversion){
				prop.setFilePropsType(FTPProperties.TYPE_CONVERT);
			} else {
				return false; // we need to fail here			
			}
			
		} else {
			return false; // we need to fail here 
		}
			
		return true;		
	}
	
	/**
	 * Retrieves the install log
	 */
	public String getInstallLog(FTPProperties prop) throws IOException {
		if (prop.isSaveFilesOnly()) {
			return rbh.getMsg("xfer_log");
		}
		else { // if it isn't pure transfer get the job log
			try {
				QSYSObjectPathName targetFile = new QSYSObjectPathName("QTEMP",prop.getFilePropsJobLogFile(),"FILE");
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				hsftpClient.get(targetFile, bos);
				return bos.toString();
			} catch (IOException e) {
				return rbh.getMsg("Job_Log");
			}
		}
	}
		
	
	/**
	 * Loads the result file and sets it on the properties when it matches the request.
	 */
	public void getWizardMessageHandler(FTPProperties prop) throws IOException {
		ByteArrayOutputStream bos = null;
		// no response file is loaded for a save file only operation
		if (prop.isSaveFilesOnly()) { 
			prop.setWizardMessageHandler(null);
			return;
		}
		
		WizardMessageHandler parser = new WizardMessageHandler();

		try {
			bos = new ByteArrayOutputStream();			
			hsftpClient.setCWD(IFS_PATH);
			hsftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			hsftpClient.getFileStream(RESULT, bos);			
			parser.loadMessages(bos.toByteArray());
			String[] input = prop.getFilePropsParameters().split(" ");
			
			// strip the quotes from the parameters
			input[0] = input[0].replaceAll("'", "");
			input[1] = input[1].replaceAll("'", "");
			input[2] = input[2].replaceAll("'", "");
			
			WizardRequest wr_set = new WizardRequest(input[0], input[1], input[2], prop.getSaveFileLibrary());

			WizardRequest wr_upset = new WizardRequest(input[0], "901", input[2], prop.getSaveFileLibrary());
			
			if (wr_set.equals(parser.getWizardMessageList().getWizardRequest())) {
				prop.setWizardMessageHandler(parser);
			}
			else if (wr_upset.equals(parser.getWizardMessageList().getWizardRequest())) {
				prop.setWizardMessageHandler(parser);
			}
			else {
				hsftpClient.logFTP("114 Found unsupported results file.");
			}
		} catch (Throwable e) {
			if (HSFTPClient.debug())
				System.out.println("551 unable to load repsonse: "+e.getLocalizedMessage());
			
			prop.setWizardMessageHandler(null);
		}			
	}
	
	public String getFTPLog(FTPProperties prop) throws IOException {
		String ftpLog = null;
		try {
			ftpLog = hsftpClient.getFTPLog();
		} catch (Exception e) {
			throw new IOException(rbh.getMsg("FTP_Log")+e.getMessage());
		}
		return ftpLog;
	}
	
	public void close(FTPProperties prop) throws IOException {
		try{
			resetFileFlags();
		}catch(Exception e){}
		hsftpClient.resetFTPLog();
		try {
			ftpClient.quit();
		} finally {
			ftpClient.disconnect();
		}
		ftpClient=null;		
		return;
	}	
}
