package org.zensaria.library.local.service;

import java.util.List;

import org.zensaria.library.entities.Image;
import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.entities.Series;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.metadata.AudioMetadata;
import org.zensaria.library.local.metadata.VideoMetadata;
import org.zensaria.library.online.metadata.OnlineContainerItem;
import org.zensaria.library.online.metadata.OnlineItem;
import org.zensaria.library.online.metadata.OnlineResourceContainer;
import org.zensaria.library.search.SearchIndexer;
import org.zensaria.library.search.SearchIndexer.SearchCategory;
import org.zensaria.library.search.SearchManager;
import org.zensaria.library.service.Service;
import org.zensaria.util.Tupple;

/**
 * Puts library items into the search index and takes them out, through the entries
 * SearchMetadataFactory builds for them.
 */
public class SearchService implements Service {

    private static SearchService instance;

    private final SearchManager searchManager;

    protected SearchService(SearchManager searchManager) {
        this.searchManager = searchManager;
    }

    public static synchronized SearchService getInstance() {
        if (instance == null) {
            instance = new SearchService(SearchManager.getInstance());
        }
        return instance;
    }

    public void makeAudioSearchable(Long mediaItemId, AudioMetadata metadata, MusicTrack track, Repository repository,
            Tupple<Long, List<Tupple<Long, String>>> folderHierarchy) {
        searchManager.localIndexer().addMetadata(SearchMetadataFactory.audioMetadata(mediaItemId, metadata, track, repository, folderHierarchy));
    }

    public void makeAudioUnsearchable(Long mediaItemId, MusicTrack track) {
        removeAll(SearchMetadataFactory.audioIndexIds(mediaItemId, track));
    }

    public void makeVideoSearchable(Long mediaItemId, VideoMetadata metadata, Video video, Repository repository, Series series,
            Tupple<Long, List<Tupple<Long, String>>> folderHierarchy, boolean stackTail) {
        searchManager.localIndexer().addMetadata(SearchMetadataFactory.videoMetadata(mediaItemId, metadata, video, repository, series, folderHierarchy, stackTail));
    }

    public void makeVideoUnsearchable(Long mediaItemId, Video video) {
        removeAll(SearchMetadataFactory.videoIndexIds(mediaItemId, video));
    }

    public void makeImageSearchable(Long mediaItemId, Image image, Repository repository, Tupple<Long, List<Tupple<Long, String>>> folderHierarchy) {
        searchManager.localIndexer().addMetadata(SearchMetadataFactory.imageMetadata(mediaItemId, image, repository, folderHierarchy));
    }

    public void makeImageUnsearchable(Long mediaItemId, Image image) {
        removeAll(SearchMetadataFactory.imageIndexIds(mediaItemId, image));
    }

    public void makeOnlineSearchable(OnlineItem item, OnlineResourceContainer<? extends OnlineContainerItem<?>, ?> container, OnlineRepository repository) {
        searchManager.onlineIndexer().addMetadata(SearchMetadataFactory.onlineMetadata(item, container, repository));
    }

    public void makeOnlineUnsearchable(Long onlineRepositoryId) {
        searchManager.onlineIndexer().onlineRepositoryRemoved(onlineRepositoryId);
    }

    /**
     * Marks a stacked video part as a tail (not the first part), so searches with stacking show
     * only the stack head.
     */
    public void updateStockTailValue(Long mediaItemId, boolean stackTail) {
        searchManager.updateDoc(mediaItemId, "stack_tail", Boolean.toString(stackTail));
    }

    private void removeAll(List<Tupple<SearchCategory, Long>> indexIds) {
        SearchIndexer indexer = searchManager.localIndexer();
        for (Tupple<SearchCategory, Long> id : indexIds) {
            indexer.metadataRemoved(id.getValueA(), id.getValueB());
        }
    }
}
