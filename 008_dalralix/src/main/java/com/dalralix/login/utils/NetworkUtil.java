/*
 * Collects facts about the local machine: IP address, MAC address, host name and OS name, and
 * builds identifiers from them. getDeviceIDBean pairs the cleaned host and OS names with a random
 * UUID. getId and getNewId both derive a 16-character id from a creation time, using the user home
 * folder or a "timestamp" file in the JForex folder respectively. Most public methods log errors
 * and return null or "n/a" instead of throwing. isTimeStampFileExists is the exception: it passes
 * on an IOException.
 */
package com.dalralix.login.utils;

import com.dalralix.login.service.account.DeviceIDBean;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkUtil {

    private static Logger LOGGER = LoggerFactory.getLogger(NetworkUtil.class);

    public static String getIPAddress() {
        String ip = null;
        try {
            ip = InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return ip;
    }

    /**
     * Formats each byte as two uppercase hex digits joined by hyphens, e.g. bytes 0x0A,0x1B give
     * "0A-1B". Any exception, including a null interface or hardware address, is logged and the
     * method returns null.
     */
    public static String getMacAddress() {
        String macAddress = null;
        try {
            byte[] macAddressBytes = NetworkInterface.getByInetAddress(InetAddress.getLocalHost()).getHardwareAddress();
            StringBuilder sb = new StringBuilder(64);
            for (int i = 0; i < macAddressBytes.length; i++) {
                sb.append(String.format("%02X%s", macAddressBytes[i], (i < macAddressBytes.length - 1) ? "-" : ""));
            }
            macAddress = sb.toString();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return macAddress;
    }

    /**
     * Trims the name, falls back to "n/a" when it is empty, and replaces spaces with underscores,
     * e.g. " My PC " becomes "My_PC". It also stays "n/a" if the lookup throws.
     */
    public static String getHostName() {
        String hostName = "n/a";
        try {
            hostName = InetAddress.getLocalHost().getHostName();
            if (hostName != null) {
                hostName = hostName.trim();
            }
            if (hostName == null || hostName.isEmpty()) {
                hostName = "n/a";
            }
            hostName = hostName.replace(" ", "_");
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return hostName;
    }

    /**
     * Uses the same clean-up as getHostName, e.g. "Mac OS X" becomes "Mac_OS_X". A missing os.name
     * property gives "n/a".
     */
    public static String getOSName() {
        String osName = "n/a";
        try {
            osName = System.getProperty("os.name");
            if (osName != null) {
                osName = osName.trim();
            }
            if (osName == null || osName.isEmpty()) {
                osName = "n/a";
            }
            osName = osName.replace(" ", "_");
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return osName;
    }

    /**
     * The host and OS names are never null here, because both helpers fall back to "n/a". The
     * random UUID makes each call produce a different bean.
     */
    public static DeviceIDBean getDeviceIDBean() {
        DeviceIDBean deviceIDBean = null;
        String hostName = NetworkUtil.getHostName();
        String osName = NetworkUtil.getOSName();
        try {
            String randomId = UUID.randomUUID().toString();
            deviceIDBean = new DeviceIDBean(hostName, osName, randomId);
        } catch (Throwable t){
            LOGGER.error(t.getMessage(), t);
        }
        return deviceIDBean;
    }

    /**
     * Creates the timestamp file on first use, so its creation time, and therefore this id, stays
     * the same on later calls while the file exists. Returns null when the JForex folder is not a
     * directory.
     */
    public static String getNewId() {
        String newId = null;
        try {
            File timestampFile = getTimeStampFile(true);
            if (timestampFile != null) {
                Path userFolderPath = timestampFile.toPath();
                newId = getIdBasedOnCreationTime(userFolderPath);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return newId;
    }

    /**
     * Depends only on the creation time of the user.home folder, so it repeats across calls
     * without writing any file.
     */
    public static String getId() {
        String id = null;
        try {
            Path userFolderPath = Paths.get(System.getProperty("user.home"));
            id = getIdBasedOnCreationTime(userFolderPath);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return id;
    }

    /**
     * Repeats the millisecond digits until there are exactly 16 characters. For example,
     * "1234567890123" (13 digits) is followed by "123", giving "1234567890123123". String.valueOf
     * of a long is never empty, so the loop always ends.
     */
    private static String getIdBasedOnCreationTime(Path path) {
        String id = null;
        try {
            BasicFileAttributes attrs = Files.readAttributes(path, BasicFileAttributes.class);
            FileTime time = attrs.creationTime();
            String creationTimeInMsec = String.valueOf(time.toMillis());
            StringBuilder idBuilder = new StringBuilder(32);
            while (idBuilder.length() < 16) {
                for (int i = 0; i < creationTimeInMsec.length() && idBuilder.length() < 16; i++) {
                    idBuilder.append(creationTimeInMsec.charAt(i));
                }
            }
            id = idBuilder.toString();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return id;
    }

    /**
     * Returns null if the folder from checkAndGetFolder is not a directory. createNewFile runs
     * only when create is true and the file is missing, so an existing file and its creation time
     * are never replaced.
     */
    private static File getTimeStampFile(boolean create) throws IOException {
        IFilePathManager fpm = FilePathManager.getInstance();
        String jforexPath = fpm.getDefaultJForexFolderPath();
        File jForexFolder = fpm.checkAndGetFolder(jforexPath);
        if (!jForexFolder.isDirectory()) {
            LOGGER.error("Cannot create the JForex directory.");
            return null;
        }
        jforexPath = fpm.addPathSeparatorIfNeeded(jforexPath);

        String file = jforexPath + "timestamp";
        File fileWithDataToSend = new File(file);
        if (create && !fileWithDataToSend.exists()) {
            fileWithDataToSend.createNewFile();
        }

        return fileWithDataToSend;
    }

    /**
     * Passes false, so this check never creates the file.
     */
    public static boolean isTimeStampFileExists() throws IOException {
        File timestampFile = getTimeStampFile(false);
        return timestampFile != null && timestampFile.exists();
    }

}
