package com.lorlarex.updater;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * @url(Description, this class helps downloading files
 * from a given remote program location)
 */
public class DownloadFile
{
	private String local       = null;
	private String remote      = null;
	private File   file        = null;
	private long   size        = 0L;
	private UpdateListener listener = null;

	/**
	 *
	 * @param local
	 * @param remote
	 *
	 * @url(Description, creates download object by accepting
	 * local path and remote path)
	 */
	public DownloadFile(String local, String remote)
	{
		this(local, remote, "0", null);
	}

	/**
	 *
	 * @param local
	 * @param remote
	 * @param size
	 * @param listener
	 *
	 * @url(Description, creates download object by accepting
	 * local path and remote path, and the size of the file being
	 * downloaded)
	 */
	public DownloadFile(String local, String remote, String size, UpdateListener listener)
	{
		this.local  = local;
		this.remote = remote;
		this.listener = listener;
		try
		{
			this.size = new Long(size);
		}
		catch (Exception ex)
		{
			this.size = 0L;
		}
	}

	/**
	 *
	 * @return
	 *
	 * @url(Description, gets the name of the file from
	 * the local path given)
	 */
	public final String getName()
	{
		if (this.local == null) return "Unknown";
		int last_index = this.local.lastIndexOf(File.separator) + 1;
		if (last_index < 0) last_index = 0;
		return this.local.substring(last_index, this.local.length());
	}

	/**
	 *
	 * @return
	 *
	 * @url(Description, gets the full path of the file local to disk)
	 */
	public final String getLocalName()
	{
		return this.local;
	}

	/**
	 *
	 * @return
	 *
	 * @url(Description, gets the size of the file in bytes)
	 */
	public final long getSize()
	{
		return this.size;
	}

	/**
	 *
	 * @throws Exception
	 *
	 * @url(Description, fetches the file from the remote host and downloads
	 * it to the given local path)
	 */
	public final void fetch() throws Exception
	{
		if (File.separator.equals("\\"))
		{
			this.local = this.local.replaceAll(Pattern.quote("/"), Matcher.quoteReplacement("\\"));
		}

		this.file = new File(this.local);
		String parent_path = this.local.substring(0, Math.max(0, this.local.lastIndexOf(File.separator)));
		new File(parent_path).mkdirs();
		this.file.createNewFile();
		URL remote_address = new URL(this.remote);
		fetch(remote_address, this.file);
	}

	/**
	 *
	 * @param f_source
	 * @param f_dest
	 * @throws Exception
	 *
	 * @url(Description, copies files from local file system)
	 */
	public static final void copy(File f_source, File f_dest) throws Exception
	{
		String dest_path = f_dest.getCanonicalPath();
		dest_path = dest_path.substring(0, dest_path.lastIndexOf(f_dest.getName()));
		new File(dest_path).mkdirs();
		Files.copy(f_source.toPath(), f_dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 *
	 * @param dest
	 * @throws Exception
	 *
	 * @url(Description, copies to another location)
	 */
	public final void copy(File dest) throws Exception
	{
		File f_source = this.file;
		File f_dest = dest;

		String dest_path = f_dest.getCanonicalPath();
		dest_path = dest_path.substring(0, dest_path.lastIndexOf(f_dest.getName()));
		new File(dest_path).mkdirs();
		f_dest.delete();

		FileChannel inChannel  = new FileInputStream(f_source).getChannel();
		FileChannel outChannel = new FileOutputStream(f_dest).getChannel();

		long i = 0L;
		long size = inChannel.size();
		long scope = 8192L;
		while (i < size)
		{
			if (size < i + scope) scope = size - i;
			inChannel.transferTo(i, scope, outChannel);
			i += scope;
			if (this.listener != null) this.listener.onFetchRead((int) i, (int) size);
		}

		inChannel.close();
		outChannel.close();
	}

	/**
	 *
	 * @param source
	 * @param dest
	 * @throws Exception
	 *
	 * @url(Description, fetches the file from the given URL and saves
	 * it to a local disk file)
	 */
	private final void fetch(URL source, File dest) throws Exception
	{
		System.out.println("Fetching: " + source);
		URLConnection urlConnection = source.openConnection();
		urlConnection.connect();
		BufferedInputStream bif = new BufferedInputStream(urlConnection.getInputStream());
		OutputStream out = new FileOutputStream(dest);

		int content_size = urlConnection.getContentLength();

		if (content_size <= 0)
		{
			out.close();
			bif.close();
			throw new NoContentException(source.toString());
		}

		byte[] buffer     = new byte[Math.min(content_size, 8192)];
		int    current    = 0;
		int    amount     = content_size;
		int    readAmount = 0;

		try
		{
			while (amount > 0)
			{
				readAmount = bif.read(buffer, 0, Math.min(amount, buffer.length));
				if (readAmount < 0)
				{
					throw new IOException("Unexpected end of stream: " + source);
				}
				out.write(buffer, 0, readAmount);
				if (this.listener != null)
				{
					current += readAmount;
					this.listener.onFetchRead(current, content_size);
				}
				amount -= readAmount;
			}
		}
		finally
		{
			try
			{
				out.close();
			}
			finally
			{
				bif.close();
			}
		}
	}

	public final File getFile()
	{
		return file;
	}

	public final void setFile(File file)
	{
		this.file = file;
	}
}
