/*
 * Copies the bytes behind a URL either into a file or into an in-memory string. Each public method
 * first opens the connection, which stores the input stream in a field, then sets the output
 * stream field and runs the private copy loop. Because both streams are instance fields, one
 * instance handles one transfer at a time.
 */
package com.braterio.logfaces.server.updates;

import com.braterio.logfaces.server.ProgressMonitor;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.log4j.Logger;

public class Downloader {

	private static Logger log = Logger.getLogger(Downloader.class);
	
	/**
	 * Bytes asked for per read; the monitor is told each read's actual count, which can be
	 * smaller.
	 */
	private int chunkSize = 16384;

	private InputStream is;
	private OutputStream os;
	
	
	/**
	 * An expectedSize of 0 skips the length check; otherwise, for example, 808426 expected and
	 * 808000 received throws, and the partly written file stays on disk.
	 */
	public void download(URL url, File toFile, long expectedSize, ProgressMonitor montitor) throws Exception {
		log.info(String.format("downloading %s to %s", url, toFile.getCanonicalPath()));
		connect(url);
		try {
			if (montitor!=null) {
				montitor.subtask(String.format("downloading %s", url));
			}
			os = new FileOutputStream(toFile);
			long size = download(montitor);
			if (expectedSize!=0 && size!=expectedSize)
				throw new Exception(String.format("downloading %s, expected %d bytes, but received %d bytes", url, expectedSize, size));
			log.info(String.format("download complete: %s", toFile.getCanonicalPath()));
		} finally {
			is.close();
		}
	}

	public String read(URL url) throws Exception {
		log.info(String.format("downloading %s", url));
		connect(url);
		os = new ByteArrayOutputStream();
		long size = download(null);
		log.info(String.format("download complete: %s, size: %d", url, size));
		// The bytes become text in the platform default charset, and trim drops a trailing newline
		// or spaces.
		return os.toString().trim();
	}
	
	private void connect(URL url) throws Exception {
		URLConnection connection = url.openConnection();
		is = connection.getInputStream();
		if (is == null) 
			throw new Exception("unable to open the stream to: "+url);
	}
	
	/**
	 * Returns the total number of bytes copied, and closes the wrapped input and then the output
	 * even when a read or write fails.
	 */
	private long download(ProgressMonitor montitor) throws Exception {
		DataInputStream dis = new DataInputStream(is);
		int read = 0;
		byte[] chunk = new byte[chunkSize];
		long total = 0;
		try {
			while ((read = dis.read(chunk)) != -1) {
				os.write(chunk, 0, read);
				total += read;
				if (montitor != null) {
					montitor.worked(read);
				}
			}
			chunk = null;
			os.flush();
		} finally {
			try {
				dis.close();
			} finally {
				os.close();
			}
		}
		return total;
	}
	
}
