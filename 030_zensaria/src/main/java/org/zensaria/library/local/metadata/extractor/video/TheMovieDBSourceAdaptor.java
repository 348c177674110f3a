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
 * Finds films on themoviedb.org and reads their details.
 */
public class TheMovieDBSourceAdaptor extends AbstractTheMovieDBSourceAdaptor {

    @Override
    public String search(VideoDescription description) throws IOException, MetadataSourceNotAccessibleException {
        if (description.getImdbId() != null) {
            List<Map<String, Object>> movies = (List<Map<String, Object>>) findByImdbId(description.getImdbId()).get("movie_results");
            if (movies != null && !movies.isEmpty()) {
                return movies.get(0).get("id").toString();
            }
        }
        List<Map<String, Object>> nodes = findAllSearchMatches(description.getNames(), description.getYear(), true);
        if (nodes.isEmpty() && description.getYear() != null) {
            nodes = findAllSearchMatches(description.getNames(), null, true);
        }
        if (nodes.isEmpty()) {
            return null;
        }
        return pickBestSearchResultMatch(nodes, filterSearchResultNodesForNameMatch(nodes, description.getNames(), "title", "original_title"));
    }

    @Override
    public void retrieveMetadata(String movieId, VideoMetadata videoMetadata) throws IOException, MetadataSourceNotAccessibleException {
        log.debug(String.format("Retrieving details of movie %s", movieId));
        String json = getContentFromUrl(String.format("%smovie/%s?api_key=%s&language=%s&append_to_response=credits", API_BASE_CONTEXT, movieId, APIKEY,
                Configuration.getMetadataPreferredLanguage()));
        if (ObjectValidator.isEmpty(json)) {
            return;
        }
        Map<String, Object> movie = JsonUtils.parseJson(json);
        videoMetadata.setContentType(ContentType.MOVIE);
        videoMetadata.setTitle(getJsonFieldValue("title", movie));
        videoMetadata.setDescription(getJsonFieldValue("overview", movie));
        videoMetadata.setDate(getReleaseDate(movie, "release_date"));
        videoMetadata.setGenres(getGenres(movie));
        videoMetadata.setRating(getRating(movie));
        Map<String, Object> credits = (Map<String, Object>) movie.get("credits");
        if (credits != null) {
            videoMetadata.setActors(getCast(credits));
            videoMetadata.setDirectors(getCrew(credits, "Director"));
            videoMetadata.setProducers(getCrew(credits, "Producer"));
        }
        videoMetadata.setCoverImage(getImage(movie, "poster_path"));
        videoMetadata.addOnlineIdentifier(OnlineDBIdentifier.TMDB, movieId);
        String imdbId = getJsonFieldValue("imdb_id", movie);
        if (ObjectValidator.isNotEmpty(imdbId) && OnlineDBIdentifier.IMDB.validate(imdbId)) {
            videoMetadata.addOnlineIdentifier(OnlineDBIdentifier.IMDB, imdbId);
        }
    }
}
