package org.zensaria.util;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

/**
 * Utilities for files and folders
 */
public class FileUtils {

	private static final String windowsSeparator = "\\";
	private static final String linuxSeparator = "/";
	/**
	 * Drive form "x:\..." with any letter case. The group holds everything after the drive root.
	 */
	private static final Pattern windowsDriveRegex = Pattern.compile("^[a-z]:\\\\(.*)$", Pattern.CASE_INSENSITIVE);
	/**
	 * A path starting with a backslash is treated as a UNC share.
	 */
	private static final Pattern windowsUNCRegex = Pattern.compile("^\\\\(.*)$", Pattern.CASE_INSENSITIVE);
	private static final Pattern URIRegex = Pattern.compile("^[a-z]+?://(.*)$", Pattern.CASE_INSENSITIVE);

	public static boolean fileExists(String filePath) {
		return fileExists(new File(filePath));
	}

	public static boolean fileExists(File file) {
		return file.exists();
	}

	/**
	 * Returns a platform specific file path
	 */
	public static String getProperFilePath(File file) {
		return file.getAbsolutePath();
	}

	/**
	 * Check whether the file path ends with provided extension
	 */
	public static boolean hasExtension(String filePath, String ext) {
		return StringUtils.localeSafeToLowercase(filePath).endsWith(ext);
	}

	/**
	 * Turn folder path to one of the following formats: <br>
	 * - drive:\\folder1\\folder2\\...<br>
	 * - \\\\sharename\\folder1\\folder2\\...<br>
	 * - /folder1/folder2/...<br>
	 * - http://.../...
	 * 
	 * @param folderPath
	 *            the folder path to to correct
	 * @param addTrailingSlash
	 *            add trailing slash to the normalized path
	 */
	public static String normalizeFolderPath(String folderPath, boolean addTrailingSlash) {
		// Forms are tried in order: drive, UNC, Unix, URI. Only one trailing separator is removed.
		// Roots "x:\" and "/" stay as they are and never get an extra separator. Any other form,
		// such as a relative path or "c:/", is returned unchanged without a trailing slash.
		String normalizedPath;
		boolean trailingSlashValid = false;
		String slash = "";

		Matcher windowsMatcher = windowsDriveRegex.matcher(folderPath);
		Matcher windowsUNCMatcher = windowsUNCRegex.matcher(folderPath);
		Matcher URIMatcher = URIRegex.matcher(folderPath);

		if (windowsMatcher.matches()) {
			slash = windowsSeparator;
			// An empty group(1) means the bare drive root "c:\", which keeps its separator.
			if (windowsMatcher.groupCount() > 0 && !windowsMatcher.group(1).equals("")) {
				normalizedPath = trimTrailingSlash(folderPath, windowsSeparator);
				trailingSlashValid = true;
			} else {
				normalizedPath = folderPath;
			}
		} else if (windowsUNCMatcher.matches()) {
			slash = windowsSeparator;
			normalizedPath = trimTrailingSlash(folderPath, windowsSeparator);
			trailingSlashValid = true;
		} else if (folderPath.startsWith(linuxSeparator)) {
			slash = linuxSeparator;
			if (folderPath.length() > 1) {
				normalizedPath = trimTrailingSlash(folderPath, linuxSeparator);
				trailingSlashValid = true;
			} else {
				normalizedPath = folderPath;
			}
		} else if (URIMatcher.matches()) {
			slash = linuxSeparator;
			normalizedPath = trimTrailingSlash(folderPath, linuxSeparator);
			trailingSlashValid = true;
		} else {
			normalizedPath = folderPath;
		}

		return addTrailingSlash && trailingSlashValid ? normalizedPath + slash : normalizedPath;
	}

	private static String trimTrailingSlash(String folderPath, String separator) {
		if (folderPath.endsWith(separator)) {
			return folderPath.substring(0, folderPath.length() - 1);
		} else {
			return folderPath;
		}
	}

	/**
	 * Returns the last modified date as a Date object
	 */
	public static Date getLastModifiedDate(File file) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(file.lastModified());
		// Truncated to whole seconds, so timestamps that differ only in milliseconds compare
		// equal.
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static String getFileExtension(File file) {
		return getFileExtension(file.getName());
	}

	public static String getFileExtension(String fileName) {
		// With no dot, lastIndexOf gives -1, so the whole name is returned. For example, "README"
		// gives "README".
		int dotPos = fileName.lastIndexOf(".");
		return fileName.substring(dotPos + 1);
	}

	public static String getFileExtension(URL url) {
		if (url != null) {
			// Only the URL path is searched, so a dot in the query string is not taken as the
			// extension.
			int dotPos = url.getPath().lastIndexOf(".");
			if (dotPos > -1) {
				return url.getPath().substring(dotPos + 1);
			}
		}
		return null;
	}

	public static String getFileNameWithoutExtension(File file) {
		return getFileNameWithoutExtension(file.getName());
	}

	public static String getFileNameWithoutExtension(String filename) {
		int dotPos = filename.lastIndexOf(".");
		if (dotPos > -1) {
			return filename.substring(0, dotPos);
		} else {
			return filename;
		}
	}

	/**
	 * Splits Windows file path into drive name and the path itself. E.g. file d:/folder1/folder2/file.ext will be split to "d:" and "/folder1/folder2/file.ext"
	 * 
	 * @param filePath
	 *            file path
	 * @return array containing drive name part and the path part, both as Strings
	 */
	public static String[] splitFilePathToDriveAndRest(String filePath) {
		// With no colon the drive part is "" and the path is the whole input.
		String drive = filePath.substring(0, filePath.indexOf(':') + 1);
		String path = filePath.substring(drive.length());
		return new String[] { drive, path };
	}

	public static byte[] readFileBytes(File f) throws IOException {
		InputStream is = new FileInputStream(f);

		// Get the size of the file
		long length = f.length();

		// You cannot create an array using a long type.
		// It needs to be an int type.
		// Before converting to an int type, check
		// to ensure that file is not larger than Integer.MAX_VALUE.
		if (length > Integer.MAX_VALUE) {
			// The stream is closed here on the size error. Otherwise the overload below closes it.
			is.close();
			throw new IOException(String.format("File %s is too long", f.getAbsolutePath()));
		}

		return readFileBytes(is, 0, (int) length);
	}

	/**
	 * Reads specified maximum number of bytes into byte array
	 * @param is input stream
	 * @param maxLength maximum number of bytes to read
	 * @return array containing read bytes
	 */
	public static byte[] readFileBytes(InputStream is, int maxLength) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
        try{
            byte[] buffer = new byte[2048];
            int numRead=0;
            int bytesRead;
            // The limit is checked against bytes already written, before each write. The result
            // can exceed maxLength by less than one buffer. For example, with maxLength 3000 and
            // full reads, two 2048-byte reads give 4096 bytes.
            while((bytesRead = is.read(buffer)) != -1 && numRead < maxLength){
                out.write(buffer, 0, bytesRead);
                numRead+= bytesRead;
            }
            return out.toByteArray();
        }finally {
            is.close();
            out.close();
        }
	}

	/**
	 * Reads bytes from specified input stream
	 * 
	 * @param is
	 *            input stream to read from
	 * @param skip
	 *            offset in the byte array at which reading starts, the bytes before it stay zero
	 * @param length
	 *            size of the returned byte array
	 * @return byte array with bytes read from the stream, the method tries to fill the byte array. If it is not possible to read
	 *         sufficient number of bytes, the rest of the byte array is populated with zeros.
	 */
	public static byte[] readFileBytes(InputStream is, int skip, int length) throws IOException {
		try {
			byte[] bytes = new byte[length];

			// Read in the bytes
			int offset = skip;
			int numRead = 0;
			// Filling starts at skip and stops when the array is full or the stream ends. Bytes
			// before skip and any unread tail stay zero.
			while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}

			return bytes;
		} finally {
			is.close();
		}
	}

	/**
	 * Reads all bytes from an input stream
	 * @param is input stream
	 * @return byte array
	 */
	public static byte[] readFileBytes(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try{
			byte[] buffer = new byte[2048];
			int bytesRead;
			while((bytesRead = is.read(buffer)) != -1){
				out.write(buffer, 0, bytesRead);
			}
			return out.toByteArray();
		}finally {
			is.close();
			out.close();
		}
	}

	/**
	 * Extract relative directory path turned into a File from file path, based on the parent directory it belongs to. For example, if file path is
	 * D:\temp\folder1\folder2\file.mp3 and parent directory is D:\temp\folder1 the returned file will be folder2. If parent directory is D:\
	 * the returned directory will be temp\folder1\folder2. If root and child are on the same level and belong together, null is returned (i.e. if the root
	 * F:\folder and the file F:\folder\name.mp3 were provided the result would be null)
	 * 
	 * @param rootDir
	 *            parent file
	 * @param filePath
	 *            file path to extract the relative directory from
	 * @return file that represents the relative directory. If root and child are on the same level and belong together, null is returned
	 */
	public static File getRelativeDirectory(File rootDir, String filePath) {
		String parentDir = rootDir.getPath();
		File file = new File(filePath);
		String fileDir = file.getParent();

		// On Windows, paths are compared ignoring case. Elsewhere they must match exactly.
		if ((Platform.isWindows() && parentDir.equalsIgnoreCase(fileDir)) || (!Platform.isWindows() && parentDir.equals(fileDir))) {
			return null;
		} else if (((Platform.isWindows() && StringUtils.localeSafeToLowercase(fileDir).indexOf(StringUtils.localeSafeToLowercase(parentDir)) == 0)
				|| (!Platform.isWindows() && fileDir.indexOf(parentDir) == 0))
				&& (parentDir.endsWith(File.separator) || fileDir.startsWith(File.separator, parentDir.length()))) {
			String relativeDir = "";
			// A root that already ends with a separator, such as "D:\", needs no extra character
			// skipped. Root "D:\temp" with file "D:\temp\a\b\f.mp3" gives "a\b".
			if (parentDir.endsWith(File.separator)) {
				relativeDir = fileDir.substring(parentDir.length());
			} else {
				relativeDir = fileDir.substring(parentDir.length() + 1);
			}
			return new File(relativeDir);
		} else // not related to the specified root
		{
			throw new RuntimeException(String.format("The provided file path %s doesn't belong to root %s", filePath, rootDir));
		}
	}

	/**
	 * Close the input stream quietly without raising an exception
	 * 
	 * @param is
	 *            the stream to close
	 */
	public static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Close the reader stream quietly without raising an exception
	 * 
	 * @param is
	 *            the stream to close
	 */
	public static void closeQuietly(Reader is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Close the output stream quietly without raising an exception
	 * 
	 * @param os
	 *            the stream to close
	 */
	public static void closeQuietly(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Get an InputStream to read a class path resource
	 * 
	 * @param filePath
	 *            the class path resource path, e.g. /org/zensaria/res/properties/player-mappings.xml
	 * @param clazz
	 *            the class from which the specified path will be searched
	 * @return the InputStream for the class path resource
	 * @throws FileNotFoundException
	 *             if the specified file doesn't exist in the class path
	 */
	public static InputStream getStreamFromClasspath(String filePath, Class<?> clazz) throws FileNotFoundException {
		InputStream is = clazz.getResourceAsStream(filePath);
		if (is == null) {
			throw new FileNotFoundException(String.format("File %s doesn't exist on the classpath", filePath));
		}
		return is;
	}

	/**
	 * Get a file path of a class path resource
	 * 
	 * @param filePath
	 *            the class path resource path, e.g. /org/zensaria/res/properties/player-mappings.xml
	 * @param clazz
	 *            the class from which the specified path will be searched
	 * @return the file path for the class path resource or <b>null</b> if the resource doesn't exist
	 */
	public static String getFilePathOfClasspathResource(String filePath, Class<?> clazz) {
		try {
			// A missing resource or a URI that is not a file path lands in the catch and gives
			// null.
			return getProperFilePath(new File(clazz.getResource(filePath).toURI()));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Check whether the file path is absolute
	 * 
	 * @param filePath
	 *            the file path to check
	 * @return <b>true</b> if the path is absolute or <b>false</b> otherwise
	 */
	public static boolean isPathAbsoulute(String filePath) {
		// commons-io reports a prefix for forms like "C:\", "/" and "\\server", and 0 for relative
		// paths.
		if (FilenameUtils.getPrefixLength(filePath) > 0) {
			return true;
		} else {
			return false;
		}
	}

	public static void copyStream(InputStream inputStream, OutputStream outputStream, long limit) throws IOException {
		byte[] buffer = new byte[2048];
		long bytesCopied = 0;
		int bytesRead;
		// A read returning 0 also ends the loop. The input is closed at the end, the output is
		// only flushed.
		while (bytesCopied < limit && (bytesRead = inputStream.read(buffer)) > 0) {
			if ((limit - bytesCopied) >= bytesRead) {
				outputStream.write(buffer, 0, bytesRead);
				bytesCopied += bytesRead;
			} else {
				// The cast is safe because the remainder is smaller than bytesRead here.
				int subArrayLength = (int) (limit - bytesCopied);
				outputStream.write(Arrays.copyOfRange(buffer, 0, subArrayLength), 0, subArrayLength);
				bytesCopied += subArrayLength;
			}
		}
		outputStream.flush();
		inputStream.close();
	}

	/**
	 * Set the provided folder and all the sub-folders to be automatically deleted on exit
	 * 
	 * @param dir
	 *            directory to remove
	 */
	public static void deleteDirOnExit(File dir) {
		// Files registered for deletion on exit are removed in reverse order of registration. The
		// directory is registered before its contents, so the contents go first and the directory
		// is then empty.
		dir.deleteOnExit();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDirOnExit(f);
				} else {
					f.deleteOnExit();
				}
			}
		}
	}

	public static boolean deleteFileOrFolder(File file) {
		// Deletes directories recursively, and returns false instead of throwing when deletion
		// fails.
		return org.apache.commons.io.FileUtils.deleteQuietly(file);
	}

	public static void writeFile(File targetFile, String text, String encoding) throws IOException {
		BufferedWriter bw = null;
		FileOutputStream fos = null;
		try {
			// encoding is a charset name; an unknown name throws UnsupportedEncodingException.
			fos = new FileOutputStream(targetFile);
			bw = new BufferedWriter(new OutputStreamWriter(fos, encoding));
			bw.write(text);
			bw.flush();
		} finally {
			if (bw != null) {
				bw.close();
			} else {
				closeQuietly(fos);
			}
		}
	}

}
