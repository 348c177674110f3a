package com.lorlarex.launcher.win;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;

/**
 * Reads string values from the Windows registry with the system's "reg query" command. Windows
 * only; the callers check the operating system first.
 */
public class WinRegistry
{
	public static final int HKEY_CURRENT_USER = 0x80000001;
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;

	/**
	 * Returns the value named valueName under key, or null when the key or the value is missing or
	 * the query cannot run.
	 */
	public static String readString(int hkey, String key, String valueName)
		throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		String root;
		if (hkey == HKEY_LOCAL_MACHINE) root = "HKLM";
		else if (hkey == HKEY_CURRENT_USER) root = "HKCU";
		else throw new IllegalArgumentException("hkey=" + hkey);

		try
		{
			Process process = new ProcessBuilder("reg", "query", root + "\\" + key, "/v", valueName)
				.redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String value = null;
			String line;
			// A value line reads: <name>    REG_SZ    <data>
			while ((line = reader.readLine()) != null)
			{
				String[] fields = line.trim().split(" {4}", 3);
				if (fields.length == 3 && fields[0].equalsIgnoreCase(valueName) && fields[1].startsWith("REG_"))
					value = fields[2];
			}
			reader.close();
			return process.waitFor() == 0 ? value : null;
		}
		catch (IOException | InterruptedException e)
		{
			return null;
		}
	}
}
