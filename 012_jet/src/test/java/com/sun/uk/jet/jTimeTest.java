package com.sun.uk.jet;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class jTimeTest {

  @Test
  public void mainPrintsBothAverages() {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      jTime.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    String[] lines = buf.toString().split("\\R");
    assertTrue(buf.toString(), lines.length == 2
        && lines[0].matches("null operation averages \\d+ nanoseconds")
        && lines[1].matches("i\\+\\+ operation averages \\d+ nanoseconds"));
  }
}
