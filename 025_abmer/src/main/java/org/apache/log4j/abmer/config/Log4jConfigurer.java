/*
 * Applies log4j.properties from Amber remote configuration to log4j. Loading the class first
 * starts Amber's remote connection. initLog4jConfig fetches the file by name and encoding, then
 * passes it to refreshLog4jConfig, which the update callback also calls.
 */
package org.apache.log4j.abmer.config;

import com.ai.aif.amber.core.AmberListener;
import com.ai.aif.amber.core.GetFilesPathValue;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public abstract class Log4jConfigurer
{
  private static Logger logger = Logger.getLogger(Log4jConfigurer.class);
  /**
   * 远程配置文件名称
   */
  public final static String REMOTE_CONFIG_FILE = "log4j.properties";

  public final static String S_ENCODING = "utf-8";

  /**
   * 在创建时就初始化远程配置
   */
  static
  {
    // Runs once, on first use of the class; the thrown RuntimeException surfaces as
    // ExceptionInInitializerError, and later uses of the class then fail.
    try {
      AmberListener.getInstance().initRemote();
    } catch (Exception e) {
      throw new RuntimeException("初始化Amber失败", e);
    }

  }
  /**
   * 初始化Log4j配置
   */
  public static void initLog4jConfig()
  {
    try
    {
      refreshLog4jConfig(GetFilesPathValue.getInstance().getInputStreamConfig(REMOTE_CONFIG_FILE, S_ENCODING));
    } catch (Exception e) {
      // Wraps checked failures so that startup code need not declare them.
      throw new RuntimeException(e);
    }
  }

  public static void refreshLog4jConfig(InputStream inputStream)
    throws Exception
  {
    try
    {
      Properties props = new Properties();
      props.load(inputStream);
      // Applies every parsed key through log4j's property configurator.
      PropertyConfigurator.configure(props);
    }
    finally
    {
      // Closes the stream even when loading fails, so callers must not read it afterwards.
      IOUtils.closeQuietly(inputStream);
    }
  }

}
