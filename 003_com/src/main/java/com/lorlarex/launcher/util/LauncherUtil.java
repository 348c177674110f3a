package com.lorlarex.launcher.util;

import com.draratro.soe.lorlarex.utils.SystemOS;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 *
 * @url(Description, this static class has methods / helper functions
 * which can be used through the launcher to perform similar
 * actions easier.)
 */
public class LauncherUtil
{
	/**
	 *
	 * @url(Description, private constructor to avoid creating
	 * objects, the library should only be static)
	 */
	private LauncherUtil() { }

	/**
	 *
	 * @param cls
	 * @param isStub
	 * @return
	 *
	 * @url(Description, gets the location of class in
	 * the classpath, returns null if the class resource
	 * cannot be found by its class loader)
	 */
	private static File getClassLocation(Class cls, boolean isStub)
	{
		ClassLoader classLoader = cls.getClassLoader();

		if (classLoader == null)
		{
			classLoader = ClassLoader.getSystemClassLoader();
		}

		URL requested;
		if ( (requested = classLoader.getResource(cls.getName().replace('.', '/') + ".class")) == null )
		{
			return null;
		}

		String ef, ef_temp;
		for (ef = ef_temp = requested.toExternalForm(), ef_temp = ef.toLowerCase(); ef_temp.startsWith("jar:") || ef_temp.startsWith("file:/");  ef_temp = ef.toLowerCase())
		{
			if (ef_temp.startsWith("jar:"))
			{
				if (ef_temp.indexOf("!/") != -1)
				{
					ef = ef.substring(4, ef.indexOf("!/"));
				}
				else
				{
					ef = ef.substring(4);
				}
			}

			if (ef_temp.startsWith("file:/"))
			{
				ef = ef.substring(6);

				if (!ef.startsWith("/"))
				{
					ef = "/" + ef;
				}

				while (ef.length() > 1 && ef.charAt(1) == '/')
					ef = ef.substring(1);
			}
		}

		System.out.println("ef:" + ef);

		try
		{
			ef = URLDecoder.decode(ef, "UTF-8");
		}
		catch (UnsupportedEncodingException ex)
		{
			ex.printStackTrace();
		}

		File file = new File(ef);

		if (ef_temp.endsWith(".class") || ef_temp.endsWith(".jar"))
		{
			file = file.getParentFile();
		}

		if (file.exists())
		{
			file = file.getAbsoluteFile();
		}
		return file;
	}

	/**
	 *
	 * @return
	 *
	 * @url(Description, gets working directory depending on the
	 * operating system)
	 */
	public static String getWorkingDirectory()
	{
		if (SystemOS.isWin())
		{
			return System.getProperty("user.dir") + System.getProperty("file.separator");
		}
		return getClassLocation(LauncherUtil.class, true).getAbsolutePath() + System.getProperty("file.separator");
	}

	/**
	 *
	 * @param appname
	 * @return
	 * @throws Exception
	 *
	 * @url(Description, gets the appropriate system run time for each
	 * operating system)
	 */
	public static String getSystemRuntime(String appname) throws Exception
	{
		switch (SystemOS.getOS())
		{
			case WINDOWS:
				return "Restarter";
			case MAC:
				appname = getWorkingDirectory();
				appname = appname.substring(0, appname.indexOf("/Java/"));
				return appname + "/MacOS/JavaAppLauncher";
			default:
				return "open " + appname;
		}
	}

	/**
	 *
	 * @param enabled
	 *
	 * @url(Description, enables / disables autorun)
	 */
	public static void enableAutorun(boolean enabled)
	{
		try
		{
			File file = new File(LauncherUtil.getWorkingDirectory() + "/auto");
			if (enabled)
			{
				if (file.exists()) {
					return;
				}
				BufferedWriter wtrTemp = Files.newBufferedWriter(file.toPath(), Charset.defaultCharset(), StandardOpenOption.CREATE );
				wtrTemp.write(System.currentTimeMillis() + "\n");
				wtrTemp.flush();
				wtrTemp.close();
			}
			else
			{
				if ( !file.exists() ) return;
				file.delete();
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 *
	 * @return
	 *
	 * @url(Description, checks if autorun is enabled)
	 */
	public static boolean isAutorunEnabled()
	{
		File file = new File(LauncherUtil.getWorkingDirectory() + "/auto");
		if ( !file.exists() ) return false;

		String contents;
		try
		{
			BufferedReader rdrTemp = Files.newBufferedReader(file.toPath(), Charset.defaultCharset());
			contents = rdrTemp.readLine();
			rdrTemp.close();
			long then = new Long(contents.trim());
			long now  = System.currentTimeMillis();
			long diff = now - then;

			enableAutorun(false);

			if (diff <= 30000)
			{
				return true;
			}
			return false;
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		catch (NumberFormatException | NullPointerException ex)
		{
			enableAutorun(false);
		}
		return false;
	}
}
