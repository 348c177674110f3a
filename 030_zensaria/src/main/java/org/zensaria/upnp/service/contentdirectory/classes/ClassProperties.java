package org.zensaria.upnp.service.contentdirectory.classes;

/**
 * The DIDL-Lite properties of directory objects and their resources. Each property names the bean
 * attribute it is read from (chained with '.', see GenericDLNAMessageBuilder.getObjectValue), the
 * XML names it is written under (the first is the default) and the names a client uses for it in
 * a Browse filter or a search criterion.
 */
public enum ClassProperties {

	ID("id", new String[] { "id" }, new String[] { "@id", "id" }),
	PARENT_ID("parentID", new String[] { "parentID" }, new String[] { "@parentID", "parentID" }),
	RESTRICTED("restricted", new String[] { "restricted" }, new String[] { "@restricted", "restricted" }),
	CHILD_COUNT("childCount", new String[] { "childCount" }, new String[] { "@childCount", "childCount" }),
	SEARCHABLE("searchable", new String[] { "searchable" }, new String[] { "@searchable", "searchable" }),
	REF_ID("refID", new String[] { "refID" }, new String[] { "@refID", "refID" }),
	TITLE("title", new String[] { "dc:title" }, new String[] { "dc:title" }),
	OBJECT_CLASS("objectClass", new String[] { "upnp:class" }, new String[] { "upnp:class" }),
	CREATOR("creator", new String[] { "dc:creator" }, new String[] { "dc:creator" }),
	ARTIST("artist", new String[] { "upnp:artist" }, new String[] { "upnp:artist" }),
	ALBUM("album", new String[] { "upnp:album" }, new String[] { "upnp:album" }),
	ALBUM_ART_URI("albumArtURI.generatedURL", new String[] { "upnp:albumArtURI" }, new String[] { "upnp:albumArtURI" }),
	ICON("icon.generatedURL", new String[] { "upnp:icon" }, new String[] { "upnp:icon" }),
	ORIGINAL_TRACK_NUMBER("originalTrackNumber", new String[] { "upnp:originalTrackNumber" }, new String[] { "upnp:originalTrackNumber" }),
	DATE("date", new String[] { "dc:date" }, new String[] { "dc:date" }),
	GENRES("genre", new String[] { "upnp:genre" }, new String[] { "upnp:genre" }),
	DESCRIPTION("description", new String[] { "dc:description" }, new String[] { "dc:description" }),
	RIGHTS("rights", new String[] { "dc:rights" }, new String[] { "dc:rights" }),
	PUBLISHER("publisher", new String[] { "dc:publisher" }, new String[] { "dc:publisher" }),
	RATING("rating", new String[] { "upnp:rating" }, new String[] { "upnp:rating" }),
	ACTOR("actor", new String[] { "upnp:actor" }, new String[] { "upnp:actor" }),
	DIRECTOR("director", new String[] { "upnp:director" }, new String[] { "upnp:director" }),
	PRODUCER("producer", new String[] { "upnp:producer" }, new String[] { "upnp:producer" }),
	DCM_INFO("dcmInfo", new String[] { "sec:dcmInfo" }, new String[] { "sec:dcmInfo" }),
	SUBTITLES_URL("subtitlesUrlResource.generatedURL", new String[] { "sec:CaptionInfoEx", "pv:subtitleFileUri" },
			new String[] { "sec:CaptionInfoEx", "sec:CaptionInfo", "pv:subtitleFileUri", "res@pv:subtitleFileUri" }),
	LIVE("live", new String[] { "live" }, new String[] { "live" }),
	ONLINE_DB_IDENTIFIERS("onlineIdentifiers", new String[] { "onlineIdentifiers" }, new String[] { "onlineIdentifiers" }),
	AUDIO_TRACKS("audioTracks", new String[] { "audioTracks" }, new String[] { "audioTracks" }),
	CONTENT_TYPE("contentType", new String[] { "contentType" }, new String[] { "contentType" }),
	RESOURCE_URL("resource.generatedURL", new String[] { "res" }, new String[] { "res" }),
	RESOURCE_DURATION("resource.durationFormatted", new String[] { "duration" }, new String[] { "res@duration" }),
	RESOURCE_PROTOCOLINFO("resource.protocolInfo", new String[] { "protocolInfo" }, new String[] { "res@protocolInfo" }),
	RESOURCE_SIZE("resource.size", new String[] { "size" }, new String[] { "res@size" }),
	RESOURCE_BITRATE("resource.bitrate", new String[] { "bitrate" }, new String[] { "res@bitrate" }),
	RESOURCE_CHANNELS("resource.nrAudioChannels", new String[] { "nrAudioChannels" }, new String[] { "res@nrAudioChannels" }),
	RESOURCE_SAMPLE_FREQUENCY("resource.sampleFrequency", new String[] { "sampleFrequency" }, new String[] { "res@sampleFrequency" }),
	RESOURCE_RESOLUTION("resource.resolution", new String[] { "resolution" }, new String[] { "res@resolution" }),
	RESOURCE_COLOR_DEPTH("resource.colorDepth", new String[] { "colorDepth" }, new String[] { "res@colorDepth" });

	private final String attributeName;
	private final String[] propertyXMLNames;
	private final String[] propertyFilterNames;

	private ClassProperties(String attributeName, String[] propertyXMLNames, String[] propertyFilterNames) {
		this.attributeName = attributeName;
		this.propertyXMLNames = propertyXMLNames;
		this.propertyFilterNames = propertyFilterNames;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String[] getPropertyXMLNames() {
		return propertyXMLNames;
	}

	public String getFirstPropertyXMLName() {
		return propertyXMLNames[0];
	}

	public String[] getPropertyFilterNames() {
		return propertyFilterNames;
	}

	/**
	 * Finds the property a client names in a filter or search criterion, ignoring case, e.g.
	 * "upnp:class" or "@id". Returns null for unknown names.
	 */
	public static ClassProperties getByFilterName(String filterName) {
		if (filterName != null) {
			String name = filterName.trim();
			for (ClassProperties cp : values()) {
				for (String fn : cp.propertyFilterNames) {
					if (fn.equalsIgnoreCase(name)) {
						return cp;
					}
				}
			}
		}
		return null;
	}
}
