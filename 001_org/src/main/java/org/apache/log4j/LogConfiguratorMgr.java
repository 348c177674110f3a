package org.apache.log4j;

import com.huawei.uflight.appmanager.api.DeploymentMode;
import com.huawei.uflight.appmanager.api.IAppManager;
import com.huawei.uflight.log.osgi.LogBundleActivator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.spi.LoggerRepository;

/**
 * Allows the configuration of log4j from an external file. See
 * {@link #doConfigure(String, java.util.Properties, LoggerRepository) doConfigure} for the file format.
 */
public final class LogConfiguratorMgr extends PropertyConfigurator
{
    
    private static final String IMAP_ROOT_ENV = "IMAP_ROOT";
    private static final String UFLIGHT_INSTANCE_NAME = "frame_uflight_server";
    
    /**
     * The instance is created eagerly and has no state of its own, so all static entry points
     * share it.
     */
    private static LogConfiguratorMgr instance = new LogConfiguratorMgr();

    private LogConfiguratorMgr()
    {
        
    }
    
    public static LogConfiguratorMgr getInstance()
    {
        return instance;
    }
    
    /** Ease the configuration of log4j by reading in a properties file.
     
     * @param	configFilename		configuration file in a Properties format
     
     */
    public static void configure(String configFilename) {
        // A null app name leaves every appender File path unchanged.
        configure(null, configFilename);
    }
    
    /**
     Ease the configuration of log4j by reading in a properties file.
     
     See doConfigure(java.lang.String,java.util.Properties, org.apache.log4j.spi.LoggerRepository) for the file format.
     
     * @param	configURL     Configuration file in a Properties format.
     */
    public
    static
    void configure(URL configURL) {
        configure(null, configURL);
    }
    
    /**
     Ease the configuration of log4j by reading in a properties resource.
     
     See doConfigure(java.lang.String,java.util.Properties, org.apache.log4j.spi.LoggerRepository) for the file format.
     
     * @param	properties		Configuration file in a Properties format.
     
     */
    public
    static
    void configure(Properties properties) {
        configure(null, properties);
    }
    
    /**
     * Ease the configuration of log4j by reading in a properties file.
     *
     * @param	configFilename	        configuration file in a Properties format
     * @param   appName		app name
     */
    public static void configure(String appName,String configFilename)
    {
        // A missing or unreadable file yields empty Properties. Configuration then runs with no
        // entries instead of failing.
        configure(appName, getProperties(configFilename));
    }
    
    /**	
     * Ease the configuration of log4j by reading in a properties resource.
     *
     * See doConfigure( String appName,Properties properties, LoggerRepository hierarchy) for the file format.
     *
     * @param	configURL         Configuration file in a Properties format.
     * @param   appName		app name
     */
    public static void configure(String appName,URL configURL) {
        
        configure(appName, getProperties(configURL));
    }
    
    /**	Ease the configuration of log4j by reading in a properties resource.
     See doConfigure( String appName,Properties properties, LoggerRepository hierarchy) for the file format.
     
     * @param	properties Configuration in a Properties format.
     * @param   appName		app name
     */
    public static void configure(String appName,Properties properties) 
    {
        instance.doConfigure(appName, properties, LogManager.getLoggerRepository());
    }
    
    public void doConfigure(String appName,Properties properties, LoggerRepository hierarchy)
    {
        // File paths are rewritten before parsing, so appenders are created directly with the
        // app-specific location.
        convertProperties( appName,properties);
        
        doConfigure(properties, hierarchy, false);
    }
    
    public void doConfigure(Properties properties, LoggerRepository hierarchy)
    {
        doConfigure(properties, hierarchy, false);
    }
    
    /**
     * Ease the configuration of log4j by reading in a properties file.
     *
     * @param	configFilename	        configuration file in a Properties format
     * @param   appName		app name
     */
    public static void addConfigure(String appName,String configFileName)
    {
        addConfigure(appName, getProperties(configFileName));
    }
    
    /**	
     * Ease the configuration of log4j by reading in a properties resource.
     *
     * See doConfigure( String appName,Properties properties, LoggerRepository hierarchy) for the file format.
     *
     * @param	configURL         Configuration file in a Properties format.
     * @param   appName		app name
     */
    public static void addConfigure(String appName,URL configURL) {
        
        addConfigure(appName, getProperties(configURL));
    }
    
    /**	Ease the configuration of log4j by reading in a properties resource.
     See doConfigure( String appName,Properties properties, LoggerRepository hierarchy) for the file format.
     
     * @param	properties Configuration in a Properties format.
     * @param   appName		app name
     */
    public static void addConfigure(String appName,Properties properties) 
    {
        instance.addConfigure(appName, properties, LogManager.getLoggerRepository());
    }
    
    /**
     * Like {@link #doConfigure(String, Properties, LoggerRepository)}, but keeps the
     * existing root logger and logger factory configuration.
     */
    public void addConfigure(String appName,Properties properties, LoggerRepository hierarchy) 
    {
        convertProperties( appName,properties);
        
        doConfigure(properties, hierarchy, true);    
    }
    
    void doConfigure(Properties properties, LoggerRepository hierarchy, boolean isAdd)
    {
        LogLog.debug("the registry.size ="+registry.size());
        String value = properties.getProperty("log4j.debug");
        if(value == null) {
            value = properties.getProperty("log4j.configDebug");
            if(value != null)
                LogLog.warn("[log4j.configDebug] is deprecated. " + 
                    "Use [log4j.debug] instead.");
        }
        // The default passed here is true, so any value that is not recognised turns internal
        // debugging on.
        if(value != null)
            LogLog.setInternalDebugging(OptionConverter.toBoolean(value, true));
        // if the log4j.reset variable is set to true, then
        // reset the hierarchy configuration.
        String reset = properties.getProperty("log4j.reset");
        // The reset runs before anything else is applied, so "log4j.reset=true" wipes the whole
        // hierarchy even in add mode.
        if ((reset != null) &&  OptionConverter.toBoolean(reset, false)) {
            hierarchy.resetConfiguration();
            
        }
        String thresholdStr = 
                OptionConverter.findAndSubst("log4j.threshold", properties);
        if(thresholdStr != null) {
            // If the threshold text cannot be parsed, it falls back to Level.ALL, which lets every
            // event through.
            hierarchy.setThreshold(OptionConverter.toLevel(thresholdStr, 
                    Level.ALL));
            LogLog.debug("Hierarchy threshold set to ["+hierarchy.getThreshold()+"].");
        }
        
        // In add mode the root logger and the logger factory are left untouched. An extra
        // configuration then only adds or changes named loggers and their appenders.
        if( !isAdd)
        {
            configureRootCategory(properties, hierarchy);
            configureLoggerFactory(properties);
        }
        parseCatsAndRenderers(properties, hierarchy);
        
        
        LogLog.debug("Finished configuring.");
        registry.clear();
    }
    
    /**
     * Ease the configuration of log4j by reading in a properties file.
     *
     * @param	configFilename	        configuration file in a Properties format
     * @param   appName		app name
     */
    public static void removeConfigure(String appName,String configFileName)
    {
        removeConfigure(appName, getProperties(configFileName));
    }
    
    /**	
     * Ease the configuration of log4j by reading in a properties resource.
     *
     * See removeConfigure( String appName,Properties properties, LoggerRepository hierarchy) for the file format.
     *
     * @param	configURL         Configuration file in a Properties format.
     * @param   appName		app name
     */
    public static void removeConfigure(String appName,URL configURL) {
        
        removeConfigure(appName, getProperties(configURL));
    }
    
    /**	Ease the configuration of log4j by reading in a properties resource.
     See removeConfigure( String appName,Properties properties, LoggerRepository hierarchy) for the file format.
     
     * @param	properties Configuration in a Properties format.
     * @param   appName		app name
     */
    public static void removeConfigure(String appName,Properties properties) 
    {
        instance.removeConfigure(appName, properties, LogManager.getLoggerRepository());
    }
    
    /**
     * Turns off the loggers defined in the properties and removes their appenders.
     */
    void removeConfigure(String appName,Properties properties, LoggerRepository hierarchy) 
    {
        convertProperties( appName,properties);        
        
        doRemoveConfigure(properties,hierarchy);
    }
    
    void doRemoveConfigure(Properties properties,LoggerRepository hierarchy)
    {
        Enumeration enumeration= properties.propertyNames();
        //discard the loggers which is defined in the properties.
        while( enumeration.hasMoreElements())
        {
            String key = (String) enumeration.nextElement();
            String loggerName = null;
            String value = null;
            // Only "log4j.category." and "log4j.logger." keys name loggers to remove. The root
            // logger, appender definitions and every other key are left as they are.
            if( key.startsWith( "log4j.category.") || key.startsWith( "log4j.logger."))
            {
                if( key.startsWith( "log4j.category."))
                {
                    loggerName = key.substring( "log4j.category.".length() ); 
                }
                else if(  key.startsWith( "log4j.logger."))
                {
                    loggerName = key.substring( "log4j.logger.".length() ); 
                }
                else
                {
                    continue;
                }
            }
            else
            {
                continue;
            }
            
            value = OptionConverter.findAndSubst(key, properties);
            // The inherited loggerFactory is used, so a logger that does not exist yet is created
            // the same way configure would create it.
            Logger logger = hierarchy.getLogger(loggerName, loggerFactory);
            
            synchronized(logger) 
            {
                // The logger is switched off before its appenders go, under the logger's lock, so
                // it does not keep logging once the configuration is removed.
                logger.setLevel( Level.OFF);
                StringTokenizer st = new StringTokenizer(value, ",");
                //discard the "Logger value" , exp: the "ERROR,CONSOLE".
                if(!(value.startsWith(",") || value.equals("")))
                    st.nextToken(); 
                while(st.hasMoreTokens()) 
                {
                    String appenderName = st.nextToken();
                    if(appenderName == null ||appenderName.trim().equals(","))
                        continue;
                    appenderName= appenderName.trim();
                    LogLog.debug("Remove appender named \"" + appenderName+ "\".");
                    logger.removeAppender(appenderName);
                    // The appender is also dropped from the inherited registry. Otherwise a later
                    // configure that uses the same name would reuse the cached, already-detached
                    // appender instead of building a new one.
                    registry.remove(appenderName);
                }
            }
        }
    }
    
    private static Properties getProperties(String configFileName)
    {
        Properties props = new Properties();
        File configFile = new File(configFileName);
        // Only an existing regular file is read; anything else is logged, and empty Properties are
        // returned.
        if((configFile.exists()) && (configFile.isFile())) 
        {
            FileInputStream istream = null;
            try {
                istream = new FileInputStream(configFileName);
                props.load(istream);
                istream.close();
            }
            catch (Exception e) 
            {
                LogLog.error("Could not read configuration file [" + configFileName+ "].", e);
                LogLog.error("Ignoring configuration file [" +  configFileName+ "].", e);
            }
            finally
            {
                if(istream != null)
                {
                    try
                    {
                        istream.close();
                    }
                    catch(Exception  ignore )
                    {
                        LogLog.error("Close FileInputStream Fail.",  ignore);
                    }
                }
            }
        }  
        else
        {
            LogLog.error("Configuration file is not exist or is not a file [" + configFileName+ "].");
        }
        
        return props;
    }
    
    private static Properties getProperties(URL configURL)
    {
        Properties props = new Properties();
        LogLog.debug("Reading configuration from URL " + configURL);
        InputStream istream = null;
        try
        {
            // Any failure while opening or loading, including a null URL, is caught and logged,
            // and empty Properties are returned.
            istream = configURL.openStream();
            props.load(istream);
        }
        //catch all exceptions
        catch (Exception configFileNotFindException)
        {
            LogLog.error("Could not read configuration file from URL [" + configURL + "].", configFileNotFindException);
            LogLog.error("Ignoring configuration file [" + configURL+ "].");
        }
        finally
        {
            if(istream != null)
            {
                try
                {
                    istream.close();
                }
                catch(Exception  ignore )
                {
                    LogLog.error("Close FileInputStream Fail.",  ignore);
                }
            }
        }
        return props;
    }
    
    private void convertProperties(String appName, Properties properties) {
        Map.Entry<Object, Object> entry = null;
        String key = null;
        String value = null;
        final Set <Map.Entry<Object, Object>> propertiesSet = properties.entrySet();
        for (Iterator<Map.Entry<Object, Object>> iter = propertiesSet.iterator(); iter.hasNext();)
        {
            entry = iter.next();            
            key = ((String) entry.getKey()).trim();
            value = ((String) entry.getValue()).trim();
            
            // This matches keys such as "log4j.appender.R.File". Keys and values must be Strings,
            // or the casts above throw ClassCastException.
            if (key.startsWith("log4j.appender") && key.endsWith(".File")) 
            {
                reSetLogFile(appName, entry, value);
            }
        }
    }
    
    private void reSetLogFile(String appName, Map.Entry<Object, Object> entry, String fileName)
    {
        int suffixIndex = fileName.lastIndexOf(".");
        
        // This check runs before the appName check, so a File value without a '.' is rejected even
        // when no rewrite would follow.
        if (-1 == suffixIndex) 
        {
            throw new IllegalArgumentException("fileName is not valid. fileName = " + fileName);
        }
        
        // 取得制定文件
        File file = new File(fileName);
        // With no app name, the File value is left exactly as it was read; it is not even trimmed.
        if (null == appName || appName.isEmpty()) {
            return;
        }
        
        // 取得没有文件路径的文件名
        String fileNameNoPath = file.getName();
        // 父目录前缀路径
        String parentDir = getParentDir(appName);

        // 拼装新的文件名
        String fileNameNew = fileNameNoPath;
        if (null != parentDir && !parentDir.isEmpty()) {
            fileNameNew = parentDir + File.separator + fileNameNoPath;
        }
        
        // Writing through the entry changes the caller's Properties in place. Setting a value does
        // not alter the table's structure, so it is allowed while convertProperties is still
        // iterating. Example: "logs/app.log" for app "myApp" in independent mode becomes
        // "./logs/myApp/app.log". Only the last path element of the original value is kept.
        entry.setValue(fileNameNew);
    }
    
    /**
     * 返回父目录
     *
     */
    private String getParentDir(String pAppName) {
        // 应用名为空返回当前路径
        if (null == pAppName) {
            // reSetLogFile never passes null here, because it returns earlier when appName is null
            // or empty.
            return ".";
        }
        
     // 取得部署模式，ide调试模式直接返回
        
        IAppManager appMgr = LogBundleActivator.getAppMgr();
        // Debug mode takes precedence over the deployment mode: every app logs to "./logs".
        if (appMgr.isDebugMode()) {
            return "./logs";
        }
        
     // 独立部署模式
        if (DeploymentMode.independent == appMgr.getDeploymentMode()) {
            
            // 框架应用的父目录固定为uflight
            final String realAppName = isFrameApp(pAppName) ? getUflightLogDir() : pAppName;
            
            // Example: "CORE_APP" gives "./logs/uflight", and "myApp" gives "./logs/myApp".
            return "./logs/" + realAppName;
        // 集中部署模式
        } else {
            
            // In centralized mode the path is rooted at the IMAP_ROOT environment variable.
            // Example: instance "frame_uflight_server" with a non-frame app "myApp" gives
            // "<IMAP_ROOT>/var/logs/Develop/uflight/myApp".
            String logFilePath = System.getenv(IMAP_ROOT_ENV) + "/var/logs/Develop/";
            // 取得instanceName，填入文件名中。
            String instanceName = System.getProperty("instanceName");
            
            // 特殊应用处理
            if (isFrameApp(pAppName)) {
                // 框架应用直接放在uflight目录或uflight_instanceName目录下
                if (UFLIGHT_INSTANCE_NAME.equalsIgnoreCase(instanceName)) {
                    logFilePath += getUflightLogDir();
                } else {
                    // Frame apps on any other instance share one directory per instance, for
                    // example "uflight_node1".
                    logFilePath += ("uflight_" + instanceName);
                }
            } else {
                if (UFLIGHT_INSTANCE_NAME.equalsIgnoreCase(instanceName)) {
                    logFilePath += getUflightLogDir() + File.separator + pAppName;
                } else {
                    logFilePath += ("uflight_" + instanceName + File.separator + pAppName);
                }
            }
            
            return logFilePath;
        }
    }
    
    private String getUflightLogDir() {
        return "uflight";
    }
    
    private boolean isFrameApp(String pAppName) {
        // A null name counts as a frame app. The three names are compared ignoring case.
        return null == pAppName
                || pAppName.equalsIgnoreCase("CORE_APP")
                || pAppName.equalsIgnoreCase("FRAME_APP")
                || pAppName.equalsIgnoreCase("WEB_APP");
    }
}
