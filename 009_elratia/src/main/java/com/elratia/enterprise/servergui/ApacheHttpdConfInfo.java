/*
 * Reads an Apache httpd configuration file to find its Listen port, and writes that port back into
 * the file along with an AJP port in the sibling extra/httpd-ajp.conf. The constructor checks that
 * the file exists and scans it once through loadFile, which records the last Listen line and its
 * number. Callers then change the ports through the setters and call updateHttpdConfFile or
 * updateAjpConfFile. Each of those reads its whole file into memory, swaps the port text and
 * writes the file over. The AJP port is never read from disk, so it must be set before
 * updateAjpConfFile is called.
 */
package com.elratia.enterprise.servergui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApacheHttpdConfInfo
{
    private static final Logger logger = LogManager.getLogger(ApacheHttpdConfInfo.class);
    private static final String LISTEN_PORT_WORD = "Listen";
    private int listenPort;
    /**
     * Exact text of the Listen line found by loadFile; updateHttpdConfFile picks the line to
     * rewrite by comparing whole lines against it, ignoring case.
     */
    private String listenPortLine = "";
    private String httpdConfPath = "";
    private String ajpConfPath = "";
    /**
     * Not loaded from any file; it stays 0 until setAjpPort is called, and updateAjpConfFile
     * writes whatever value it holds.
     */
    private int ajpPort = 0;
    /**
     * Changed only through setModified; no method in this class reads it.
     */
    private boolean isModified = false;

    public ApacheHttpdConfInfo(String httpdConfPath) throws FileNotFoundException
    {
	this.httpdConfPath = httpdConfPath;
	File inputFile = new File(httpdConfPath);

	// The AJP file is expected in an extra folder beside httpd.conf, e.g.
	// /opt/apache/conf/httpd.conf gives /opt/apache/conf/extra/httpd-ajp.conf.
	ajpConfPath = inputFile.getParent() + File.separator + "extra" + File.separator + "httpd-ajp.conf";

	if (!inputFile.exists())
	{
	    logger.info("No apache exists " + ajpConfPath);
	    throw new FileNotFoundException("The file " + httpdConfPath + " is not found");
	}

	this.loadFile(inputFile);
    }

    public void updateHttpdConfFile()
    {
	File inputFile = new File(httpdConfPath);

	BufferedReader reader = null;
	StringBuilder outBuilder = new StringBuilder(5000);


	try
	{
	    reader = new BufferedReader(new FileReader(inputFile));
	    String currentLine;
	    String lineToReplace = listenPortLine;
	    Pattern portPattern = Pattern.compile("\\d+\\s*$");

	    while ((currentLine = reader.readLine()) != null)
	    {
		if (currentLine.equalsIgnoreCase(lineToReplace))
		{
		    Matcher matcher = portPattern.matcher(lineToReplace);
		    lineToReplace = matcher.replaceAll(this.getListenPort() + "");
		    currentLine = lineToReplace;
		}
		outBuilder.append(currentLine);
		outBuilder.append(System.lineSeparator());
	    }
	}
	catch (FileNotFoundException e)
	{
	    logger.error("Conf file not found", e);
	    // Returning here leaves the file untouched; the FileWriter below empties the file when
	    // opened, so the whole file must be read successfully first.
	    return;
	}
	catch (IOException e)
	{
	    logger.error("Error creating reader and writer", e);
	    return;
	}
	finally
	{
	    if (reader != null)
	    {
		try
		{
		    reader.close();
		}
		catch (IOException e)
		{
		    logger.error("Error closing reader and writer", e);
		}

	    }
	}

	BufferedWriter outobj = null;

	try
	{
	    // Opening the FileWriter truncates the file, which is why the new content was built in
	    // full before this point.
	    outobj = new BufferedWriter(new FileWriter(inputFile));
	    outobj.write(outBuilder.toString());
	}
	catch (FileNotFoundException e)
	{
	    logger.error("Conf file not found", e);
	}
	catch (IOException e)
	{
	    logger.error("Error creating reader and writer", e);
	}
	finally
	{
	    if (outobj != null)
	    {
		try
		{
		    outobj.close();
		}
		catch (IOException e)
		{
		    logger.error("Error closing reader and writer", e);
		}
	    }
	}
    }

    public void updateAjpConfFile()
    {
	File inputFile = new File(ajpConfPath);
	BufferedReader reader = null;
	StringBuilder outBuilder = new StringBuilder(5000);

	try
	{
	    reader = new BufferedReader(new FileReader(inputFile));
	    String currentLine;
	    // The literal needs exactly two spaces between the path and the ajp URL; lines written any
	    // other way are copied unchanged.
	    Pattern ajpPattern = Pattern.compile("/sequel  ajp://localhost:(\\d+)/sequel");

	    while ((currentLine = reader.readLine()) != null)
	    {
		Matcher matcher = ajpPattern.matcher(currentLine);
		if (matcher.find())
		{
		    // Only the matched port digits in the line are replaced. For example,
		    // "...localhost:8009/sequel" with port 8010 becomes "...localhost:8010/sequel".
		    currentLine = currentLine.substring(0, matcher.start(1)) + this.ajpPort + currentLine.substring(matcher.end(1));
		}

		outBuilder.append(currentLine);
		outBuilder.append(System.lineSeparator());
	    }
	}

	catch (FileNotFoundException e)
	{
	    logger.error("Conf file not found", e);
	    return;
	}
	catch (IOException e)
	{
	    logger.error("Error creating reader and writer", e);
	    return;
	}
	finally
	{
	    if (reader != null)
	    {
		try
		{
		    reader.close();
		}
		catch (IOException e)
		{
		    logger.error("Error closing reader and writer", e);
		}
	    }
	}

	BufferedWriter outobj = null;

	try
	{
	    outobj = new BufferedWriter(new FileWriter(inputFile));
	    outobj.write(outBuilder.toString());
	}
	catch (FileNotFoundException e)
	{
	    logger.error("Conf file not found", e);
	}
	catch (IOException e)
	{
	    logger.error("Error creating reader and writer", e);
	}
	finally
	{
	    if (outobj != null)
	    {
		try
		{
		    outobj.close();
		}
		catch (IOException e)
		{
		    logger.error("Error closing reader and writer", e);
		}
	    }
	}
    }

    public int getAjpPort()
    {
	return ajpPort;
    }

    public void setAjpPort(int ajpPort)
    {
	this.ajpPort = ajpPort;
    }

    public int getListenPort()
    {
	return listenPort;
    }

    public void setListenPort(int listenPort)
    {
	this.listenPort = listenPort;
    }

    public String getListenPortLine()
    {
	return listenPortLine;
    }

    public void setListenPortLine(String listenPortLine)
    {
	this.listenPortLine = listenPortLine;
    }

    private void loadFile(File inputFile)
    {
	Pattern listenLinePattern = Pattern.compile("^\\s*" + LISTEN_PORT_WORD + "([^:]*:|\\s*)(\\d+)\\s*$", Pattern.CASE_INSENSITIVE);
	BufferedReader reader = null;

	try
	{
	    reader = new BufferedReader(new FileReader(inputFile));
	    String currentLine;

	    while ((currentLine = reader.readLine()) != null)
	    {
		Matcher matcher = listenLinePattern.matcher(currentLine);
		// The loop does not stop at a match, so when several Listen lines exist the last one wins.
		if (matcher.find())
		{
		    listenPort = Integer.parseInt(matcher.group(2));
		    listenPortLine = currentLine;
		}
	    }
	}
	catch (NumberFormatException e)
	{
	    // A number too large for int ends the whole scan here, leaving listenPort and
	    // listenPortLine as set by any earlier line.
	    logger.error("Error parsing port to number", e);
	}
	catch (IOException e)
	{
	    logger.error("Error parsing httpd.conf file", e);
	}
	finally
	{
	    if (reader != null)
	    {
		try
		{
		    reader.close();
		}
		catch (IOException e)
		{
		    logger.error("Error closing reader for httpd.conf", e);
		}
	    }
	}
    }

    public boolean isModified()
    {
	return isModified;
    }

    public void setModified(boolean isModified)
    {
	this.isModified = isModified;
    }
}
