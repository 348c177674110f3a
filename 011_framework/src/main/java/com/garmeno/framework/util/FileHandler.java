package com.garmeno.framework.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JTextArea;

/**
 * Handles various filing operations.
 *
 */
public final class FileHandler {

	/* Synchronize on this */
	private static final Object lock = new Object();

	/**
	 * Default Constructor Used for the getInstance() method
	 */
	private FileHandler() {
		super();
	}

	/**
	 * Retrieves a new instance of FileHandler
	 * 
	 * @return new FileHandler
	 */
	public static FileHandler getInstance() {
		return new FileHandler();
	}

	/**
	 * Read an ASCII or Binary file from the application stream and return it's content as a
	 * byte-array.
	 * 
	 * @param c
	 *            the calling class loader context
	 * @param name
	 *            name of the file
	 * @return the file content
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static byte[] ReadFileFromStream(Class c, String name) throws FileNotFoundException, IOException {
		// The resource is looked up relative to class c. A missing resource gives a null stream.
		InputStream stream = c.getResourceAsStream(name);
		try {
			BufferedInputStream in = new BufferedInputStream(stream);
			DataInputStream myInput = new DataInputStream(in);
			// The content is copied until the end of the stream, so its size does not rest on available().
			ByteArrayOutputStream retval = new ByteArrayOutputStream();
			copyStream(myInput, retval);
			return retval.toByteArray();
		} finally {
			if (stream != null)
				stream.close();
		}
	}

	/**
	 * Append text to an existing file, create the file if it does not already exist
	 * 
	 * @param filename
	 * @param text
	 * @throws IOException
	 */
	public static synchronized void appendToFile(File filename, String text) throws IOException {
		// Appending reads the whole file, adds the text and rewrites the file. Both appendToFile
		// and writeFile lock the FileHandler class, so appends made through this class in one JVM
		// do not interleave. Bytes and text are converted with the platform default charset.
		StringBuffer fileText = new StringBuffer();

		if (filename.exists()) { // If file exists
			try {
				fileText.append(new String(readFile(filename))); // Add data to buffer
			} catch (FileNotFoundException fnf) {
				// Do nothing we will just write a new file
			}
		}

		fileText.append(text); // Append content

		writeFile(filename, fileText.toString().getBytes()); // Write contents to disk
	}

	/**
	 * Append text to an existing file, create the file if it does not already exist
	 * 
	 * @param fileName
	 * @param text
	 * @throws IOException
	 */
	public static synchronized void appendToFile(String fileName, String text) throws IOException {
		// Nested synchronized calls take the same class monitor again, which Java allows.
		appendToFile(new File(fileName), text);
	}

	/**
	 * Copy an InputStream to a File.
	 * 
	 * @param inputstream
	 *            the source input stream.
	 * @param newFile
	 *            the destination disk file (object).
	 * @return true if successful, false otherwise.
	 */
	public static boolean copyFile(InputStream inputstream, File newFile) {
		// Wrap the given file object into a string before calling the
		// string-variant of this function.
		return copyFile(inputstream, newFile.getPath());
	}

	/**
	 * Copy an InputStream to a File.
	 * 
	 * @param inputstream
	 *            the source input stream.
	 * @param newFilename
	 *            the destination disk file (string).
	 * @return true if successful, false otherwise.
	 */
	public static boolean copyFile(InputStream inputstream, String newFilename) {
		// The input stream is closed on both the success and the failure path, so the caller's
		// stream is used up either way.
		FileOutputStream outstream = null;

		File file = new File(newFilename);

		// Create the new file on disk...
		try {
			// Create an output stream for this new file.
			outstream = new FileOutputStream(file);

			copyStream(inputstream, outstream);

		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (inputstream != null)
					inputstream.close();
			} catch (java.io.IOException ioex) {
			}
			try {
				if (outstream != null)
					outstream.close();
			} catch (java.io.IOException ioex) {
			}
			return false;
		}

		// Errors while closing are ignored; once the copy has finished, the result is still true.
		try {
			inputstream.close();
			outstream.close();
		} catch (Exception e) {
		}

		return true;
	}

	/**
	 * Copy an InputStream to an OutputStream.
	 * 
	 * @param in
	 *            the source input stream.
	 * @param out
	 *            the destination output stream.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		// Both stream monitors are held for the whole copy, input first, then output.
		synchronized (in) {
			synchronized (out) {
				byte[] buffer = new byte[256];
				while (true) {
					int bytesRead = in.read(buffer);
					if (bytesRead == -1) {
						break;
					}
					out.write(buffer, 0, bytesRead);
				}
			}
		}
	}

	/**
	 * Permanently delete a directory and all of the subdirectories beneath it.
	 * 
	 * @param file
	 *            the directory to delete.
	 * @return true if the deletion was successful, false if the deletion failed.
	 */
	public static boolean deleteDirectory(File file) {
		// Returns false for anything that is not a directory. Success reflects only the final
		// delete of this directory, and that delete fails if any child was left behind.
		boolean success = false;
		if (file.isDirectory()) {
			// Get all of the files in this directory.
			File[] files = file.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					// The shared lock serializes deletions made by this class only; reads and
					// writes do not take it.
					synchronized (lock) {
						files[i].delete();
					}
				}
			}

			synchronized (lock) {
				success = file.delete();
			}
		}
		return success;
	}

	/**
	 * Deletes all ".DS_Store" files located under dirPath, and all of it's sub-directories.
	 * 
	 * @param dirPath
	 * @return
	 */
	public static int deleteDotDS_StoreFiles(String dirPath) {
		// Just calls the File version
		return deleteDotDS_StoreFiles(new File(dirPath), true);
	}

	/**
	 * Deletes all ".DS_Store" files located under dir, and all of it's sub-directories.
	 * 
	 * @param dir
	 * @return
	 */
	public static int deleteDotDS_StoreFiles(File dir) {
		return deleteDotDS_StoreFiles(dir, true);
	}

	/**
	 * Deletes all ".DS_Store" files located under dir, and all of it's sub-directories.
	 * 
	 * @param dir
	 * @param doVerbose
	 *            Whether to print additional information to the stream.
	 * @return
	 */
	public static int deleteDotDS_StoreFiles(File dir, boolean doVerbose) {
		int count = 0;
		File files[] = null;

		if (dir.exists() && dir.isDirectory()) {
			files = dir.listFiles();

			for (int i = 0; files != null && i < files.length; i++) {
				// Is a directory that is not hidden: recurse into it
				if (files[i].isDirectory() && !files[i].isHidden()) {
					count = count + deleteDotDS_StoreFiles(files[i], doVerbose);
				}
				// Is our special file.
				else if (files[i].getName().equals(".DS_Store")) {
					if (doVerbose) {
						EventLogger.log("deleted: " + files[i].getPath());
					}

					synchronized (lock) {
						files[i].delete();
						// The count grows even when delete() returns false, so it counts matches,
						// not confirmed deletions.
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Deletes all ".DS_Store" files located under dirPath, and all of it's sub-directories.
	 * 
	 * Deleting will be displayed in the JTextArea
	 * 
	 * @param dirPath
	 * @return
	 */
	public static int deleteDotDS_StoreFiles(String dirPath, JTextArea outputField) {
		return deleteDotDS_StoreFiles(new File(dirPath), outputField);
	}

	/**
	 * Deletes all ".DS_Store" files located under dir, and all of it's sub-directories.
	 * 
	 * Deleting will be displayed in the JTextArea
	 * 
	 * @param dir
	 * @return
	 */
	public static int deleteDotDS_StoreFiles(File dir, JTextArea outputFiled) {
		int count = 0;
		File files[] = null;

		if (dir.exists() && dir.isDirectory()) {
			files = dir.listFiles();

			for (int i = 0; files != null && i < files.length; i++) {
				// Is a directory that is not hidden: recurse into it
				if (files[i].isDirectory() && !files[i].isHidden()) {
					count = count + deleteDotDS_StoreFiles(files[i], outputFiled);
				}
				// Is our special file.
				else if (files[i].getName().equals(".DS_Store")) {
					synchronized (lock) {
						files[i].delete();

						outputFiled.append("Deleting: " + files[i].getPath() + "\n");

						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Read an ASCII or Binary file from the OS filesystem and return it's content as a byte-array
	 * 
	 * @param path
	 *            name of the file.
	 * @return the file content.
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static byte[] readFile(String path) throws FileNotFoundException, IOException {
		return readFile(new File(path));
	}

	/**
	 * Read an ASCII or Binary file from the OS filesystem and return it's content as a byte-array
	 * 
	 * @param file
	 *            the file to read.
	 * @return the file content.
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static byte[] readFile(File file) throws FileNotFoundException, IOException {
		FileInputStream fis = new FileInputStream(file);
		try {
			BufferedInputStream in = new BufferedInputStream(fis);
			DataInputStream dis = new DataInputStream(in);
			// The buffer size is taken from available().
			byte[] retval = new byte[in.available()];
			dis.readFully(retval);
			dis.close();
			in.close();
			fis.close();
			return retval;
		} finally {
			fis.close();
		}
	}

	/**
	 * Write an ASCII or Binary file to the OS filesystem from a byte-array
	 * 
	 * @param filename
	 *            name of the file.
	 * @param data
	 *            the file content.
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static synchronized void writeFile(String filename, byte[] data) throws IOException, FileNotFoundException {
		writeFile(new File(filename), data);
	}

	/**
	 * Write an ASCII or Binary file to the OS filesystem from a byte-array
	 * 
	 * @param file
	 *            the file to write to.
	 * @param data
	 *            the file content.
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static synchronized void writeFile(File file, byte[] data) throws IOException, FileNotFoundException {
		// FileOutputStream truncates an existing file, so data replaces the old content
		// completely.
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}
	}
}
