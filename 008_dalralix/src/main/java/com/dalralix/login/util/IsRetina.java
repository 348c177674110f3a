/*
 * Detects a double-scale default screen once, when the class loads, and exposes the answer as the
 * isRetina constant. The check runs only on a runtime that reports Oracle as vendor at version
 * 1.7.0_40 or later. It then reads a private scale field from the default screen device by
 * reflection, and any failure counts as not double-scale.
 */
package com.dalralix.login.util;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;

/*******************************************************************************
 * This is a utility class for detecting Apple retina screen.
 */
public class IsRetina {

  public static final boolean isRetina = isRetina();

  private static boolean isRetina() {
    if (isJavaVersionAtLeast("1.7.0_40") && isOracleJvm()) {
      GraphicsEnvironment gfxEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();

      GraphicsDevice gfxDev = gfxEnv.getDefaultScreenDevice();

      try {
        Field field = gfxDev.getClass().getDeclaredField("scale");

        if (field != null) {
          field.setAccessible(true);
          Object scale = field.get(gfxDev);
          // Only an Integer equal to 2 counts; other values or types give false.
          if (scale instanceof Integer && ((Integer) scale).intValue() == 2) {
            return true;
          }
        }
      } catch (Exception ignore) {}
    }

    return false;
  }

  
  private static boolean isJavaVersionAtLeast(String version) {
    // If the property is missing, the comparison returns -1, so the check fails.
    String v = System.getProperty("java.runtime.version");
    if (compareVersionNumbers(v, version) >= 0) {
      return true;
    }
    return false;
  }

  private static int compareVersionNumbers(String v1, String v2) {
    if (v1 == null && v2 == null) {
      return 0;
    }
    if (v1 == null) {
      return -1;
    }
    if (v2 == null) {
      return 1;
    }

    // Splits on dots, underscores and hyphens and compares the parts pairwise, as numbers when
    // both are digits and as strings otherwise. For "1.8.0_05" against "1.7.0_40", the second part
    // gives 8 > 7, so the result is positive.
    String[] part1 = v1.split("[\\.\\_\\-]");
    String[] part2 = v2.split("[\\.\\_\\-]");

    int idx = 0;
    for (; idx < part1.length && idx < part2.length; idx++) {
      String p1 = part1[idx];
      String p2 = part2[idx];

      int cmp;
      if (p1.matches("\\d+") && p2.matches("\\d+")) {
        cmp = new Integer(p1).compareTo(new Integer(p2));
      } else {
        cmp = part1[idx].compareTo(part2[idx]);
      }
      if (cmp != 0) {
        return cmp;
      }
    }

    if (part1.length == part2.length) {
      return 0;
    } else {
      // When one version has extra parts, zero parts are ignored, and a non-zero or non-numeric
      // extra part makes the longer version greater. For example, "1.7.0_40-b43" beats "1.7.0_40"
      // through "b43".
      boolean left = part1.length > idx;
      String[] parts = left ? part1 : part2;

      for (; idx < parts.length; idx++) {
        String p = parts[idx];
        int cmp;
        if (p.matches("\\d+")) {
          cmp = new Integer(p).compareTo(new Integer(0));
        } else {
          cmp = 1;
        }
        if (cmp != 0) {
          return left ? cmp : -cmp;
        }
      }
      return 0;
    }
  }

  private static boolean isOracleJvm() {
    String vendor = System.getProperty("java.vm.vendor");
    if (vendor != null && vendor.toLowerCase().indexOf("oracle") >= 0) {
      return true;
    }
    return false;
  }

}
