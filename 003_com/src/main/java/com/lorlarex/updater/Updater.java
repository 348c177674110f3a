package com.lorlarex.updater;

import com.draratro.soe.lorlarex.shared.update.ReleaseFile;
import com.draratro.soe.lorlarex.shared.update.ReleaseFileEntry;
import com.draratro.soe.lorlarex.shared.update.Version;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Main updater engine and logic. Manages the updater logic:
 * <ol>
 * <li>Check the version file</li> 
 * <li>Download missing/outdated files.</li>
 * <li>Install files.</li>
 * </ol>
 * 
 * <p><code>Updater</code> should be used as follows:
 * <pre>
 * Updater myUpdate = new Updater(listener, "updater.md5", "http://www.game.example/");
 * myUpdate.begin(UpdateAction.UPDATE);
 * </pre> 
 * 
 * The <code>myUpdate.start()</code> will be called and the class will execute in a 
 * separate thread. <code>UpdateListener</code> will be used to update the user on
 * progress.</p>
 * 
 */
public class Updater extends Thread implements Runnable {
	private static final String LAUNCHER_DIST = "."; 
	private static final String LAUNCHER_TEMP = "push";

	private static final String DEFAULT_DIST = "lorlarex";
	
	private static final String DEFAULT_WORKING = "";
	
	/**
	 * Keeps track of the current updater state.
	 */
	private UpdateState state; 
	
	/**
	 * What should the updater be doing? Only used when the updater is first launched,
	 * but never changes during operation.
	 */
	private UpdateAction action;
	
	/**
	 * Used to pass events to the calling UI.
	 */
	private UpdateListener listener;
	
	/**
	 * ReleaseFile for the local hash
	 */
	private ReleaseFile local;

	/**
	 * ReleaseFile for the remote hash
	 */
	private ReleaseFile remote;
	
	/**
	 * Default name of our build index locally and on server
	 */
	private String filename;
	
	/**
	 * URL of our download source folder.
	 */
	private String url;
	
	/**
	 * Files we actually need to download
	 */
	private List<DownloadFile> wanted;
	
	/**
	 * Files we need to remove from the download folder.
	 */
	private List<DownloadFile> unwanted;

	/**
	 * This represents what file out of a total # of files we are currently working with.
	 * current could represent the file downloaded the most recently.
	 */
	private int current;
	
	/**
	 * The combined size of the desired files. 
	 */
	private long totalSize;
	
	/**
	 * The combined size of files downloaded (or downloading).
	 */
	private long currentSize;
	
	/**
	 * <p>The state represents what the launcher should be doing at a given point in time.</p>
	 * 
	 * <p><code>VERIFY</code> - Verifying local filesystem with remote content.</p>
	 * <p><code>SCAN</code> - Scanning remote files against the local filesystem.</p>
	 * <p><code>UPDATE</code> - Transfering files to temp directory.</p>
	 * <p><code>TRANSFER</code> - Copying files into final location.</p>
	 * <p><code>COMPLETE</code> - Update complete.</p>
	 */
	public static enum UpdateState {
		IDLE("Idle"), VERIFY("Verify"), SCAN("Scan"), UPDATE("Update"), TRANSFER("Transfer"), COMPLETE("Complete"), FAILED("Failed");
		UpdateState(String name) {}
	}
	
	/**
	 * What does the updater need to accomplish? These define the desired outcome of the updater.
	 */
    public static enum UpdateAction {
		UPDATE, //Verifies and installs
		UPDATE_LAUNCHER, //Only checks launcher
		SCAN, //Scans remote files against local files
		REDOWNLOAD //Cleans out the dist and temp directories and redownloads/copies files. 
	}
	
	/**
	 * Where are we copying our desired files?
	 */
	private String tempDir = "temp";
	private String distDir = DEFAULT_DIST;
	
	/**
	 * Base folder prepended to the dist and temp directories.
	 */
	private String workingDir = DEFAULT_WORKING;

	/**
	 * Creates an updater for the default distribution location.
	 */
	public Updater(UpdateListener listener, String filename, String url) {
		this(listener, filename, url, DEFAULT_DIST, DEFAULT_WORKING);
	}
	
	/**
	 * Creates the updatater linked to the specific distribution.
	 */
	public Updater(UpdateListener listener, String filename, String url, String dist, String working) {
		this.listener = listener;
		this.filename = filename;
		this.url = url;
		this.distDir = dist;
		this.workingDir = working;
		
		this.wanted = new Vector<DownloadFile>();
		this.unwanted = new Vector<DownloadFile>();
		
		totalSize = -1;
		currentSize = 0; 
		changeState(UpdateState.IDLE);
	}

	/**
	 * Starts the update download on a separate thread.
	 */
	public void begin(UpdateAction action) {
		this.action = action;		
		start();
	}
	
	/**
	 * Gets the total file size of the combined updates.
	 */
	public long getTotalSize() {
		totalSize = 0;
		for(DownloadFile file : wanted) {
			totalSize += file.getSize();
		}
		return totalSize;
	}
	
	/**
	 * Returns the dist directory, or the location for the new download files. 
	 */
	private String getDistDir() {
		if(UpdateAction.UPDATE_LAUNCHER == action) return workingDir + LAUNCHER_DIST;
		return workingDir + distDir;
	}
	
	public boolean deleteSettingsFile() {
		try {
			File remove_conf = new File("conf.pox");
			
			return remove_conf.delete() || !remove_conf.exists();
		}
		catch(Exception e) {
			System.out.println("Unable to remove the conf.pox");
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns the temp directory, where downloaded files are staged.
	 */
	private String getTempDir() {
		if(UpdateAction.UPDATE_LAUNCHER == action) return workingDir + LAUNCHER_TEMP;
		return workingDir + tempDir;
	}	
	
	/**
	 * Verifies that the current versions of the directory match the desired files to download.
	 * @return True if our version is up to date, False if a download is required.
	 */
	public boolean scan() throws Exception {
		changeState(UpdateState.VERIFY);
		System.out.println(" ---- > " + getDistDir() + File.separator + filename);
		//Verify the current version as local object.
		local = new ReleaseFile(getDistDir() + File.separator + filename);
		DownloadFile download = new DownloadFile(getTempDir() + File.separator + filename, url + filename, "0", listener);
		download.fetch();
		remote = new ReleaseFile(download.getFile());
		scanFiles();
		if(this.wanted.size() > 0 || this.unwanted.size() > 0) return false;
		return true;
	}	
	
	/**
	 * Verifies that the current versions of the directory match the desired files to download.
	 * @return True if our version is up to date, False if a download is required.
	 */
	public boolean verify() throws Exception {
		changeState(UpdateState.VERIFY);
		System.out.println("Loading: " + getDistDir() + File.separator + filename);
		//Verify the current version as local object.
		local = new ReleaseFile(getDistDir() + File.separator + filename);
		DownloadFile download = new DownloadFile(getTempDir() + File.separator + filename, url + filename, "0", listener);
		download.fetch();
		remote = new ReleaseFile(download.getFile());
		
		//See if we need to update
			if(getUpdateByVersion(local.getVersion(), remote.getVersion())) getDesiredFiles();
		
		if(this.wanted.size() > 0 || this.unwanted.size() > 0) return false;
		return true;
	}	
	
	/**
	 * Decides whether an update is needed by comparing the local and remote versions.
	 * @return True if an update is required.
	 * @throws VersionTooOld if the remote major version is newer than the local one.
	 */	
	private boolean getUpdateByVersion(Version local, Version remote) throws Exception {
		if(remote == null) return true;
		if(local == null) return true;
		
		if(local.equals(remote)) return false;
		if(local.getMajor() < remote.getMajor()) throw new VersionTooOld();
		System.out.println(">>>>>>>>>> remote.isGreaterThan(local)? " + remote.isGreaterThan(local));
		if(remote.isGreaterThan(local)) return true;
		return false;
	}
	
	/**
	 * Downloads the files. Performs the following actions:
	 * <p><li>Validate in "scan.temp.index" the existance of the file</li>
	 * <li>Download the file to the temp directory</li>
	 * </p>
	 */
	public void update() throws Exception {
		changeState(UpdateState.UPDATE);
		//Step 0: Check the temp.index to see if a file has already been downloaded ("scan.temp.index")
		DownloadFile download = new DownloadFile(getTempDir() + File.separator + "scan.temp.index", url + filename);
		download.fetch();
		ReleaseFile releaseIndex = new ReleaseFile(download.getFile());
		
		for(current = 0; current < wanted.size(); current++) {
			DownloadFile file = wanted.get(current);
			File check = new File(file.getLocalName());
			//Step 1: Get the files
			changeState(UpdateState.UPDATE, file.getName());
			if(!releaseIndex.isDownloaded(check)) {
				file.fetch();
			} else {
				file.setFile(check);
			}
			currentSize += file.getSize();
		}
	}
	
	/**
	 * Must restart to finish update. 
	 */
	public void restart() throws Exception {
		listener.showMessage("Lorlarex updater has completed an update. Please hit restart to continue.", "Restart");
	}
	
	/**
	 * Copies files from temp directory to their final destination.
	 */
	public void transfer() throws Exception {
		//Step 2: Copy the files from temp to main directory
		changeState(UpdateState.TRANSFER);
		for(current = 0; current < wanted.size(); current++) {
			DownloadFile file = wanted.get(current);
			changeState(UpdateState.TRANSFER, file.getName());
			File source = file.getFile();
			System.out.println("Path: " + source);
			String dest_path = getDistDir() + source.getPath().substring(getTempDir().length(), source.getPath().length());
			File dest = new File(dest_path);
			file.copy(dest);
		}
		
		//Step 3: Copy the actual index file also.
		File remoteFile = remote.getFile();
		String dest_path = getDistDir() + remoteFile.getPath().substring(getTempDir().length(), remoteFile.getPath().length());
		DownloadFile.copy(remote.getFile(), new File(dest_path));
		
		//Step 4: Remove files the release no longer lists.
		for(DownloadFile file : unwanted) {
			new File(file.getLocalName()).delete();
		}
	}

	/**
	 * Deletes the temp directory.
	 */
	public void cleanup() {
		deleteDirectory(new File(getTempDir()));
	}
	
	public void clearAll() {
		deleteDirectory(new File(getDistDir()));
		cleanup();
	}
	
	/**
	 * Changes the state of the updater without a message.
	 * @param state
	 */
	protected void changeState(UpdateState state) {
		this.changeState(state, null);
	}

	/**
	 * Changes the state of the updater, and optionally sends a message to the listener.
	 * @param state
	 * @param message
	 */
	protected void changeState(UpdateState state, String message) {
		this.state = state;
		if(listener != null) {
			if(message == null) message = "";
			listener.onChangeState(this, message);
		}		
	}
	
	/**
	 * Gets the state of the updater. 
	 */
	public UpdateState getUpdateState() {
		return this.state;
	}
	
	/**
	 * Wrapper for running the updater in a separate thread.
	 */
	public void run() {
		try {
			if(action == UpdateAction.REDOWNLOAD) clearAll();
			
			boolean upToDate;
			if(action == UpdateAction.SCAN) {
				
				if(!(upToDate = scan())) {
					update();
					transfer();
				}

			} else {
				if(!(upToDate = verify())) {
					update();
					transfer();
				}
			}
			
			cleanup();
			
			if(!upToDate) restart();
			
			if(action == UpdateAction.UPDATE_LAUNCHER) {
				System.out.println("I AM HERE!" + upToDate);
				if(!upToDate) return; //force restart
				listener.onUpdateVerified();
				return;
			}
			
			changeState(UpdateState.COMPLETE);
		} 
		catch(VersionTooOld e) {
			changeState(UpdateState.FAILED, e.getMessage());
			listener.showMessage("There is a new major version of the Pox Nora launcher utility, and this launcher is unable to update itself. Please visit <a href='http://www.game.example'>www.game.example</a> to obtain the latest version of the Pox Nora launcher.", "Exit");
		}
		catch(NoContentException e) {
			changeState(UpdateState.FAILED, e.getMessage());
			listener.showMessage("Lorlarex may be down for maintenence, or you local network connection is unavailable. <br><p>Unable to Fetch Content.<br>" + e.getMessage(), "Exit");
			
		}
		catch(java.net.UnknownHostException e) {
			changeState(UpdateState.FAILED, e.getMessage());
			listener.showMessage("Unable to connect to game.example. Please check your local connection, and try again later.", "Exit");
		}
		catch(IndexOutOfBoundsException e) {
			changeState(UpdateState.FAILED, e.getMessage());
			listener.showMessage("Connection lost or unavailable. Please check your connection and try again. When the connection is repaired, the Pox Nora Launcher will attempt to resume where it left off.", "Resume");
			e.printStackTrace();
		}
		catch(java.io.IOException e) {
			changeState(UpdateState.FAILED, e.getMessage());
			listener.showMessage("Connection lost or unavailable. Please check your connection and try again. When the connection is repaired, the Pox Nora Launcher will attempt to resume where it left off.", "Resume");
			e.printStackTrace();
		}
		catch(Exception e) {
			changeState(UpdateState.FAILED, e.getMessage());
			listener.showMessage("General Exception! " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Returns true if the updater is failed.
	 */
	public boolean isFailed() {
		if( getUpdateState() == UpdateState.FAILED ) return true;
		return false;
	}
	
	/**
	 * Refreshes the wanted/unwanted file lists. Creates 0%, estimated and 100% fetch read
	 * events for each remote file.
	 */
	private void scanFiles() {
		changeState(UpdateState.SCAN);
		this.wanted = new Vector<DownloadFile>();
		this.unwanted = new Vector<DownloadFile>();

		Map<String, ReleaseFileEntry> remotes = remote.getFiles();
		Map<String, ReleaseFileEntry> locals = local.getFiles();
		current = 0;
		for(String name : remotes.keySet()) {
			current++;
			if(!isWithin(getTempDir(), name) || !isWithin(getDistDir(), name)) continue;
			changeState(UpdateState.SCAN, name);
			listener.onFetchRead(0, 100);
			File check = new File(getDistDir() + File.separator + name);
			
			int percent_guess = (int) ((Math.random() * 25) + 35);
			listener.onFetchRead(percent_guess, 100);
			
			//Verify if we have the file.
			if(!remote.isDownloaded(check)) {
				String remotePath = url + name;
				String localPath = getTempDir() + File.separator + name;
				String remoteSize = remotes.get(name).getSize();
				wanted.add(new DownloadFile(localPath, remotePath, remoteSize, listener));
			}
			
			//Finished checking 
			listener.onFetchRead(100, 100);		
		}

		for(String name : locals.keySet()) {
			if(!remotes.containsKey(name) && isWithin(getTempDir(), name)) {
				//Add the file to be released.
				String localPath = getTempDir() + File.separator + name;
				unwanted.add(new DownloadFile(localPath, null));
			}
		}
		
	}
	
	/**
	 * Fills the wanted/unwanted lists by comparing local and remote hashes.
	 */
	private void getDesiredFiles() {
		this.wanted = new Vector<DownloadFile>();
		this.unwanted = new Vector<DownloadFile>();
		//Create a hashmap for comparing
		Map<String, ReleaseFileEntry> masters = remote.getFiles();
		Map<String, ReleaseFileEntry> locals = local.getFiles();
		
		//Figure out which files we actually need to download.
		String local_hash, remote_hash, remote_size;
		for(String name : masters.keySet()) {
			if(!isWithin(getTempDir(), name) || !isWithin(getDistDir(), name)) continue;
			ReleaseFileEntry entry = masters.get(name);
			remote_hash = entry.getHash();
			remote_size = entry.getSize();
			
			local_hash = null;
			if(locals.containsKey(name)) {
				local_hash = locals.get(name).getHash();
			}
					
			//They match, no need to save.
			if(local_hash != null && local_hash.equals(remote_hash)) continue;
			
			String remotePath = url + name;
			String localPath = getTempDir() + File.separator + name;
			wanted.add(new DownloadFile(localPath, remotePath, remote_size, listener));
		}
		
		//Step 2: What did we have that we didn't want?
		for(String name : locals.keySet()) {
			if(!masters.containsKey(name) && isWithin(getDistDir(), name)) {
				//Add the file to be released.
				String localPath = getDistDir() + File.separator + name;
				unwanted.add(new DownloadFile(localPath, null));
			}
		}
	}
	
	/**
	 * Returns true if the given release entry name resolves to a location inside the base directory.
	 */
	private boolean isWithin(String base, String name) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String path = new File(base + File.separator + name).getCanonicalPath();
			return path.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch(IOException e) {
			return false;
		}
	}
	
	public static final boolean deleteDirectory(File path) {
	    if( path.exists() ) {
	      File[] files = path.listFiles();
	      for(int i=0; i<files.length; i++) {	        
	    	  if(files[i].isDirectory()) {
	    		  deleteDirectory(files[i]);
	    	  } else {
	    		  files[i].delete();
	    	  }
	      }
	    } 
	    return path.delete();
	}
	
	/**
	 * Returns true if the updater is currently downloading files.
	 * @return
	 */
	public boolean isDownloading() {
		if(state == UpdateState.UPDATE) return true;
		return false;
	}
	
	public int getTotal() {
		if(isScanning()) return remote.getFiles().size();
		if(wanted != null) return wanted.size();
		return 0;
	}
	
	/**
	 * Retrieves the number of bytes downloaded/downloading of the desired files.
	 * @return
	 */
	public long getCurrentDownloadSize() {
		return currentSize;
	}
	
	/**
	 * Retrieves the number of current file index being scanned.
	 * @return
	 */
	public int getCurrentIndex() {
		return current;
	}
	
	/**
	 * Returns true if the updater is currently transferring files.
	 * @return
	 */
	public boolean isTransfering() {
		if(state == UpdateState.TRANSFER) return true;
		return false;
	}
	
	public boolean isComplete() {
		if(state == UpdateState.COMPLETE) return true;
		return false;
	}
	
	/**
	 * Returns true if the updater is currently scanning files.
	 * @return
	 */
	public boolean isScanning() {
		if(state == UpdateState.SCAN) return true;
		return false;
	}
	
	/**
	 * Returns true if the updater is currently verifying files.
	 * @return
	 */
	public boolean isVerifying() {
		if(state == UpdateState.VERIFY) return true;
		return false;
	}
	
	/**
	 * Retrives the list of files wanted (by download size)
	 * @return
	 */
	public List<DownloadFile> getWanted() {
		return wanted;
	}

	/**
	 * Retrieves the list of current files to be removed. 
	 * @return
	 */
	public List<DownloadFile> getUnwanted() {
		return unwanted;
	}

	public void setTempDir(String temp) {
		this.tempDir = temp;
	}
	
	public void setDistDir(String temp) {
		this.distDir = temp;
	}
	
}
