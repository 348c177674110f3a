package com.braterio.logfaces.server.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

public class Utils {

	/**
	 * Writes the stream to the file and closes it.
	 */
	public static void saveStream(InputStream is, String fileName) throws Exception {
		try {
			FileUtils.copyInputStreamToFile(is, new File(fileName));
		} finally {
			is.close();
		}
	}

	/**
	 * Extracts the zip file into the directory; entries that would land outside it are refused.
	 */
	public static void unzipFile(String fileName, String dirName) throws Exception {
		File dir = new File(dirName).getCanonicalFile();
		ZipInputStream zis = new ZipInputStream(new FileInputStream(fileName));
		try {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(dir, entry.getName()).getCanonicalFile();
				if (!file.toPath().startsWith(dir.toPath())) {
					throw new Exception("zip entry outside of " + dir + ": " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					FileUtils.copyToFile(zis, file);
				}
			}
		} finally {
			zis.close();
		}
	}
}
