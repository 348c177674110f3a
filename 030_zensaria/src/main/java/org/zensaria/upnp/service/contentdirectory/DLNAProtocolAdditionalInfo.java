/*
 * Builds the DLNA protocol-info attribute strings, separated by semicolons, for a media resource
 * and for a renderer profile. buildMediaProtocolInfo emits an optional profile name, an operations
 * pair chosen by file type, transcoding, liveness and duration, then a conversion indicator and a
 * flags value. buildProfileProtocolInfo emits the same without the conversion indicator and
 * chooses operations and flags by file type alone. Each case's flags are a fixed 32-bit pattern,
 * printed as hex followed by a run of zeros.
 */
package org.zensaria.upnp.service.contentdirectory;

import java.util.ArrayList;
import java.util.List;

import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.CollectionUtils;

public class DLNAProtocolAdditionalInfo implements ProtocolAdditionalInfo {
  protected static final String ATTR_PN = "DLNA.ORG_PN";
  protected static final String ATTR_OP = "DLNA.ORG_OP";
  protected static final String ATTR_CI = "DLNA.ORG_CI";
  protected static final String ATTR_FLAGS = "DLNA.ORG_FLAGS";
  protected static final String FLAGS_RESERVED_DATA = "000000000000000000000000";

  protected String profileName;

  public DLNAProtocolAdditionalInfo(String profileName) {
    this.profileName = profileName;
  }

  public String buildMediaProtocolInfo(boolean transcoded, boolean live, MediaFileType fileType, boolean durationAvailable) {
    List<String> fieldValues = new ArrayList();
    // Without a profile name the PN field is left out entirely rather than written empty; a named,
    // transcoded video gives PN, OP, CI=1 and FLAGS joined by semicolons.
    if (profileName != null) {
      fieldValues.add(new StringBuilder().append("DLNA.ORG_PN=").append(profileName).toString());
    }
    fieldValues.add(new StringBuilder().append("DLNA.ORG_OP=").append(getFileOperations(transcoded, live, fileType, durationAvailable)).toString());
    // CI is 1 exactly when the resource is transcoded.
    if (transcoded) {
      fieldValues.add("DLNA.ORG_CI=1");
    } else {
      fieldValues.add("DLNA.ORG_CI=0");
    }

    fieldValues.add(new StringBuilder().append("DLNA.ORG_FLAGS=").append(getFileProfileFlags(transcoded, live, fileType)).toString());

    return CollectionUtils.listToCSV(fieldValues, ";", false);
  }

  public String buildProfileProtocolInfo(MediaFileType fileType) {
    List fieldValues = new ArrayList();
    if (profileName != null) {
      fieldValues.add(new StringBuilder().append("DLNA.ORG_PN=").append(profileName).toString());
    }
    fieldValues.add(new StringBuilder().append("DLNA.ORG_OP=").append(getProfileOperations(fileType)).toString());
    fieldValues.add(new StringBuilder().append("DLNA.ORG_FLAGS=").append(getProfileFlags(fileType)).toString());
    return CollectionUtils.listToCSV(fieldValues, ";", false);
  }

  /**
   * Only audio and video can get a non-zero pair: not transcoded gives 01, and transcoded with a
   * known duration gives 10. Transcoded without duration, live streams, images and any other type
   * give 00.
   */
  private String getFileOperations(boolean transcoded, boolean live, MediaFileType fileType, boolean durationAvailable) {
    if (fileType == MediaFileType.IMAGE) {
      return "00";
    }
    if ((fileType == MediaFileType.AUDIO) || (fileType == MediaFileType.VIDEO)) {
      if (live) {
        return "00";
      }
      return transcoded ? (durationAvailable) ? "10" : "00" : "01";
    }

    return "00";
  }

  /**
   * Depends on file type only: audio gives 01, video gives 11, and every other type gives 00.
   */
  private String getProfileOperations(MediaFileType fileType) {
    if (fileType == MediaFileType.IMAGE) {
      return "00";
    }
    if (fileType == MediaFileType.AUDIO) {
      return "01";
    }
    if (fileType == MediaFileType.VIDEO) {
      return "11";
    }
    return "00";
  }

  /**
   * Live audio or video gets its own bit pattern, other audio and video share a second, and images
   * use a third. Any other type gets the literal * instead of hex.
   */
  private String getFileProfileFlags(boolean transcoded, boolean live, MediaFileType fileType) {
    if (fileType == MediaFileType.IMAGE) {
      return generateFlagsHexNumber(Long.valueOf(Long.parseLong("00000000110100000000000000000000", 2)));
    }
    if ((fileType == MediaFileType.AUDIO) || (fileType == MediaFileType.VIDEO)) {
      if (live) {
        return generateFlagsHexNumber(Long.valueOf(Long.parseLong("10001101010100000000000000000000", 2)));
      }
      return generateFlagsHexNumber(Long.valueOf(Long.parseLong("00000001010100000000000000000000", 2)));
    }

    return "*";
  }

  private String getProfileFlags(MediaFileType fileType) {
    if (fileType == MediaFileType.IMAGE) {
      return generateFlagsHexNumber(Long.valueOf(Long.parseLong("00000000110100000000000000000000", 2)));
    }
    if ((fileType == MediaFileType.AUDIO) || (fileType == MediaFileType.VIDEO)) {
      return generateFlagsHexNumber(Long.valueOf(Long.parseLong("10000001010100000000000000000000", 2)));
    }

    return "*";
  }

  /**
   * Prints the value as at least eight uppercase hex digits and then appends 24 zeros, so 1
   * becomes 00000001 followed by 24 zeros; a value wider than 32 bits would print more than eight
   * digits.
   */
  protected String generateFlagsHexNumber(long primaryFlags) {
    return String.format("%08X%s", new Object[]{Long.valueOf(primaryFlags), "000000000000000000000000"});
  }
}
