/*
 * Reads a plain-text release list into a map of file entries and an optional version, then checks
 * whether a local file is current by comparing its MD5 with the listed hash. Each non-comment line
 * is either a VERSION= line or a file line of up to four space-separated fields: path, hash, size
 * and priority. Entries are keyed by path, and isDownloaded looks a local file up by its path with
 * the first directory removed.
 */
package com.draratro.soe.lorlarex.shared.update;

import com.draratro.soe.lorlarex.stream.JarPriority;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class ReleaseFile {
	private File file;
	private Map<String, ReleaseFileEntry> files = new HashMap<String, ReleaseFileEntry>();
	
	private Version version = null;
	
	/**
	 * If the file does not exist, the object keeps an empty map, a null file and a null version.
	 */
	public ReleaseFile(File file) {
		this();
		
		if (!file.exists()) return;
		this.file = file;
		
		try {
			InputStreamReader input = new InputStreamReader(new FileInputStream(file));
			BufferedReader reader = new BufferedReader(input);
			String line;
			try {
			
			while((line = reader.readLine()) != null) {
				// Only lines that begin with // are skipped as comments; blank or whitespace-only
				// lines are skipped too.
				if (line.startsWith("//") || line.trim().equals("")) { continue; }
				
				if (line.startsWith("VERSION=")) {
					// Splitting "VERSION=1.2.3" on "=" gives "1.2.3"; anything after a second "="
					// is dropped.
					this.version = new Version(line.split("=")[1]);
				}
				else {
					// A line with no space holds just a path, so the hash becomes "N/A" and the
					// size "0".
					if (line.trim().indexOf(" ") == -1) {
						addFile(line, "N/A", "0", JarPriority.getDefault());
					}
					else {
						// Fields are split on single spaces, so "lib/a.jar abc 120 REQUIRED" gives
						// four fields; doubled spaces produce empty fields and shift the rest.
						String [] sp = line.split(" ");
						if (sp.length >= 4) {
							addFile(sp[0], sp[1], sp[2], JarPriority.fromName(sp[3]));
						}
						else {
							if (sp.length >= 3) {
								addFile(sp[0], sp[1], sp[2], JarPriority.getDefault());
							}
							else {
								addFile(sp[0], sp[1], "0", JarPriority.getDefault());
							}
						}
					}
				}
			}
			} finally {
				reader.close();
				input.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public ReleaseFile(String path) {
		this(new File(path));
	}
	
	public ReleaseFile() {
		
	}
	
	public final Version getVersion() {
		return this.version;
	}
	
	private void addFile(String full_path, String hash, String size, JarPriority priority) {
		ReleaseFileEntry entry = new ReleaseFileEntry(full_path, hash, size, priority);
		// Entries are keyed by path, so a repeated path replaces the earlier line.
		this.files.put(entry.getName(),entry);
	}
	
	public final File getFile() {
		return this.file;
	}
	
	public final Map<String, ReleaseFileEntry> getFiles() {
		return this.files;
	}
	
	public String toString() {
		String post = "";
		
		for(String key : files.keySet()) {
			post += "\n" + key + " " + files.get(key);
		}
		
		return post;
	}
	
	public final boolean isDownloaded(File file) {
		if (!file.exists()) return false;
		
		String MD5 = MD5(file);
		
		// Get the path name.. without WORKING DIRECTORY!
		String local_path = file.getPath();
		// Everything up to and including the first separator is removed, so "cache/lib/a.jar"
		// becomes "lib/a.jar"; with no separator, indexOf gives -1 and the whole path is kept.
		local_path = local_path.substring((1 + local_path.indexOf(File.separator)) > 0 ? (1 + local_path.indexOf(File.separator)) : 0,
				local_path.length()).replace(File.separatorChar, '/');
		
		System.out.println("[External] Checking " + file.getPath() + " --> " + local_path);
		
		ReleaseFileEntry entry = this.files.get(local_path);
		
		// A missing file entry, an unreadable file or an entry with no hash counts as not
		// downloaded.
		if (MD5 == null || entry == null || entry.getHash() == null) return false;
		
		String remote_hash = entry.getHash();
		System.out.println("Chekcing: ("+ file.getName() +") " + MD5 + " == " + remote_hash + "? " + MD5.equals(remote_hash));
		
		return MD5.equals(entry.getHash());
	}
	
	/**
	 * Returns lowercase hex from BigInteger, which has no leading zeros, so listed hashes must use
	 * the same form to match; returns null on any read error.
	 */
	private static String MD5(File file) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			DataInputStream input = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			try {
			
			int r;
			byte[] buffer = new byte[1024];
			
			while((r = input.read(buffer)) > 0) {
				md5.update(buffer, 0, r);
			}
			
			BigInteger bigint = new BigInteger(1, md5.digest());
			
			return bigint.toString(16);
			} finally {
				input.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
