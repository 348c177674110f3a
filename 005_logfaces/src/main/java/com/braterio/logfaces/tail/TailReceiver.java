/*
 * Watches a log file on a background thread and posts each newly appended line as logging events.
 * activateOptions loads the decoder by class name, sets the read position to the file's current
 * end and starts a thread that runs run. Each pass of run sleeps for updateInterval, compares the
 * file length with filePointer, and decodes any new lines through processEvents. shutdown clears
 * the shared active flag, which ends the loop after its current pass.
 */
package com.braterio.logfaces.tail;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.component.plugins.Pauseable;
import org.apache.log4j.component.plugins.Receiver;
import org.apache.log4j.receivers.spi.Decoder;
import org.apache.log4j.spi.LoggingEvent;

public class TailReceiver extends Receiver implements Runnable, Pauseable {
	private String fileName;

	private String decoder = "org.apache.log4j.receivers.xml.XMLDecoder";
	/**
	 * Milliseconds slept between length checks.
	 */
	private long updateInterval = 2000;
	private Decoder decoderInstance;
	private File file;
	/**
	 * Byte offset just past the data already read.
	 */
	private long filePointer;
	private String application;
	private boolean paused;

	public String getDecoder() {
		return decoder;
	}

	public void setDecoder(String string) {
		decoder = string;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.log4j.plugins.Plugin#shutdown()
	 */
	public void shutdown() {
		active = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.log4j.plugins.Plugin#activateOptions()
	 */
	public void activateOptions() {
		try {
			Class c = Class.forName(decoder);
			Object o = c.newInstance();

			// If the class is not a Decoder, any instance given through setDecoderInstance is
			// kept.
			if (o instanceof Decoder) {
				this.decoderInstance = (Decoder) o;
			}

			active = true;
			file = new File(fileName);
			// Only data written after activation is read: for a 5000-byte file, reading begins at
			// offset 5000.
			filePointer = file.length();
			Thread thread = new Thread(this, getName());
			thread.start();
		} catch (Exception e) {
			// A failure before thread.start leaves no polling thread.
			getLogger().warn(e.getMessage() + " - " + fileName);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
			while (active) {
				Thread.sleep(updateInterval);
				long len = file.length();
				if (len < filePointer) {
					// log must have been jibbled or deleted.
					System.out
							.println("Log file was reset. Restarting logging from start of "
									+ fileName);
					// The pointer drops to the new length, so a file truncated to 0 bytes is read
					// again from offset 0.
					filePointer = len;
				} else if (len > filePointer) {
					// File must have had something added to it!
					RandomAccessFile raf = new RandomAccessFile(file, "r");
					try {
						raf.seek(filePointer);

						String line = null;

						while ((line = raf.readLine()) != null)
							processEvents(decoderInstance.decodeEvents(line));

						// This saves where reading stopped, so the next pass starts after the last
						// line read.
						filePointer = raf.getFilePointer();
					} finally {
						raf.close();
					}
				}
			}
		} catch (Exception e) {
			System.out
					.println("Fatal error reading log file, log tailing has stopped to "
							+ fileName);
			// Any exception, including an interrupted sleep, ends tailing for good.
			shutdown();
		}

	}

	private void processEvents(Collection c) {
		// A null result from the decoder posts nothing.
		if (c == null)
			return;

		Iterator iter = c.iterator();

		while (iter.hasNext()) {
			LoggingEvent event = (LoggingEvent) iter.next();
			if (application != null)
				event.setProperty("application", application);
			doPost(event);
		}
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Decoder getDecoderInstance() {
		return decoderInstance;
	}

	public void setDecoderInstance(Decoder decoder) {
		this.decoderInstance = decoder;
	}

	public long getUpdateInterval() {
		return updateInterval;
	}

	public void setUpdateInterval(long updateInterval) {
		this.updateInterval = updateInterval;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

}
