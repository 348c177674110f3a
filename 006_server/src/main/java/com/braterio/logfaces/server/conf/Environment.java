/*
 * Resolves the server's home directory, deploys a default configuration on first run and copies
 * the settings in environment.properties into Java system properties. load must run before the
 * path getters give useful results, because every getter reads the home or installation directory
 * back from system properties. Each getter then builds its path by joining a fixed name with the
 * platform separator. makeLoger reads log4j.properties from the same conf directory, so it also
 * needs the home property set first, as LfsWrapper does before calling it.
 */
package com.braterio.logfaces.server.conf;

import com.braterio.logfaces.server.util.Password;
import com.braterio.logfaces.server.util.Utils;

import de.schlichtherle.util.ObfuscatedString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.springframework.core.io.DefaultResourceLoader;

public class Environment {

    public static void load(String home) throws Exception {
        if (home == null) {
            // A missing home argument falls back to the LFS_HOME environment variable, and with
            // neither set the load fails.
            home = getEnvironmentVariable(CfgConstants.ENV_LFS_HOME);
            if (home == null) {
                throw new Exception("LFS_HOME is not set");
            }
        }
        System.setProperty(CfgConstants.LFS_HOME, home);
        // Temp is emptied first because it serves as the staging area for the template archive.
        cleanTempDirectory();

        // pre-deploy
        if (!new File(getConfigFileName()).exists()) {
            File confDir = new File(getConfDirectory());
            confDir.mkdirs();
            File tempFile = new File(getTempDirectory() + File.separator + "conf.template");
            InputStream is = new DefaultResourceLoader().getResource("classpath:com/braterio/logfaces/server/conf/conf.template").getInputStream();
            if (is == null) {
                throw new Exception("conf.template doesn't exists, can't deploy");
            }
            Utils.saveStream(is, tempFile.getPath());
            Utils.unzipFile(tempFile.getPath(), confDir.getPath());
            cleanTempDirectory();
        }

        // load conf
        Properties env = new Properties();
        InputStream envIs = new FileInputStream(new File(getEnvFileName()));
        try {
            env.load(envIs);
        } finally {
            envIs.close();
        }
        // Each value has its first ${name} placeholder replaced before it is set as a system
        // property. Properties enumerates in hash order, not file order, so a placeholder naming
        // another key of the same file resolves only if that key happened to be set earlier.
        Enumeration<?> e = env.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = env.getProperty(key);
            value = evaluateValue(value);
            System.setProperty(key, value);
        }
    }

    /**
     * Runs cmd.exe to echo %NAME%. When the variable is unset, cmd prints the text unchanged, e.g.
     * %LFS_HOME%, and that is mapped to null. Any I/O failure, such as a system without cmd.exe,
     * also gives null.
     */
    public static String getEnvironmentVariable(String name) {
        try {
            String var = null;
            Process p = Runtime.getRuntime().exec("cmd.exe /c echo %" + name + "%");
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            var = br.readLine();
            br.close();
            if (var == null || var.equals("%" + name + "%")) {
                return null;
            }
            return var;
        } catch (IOException ex) {
            return null;
        }
    }

    public static String evaluateValue(String value) {
        // Only the first placeholder is expanded. With lfs.home set to /opt/lfs, "${lfs.home}/db"
        // becomes "/opt/lfs/db", while a value without "${" or without a closing brace is returned
        // as is.
        int start = value.indexOf("${");
        if (start == -1) {
            return value;
        }
        start += 2;
        int end = value.indexOf('}', start);
        if (end == -1) {
            return value;
        }
        String propName = value.substring(start, end);
        String propValue = System.getProperty(propName);
        return value.substring(0, start - 2) + propValue + value.substring(end + 1);
    }

    public static Logger makeLoger(String catName, String file) throws Exception {
        // Loads conf/log4j.properties, points the LOG_FILE appender at the given file inside the
        // log directory and reconfigures log4j from the result, so the caller's file name replaces
        // the one in the properties file. mkdir creates only the last level, so the home directory
        // must already exist.
        try {
            String dir = getInternalLogDirectoryName();
            String prop = getLog4jPropertiesFileName();

            (new File(dir)).mkdir();
            Properties props = new Properties();
            InputStream is = new FileInputStream(prop);
            props.load(is);
            is.close();
            props.setProperty("log4j.appender.LOG_FILE.File", dir + File.separator + file);
            PropertyConfigurator.configure(props);
            return Logger.getLogger(catName);
        } catch (Exception ex) {
            throw ex;
        }
    }

    public static String getTempDirectory() {
        // Creates the temp directory on each call if it is missing, so callers can write into the
        // returned path straight away.
        String tempdir = getHomeDirectory() + File.separator + CfgConstants.DIR_TEMP;
        File file = new File(tempdir);
        file.mkdir();
        return tempdir;
    }

    public static void cleanTempDirectory() {
        try {
            // Failures here are swallowed, and the caller carries on with whatever the directory
            // still holds.
            FileUtils.cleanDirectory(new File(getTempDirectory()));
        } catch (Exception e) {
        }
    }

    public static String getHomeDirectory() {
        return System.getProperty(CfgConstants.LFS_HOME);
    }

    public static String getInstallationDirectory() {
        return System.getProperty(CfgConstants.LFS_INST);
    }

    public static String getAdminDirectory() {
        // Admin is resolved under the installation directory, while the other getters build on the
        // home directory.
        return String.format("%s%s%s", getInstallationDirectory(), File.separator, CfgConstants.DIR_ADMIN);
    }

    public static String getDatabaseDirectory() {
        return String.format("%s%s%s", getHomeDirectory(), File.separator, CfgConstants.DIR_DB);
    }

    public static String getConfDirectory() {
        return String.format("%s%s%s", getHomeDirectory(), File.separator, CfgConstants.DIR_CONF);
    }

    public static String getEnvFileName() {
        return String.format("%s%s%s", getConfDirectory(), File.separator, CfgConstants.FILE_ENVIRONMENT);
    }

    public static String getCacheConfigFileName() {
        return String.format("%s%s%s", getConfDirectory(), File.separator, CfgConstants.FILE_CACHE_CONFIG);
    }

    public static String getOverflowDirectory() {
        return String.format("%s%s%s", getHomeDirectory(), File.separator, CfgConstants.DIR_OVERFLOW);
    }

    public static String getLicenseFileName() {
        return String.format("%s%s%s", getConfDirectory(), File.separator, CfgConstants.FILE_LIC);
    }

    public static String getConfigFileName() {
        return String.format("%s%s%s", getConfDirectory(), File.separator, CfgConstants.FILE_SERVER);
    }

    public static String getInternalLogFileName() {
        return String.format("%s%s%s", getInternalLogDirectoryName(), File.separator, CfgConstants.FILE_LOG);
    }

    public static String getInternalLogDirectoryName() {
        return String.format("%s%s%s", getHomeDirectory(), File.separator, CfgConstants.DIR_LOG);
    }

    public static String getLog4jPropertiesFileName() {
        return String.format("%s%s%s", getConfDirectory(), File.separator, CfgConstants.FILE_LOG4J_PROPS);
    }

    public static String getMongoFileName() {
        return String.format("%s%s%s", getConfDirectory(), File.separator, CfgConstants.FILE_MONGO_CONFIG);
    }

    public static String getSharedWorpsacesLocation() {
        return String.format("%s%s%s", getHomeDirectory(), File.separator, CfgConstants.DIR_WORKSPACES);
    }

    public static String getDefaultSslStore() {
        return String.format("%s%s%s", getConfDirectory(), File.separator, CfgConstants.FILE_SSL_STORE);
    }

    public static String getDefaultSslStorePass() {
        String pass = new ObfuscatedString(new long[]{-6653274223534961400L, 5483328730619330762L}).toString();
        return Password.obfuscate(pass);
    }
}
