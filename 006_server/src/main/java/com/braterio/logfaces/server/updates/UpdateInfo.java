/*
 * Holds the details of one update pack taken from the XML descriptor: target revision, file name,
 * size and MD5. parse returns the first entry directly under the root element whose
 * targetMediaFileId equals MEDIA. It leaves newer false; a caller sets it after comparing against
 * the installed revision.
 */
package com.braterio.logfaces.server.updates;

import com.braterio.logfaces.server.util.Revision;

import java.io.StringReader;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Remote update file parser/container.
 * This is a simple xml file like this:
 * 
 * ............
 *    <entry fileName="lfs-update-pack-101.zip" 
 *    		 fileSize="808426" 
 *    		 md5sum="c8818f936dc936d8d2c7e6acd88a0":
 *    		 oldVersion="1.5.00.02.000121" 
 *    		 newVersion="1.5.00.02.000122"
 *    		 targetMediaFileId="lfs-update-pack"/>
 * ............
 * 
 */
public class UpdateInfo {

	private Revision revision;
	private String fileName;
	private long fileSize;
	private String md5sum;
	private boolean newer;
	
	/**
	 * The targetMediaFileId value that selects the entry to use.
	 */
	public static String MEDIA = "lfs-update-pack";
	
	public static UpdateInfo parse(String text) throws Exception {
		UpdateInfo info = new UpdateInfo();
		SAXReader reader = new SAXReader();
		// External entities and DTD loading are switched off, so parsing reads only the given
		// text.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = reader.read(new StringReader(text));
		@SuppressWarnings("rawtypes")
		List list = document.getRootElement().selectNodes("entry");
		for (Object o : list) {
			Element element = (Element) o;
			if (MEDIA.equals(element.attributeValue("targetMediaFileId"))) {
				// A missing newVersion gives Revision.parse(null), which yields 0.0.0.0.
				info.revision = Revision.parse(element.attributeValue("newVersion"));
				info.fileName = element.attributeValue("fileName");
				// A missing or non-numeric fileSize throws NumberFormatException, which fails the
				// whole parse.
				info.fileSize = Long.parseLong(element.attributeValue("fileSize"));
				info.md5sum = element.attributeValue("md5sum");
				return info;
			}
		}
		throw new Exception("no update pack found");
	}
	
	@Override
	public String toString() {
		// Prints "?" for the revision when none was set.
		return String.format("revision: %s, file: %s, size: %d, newer: %s", 
				(this.revision!=null? revision.toString():"?"), fileName, fileSize, (newer? "yes":"no"));
	}
	
	public String getFileName() {
		return fileName;
	}

	public Revision getRevision() {
		return revision;
	}
	
	public long getFileSize() {
		return fileSize;
	}

	public String getMd5sum() {
		return md5sum;
	}

	public boolean isNewer() {
		return newer;
	}

	public void setNewer(boolean newer) {
		this.newer = newer;
	}
	
}
