package com.lorlarex.launcher.win;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 *
 * @url(Description, the video driver class holds information about the
 * graphic card driver)
 */
public class VideoDriver
{
	/**
	 * 
	 * @url(Description, enumeration which contains a list of either
	 * nVidia or AMD manufacturers)
	 */
	public enum Manufacturer
	{
		AMD,
		NVIDIA;
	}
	
	private final String name;
	private final String version;
	private final GregorianCalendar date;
	
	/**
	 * 
	 * @param name
	 * @param version
	 * @param date 
	 * 
	 * @url(Description, constructor of the video driver class)
	 */
	public VideoDriver(final String name, final String version, final String date)
	{
		this.name = name;
		this.version = version;
		if (date != null)
		{
			String[] dates = date.split("-");
			this.date = new GregorianCalendar(Integer.parseInt(dates[2]), Integer.parseInt(dates[0]), Integer.parseInt(dates[1]));
		}
		else
		{
			this.date = new GregorianCalendar();
		}
	}

	/**
	 * 
	 * @return 
	 * 
	 * @url(Description, gets the name of the video driver)
	 */
	public final String getName()
	{
		return name;
	}

	/**
	 * 
	 * @return 
	 * 
	 * @url(Description, gets the date the video driver was created)
	 */
	public final GregorianCalendar getDate()
	{
		return date;
	}

	/**
	 * 
	 * @return 
	 * 
	 * @url(Description, gets the video driver's manufacturer)
	 */
	public final Manufacturer getManufacturer()
	{
		/**
		 * if the name of the video driver is unknown, we can't tell what
		 * manufacturer it is, return unknown
		 */
		if (name == null) return null;
		
		/**
		 * convert name to upper case to avoid comparison mistakes
		 */
		final String test = name.toUpperCase();
		
		/**
		 * check if the video driver is made by AMD, this happens based on
		 * the name containing "AMD", "RADEON", or "FIREPRO"
		 */
		if (test.contains("AMD") || test.contains("RADEON") || test.contains("FIREPRO"))
		{
			return Manufacturer.AMD;
		}
		/**
		 * check if the video driver is made by nVidia, this happens based on
		 * the name containing "NVIDIA", or "GEFORCE"
		 */
		else if (test.contains("NVIDIA") || test.contains("GEFORCE"))
		{
			return Manufacturer.NVIDIA;
		}
		
		/**
		 * if the name didn't contain anything remotely associated to AMD or
		 * nVidia, the manufacturer is unknown
		 */
		return null;
	}
	
	/**
	 * 
	 * @return 
	 * 
	 * @url(Description, gets a string representation of the video driver)
	 */
	@Override
	public String toString()
	{
		return name + " " + version + " @ " + (date.get(Calendar.MONTH))+ "/" + date.get(Calendar.DATE) + "/" + date.get(Calendar.YEAR);
	}
}
