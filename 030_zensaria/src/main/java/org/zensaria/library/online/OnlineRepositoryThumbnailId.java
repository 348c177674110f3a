/*
 * Packs an online repository id into one long by appending it, zero-padded to four digits, to a
 * fixed decimal prefix, and unpacks it again. Example: repository 42 gives 2000000000000042.
 */
package org.zensaria.library.online;

public class OnlineRepositoryThumbnailId {
  private static final Long ONLINE_REPO_THUMBNAIL_ID_PREFIX = Long.valueOf(200000000000L);
  private long onlineRepositoryId;
  
  public OnlineRepositoryThumbnailId(long onlineRepositoryId) {
    this.onlineRepositoryId = onlineRepositoryId;
  }
  
  public long value() {
    return Long.parseLong(String.format("%s%04d", new Object[] { ONLINE_REPO_THUMBNAIL_ID_PREFIX, Long.valueOf(this.onlineRepositoryId) }));
  }
  

  public static boolean isOnlineRepositoryThumbnail(Long id)
  {
    // The comparison is strict, so the value for repository 0, which equals the minimum, is not
    // recognised.
    boolean isLocalMedia = id.longValue() > getMininalIdValue().longValue();
    return isLocalMedia;
  }
  
  public static Long getMininalIdValue() {
    return Long.valueOf(ONLINE_REPO_THUMBNAIL_ID_PREFIX.longValue() * 10000L);
  }
  
  /**
   * Reads the four digits after the prefix, so a value only parses back correctly when the
   * repository id is between 0 and 9999.
   */
  public static OnlineRepositoryThumbnailId parse(Long thumbnailId) {
    String idString = thumbnailId.toString();
    
    int startIndex = ONLINE_REPO_THUMBNAIL_ID_PREFIX.toString().length();
    Long repositoryId = Long.valueOf(Long.parseLong(idString.substring(startIndex, startIndex + 4)));
    
    return new OnlineRepositoryThumbnailId(repositoryId.longValue());
  }
  
  public long getOnlineRepositoryId() {
    return this.onlineRepositoryId;
  }
}
