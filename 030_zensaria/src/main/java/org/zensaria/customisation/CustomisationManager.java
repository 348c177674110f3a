/*
 * Exposes optional customisation read from the classpath folder /custom: a properties file loaded
 * once when the class initialises, and the raw bytes of any named file in that folder. The public
 * icon file names are names meant for readExternalFile, and getServerFriendlyName reads the loaded
 * properties.
 */
package org.zensaria.customisation;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.zensaria.util.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomisationManager
{
    private static final Logger log = LoggerFactory.getLogger(CustomisationManager.class);

    public static final String DLNA_ICON_LARGE_JPG = "dlna-icon-large.jpg";
    public static final String DLNA_ICON_SMALL_JPG = "dlna-icon-small.jpg";
    public static final String DLNA_ICON_LARGE_PNG = "dlna-icon-large.png";
    public static final String DLNA_ICON_SMALL_PNG = "dlna-icon-small.png";

    private static final String CUSTOMISATION_FOLDER = "/custom";

    private static final Properties customProperties = new Properties();
    private static final String PROPERTY_SERVER_FRIENDLY_NAME = "server-friendly-name";

    static {
        // If custom.properties is absent, getResourceAsStream gives null and load throws, which
        // the catch turns into an info log; the properties then stay empty and
        // getServerFriendlyName returns null.
        try (InputStream propertiesStream = CustomisationManager.class.getResourceAsStream(CUSTOMISATION_FOLDER + "/custom.properties")) {
            customProperties.load(propertiesStream);
        }
        catch (Exception e) {
            log.info("No customisation properties found");
        }
    }

    /**
     * Returns null rather than throwing when no file of that name exists under /custom, so callers
     * must check the result for null.
     */
    public static byte[] readExternalFile(String fileName) throws IOException
    {
        InputStream externalFile = CustomisationManager.class.getResourceAsStream(CUSTOMISATION_FOLDER + "/" + fileName);

        if (externalFile != null) {
            return FileUtils.readFileBytes(externalFile);
        }
        else {
            return null;
        }
    }

    public static String getServerFriendlyName()
    {
        return customProperties.getProperty(PROPERTY_SERVER_FRIENDLY_NAME);
    }

}
