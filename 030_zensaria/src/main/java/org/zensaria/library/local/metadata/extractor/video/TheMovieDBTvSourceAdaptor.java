package org.zensaria.library.local.metadata.extractor.video;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.zensaria.config.Configuration;
import org.zensaria.library.local.ContentType;
import org.zensaria.library.local.OnlineDBIdentifier;
import org.zensaria.library.local.metadata.VideoMetadata;
import org.zensaria.library.local.metadata.extractor.MetadataSourceNotAccessibleException;
import org.zensaria.util.JsonUtils;
import org.zensaria.util.ObjectValidator;

/**
 * Finds TV episodes on themoviedb.org. The id it hands on is "seriesId/season/episode".
 */
public class TheMovieDBTvSourceAdaptor extends AbstractTheMovieDBSourceAdaptor {

    @Override
    public String search(VideoDescription description) throws IOException, MetadataSourceNotAccessibleException {
        if (description.getSeason() == null || description.getEpisode() == null) {
            return null;
        }
        String seriesId = null;
        if (description.getImdbId() != null) {
            List<Map<String, Object>> series = (List<Map<String, Object>>) findByImdbId(description.getImdbId()).get("tv_results");
            if (series != null && !series.isEmpty()) {
                seriesId = series.get(0).get("id").toString();
            }
        }
        if (seriesId == null) {
            List<Map<String, Object>> nodes = findAllSearchMatches(description.getNames(), description.getYear(), false);
            if (nodes.isEmpty() && description.getYear() != null) {
                nodes = findAllSearchMatches(description.getNames(), null, false);
            }
            if (nodes.isEmpty()) {
                return null;
            }
            seriesId = pickBestSearchResultMatch(nodes, filterSearchResultNodesForNameMatch(nodes, description.getNames(), "name", "original_name"));
        }
        return seriesId != null ? String.format("%s/%s/%s", seriesId, description.getSeason(), description.getEpisode()) : null;
    }

    @Override
    public void retrieveMetadata(String episodeId, VideoMetadata videoMetadata) throws IOException, MetadataSourceNotAccessibleException {
        String[] parts = episodeId.split("/");
        String language = Configuration.getMetadataPreferredLanguage();
        log.debug(String.format("Retrieving details of TV episode %s", episodeId));
        String seriesJson = getContentFromUrl(String.format("%stv/%s?api_key=%s&language=%s", API_BASE_CONTEXT, parts[0], APIKEY, language));
        String episodeJson = getContentFromUrl(String.format("%stv/%s/season/%s/episode/%s?api_key=%s&language=%s&append_to_response=credits",
                API_BASE_CONTEXT, parts[0], parts[1], parts[2], APIKEY, language));
        if (ObjectValidator.isEmpty(seriesJson) || ObjectValidator.isEmpty(episodeJson)) {
            return;
        }
        Map<String, Object> series = JsonUtils.parseJson(seriesJson);
        Map<String, Object> episode = JsonUtils.parseJson(episodeJson);
        videoMetadata.setContentType(ContentType.EPISODE);
        videoMetadata.setSeriesName(getJsonFieldValue("name", series));
        videoMetadata.setSeasonNumber(Integer.valueOf(parts[1]));
        videoMetadata.setEpisodeNumber(Integer.valueOf(parts[2]));
        videoMetadata.setTitle(getJsonFieldValue("name", episode));
        videoMetadata.setDescription(getJsonFieldValue("overview", episode));
        videoMetadata.setDate(getReleaseDate(episode, "air_date"));
        videoMetadata.setGenres(getGenres(series));
        videoMetadata.setRating(getRating(episode));
        Map<String, Object> credits = (Map<String, Object>) episode.get("credits");
        if (credits != null) {
            videoMetadata.setActors(getCast(credits));
            videoMetadata.setDirectors(getCrew(credits, "Director"));
            videoMetadata.setProducers(getCrew(credits, "Producer"));
        }
        videoMetadata.setCoverImage(getImage(episode, "still_path"));
        videoMetadata.setSeriesCoverImage(getImage(series, "poster_path"));
        videoMetadata.addOnlineIdentifier(OnlineDBIdentifier.TMDB, parts[0]);
    }
}
