package com.lorlarex.launcher;

import com.lorlarex.launcher.GUI.MainWindow;
import com.lorlarex.launcher.util.LauncherUtil;
import com.lorlarex.launcher.win.VideoDriver;
import com.lorlarex.launcher.win.VideoDriverChecker;
import com.lorlarex.updater.UpdateListener;
import com.lorlarex.updater.Updater;
import com.draratro.soe.lorlarex.utils.SystemOS;

import java.io.File;
import java.text.DecimalFormat;

import javafx.application.Platform;

import javax.swing.SwingUtilities;

/**
 *
 * UpdateManager provides for handling the updates of our launcher 
 */
public class UpdateManager implements UpdateListener {
	//--------------------------------------------------------------------------------
	// Constants
	//--------------------------------------------------------------------------------

	private static final String LAUNCHER_NAME = "launcher.index";
	/**
	 * The release and scan updaters read these index files from the release site.
	 */
	private static final String RELEASE_NAME = "release.index";
	private static final String SCAN_NAME = "scan.index";

	//--------------------------------------------------------------------------------
	// Members
	//--------------------------------------------------------------------------------
	
	private MainWindow window = null;
	private String launcherSite = null;
	private String releaseSite = null;
	private String launcherRemote = null;
	private String appname = null;
	private String gamehost = null;
	private String gameport = null;
	private String webServerUrl = null;
	private String clientServiceUrl = null;
	private String sessionServerUrl = null;
	
	private Updater update = null;

	private static final double K = 1024.0;
	/**
	 * M is 1000 × 1024, so 2,048,000 bytes prints as "2 M".
	 */
	private static final double M = 1024000.0;
	
	//--------------------------------------------------------------------------------
	// Singleton
	//--------------------------------------------------------------------------------
	private static UpdateManager instance = null;

	//--------------------------------------------------------------------------------
	// Methods
	//--------------------------------------------------------------------------------
	/**
	 * Constructor for an UpdateManager
	 * @param site				the website we are launching from
	 * @param launcherRemote	the remote url handed to the launcher window
	 * @param appname			our game code application name
	 * @param gamehost			the host of the game server
	 * @param gameport			the port of the game server
	 * @param webServerUrl		the url of the web server
	 * @param clientServiceUrl	the url of the client service
	 * @param sessionServerUrl	the url of the session server
	 */
	public UpdateManager(String site, String launcherRemote, String appname, 
								String gamehost, String gameport, String webServerUrl, 
								String clientServiceUrl, String sessionServerUrl)
	{
		// The newest manager replaces any earlier one as the instance. The window creation below
		// reads this field, so it must be set first.
		UpdateManager.instance = this;
		this.launcherSite = site;
		this.releaseSite = site;
		this.appname = appname;
		this.gamehost = gamehost;
		this.gameport = gameport;
		this.sessionServerUrl = sessionServerUrl;
		this.webServerUrl = webServerUrl;
		this.clientServiceUrl = clientServiceUrl;
		this.launcherRemote = launcherRemote;
		
		// The window is built later on the Swing event thread. Until then window is null, which is
		// why most methods check it.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public final void run()
            {
            	window = new MainWindow(UpdateManager.instance, launcherRemote);
            }
        });
	}

	/**
	 * Retrieves the current instance of the Update manager 
	 * @return	the current instance of the UpdateManager
	 */
	public static UpdateManager getInstance()
	{
		return UpdateManager.instance;
	}

	/**
	 * Get the Main window for the launcher
	 * @return the main window of the launcher
	 */
	public MainWindow getMainWindow()
	{
		return this.window;
	}

	/**
	 * Retrieves our current launcher site 
	 * @return the launcher site
	 */
	private String getLauncherSite()
	{
		return this.launcherSite;
	}

	/**
	 * Retrieves our current Release Site
	 * @return the release site
	 */
	private String getReleaseSite()
	{
		return this.releaseSite;
	}

	/**
	 * Checks for updates to the launcher
	 */
	public void checkForLauncherUpdate()
	{
		// Only one Updater runs at a time. While update is non-null, further requests are ignored
		// until completion, failure or verification clears it.
		if (this.update != null)
		{
			return;
		}

		this.update = new Updater(this, LAUNCHER_NAME, getLauncherSite(), getDistDir(), getUpdaterWorkingDirectory());
		this.update.begin(Updater.UpdateAction.UPDATE_LAUNCHER);
	}

	/**
	 * check for driver updates
	 */
	public void checkForDriverUpdate()
	{
		try	{
			// The driver check runs only on Windows. Any exception is logged and otherwise
			// ignored.
			if (SystemOS.isWin() == false) {
				return;
			}

			VideoDriver driver = VideoDriverChecker.getPrimaryVideoDriver();
			VideoDriverChecker.DriverBug bug = VideoDriverChecker.getKnownDriverBugs(driver);
			if (bug == null) {
				return;
			}
			
			// The text is joined with <br>, so the message box treats it as HTML.
			this.showMessage(bug.getMessage() + "<br><br>" + driver.getName(), "Okay!");
		} catch (Exception e) {
			System.err.println("unable to check for driver update");
			e.printStackTrace();
		}
	}
	
	/**
	 * Check For Updates
	 */
	public void checkForUpdates()
	{
		if (this.update != null)
		{
			return;
		}
		// check updates
		this.update = new Updater(this, RELEASE_NAME, getReleaseSite(), getDistDir(), getUpdaterWorkingDirectory());
		this.update.begin(Updater.UpdateAction.UPDATE);
	}
	
	/**
	 * Redownload files
	 */
	public void redownload() 
	{
		if (this.update != null)
		{
			return;
		}
		// check updates
		this.update = new Updater(this, RELEASE_NAME, getReleaseSite(), getDistDir(), getUpdaterWorkingDirectory());
		this.update.begin(Updater.UpdateAction.REDOWNLOAD);
	}
	
	/**
	 * Reset Settings
	 */
	public void resetSettings()
	{
		boolean success = false;
		try {
			// This path is resolved against the current working directory. File.delete returns
			// false for a missing file instead of throwing, so that case still takes the success
			// branch.
			File fd = new File("conf.pox");
			success = fd.delete() || !fd.exists();
		} catch (Exception e) {
			System.out.println("Unable to remove the conf.pox");
			e.printStackTrace();
		}
		
		if (success)
		{
			this.window.update(100, 100, "Default Settings Restored, Click Play Now to start!");
		} else {
			this.window.update(0, 100, "Unable to restore default settings");
		}
	}
	
	/**
	 * Perform a full scan and redownload if necessary
	 */
	public void fullscan()
	{
		if (this.update != null)
		{
			return;
		}

		if (this.window != null)
		{
			this.window.update(0, 100, "Starting full scan of downloaded files");
		}
		this.update = new Updater(this, SCAN_NAME, getReleaseSite(), getDistDir(), getUpdaterWorkingDirectory());
		this.update.begin(Updater.UpdateAction.SCAN);
	}
	

	/**
	 * handle failures
	 */
	public void onFail( String msg )
	{
		System.out.println("Update Failed: " + msg);
	}

	/**
	 * Handle the state change
	 */
	public void onChangeState(Updater updater, String msg)
	{
		// On completion, options are re-enabled, both bars are set to full, and the slot is
		// cleared for the next update.
		if (updater.isComplete() == true)
		{
			if (this.window != null)
			{
				this.window.web.enableOptions(true);
				
				this.window.update(100, 100, "Update Complete, click 'Play Now' to start!");
				this.window.updateMasterProgressBar(100, 100);
			}
			this.update = null;
			return;
		}

		if (this.window != null)
		{
			this.window.onHideOptons();
		}
		
		
		int total = updater.getTotal();
		int current = updater.getCurrentIndex();

		// The checks run in this order and the first match returns, so scanning takes precedence
		// over failed, downloading and transferring.
		if (updater.isScanning() == true)
		{
			if (this.window != null)
			{
				this.window.update(current, total, "Scanning " + msg);
			}
			return;
		}

		if (updater.isFailed() == true)
		{
			// Only failure and completion clear the slot. The other states keep it occupied.
			this.onFail(msg);
			this.update = null;
			return;
		}

		if (updater.isDownloading() == true)
		{
			if (this.window != null)
			{
				this.window.update(current, total, "Negotiating with the download server");
			}
			return;
		}

		if (updater.isTransfering() == true)
		{
			if (this.window != null)
			{
				this.window.update(current, total, "Transfering " + msg);
			}
			return;
		}
	}

	/**
	 * This holds the bytes read of the current file. It is added to the finished download size for
	 * the running total.
	 */
	private long fetchChunk = 0;
	
	private static String getSize(long size)
	{
		// The pattern groups thousands and keeps up to two decimals; for example, 1536 bytes
		// prints as "1.5 K".
		DecimalFormat format = new DecimalFormat("###,###.##");

		if (size < K)
		{
			return format.format(size) + " B";
		}
		if (size < M)
		{
			return format.format(size / K) + " K";
		}
		return format.format(size / M) + " M";
	}

	/**
	 * read progress
	 */
	public void onFetchRead(int curr, int total) 
	{
		// Fetch progress must not overwrite a "Transfering" message, whether the updater reports
		// that state or the window already shows it.
		if (update.isTransfering() == true) {			
			return;
		}
		if ( window.web.getMessage().contains("Transfer")) {
			return;
		}

		fetchChunk = curr;
		
		if (this.window != null)
		{
			this.window.updateMasterProgressBar(curr, total);
		}
		
		int full_total = update.getTotal();
		int full_curr = update.getCurrentIndex();

		if (this.window != null)
		{
			if (update.isVerifying() || update.isScanning()) {
				this.window.update(full_curr, full_total, "Checking (" + full_curr + "/" + full_total + ")");
			} else {
				this.window.update(full_curr, full_total, "Downloading (" + full_curr + "/" + full_total + ") "
						+ getSize(update.getCurrentDownloadSize()+fetchChunk) + " of "
						+ getSize(update.getTotalSize()));
			}
		}
	}
	
	/**
	 * Show a message box message 
	 * @param message	the message
	 * @param action	If the message box is a restart box then we will restart the launcher when something happens
	 */
	public void showMessage(String message, String action)
	{
		try {
			if (this.window != null)
			{
				this.window.web.showMessageBox(message, action);
			}
		} catch (Exception e) {
			System.err.println("Cant Show Message box -- forcing restart");
			e.printStackTrace();
			
			// A restart happens only when showing the box fails and the action is "restart" in any
			// letter case.
			if ( (action != null) && (action.toUpperCase().equals("RESTART"))) {
				this.restart();
			}
		}
	}
	
	/**
	 * Show a message box message
	 * @param message	the message
	 */
	public void showMessage(String message)
	{
		this.showMessage(message, null);
	}

	/**
	 * Shut down the launcher
	 */
	public void shutdown() 
	{
		Platform.exit();
		System.exit(0);
	}

	/**
	 * Restart the launcher
	 */
	public void restart()
	{
		try
		{
			System.out.println("ATTEMPTING A RESTART ON THE LORLAREX LAUNCHER: " + this.appname);
			// The process exits only after the new process has started. If starting fails, this
			// launcher keeps running.
			String runtime = LauncherUtil.getSystemRuntime(this.appname);
			// "open <appname>" is a program and its argument, the others are one program each.
			ProcessBuilder procBuilder = runtime.startsWith("open ")
					? new ProcessBuilder("open", runtime.substring(5)) : new ProcessBuilder(runtime);
			procBuilder.start();
			System.exit(0);
		}
		catch (Exception e)
		{
			System.err.println("ERROR ATTEMPTING A RESTART ON THE LORLAREX LAUNCHER: " + this.appname);
			e.printStackTrace();
		}
	}

	/**
	 * Actions taken after an update has been verified
	 */
	public void onUpdateVerified() 
	{
		System.out.println("UpdateManager.onUpdateVerified()");
		// The slot is cleared first, or the guard in checkForUpdates would return at once.
		this.update = null;
		this.checkForUpdates();
	}
	
	/**
	 * Action taken when the PLAY NOW button is taken
	 */
	public void playnow() 
	{
		try
		{
			this.window.close();
			// Autorun is set before relaunching, so a new process entering through Main goes
			// straight to the client.
			LauncherUtil.enableAutorun(true);
			this.restart();
		} catch (Exception e) {
			System.out.println("Launcher Failure!");
			e.printStackTrace();
			System.exit(0);
		}
	}
	
	/**
	 * Retrieves the distribution directory we will work in
	 * @return the distribution directory
	 */
	private String getDistDir()
	{
		if (SystemOS.isMac())
		{
			// On Mac, files sit directly under LauncherUtil's working directory. Elsewhere they go
			// under "lorlarex", relative to the current directory.
			return "";
		}
		return "lorlarex";
	}

	/**
	 * Retrieves the updaters working directory
	 * @return the updaters working directory 
	 */
	private String getUpdaterWorkingDirectory()
	{
		if (SystemOS.isMac())
		{
			return LauncherUtil.getWorkingDirectory();
		}
		return "";
	}
	
	// Logs when the instance is garbage collected
	protected void finalize() throws Throwable
	{
		System.out.println("UPDATE MANAGER FINALIZE!");
	}
	
	
	
}
