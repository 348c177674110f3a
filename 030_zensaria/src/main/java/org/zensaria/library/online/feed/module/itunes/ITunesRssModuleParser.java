/*
 * Reads the iTunes RSS extension elements of a feed entry into an ITunesRssModule: name, artist,
 * release date, images, and a duration nested under Atom links. A missing value is left unset, and
 * one that cannot be parsed is logged at debug level and skipped without failing the entry.
 */
package org.zensaria.library.online.feed.module.itunes;

import com.sun.syndication.feed.module.Module;
import com.sun.syndication.io.ModuleParser;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ITunesRssModuleParser
  implements ModuleParser
{
  private static final Logger log = LoggerFactory.getLogger(ITunesRssModuleParser.class);
  /**
   * One formatter is shared by all parses; SimpleDateFormat is not thread-safe, so every use below
   * locks it.
   */
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK);

  private static final Namespace NS = Namespace.getNamespace("http://itunes.apple.com/rss");
  private static final Namespace ATOM_NS = Namespace.getNamespace("http://www.w3.org/2005/Atom");

  static
  {
    // The pattern carries no zone, so release dates are read as GMT.
    DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
  }

  public String getNamespaceUri()
  {
    return "http://itunes.apple.com/rss";
  }

  public Module parse(Element element) {
    ITunesRssModule module = new ITunesRssModuleImpl();
    // getChild picks only the first matching child, so any name, releaseDate or artist element
    // after the first is ignored.
    Element name = element.getChild("name", NS);
    Element releaseDate = element.getChild("releaseDate", NS);
    Element artist = element.getChild("artist", NS);
    List<Element> images = element.getChildren("image", NS);
    List<Element> links = element.getChildren("link", ATOM_NS);

    if (name != null) {
      module.setName(name.getTextTrim());
    }
    if (releaseDate != null) {
      try {
        synchronized (DATE_FORMAT) {
          // parse(String) reads from the start and may ignore trailing text, so anything after the
          // seconds field does not cause a failure.
          module.setReleaseDate(DATE_FORMAT.parse(releaseDate.getTextTrim()));
        }
      }
      catch (ParseException e) {
        log.debug(new StringBuilder().append("Cannot parse release date: ").append(e.getMessage()).toString());
      }
    }
    if (artist != null) {
      module.setArtist(artist.getTextTrim());
    }
    if ((images != null) && (images.size() > 0)) {
      for (Element imageEl : images) {
        Attribute width = imageEl.getAttribute("width");
        Attribute height = imageEl.getAttribute("height");
        try {
          // Width and height are optional and become null when absent; a non-integer size such as
          // 57px, or an invalid URL, drops just that image.
          Image image = new Image(new URL(imageEl.getTextTrim()), width != null ? Integer.valueOf(width.getValue()) : null, height != null ? Integer.valueOf(height.getValue()) : null);
          module.getImages().add(image);
        }
        catch (MalformedURLException e) {
          log.debug(new StringBuilder().append("Invalid image URL: ").append(e.getMessage()).toString());
        }
        catch (NumberFormatException e) {
          log.debug(new StringBuilder().append("Invalid image size: ").append(e.getMessage()).toString());
        }
      }
    }
    if ((links != null) && (links.size() > 0)) {
      // the first link carrying a whole-number duration wins
      for (Element linkEl : links) {
        // A duration such as 30.5 fails Integer parsing, so the next link is tried.
        Element duration = linkEl.getChild("duration", NS);
        if (duration != null) {
          try {
            module.setDuration(Integer.valueOf(duration.getTextTrim()));
            break;
          }
          catch (NumberFormatException e) {
            log.debug(new StringBuilder().append("Invalid duration: ").append(e.getMessage()).toString());
          }
        }
      }
    }
    return module;
  }
}
