/*
 * Reloads log4j settings when Amber pushes a new log4j.properties; the annotation names the
 * watched file, and reload hands the stream to Log4jConfigurer and logs the outcome.
 */
package org.apache.log4j.abmer.callback;

import com.ai.aif.amber.anno.AmberUpdate;
import com.ai.aif.amber.core.intf.IAmbUpListener;

import java.io.InputStream;

import org.apache.log4j.Logger;
import org.apache.log4j.abmer.config.Log4jConfigurer;

@AmberUpdate({"{log4j.properties}"})
public class AmbUpListener
  implements IAmbUpListener
{
  private static transient Logger logger = Logger.getLogger(AmbUpListener.class);

  public void reload(InputStream inputStream)
  {
    // A null stream is logged and skipped, so the current log4j settings stay in force.
    if (inputStream == null) {
      logger.error("Amber回调接口获取的InputStream为null!");
      return;
    }
    try
    {
      Log4jConfigurer.refreshLog4jConfig(inputStream);
      logger.info(String.format("Amber回调刷新'%s'配置成功", new Object[] { "log4j.properties" }));
    } catch (Exception ex) {
      // Any failure is logged here, not thrown back to Amber; the stream has already been closed
      // by refreshLog4jConfig.
      logger.error(String.format("Amber回调刷新'%s'配置失败", new Object[] { "log4j.properties" }), ex);
    }
  }
}
