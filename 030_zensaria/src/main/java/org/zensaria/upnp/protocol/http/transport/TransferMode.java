/*
 * Maps the three DLNA transfer modes to and from their HTTP header text.
 */
package org.zensaria.upnp.protocol.http.transport;

public enum TransferMode
{
  INTERACTIVE {
    public String httpHeaderValue() {
      return "Interactive";
    }
  },
  BACKGROUND {
    public String httpHeaderValue() {
      return "Background";
    }
  },
  STREAMING {
    public String httpHeaderValue() {
      return "Streaming";
    }
  };

  public abstract String httpHeaderValue();

  /**
   * Matching ignores case, so "streaming" gives STREAMING; any other text throws
   * IllegalArgumentException.
   */
  public static TransferMode getValueByHttpHeaderValue(String value) throws IllegalArgumentException {
    if (value.equalsIgnoreCase("Interactive")) {
      return INTERACTIVE;
    }if (value.equalsIgnoreCase("Background")) {
      return BACKGROUND;
    }if (value.equalsIgnoreCase("Streaming")) {
      return STREAMING;
    }
    throw new IllegalArgumentException("Unsupported Transfer mode: " + value);
  }
}
