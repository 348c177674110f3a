/*
 * Measures the cost of the native getTime call by averaging back-to-back calls over 100000
 * iterations, then repeats this with an i++ between them; the static block loads the native
 * library first and ends the process if it fails.
 */
package com.sun.uk.jet;

public abstract class jTime {

  static {
    try {
        System.loadLibrary("jTime");
    } catch (UnsatisfiedLinkError e) {
        e.printStackTrace();
        System.exit(-1);
    } catch (SecurityException se) {
        se.printStackTrace();
        System.exit(-1);
    }
  }

  /**
   * Implemented by the native jTime library.
   */
  public final static native long getTime();

  public static void main(String args[]) {

    long iterations = 100000;
    long startTime = 0;
    long l2 = 0;
    int i = 0;
    long totalTime = 0;

    // warm up
    getTime();

    for (int x = 0; x < iterations ; x++) {
      startTime = getTime();
      // Two consecutive reads with nothing between them give the timer's own overhead.
      totalTime+=(getTime() - startTime);
    }

    // Long division truncates the average toward zero.
    System.out.println("null operation averages " + (totalTime / iterations) + " nanoseconds");

    totalTime = 0;
    for (int x = 0; x < iterations ; x++) {
      startTime = getTime();
      i++;
      totalTime+=(getTime() - startTime);
    }

    System.out.println("i++ operation averages " + (totalTime / iterations) + " nanoseconds");

  }

}
