/*
 * Boots the server process under the Java Service Wrapper: main hands an instance to
 * WrapperManager, which calls start, and later stop with the exit code. A first argument of
 * "update" runs the installer instead of the server. The installer flag set on that path keeps
 * stop from terminating a server that was never started. Before either path, the installation
 * directory property is set to the canonical parent of the working directory.
 */
package com.braterio.logfaces.server;

import com.braterio.logfaces.server.conf.CfgConstants;
import com.braterio.logfaces.server.conf.Environment;
import com.braterio.logfaces.server.updates.LfsInstaller;
import com.braterio.logfaces.server.util.Revision;

import java.io.File;

import org.apache.log4j.Logger;
import org.tanukisoftware.wrapper.WrapperListener;
import org.tanukisoftware.wrapper.WrapperManager;

public class LfsWrapper implements WrapperListener {

    private static final Logger log = Logger.getLogger(LfsWrapper.class.getName());
    /**
     * Set only in update mode and read by stop.
     */
    private boolean installer;

    @Override
    public Integer start(String[] args) {
        try {
            System.setProperty(CfgConstants.LFS_INST, new File("..").getCanonicalPath().toString());
            // For {"update", "/data/lfs"} the home becomes /data/lfs; for {"update"} alone, or
            // three or more arguments, it falls back to the parent directory.
            if (args.length > 0 && args[0].equals("update")) {
                installer = true;
                if (args.length == 2) {
                    System.setProperty(CfgConstants.LFS_HOME, args[1]);
                } else {
                    System.setProperty(CfgConstants.LFS_HOME, "..");
                }
                Environment.makeLoger(LfsWrapper.class.getName(), CfgConstants.FILE_LOG);
                LfsInstaller.getInstance().install();
                // Returning null tells the wrapper that startup succeeded, while a non-null
                // Integer is taken as an exit code.
                return null;
            } else {
                LfsServer.getInstance().initalize(args.length > 0 ? args[0] : null);
                String revision = Revision.getRevision().toString();
                WrapperManager.setConsoleTitle("logFaces engine " + revision);
                log.trace("wrapper is started");
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any startup failure ends the process with exit code 2.
            return new Integer(2);
        }
    }

    @Override
    public int stop(int exitCode) {
        try {
            log.info("exiting, code = " + exitCode);
            if (!installer) {
                LfsServer.getInstance().terminate();
            }
        } catch (Exception ex) {
        }
        return exitCode;
    }

    @Override
    public void controlEvent(int event) {
        // These console events become a stop with code 0 only when not run by the native wrapper
        // process, and that stop in turn reaches the stop method above.
        if (!WrapperManager.isControlledByNativeWrapper()) {
            if ((event == WrapperManager.WRAPPER_CTRL_C_EVENT) || (event == WrapperManager.WRAPPER_CTRL_CLOSE_EVENT)
                    || (event == WrapperManager.WRAPPER_CTRL_SHUTDOWN_EVENT)) {
                WrapperManager.stop(0);
            }
        }
    }

    public static void main(String[] args) {
        WrapperManager.start(new LfsWrapper(), args);
    }
}
