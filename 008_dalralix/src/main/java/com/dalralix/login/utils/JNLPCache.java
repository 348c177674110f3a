/*
 * Keeps four JNLP settings (a demo registration URL, two registration form URLs and a platform
 * name) in a properties file under the cache path, so they can be restored later as JVM system
 * properties. savePropertiesToCache reads the values from a JNLPObject and writes only the
 * non-empty ones. updateJVMWithPropertiesFromCache reads that file back and copies its non-empty
 * values into System properties, overwriting any values already set for those keys. Both methods
 * share the file location from getPropertiesFile, and both log any failure instead of throwing it.
 */
package com.dalralix.login.utils;

import com.dalralix.login.resources.ResourcesProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches the urls from the jnlp to be used later on.
 */
public class JNLPCache {
    /**
     * Instance of class that provides methods for the logging.
     */
    private static final Logger LOGGER =
            LoggerFactory.getLogger(JNLPCache.class);
    /**
     * Name of the cache file, resolved inside the directory returned by
     * ResourcesProvider.getCachePath.
     */
    private static final String REGISTER_CACHE_FILE_NAME = "jnlp.properties_cache";


    /**
     * Any Throwable, including a null jnlpObject or an unwritable cache directory, is caught and
     * logged, so callers never see a failure.
     */
    public static void savePropertiesToCache(JNLPObject jnlpObject){
        try {
            Properties properties = new Properties();
            String registerNewDemoUrl = jnlpObject.getResource("jnlp.register.new.demo.url");
            String localizeRegisterFormUrl = jnlpObject.getResource("jnlp.localize.reg.form.url");
            String japanseseRegisterFormUrl = jnlpObject.getResource("jnlp.japanese.reg.form.url");
            String platformName = jnlpObject.getResource("jnlp.platform.name");

            if(!ObjectUtils.isNullOrEmpty(registerNewDemoUrl)){
                properties.put("jnlp.register.new.demo.url", registerNewDemoUrl);
            }

            if(!ObjectUtils.isNullOrEmpty(localizeRegisterFormUrl)){
                properties.put("jnlp.localize.reg.form.url", localizeRegisterFormUrl);
            }

            if(!ObjectUtils.isNullOrEmpty(japanseseRegisterFormUrl)){
                properties.put("jnlp.japanese.reg.form.url", japanseseRegisterFormUrl);
            }

            if(!ObjectUtils.isNullOrEmpty(platformName)){
                properties.put("jnlp.platform.name", platformName);
            }

            // When none of the four values is present, the method returns before opening the file,
            // so an existing cache from an earlier save is kept rather than replaced with an empty
            // one.
            if(properties.size()==0){
                return;
            }

            File f = getPropertiesFile();
            // FileOutputStream truncates the file, so a key missing from this save is dropped from
            // the cache even if an earlier save stored it.
            try (OutputStream output = new FileOutputStream(f)) {
                properties.store(output, null);
            }
        } catch (Throwable e) {
            LOGGER.error("Cannot save register urls to cache");
            LOGGER.error(e.getMessage(),e);
        }
    }

    /**
     * Does nothing when the cache file does not exist; a failed read or parse is logged and leaves
     * System properties as they were.
     */
    public static void updateJVMWithPropertiesFromCache(){
        try {
            File f = getPropertiesFile();
            if(f.exists()){
                Properties properties = new Properties();
                try(InputStream input = new FileInputStream(f)) {
                    properties.load(input);
                }

                // Properties.load stores only String values, so the casts hold; a missing key
                // yields null, which the checks below skip.
                String registerNewDemoUrl = (String) properties.get("jnlp.register.new.demo.url");
                String localizeRegisterFormUrl = (String) properties.get("jnlp.localize.reg.form.url");
                String japanseseRegisterFormUrl = (String) properties.get("jnlp.japanese.reg.form.url");
                String platformName = (String) properties.get("jnlp.platform.name");

                if(!ObjectUtils.isNullOrEmpty(registerNewDemoUrl)){
                    System.getProperties().put("jnlp.register.new.demo.url", registerNewDemoUrl);
                }

                if(!ObjectUtils.isNullOrEmpty(localizeRegisterFormUrl)){
                    System.getProperties().put("jnlp.localize.reg.form.url", localizeRegisterFormUrl);
                }

                if(!ObjectUtils.isNullOrEmpty(japanseseRegisterFormUrl)){
                    System.getProperties().put("jnlp.japanese.reg.form.url", japanseseRegisterFormUrl);
                }

                if(!ObjectUtils.isNullOrEmpty(platformName)){
                    System.getProperties().put("jnlp.platform.name", platformName);
                }
            }
        } catch (Throwable e) {
            LOGGER.error("Cannot load register urls from cache");
            LOGGER.error(e.getMessage(),e);
        }
    }


    /**
     * Throws whatever getCachePath throws; both callers catch it.
     */
    private static File getPropertiesFile() throws Exception {
        Path cache = ResourcesProvider.getCachePath();
        return cache.resolve(REGISTER_CACHE_FILE_NAME).toFile();
    }

}
