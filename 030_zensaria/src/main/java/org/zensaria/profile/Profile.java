/*
 * Holds one renderer profile: detection rules, protocol info for each media format, device
 * description, delivery qualities with their transcoding settings, and flags for images,
 * subtitles, thumbnails and chunked transfer. The full constructor wraps the four transcoding
 * configurations in a default ORIGINAL delivery quality, and the alternative qualities are kept
 * separately and handed out read-only. Equality and hash code depend on the id alone. compareTo
 * puts the default profile "1" ahead of the others and orders the rest by name. The two-argument
 * constructor sets only id, name and priority, so every other field keeps its Java default of null
 * or false.
 */
package org.zensaria.profile;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.zensaria.delivery.resource.transcode.TranscodingConfiguration;
import org.zensaria.delivery.subtitles.SubtitlesConfiguration;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.dlna.ThumbnailResolution;
import org.zensaria.upnp.DeviceDescription;
import org.zensaria.upnp.protocol.http.transport.ResourceTransportProtocolHandler;
import org.zensaria.upnp.service.contentdirectory.ProtocolInfo;
import org.zensaria.upnp.service.contentdirectory.definition.ContentDirectoryDefinitionFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Profile
  implements Comparable<Profile>
{
  private static final Logger log = LoggerFactory.getLogger(Profile.class);
  /**
   * Keys for detection fields; ProfileManager compares definition keys against these same
   * literals, ignoring case.
   */
  public static final String DETECTION_FIELD_SERVER = "Server";
  public static final String DETECTION_FIELD_MODEL_NAME = "ModelName";
  public static final String DETECTION_FIELD_FRIENDLY_NAME = "FriendlyName";
  public static final String DETECTION_FIELD_MODEL_NUMBER = "ModelNumber";
  public static final String DETECTION_FIELD_PRODUCT_CODE = "ProductCode";
  public static final String DETECTION_FIELD_MANUFACTURER = "Manufacturer";

  private String id;
  private String name;
  private boolean alwaysEnableTranscoding;
  private Class<?> contentDirectoryMessageBuilderClass;
  private List<DetectionDefinition> detectionDefinitions;
  /**
   * Maps each media format profile to the protocol info advertised for it; lookups below return
   * null for formats not in the map.
   */
  private Map<MediaFormatProfile, ProtocolInfo> protocolInfo;
  private DeviceDescription deviceDescription;
  private ResourceTransportProtocolHandler resourceTransportProtocolHandler;
  private String protocolInfoType;
  private ContentDirectoryDefinitionFilter cdDefinitionFilter;
  /**
   * Built only by the full constructor from the four transcoding configurations passed to it.
   */
  private DeliveryQuality defaultDeliveryQuality;
  private boolean automaticImageRotation;
  private boolean limitImageResolution;
  private SubtitlesConfiguration subtitlesConfiguration;
  /**
   * Alternatives to the default quality; the getter wraps this list unmodifiable, but the wrapped
   * list itself is the one passed in.
   */
  private List<DeliveryQuality> deliveryQualities;
  private boolean selectable;
  private H264LevelCheckType h264LevelCheck;
  private ThumbnailResolution thumbnailsResolution;
  private ImageResolutions allowedImageResolutions;
  private ChunkedTransfer chunkedTransfer;
  private boolean audioTrackSwitchingSupported;
  /**
   * ProfileManager tries profiles with higher values first during detection; the short constructor
   * fixes it at 1.
   */
  private final int matchingPriority;

  public Profile(String id, String name, int matchingPriority, Class<?> contentDirectoryMessageBuilderClass, ResourceTransportProtocolHandler resourceTransportProtocolHandler, List<DetectionDefinition> detectionDefinitions, Map<MediaFormatProfile, ProtocolInfo> protocolInfo, String protocolInfoType, DeviceDescription deviceDescription, ContentDirectoryDefinitionFilter cdDefinitionFilter, TranscodingConfiguration transcodingConfiguration, TranscodingConfiguration onlineTranscodingConfiguration, TranscodingConfiguration genericTranscodingConfiguration, TranscodingConfiguration audioTrackRewrappingConfiguration, boolean automaticImageRotation, boolean limitImageResolution, SubtitlesConfiguration subtitlesConfiguration, boolean alwaysEnableTranscoding, boolean selectable, List<DeliveryQuality> deliveryQualities, H264LevelCheckType h264LevelCheck, ThumbnailResolution thumbnailsResolution, ImageResolutions allowedImageResolutions, ChunkedTransfer chunkedTransfer, boolean audioTrackSwitchingSupported)
  {
    this.id = id;
    this.name = name;
    this.matchingPriority = matchingPriority;
    this.contentDirectoryMessageBuilderClass = contentDirectoryMessageBuilderClass;
    this.resourceTransportProtocolHandler = resourceTransportProtocolHandler;
    this.detectionDefinitions = detectionDefinitions;
    this.protocolInfo = protocolInfo;
    this.deviceDescription = deviceDescription;
    this.protocolInfoType = protocolInfoType;
    this.cdDefinitionFilter = cdDefinitionFilter;
    // A null configuration here means the default quality lacks that kind of transcoding, which
    // the hasAny... methods test for.
    this.defaultDeliveryQuality = new DeliveryQuality(DeliveryQuality.QualityType.ORIGINAL, transcodingConfiguration, onlineTranscodingConfiguration, genericTranscodingConfiguration, audioTrackRewrappingConfiguration);
    this.automaticImageRotation = automaticImageRotation;
    this.limitImageResolution = limitImageResolution;
    this.subtitlesConfiguration = subtitlesConfiguration;
    this.alwaysEnableTranscoding = alwaysEnableTranscoding;
    this.deliveryQualities = deliveryQualities;
    this.selectable = selectable;
    this.h264LevelCheck = h264LevelCheck;
    this.thumbnailsResolution = thumbnailsResolution;
    this.allowedImageResolutions = allowedImageResolutions;
    this.chunkedTransfer = chunkedTransfer;
    this.audioTrackSwitchingSupported = audioTrackSwitchingSupported;
  }

  /**
   * Leaves protocolInfo and defaultDeliveryQuality unset, so the lookup and hasAny... methods need
   * the full constructor.
   */
  public Profile(String id, String name)
  {
    this.id = id;
    this.name = name;
    this.matchingPriority = 1;
  }

  public ProtocolInfo getResourceProtocolInfo(MediaFormatProfile mediaFormatProfile)
  {
    // containsKey is checked before get so that a missing format is logged; a format mapped to
    // null returns null without a warning.
    if (this.protocolInfo.containsKey(mediaFormatProfile)) {
      return this.protocolInfo.get(mediaFormatProfile);
    }
    log.warn("Unregistered media format profile requesed, returning null");
    return null;
  }

  public String getMimeType(MediaFormatProfile profile)
  {
    // Same lookup as getResourceProtocolInfo, but it returns only the MIME type of the stored
    // protocol info.
    if (this.protocolInfo.containsKey(profile)) {
      ProtocolInfo pi = this.protocolInfo.get(profile);
      return pi.getMimeType();
    }
    log.warn("Unregistered media format profile's mime-type requesed, returning null");
    return null;
  }

  /**
   * The alternatives are scanned only when the default lacks a configuration. For example, with a
   * null default and alternatives [A without, B with], the loop returns true at B.
   */
  public boolean hasAnyTranscodingDefinitions() {
    boolean hasDef = getDefaultDeliveryQuality().getTranscodingConfiguration() != null;
    if (!hasDef) {
      for (DeliveryQuality quality : getAlternativeDeliveryQualities()) {
        if (quality.getTranscodingConfiguration() != null)
        {
          return true;
        }
      }
    }
    return hasDef;
  }

  /**
   * Same pattern as hasAnyTranscodingDefinitions, applied to the online transcoding configuration.
   */
  public boolean hasAnyOnlineTranscodingDefinitions() {
    boolean hasDef = getDefaultDeliveryQuality().getOnlineTranscodingConfiguration() != null;
    if (!hasDef) {
      for (DeliveryQuality quality : getAlternativeDeliveryQualities()) {
        if (quality.getOnlineTranscodingConfiguration() != null)
        {
          return true;
        }
      }
    }
    return hasDef;
  }

  /**
   * Same pattern again, for the generic transcoding configuration.
   */
  public boolean hasAnyGenericTranscodingDefinitions() {
    boolean hasDef = getDefaultDeliveryQuality().getGenericTranscodingConfiguration() != null;
    if (!hasDef) {
      for (DeliveryQuality quality : getAlternativeDeliveryQualities()) {
        if (quality.getGenericTranscodingConfiguration() != null)
        {
          return true;
        }
      }
    }
    return hasDef;
  }

  public String getId()
  {
    return this.id;
  }

  public String getName() {
    return this.name;
  }

  public List<DetectionDefinition> getDetectionDefinitions() {
    return this.detectionDefinitions;
  }

  public DeviceDescription getDeviceDescription() {
    return this.deviceDescription;
  }

  public Class<?> getContentDirectoryMessageBuilder() {
    return this.contentDirectoryMessageBuilderClass;
  }

  public ResourceTransportProtocolHandler getResourceTransportProtocolHandler() {
    return this.resourceTransportProtocolHandler;
  }

  public String getProtocolInfoType() {
    return this.protocolInfoType;
  }

  public Map<MediaFormatProfile, ProtocolInfo> getProtocolInfo() {
    return this.protocolInfo;
  }

  public ContentDirectoryDefinitionFilter getContentDirectoryDefinitionFilter() {
    return this.cdDefinitionFilter;
  }

  public DeliveryQuality getDefaultDeliveryQuality() {
    return this.defaultDeliveryQuality;
  }

  public boolean isAutomaticImageRotation() {
    return this.automaticImageRotation;
  }

  public boolean isLimitImageResolution() {
    return this.limitImageResolution;
  }

  public SubtitlesConfiguration getSubtitlesConfiguration() {
    return this.subtitlesConfiguration;
  }

  public boolean isAlwaysEnableTranscoding() {
    return this.alwaysEnableTranscoding;
  }

  public List<DeliveryQuality> getAlternativeDeliveryQualities() {
    // The caller gets a view it cannot change, so alternatives can only be set through the
    // constructor.
    return Collections.unmodifiableList(this.deliveryQualities);
  }

  public boolean isSelectable() {
    return this.selectable;
  }

  public H264LevelCheckType getH264LevelCheck() {
    return this.h264LevelCheck;
  }

  public ThumbnailResolution getThumbnailsResolution() {
    return this.thumbnailsResolution;
  }

  public ImageResolutions getAllowedImageResolutions() {
    return this.allowedImageResolutions;
  }

  public ChunkedTransfer getChunkedTransfer() {
    return this.chunkedTransfer;
  }

  public boolean isAudioTrackSwitchingSupported() {
    return this.audioTrackSwitchingSupported;
  }

  public int getMatchingPriority() {
    return this.matchingPriority;
  }

  /**
   * Hashes only the id, matching equals. For id "1" the result is 31*1 + 49 = 80. A null id falls
   * back to the identity hash.
   */
  public int hashCode()
  {
    int result = 1;
    result = 31 * result + (this.id == null ? super.hashCode() : this.id.hashCode());
    return result;
  }

  /**
   * Two profiles are equal when they have the same runtime class and equal ids. Two null ids count
   * as equal.
   */
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    Profile other = (Profile)obj;
    if (this.id == null) {
      if (other.id != null)
        return false;
    }
    else if (!this.id.equals(other.id))
      return false;
    return true;
  }

  public String toString()
  {
    // Returns the display name, so lists and logs show the name and not the id.
    return this.name;
  }

  /**
   * The same id compares as 0. When either profile has id "1", the default profile id, that profile
   * sorts first. In every other case profiles are ordered by name. A null argument returns -1.
   */
  public int compareTo(Profile o)
  {
    // Both ids must be non-null, because equals is called on them directly.
    if (o != null) {
      if (getId().equals(o.getId())) {
        return 0;
      }if (o.getId().equals("1")) {
        return 1;
      }
      if (getId().equals("1")) {
        return -1;
      }
      return getName().compareTo(o.getName());
    }

    return -1;
  }
}
