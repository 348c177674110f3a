/*
 * Downloads remote resources through URLConnection and returns them as strings, byte arrays or
 * open streams. Most public methods first call prepareConnection, which sets timeouts and a
 * User-Agent and lets HttpUtils.getUrlConnection turn URL credentials into an Authorization
 * header. They then pass the connection to retrieveStreamFromConnection, which checks the HTTP
 * status, follows redirects by recursing on a fresh connection, and returns either the raw input
 * stream (binary mode) or the object from getContent (text mode). Text is decoded by StringUtils,
 * gzip bodies are unpacked by ZipUtils, and no state is kept between calls.
 */
package org.zensaria.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClient
{
  private static final Logger log = LoggerFactory.getLogger(HttpClient.class);
  private static final int CONNECT_TIMEOUT = 20000;
  private static final int READ_TIMEOUT = 30000;
  private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1667.0 Safari/537.36";

  public static String retrieveTextFileFromURL(String url, String encoding)
    throws IOException, HttpConnectionException
  {
    // Both default overloads use a 20 s connect timeout and a 30 s read timeout (CONNECT_TIMEOUT
    // and READ_TIMEOUT).
    return retrieveTextFileFromURL(url, encoding, CONNECT_TIMEOUT, READ_TIMEOUT);
  }

  /**
   * Text mode, so the body comes from getContent; the timeouts also apply to each redirect hop.
   */
  public static String retrieveTextFileFromURL(String url, String encoding, int connectTimeoutMs, int readTimeoutMs)
    throws IOException, HttpConnectionException
  {
    return StringUtils.readStreamAsString(getStreamFromURL(url, connectTimeoutMs, readTimeoutMs), encoding);
  }

  public static String retrieveGZippedTextFileFromURL(String url, String encoding)
    throws IOException, HttpConnectionException
  {
    // Uses the default timeouts and text mode; the bytes are un-gzipped before the encoding is
    // applied.
    return StringUtils.readStreamAsString(ZipUtils.unGzipSingleFile(getStreamFromURL(url)), encoding);
  }

  public static byte[] retrieveBinaryFileFromURL(String url, String userAgent)
    throws IOException, HttpConnectionException
  {
    // A userAgent rejected by ObjectValidator.isNotEmpty is replaced by a fixed browser-like
    // string; passing it on keeps redirect hops on the same agent.
    URLConnection connection = prepareConnection(url, userAgent, CONNECT_TIMEOUT, READ_TIMEOUT);

    InputStream in = retrieveStreamFromConnection(connection, userAgent, true, CONNECT_TIMEOUT, READ_TIMEOUT);
    try
    {
      return readBytesFromStream(in);
    }
    finally
    {
      // Closed even when reading fails.
      in.close();
    }
  }

  public static byte[] retrieveBinaryFileFromURL(String url)
    throws IOException, HttpConnectionException
  {
    return retrieveBinaryFileFromURL(url, null);
  }

  public static InputStream getStreamFromURL(String url)
    throws IOException, HttpConnectionException
  {
    return getStreamFromURL(url, CONNECT_TIMEOUT, READ_TIMEOUT);
  }

  public static InputStream getStreamFromURL(String url, int connectTimeoutMs, int readTimeoutMs)
    throws IOException, HttpConnectionException
  {
    URLConnection connection = prepareConnection(url, null, connectTimeoutMs, readTimeoutMs);
    // The caller owns and must close the returned stream.
    return retrieveStreamFromConnection(connection, null, false, connectTimeoutMs, readTimeoutMs);
  }

  public static InputStream retrieveBinaryStreamFromURL(String url)
    throws IOException, HttpConnectionException
  {
    URLConnection connection = prepareConnection(url, null, CONNECT_TIMEOUT, READ_TIMEOUT);
    return retrieveStreamFromConnection(connection, null, true, CONNECT_TIMEOUT, READ_TIMEOUT);
  }

  public static InputStream getShoutCastStream(String urlString)
    throws IOException
  {
    // Bypasses prepareConnection and the status and redirect checks here.
    return IcyInputStream.create(urlString);
  }

  public static Long getContentSize(URL contentURL)
  {
    try
    {
      // Opened without prepareConnection's timeouts or headers; only openConnection can throw the
      // IOException that yields null, and an unknown length comes back as -1.
      URLConnection connection = contentURL.openConnection();
      return Long.valueOf(connection.getContentLengthLong());
    } catch (IOException ex) {
    }
    return null;
  }

  private static byte[] readBytesFromStream(InputStream is) throws IOException
  {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    byte[] data = new byte[2048];
    int nRead;
    while ((nRead = is.read(data, 0, data.length)) != -1) {
      buffer.write(data, 0, nRead);
    }

    buffer.flush();

    return buffer.toByteArray();
  }

  private static URLConnection prepareConnection(String url, String userAgent, int connectTimeoutMs, int readTimeoutMs)
    throws IOException
  {
    // A malformed url fails here with MalformedURLException before anything is opened.
    URL fileURL = new URL(url);
    URLConnection connection = HttpUtils.getUrlConnection(fileURL);
    connection.setConnectTimeout(connectTimeoutMs);
    connection.setReadTimeout(readTimeoutMs);
    if (ObjectValidator.isNotEmpty(userAgent))
    {
      connection.setRequestProperty("User-Agent", userAgent);
    }
    else
    {
      connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1667.0 Safari/537.36");
    }

    return connection;
  }

  private static InputStream retrieveStreamFromConnection(URLConnection conn, String userAgent, boolean binary, int connectTimeoutMs, int readTimeoutMs)
    throws IOException, HttpConnectionException
  {
    // Each top-level fetch starts an empty visited set that travels through every redirect hop.
    return retrieveStreamFromConnection(conn, userAgent, binary, connectTimeoutMs, readTimeoutMs, new HashSet<String>());
  }

  /**
   * Each redirect hop builds a fresh connection with the same user agent, mode and timeouts, so
   * credentials embedded in the target URL are applied again. A target already seen in the chain
   * is refused.
   */
  private static InputStream retrieveStreamFromConnection(URLConnection conn, String userAgent, boolean binary, int connectTimeoutMs, int readTimeoutMs, Set<String> visited)
    throws IOException, HttpConnectionException
  {
    if ((conn instanceof HttpURLConnection))
      try {
        int status = ((HttpURLConnection)conn).getResponseCode();
        // Any 4xx or 5xx status becomes an HttpConnectionException carrying the status and the
        // failing hop's URL.
        if (status >= 400) {
          throw new HttpConnectionException(status, conn.getURL());
        }
        // Only 301, 302 and 303 are followed; other statuses below 400 fall through to reading the
        // body.
        boolean redirect = (status == HttpURLConnection.HTTP_MOVED_TEMP) || (status == HttpURLConnection.HTTP_MOVED_PERM) || (status == HttpURLConnection.HTTP_SEE_OTHER);
        if (redirect) {
          String newUrl = conn.getHeaderField("Location");
          log.debug(new StringBuilder().append("Redirect detected, opening target URL: ").append(newUrl).toString());
          // A missing or relative Location makes new URL throw MalformedURLException.
          String protocol = new URL(newUrl).getProtocol();
          visited.add(conn.getURL().toString());
          // Example: A redirects to B and B back to A; visited becomes {A, B}, adding A again
          // returns false, and the call fails with the redirect status instead of looping. Schemes
          // other than http and https fail the same way.
          if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol) || !visited.add(newUrl)) {
            throw new HttpConnectionException(status, conn.getURL());
          }
          return retrieveStreamFromConnection(prepareConnection(newUrl, userAgent, connectTimeoutMs, readTimeoutMs), userAgent, binary, connectTimeoutMs, readTimeoutMs, visited);
        }try
        {
          // When no content handler exists for the response type, getContent throws
          // UnknownServiceException and the raw stream is used.
          return binary ? conn.getInputStream() : (InputStream)conn.getContent();
        } catch (UnknownServiceException ex) {
          return conn.getInputStream();
        }
      }
      catch (UnknownHostException ex) {
        // An unresolvable host is reported as status 404.
        throw new HttpConnectionException(HttpURLConnection.HTTP_NOT_FOUND, conn.getURL());
      }
    else
    {
      // Non-HTTP connections such as file URLs get no status or redirect handling.
      return binary ? conn.getInputStream() : (InputStream)conn.getContent();
    }
  }
}
