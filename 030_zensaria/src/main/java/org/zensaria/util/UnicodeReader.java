package org.zensaria.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Reads text whose encoding is given by a byte order mark (UTF-8, UTF-16, UTF-32); without one the
 * default encoding is used. The mark itself is not returned.
 */
public class UnicodeReader extends Reader {

	private static final int BOM_SIZE = 4;

	private final PushbackInputStream internalIn;
	private final String defaultEncoding;
	private InputStreamReader internalIn2;

	public UnicodeReader(InputStream in, String defaultEncoding) {
		this.internalIn = new PushbackInputStream(in, BOM_SIZE);
		this.defaultEncoding = defaultEncoding;
	}

	public String getEncoding() {
		return internalIn2 != null ? internalIn2.getEncoding() : null;
	}

	protected void init() throws IOException {
		if (internalIn2 != null) {
			return;
		}
		byte[] bom = new byte[BOM_SIZE];
		int n = internalIn.read(bom, 0, bom.length);
		String encoding;
		int unread;
		if (n >= 4 && (bom[0] == (byte) 0x00) && (bom[1] == (byte) 0x00) && (bom[2] == (byte) 0xFE) && (bom[3] == (byte) 0xFF)) {
			encoding = "UTF-32BE";
			unread = n - 4;
		} else if (n >= 4 && (bom[0] == (byte) 0xFF) && (bom[1] == (byte) 0xFE) && (bom[2] == (byte) 0x00) && (bom[3] == (byte) 0x00)) {
			encoding = "UTF-32LE";
			unread = n - 4;
		} else if (n >= 3 && (bom[0] == (byte) 0xEF) && (bom[1] == (byte) 0xBB) && (bom[2] == (byte) 0xBF)) {
			encoding = "UTF-8";
			unread = n - 3;
		} else if (n >= 2 && (bom[0] == (byte) 0xFE) && (bom[1] == (byte) 0xFF)) {
			encoding = "UTF-16BE";
			unread = n - 2;
		} else if (n >= 2 && (bom[0] == (byte) 0xFF) && (bom[1] == (byte) 0xFE)) {
			encoding = "UTF-16LE";
			unread = n - 2;
		} else {
			encoding = defaultEncoding;
			unread = n;
		}
		if (unread > 0) {
			internalIn.unread(bom, n - unread, unread);
		}
		internalIn2 = encoding == null ? new InputStreamReader(internalIn) : new InputStreamReader(internalIn, encoding);
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		init();
		return internalIn2.read(cbuf, off, len);
	}

	@Override
	public void close() throws IOException {
		init();
		internalIn2.close();
	}
}
