/*
 * Polls a remote release XML in the background to find out whether a version newer than the
 * running one exists for this operating system. A single-thread scheduler runs the check once at
 * start and then every 24 hours. Each run overwrites the static availableNewVersion, which
 * getNewAvailableVersion reports unless a system property turns update checks off. Versions are
 * compared segment by segment by a private comparator.
 */
package org.zensaria.update;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.xpath.XPathExpressionException;

import org.zensaria.ApplicationSettings;
import org.zensaria.MediaServer;
import org.zensaria.SystemProperties;
import org.zensaria.util.HttpClient;
import org.zensaria.util.Platform;
import org.zensaria.util.XPathUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

public class UpdateChecker
{
    private static final Logger log = LoggerFactory.getLogger(UpdateChecker.class);

    private static final String XML_URL = ApplicationSettings.getStringProperty("update_url");

    private static final int VERSION_CHECKER_INTERVAL_HOURS = 24;
    private static String availableNewVersion = null;

    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public static void startCheckerThread()
    {
        Runnable checker = new Runnable()
        {
            @Override
            public void run()
            {
                checkForUpdate();
            }
        };

        // With an initial delay of 0 the first check runs at once; each later run starts 24 hours
        // after the previous one began. Calling this twice schedules two checkers.
        scheduler.scheduleAtFixedRate(checker, 0, VERSION_CHECKER_INTERVAL_HOURS, TimeUnit.HOURS);
    }

    public static String getNewAvailableVersion()
    {
        // When zensaria.checkForUpdates is false the result is null even if a newer version was
        // found; the property defaults to true.
        if (SystemProperties.getBooleanProperty("zensaria.checkForUpdates", true))
        {
            return availableNewVersion;
        }
        return null;
    }

    /**
     * A failed download, whether it throws IOException or returns null, resets availableNewVersion
     * to null, so an earlier result is not kept.
     */
    private static void checkForUpdate()
    {
        log.info("Checking if a new version is available");
        try
        {
            String xml = HttpClient.retrieveTextFileFromURL(XML_URL, "UTF-8");
            if (xml != null)
            {
                availableNewVersion = runCheck(new ByteArrayInputStream(xml.getBytes()), MediaServer.VERSION);
                return;
            }
        }
        catch (IOException e)
        {
            log.debug("Cannot retrieve the update XML file. Message: " + e.getMessage());
        }

        availableNewVersion = null;
    }

    /**
     * Returns false if either version is null; otherwise it returns true only when the comparator
     * ranks the released version strictly above the current one.
     */
    protected static boolean versionGreaterThanCurrent(String releasedVersion, String currentVersion)
    {
        if ((releasedVersion != null) && (currentVersion != null))
        {
            Comparator<String> comparator = new VersionStringComparator();
            return comparator.compare(releasedVersion, currentVersion) > 0;
        }
        return false;
    }

    /**
     * Returns null when the root node is missing, the operating system is not Windows, Linux or
     * macOS, the XPath fails, or the released version is not newer.
     */
    protected static String runCheck(InputStream xml, String currentVersion)
    {
        try
        {
            Node root = XPathUtil.getRootNode(xml);

            String osName = "";
            if (root == null)
            {
                return null;
            }
            if (Platform.isWindows())
            {
                osName = "windows";
            }
            else if (Platform.isLinux())
            {
                osName = "linux";
            }
            else if (Platform.isMac())
            {
                osName = "osx";
            }
            else
            {
                return null;
            }

            // For "linux" this reads /zensaria_releases/release[@os='linux']/@version.
            String releasedVersion = XPathUtil.getNodeValue(
                root,
                new StringBuilder("/zensaria_releases/release[@os='").append(osName).append("']/@version")
                    .toString());
            // A null released version makes versionGreaterThanCurrent return false, so it counts
            // as no update.
            if (!versionGreaterThanCurrent(releasedVersion, currentVersion))
            {
                return null;
            }

            return releasedVersion;
        }
        catch (XPathExpressionException e)
        {
            log.error("Cannot check for latest released version because the XML is corrupted.");
        }
        return null;
    }

    /**
     * Splits version strings on runs of non-alphanumeric characters and compares them segment by
     * segment; for example, "1.10-beta" splits into 1, 10 and beta.
     */
    private static class VersionStringComparator
        implements Comparator<String>
    {
        public int compare(String s1, String s2)
        {
            if ((s1 == null) && (s2 == null))
                return 0;
            if (s1 == null)
                return -1;
            if (s2 == null)
                return 1;

            String[] arr1 = s1.split("[^a-zA-Z0-9]+");
            String[] arr2 = s2.split("[^a-zA-Z0-9]+");

            int i1;
            int i2;
            int i3;

            for (int ii = 0, max = Math.min(arr1.length, arr2.length); ii <= max; ++ii)
            {
                // When one string runs out of segments first and all earlier segments matched, it
                // ranks lower: "1.0" is below "1.0.1", and "1.0-beta" is above "1.0".
                if (ii == arr1.length)
                {
                    return (ii == arr2.length) ? 0 : -1;
                }

                if (ii == arr2.length)
                    return 1;

                try
                {
                    i1 = Integer.parseInt(arr1[ii]);
                }
                catch (Exception e)
                {
                    // A segment that is not a plain integer counts as Integer.MAX_VALUE, so it
                    // ranks above any numeric segment in the same position.
                    i1 = Integer.MAX_VALUE;
                }

                try
                {
                    i2 = Integer.parseInt(arr2[ii]);
                }
                catch (Exception e)
                {
                    i2 = Integer.MAX_VALUE;
                }

                // The numeric value decides first: "1.10" is above "1.9" because 10 - 9 is
                // positive.
                if (i1 != i2)
                    return i1 - i2;

                // Equal numbers written differently, such as "01" and "1", and pairs of
                // non-numeric segments fall back to string order, so "01" ranks below "1".
                i3 = arr1[ii].compareTo(arr2[ii]);

                if (i3 != 0)
                    return i3;

            }
            return 0;
        }
    }
}
