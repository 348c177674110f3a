/*
 * Parses an IPv4 address with an optional prefix length and tests other addresses against it by
 * comparing 32-bit integers under a bit mask. getIPMask validates the text with
 * textToNumericFormatV4, the constructor derives addrInt and maskInt, and matches masks both sides
 * before comparing.
 */
package org.zensaria.util;

import java.net.UnknownHostException;

public class IPMask
{
  private String i4addr;
  private byte maskCtr;
  private int addrInt;
  private int maskInt;

  /**
   * The mask formula assumes a prefix of 0 to 32: 24 gives (1 << 8) - 1 = 0xFF, flipped to
   * 0xFFFFFF00, and 32 gives 0, flipped to 0xFFFFFFFF.
   */
  private IPMask(String i4addr, byte mask)
  {
    this.i4addr = i4addr;
    this.maskCtr = mask;
    this.addrInt = addrToInt(i4addr);
    // a shift by 32 is a no-op in Java, so a /0 prefix needs an explicit empty mask
    this.maskInt = this.maskCtr == 0 ? 0 : ((1 << 32 - this.maskCtr) - 1 ^ 0xFFFFFFFF);
  }

  public static IPMask getIPMask(String addrSlashMask)
    throws UnknownHostException
  {
    int pos = addrSlashMask.indexOf('/');
    String addr;
    byte maskCtr;
    // No slash means a single host with prefix 32; a prefix that is not numeric or beyond byte
    // range throws NumberFormatException.
    if (pos == -1) {
      addr = addrSlashMask;
      maskCtr = 32;
    } else {
      addr = addrSlashMask.substring(0, pos);
      maskCtr = Byte.parseByte(addrSlashMask.substring(pos + 1));
    }
    if (textToNumericFormatV4(addr) == null) {
      throw new UnknownHostException(addr);
    }
    return new IPMask(addr, maskCtr);
  }

  public boolean matches(byte[] testAddr) {
    int testAddrInt = addrToInt(testAddr);
    if ((addrInt & maskInt) == (testAddrInt & maskInt)) {
      return true;
    }
    return false;
  }

  public boolean matches(String addr) {
    byte[] ba = textToNumericFormatV4(addr);
    return ba != null && matches(ba);
  }

  private static int addrToInt(String i4addr) {
    byte[] ba = textToNumericFormatV4(i4addr);
    return addrToInt(ba);
  }

  private static int addrToInt(byte[] ba) {
    // ba[0] needs no 0xFF mask because its sign-extended high bits are shifted out past bit 31.
    return ba[0] << 24 | (ba[1] & 0xFF) << 16 | (ba[2] & 0xFF) << 8 |
      ba[3] & 0xFF;
  }

  public String toString() {
    return new StringBuilder().append("IPMask(").append(this.i4addr).append("/").append(this.maskCtr).append(")").toString();
  }

  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    IPMask that = (IPMask)obj;
    if ((this.addrInt == that.addrInt) && (this.maskInt == that.maskInt)) {
      return true;
    }
    return false;
  }

  public int hashCode() {
    return this.maskInt + this.addrInt;
  }

  public static byte[] textToNumericFormatV4(String src)
  {
    if (src.length() == 0) {
      return null;
    }
    byte[] res = new byte[4];
    // The -1 limit keeps trailing empty parts, so "1.2.3.4." has five parts and gives null.
    String[] s = src.trim().split("\\.", -1);
    try {
      long val;
      switch (s.length) {
      // One part is the whole 32-bit value: "3232235777" gives 192.168.1.1.
      case 1:
        val = Long.parseLong(s[0]);
        if ((val < 0L) || (val > 4294967295L)) {
          return null;
        }
        res[0] = ((byte)(int)((val >> 24 & 0xFF) >> 0));
        res[1] = ((byte)(int)(((val & 0xFFFFFF) >> 16 & 0xFF) >> 0));
        res[2] = ((byte)(int)(((val & 0xFFFF) >> 8 & 0xFF) >> 0));
        res[3] = ((byte)(int)((val & 0xFF) >> 0));
        break;
      // Two parts are a byte, then a 24-bit rest, so "10.1" gives 10.0.0.1.
      case 2:
        val = Integer.parseInt(s[0]);
        if ((val < 0L) || (val > 255L)) {
          return null;
        }
        res[0] = ((byte)(int)((val & 0xFF) >> 0));
        val = Integer.parseInt(s[1]);
        if ((val < 0L) || (val > 16777215L)) {
          return null;
        }
        res[1] = ((byte)(int)((val >> 16 & 0xFF) >> 0));
        res[2] = ((byte)(int)(((val & 0xFFFF) >> 8 & 0xFF) >> 0));
        res[3] = ((byte)(int)((val & 0xFF) >> 0));
        break;
      // Three parts are two bytes, then a 16-bit rest, so "10.1.258" gives 10.1.1.2.
      case 3:
        for (int i = 0; i < 2; i++) {
          val = Integer.parseInt(s[i]);
          if ((val < 0L) || (val > 255L)) {
            return null;
          }
          res[i] = ((byte)(int)((val & 0xFF) >> 0));
        }
        val = Integer.parseInt(s[2]);
        if ((val < 0L) || (val > 65535L)) {
          return null;
        }
        res[2] = ((byte)(int)((val >> 8 & 0xFF) >> 0));
        res[3] = ((byte)(int)((val & 0xFF) >> 0));
        break;
      case 4:
        for (int i = 0; i < 4; i++) {
          val = Integer.parseInt(s[i]);
          if ((val < 0L) || (val > 255L)) {
            return null;
          }
          res[i] = ((byte)(int)((val & 0xFF) >> 0));
        }
        break;
      default:
        return null;
      }
    } catch (NumberFormatException e) {
      return null;
    }

    return res;
  }
}
