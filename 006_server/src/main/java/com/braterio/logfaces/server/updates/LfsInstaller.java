/*
 * Drives a self-update cycle for a server run under the Java Service Wrapper. getUpdateInfo
 * fetches and parses a remote descriptor, and downloadUpdates fetches the pack named in it into
 * the temp directory and checks its size and MD5. wrapp appends an include of lfs-updates.conf to
 * lfs.conf and asks the wrapper to restart. install unpacks lfs-update-pack.zip from the temp
 * directory into the home directory, deletes listed files and calls unwrapp, which strips the
 * include and restarts again. The restarts only see the edited lfs.conf when the wrapper reloads
 * its configuration, and the constructor appends that setting when it is absent.
 */
package com.braterio.logfaces.server.updates;

import com.braterio.logfaces.server.ProgressMonitor;
import com.braterio.logfaces.server.conf.Environment;
import com.braterio.logfaces.server.util.Revision;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.util.DigestUtils;
import org.tanukisoftware.wrapper.WrapperManager;

/**
 * Class downloads and installs auto updates.
 * The installer can delete old jars and copy new ones.
 */
public class LfsInstaller {
	
	/**
	 * Created lazily by the first getInstance call, so that call may also append to lfs.conf
	 * through the constructor.
	 */
	private static LfsInstaller instance;

	private Logger log = Logger.getLogger(this.getClass());

	public static LfsInstaller getInstance() {
		if (instance==null) 
			instance = new LfsInstaller();
		return instance;
	}
	
	private LfsInstaller() {
		ensureCfgReload();
	}
	

	/*
	 * ((MODE:normal)) -> ((MODE:detour))
	 */
	public void wrapp() throws Exception {
		log.info("preparing wrapper for installer launch");
		
		// The working directory comes from the wrapper properties and defaults to ".", the
		// process's current directory.
		File dir = new File(WrapperManager.getProperties().getProperty("wrapper.working.dir", "."));
		File cfgFile = new File(String.format("%s%slfs.conf", dir.getCanonicalPath(), File.separator));
		if (!cfgFile.exists()) {
			throw new Exception("wrapper configuration file missing: "+cfgFile.getCanonicalPath());
		}
		BufferedWriter writer = new BufferedWriter(new FileWriter(cfgFile, true));
		// The leading %n keeps the include off the end of the file's last line. Each call appends
		// another include, and unwrapp removes all of them at once.
		writer.append(String.format("%n#include %s%slfs-updates.conf", dir.getCanonicalPath(), File.separator));
		writer.flush();
		writer.close();
		// Asks the wrapper to restart the JVM and returns, so the caller keeps running until the
		// wrapper stops it.
		WrapperManager.restartAndReturn();
	}

	/*
	 * ((MODE:detour)) -> ((MODE:normal))
	 */
	public void unwrapp() {
		try {
			log.info("preparing wrapper for logFaces server launch");
			File dir = getWrapperConfigDir();
			File cfgFile = getWrapperConfigFile();
			// The config is copied aside and rewritten from the copy, because opening lfs.conf for
			// writing truncates it before it could be read.
			File temp = new File(String.format("%s%slfs.temp", dir.getCanonicalPath(), File.separator));
			FileUtils.copyFile(cfgFile, temp);
			BufferedReader reader = new BufferedReader(new FileReader(temp));
			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(cfgFile, false));
				String line = null;
				String EOL = System.getProperty("line.separator");
				while ((line=reader.readLine())!=null) {
					// Every line that mentions lfs-updates.conf is dropped, not only the include
					// line.
					if (!line.contains("lfs-updates.conf")) {
						writer.write(line);
						writer.write(EOL);
					}
				}
				reader.close();
				writer.flush();
				writer.close();
			} finally {
				IOUtils.closeQuietly(reader);
				IOUtils.closeQuietly(writer);
			}
			temp.delete();
		} catch (Throwable e) {
			log.fatal(e.getMessage(), e);
		}
		log.info("restarting JVM...");
		WrapperManager.restartAndReturn();
	}
	
	
	public void install() {
		log.info("installing updates");
		try {
			File dir = new File(Environment.getTempDirectory());
			File file = new File(String.format("%s%slfs-update-pack.zip", dir.getCanonicalPath(), File.separator));
			if (!file.exists()) {
				throw new Exception("update not found in "+file);
			}
			// Entries overwrite existing files at the same paths under the home directory.
			unzip(file.getPath(), new File(Environment.getHomeDirectory()).getCanonicalPath());
			log.info("updates package is installed successully");
			List<File> depricated = makeDepricatedList();
			for (File dfile: depricated) {
				try {
					log.info("removing depricated file: "+dfile);
					FileUtils.forceDelete(dfile);
				} catch (FileNotFoundException e) {
				} catch (Exception e) {
					log.error("failed deleting "+dfile, e);
				}
			}
		} catch (Throwable e) {
			log.fatal("install failed", e);
		}
		unwrapp();
	}
	
	public UpdateInfo getUpdateInfo() throws Exception {
		try {
			log.info("getting update info");
			// A system property can override the descriptor location.
			URL url = new URL(System.getProperty("com.braterio.logfaces.url.updates",
	                "https://updates.example/logfaces/downloads/lfs-updates.xml"));
			Downloader downloader = new Downloader();
			UpdateInfo info = UpdateInfo.parse(downloader.read(url));
			Revision current = Revision.getRevision();
			// Set only when the remote revision compares strictly greater, so an equal revision
			// leaves it false.
			info.setNewer(info.getRevision().compareTo(current) > 0);
			log.info("update available: "+info);
			return info;
		} catch (Exception e) {
			log.error("check update failed", e);
			throw e;
		}
	}
	
	public File downloadUpdates(UpdateInfo info, ProgressMonitor montitor) throws Exception {
		try {
			String updatesUrl = System.getProperty("com.braterio.logfaces.url.updates",
	                "https://updates.example/logfaces/downloads/lfs-updates.xml");
			// The pack's URL is the descriptor's URL with its last path segment replaced by the
			// file name. For example, .../downloads/lfs-updates.xml with fileName x.zip becomes
			// .../downloads/x.zip.
			URL url = new URL(String.format("%s/%s", 
					updatesUrl.substring(0, updatesUrl.lastIndexOf("/")), info.getFileName()));
			File file = new File(String.format("%s%s%s", Environment.getTempDirectory(), File.separator, info.getFileName()));
			String tempRoot = new File(Environment.getTempDirectory()).getCanonicalPath() + File.separator;
			// The file name comes from the remote descriptor, so a name with ../ that resolves
			// outside the temp directory is refused before anything is deleted or written.
			if (!file.getCanonicalPath().startsWith(tempRoot)) {
				throw new Exception("update file outside of temp directory: "+info.getFileName());
			}
			// Removes a copy left by an earlier attempt.
			file.delete();
			Downloader downloader = new Downloader();
			downloader.download(url, file, info.getFileSize(), montitor);
			// The whole file is read into memory for hashing, and the hex digests are compared
			// ignoring case. A descriptor without md5sum yields null, which never matches, so the
			// file is deleted.
			if (!DigestUtils.md5DigestAsHex(FileUtils.readFileToByteArray(file)).equalsIgnoreCase(info.getMd5sum())) {
				file.delete();
				throw new Exception("md5sum mismatch: "+info.getFileName());
			}
			// The monitor hears done only after the size and checksum both pass.
			if (montitor!=null) montitor.done();
			return file;
		} catch (Exception e) {
			log.error("download update failed", e);
			throw e;
		}
	}
	
	protected void ensureCfgReload() {
		// Any value counts as present, even FALSE, and then nothing is appended.
		if (WrapperManager.getProperties().getProperty("wrapper.restart.reload_configuration", null) != null) {
			return;
		}
		try {
			File dir = new File(WrapperManager.getProperties().getProperty("wrapper.working.dir", "."));
			File cfgFile = new File(String.format("%s%slfs.conf", dir.getCanonicalPath(), File.separator));
			if (!cfgFile.exists()) {
				log.fatal("wrapper configuration file missing: "+cfgFile.getCanonicalPath());
				return;
			}
			BufferedWriter writer = new BufferedWriter(new FileWriter(cfgFile, true));
			String EOL = System.getProperty("line.separator");
			writer.append(EOL);
			writer.append(EOL);
			writer.append("#********************************************************************"+EOL);
			writer.append("# Allow wrapper to reload configuration when restarted"+EOL);
			writer.append("# Set TRUE to enable auto-updates installer (recommended)"+EOL);
			writer.append("#********************************************************************"+EOL);
			writer.append("wrapper.restart.reload_configuration=TRUE"+EOL);
			writer.flush();
			writer.close();
		} catch (Throwable e) {
			log.fatal("ensureCfgReload failed: "+e.getMessage(), e);
		}
	}
	
	protected File getWrapperConfigFile() throws Exception{
		File dir = getWrapperConfigDir();
		File cfgFile = new File(String.format("%s%slfs.conf", dir.getCanonicalPath(), File.separator));
		if (!cfgFile.exists()) {
			throw new Exception("lfs.conf is not found");
		}
		return cfgFile;
	}
	
	protected File getWrapperConfigDir() {
		return new File(WrapperManager.getProperties().getProperty("wrapper.working.dir", "."));
	}
	
	protected void unzip(String filePath, String location) throws Exception {
		log.info(String.format("extracting %s into %s", filePath, location));
		// entries must resolve inside the target location
		String root = new File(location).getCanonicalPath() + File.separator;
		ZipEntry entry = null;
		ZipInputStream zis = new ZipInputStream(new FileInputStream(filePath));
		try {
		while ((entry=zis.getNextEntry())!=null) {
			if (entry.isDirectory()) {
				String name = String.format("%s%s%s", location, File.separator, entry.getName());
				File file = new File(name);
				if (!file.getCanonicalPath().startsWith(root)) {
					log.warn("skipping entry outside of "+location+": "+entry.getName());
					continue;
				}
				log.info("extracting "+file.getCanonicalPath());
				if (!file.exists())
					file.mkdir();
				continue;
			}
			int size = 0;
			byte[] buffer = new byte[4096];
			File file = new File(String.format("%s%s%s", location, File.separator, entry.getName()));
			if (!file.getCanonicalPath().startsWith(root)) {
				log.warn("skipping entry outside of "+location+": "+entry.getName());
				continue;
			}
			log.info("extracting "+file.getCanonicalPath());
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file), buffer.length);
			try {
				// On a ZipInputStream, -1 marks the end of the current entry, not of the whole
				// archive.
				while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
					bos.write(buffer, 0, size);
				}
				bos.flush();
			} finally {
				bos.close();
			}
		}
		} finally {
			zis.close();
		}
	}
	
	/**
	 * Reads the file "depricated" in the home directory, and each non-blank line is taken as a
	 * path relative to home. A missing or unreadable file is logged and yields an empty or partial
	 * list, so nothing more is deleted.
	 */
	protected List<File> makeDepricatedList() {
		List<File> list = new ArrayList<File>();
		try {
			File home = new File(Environment.getHomeDirectory());
			File file = new File(String.format("%s%sdepricated", home.getCanonicalPath(), File.separator));
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				String line = null;
				while((line=reader.readLine())!=null) {
					// a blank line would otherwise point at the home directory itself
					if (line.trim().isEmpty())
						continue;
					list.add(new File(String.format("%s%s%s", home.getCanonicalPath(), File.separator, line)));
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			log.error("makeDepricatedList", e);
		}
		return list;
	}
}
