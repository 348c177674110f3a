package com.garmeno.cleaner;

import com.garmeno.framework.util.EventLogger;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Cleaner Version Class
 *   Contains methods to determine program version and build information
 *
 */

public class Version {

    public static String getVersion() {
        return("1.0.0");
    }

    /*
     * Build format yyyyMMddNN
     *
     * 2003 = Year
     * 03   = Month
     * 06   = Date
     * 04   = Build
     */

    public static String getBuild() {
        return("2003030604");
    }

    /*
     * Converts Version Build Date to Full Date
     * for display
     */

    public static String getBuildDate() {
        // The date part is cut by the length of the literal build string, so getBuild must stay
        // ten characters; "2003030604" becomes "20030306", shown as "March 6, 2003". The month
        // name follows the default locale.
        SimpleDateFormat convertBuildDateFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat displayBuildDateFormat = new SimpleDateFormat("MMMM d, yyyy");

        // Drop the two build digits to keep only the date part
        Date date = convertBuildDateFormat.parse(getBuild().substring(0,"2003030604".length()-2),new ParsePosition(0));
        return (displayBuildDateFormat.format(date));
    }

    /**
     * Example result: "DS Store Cleaner Version: 1.0.0 build # 2003030604".
     */
    public static String getString() {
        StringBuffer vstring = new StringBuffer();
        vstring.append("DS Store Cleaner Version: ");
        vstring.append(Version.getVersion());
        vstring.append(" build # ");
        vstring.append(Version.getBuild());
        return (vstring.toString());
    }

    public String toString() {
        return (Version.getString());
    }

    public static void main(String[] args) {
        Version v = new Version();
        EventLogger.log(Version.getString());
    }
}
