/*
 * Turns an XML profiles definition into Profile objects, letting each profile extend one defined
 * before it. parseDefinition reads the stream as UTF-8 text, checks it against the Profiles.xsd
 * schema, parses it with JDOM and passes each Profile element, in document order, to
 * processProfileNode. That method calls one helper per section (detection, handler classes,
 * transcoding, device description, subtitles, protocol info, alternative qualities) and, for most
 * settings the element leaves out, uses the parent profile's value instead. Each finished profile
 * is appended to a working list before the next one is read, and that list is the only place
 * duplicates and parents are looked up. The one shared state is the local host name, resolved once
 * when the class loads and put into friendly names. A ProfilesDefinitionException from any profile
 * ends the whole document, and no profiles from it are returned.
 */
package org.zensaria.profile;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.zensaria.MediaServer;
import org.zensaria.customisation.CustomisationManager;
import org.zensaria.delivery.resource.transcode.AudioTranscodingDefinition;
import org.zensaria.delivery.resource.transcode.AudioTranscodingMatch;
import org.zensaria.delivery.resource.transcode.ImageTranscodingDefinition;
import org.zensaria.delivery.resource.transcode.ImageTranscodingMatch;
import org.zensaria.delivery.resource.transcode.TranscodingConfiguration;
import org.zensaria.delivery.resource.transcode.TranscodingDefinition;
import org.zensaria.delivery.resource.transcode.VideoTranscodingDefinition;
import org.zensaria.delivery.resource.transcode.VideoTranscodingMatch;
import org.zensaria.delivery.subtitles.HardSubsConfiguration;
import org.zensaria.delivery.subtitles.SoftSubsConfiguration;
import org.zensaria.delivery.subtitles.SubtitlesConfiguration;
import org.zensaria.dlna.AudioCodec;
import org.zensaria.dlna.AudioContainer;
import org.zensaria.dlna.DisplayAspectRatio;
import org.zensaria.dlna.H264Profile;
import org.zensaria.dlna.ImageContainer;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.dlna.SamplingMode;
import org.zensaria.dlna.SubtitleCodec;
import org.zensaria.dlna.ThumbnailResolution;
import org.zensaria.dlna.VideoCodec;
import org.zensaria.dlna.VideoContainer;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.upnp.DeviceDescription;
import org.zensaria.upnp.protocol.http.transport.ResourceTransportProtocolHandler;
import org.zensaria.upnp.service.contentdirectory.ContentDirectoryMessageBuilder;
import org.zensaria.upnp.service.contentdirectory.DLNAProtocolAdditionalInfo;
import org.zensaria.upnp.service.contentdirectory.ProtocolAdditionalInfo;
import org.zensaria.upnp.service.contentdirectory.ProtocolInfo;
import org.zensaria.upnp.service.contentdirectory.SimpleProtocolInfo;
import org.zensaria.upnp.service.contentdirectory.definition.ContentDirectoryDefinitionFilter;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.zensaria.util.XmlUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfilesDefinitionParser {
    private static final Logger log = LoggerFactory.getLogger(ProfilesDefinitionParser.class);
    private static final String PROFILES_XSD = "Profiles.xsd";
    private static final String TAG_PROFILE = "Profile";
    private static final String TAG_CONTENT_DIRECTORY_MESSAGE_BUILDER = "ContentDirectoryMessageBuilder";
    private static final String TAG_RESOURCE_TRANSPORT_PROTOCOL_HANDLER = "ResourceTransportProtocolHandler";
    private static final String TAG_CONTENT_DIRECTORY_DEFINITION_FILTER = "ContentDirectoryDefinitionFilter";
    private static final String TAG_DETECTION = "Detection";
    private static final String TAG_PROTOCOL_INFO = "ProtocolInfo";
    private static final String TAG_MEDIA_PROFILES = "MediaFormatProfiles";
    private static final String TAG_MEDIA_PROFILE = "MediaFormatProfile";
    private static final String TAG_DEVICE_DESCRIPTION = "DeviceDescription";
    private static final String TAG_UPNP_SEARCH = "UPnPSearch";
    private static final String TAG_HTTP_HEADERS = "HttpHeaders";
    private static final String TAG_FRIENDLY_NAME = "FriendlyName";
    private static final String TAG_MODEL_NAME = "ModelName";
    private static final String TAG_MODEL_NUMBER = "ModelNumber";
    private static final String TAG_MANUFACTURER = "Manufacturer";
    private static final String TAG_EXTRA_ELEMENTS = "ExtraElements";
    private static final String TAG_TRANSCODING = "Transcoding";
    private static final String TAG_ONLINE_TRANSCODING = "OnlineTranscoding";
    private static final String TAG_GENERIC_TRANSCODING = "GenericTranscoding";
    private static final String TAG_AUDIO_TRACK_REMUX = "AudioTrackRemux";
    private static final String TAG_ALTERNATIVE_QUALITIES = "AlternativeQualities";
    private static final String TAG_QUALITY = "Quality";
    private static final String TAG_TRANSCODING_VIDEO = "Video";
    private static final String TAG_TRANSCODING_AUDIO = "Audio";
    private static final String TAG_TRANSCODING_IMAGE = "Image";
    private static final String TAG_TRANSCODING_MATCHES = "Matches";
    private static final String TAG_AUTOMATIC_IMAGE_ROTATION = "AutomaticImageRotation";
    private static final String TAG_LIMIT_IMAGE_RESOLUTION = "LimitImageResolution";
    private static final String TAG_AVAILABLE_IMAGE_RESOLUTIONS = "AllowedImageResolutions";
    private static final String TAG_H264_LEVEL_CHECK = "H264LevelCheck";
    private static final String TAG_SUBTITLES = "Subtitles";
    private static final String TAG_SUBTITLES_SOFTSUBS = "SoftSubs";
    private static final String TAG_SUBTITLES_HARDSUBS = "HardSubs";
    private static final String TAG_SUBTITLES_HARDSUBS_TEXT = "TextBased";
    private static final String TAG_SUBTITLES_HARDSUBS_BITMAP = "BitmapBased";
    private static final String TAG_SUBTITLES_HARDSUBS_BITMAP_REQUIRED_FOR = "RequiredFor";
    private static final String TAG_THUMBNAILS_RESOLUTION = "ThumbnailsResolution";
    private static final String TAG_ALLOW_CHUNKED_TRANSFER = "AllowChunkedTransfer";
    private static final String TAG_AUDIO_TRACK_SWITCHING_SUPPORTED = "MultipleAudioTrackAware";
    private static final String PROTOCOL_INFO_SIMPLE = "simple";
    private static final String PROTOCOL_INFO_DLNA = "DLNA";
    /**
     * Regular expression whose escaped braces match the literal placeholder text {computerName};
     * getDeviceDescription uses the same pattern written inline.
     */
    private static final String COMP_NAME_VARIABLE = "\\{computerName\\}";
    /**
     * Host name of the local machine, set once by the static initialiser below and put in place of
     * the {computerName} placeholder in device friendly names.
     */
    private static String COMP_NAME;

    static {
        // InetAddress.getLocalHost throws UnknownHostException when the local name cannot be
        // resolved. Catching it keeps class loading from failing, and friendly names then get
        // "Unknown" as the computer name.
        try {
            COMP_NAME = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            log.warn(String.format("Cannot get name of the local computer: %s", new Object[]{e.getMessage()}));
            COMP_NAME = "Unknown";
        }
    }

    /**
     * Returns a new list that holds every profile in currentProfiles followed by the profiles of
     * this document, all given the same matchingPriority. The caller's list is only read, never
     * changed. A null stream, an invalid schema, unreadable XML or any profile-level
     * ProfilesDefinitionException ends the call with an exception and nothing from the document is
     * returned.
     */
    public static List<Profile> parseDefinition(InputStream definitionStream, List<Profile> currentProfiles, int matchingPriority) throws ProfilesDefinitionException {
        if (definitionStream == null)
            throw new ProfilesDefinitionException("Profiles definition is not present.");
        try {
            // The whole stream is read into one string first, so the same text can be given both
            // to schema validation and to the JDOM parser.
            String xml = StringUtils.readStreamAsString(definitionStream, "UTF-8");
            // Validation runs before parsing, so a document that breaks the schema fails here with
            // the schema message, before any profile is built.
            validateXML(xml);
            Document document = parser(xml);
            Element profilesNode = document.getRootElement();
            if (profilesNode == null) {
                throw new ProfilesDefinitionException("Profiles definition doesn't contain a root Profiles node.");
            }
            log.info("Parsing Profiles definition");
            // The working list starts as a copy of the already known profiles, so
            // processProfileNode can find parents and duplicates among them as well as among
            // earlier profiles of this document. Example: currentProfiles holds "base"; the
            // document defines A extending base, then B extending A. B finds A because A was
            // appended before B was read.
            List<Profile> profiles = new ArrayList(currentProfiles);
            // Only direct children named Profile are read, in document order. Any other children
            // of the root are ignored here.
            List<Element> profileNodes = profilesNode.getChildren("Profile");
            for (Element profileNode : profileNodes) {
                Profile profile = processProfileNode(profileNode, profiles, matchingPriority);
                // Appending right after each profile is built is what lets later Profile elements
                // extend or clash with it.
                profiles.add(profile);
            }
            return profiles;
        } catch (JDOMException | IOException e) {
            throw new ProfilesDefinitionException(String.format("Cannot read Profiles XML. Reason: %s", new Object[]{e.getMessage()}));
        }
    }

    /**
     * Builds a JDOM document from the already read XML text. The two SAX features below stop the
     * parser from loading external general and parameter entities while it builds the tree.
     */
    private static Document parser(String xmlDocument) throws IOException, JDOMException {
        SAXBuilder saxBuilder = new SAXBuilder();
        // do not resolve external entities
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return saxBuilder.build(new StringReader(xmlDocument));
    }

    /**
     * Builds one Profile from its element. The id and parent are resolved first. The H264 level
     * check comes next, because every transcoding configuration and alternative quality built
     * after it needs that value. For most settings the rule is the same: a value this element
     * leaves out is taken from the parent if there is one, and otherwise stays null or its
     * default. The finished profile is then checked by validateProfile.
     */
    private static Profile processProfileNode(Element profileNode, List<Profile> profiles, int matchingPriority) throws ProfilesDefinitionException {
        String id = profileNode.getAttributeValue("id");
        // A Profile element without an id, or with one that ObjectValidator counts as empty, stops
        // the whole document.
        if (!ObjectValidator.isNotEmpty(id))
            throw new ProfilesDefinitionException("Invalid profiles definition. A profile is missing id attribute.");
        log.debug(String.format("Parsing profile definition for profile %s", new Object[]{id}));
        // Ids are compared exactly and are checked against both the preloaded profiles and the
        // earlier profiles of this document. A document that reuses an id already in
        // currentProfiles therefore fails.
        if (getProfileById(profiles, id) != null) {
            throw new ProfilesDefinitionException(String.format("Duplicate profile id %s", new Object[]{id}));
        }

        Profile parentProfile = null;
        // The parent is looked up only among profiles already in the list. A profile that names
        // one defined later in the same document fails, even though that parent exists.
        String extendsProfileId = profileNode.getAttributeValue("extendsProfileId");
        if (ObjectValidator.isNotEmpty(extendsProfileId)) {
            parentProfile = getProfileById(profiles, extendsProfileId);
            if (parentProfile == null) {
                throw new ProfilesDefinitionException(String.format("Profile %s cannot find profile with id %s to extend from. The parent profile must be defined before this profile.", new Object[]{id, extendsProfileId}));
            }
        }

        // The element text is passed to H264LevelCheckType.valueOf unchanged, so it must match a
        // constant name exactly. Any other text throws IllegalArgumentException, which is not
        // turned into a ProfilesDefinitionException.
        String h264LevelCheckTypeValue = profileNode.getChildText("H264LevelCheck");
        H264LevelCheckType h264LevelCheckType = null;
        if (ObjectValidator.isNotEmpty(h264LevelCheckTypeValue)) {
            h264LevelCheckType = H264LevelCheckType.valueOf(h264LevelCheckTypeValue);
        }
        // With no own value, the parent's setting is used. Without a parent it stays null, and
        // null is what then reaches every video matcher.
        h264LevelCheckType = (h264LevelCheckType == null) && (parentProfile != null) ? parentProfile.getH264LevelCheck() : h264LevelCheckType;

        String name = profileNode.getAttributeValue("name");
        // These four helpers read only this element. Detection definitions are never inherited.
        // For the message builder, transport handler and definition filter, a null result is
        // replaced by the parent's value inside the constructor call below.
        List<DetectionDefinition> detectionDefinitions = getDetectionDefinitions(id, profileNode);
        Class cdMessageBuilderClass = getContentDirectoryMessageBuilderClass(id, profileNode);
        ResourceTransportProtocolHandler resourceTrasportProtocolHandler = getResourceTransportProtocolHandler(id, profileNode);
        ContentDirectoryDefinitionFilter contentDirectoryDefinitionFilter = getContentDirectoryDefinitionFilter(id, profileNode);

        // Online transcoding inherits (last flag true). With no OnlineTranscoding element the
        // parent's default-quality configuration object is reused as it stands, and there are no
        // default matchers.
        TranscodingConfiguration onlineTranscodeConfig = getTranscodingConfiguration("OnlineTranscoding", id, profileNode.getChild("OnlineTranscoding"), (parentProfile != null) ? parentProfile.getDefaultDeliveryQuality().getOnlineTranscodingConfiguration() : null, h264LevelCheckType, false, true);

        // Transcoding is the only one of the four sections that does not inherit. Without its own
        // element it is null, unless the parent's configuration has definitions marked
        // forceInheritance, in which case only those are carried over into a new configuration.
        TranscodingConfiguration transcodeConfig = getTranscodingConfiguration("Transcoding", id, profileNode.getChild("Transcoding"), (parentProfile != null) ? parentProfile.getDefaultDeliveryQuality().getTranscodingConfiguration() : null, h264LevelCheckType, false, false);

        // Generic transcoding inherits like online transcoding and also sets addDefaultMatcher.
        // Every video definition it reads therefore ends with a matcher for any container.
        TranscodingConfiguration genericTranscodeConfig = getTranscodingConfiguration("GenericTranscoding", id, profileNode.getChild("GenericTranscoding"), (parentProfile != null) ? parentProfile.getDefaultDeliveryQuality().getGenericTranscodingConfiguration() : null, h264LevelCheckType, true, true);

        // The audio track remux section follows the same inheriting rules as online transcoding,
        // with the parent's configuration taken from its audio track rewrapping setting.
        TranscodingConfiguration audioRemuxTranscodeConfig = getTranscodingConfiguration("AudioTrackRemux", id, profileNode.getChild("AudioTrackRemux"), (parentProfile != null) ? parentProfile.getDefaultDeliveryQuality().getAudioTrackRewrappingConfiguration() : null, h264LevelCheckType, false, true);

        // Parent fallback for the device description happens field by field inside the helper, not
        // here.
        DeviceDescription deviceDescription = getDeviceDescription(id, profileNode, parentProfile);

        // Subtitles are taken as a whole: a null result (no Subtitles element) is replaced by the
        // parent's whole configuration in the constructor call.
        SubtitlesConfiguration subtitlesConfiguration = getSubtitlesConfig(id, profileNode);

        // Child texts are read trimmed. getChildTextTrim gives null when the child element is
        // absent, and that null is what starts each parent fallback below.
        String protocolInfoType = profileNode.getChildTextTrim("ProtocolInfo");
        String automaticImageRotation = profileNode.getChildTextTrim("AutomaticImageRotation");
        String limitImageResolution = profileNode.getChildTextTrim("LimitImageResolution");
        String thumbnailsResolutionType = profileNode.getChildTextTrim("ThumbnailsResolution");
        // alwaysEnableTranscoding is never inherited. Boolean.parseBoolean gives false for a
        // missing attribute, so a child profile resets it unless the child sets it too.
        String alwaysEnableTranscoding = profileNode.getAttributeValue("alwaysEnableTranscoding");
        String selectable = profileNode.getAttributeValue("selectable");
        ChunkedTransfer chunkedTransfer = getChunkedTransfer(profileNode);
        // An empty ProtocolInfo element is turned into null here, so the fallback to the parent's
        // type below applies to it as well as to a missing element.
        if (ObjectValidator.isEmpty(protocolInfoType)) {
            protocolInfoType = null;
        }
        String audioTrackSwitchingSupported = profileNode.getChildTextTrim("MultipleAudioTrackAware");

        // The protocol info type must be settled before getProtocolInfoMap, because it decides how
        // each format's additional info is built.
        protocolInfoType = (protocolInfoType == null) && (parentProfile != null) ? parentProfile.getProtocolInfoType() : protocolInfoType;
        // The parent's thumbnail resolution is used only when the element is absent and a parent
        // exists. Otherwise the text goes to ThumbnailResolution.valueOf and must match a constant
        // name exactly.
        ThumbnailResolution thumbnailsResolution = (thumbnailsResolutionType == null) && (parentProfile != null) ? parentProfile.getThumbnailsResolution() : ThumbnailResolution.valueOf(thumbnailsResolutionType);

        Map<MediaFormatProfile, ProtocolInfo> protocolInfos = getProtocolInfoMap(id, profileNode, protocolInfoType, parentProfile);

        // Each setting follows the same pattern: the own value, or the parent's when the own value
        // is missing and a parent exists. The boolean texts use Boolean.parseBoolean, which gives
        // true only for "true" in any letter case; for example "yes" gives false. selectable
        // defaults to true when the attribute is absent. Alternative qualities are built only from
        // this element, never from the parent. Allowed image resolutions must come from this
        // element or the parent.
        Profile profile = new Profile(id, name, matchingPriority, (cdMessageBuilderClass == null) && (parentProfile != null) ? parentProfile.getContentDirectoryMessageBuilder() : cdMessageBuilderClass, (resourceTrasportProtocolHandler == null) && (parentProfile != null) ? parentProfile.getResourceTransportProtocolHandler() : resourceTrasportProtocolHandler, detectionDefinitions, protocolInfos, protocolInfoType, deviceDescription, (contentDirectoryDefinitionFilter == null) && (parentProfile != null) ? parentProfile.getContentDirectoryDefinitionFilter() : contentDirectoryDefinitionFilter, transcodeConfig, onlineTranscodeConfig, genericTranscodeConfig, audioRemuxTranscodeConfig, ObjectValidator.isEmpty(automaticImageRotation) && (parentProfile != null) ? parentProfile.isAutomaticImageRotation() : Boolean.parseBoolean(automaticImageRotation), ObjectValidator.isEmpty(limitImageResolution) && (parentProfile != null) ? parentProfile.isLimitImageResolution() : Boolean.parseBoolean(limitImageResolution), (subtitlesConfiguration == null) && (parentProfile != null) ? parentProfile.getSubtitlesConfiguration() : subtitlesConfiguration, Boolean.parseBoolean(alwaysEnableTranscoding), (selectable != null) ? Boolean.parseBoolean(selectable) : true, getAlternativeDeliveryQualities(id, profileNode, h264LevelCheckType), h264LevelCheckType, thumbnailsResolution, getAllowedImageResolutions(profileNode, parentProfile), (chunkedTransfer == null) && (parentProfile != null) ? parentProfile.getChunkedTransfer() : chunkedTransfer, ObjectValidator.isEmpty(audioTrackSwitchingSupported) && (parentProfile != null) ? parentProfile.isAudioTrackSwitchingSupported() : Boolean.parseBoolean(audioTrackSwitchingSupported));

        // Validation runs on the finished profile, so inherited values count. A profile with no
        // ContentDirectoryMessageBuilder element passes only when its parent supplies a builder
        // class.
        if (!validateProfile(profile)) {
            throw new ProfilesDefinitionException("Profile validation failed. Check the log.");
        }

        log.info(String.format("Added profile '%s' (id=%s)", new Object[]{name, id}));
        return profile;
    }

    /**
     * Returns the class itself rather than an instance, after checking that it is a
     * ContentDirectoryMessageBuilder subtype. Class.forName loads it through this class's own
     * class loader. The method returns null when the element is absent or empty, which is what
     * lets the caller use the parent's builder instead.
     */
    private static Class<?> getContentDirectoryMessageBuilderClass(String profileId, Element profileNode) throws ProfilesDefinitionException {
        String className = profileNode.getChildTextTrim("ContentDirectoryMessageBuilder");
        if (ObjectValidator.isNotEmpty(className)) {
            try {
                Class clazz = Class.forName(className.trim());
                // Rejecting a class of the wrong type here means every class stored in a profile
                // can later be treated as a message builder.
                if (!ContentDirectoryMessageBuilder.class.isAssignableFrom(clazz)) {
                    throw new ProfilesDefinitionException(String.format("Class %s defining ContentDirectoryMessageBuilder for profile %s is not of a proper type", new Object[]{className, profileId}));
                }
                return clazz;
            } catch (ClassNotFoundException e) {
                throw new ProfilesDefinitionException(String.format("Class %s defining ContentDirectoryMessageBuilder of profile %s does not exist", new Object[]{className, profileId}));
            }
        } else {
            return null;
        }
    }

    /**
     * Unlike the message builder, the handler is created right away through its no-argument
     * constructor. A null return means the element is absent or empty, and the caller then falls
     * back to the parent's handler.
     */
    private static ResourceTransportProtocolHandler getResourceTransportProtocolHandler(String profileId, Element profileNode) throws ProfilesDefinitionException {
        String className = profileNode.getChildTextTrim("ResourceTransportProtocolHandler");
        if (ObjectValidator.isNotEmpty(className)) {
            try {
                Class clazz = Class.forName(className);
                // The type check runs before the instance is created, so a class of the wrong type
                // is never constructed.
                if (!ResourceTransportProtocolHandler.class.isAssignableFrom(clazz)) {
                    throw new ProfilesDefinitionException(String.format("Class %s defining ResourceTransportProtocolHandler for profile %s is not of a proper type", new Object[]{className, profileId}));
                }
                return (ResourceTransportProtocolHandler) clazz.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                throw new ProfilesDefinitionException(String.format("Class %s defining ResourceTransportProtocolHandler of profile %s does not exist", new Object[]{className, profileId}));
            } catch (InstantiationException | InvocationTargetException e) {
                throw new ProfilesDefinitionException(String.format("Cannot instantiate ResourceTransportProtocolHandler of profile %s", new Object[]{profileId}));
            } catch (IllegalAccessException e) {
                throw new ProfilesDefinitionException(String.format("Cannot instantiate ResourceTransportProtocolHandler of profile %s", new Object[]{profileId}));
            }
        } else {
            return null;
        }
    }

    /**
     * Follows the same steps as the transport handler: load the named class, check its type,
     * create one instance through the no-argument constructor. It returns null when the element is
     * absent or empty.
     */
    private static ContentDirectoryDefinitionFilter getContentDirectoryDefinitionFilter(String profileId, Element profileNode) throws ProfilesDefinitionException {
        String className = profileNode.getChildTextTrim("ContentDirectoryDefinitionFilter");
        if (ObjectValidator.isNotEmpty(className)) {
            try {
                Class clazz = Class.forName(className);
                if (!ContentDirectoryDefinitionFilter.class.isAssignableFrom(clazz)) {
                    throw new ProfilesDefinitionException(String.format("Class %s defining ContentDirectoryDefinitionFilter for profile %s is not of a proper type", new Object[]{className, profileId}));
                }
                // A class that passed the type check is created here; a missing constructor or a
                // failing one leads to the catch blocks below.
                return (ContentDirectoryDefinitionFilter) clazz.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                throw new ProfilesDefinitionException(String.format("Class %s defining ContentDirectoryDefinitionFilter of profile %s does not exist", new Object[]{className, profileId}));
            } catch (InstantiationException | InvocationTargetException e) {
                throw new ProfilesDefinitionException(String.format("Cannot instantiate ContentDirectoryDefinitionFilter of profile %s", new Object[]{profileId}));
            } catch (IllegalAccessException e) {
                throw new ProfilesDefinitionException(String.format("Cannot instantiate ContentDirectoryDefinitionFilter of profile %s", new Object[]{profileId}));
            }
        } else {
            return null;
        }
    }

    /**
     * With a DeviceDescription element, builds a new description field by field, using each
     * field's own text or else the parent's value. Without the element, the parent's description
     * is reused as it stands. Friendly name, model name and manufacturer must be present after
     * this fallback, and a missing model number becomes the server version.
     */
    private static DeviceDescription getDeviceDescription(String profileId, Element profileNode, Profile parentProfile) throws ProfilesDefinitionException {
        Element ddNode = profileNode.getChild("DeviceDescription");
        if (ddNode != null) {
            // A server friendly name from CustomisationManager, when present, takes precedence
            // over the profile's FriendlyName text.
            String friendlyName = CustomisationManager.getServerFriendlyName();
            if (friendlyName == null) {
                friendlyName = ddNode.getChildTextTrim("FriendlyName");
            }
            if (friendlyName != null) {
                // Only the first placeholder is replaced, and only in a name coming from the
                // customisation or this element. Example: "Media ({computerName})" on host
                // "den-pc" becomes "Media (den-pc)". A name inherited from the parent is used as
                // it stands, since it was already substituted when the parent was built.
                friendlyName = friendlyName.replaceFirst("\\{computerName\\}", COMP_NAME);
            } else {
                // Profiles built here pass validateProfile, which requires a device description,
                // so a parent built by this parser has one to read from.
                friendlyName = parentProfile != null ? parentProfile.getDeviceDescription().getFriendlyName() : null;
            }

            String modelName = ddNode.getChildTextTrim("ModelName");
            if (modelName == null) {
                modelName = parentProfile != null ? parentProfile.getDeviceDescription().getModelName() : null;
            }
            String modelNumber = ddNode.getChildTextTrim("ModelNumber");
            if (modelNumber == null) {
                modelNumber = parentProfile != null ? parentProfile.getDeviceDescription().getModelNumber() : null;
            }
            String manufacturer = ddNode.getChildTextTrim("Manufacturer");
            if (manufacturer == null) {
                manufacturer = parentProfile != null ? parentProfile.getDeviceDescription().getManufacturer() : null;
            }
            // Text from this element is passed through XmlUtils.decodeXml. An inherited value is
            // used as stored, because it was decoded when the parent was built.
            String extraElements = ddNode.getChildTextTrim("ExtraElements");
            if (extraElements == null) {
                extraElements = parentProfile != null ? parentProfile.getDeviceDescription().getExtraElements() : null;
            } else {
                extraElements = XmlUtils.decodeXml(extraElements.trim());
            }

            // These three fields are required only after the parent fallback. A child may
            // therefore leave them out when it has a parent that sets them.
            if (!ObjectValidator.isNotEmpty(friendlyName) || !ObjectValidator.isNotEmpty(modelName) || !ObjectValidator.isNotEmpty(manufacturer)) {
                throw new ProfilesDefinitionException(String.format("Profile %s has incomplete device description", new Object[]{profileId}));
            }

            // The model number is optional: when it is empty after the fallback,
            // MediaServer.VERSION is used instead.
            if (ObjectValidator.isEmpty(modelNumber)) {
                modelNumber = MediaServer.VERSION;
            }
            return new DeviceDescription(friendlyName, modelName, modelNumber, manufacturer, extraElements);
        }

        // Without its own element the profile shares the parent's description. With no parent this
        // gives null, which validateProfile later rejects.
        return parentProfile != null ? parentProfile.getDeviceDescription() : null;
    }

    /**
     * Allowed image resolutions are required for every profile. They come either from this
     * element, as the raw large, medium and small attribute strings, or from the parent as a
     * whole. Attributes are not merged: an element with only "large" does not take the parent's
     * medium or small value.
     */
    private static ImageResolutions getAllowedImageResolutions(Element profileNode, Profile parentProfile) throws ProfilesDefinitionException {
        Element airNode = profileNode.getChild("AllowedImageResolutions");
        if (airNode != null) {
            return new ImageResolutions(airNode.getAttributeValue("large"), airNode.getAttributeValue("medium"), airNode.getAttributeValue("small"));
        }
        if (parentProfile != null) {
            return parentProfile.getAllowedImageResolutions();
        }

        throw new ProfilesDefinitionException("Missing element AllowedImageResolutions");
    }

    /**
     * Returns null when there is no Detection element. Otherwise it returns a list with at most
     * two definitions, UPnP search first and HTTP headers second, which may be empty if neither
     * child is present. Detection is never inherited from a parent.
     */
    private static List<DetectionDefinition> getDetectionDefinitions(String profileId, Element profileNode) throws ProfilesDefinitionException {
        Element ddNode = profileNode.getChild("Detection");
        if (ddNode != null) {
            List result = new ArrayList();

            Element upnpSearchNode = ddNode.getChild("UPnPSearch");
            Element httpHeadersNode = ddNode.getChild("HttpHeaders");
            if (upnpSearchNode != null) {
                DetectionDefinition dd = new DetectionDefinition(DetectionDefinition.DetectionType.UPNP_SEARCH);
                // All children of the UPnPSearch element become field/value pairs of the one UPnP
                // search definition.
                dd.getFieldValues().putAll(getAllDetectionFields(upnpSearchNode));
                result.add(dd);
            }
            if (httpHeadersNode != null) {
                DetectionDefinition dd = new DetectionDefinition(DetectionDefinition.DetectionType.HTTP_HEADERS);
                dd.getFieldValues().putAll(getAllDetectionFields(httpHeadersNode));
                result.add(dd);
            }

            return result;
        }

        return null;
    }

    /**
     * Each child element becomes one entry: its name maps to its trimmed text. Example: a child
     * named Server with text "  Foo 1.0 " gives Server=Foo 1.0. When two children share a name,
     * the later one overwrites the earlier. HashMap keeps no child order.
     */
    private static Map<String, String> getAllDetectionFields(Element parentNode) {
        List<Element> headerNodes = parentNode.getChildren();
        Map headers = new HashMap();
        for (int i = 0; i < headerNodes.size(); i++) {
            Element headerNode = headerNodes.get(i);
            headers.put(headerNode.getName(), headerNode.getTextTrim());
        }

        return headers;
    }

    /**
     * Decides whether a transcoding section exists and what it holds. No element and inherits: the
     * parent's configuration object is returned unchanged, even if null. No element and not
     * inheriting: null, unless the parent has definitions marked forceInheritance, in which case a
     * new configuration holds only those. With an element: a new configuration holds this
     * element's definitions, followed by the parent's forced ones.
     */
    private static TranscodingConfiguration getTranscodingConfiguration(String type, String profileId, Element trNode, TranscodingConfiguration parentTranscodingConfig, H264LevelCheckType h264LevelCheck, boolean addDefaultMatcher, boolean inherits) throws ProfilesDefinitionException {
        if ((trNode == null) && (inherits)) {
            return parentTranscodingConfig;
        }
        if ((trNode == null) && (!transcodingConfigIncludesForcedItems(parentTranscodingConfig))) {
            return null;
        }

        TranscodingConfiguration trConfig = new TranscodingConfiguration(type, profileId);
        // keepStreamOpen starts as true when this section has its own element or there is no
        // parent. Only a configuration made purely of inherited forced definitions copies the
        // parent's flag. Example: an element without the attribute gives true even when the
        // parent's configuration had false.
        boolean keepStreamOpen = ((parentTranscodingConfig == null) || (trNode != null)) ? true : parentTranscodingConfig.isKeepStreamOpen();
        if (trNode != null) {
            String keepStreamOpenValue = trNode.getAttributeValue("keepStreamOpen");
            if (ObjectValidator.isNotEmpty(keepStreamOpenValue)) {
                // Boolean.valueOf gives true only for "true" in any letter case; any other
                // non-empty value turns the flag off.
                keepStreamOpen = Boolean.valueOf(keepStreamOpenValue).booleanValue();
            }
        }
        trConfig.setKeepStreamOpen(keepStreamOpen);

        // Each call first adds this element's definitions of one media type and then the parent's
        // forced ones of that type, so within each type the own definitions are added before the
        // inherited ones.
        getVideoTranscodingConfiguration(profileId, trNode, trConfig, parentTranscodingConfig, h264LevelCheck, addDefaultMatcher);
        getAudioTranscodingConfiguration(profileId, trNode, trConfig, parentTranscodingConfig);
        getImageTranscodingConfiguration(profileId, trNode, trConfig, parentTranscodingConfig);

        return trConfig;
    }

    /**
     * Builds one VideoTranscodingDefinition for each Video child, in document order, and then adds
     * the parent's forced video definitions. The target container is required. Codecs, limits and
     * the aspect ratio stay null when absent, and the force flags default to FALSE. Numeric
     * attributes go through Integer.valueOf, so text such as "8M" throws NumberFormatException,
     * which is not turned into a ProfilesDefinitionException.
     */
    private static void getVideoTranscodingConfiguration(String profileId, Element trNode, TranscodingConfiguration trConfig, TranscodingConfiguration parentTrConfig, H264LevelCheckType h264LevelCheck, boolean addDefaultMatcher) throws ProfilesDefinitionException {
        if (trNode != null) {
            List<Element> videoNodes = trNode.getChildren("Video");
            for (int i = 0; i < videoNodes.size(); i++) {
                Element videoNode = videoNodes.get(i);

                // When the container lookup returns null, the whole profile fails rather than the
                // one definition being skipped.
                VideoContainer targetContainer = VideoContainer.getByFFmpegValue(videoNode.getAttributeValue("targetContainer"), null);
                if (targetContainer == null) {
                    throw new ProfilesDefinitionException(String.format("Profile %s has unsupported target container in video transcoding definition", new Object[]{profileId}));
                }

                String vCodecName = videoNode.getAttributeValue("targetVCodec");
                String aCodecName = videoNode.getAttributeValue("targetACodec");
                String maxVideoBitrateValue = videoNode.getAttributeValue("maxVBitrate");
                String maxHeightValue = videoNode.getAttributeValue("maxHeight");
                String maxWidthValue = videoNode.getAttributeValue("maxWidth");
                String audioBitrateValue = videoNode.getAttributeValue("aBitrate");
                String audioSampleRateValue = videoNode.getAttributeValue("aSamplerate");
                String forceVTranscodingValue = videoNode.getAttributeValue("forceVTranscoding");
                String forceStereoValue = videoNode.getAttributeValue("forceStereo");
                String forceSquarePixelsValue = videoNode.getAttributeValue("forceSquarePixels");
                String forceInheritanceValue = videoNode.getAttributeValue("forceInheritance");
                String darName = videoNode.getAttributeValue("DAR");

                VideoCodec targetVCodec = null;
                AudioCodec targetACodec = null;
                Integer maxVideoBitrate = null;
                Integer maxWidth = null;
                Integer maxHeight = null;
                Integer audioBitrate = null;
                Integer audioSamplerate = null;
                Boolean forceVTranscoding = Boolean.FALSE;
                Boolean forceStereo = Boolean.FALSE;
                Boolean forceInheritance = Boolean.FALSE;
                Boolean forceSquarePixels = Boolean.FALSE;
                DisplayAspectRatio dar = null;

                if (ObjectValidator.isNotEmpty(vCodecName)) {
                    // A codec name is optional, but a name that is given and not recognised fails
                    // the profile instead of being ignored.
                    targetVCodec = VideoCodec.getByFFmpegValue(vCodecName);
                    if (targetVCodec == null) {
                        throw new ProfilesDefinitionException(String.format("Profile %s has unsupported target video codec '%s' in transcoding definition", new Object[]{profileId, vCodecName}));
                    }
                }
                if (ObjectValidator.isNotEmpty(aCodecName)) {
                    targetACodec = AudioCodec.getByFFmpegDecoderName(aCodecName, null);
                    if (targetACodec == null) {
                        throw new ProfilesDefinitionException(String.format("Profile %s has unsupported target audio codec '%s' in transcoding definition", new Object[]{profileId, aCodecName}));
                    }
                }
                if (ObjectValidator.isNotEmpty(maxVideoBitrateValue)) {
                    maxVideoBitrate = Integer.valueOf(maxVideoBitrateValue);
                }
                if (ObjectValidator.isNotEmpty(maxHeightValue)) {
                    maxHeight = Integer.valueOf(maxHeightValue);
                }
                if (ObjectValidator.isNotEmpty(maxWidthValue)) {
                    maxWidth = Integer.valueOf(maxWidthValue);
                }
                if (ObjectValidator.isNotEmpty(audioBitrateValue)) {
                    audioBitrate = Integer.valueOf(audioBitrateValue);
                }
                if (ObjectValidator.isNotEmpty(audioSampleRateValue)) {
                    audioSamplerate = Integer.valueOf(audioSampleRateValue);
                }
                if (ObjectValidator.isNotEmpty(forceVTranscodingValue)) {
                    forceVTranscoding = Boolean.valueOf(forceVTranscodingValue);
                }
                if (ObjectValidator.isNotEmpty(forceStereoValue)) {
                    forceStereo = Boolean.valueOf(forceStereoValue);
                }
                if (ObjectValidator.isNotEmpty(forceSquarePixelsValue)) {
                    forceSquarePixels = Boolean.valueOf(forceSquarePixelsValue);
                }
                if (ObjectValidator.isNotEmpty(forceInheritanceValue)) {
                    forceInheritance = Boolean.valueOf(forceInheritanceValue);
                }
                if (ObjectValidator.isNotEmpty(darName)) {
                    dar = DisplayAspectRatio.fromString(darName);
                }

                // The definition is created before its matchers, which are then added to its own
                // match list.
                VideoTranscodingDefinition td = new VideoTranscodingDefinition(trConfig, targetContainer, targetVCodec, targetACodec, maxVideoBitrate, maxWidth, maxHeight, audioBitrate, audioSamplerate, forceVTranscoding, forceStereo, forceInheritance, dar, forceSquarePixels);

                // Each Matches child describes one source case. Its container is required. The
                // other criteria stay null when their attribute is absent, and contentType
                // defaults to ANY.
                List<Element> matcherNodes = videoNode.getChildren("Matches");
                for (int j = 0; j < matcherNodes.size(); j++) {
                    Element matcherNode = matcherNodes.get(j);
                    VideoContainer container = VideoContainer.getByFFmpegValue(matcherNode.getAttributeValue("container"), null);
                    if (container == null) {
                        throw new ProfilesDefinitionException(String.format("Profile %s has unsupported matcher video container in transcoding definition", new Object[]{profileId}));
                    }

                    String vcName = matcherNode.getAttributeValue("vCodec");
                    String acName = matcherNode.getAttributeValue("aCodec");
                    String h264ProfileName = matcherNode.getAttributeValue("profile");
                    String h264LevelGTValue = matcherNode.getAttributeValue("levelGreaterThan");
                    String ftypNotInValue = matcherNode.getAttributeValue("ftypNotIn");
                    String vFourCCValue = matcherNode.getAttributeValue("vFourCC");
                    String squarePixelsValue = matcherNode.getAttributeValue("squarePixels");
                    String onlineContentTypeValue = matcherNode.getAttributeValue("contentType");

                    String audioMultichannelValue = matcherNode.getAttributeValue("aMultichannel");
                    String widthGreaterThanlValue = matcherNode.getAttributeValue("widthGreaterThan");
                    String heightGreaterThanValue = matcherNode.getAttributeValue("heightGreaterThan");
                    H264Profile h264Profile = null;
                    Float h264LevelGT = null;
                    VideoCodec vCodec = null;
                    AudioCodec aCodec = null;
                    Boolean squarePixels = null;
                    Boolean audioMultichannel = null;
                    Integer widthGreaterThan = null;
                    Integer heightGreaterThan = null;
                    OnlineContentType onlineContentType = OnlineContentType.ANY;
                    if (ObjectValidator.isNotEmpty(vcName)) {
                        vCodec = VideoCodec.getByFFmpegValue(vcName);
                        if (vCodec == null) {
                            throw new ProfilesDefinitionException(String.format("Profile %s has unsupported video codec '%s' in transcoding definition", new Object[]{profileId, vcName}));
                        }
                    }
                    if (ObjectValidator.isNotEmpty(acName)) {
                        aCodec = AudioCodec.getByFFmpegDecoderName(acName, null);
                        if (aCodec == null) {
                            throw new ProfilesDefinitionException(String.format("Profile %s has unsupported audio codec '%s' in transcoding definition", new Object[]{profileId, acName}));
                        }
                    }
                    if (ObjectValidator.isNotEmpty(h264ProfileName)) {
                        // The profile name is upper-cased before H264Profile.valueOf, so letter
                        // case does not matter; for example "main" is looked up as "MAIN".
                        h264Profile = H264Profile.valueOf(StringUtils.localeSafeToUppercase(h264ProfileName));
                    }
                    if (ObjectValidator.isNotEmpty(h264LevelGTValue)) {
                        // levelGreaterThan is read as a Float; for example "4.1" gives 4.1f.
                        h264LevelGT = Float.valueOf(h264LevelGTValue);
                    }
                    if (ObjectValidator.isNotEmpty(onlineContentTypeValue)) {
                        // contentType is upper-cased before the enum lookup in the same way as the
                        // H264 profile.
                        onlineContentType = OnlineContentType.valueOf(StringUtils.localeSafeToUppercase(onlineContentTypeValue));
                    }
                    if (ObjectValidator.isNotEmpty(squarePixelsValue)) {
                        squarePixels = Boolean.valueOf(squarePixelsValue);
                    }
                    if (ObjectValidator.isNotEmpty(audioMultichannelValue)) {
                        audioMultichannel = Boolean.valueOf(audioMultichannelValue);
                    }
                    if (ObjectValidator.isNotEmpty(widthGreaterThanlValue)) {
                        widthGreaterThan = Integer.valueOf(widthGreaterThanlValue);
                    }
                    if (ObjectValidator.isNotEmpty(heightGreaterThanValue)) {
                        heightGreaterThan = Integer.valueOf(heightGreaterThanValue);
                    }

                    // ftypNotIn and vFourCC are lower-cased before they are stored. Every matcher
                    // also carries the profile's H264 level check setting.
                    td.getMatches().add(
                            new VideoTranscodingMatch(container, vCodec, aCodec, h264Profile, h264LevelGT, StringUtils.localeSafeToLowercase(ftypNotInValue), onlineContentType, squarePixels, StringUtils.localeSafeToLowercase(vFourCCValue), h264LevelCheck, audioMultichannel, widthGreaterThan, heightGreaterThan));
                }

                // The default matcher is added after the explicit ones and matches any container.
                // A Video element with no Matches children still ends up with one matcher when
                // this flag is set.
                if (addDefaultMatcher) {
                    td.getMatches().add(new VideoTranscodingMatch(VideoContainer.ANY));
                }

                trConfig.addDefinition(MediaFileType.VIDEO, td);
            }
        }

        // Runs even when there is no element, which is how a configuration made only of inherited
        // forced definitions gets filled.
        addInheritedTranscodingConfigs(MediaFileType.VIDEO, trConfig, parentTrConfig);
    }

    /**
     * Handles Audio children the way the video helper handles Video children, with fewer
     * attributes. The container is found by name rather than by FFmpeg value. The codec matcher is
     * an Optional that stays empty when no codec is given. No default matcher is added, even for
     * generic transcoding.
     */
    private static void getAudioTranscodingConfiguration(String profileId, Element trNode, TranscodingConfiguration trConfig, TranscodingConfiguration parentTrConfig) throws ProfilesDefinitionException {
        if (trNode != null) {
            List<Element> audioNodes = trNode.getChildren("Audio");
            for (int i = 0; i < audioNodes.size(); i++) {
                Element audioNode = audioNodes.get(i);

                AudioContainer targetContainer = AudioContainer.getByName(audioNode.getAttributeValue("targetContainer"));
                if (targetContainer == null) {
                    throw new ProfilesDefinitionException(String.format("Profile %s has unsupported target container in audio transcoding definition", new Object[]{profileId}));
                }

                String audioBitrateValue = audioNode.getAttributeValue("aBitrate");
                String audioSampleRateValue = audioNode.getAttributeValue("aSamplerate");
                String forceInheritanceValue = audioNode.getAttributeValue("forceInheritance");

                Integer audioBitrate = null;
                Integer audioSamplerate = null;
                Boolean forceInheritance = Boolean.FALSE;
                if (ObjectValidator.isNotEmpty(audioBitrateValue)) {
                    audioBitrate = Integer.valueOf(audioBitrateValue);
                }
                if (ObjectValidator.isNotEmpty(audioSampleRateValue)) {
                    audioSamplerate = Integer.valueOf(audioSampleRateValue);
                }
                if (ObjectValidator.isNotEmpty(forceInheritanceValue)) {
                    forceInheritance = Boolean.valueOf(forceInheritanceValue);
                }

                // forceInheritance defaults to false and is unboxed here, because this constructor
                // takes a primitive flag.
                AudioTranscodingDefinition td = new AudioTranscodingDefinition(trConfig, targetContainer, audioBitrate, audioSamplerate, forceInheritance.booleanValue());

                List<Element> matcherNodes = audioNode.getChildren("Matches");
                for (int j = 0; j < matcherNodes.size(); j++) {
                    Element matcherNode = matcherNodes.get(j);
                    AudioContainer container = AudioContainer.getByName(matcherNode.getAttributeValue("container"));
                    if (container == null) {
                        throw new ProfilesDefinitionException(String.format("Profile %s has unsupported matcher audio container in transcoding definition", new Object[]{profileId}));
                    }
                    String codecValue = matcherNode.getAttributeValue("codec");
                    Optional<AudioCodec> codec = Optional.empty();
                    if (ObjectValidator.isNotEmpty(codecValue)) {
                        AudioCodec aCodec = AudioCodec.getByFFmpegDecoderName(codecValue, null);
                        if (aCodec == null) {
                            throw new ProfilesDefinitionException(String.format("Profile %s has unsupported audio codec '%s' in transcoding definition", new Object[]{profileId, codecValue}));
                        }
                        // An unrecognised codec name fails the profile, while a missing one leaves
                        // the Optional empty.
                        codec = Optional.of(aCodec);
                    }
                    String onlineContentTypeValue = matcherNode.getAttributeValue("contentType");
                    OnlineContentType onlineContentType = OnlineContentType.ANY;
                    if (ObjectValidator.isNotEmpty(onlineContentTypeValue)) {
                        onlineContentType = OnlineContentType.valueOf(StringUtils.localeSafeToUppercase(onlineContentTypeValue));
                    }
                    td.getMatches().add(new AudioTranscodingMatch(container, onlineContentType, codec));
                }

                trConfig.addDefinition(MediaFileType.AUDIO, td);
            }
        }

        addInheritedTranscodingConfigs(MediaFileType.AUDIO, trConfig, parentTrConfig);
    }

    /**
     * Image definitions have no target settings of their own, only forceInheritance and their
     * matchers. Each matcher needs a container known to ImageContainer.getByName. Its subsampling
     * text must match a SamplingMode constant name exactly, and stays null when absent.
     */
    private static void getImageTranscodingConfiguration(String profileId, Element trNode, TranscodingConfiguration trConfig, TranscodingConfiguration parentTrConfig) throws ProfilesDefinitionException {
        if (trNode != null) {
            List<Element> imageNodes = trNode.getChildren("Image");
            for (int i = 0; i < imageNodes.size(); i++) {
                Element imageNode = imageNodes.get(i);

                String forceInheritanceValue = imageNode.getAttributeValue("forceInheritance");

                Boolean forceInheritance = Boolean.FALSE;
                if (ObjectValidator.isNotEmpty(forceInheritanceValue)) {
                    forceInheritance = Boolean.valueOf(forceInheritanceValue);
                }

                ImageTranscodingDefinition td = new ImageTranscodingDefinition(trConfig, forceInheritance.booleanValue());

                List<Element> matcherNodes = imageNode.getChildren("Matches");
                for (int j = 0; j < matcherNodes.size(); j++) {
                    Element matcherNode = matcherNodes.get(j);
                    ImageContainer container = ImageContainer.getByName(matcherNode.getAttributeValue("container"));
                    if (container == null) {
                        throw new ProfilesDefinitionException(String.format("Profile %s has unsupported matcher image container in transcoding definition", new Object[]{profileId}));
                    }
                    String subsamplingValue = matcherNode.getAttributeValue("subsampling");
                    SamplingMode samplingMode = null;
                    if (ObjectValidator.isNotEmpty(subsamplingValue)) {
                        samplingMode = SamplingMode.valueOf(subsamplingValue);
                    }
                    td.getMatches().add(new ImageTranscodingMatch(container, samplingMode));
                }

                trConfig.addDefinition(MediaFileType.IMAGE, td);
            }
        }

        addInheritedTranscodingConfigs(MediaFileType.IMAGE, trConfig, parentTrConfig);
    }

    /**
     * Copies into the child configuration those parent definitions of one media type that are
     * marked forceInheritance. The parent's definition objects themselves are added, not rebuilt,
     * and they come after the child's own definitions of that type.
     */
    private static void addInheritedTranscodingConfigs(MediaFileType type, TranscodingConfiguration trConfig, TranscodingConfiguration parentTrConfig) {
        if (parentTrConfig != null) {
            for (TranscodingDefinition td : parentTrConfig.getDefinitions(type)) {
                if (td.isForceInheritance()) {
                    trConfig.addDefinition(type, td);
                }
            }
        }
    }

    /**
     * Checks definitions of every media type and returns true as soon as one is marked
     * forceInheritance. A null configuration gives false. The caller uses this to decide whether a
     * missing, non-inheriting section still needs a configuration.
     */
    private static boolean transcodingConfigIncludesForcedItems(TranscodingConfiguration trConfig) {
        if (trConfig != null) {
            for (TranscodingDefinition def : trConfig.getDefinitions()) {
                if (def.isForceInheritance()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds an ordered map from format profile to protocol info. This element's formats come
     * first, in document order, followed by each parent format the child does not redefine. When
     * no protocol info type can be found the map is left empty, and the profile then fails
     * validateProfile.
     */
    private static Map<MediaFormatProfile, ProtocolInfo> getProtocolInfoMap(String profileId, Element profileNode, String protocolInfoType, Profile parentProfile) throws ProfilesDefinitionException {
        Map protocolInfos = new LinkedHashMap();
        if ((parentProfile != null) && (ObjectValidator.isEmpty(protocolInfoType))) {
            protocolInfoType = parentProfile.getProtocolInfoType();
        }
        if (ObjectValidator.isNotEmpty(protocolInfoType)) {
            Element formatsNode = profileNode.getChild("MediaFormatProfiles");
            // Without a MediaFormatProfiles element the map is made only of the parent's entries,
            // or stays empty when there is no parent.
            if (formatsNode != null) {
                List<Element> formatNodes = formatsNode.getChildren("MediaFormatProfile");
                for (int i = 0; i < formatNodes.size(); i++) {
                    Element formatNode = formatNodes.get(i);
                    String mimeType = formatNode.getAttributeValue("mime-type");
                    String formatName = formatNode.getTextTrim();
                    if (ObjectValidator.isEmpty(mimeType)) {
                        throw new ProfilesDefinitionException(String.format("Profile %s has invalid (missing mime-type) media format profile", new Object[]{profileId}));
                    }
                    if (ObjectValidator.isEmpty(formatName)) {
                        throw new ProfilesDefinitionException(String.format("Profile %s has invalid (missing value) media format profile", new Object[]{profileId}));
                    }
                    try {
                        // The element text must match a MediaFormatProfile constant exactly. The
                        // IllegalArgumentException from valueOf becomes a profile error, while a
                        // ProfilesDefinitionException from createProtocolInfos is not caught here
                        // and passes through.
                        MediaFormatProfile formatProfile = MediaFormatProfile.valueOf(formatName);
                        String profileFormatNames = formatNode.getAttributeValue("name");

                        List<? extends ProtocolAdditionalInfo> protocolAdditionalInfos = createProtocolInfos(profileId, protocolInfoType, formatProfile, profileFormatNames);
                        // A later element with the same format profile replaces the earlier
                        // entry's value but keeps its position in the map.
                        protocolInfos.put(formatProfile, new ProtocolInfo(mimeType, protocolAdditionalInfos));
                    } catch (IllegalArgumentException e) {
                        throw new ProfilesDefinitionException(String.format("Profile %s has invalid media format profile %s", new Object[]{profileId, formatName}));
                    }
                }
            }
            if (parentProfile != null) {
                // Parent entries fill only the format profiles that this element did not define,
                // so the child's own definitions always win.
                for (Map.Entry entry : parentProfile.getProtocolInfo().entrySet()) {
                    if (!protocolInfos.containsKey(entry.getKey())) {
                        // With the same protocol info type, the parent's entry is reused as it
                        // stands. With a different type, the entry is rebuilt for the child's
                        // type, keeping only the MIME type; for DLNA the name then becomes the
                        // format profile's toString value.
                        if (parentProfile.getProtocolInfoType().equals(protocolInfoType)) {
                            protocolInfos.put(entry.getKey(), entry.getValue());
                        } else {
                            List protocolAdditionalInfos = createProtocolInfos(profileId, protocolInfoType, (MediaFormatProfile) entry.getKey(), null);
                            protocolInfos.put(entry.getKey(), new ProtocolInfo(((ProtocolInfo) entry.getValue()).getMimeType(), protocolAdditionalInfos));
                        }
                    }
                }
            }
        }
        return protocolInfos;
    }

    /**
     * The type comparison is case-sensitive. "simple" gives one SimpleProtocolInfo whatever names
     * are given; "DLNA" gives one DLNA info per name; any other value, for example "dlna", fails
     * the profile.
     */
    private static List<? extends ProtocolAdditionalInfo> createProtocolInfos(String profileId, String protocolInfoType, MediaFormatProfile formatProfile, String profileFormatNames) throws ProfilesDefinitionException {
        if (protocolInfoType.equals("simple")) {
            return Collections.singletonList(new SimpleProtocolInfo());
        }
        if (protocolInfoType.equals("DLNA")) {
            // With no name attribute, the one DLNA info is named after the format profile's
            // toString value. An attribute that is present but counted as empty gives one info
            // with a null name.
            if (ObjectValidator.isEmpty(profileFormatNames)) {
                String profileFormatName = null;
                if (profileFormatNames != null) {
                    profileFormatName = null;
                } else {
                    profileFormatName = formatProfile.toString();
                }
                return Collections.singletonList(new DLNAProtocolAdditionalInfo(profileFormatName));
            }
            List protocolAdditionalInfos = new ArrayList();
            String[] names;
            // Names are split on commas and each part is trimmed. Example: "A, B" gives two infos,
            // "A" and "B", while "A,,B" gives three, the middle one with an empty name.
            int nameCount = (names = profileFormatNames.split(",")).length;
            for (int k = 0; k < nameCount; k++) {
                String name = names[k];
                protocolAdditionalInfos.add(new DLNAProtocolAdditionalInfo(name.trim()));
            }
            return protocolAdditionalInfos;
        }

        throw new ProfilesDefinitionException(String.format("Profile %s has invalid (%s) type of ProtocolInfo", new Object[]{profileId, protocolInfoType}));
    }

    /**
     * Linear search using exact, case-sensitive id comparison. It returns the first match, or null
     * when there is none.
     */
    private static Profile getProfileById(List<Profile> profiles, String profileId) {
        for (Profile profile : profiles) {
            if (profile.getId().equals(profileId)) {
                return profile;
            }
        }
        return null;
    }

    /**
     * Always returns a list; it is empty when there is no AlternativeQualities element. Each
     * Quality child gets its four transcoding sections built with no parent and no inheritance, so
     * a section it leaves out becomes null. Qualities are not taken from a parent profile, nor
     * from this profile's default sections.
     */
    private static List<DeliveryQuality> getAlternativeDeliveryQualities(String profileId, Element profileNode, H264LevelCheckType h264LevelCheck) throws ProfilesDefinitionException {
        Element qualitiesNode = profileNode.getChild("AlternativeQualities");
        List qualities = new ArrayList();
        if (qualitiesNode != null) {
            List<Element> qualityNodes = qualitiesNode.getChildren("Quality");
            for (Element qualityNode : qualityNodes) {
                TranscodingConfiguration onlineTranscodeConfig = getTranscodingConfiguration("OnlineTranscoding", profileId, qualityNode.getChild("OnlineTranscoding"), null, h264LevelCheck, false, false);
                TranscodingConfiguration transcodeConfig = getTranscodingConfiguration("Transcoding", profileId, qualityNode.getChild("Transcoding"), null, h264LevelCheck, false, false);
                TranscodingConfiguration genericTranscodeConfig = getTranscodingConfiguration("GenericTranscoding", profileId, qualityNode.getChild("GenericTranscoding"), null, h264LevelCheck, true, false);
                TranscodingConfiguration audioRemuxTranscodeConfig = getTranscodingConfiguration("AudioTrackRemux", profileId, qualityNode.getChild("AudioTrackRemux"), null, h264LevelCheck, false, false);

                // The type attribute must match a QualityType constant exactly. Other text throws
                // IllegalArgumentException.
                DeliveryQuality.QualityType type = DeliveryQuality.QualityType.valueOf(qualityNode.getAttributeValue("type"));
                qualities.add(new DeliveryQuality(type, transcodeConfig, onlineTranscodeConfig, genericTranscodeConfig, audioRemuxTranscodeConfig));
            }
        }
        return qualities;
    }

    /**
     * Returns null when there is no Subtitles element, and the caller then uses the parent's whole
     * configuration. Inside a Subtitles element nothing is merged with the parent, and every value
     * missing from it takes the defaults below instead.
     */
    private static SubtitlesConfiguration getSubtitlesConfig(String profileId, Element profileNode) throws ProfilesDefinitionException {
        Element subtitlesNode = profileNode.getChild("Subtitles");
        if (subtitlesNode != null) {
            Element softsubsNode = subtitlesNode.getChild("SoftSubs");
            String softSubsMimeType = null;
            SubtitleCodec softSubsType = null;
            Charset softSubsCharEnc = null;
            if (softsubsNode != null) {
                softSubsMimeType = softsubsNode.getAttributeValue("mime-type");
                String softSubsTypeString = softsubsNode.getAttributeValue("type");
                if (ObjectValidator.isNotEmpty(softSubsTypeString)) {
                    // Without a type attribute, soft subtitles default to SRT.
                    softSubsType = SubtitleCodec.getByFFmpegValue(softSubsTypeString);
                } else {
                    softSubsType = SubtitleCodec.SRT;
                }

                String softSubsCharEncStr = softsubsNode.getAttributeValue("character-encoding");
                if (softSubsCharEncStr != null) {
                    try {
                        // Charset.forName throws for an illegal or unsupported name. That failure
                        // is wrapped with its cause kept. A missing attribute leaves the encoding
                        // empty in the Optional passed below.
                        softSubsCharEnc = Charset.forName(softSubsCharEncStr);
                    } catch (Exception e) {
                        throw new ProfilesDefinitionException("Invalid subtitles character-encoding: " + softSubsCharEncStr, e);
                    }

                }
            }

            Element hardsubsNode = subtitlesNode.getChild("HardSubs");
            // Both kinds of hard subtitles count as supported unless a BitmapBased or TextBased
            // child sets supported to something other than "true".
            boolean textBasedHardSubsSupported = true;
            boolean bitmapBasedHardSubsSupported = true;
            List hardsubsFor = new ArrayList();
            if (hardsubsNode != null) {
                Element bitmapBasedHardSubsNode = hardsubsNode.getChild("BitmapBased");
                Element textBasedHardSubsNode = hardsubsNode.getChild("TextBased");
                if (bitmapBasedHardSubsNode != null) {
                    String bitmapBasedHardSubsSupportedString = bitmapBasedHardSubsNode.getAttributeValue("supported");

                    bitmapBasedHardSubsSupported = bitmapBasedHardSubsSupportedString == null ? true : Boolean.valueOf(bitmapBasedHardSubsSupportedString).booleanValue();
                }

                if (textBasedHardSubsNode != null) {
                    String textBasedHardSubsSupportedString = textBasedHardSubsNode.getAttributeValue("supported");
                    textBasedHardSubsSupported = textBasedHardSubsSupportedString == null ? true : Boolean.valueOf(textBasedHardSubsSupportedString).booleanValue();
                    // Each RequiredFor child adds one container, found by its FFmpeg value, for
                    // which text-based hard subtitles are listed.
                    List<Element> requiredForNodes = textBasedHardSubsNode.getChildren("RequiredFor");
                    for (Element requiredForNode : requiredForNodes) {
                        VideoContainer container = VideoContainer.getByFFmpegValue(requiredForNode.getAttributeValue("container"), null);
                        if (container == null) {
                            throw new ProfilesDefinitionException(String.format("Profile %s has unsupported hardsubs container in subtitles definition", new Object[]{profileId}));
                        }
                        hardsubsFor.add(container);
                    }
                }
            }

            // Text-based support with no listed containers is widened to ANY. Example: an empty
            // HardSubs element gives text and bitmap support and the list [ANY], while TextBased
            // supported="false" leaves the list empty.
            if ((textBasedHardSubsSupported) && (hardsubsFor.isEmpty())) {
                hardsubsFor.add(VideoContainer.ANY);
            }
            // Soft subtitles count as enabled exactly when a SoftSubs element exists.
            return new SubtitlesConfiguration(new SoftSubsConfiguration(softsubsNode != null, softSubsMimeType, softSubsType, Optional.ofNullable(softSubsCharEnc)), new HardSubsConfiguration(textBasedHardSubsSupported, hardsubsFor, bitmapBasedHardSubsSupported));
        }
        return null;
    }

    /**
     * Returns null when the element is absent, so the caller falls back to the parent's setting.
     * Otherwise it reads chunked transfer as allowed or not from the element text. The forced
     * attribute is read only when transfer is allowed, so forced="true" on a disallowed element
     * still gives forced false.
     */
    private static ChunkedTransfer getChunkedTransfer(Element profileNode) throws ProfilesDefinitionException {
        Element allowChunkedTransferNode = profileNode.getChild("AllowChunkedTransfer");
        boolean chunkedForced = false;
        boolean chunkedAllowed = false;
        if (allowChunkedTransferNode != null) {
            chunkedAllowed = Boolean.valueOf(allowChunkedTransferNode.getText()).booleanValue();
            if (chunkedAllowed) {
                String forcedValue = allowChunkedTransferNode.getAttributeValue("forced");
                if (forcedValue != null) {
                    chunkedForced = Boolean.valueOf(forcedValue).booleanValue();
                }
            }
            return new ChunkedTransfer(chunkedAllowed, chunkedForced);
        }

        return null;
    }

    /**
     * Runs on the finished profile, with inherited values included. It logs the first failed check
     * and returns false, and the caller then throws a general message that points to the log. The
     * checks cover the id, the message builder class, a device description with friendly name and
     * model name, the name, and the protocol info type. Manufacturer is not among these checks.
     */
    private static boolean validateProfile(Profile profile) {
        if (ObjectValidator.isEmpty(profile.getId())) {
            log.error("Profile validation failed: id missing");
            return false;
        }
        if (profile.getContentDirectoryMessageBuilder() == null) {
            log.error("Profile validation failed: ContentDirectoryMessageBuilder missing");
            return false;
        }
        if ((profile.getDeviceDescription() == null) || (ObjectValidator.isEmpty(profile.getDeviceDescription().getFriendlyName())) || (ObjectValidator.isEmpty(profile.getDeviceDescription().getModelName()))) {
            log.error("Profile validation failed: DeviceDescription missing");
            return false;
        }
        if (ObjectValidator.isEmpty(profile.getName())) {
            log.error("Profile validation failed: name missing");
            return false;
        }
        if (ObjectValidator.isEmpty(profile.getProtocolInfoType())) {
            log.error("Profile validation failed: ProtocolInfo missing");
            return false;
        }
        return true;
    }

    /**
     * The schema is loaded as a class resource named "Profiles.xsd", looked up relative to this
     * class's package. A false result from XmlUtils.validateXML stops the whole definition before
     * any parsing happens.
     */
    private static void validateXML(String profilesXML) throws ProfilesDefinitionException {
        URL schemaURL = ProfilesDefinitionParser.class.getResource("Profiles.xsd");
        boolean valid = XmlUtils.validateXML("Profiles.xsd", schemaURL, profilesXML);
        if (!valid)
            throw new ProfilesDefinitionException("Profiles XML file is not valid (according to the schema). Check the log.");
    }
}
