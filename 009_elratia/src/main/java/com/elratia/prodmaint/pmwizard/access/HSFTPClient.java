/*
 * Drives an IBM i FTP server through Apache Commons Net for the maintenance wizard. connect must
 * run first: it builds the client, logs in (switching to FTPS when the server answers USER with
 * 534), sends the namefmt and listfmt SITE settings, and installs a progress listener. Every other
 * method uses that client field. The put and get methods move files in either direction, preparing
 * save files with remote commands first. Progress and byte counts go to the WorkingWizardPanel.
 * Every reply goes through logFTP, which appends it to a static log buffer shared by all instances
 * and may update the panel's action text.
 */
package com.elratia.prodmaint.pmwizard.access;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;
import com.elratia.prodmaint.pmwizard.client.WorkingWizardPanel;
import com.ibm.as400.access.QSYSObjectPathName;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;
import org.apache.commons.net.io.Util;

public class HSFTPClient
{

    /**
     * Message lookups go through this handler, using either getMsg or getText with a short
     * identifier.
     */
    private static ResourceBundleHandler rbh = ResourceBundleHandler
            .getHandler("com.elratia.prodmaint.pmwizard.access.HSFTPClient");

    /**
     * Object type reported by QSYSObjectPathName for a save file. put and get compare against it
     * to force binary mode, and put also creates or clears the save file first.
     */
    public final static String SAVEFILE_TYPE = "SAVF";
    public final static String PHYSICAL_FILE_TYPE = "FILE";
    /**
     * QSYS, LIB and QTEMP are the parts passed to QSYSObjectPathName.toPath to build library paths
     * in createLibrary and cdLibrary.
     */
    public final static String QSYS = "QSYS";
    public final static String LIB = "LIB";
    public final static String QTEMP = "QTEMP";
    /**
     * Separator that putIFS scans to create each parent directory in turn.
     */
    public final static char SLASH = '/';

    // These are the return codes that we do not want to display in the
    // progress meter
    private final int ignoreList[] =
    { 200, 220, 250, 331, 441, 550, 551 };
    /**
     * Panel messages whose text begins with one of these words, compared case-insensitively, are
     * replaced by the caller's base action message instead of being shown.
     */
    private final String[] ignoreType =
    { "CALL", "RSTOBJ" };
    /**
     * Size threshold in bytes (128 KiB) between a streamed transfer with an explicit copy loop and
     * a single storeFile or retrieveFile call.
     */
    private static final int BUFFER = 131072;
    /**
     * Chunk size for each Util.copyStream call. The listener fires once per chunk.
     */
    private static final int FTP_BUFFER = 8192;

    /**
     * Compile-time switch, false here, that guards every System.out debug print. debug() exposes
     * it.
     */
    private static final boolean DEBUG = false;

    public static boolean debug()
    {
        return DEBUG;
    }

    public HSFTPClient()
    {
    }

    /**
     * Only stores the settings and the panel; no network activity happens until connect. Both must
     * be non-null, because transfers and logging dereference them.
     */
    public HSFTPClient(FTPProperties newProps, WorkingWizardPanel pmw) throws IOException
    {
        ftpProps = newProps;
        wwp = pmw;
    }

    /**
     * Returns the same client that is stored in the field. Each failure is rethrown as an
     * IOException whose text names the host.
     */
    public FTPClient connect() throws IOException
    {
        Object client = null;

        try
        {
        	// FTPSClient() uses explicit TLS on the normal control port. The fallback further down
        	// uses an "SSL" protocol client instead.
        	if(ftpProps.isFtps())
        	{
        		ftpClient = new FTPSClient();
        	}
        	else
        	{
        		ftpClient = new FTPClient();
        	}
        	// The "114 " prefix lets logFTP parse a code. 114 is not in ignoreList, so this text
        	// also appears on the panel.
        	logFTP("114 Logon " + ftpProps.getSystem() + " as " + ftpProps.getUserID() + ".");
            ftpClient.connect(ftpProps.getSystem(), ftpProps.getFtpPort());
            if(ftpProps.isPassiveMode())
            {
            	ftpClient.enterLocalPassiveMode();
            }
            // 25000 ms read timeout on the control socket, so a silent server raises
            // SocketTimeoutException instead of blocking the wizard.
            ftpClient.setSoTimeout(25000);

            logFTP(ftpClient.getReplyString());

            // After connection attempt, you should check the reply code to verify success.
            if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode()))
            {
            	// The reply text is saved before disconnect so the server's refusal reason reaches
            	// the exception message.
            	String errorMessage = ftpClient.getReplyString();
                ftpClient.disconnect();
                throw new IOException(rbh.getMsg("Refused") + "\n" + errorMessage);
            }

            // USER is sent on its own rather than through login() so its reply can be checked for
            // 534 before the password is sent.
            ftpClient.user(ftpProps.getUserID());
            logFTP(ftpClient.getReplyString());

            // A 534 response to this command means the server requires FTPS, so reconnect with SSL.
            if(ftpClient.getReplyString().startsWith("534"))
            {
            	// Rebuilds the whole connection. setFtps(true) records the switch in the shared
            	// properties, so a later connect with the same FTPProperties starts directly with
            	// FTPS.
            	ftpClient.disconnect();
            	ftpClient = new FTPSClient("SSL", false);
            	ftpProps.setFtps(true);
            	ftpClient.connect(ftpProps.getSystem(), ftpProps.getFtpPort());
            	ftpClient.setSoTimeout(25000);
            	if(ftpProps.isPassiveMode())
                {
                	ftpClient.enterLocalPassiveMode();
                }

            	logFTP(ftpClient.getReplyString());

                // After connection attempt, you should check the reply code to verify success.
                if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode()))
                {
                	String errorMessage = ftpClient.getReplyString();
                    ftpClient.disconnect();
                    throw new IOException(rbh.getMsg("Refused") + "\n" + errorMessage);
                }

            	ftpClient.user(ftpProps.getUserID());
            	logFTP(ftpClient.getReplyString());
            }

            // Now log into the server
            ftpClient.pass(ftpProps.getPassword());
            logFTP(ftpClient.getReplyString());
            // Only a 2xx reply to PASS counts as logged in. 3xx replies such as an account
            // request, and any error, end the connection.
            if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode()))
            {
            	String errorMessage = ftpClient.getReplyString();
                ftpClient.disconnect();
                throw new IOException(rbh.getMsg("Refused") + "\n" + errorMessage);
            }


            // After login on an FTPS session, PBSZ 0 and PROT P switch data connections to
            // encrypted mode. This must happen before any listing or transfer opens a data
            // channel.
            if (ftpClient instanceof FTPSClient)
            {
                ((FTPSClient) ftpClient).execPBSZ(0);
                ((FTPSClient) ftpClient).execPROT("P");
            }

            // Set some system variables
            ftpClient.sendSiteCommand("namefmt 1");
            logFTP(ftpClient.getReplyString());
            // A server that rejects the namefmt 1 SITE setting is reported with the "not an
            // iSeries" message rather than a generic refusal.
            if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode()))
            {
            	String errorMessage = ftpClient.getReplyString();
                ftpClient.disconnect();
                throw new IOException(rbh.getMsg("ISeries") + "\n" + errorMessage);
            }
            // Sets the server's listing format, which the later listFiles calls in getProcess and
            // checkFile parse.
            ftpClient.sendSiteCommand("listfmt 1");
            logFTP(ftpClient.getReplyString());
            if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode()))
            {
            	String errorMessage = ftpClient.getReplyString();
            	ftpClient.disconnect();
                throw new IOException(rbh.getMsg("ISeries") + "\n" + errorMessage);
            }
            // Installed on the client itself, so the single-call storeFile and retrieveFile paths
            // for small files also update the panel's byte count.
            streamListener = createListener();
            ftpClient.setCopyStreamListener(streamListener);
            return ftpClient;
        }
        catch (SocketException ioe)
        {
            // SocketException, including a refused TCP connection, loses its own text and reports
            // only the host.
            throw new IOException(rbh.getText("Connect_Error")
                    + ftpProps.getSystem() + ".");
        }
        catch (UnknownHostException uhe)
        {
            throw new IOException(rbh.getText("Unknown_Host") + uhe.getMessage());
        }
        catch (Exception e)
        {
            // The IOExceptions thrown above for refused replies are caught here and wrapped again.
            // For example, a failed PASS reaches the caller as "Error trying to connect to host: "
            // followed by the refused text and the server reply.
            throw new IOException(rbh.getText("Connect_Error")
                    + ftpProps.getSystem() + ": " + e.getMessage());
        }
    }

    /******************************************
     * Get and Put processes
     **************************************************/

    public boolean putProcess(String fromPath, String toPath) throws IOException
    {
        // Uploads one local file. A missing file raises a RuntimeException that the outer catch
        // turns into an IOException. The return value is false when the final NOOP or storeFile
        // does not succeed.
        try
        {
            // Stage 0 marks an upload on the panel; the download paths set stage 1.
            wwp.setStage(0);
            File df = new File(fromPath);
            if (!df.exists())
                throw new RuntimeException(rbh.getMsg("File_Not_Found"));

            // Code 441 is in ignoreList, so the size is written to the log but never shown as
            // panel text.
            logFTP("441 File Size: " + df.length());
            wwp.setFile_name(fromPath);
            wwp.setFile_size(df.length());

            // For example, a 200000-byte file exceeds 131072 and is streamed with per-chunk
            // progress, while a 100000-byte file goes through storeFile in one call.
            if (df.length() > BUFFER)
            {
                InputStream input = new BufferedInputStream(new FileInputStream(df));
                OutputStream output = ftpClient.storeFileStream(toPath);
                logFTP(ftpClient.getReplyString());
                // A 1xx reply means the server has opened the data connection and is waiting for
                // bytes; anything else aborts the upload.
                if (!FTPReply.isPositivePreliminary(ftpClient.getReplyCode()))
                {
                    input.close();
                    output.close();
                    throw new IOException(rbh.getMsg("Transfer_Failed"));
                }
                try
                {
                    // Passing the known length lets each progress event carry the stream size, and
                    // the final true flushes the output after every chunk.
                    Util.copyStream(input, output, FTP_BUFFER, df.length(), createListener(), true);
                }
                catch (IOException ioe)
                {
                    input.close();
                    output.close();
                    throw ioe;
                }

                input.close();
                output.close();
                // The output stream must be closed before completePendingCommand reads the
                // transfer's final reply. Otherwise that reply would be taken as the answer to the
                // next command.
                if (!ftpClient.completePendingCommand())
                    throw new IOException(rbh.getMsg("Transfer_Failed"));
                else
                {
                    // The result depends on the reply to this NOOP, not on the transfer reply
                    // already consumed.
                    ftpClient.sendNoOp();
                    if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode()))
                        return true; // Was able to put file successfully
                    else
                        return false; // Not able to put file
                }
            }
            else
            // file size is small so just do a single put
            {
                FileInputStream fs = new FileInputStream(df);
                boolean ok;
                try
                {
                    // storeFile returns true only for a positive completion reply. The finally
                    // block closes the local file whether or not this call throws.
                    ok = ftpClient.storeFile(toPath, fs);
                }
                finally
                {
                    fs.close();
                }
                return ok;
            }
        }
        catch (Exception e)
        {
        	// This text starts with "Fil", which does not parse as a code, so logFTP's catch shows
        	// the whole message on the panel.
        	String errorMessage = rbh.getMsg("Transfer_Failed") + e.getMessage();
        	logFTP(errorMessage);
        	throw new IOException(errorMessage);
        }
    }

    public boolean put(String localFile, QSYSObjectPathName dest)
            throws IOException
    {
        // For a save file, CRTSAVF runs first and its result is ignored, since it fails when the
        // file already exists. Then CLRSAVF empties it. If clearing fails, the file is deleted and
        // recreated. Binary mode is set only in this branch; other object types keep whatever file
        // type is current.
        if (dest.getObjectType().equals(SAVEFILE_TYPE))
        {
            remoteCommand("CRTSAVF FILE(" + dest.getLibraryName() + "/"
                    + dest.getObjectName() + ")");
            if (!remoteCommand("CLRSAVF FILE(" + dest.getLibraryName() + "/"
                    + dest.getObjectName() + ")"))
            {
                if (!remoteCommand("DLTF FILE(" + dest.getLibraryName() + "/"
                        + dest.getObjectName() + ")"))
                    throw new IOException(rbh.getMsg("Clear_SAVF"));
                remoteCommand("CRTSAVF FILE(" + dest.getLibraryName() + "/"
                        + dest.getObjectName() + ")");
            }
            this.setFileType(FTP.BINARY_FILE_TYPE);
        }

        return putProcess(localFile, dest.getPath());
    }

    /**
     * Uploads an arbitrary stream. This method closes the caller's input stream on the normal path
     * and on a refused reply.
     */
    public boolean putProcess(InputStream inStream, String toPath)
            throws IOException
    {
        wwp.setStage(0);
        // PutStream will only put one at a time
        if (debug())
            System.out.println("441 putProcess Transfer an input stream to the server.");
        try
        {
            OutputStream output = ftpClient.storeFileStream(toPath);
            logFTP(ftpClient.getReplyString());
            if (!FTPReply.isPositivePreliminary(ftpClient.getReplyCode()))
            {
                inStream.close();
                output.close();
                throw new IOException(rbh.getMsg("Transfer_Failed"));
            }
            // The length passed is -1 because a stream's size is not known in advance; events then
            // carry no total.
            Util.copyStream(inStream, output, FTP_BUFFER, -1,
                    createListener(), true);
            inStream.close();
            output.close();
            if (!ftpClient.completePendingCommand())
            {
                throw new IOException(rbh.getMsg("Transfer_Failed"));
            }
            else
            {
                logFTP(ftpClient.getReplyString());
                ftpClient.sendNoOp();
                return FTPReply.isPositiveCompletion(ftpClient.getReplyCode());
            }

        }
        catch (SocketTimeoutException sto) {

        	// A read timeout outside local passive mode returns false instead of throwing, and
        	// nothing here changes the mode. In passive mode the same timeout becomes an
        	// IOException.
        	if(ftpClient.getDataConnectionMode() != FTPClient.PASSIVE_LOCAL_DATA_CONNECTION_MODE)
        	{
        		//If we weren't using a passive connection, let's back off and try again.
        		logFTP("441 putProcess failed, retrying with passive local data connection mode.\n");
        		return false;
        	}
        	else
        	{
	            logFTP("441 putProcess failed: " + sto.getLocalizedMessage());
	            throw new IOException(rbh.getText("Put_Failed") + sto.getMessage());
        	}
    	}
        catch (Exception e)
        {
            // Code 551 is in ignoreList, so this failure reaches only the log, not the panel text.
            logFTP("551 getProcess failed with: " + e.getLocalizedMessage());
            throw new IOException(rbh.getText("Put_Failed") + e.getMessage());
        }
    }

    public boolean putIFS(InputStream inStream, String toPath)
            throws IOException
    {
        try
        {
            // Creates each parent directory before the upload. For "/home/app/x.jar", the slash at
            // index 0 is skipped as the root, and then "/home" and "/home/app" are created.
            // Directories that already exist only make makeDirectory return false, and that result
            // is not checked.
            int path = toPath.indexOf(SLASH);
            while (path >= 0)
            {
                if (path > 0) // root path already existed
                {
                    makeDirectory(toPath.substring(0, path));
                }
                path = toPath.indexOf(SLASH, path + 1);
            }
            return this.putProcess(inStream, toPath);
        }
        catch (Exception e)
        {
            // Any failure, including a false-free exception from putProcess, is replaced by a
            // message naming only the path; the original cause text is dropped.
            throw new IOException("Unable to put IFS file: " + toPath);
        }
    }

    public boolean put(InputStream inStream, QSYSObjectPathName dest)
            throws IOException
    {
        // Same save-file preparation as the file-based put, but the clear failure uses a fixed
        // literal message instead of a bundle entry.
        if (dest.getObjectType().equals(SAVEFILE_TYPE))
        {
            remoteCommand("CRTSAVF FILE(" + dest.getLibraryName() + "/"
                    + dest.getObjectName() + ")");
            if (!remoteCommand("CLRSAVF FILE(" + dest.getLibraryName() + "/"
                    + dest.getObjectName() + ")"))
            {
                if (!remoteCommand("DLTF FILE(" + dest.getLibraryName() + "/"
                        + dest.getObjectName() + ")"))
                    throw new IOException("Unable to clear savefile.");
                remoteCommand("CRTSAVF FILE(" + dest.getLibraryName() + "/"
                        + dest.getObjectName() + ")");
            }
            this.setFileType(FTP.BINARY_FILE_TYPE);
        }
        return putProcess(inStream, dest.getPath());
    }

    public boolean getProcess(String fromPath, String toPath) throws IOException
    {
        if (debug())
            System.out.println("getProcess Get a file from the iSeries.");

        try
        {
            // The listing must return exactly one entry. Its size decides the transfer path and
            // seeds the panel.
            FTPFile[] files = ftpClient.listFiles(fromPath);
            logFTP(ftpClient.getReplyString());
	        if (files == null || files.length == 0)
	        {
	        	throw new IOException(rbh.getMsg("File_Not_Found"));
	        }
	        if (files.length>1)
	        {
	        	throw new IOException("More than one source file detected.");
	        }
            logFTP("441 *** File Size: " + files[0].getSize() + ".");
            // Stage 1 marks a download. The panel is reset to file 1 of 1 with zero bytes before
            // any data arrives.
            wwp.setStage(1);
            wwp.setFile_name(fromPath);
            wwp.setFile_size(files[0].getSize());
            wwp.setFile_index(1);
            wwp.setFile_total(1);
            wwp.setBytes_transferred(0);

            if (files[0].getSize() > BUFFER) {
                InputStream input;
                input = ftpClient.retrieveFileStream(fromPath);
                // The local file is opened, creating or truncating it, before the server's
                // preliminary reply is checked.
                OutputStream output = new FileOutputStream(toPath);
                logFTP(ftpClient.getReplyString());
                if (!FTPReply.isPositivePreliminary(ftpClient.getReplyCode()))
                {
                    if (input != null)
                        input.close();
                    output.close();
                    throw new IOException(rbh.getMsg("Transfer_Failed"));
                }
                Util.copyStream(input, output, FTP_BUFFER, -1, createListener(), true);

                input.close();
                output.close();
                // As in the upload path, closing the streams has to come before
                // completePendingCommand reads the final 226-style reply.
                if (!ftpClient.completePendingCommand()) {
                    throw new IOException(rbh.getMsg("Transfer_Failed"));
                } else {
                    logFTP(ftpClient.getReplyString());
                    ftpClient.sendNoOp();
                    if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode()))
                    {
                        return true; // Was able to get file successfully
                    } else {
                        return false; // Not able to get file
                    }
                }
            }
            else {
                FileOutputStream outStream = new FileOutputStream(toPath);
                boolean ok;
                try
                {
                    // retrieveFile reports progress through the listener installed by connect, and
                    // its result is logged before the file is closed.
                    ok = ftpClient.retrieveFile(fromPath, outStream);
                    logFTP(ftpClient.getReplyString());
                }
                finally
                {
                    outStream.close();
                }
                return ok;
            }

        }
        catch (Exception e)
        {
            logFTP("551 getProcess failed with: " + e.getLocalizedMessage());
            throw new IOException(rbh.getText("Get_Failed") + e.getMessage());
        }
    }

    public boolean get(QSYSObjectPathName source, String localFile)
            throws IOException
    {
        // Save files are switched to binary mode. Every other type keeps the current file type,
        // unlike the OutputStream overload, which forces ASCII.
        if (source.getObjectType().equals(SAVEFILE_TYPE))
        {
            this.setFileType(FTP.BINARY_FILE_TYPE);
        }

        return getProcess(source.getPath(), localFile);
    }

    /**
     * Copies a remote file into the caller's stream without listing it first or setting any panel
     * fields except bytes transferred. The caller's stream is always closed on return.
     */
    public boolean getFileStream(String src, OutputStream output) throws IOException
    {
        InputStream input = null;
        try
        {
            logFTP("115 Attempting to get file: " +  src);
            input = ftpClient.retrieveFileStream(src);
            logFTP(ftpClient.getReplyString());
            if (!FTPReply.isPositivePreliminary(ftpClient.getReplyCode()))
            {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
                throw new IOException(rbh.getMsg("Transfer_Failed"));
            }
            Util.copyStream(input, output, FTP_BUFFER, -1, createListener(), true);

            input.close();
            output.close();
            if (!ftpClient.completePendingCommand()) {
                throw new IOException(rbh.getText("Transfer_Failed"));
            }
            else {
                logFTP(ftpClient.getReplyString());
                ftpClient.sendNoOp();
                return FTPReply.isPositiveCompletion(ftpClient.getReplyCode());
            }
        }
        catch (Exception e)
        {
            throw new IOException(rbh.getText("Get_Failed")
                    + e.getMessage());
        }
        finally
        {
            // The finally block closes both streams again on every path, swallowing any error, so
            // an early exception still releases them.
            if (input != null)
                try { input.close(); } catch (Throwable t) { }
            if (output != null)
                try { output.close(); } catch (Throwable t) { }
        }
    }

    public boolean getProcess(String fromPath, OutputStream output) throws IOException
    {
        InputStream input = null;
        try
        {
            logFTP("115 Attempting to get file: " +  fromPath);
            FTPFile[] files = ftpClient.listFiles(fromPath);
            logFTP(ftpClient.getReplyString());
	        if (files == null || files.length == 0)
	        {
	        	throw new IOException(rbh.getMsg("File_Not_Found"));
	        }
	        if (files.length>1)
	        {
	        	throw new IOException("More then one source file detected.");
	        }
	        // The listed size is kept in a local variable because it is used twice: for the panel
	        // at the start and for the final progress value.
	        long fileSize = files[0].getSize();
            logFTP("441 File Size: " + fileSize + ".");
            wwp.setStage(1);
            wwp.setFile_name(fromPath);
            wwp.setFile_size(fileSize);
            wwp.setFile_index(1);
            wwp.setFile_total(1);
            wwp.setBytes_transferred(0);
            input = ftpClient.retrieveFileStream(fromPath);
            logFTP(ftpClient.getReplyString());
            if (!FTPReply.isPositivePreliminary(ftpClient.getReplyCode()))
            {
                input.close();
                output.close();
                throw new IOException(rbh.getMsg("Transfer_Failed"));
            }
            Util.copyStream(input, output, FTP_BUFFER, -1, createListener(), true);

            input.close();
            output.close();
            if (!ftpClient.completePendingCommand())
            {
                throw new IOException(rbh.getText("Transfer_Failed"));
            }
            else
            {
            	// Once the server confirms the transfer, the panel shows the listed size as fully
            	// transferred, whatever the last listener total was.
            	wwp.setBytes_transferred(fileSize);
                logFTP(ftpClient.getReplyString());
                ftpClient.sendNoOp();
                return FTPReply.isPositiveCompletion(ftpClient.getReplyCode());
            }
        }
        catch (Exception e)
        {
            throw new IOException(rbh.getText("Get_Failed")
                    + e.getMessage());
        }
        finally
        {
            if (input != null)
                try { input.close(); } catch (Throwable t) { }
            if (output != null)
                try { output.close(); } catch (Throwable t) { }
        }
    }

    public boolean get(QSYSObjectPathName source, OutputStream output)
            throws IOException
    {
        // Save files transfer in binary mode; every other object type is forced to ASCII before
        // the download.
        if (source.getObjectType().equals(SAVEFILE_TYPE))
        {
            this.setFileType(FTP.BINARY_FILE_TYPE);
        }
        else
        {
            this.setFileType(FTP.ASCII_FILE_TYPE);
        }

        return getProcess(source.getPath(), output);
    }

    /************************************
     * Remote Command Methods *********************************************
     */

    public boolean remoteCommand(String command) throws IOException
    {
        // A single space is the base action message, so suppressed CALL or RSTOBJ replies blank
        // the panel text rather than keep a stale message.
        return (remoteCommand(command, " "));
    }

    public boolean remoteCommand(String command, String baseActionMsg) throws IOException {
        // The command is wrapped in the server's "rcmd" verb. The base message replaces panel text
        // for replies that begin with CALL or RSTOBJ.
        String ftpCmd = "rcmd " + command;
        logFTP("114 " + command + " on system " + ftpProps.getSystem() + ".\n");
        try {
            int reply = ftpClient.sendCommand(ftpCmd);
            logFTP(ftpClient.getReplyString(), baseActionMsg);
            // Only a 2xx reply counts as success. The command's own failure comes back as false; a
            // lost connection becomes an IOException.
            return FTPReply.isPositiveCompletion(reply);
        }
        catch (IOException ioe) {
            logFTP("551 " + ioe.getLocalizedMessage());
            throw new IOException("Error attempting to run command:"
                    + ioe.getMessage());
        }
    }

    public String remoteCommandReply(String command, String baseActionMsg) throws IOException {
        // Returns an empty string when the command succeeds, and the server's full reply text when
        // it does not, so the caller can show the error.
        String resp = "";
        String ftpCmd = "rcmd " + command;
        logFTP("114 " + command + " on system " + ftpProps.getSystem() + ".\n");
        try {
            int reply = ftpClient.sendCommand(ftpCmd);
            resp = ftpClient.getReplyString();
            logFTP(resp, baseActionMsg);
            if (FTPReply.isPositiveCompletion(reply)) {
                resp = "";
            }
            return(resp);
        }
        catch (IOException ioe) {
            logFTP("551 " + ioe.getLocalizedMessage());
            throw new IOException("Error attempting to run command:"
                    + ioe.getMessage());
        }
    }


    /**
     * Create a library on the system
     *
     * @param name
     *            name of the library to create
     * @returns boolean true if successful, otherwise false .
     */
    public boolean createLibrary(String name) throws IOException
    {
        // Builds the library's path in QSYS and creates it with the same MKD request used for
        // directories. The boolean is makeDirectory's result.
        String newLib = QSYSObjectPathName.toPath(QSYS, name, LIB);
        logFTP("114 Create Library: " + name + " on " + ftpProps.getSystem()
                + ".");
        try
        {
            return makeDirectory(newLib);
        }
        catch (IOException ioe)
        {
            throw new IOException("Error attempting to create Library:"
                    + ioe.getMessage());
        }
    }

    public boolean makeDirectory(String path) throws IOException
    {
        logFTP("114 Making directory: " + path);
        // True only when the server accepts the MKD. Any refusal, including an existing directory,
        // returns false without throwing.
        boolean ok = ftpClient.makeDirectory(path);
        logFTP(ftpClient.getReplyString());
        return ok;
    }

    /**
     * Method to change working library
     *
     * @param lib String
     * @return boolean
     */
    public boolean cdLibrary(String lib) throws IOException
    {
        String command = QSYSObjectPathName.toPath(QSYS, lib, LIB);
        logFTP("Change working library: " + command);
        // Changes to the library's path; false means the server rejected the CWD.
        boolean ok = ftpClient.changeWorkingDirectory(command);
        logFTP(ftpClient.getReplyString());
        return ok;
    }

    /**
     * Method to end the ftp session to the server
     *
     */

    public int quit() throws IOException
    {
        logFTP("441 Sending QUIT.\n");
        // Sends QUIT and returns the numeric reply. The socket itself is not disconnected here.
        int reply = ftpClient.quit();
        logFTP(ftpClient.getReplyString());
        return reply;
    }

    /***********************************
     * FTP and WWP Helper methods
     *******************************************************/
    private void showIfNotIgnored(int rc, String message, String baseActionMsg) {
        // For example, rc 250 is in ignoreList, so the panel keeps its text. A line such as "114
        // RSTOBJ ..." has a code that is not ignored, but its text starts with RSTOBJ, so the
        // panel shows baseActionMsg. Any other text is shown as it is.
        boolean ok = true;

        // Don't show this message in progress if the return code is in the ignore list
        for (int i = 0; i < ignoreList.length; i++)
        {
            if (ignoreList[i] == rc)
            {
                ok = false;
                break;
            }
        }
        if (ok)
        {
            for (int j = 0; j < ignoreType.length; j++) {
                // The comparison is against the text after the code and a space, upper-cased
                // first, so "call" and "CALL" are treated the same.
                if (message.toUpperCase().startsWith(ignoreType[j]))
                {
                    ok = false;
                    wwp.setActionText(baseActionMsg);
                    break;
                }
            }
        }
        if (ok)
            wwp.setActionText(message);
    }

    public void logFTP(String msg)
    {
    	logFTP(msg, " ");
    }

    public void logFTP(String msg, String baseActionMsg)
    {
        // Blank or whitespace-only messages are not logged. A newline is added when missing, so
        // each reply takes whole lines in the shared buffer.
        if ((msg != null) && (msg.trim().length() > 0))
        {
            if (debug())
                System.out.println(msg);
            ftpLog.append(msg);
            if (!msg.endsWith("\n"))
                ftpLog.append("\n");
        }
        // The first three characters are read as the reply code. Non-numeric text such as "Change
        // working library: ..." throws in parseInt. A message shorter than four characters fails
        // at substring(4). In both cases the catch shows the whole message on the panel.
        String s = msg.substring(0,3);
        try {
            showIfNotIgnored(Integer.valueOf(Integer.parseInt(s)), msg.substring(4), baseActionMsg);
        }
        catch (Throwable t)
        {
            wwp.setActionText(msg);
        }
    }

    public boolean setFileType(int type) throws IOException
    {
        // True when the server accepts the TYPE command; the mode then applies to every later
        // transfer on this session.
        boolean ok = ftpClient.setFileType(type);
        logFTP(ftpClient.getReplyString());
        return ok;
    }

    /**
     * Static, so every instance appends to and reads the same log. StringBuffer keeps each append
     * synchronized.
     */
    static StringBuffer ftpLog = new StringBuffer();
    private FTPProperties ftpProps = null;
    private WorkingWizardPanel wwp = null;
    private FTPClient ftpClient = null;
    /**
     * The listener set on the client in connect. The streamed transfers pass a separate listener
     * from createListener into copyStream instead.
     */
    private CopyStreamListener streamListener = null;

    public String getFTPLog()
    {
        return ftpLog.toString();
    }

    public void resetFTPLog()
    {
        // Replaces the shared buffer, which clears the log seen by every instance, not only this
        // one.
        ftpLog = new StringBuffer();
    }

    private CopyStreamListener createListener()
    {
        // Only the running total is forwarded, so the panel's byte count is the cumulative amount
        // for the current transfer.
        return (new CopyStreamListener() {
            public void bytesTransferred(CopyStreamEvent evt) {
                bytesTransferred(evt.getTotalBytesTransferred(), evt
                        .getBytesTransferred(), evt.getStreamSize());
            }

            public void bytesTransferred(long totalBytesTransferred,
                    int bytesTransferred, long streamSize) {
                wwp.setBytes_transferred(totalBytesTransferred);
            }
        });
    }

	/**
	 *
	 * Set the current working library and/or path
	 * @param path
	 * @throws IOException
	 */
	public void setCWD(String path) throws IOException
	{
		// The reply code is only logged; a failed CWD does not throw here.
		ftpClient.cwd(path);
		logFTP(ftpClient.getReplyString());
	}

    /**
    	 * Checks to see if a file exists
    	 *
    	 * @return boolean true if the file exists
    	 * @param fileName
    	 *            The name of the file to check.
    	 */

    	public boolean checkFile(String fileName) throws IOException
    	{
    		if (debug())
    			System.out.println("getProcess Get a file from the iSeries.");

    		try
    		{
    	        FTPFile[] files = ftpClient.listFiles(fileName);
    	        // True when the listing returns at least one entry. Any failure during the listing
    	        // becomes an IOException carrying the check-failed text.
    	        return files.length>0;
    		}
    		catch (Exception e)
    		{
    			throw new IOException(rbh.getText("Chk_Failed") + e.getMessage());
    		}
    	}

 }
