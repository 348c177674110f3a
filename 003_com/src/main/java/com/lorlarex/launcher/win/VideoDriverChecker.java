package com.lorlarex.launcher.win;

import com.lorlarex.launcher.win.VideoDriver.Manufacturer;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 *
 * @url(info, this class contains a set of methods
 * which can scan Windows for graphic card / driver
 * information, check known driver bugs, and list them)
 */
public class VideoDriverChecker
{
	/**
	 * registry root key HKEY_LOCAL_MACHINE
	 */
	private static final int HKEY_LOCAL_MACHINE = 0x80000002;

	/**
	 * 
	 * @url(Description, driver bugs are represented as an enum, containing the manufacturer
	 * of the driver which had the bug, when the bug started, when it went away, and a
	 * message to display to users experiencing the bug)
	 */
	public enum DriverBug
	{
		/**
		 * a white screen bug affecting nVidia drivers dated between the start
		 * and end dates below
		 */
		WHITESCREEN(Manufacturer.NVIDIA, new GregorianCalendar(2013, 6, 1), new GregorianCalendar(2014, 1, 18), "Your drivers are <i>critically out of date</i>, and contain a <b>known bug</b> which will prevent you from playing Pox Nora!<br><br>The good news is this bug has been fixed by nVidia! Please visit <a href='http://www.nvidia.com/Download/index.aspx?lang=en-us'>nvidia.com</a> to download your latest drivers.");
		
		/**
		 * 
		 * @param man
		 * @param bug_start
		 * @param bug_end
		 * @param message 
		 * 
		 * @url(Description, constructor of the enum, which accepts the manufacturer, the bug
		 * start and end date, and the actual error message)
		 */
		private DriverBug(final Manufacturer man, final GregorianCalendar bug_start, final GregorianCalendar bug_end, final String message)
		{
			this.man     = man;
			this.start   = bug_start;
			this.end     = bug_end;
			this.message = message;
		}
		
		private final Manufacturer man;
		private final GregorianCalendar start;
		private final GregorianCalendar end;
		private final String message;

		public final Manufacturer getManufacturer()
		{
			return man;
		}

		public final GregorianCalendar getStart()
		{
			return start;
		}

		public final GregorianCalendar getEnd()
		{
			return end;
		}

		public final String getMessage()
		{
			return message;
		}
	}
	
	/**
	 * 
	 * @param driver
	 * @return 
	 * 
	 * @url(Description, gets the bug in question for the provided driver)
	 */
	public static DriverBug getKnownDriverBugs(final VideoDriver driver)
	{
		/**
		 * if the provided driver is invalid
		 */
		if (driver == null) return null;
		
		/**
		 * look for the driver bug in the list
		 */
		for (DriverBug bug : DriverBug.values())
		{
			/**
			 * check if the driver manufacturers match
			 */
			if (bug.getManufacturer() == driver.getManufacturer())
			{
				/**
				 * check if the driver was released on or after the bug starting date
				 */
				if (driver.getDate().compareTo(bug.getStart()) >= 0)
				{
					/**
					 * check if the driver was released before the bug fix
					 */
					if (driver.getDate().compareTo(bug.getEnd()) < 0)
					{
						return bug;
					}
				}
			}
		}
		
		/**
		 * no known bugs for this driver
		 */
		return null;
	}
	
	/**
	 * 
	 * @return 
	 * 
	 * @url(Description, searches the system registry for video devices and
	 * returns the primary one as a driver object containing the driver's
	 * name, version, and date)
	 */
	public static VideoDriver getPrimaryVideoDriver()
	{
		/**
		 * retrieve a list of video devices, if this list is empty, that means
		 * no primary video driver was found, return null
		 */
		List<String> devices = getVideoDevices();
		if (devices.size() == 0) return null;
		
		/**
		 * for us, the primary video driver should be the last device found in
		 * our list
		 */
		return getVideoDriver(devices.get(devices.size() - 1));
	}
	
	/**
	 * 
	 * @return 
	 * 
	 * @url(Description, searches the system registry for video devices)
	 */
	private static List<String> getVideoDevices()
	{
		/**
		 * we need to find the virtual path to the driver device, this will be
		 * used by another method to establish other characteristics of the driver
		 * for example, name and version
		 */
		List<String> devices = new ArrayList<>();
		
		/**
		 * begin looking for devices in the registry include: "\\Device\\Video0",
		 * "\\Device\\Video1", etc.
		 */
		int device_count = 0;
		String cur_device = "";
		
		/**
		 * keep looking for devices until one is no longer found
		 */
		while (cur_device != null)
		{
			try
			{
				cur_device = WinRegistry.readString(HKEY_LOCAL_MACHINE, "HARDWARE\\DEVICEMAP\\VIDEO", "\\Device\\Video" + device_count++);
			}
			/**
			 * catch possible exceptions
			 */
			catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ex)
			{
				ex.printStackTrace();
				cur_device = null;
			}
			
			/**
			 * if something was returned, add it to our list of devices
			 */
			if (cur_device != null)
			{
				devices.add(cur_device);
			}
		}
		
		/**
		 * return the list of devices
		 */
		return devices;
	}
	
	/**
	 * 
	 * @param device
	 * @return 
	 * 
	 * @url(Description, retrieves all the necessary information of the 
	 * provided driver in order to assemble a proper driver class we can later
	 * use to parse)
	 */
	private static VideoDriver getVideoDriver(final String device)
	{
		try
		{
			/**
			 * parse device string, keeping the part starting at the "{" of
			 * the device key
			 */
			String key = device.substring(device.indexOf("\\{") + 1, device.length());
			
			/**
			 * look up the device name, version, and date the driver was made
			 * on by using the special value we derived from parsing its 
			 * virtual address
			 */
			String driver_name = WinRegistry.readString(HKEY_LOCAL_MACHINE, "SYSTEM\\CurrentControlSet\\Control\\VIDEO\\" + key, "DriverDesc");
			String driver_vers = WinRegistry.readString(HKEY_LOCAL_MACHINE, "SYSTEM\\CurrentControlSet\\Control\\VIDEO\\" + key, "DriverVersion");
			String driver_date = WinRegistry.readString(HKEY_LOCAL_MACHINE, "SYSTEM\\CurrentControlSet\\Control\\VIDEO\\" + key, "DriverDate");
			
			/**
			 * the only time our values could be null, is if the registry key
			 * we need doesn't or no longer exists.
			 */
			if (driver_name == null || driver_vers == null || driver_date == null)
			{
				return null;
			}
			
			/**
			 * build the driver object
			 */
			return new VideoDriver(driver_name, driver_vers, driver_date);
		}
		/**
		 * catch possible exceptions
		 */
		catch (Exception ex)
		{
			System.err.println("Unable to generate driver from device: " + device);
			ex.printStackTrace();
			return null;
		}
	}
}
