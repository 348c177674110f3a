package org.zensaria.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

/**
 * Unpacks gzip data and single-entry zip archives. Streams are returned fully read into memory,
 * so they support mark and reset; the given stream is left open.
 */
public class ZipUtils {

	public static byte[] unGzipSingleFile(byte[] gzippedData) throws IOException {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzippedData))) {
			return IOUtils.toByteArray(in);
		}
	}

	public static InputStream unGzipSingleFile(InputStream gzippedStream) throws IOException {
		return new ByteArrayInputStream(IOUtils.toByteArray(new GZIPInputStream(gzippedStream)));
	}

	/**
	 * @return the first file of the archive
	 */
	public static InputStream unZipSingleFile(InputStream zippedStream) throws IOException {
		ZipInputStream in = new ZipInputStream(zippedStream);
		ZipEntry entry;
		while ((entry = in.getNextEntry()) != null) {
			if (!entry.isDirectory()) {
				return new ByteArrayInputStream(IOUtils.toByteArray(in));
			}
		}
		throw new IOException("The archive holds no file");
	}
}
