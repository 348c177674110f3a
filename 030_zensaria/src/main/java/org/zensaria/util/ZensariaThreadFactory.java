/*
 * Creates named threads in one shared ThreadGroup, numbering them from a per-instance counter that
 * starts at 1. getInstance lazily builds the single instance, and the one-argument newThread makes
 * daemon threads with a null name.
 */
package org.zensaria.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ZensariaThreadFactory
  implements ThreadFactory
{
  private static final String GROUP_NAME = "ServioThreads";
  private static final String THREAD_PREFIX = "ServioThread-";
  private ThreadGroup group;
  private static ZensariaThreadFactory instance;
  private final AtomicInteger threadNumber = new AtomicInteger(1);

  private ZensariaThreadFactory() {
    this.group = new ThreadGroup("ServioThreads");
  }

  public static ZensariaThreadFactory getInstance() {
    if (instance == null)
      instance = new ZensariaThreadFactory();
    return instance;
  }

  @Override
  public Thread newThread(Runnable r)
  {
    return newThread(r, null, true);
  }

  public Thread newThread(Runnable r, String name, boolean daemon) {
    // Names read ServioThread-n-name, e.g. the first thread named worker is ServioThread-1-worker;
    // a null name appends the text null.
    Thread t = new Thread(this.group, r, new StringBuilder().append("ServioThread-").append(this.threadNumber.getAndIncrement()).append("-").append(name).toString());
    t.setDaemon(daemon);
    t.setPriority(Thread.NORM_PRIORITY);
    return t;
  }
}
