/*
 * Stateless helpers for URLs and HTTP: scheme and host checks, UTF-8 form encoding, max-age
 * parsing, log strings for Apache HttpCore requests, responses and headers, and opening a
 * URLConnection. getUrlConnection, which HttpClient.prepareConnection calls, pulls user:password
 * out of a URL through urlPattern and getCredentialsFormUrl. It then sends them as a Basic
 * Authorization header on a connection opened to the URL without them.
 */
package org.zensaria.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public class HttpUtils
{
  private static final Pattern maxAgePattern = Pattern.compile("([\\d]+)");
  private static final Pattern uriPattern = Pattern.compile( "^.+?://.+" );
  private static final Pattern urlPattern = Pattern.compile("([^:/?#]*)://([^/?#:\\s]+):([^/?#\\s]+)@(.*)?");

  public static boolean isHttpUrl(String url)
  {
    String lowercaseUrl = StringUtils.localeSafeToLowercase(url);
    if ((url != null) && ((lowercaseUrl.startsWith("http://")) || (lowercaseUrl.startsWith("https://")))) {
      return true;
    }
    return false;
  }
  
  public static boolean isUri(String uri)
  {
    return uriPattern.matcher( uri ).matches();
  }

  /**
   * Only a value starting with "max-age" is read, using its first digit run: "max-age=3600" gives
   * 3600, while "public, max-age=60" gives 0, as do a null header and a value without digits.
   */
  public static int getMaxAgeFromHeader(Header header)
  {
    if (header != null) {
      String headerValue = header.getValue();
      if (headerValue.startsWith("max-age")) {
        Matcher m = maxAgePattern.matcher(headerValue);
        if (m.find()) {
          return Integer.valueOf(m.group(1)).intValue();
        }
      }
    }
    return 0;
  }

  public static String requestToString(HttpRequest request) {
    StringBuffer sb = new StringBuffer();
    sb.append(request.getRequestLine().toString());
    sb.append(", headers = ");
    sb.append(headersToString(request.getAllHeaders()));
    sb.append("]");

    return sb.toString();
  }

  public static String headersToString(Header[] headers) {
    StringBuffer sb = new StringBuffer();
    sb.append("[");
    List headersList = new ArrayList();
    // Each header becomes "Name: value", and the list is joined with commas by
    // CollectionUtils.listToCSV.
    for (Header header : headers) {
      headersList.add(new StringBuilder().append(header.getName()).append(": ").append(header.getValue()).toString());
    }
    sb.append(CollectionUtils.listToCSV(headersList, ",", false));
    sb.append("]");
    return sb.toString();
  }

  public static String headersToString(Map<String, String> headers) {
    StringBuffer sb = new StringBuffer();
    sb.append("[");
    List headersList = new ArrayList();
    for (Map.Entry header : headers.entrySet()) {
      headersList.add(new StringBuilder().append((String)header.getKey()).append(": ").append((String)header.getValue()).toString());
    }
    sb.append(CollectionUtils.listToCSV(headersList, ",", false));
    sb.append("]");
    return sb.toString();
  }

  public static String responseToString(HttpResponse response)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(response.getStatusLine().toString());
    sb.append(", headers = [");
    sb.append(headersToString(response.getAllHeaders()));
    sb.append("]");

    return sb.toString();
  }
  
  public static String urlDecode(String value) {
      if(value!=null) {
          try {
            return URLDecoder.decode( value, "UTF-8" );
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException( ex );
        }
      }
      return null;
  }
  
  public static String urlEncode(String value) {
      if(value!=null) {
          try {
            // Form encoding: "a b&c" becomes "a+b%26c".
            return URLEncoder.encode( value, "UTF-8" );
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException( ex );
        }
      }
      return null;
  }
  
  public static String[] getCredentialsFormUrl(String url) {
      Matcher m = urlPattern.matcher(url);
      if (!m.matches()) {
        return null;
      }
        
      String user = urlDecode(m.group(2));
      String password = urlDecode(m.group(3));
      return new String[] {user, password};
  }
  
  public static URLConnection getUrlConnection(URL url) throws IOException {
      String[] credentials = getCredentialsFormUrl(url.toExternalForm());
      if(credentials==null) {
          return url.openConnection();
      }
      
      // credentials are moved from the URL into a Basic authorization header
      URL urlWithoutCredentials = new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile());
      // The rebuilt URL keeps protocol, host, port and path with query (getFile) but not the
      // fragment; the cast assumes an http or https URL.
      HttpURLConnection uc = (HttpURLConnection) urlWithoutCredentials.openConnection();
      String authorizationString = new StringBuilder().append("Basic ").append(buildBasicAuthentication(credentials)).toString();
      uc.setRequestProperty("Authorization", authorizationString);
      
      return uc;
  }
  
  protected static String buildBasicAuthentication(String[] credentials) {
      String val = new StringBuffer(credentials[0]).append(":").append(credentials[1]).toString();
      // getBytes uses the platform default charset; "bob" and "pw" give "bob:pw", encoded as
      // "Ym9iOnB3".
      return Base64.getEncoder().encodeToString(val.getBytes());
  }
  
  public static String getHostName(String url) throws URISyntaxException {
      if(ObjectValidator.isEmpty(url)) {
          return null;
      }
      URI uri = null;
      // A value without a scheme is read as http, so "example.com:8080/x" yields host
      // "example.com".
      if(!isUri(url)) {
          uri = new URI("http://" + url);
      } else {
          uri = new URI(url);
      }
      return uri.getHost();
  }
  
  public static Map<String, String> splitQuery(String query) {
      Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        // Every pair needs an '='; without one, indexOf gives -1 and substring throws, which an
        // empty query also does. Keys and values are URL-decoded, and a repeated key keeps its
        // first position with the last value: "a=1&b=x%20y&a=2" gives {a=2, b=x y}.
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            query_pairs.put(urlDecode(pair.substring(0, idx)), urlDecode(pair.substring(idx + 1)));
        }
        return query_pairs;
  }
}
