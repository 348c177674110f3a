/*
 * String helpers for text cleanup, case and accent folding, hex parsing, line splitting, and
 * reading whole streams, readers or files into one String. Several of them pass null straight
 * through. readFileAsString opens a FileInputStream and hands it to readStreamAsString, whose
 * finally block closes the wrapping reader.
 */
package org.zensaria.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.text.Normalizer;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils
{
  public static final String UTF_8_ENCODING = "UTF-8";
  public static String LINE_SEPARATOR = System.getProperty("line.separator");
  /**
   * Matches a leading "the" or "a" followed by whitespace, an underscore, or a dot not followed by
   * whitespace, unless the next char is "&"; e.g. "The Matrix" becomes "Matrix", "a.team" becomes
   * "team", and "The & Co" is kept.
   */
  private static final Pattern articlesPattern = Pattern.compile("^(the|a)(\\s|\\.(?!\\s)|_)(?!&)", Pattern.CASE_INSENSITIVE);

  public static String removeArticles(String value) {
    if (value != null) {
      // Quotes are removed first so that a title like 'The Wall' still starts with the article.
      value = value.replaceAll("'|\"", "");
      return articlesPattern.matcher(value).replaceFirst("");
    }
    return null;
  }

  public static String removeAccents(String value)
  {
    // NFD splits an accented letter into its base letter plus combining marks, which the regex
    // then strips, so "café" becomes "cafe".
    String result = Normalizer.normalize(value, Normalizer.Form.NFD);
    return result.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
  }

  public static String readStreamAsString(InputStream stream, String encoding) throws IOException
  {
    BufferedReader in = null;
    try {
      in = new BufferedReader(new InputStreamReader(stream, Charset.forName(encoding)));
      StringBuffer sb = new StringBuffer();
      String inputLine;
      int count = 0;
      // Lines are joined with the platform separator and none is added after the last one, so
      // "a\r\nb\n" reads as "a", separator, "b".
      while ((inputLine = in.readLine()) != null) {
        if (count > 0) {
          sb.append(LINE_SEPARATOR);
        }
        sb.append(inputLine);
        count++;
      }
      return sb.toString();
    } finally {
      FileUtils.closeQuietly(in);
    }
  }

  /**
   * Reads in chunks of bufferSize chars until end of stream; any exception ends the read, and the
   * text read so far is returned.
   */
  public static String readReaderAsString(Reader in, int bufferSize) {
    char[] buffer = new char[bufferSize];
    StringBuilder out = new StringBuilder();
    try {
      while (true) {
        int rsz = in.read(buffer, 0, buffer.length);
        if (rsz < 0)
          break;
        out.append(buffer, 0, rsz);
      }
    } catch (Exception localException) {
      // return whatever has been read so far
    }
    finally {
      FileUtils.closeQuietly(in);
    }

    return out.toString();
  }

  public static String readFileAsString(File file, String encoding) throws IOException
  {
    return readStreamAsString(new FileInputStream(file), encoding);
  }

  public static String trim(String string) {
    if (string != null) {
      return string.trim();
    }
    return null;
  }

  /**
   * Returns only the first UTF-16 char; an empty string throws StringIndexOutOfBoundsException,
   * and a surrogate pair yields just its high half.
   */
  public static int getUnicodeCode(String letter)
  {
    return letter.charAt(0);
  }

  /**
   * The cast keeps only the low 16 bits, so 0x1F600 becomes 0xF600.
   */
  public static String getCharacterForCode(int unicode)
  {
    return String.valueOf((char)unicode);
  }

  /**
   * Locale.ENGLISH keeps case mapping fixed whatever the default locale is, e.g. "i" maps to "I"
   * even under a Turkish default.
   */
  public static String localeSafeToUppercase(String value)
  {
    if (value != null) {
      return value.toUpperCase(Locale.ENGLISH);
    }
    return null;
  }

  public static String localeSafeToLowercase(String value)
  {
    if (value != null) {
      return value.toLowerCase(Locale.ENGLISH);
    }
    return null;
  }

  public static byte[] hexStringToByteArray(String str)
    {
      char[] hex= str.toCharArray();
      // Two digits make one byte and an odd-length string ignores its last char; e.g. "ff" gives
      // 255, which is stored as -1.
      int length = hex.length / 2;
      byte[] raw = new byte[length];
      for (int i = 0; i < length; i++) {
          int high = Character.digit(hex[i * 2], 16);
          int low = Character.digit(hex[i * 2 + 1], 16);
          int value = (high << 4) | low;
          if (value > 127)
              value -= 256;
          raw[i] = (byte) value;
      }
      return raw;
  }

  public static String removeNewLineCharacters(String text)
  {
    return text.replaceAll("[\\r\\n]", "");
  }

  public static String[] splitStringToLines(String content) {
    // Accepts \r\n, \n and lone \r endings; split drops trailing empty strings, so "a\n\n" gives a
    // single element.
    return content.split("\\r?\\n|\\r");
  }

  /**
   * Longer text keeps maxLength - 3 chars plus "...", e.g. 10 chars with maxLength 8 give 5 chars
   * plus "..."; once text is too long, a maxLength below 3 makes substring throw.
   */
  public static final String trimWithEllipsis(String text, int maxLength) {
    if (ObjectValidator.isNotEmpty(text)) {
      if (text.length() > maxLength)
        return new StringBuilder().append(text.substring(0, maxLength - 3)).append("...").toString();
      return text;
    }
    return text;
  }

  public static String generateRandomToken()
  {
    // A random UUID without its four hyphens, which leaves 32 hex chars.
    return UUID.randomUUID().toString().replaceAll("-", "");
  }

  public static String toString(Object o) {
    if (o != null) {
      return o.toString();
    }
    return null;
  }

  /**
   * The loop keeps only the last match's bounds; e.g. "a-b-c" with pattern "-" and "+" gives
   * "a-b+c", or "a-b+" when includeTail is false. With no match, value comes back unchanged.
   */
  public static String replaceLast(String value, Pattern pattern, String replacement, boolean includeTail)
  {
    if (pattern != null) {
      Matcher m = pattern.matcher(value);
      Integer start = Integer.valueOf(0);
      Integer end = Integer.valueOf(value.length() - 1);
      boolean found = false;
      while (m.find()) {
        found = true;
        start = Integer.valueOf(m.start());
        end = Integer.valueOf(m.end());
      }
      if (found) {
        StringBuffer sb = new StringBuffer();
        sb.append(value.substring(0, start.intValue()));
        sb.append(replacement);
        if (includeTail) {
          sb.append(value.substring(end.intValue()));
        }
        return sb.toString();
      }
    }

    return value;
  }
}
