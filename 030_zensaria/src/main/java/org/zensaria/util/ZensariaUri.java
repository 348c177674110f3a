package org.zensaria.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.metadata.MediaFileType;

public class ZensariaUri
{
  public static final String SCHEMA = "zensaria";
  private static final Pattern linkPattern = Pattern.compile("zensaria://(\\w+):(\\w+)/?\\?(.+)", Pattern.CASE_INSENSITIVE);
  private static final String PARAM_URL = "url";
  private static final String PARAM_THURL = "thUrl";
  private static final String PARAM_NAME = "name";
  private static final String REPO_TYPE_WEB = "web";
  private static final String REPO_TYPE_LIVE = "live";
  private static final String REPO_TYPE_FEED = "feed";
  private static final String FILE_TYPE_IMAGE = "image";
  private static final String FILE_TYPE_AUDIO = "audio";

  private static final String FILE_TYPE_VIDEO = "video";
  private String repositoryUrl;
  private MediaFileType fileType;
  private OnlineRepository.OnlineRepositoryType repoType;
  private String thumbnailUrl;
  private String repositoryName;

  public ZensariaUri(MediaFileType fileType, OnlineRepository.OnlineRepositoryType repoType, String repositoryUrl, String thumbnailUrl, String repositoryName)
  {
    this.fileType = fileType;
    this.repoType = repoType;
    this.repositoryUrl = repositoryUrl;
    this.thumbnailUrl = thumbnailUrl;
    this.repositoryName = repositoryName;
  }

  /**
   * Null or empty input returns null; non-empty text that does not match, names an unknown type or
   * lacks a url parameter throws IllegalArgumentException.
   */
  public static ZensariaUri get(String uri) {
    if (ObjectValidator.isNotEmpty(uri)) {
      // find() searches rather than requiring a full match, so text before the scheme is accepted.
      Matcher m = linkPattern.matcher(uri);
      if ((m.find()) && (m.groupCount() == 3)) {
        MediaFileType fileType = fileType(m.group(1));
        OnlineRepository.OnlineRepositoryType repoType = repositoryType(m.group(2));
        String query = m.group(3);
        if (ObjectValidator.isEmpty(query)) {
          throw new IllegalArgumentException(new StringBuilder().append("Zensaria URI path is missing: ").append(uri)
            .toString());
        }

        Map<String, String> queryMap = HttpUtils.splitQuery(query);
        if (!queryMap.containsKey("url")) {
          throw new IllegalArgumentException(new StringBuilder().append("Zensaria URI is invalid, missing url parameter: ").append(uri)
            .toString());
        }

        // Only url is required; thUrl and name may be absent from the query.
        return new ZensariaUri(fileType, repoType, queryMap.get("url"), queryMap.get("thUrl"), queryMap.get("name"));
      }
      throw new IllegalArgumentException(new StringBuilder().append("Zensaria URI is invalid: ").append(uri)
        .toString());
    }

    return null;
  }

  @Override
  public String toString() {
    return toURI();
  }

  public String toURI()
  {
    StringBuilder builder = new StringBuilder();
    // No slash is written before "?", which the parser accepts because it is optional there.
    builder.append("zensaria").append("://").append(fileType(this.fileType)).append(":").append(repositoryType(this.repoType));
    builder.append("?").append("url").append("=").append(HttpUtils.urlEncode(this.repositoryUrl));
    // thUrl and name are written only when non-empty, while url is always written.
    if (ObjectValidator.isNotEmpty(this.thumbnailUrl)) {
      builder.append("&").append("thUrl").append("=").append(HttpUtils.urlEncode(this.thumbnailUrl));
    }
    if (ObjectValidator.isNotEmpty(this.repositoryName)) {
      builder.append("&").append("name").append("=").append(HttpUtils.urlEncode(this.repositoryName));
    }

    return builder.toString();
  }

  public String getRepositoryUrl() {
    return this.repositoryUrl;
  }

  public MediaFileType getFileType() {
    return this.fileType;
  }

  public OnlineRepository.OnlineRepositoryType getRepoType() {
    return this.repoType;
  }

  public String getThumbnailUrl() {
    return this.thumbnailUrl;
  }

  public String getRepositoryName() {
    return this.repositoryName;
  }

  /**
   * A null ft makes the switch throw NullPointerException; any enum value other than these three
   * throws IllegalArgumentException.
   */
  private String fileType(MediaFileType ft) {
    switch (ft) {
    case VIDEO:
      return "video";
    case AUDIO:
      return "audio";
    case IMAGE:
      return "image";
    default:
      throw new IllegalArgumentException("Unexpected FileType");
    }
  }

  /**
   * Matching ignores case, so "VIDEO" and "video" both map to VIDEO.
   */
  private static MediaFileType fileType(String ft)
  {
    MediaFileType fileType;
    if (ft.equalsIgnoreCase("video"))
      fileType = MediaFileType.VIDEO;
    else if (ft.equalsIgnoreCase("audio"))
      fileType = MediaFileType.AUDIO;
    else if (ft.equalsIgnoreCase("image"))
      fileType = MediaFileType.IMAGE;
    else {
      throw new IllegalArgumentException(new StringBuilder().append("Invalid media file type: ").append(ft)
        .toString());
    }
    return fileType;
  }

  /**
   * The repository words differ from the enum names: "live" maps to LIVE_STREAM and "web" to
   * WEB_RESOURCE.
   */
  private static OnlineRepository.OnlineRepositoryType repositoryType(String rt)
  {
    OnlineRepository.OnlineRepositoryType repoType;
    if (rt.equalsIgnoreCase("feed"))
      repoType = OnlineRepository.OnlineRepositoryType.FEED;
    else if (rt.equalsIgnoreCase("live"))
      repoType = OnlineRepository.OnlineRepositoryType.LIVE_STREAM;
    else if (rt.equalsIgnoreCase("web"))
      repoType = OnlineRepository.OnlineRepositoryType.WEB_RESOURCE;
    else {
      throw new IllegalArgumentException(new StringBuilder().append("Invalid online repository type: ").append(rt)
        .toString());
    }
    return repoType;
  }

  private String repositoryType(OnlineRepository.OnlineRepositoryType rt) {
    switch (rt) {
    case FEED:
      return "feed";
    case LIVE_STREAM:
      return "live";
    case WEB_RESOURCE:
      return "web";
    default:
      throw new IllegalArgumentException("Unexpected OnlineRepositoryType");
    }
  }
}
