package org.zensaria.library.local.stacking;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.zensaria.config.Configuration;
import org.zensaria.db.dao.DAOFactory;
import org.zensaria.dlna.VideoContainer;
import org.zensaria.library.dao.VideoDAO;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.service.SearchService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A manager class that identifies applicable stacking strategies and performs the file stacking logic on a video file.
 */
public class StackingManager {

    private static final Logger log = LoggerFactory.getLogger(StackingManager.class);

    /**
     * This is created lazily, and only inside the synchronized getInstance.
     */
    private static StackingManager instance;
    private final List<StackingFileSystemStrategy> strategies;
    private final VideoDAO videoDao;
    private final SearchService searchService;

    /**
     * Package-private so that other strategies, DAO or search service can be passed in directly.
     */
    StackingManager(List<StackingFileSystemStrategy> strategies, VideoDAO videoDao, SearchService searchService) {
        this.strategies = strategies;
        this.videoDao = videoDao;
        this.searchService = searchService;
    }

    synchronized public static StackingManager getInstance() {
        if (instance == null) {
            VideoDAO videoDao = DAOFactory.getVideoDAO();
            StackingFileSystemStrategy vobStrategy = new VobSetStackingStrategy(videoDao);
            StackingFileSystemStrategy fileSetStrategy = new FileSetStackingStrategy(videoDao);
            // Order matters: getRelevantStackingStrategy takes the first strategy that accepts a
            // file, so the VOB set strategy wins over the file set strategy.
            instance = new StackingManager(Arrays.asList(vobStrategy, fileSetStrategy), videoDao, SearchService.getInstance());
        }

        return instance;
    }

    /**
     * Is stacking enabled in general
     */
    public boolean isStackingEnabled() {
        return Configuration.isStackingEnabled();
    }

    /**
     * Add the {@link Video} to an existing stack (if there is a suitable candidate) and update the stack metadata of all its items
     */
    public void updateStackForANewFile(Video mediaFile) {
        // Files that no strategy accepts are left untouched.
        getRelevantStackingStrategy(mediaFile).ifPresent(strategy -> {
            log.debug(String.format("Found a stacking strategy (%s) for file %s", strategy.getName(), mediaFile.getFilePath()));
            // build the fresh stack using different stacking strategies
            List<Video> videoStack = strategy.buildStackInLibrary(mediaFile);
            log.debug(String.format("The stack currently has %s items", videoStack.size()));

            // figure out stack head and amend all the metadata on all items of the stack
            videoDao.updateVideoStack(videoStack);
            updateSearchDataForStack(videoStack);
        });
    }

    /**
     * Rebuild the stack for the items remaining after removal of the given item.
     * <p>
     * Only a media item that knows the HEAD of its stack can update the stack for the rest of the items
     */
    public void updateStackForARemovedFile(Video mediaFile) {
        // leave the logic with the item that knows the HEAD
        mediaFile.getStackHeadId().ifPresent(stackHeadId -> {
            List<Video> videoStack = videoDao.getVideosInStack(stackHeadId);
            log.debug(String.format("The remaining stack currently has %s items", videoStack.size()));
            this.videoDao.updateVideoStack(videoStack);
            updateSearchDataForStack(videoStack);
        });
    }

    /**
     * For a given instance of {@link Video} being the initial part of a stack, fill in the parts of the stack
     */
    public Video updateVideoWithStackParts(Video video) {
        // Only the initial part receives its stack. It must carry a stack head id, or an
        // IllegalStateException is thrown.
        if (isStackingEnabled() && video != null && video.isInitialStackPart()) {
            // just for the initial part of the stack fill the stack for concatenation
            List<Video> videoStack =
                    videoDao.getVideosInStack(video.getStackHeadId().orElseThrow(IllegalStateException::new));
            video.storeStack(videoStack);
        }
        return video;
    }

    /**
     * Some containers cannot be concatenated on the fly
     */
    public boolean isStackConcatenable(Video stackHead) {
        // True only for MPEG2PS and MPEG1 containers.
        return (stackHead.getContainer() == VideoContainer.MPEG2PS || stackHead.getContainer() == VideoContainer.MPEG1);
    }

    protected Optional<StackingFileSystemStrategy> getRelevantStackingStrategy(Video mediaFile) {
        return strategies.stream().filter(s -> s.isStackCandidate(mediaFile)).findFirst();
    }

    private void updateSearchDataForStack(List<Video> videoStack) {
        // The first item is the head and the rest are tails: [a, b, c] gives a=false, b=true,
        // c=true. An empty stack updates nothing.
        for (int i = 0; i < videoStack.size(); i++) {
            Video v = videoStack.get(i);
            searchService.updateStockTailValue(v.getId(), i > 0);
        }
    }
}
