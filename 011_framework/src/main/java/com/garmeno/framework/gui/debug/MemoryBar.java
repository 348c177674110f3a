/*
 * A progress bar showing used memory as a percentage, with the label "Memory: used/totalMB",
 * refreshed about once a second by a daemon thread. The thread field acts as the stop signal:
 * removeNotify clears and interrupts it, and addNotify restarts polling only when it is null.
 */
package com.garmeno.framework.gui.debug;

import com.garmeno.framework.util.Memory;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class MemoryBar extends JProgressBar implements Runnable {
  private volatile Thread thread;

  public MemoryBar() {
    super();

    setMinimum(0);
    setMaximum(100);
    setStringPainted(true);

    updateMemory();

    thread = new Thread(this);
    thread.setDaemon(true);
    thread.start();
  }

  @Override
  public void addNotify() {
    super.addNotify();
    if (thread == null) {
      thread = new Thread(this);
      thread.setDaemon(true);
      thread.start();
    }
  }

  @Override
  public void removeNotify() {
    super.removeNotify();
    Thread current = thread;
    thread = null;
    if (current != null) {
      current.interrupt();
    }
  }

  public void run() {
    // The loop keeps running only while the field still names this thread, so clearing the field
    // ends it; volatile makes that change visible here.
    while (Thread.currentThread() == thread) {
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        break;
      } catch (Exception e) {
        System.out.println("error");
      }

      // Swing state is changed on the event thread, not on this polling thread.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          updateMemory();
        }
      });
    }
  }

  public void updateMemory() {
    setValue(Memory.getUsedMemoryIntPercentage());

    setString("Memory: " + Memory.getUsedMemory() + "/"
        + Memory.getTotalMemory() + "MB");

    setToolTipText(getString());
  }
}
