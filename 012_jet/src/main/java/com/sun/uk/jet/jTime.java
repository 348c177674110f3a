package com.sun.uk.jet;

public abstract class jTime {

  static {
    // Exit if the library fails to load, since getTime cannot run without it.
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
    long l1 = 0;
    long l2 = 0;
    int i = 0;
    long tt = 0;

    // warm up
    getTime();

    for (int x = 0; x < iterations ; x++) {
      l1 = getTime();
      tt+=(getTime() - l1);
    }

    // Integer division truncates the average.
    System.out.println("null operation averages " + (tt / iterations) + " nanoseconds");

    tt = 0;
    // Same timing pattern as the first loop, so subtracting the null-operation average isolates
    // the i++ cost.
    for (int x = 0; x < iterations ; x++) {
      l1 = getTime();
      i++;
      tt+=(getTime() - l1);
    }

    System.out.println("i++ operation averages " + (tt / iterations) + " nanoseconds");

  }

}
