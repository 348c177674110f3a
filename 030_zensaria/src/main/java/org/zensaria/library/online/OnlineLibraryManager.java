/*
 * Manages online content for the library through one lazily created instance that holds three
 * caches (parsed online resources and single-URL items, thumbnails, technical metadata) and a map
 * of per-URL expiry dates. findResource reads the resource cache, asks isResourceRefreshNeeded
 * whether to reparse with the feed or web-resource parser, stores the result and records a new
 * expiry date. A background feed updater thread is started only after the latch given to the
 * plugin compiler reaches zero. Each cache is guarded by locking the cache object itself, and
 * expiry bookkeeping by locking the expiry map.
 */
package org.zensaria.library.online;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.zensaria.config.Configuration;
import org.zensaria.library.AbstractLibraryManager;
import org.zensaria.library.entities.CoverImage;
import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.local.service.CoverImageService;
import org.zensaria.library.local.service.SearchService;
import org.zensaria.library.metadata.LibraryIndexingListener;
import org.zensaria.library.online.feed.FeedParser;
import org.zensaria.library.online.metadata.FeedUpdaterWorker;
import org.zensaria.library.online.metadata.MissingPluginException;
import org.zensaria.library.online.metadata.OnlineCDSLibraryIndexingListener;
import org.zensaria.library.online.metadata.OnlineCachable;
import org.zensaria.library.online.metadata.OnlineContainerItem;
import org.zensaria.library.online.metadata.OnlineResourceContainer;
import org.zensaria.library.online.metadata.OnlineResourceParseException;
import org.zensaria.library.online.metadata.SingleURLItem;
import org.zensaria.library.online.metadata.TechnicalMetadata;
import org.zensaria.library.online.metadata.WebResourceFeed;
import org.zensaria.library.online.metadata.WebResourceFeedItem;
import org.zensaria.util.DateUtils;
import org.zensaria.util.HttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnlineLibraryManager extends AbstractLibraryManager {
    private static final Logger log = LoggerFactory.getLogger(OnlineLibraryManager.class);

    private static OnlineLibraryManager instance;

    /**
     * Holds both OnlineResourceContainer values and SingleURLItem values keyed by repository URL
     * string, so callers cast whatever retrieve returns.
     */
    private final OnlineCacheDecorator<OnlineCachable> onlineCache;

    private final OnlineCacheDecorator<CoverImage> thumbnailCache;

    private final OnlineCacheDecorator<TechnicalMetadata> technicalMetadataCache;

    private final FeedParser feedParser;

    private final SingleURLParser singleURLParser;
    
    private final WebResourceParser webResourceParser;

    private Thread feedUpdaterThread;

    private FeedUpdaterWorker feedUpdaterWorker;

    /**
     * Maps a resource URL to the moment after which its cached copy counts as expired. Its key set
     * is also the list of URLs that removeFeedFromCache and expireAllFeeds walk. Compound reads
     * and writes still lock the map explicitly.
     */
    private Map<String, Date> feedExpiryMonitor = Collections.synchronizedMap(new HashMap());

    /**
     * Single-count latch handed to the plugin compiler; startFeedUpdaterThread waits on it before
     * starting any parsing.
     */
    private final CountDownLatch pluginsCompiled = new CountDownLatch(1);
    
    /**
     * Added as a listener to each new worker, and also used as the lock that keeps starting and
     * stopping the updater from interleaving.
     */
    private final LibraryIndexingListener cdsListener;
    
    
    public static synchronized OnlineLibraryManager getInstance() {
        if (instance == null) {
            instance = new OnlineLibraryManager();
        }
        return instance;
    }
    
    private OnlineLibraryManager() {
        this.onlineCache = new OnlineContentCacheDecorator("online_feeds");
        this.thumbnailCache = new ThumbnailCacheDecorator("thumbnails");
        this.technicalMetadataCache = new TechnicalMetadataCacheDecorator("online_technical_metadata");
        this.feedParser = new FeedParser();
        this.webResourceParser = new WebResourceParser();
        this.singleURLParser = new SingleURLParser();
        this.cdsListener = new OnlineCDSLibraryIndexingListener();
    }

    public void startFeedUpdaterThread() {
        // The lock is held during the latch wait, so a stopFeedUpdaterThread call made meanwhile
        // blocks until the wait ends and startup finishes.
        synchronized (cdsListener) {
            try {
                // An interrupt ends the wait early and startup continues anyway.
                pluginsCompiled.await();
            } catch (InterruptedException e) {
            }
            feedParser.startParsing();
            webResourceParser.startParsing();
            // A new worker is built only if none exists or the previous one reports it is no
            // longer running; otherwise only startParsing is called again on both parsers.
            if ((this.feedUpdaterWorker == null) 
                    || ((this.feedUpdaterWorker != null) 
                    && (!this.feedUpdaterWorker.isWorkerRunning()))) {
                this.feedUpdaterWorker = new FeedUpdaterWorker(this);
                this.feedUpdaterWorker.addListener(cdsListener);
                this.feedUpdaterThread = new Thread(this.feedUpdaterWorker);
                this.feedUpdaterThread.setName("FeedUpdaterThread");
                // The thread is a daemon so it does not keep the JVM alive.
                this.feedUpdaterThread.setDaemon(true);
                this.feedUpdaterThread.setPriority(Thread.MIN_PRIORITY);
                this.feedUpdaterThread.start();
            }
        }
    }

    public void startPluginCompilerThread() {
        AbstractOnlineItemParser.startPluginCompilerThread(pluginsCompiled);
    }

    public void stopFeedUpdaterThread() {
        synchronized (cdsListener) {
            feedParser.stopParsing();
            webResourceParser.stopParsing();
            // Clearing both fields afterwards lets a later start build a fresh worker and makes
            // invokeFeedUpdaterThread do nothing until then.
            stopThread(feedUpdaterWorker, feedUpdaterThread);
            feedUpdaterThread = null;
            feedUpdaterWorker = null;
        }
    }

    public void stopPluginCompilerThread() {
        AbstractOnlineItemParser.stopPluginCompilerThread();
        PluginExecutionProcessor.shutdown();
    }

    public void invokeFeedUpdaterThread() {
        // Without a started worker this call does nothing.
        if (feedUpdaterWorker != null) {
            feedUpdaterWorker.invoke(feedUpdaterThread);
        }
    }

    /**
     * With onlyCached set, returns whatever the cache holds, possibly null, without checking
     * expiry or parsing. Otherwise a refresh reparses, replaces the cache entry, marks the
     * repository unsearchable and records a new expiry date. Parser exceptions propagate to the
     * caller; an unparseable URL is logged and gives null.
     */
    public OnlineResourceContainer<?, ?> findResource(OnlineRepository onlineRepository, boolean onlyCached) throws OnlineResourceParseException, MissingPluginException {
        try {
            URI resourceUrl = new URI(onlineRepository.getRepositoryUrl());
            OnlineResourceContainer<?, ?> resource = null;
            // The lock covers only the lookup; parsing runs outside it, so concurrent callers may
            // each parse and store the same URL.
            synchronized (this.onlineCache) {
                resource = (OnlineResourceContainer) this.onlineCache.retrieve(resourceUrl.toString());
            }
            if ((!onlyCached) && (isResourceRefreshNeeded(resourceUrl, resource))) {
                log.debug(String.format("Resource %s not in cache, (re)loading it", new Object[]{resourceUrl.toString()}));

                // Only the feed branch converts to a URL, so MalformedURLException can arise only
                // for FEED repositories.
                if (onlineRepository.getRepoType() == OnlineRepository.OnlineRepositoryType.FEED)
                    resource = feedParser.parse(resourceUrl.toURL(), onlineRepository);
                else
                    resource = webResourceParser.parse(resourceUrl, onlineRepository);

                synchronized (this.onlineCache) {
                    this.onlineCache.store(resourceUrl.toString(), resource);
                }
                SearchService.getInstance().makeOnlineUnsearchable(onlineRepository.getId());
                storeResourceExpiryDate(resourceUrl.toString(), resource);
            }
            return resource;
        } catch (URISyntaxException e) {
            log.warn(String.format("Could not parse URL %s", new Object[]{onlineRepository.getRepositoryUrl()}), e);
            return null;
        } catch (MalformedURLException e) {
            log.warn(String.format("Could not parse URI %s", new Object[]{onlineRepository.getRepositoryUrl()}), e);
        }
        return null;
    }

    public OnlineResourceContainer<?, ?> findResourceInCacheOrParse(OnlineRepository onlineRepository) throws OnlineResourceParseException, MissingPluginException {
        return findResource(onlineRepository, false);
    }

    /**
     * Keyed by the raw repository URL string with no expiry check, so a cached item is returned
     * until something evicts it. Whatever parseItem returns is stored. A null repository gives
     * null.
     */
    public SingleURLItem findSingleURLItemInCacheOrParse(OnlineRepository onlineRepository) {
        SingleURLItem item = null;
        if (onlineRepository != null) {
            synchronized (this.onlineCache) {
                item = (SingleURLItem) this.onlineCache.retrieve(onlineRepository.getRepositoryUrl());
            }
            if (item == null) {
                item = this.singleURLParser.parseItem(onlineRepository);
                synchronized (this.onlineCache) {
                    this.onlineCache.store(onlineRepository.getRepositoryUrl(), item);
                }
            }
        }
        return item;
    }

    /**
     * With resetExpiryDate false the expiry entry survives the eviction, which
     * isResourceRefreshNeeded uses to hold off reparsing; with true the URL is forgotten entirely.
     */
    public void removeOnlineContentFromCache(String resourceUrl, Long onlineRepositoryId, boolean resetExpiryDate) {
        synchronized (this.feedExpiryMonitor) {
            this.onlineCache.evict(resourceUrl);
            webResourceParser.cleanItemCache(resourceUrl);
            if (resetExpiryDate) {
                this.feedExpiryMonitor.remove(resourceUrl);
            }
            SearchService.getInstance().makeOnlineUnsearchable(onlineRepositoryId);
        }
    }

    @SuppressWarnings("unchecked")
	public void removeFeedFromCache(AbstractUrlExtractor plugin) {
        synchronized (this.feedExpiryMonitor) {
            // Iterates over a copy because removeOnlineContentFromCache removes keys from the map
            // during the loop.
            Set<String> urls = new HashSet(this.feedExpiryMonitor.keySet());
            OnlineResourceContainer<?, ?> resource;
            for (String feedUrl : urls) {
                resource = (OnlineResourceContainer) this.onlineCache.retrieve(feedUrl);
                // Resources with no recorded extractor, or one not equal to the given plugin, stay
                // cached.
                if ((resource != null) && (resource.getUsedExtractor() != null) && (resource.getUsedExtractor().equals(plugin))) {
                    log.debug(String.format("Removing feed %s generated via %s from cache", new Object[]{feedUrl, plugin.getExtractorName()}));
                    removeOnlineContentFromCache(feedUrl, resource.getOnlineRepositoryId(), true);
                }
            }
        }
    }

    public void storeTechnicalMetadata(String cacheKey, TechnicalMetadata md) {
        synchronized (this.technicalMetadataCache) {
            this.technicalMetadataCache.store(cacheKey, md);
        }
    }

    public TechnicalMetadata findTechnicalMetadata(String cacheKey) {
        synchronized (this.technicalMetadataCache) {
            // A null key returns null without touching the cache.
            if (cacheKey != null) {
                return this.technicalMetadataCache.retrieve(cacheKey);
            }
            return null;
        }
    }

    /**
     * Downloads and prepares a thumbnail on a cache miss, all under the cache lock, so one slow
     * download holds up every other thumbnail lookup. A null descriptor or image URL gives null. A
     * failed download or a null result from prepareCoverImage throws and caches nothing, so the
     * next call tries again.
     */
    public CoverImage findThumbnail(ImageDescriptor thumbnail, String userAgent) throws CannotRetrieveThumbnailException {
        synchronized (this.thumbnailCache) {
            if ((thumbnail != null) && (thumbnail.getImageUrl() != null)) {
                CoverImage coverImage = this.thumbnailCache.retrieve(thumbnail.getImageUrl().toString());
                if (coverImage == null) {
                    try {
                        log.debug(String.format("Thumbnail '%s' not in cache yet, loading it", new Object[]{thumbnail.getImageUrl().toString()}));
                        byte[] imageBytes = HttpClient.retrieveBinaryFileFromURL(thumbnail.getImageUrl().toString(), userAgent);
                        ImageDescriptor clonedImage = new ImageDescriptor(imageBytes, null);
                        coverImage = CoverImageService.prepareCoverImage(clonedImage, null);
                        if (coverImage == null) {
                            throw new CannotRetrieveThumbnailException(String.format("An error accured when resizing thumbnail %s", new Object[]{thumbnail.getImageUrl().toString()}));
                        }
                        this.thumbnailCache.store(thumbnail.getImageUrl().toString(), coverImage);
                    } catch (IOException e) {
                        throw new CannotRetrieveThumbnailException(String.format("Failed to download thumbnail %s.", new Object[]{thumbnail.getImageUrl().toString()}), e);
                    }
                }
                return coverImage;
            }
            return null;
        }
    }

    /**
     * Stores a fresh expiry date while evicting the resource. Example: after a failure the entry
     * holds now plus the interval and the cache is empty, so isResourceRefreshNeeded finds an
     * unexpired date with a null resource, returns false, and findResource returns null without
     * reparsing until that date passes.
     */
    public void storeExpiryDateForFailedResource(String feedUrl, Long onlineRepositoryId) {
        log.debug(String.format("Resetting expiry date for feed %s", new Object[]{feedUrl}));
        storeResourceExpiryDate(feedUrl, null);

        log.debug(String.format("Removing feed %s from online cache", new Object[]{feedUrl}));
        removeOnlineContentFromCache(feedUrl, onlineRepositoryId, false);
    }

    /**
     * Without an expiry entry, a refresh is needed only when nothing is cached. With one, the
     * resource is stale once now is past that date, or once now is after
     * DateUtils.minusMinutes(expiresOn, 5) for any item that has an expiresOn.
     */
    private boolean isResourceRefreshNeeded(URI resourceUrl, OnlineResourceContainer<?, ?> resource) {
        synchronized (this.feedExpiryMonitor) {
            Date expiryDate = this.feedExpiryMonitor.get(resourceUrl.toString());
            if (expiryDate != null) {
                Date currentDate = new Date();
                boolean resourceExpired = currentDate.after(expiryDate);
                if ((!resourceExpired) && (resource != null)) {
                	// Runs only while the resource date is still valid. It does not stop at the
                	// first stale item, so the item cache of every stale WebResourceFeedItem gets
                	// cleaned.
                	for (Iterator<?> iterator = resource.getItems().iterator(); iterator.hasNext();) {
                		OnlineContainerItem<?> item = (OnlineContainerItem<?>) iterator.next();
                		if ((item.getExpiresOn() != null) && (currentDate.after(DateUtils.minusMinutes(item.getExpiresOn(), 5)))) {
                			resourceExpired = true;
                            if (resource instanceof WebResourceFeed) {
                            	webResourceParser.cleanItemCache(resourceUrl, (WebResourceFeedItem)item);
                            }
                        }
                    }
                }
                if (resourceExpired) {
                    log.debug(String.format("Online resource %s expired, will reload it", new Object[]{resourceUrl.toString()}));
                }
                return resourceExpired;
            }
            return resource == null;
        }
    }

    /**
     * Returns the smallest non-null expiresOn, or null if no item has one. It only feeds the log
     * message below; the stored date is always the configured interval, and item expiry is
     * enforced by the per-item check in isResourceRefreshNeeded.
     */
    private Date getEarliestItemExpiryDate(OnlineResourceContainer<?, ?> resource) {
        Date earliestDate = null;
        for (Iterator<?> iterator = resource.getItems().iterator(); iterator.hasNext();) {
        	OnlineContainerItem<?> item = (OnlineContainerItem<?>) iterator.next();
            if (item.getExpiresOn() != null) {
                earliestDate = earliestDate == null ? item.getExpiresOn() : earliestDate.after(item.getExpiresOn()) ? item.getExpiresOn() : earliestDate;
            }
        }
        return earliestDate;
    }

    /**
     * Setting each date to now makes the next findResource call for any listed URL see an expired
     * entry. Only values change, so iterating the key set meanwhile is allowed. URLs not in the
     * map are unaffected.
     */
    public void expireAllFeeds() {
        synchronized (this.feedExpiryMonitor) {
            for (String url : this.feedExpiryMonitor.keySet()) {
                this.feedExpiryMonitor.put(url, new Date());
            }
        }
    }

    /**
     * The online resource cache is not shut down here.
     */
    public void shutdownCaches() {
        this.technicalMetadataCache.shutdown();
        this.thumbnailCache.shutdown();
    }

    /**
     * Only the technical metadata cache is cleared.
     */
    public void removePersistentCaches() {
        this.technicalMetadataCache.evictAll();
    }

    /**
     * Example: with an interval of 24 at 10:00, the result is 10:00 the next day.
     */
    private Date getUserDefinedExpiryDate() {
        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date());
        // The configured interval is counted in hours from now.
        cal.add(Calendar.HOUR, Configuration.getOnlineFeedExpiryInterval());
        return cal.getTime();
    }

    /**
     * Always stores now plus the configured interval; a null resource, as from
     * storeExpiryDateForFailedResource, only skips the log line.
     */
    private void storeResourceExpiryDate(String feedUrl, OnlineResourceContainer<?, ?> resource) {
        synchronized (this.feedExpiryMonitor) {
            Date newExpiryDate = getUserDefinedExpiryDate();
            this.feedExpiryMonitor.put(feedUrl, newExpiryDate);
            if (resource != null) {
                Date itemExpiryDate = getEarliestItemExpiryDate(resource);
                log.debug(String.format("Resource %s will expire in the cache on %s", new Object[]{feedUrl, itemExpiryDate != null && itemExpiryDate.before(newExpiryDate) ? itemExpiryDate : newExpiryDate}));
            }
        }
    }

}
