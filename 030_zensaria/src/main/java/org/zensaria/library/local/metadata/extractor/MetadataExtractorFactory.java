package org.zensaria.library.local.metadata.extractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.zensaria.library.entities.MetadataExtractorConfig;
import org.zensaria.library.local.metadata.extractor.embedded.EmbeddedMetadataExtractor;
import org.zensaria.library.local.service.MediaService;
import org.zensaria.library.metadata.MediaFileType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one extractor per extractor type and the extractors the user enabled per media file type
 * (the metadata_extractor_config rows). configure() reads the configuration again after it was
 * changed.
 */
public class MetadataExtractorFactory {

    private static final Logger log = LoggerFactory.getLogger(MetadataExtractorFactory.class);

    private static MetadataExtractorFactory instance;

    private final Map<ExtractorType, MetadataExtractor> extractors = new EnumMap<>(ExtractorType.class);

    private volatile Map<MediaFileType, List<MetadataExtractor>> configuredExtractors = Collections.emptyMap();

    private MetadataExtractorFactory() {
        extractors.put(ExtractorType.EMBEDDED, new EmbeddedMetadataExtractor());
        extractors.put(ExtractorType.COVER_IMAGE_IN_FOLDER, new CoverImageInFolderExtractor());
        extractors.put(ExtractorType.ONLINE_VIDEO_SOURCES, new OnlineVideoSourcesExtractor());
        extractors.put(ExtractorType.XBMC, new XBMCExtractor());
        extractors.put(ExtractorType.MCM, new MCMExtractor());
        extractors.put(ExtractorType.MYMOVIES, new MyMoviesExtractor());
        extractors.put(ExtractorType.SWISSCENTER, new SwissCenterExtractor());
    }

    public static synchronized MetadataExtractorFactory getInstance() {
        if (instance == null) {
            instance = new MetadataExtractorFactory();
            instance.configure();
        }
        return instance;
    }

    /**
     * Reads the enabled extractors of each media file type, by priority. The embedded extractor is
     * always first.
     */
    public void configure() {
        Map<MediaFileType, List<MetadataExtractor>> configured = new EnumMap<>(MediaFileType.class);
        for (MediaFileType fileType : MediaFileType.values()) {
            List<MetadataExtractor> list = new ArrayList<>();
            list.add(extractors.get(ExtractorType.EMBEDDED));
            for (MetadataExtractorConfig config : MediaService.getMetadataExtractorConfigs(fileType)) {
                MetadataExtractor extractor = extractors.get(config.getExtractorType());
                if (!list.contains(extractor)) {
                    list.add(extractor);
                }
            }
            configured.put(fileType, Collections.unmodifiableList(list));
            log.debug(String.format("Metadata extractors for %s: %s", fileType, list.stream().map(e -> e.getExtractorType().toString()).collect(Collectors.joining(", "))));
        }
        configuredExtractors = configured;
    }

    /**
     * The extractors to run for the file type, in the order they run.
     */
    public List<MetadataExtractor> getExtractors(MediaFileType fileType) {
        return configuredExtractors.getOrDefault(fileType, Collections.singletonList(extractors.get(ExtractorType.EMBEDDED)));
    }

    /**
     * All extractors enabled for any media file type.
     */
    public List<MetadataExtractor> getExtractors() {
        Set<MetadataExtractor> all = new LinkedHashSet<>();
        configuredExtractors.values().forEach(all::addAll);
        return new ArrayList<>(all);
    }

    public MetadataExtractor getExtractor(ExtractorType extractorType) {
        return extractors.get(extractorType);
    }
}
