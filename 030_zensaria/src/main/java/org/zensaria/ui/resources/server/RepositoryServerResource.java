/*
 * Backs the repository settings screen: load builds a RepositoryRepresentation from stored local
 * and online repositories plus configuration flags, and save validates and writes them back. On
 * save, shared folder paths are first checked for overlap. Then online repositories are validated
 * and stored and the feed updater is invoked, and configuration flags are applied. Finally local
 * repositories are saved while library scanning is stopped, and scanning is restarted
 * asynchronously. User IDs pass through the licensing check in both directions, so non-pro
 * installs neither show nor store per-user assignments. Bad URLs raise ValidationException 503 and
 * overlapping folders raise 506.
 */
package org.zensaria.ui.resources.server;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.zensaria.config.Configuration;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.indexing.LocalLibraryManager;
import org.zensaria.library.local.service.RepositoryService;
import org.zensaria.library.online.OnlineLibraryManager;
import org.zensaria.library.online.service.OnlineRepositoryService;
import org.zensaria.library.service.UserService;
import org.zensaria.licensing.LicensingManager;
import org.zensaria.restlet.AbstractServerResource;
import org.zensaria.restlet.ResultRepresentation;
import org.zensaria.restlet.ValidationException;
import org.zensaria.ui.representation.OnlineRepository;
import org.zensaria.ui.representation.RepositoryRepresentation;
import org.zensaria.ui.representation.SharedFolder;
import org.zensaria.ui.resources.RepositoryResource;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.HttpUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.Platform;
import org.zensaria.util.StringUtils;
import org.zensaria.util.ThreadUtils;

public class RepositoryServerResource extends AbstractServerResource implements RepositoryResource {

	/**
	 * The two init methods fill the folder and online lists from their services, and every other
	 * field is read straight from Configuration.
	 */
	public RepositoryRepresentation load() {
		RepositoryRepresentation rep = new RepositoryRepresentation();
		initSharedFolders(rep);
		initOnlineRepositories(rep);
		rep.setSearchHiddenFiles(Configuration.isSearchHiddenFiles());
		rep.setAutomaticLibraryUpdate(Configuration.isAutomaticLibraryRefresh());
		rep.setSearchForUpdates(Configuration.isSearchUpdatedFiles());
		rep.setMaxNumberOfItemsForOnlineFeeds(Configuration.getMaxNumberOfItemsForOnlineFeeds());
		rep.setOnlineFeedExpiryInterval(Configuration.getOnlineFeedExpiryInterval());
		rep.setOnlineContentPreferredQuality(Configuration.getOnlineFeedPreferredQuality());
		return rep;
	}

	public ResultRepresentation save(RepositoryRepresentation rep) {
		// Paths are compared case-sensitively except on Windows. This check throws before anything
		// is written, so a 506 leaves online repositories and settings untouched.
		validateLocalRepositories(rep.getSharedFolders(), !Platform.isWindows());
		saveOnlineRepositories(rep);
		// Runs after the online repositories are stored, and before the configuration flags below
		// are applied.
		OnlineLibraryManager.getInstance().invokeFeedUpdaterThread();

		// Each setting is written only when the client sent it; a null field keeps the current
		// configuration value.
		if (rep.isSearchHiddenFiles() != null) {
			Configuration.setSearchHiddenFiles(rep.isSearchHiddenFiles());
		}
		if (rep.isSearchForUpdates() != null) {
			Configuration.setSearchUpdatedFiles(rep.isSearchForUpdates());
		}
		if (rep.isAutomaticLibraryUpdate() != null) {
			Configuration.setAutomaticLibraryRefresh(rep.isAutomaticLibraryUpdate());
		}
		if (rep.getMaxNumberOfItemsForOnlineFeeds() != null) {
			Configuration.setMaxNumberOfItemsForOnlineFeeds(rep.getMaxNumberOfItemsForOnlineFeeds());
		}
		if (rep.getOnlineFeedExpiryInterval() != null) {
			Configuration.setOnlineFeedExpiryInterval(rep.getOnlineFeedExpiryInterval());
		}
		// Feeds are expired only when the preferred quality differs from the stored one, so
		// resubmitting the same quality keeps existing feed content.
		if (rep.getOnlineContentPreferredQuality() != null
				&& rep.getOnlineContentPreferredQuality() != Configuration.getOnlineFeedPreferredQuality()) {
			Configuration.setOnlineFeedPreferredQuality(rep.getOnlineContentPreferredQuality());
			OnlineLibraryManager.getInstance().expireAllFeeds();
		}

		/**
		 * stop library scan, store config and restart library scan
		 */
		LocalLibraryManager.getInstance().stopLibraryScanning(false);
		// The restart is in finally so scanning resumes even if saving local repositories throws.
		// It runs on another thread, so the response does not wait for the scan to start.
		try {
			saveLocalRepositories(rep);
		} finally {
			Runnable libraryRestarter = () -> LocalLibraryManager.getInstance().startLibraryScanning();
			ThreadUtils.runAsynchronously(libraryRestarter);
		}
		return responseOk();
	}

	/**
	 * Builds one SharedFolder per stored Repository, looking up that repository's users with a
	 * separate query. An absent alias becomes null, and user IDs are emptied unless the pro check
	 * passes.
	 */
	private void initSharedFolders(RepositoryRepresentation rep) {
		List<SharedFolder> repositories = new ArrayList<>();
		List<Repository> allRepositories = RepositoryService.getAllRepositories();
		for (Repository repository : allRepositories) {
			List<User> users = UserService.getUsersForRepository(repository.getId());
			SharedFolder repoVO = new SharedFolder(repository.getFolder().getPath(),
					repository.getSupportedFileTypes(), repository.isSupportsDescriptiveMetadata(),
					new LinkedHashSet<Long>(processUsersForLoad(CollectionUtils.extractEntityIDs(users))),
					repository.isAvailable(), repository.isUsePoller(), repository.getAliasName().orElse(null),
					new LinkedHashSet<String>(repository.getIgnoredFolderNames()),
					new LinkedHashSet<String>(repository.getIgnoredFileExtensions()));
			repoVO.setId(repository.getId());
			repositories.add(repoVO);
		}
		rep.setSharedFolders(repositories);
	}

	private void initOnlineRepositories(RepositoryRepresentation rep) {
		List<OnlineRepository> repositories = new ArrayList<>();
		List<org.zensaria.library.entities.OnlineRepository> allRepositories = OnlineRepositoryService
				.getAllRepositories();
		for (org.zensaria.library.entities.OnlineRepository repository : allRepositories) {
			List<User> users = UserService.getUsersForOnlineRepository(repository.getId());
			OnlineRepository repoVO = new OnlineRepository(repository.getRepoType(), repository.getRepositoryUrl(),
					repository.getFileType(),
					repository.getUserEnteredThumbnailUrl() != null ? repository.getUserEnteredThumbnailUrl()
							.toString() : null,
					ObjectValidator.isEmpty(repository.getRepositoryName()) ? null : repository.getRepositoryName(),
					repository.isEnabled(),
					new LinkedHashSet<Long>(processUsersForLoad(CollectionUtils.extractEntityIDs(users))));
			repoVO.setId(repository.getId());
			repositories.add(repoVO);
		}
		rep.setOnlineRepositories(repositories);
	}

	/**
	 * A null folder list skips saving entirely and leaves stored repositories unchanged. The
	 * fourth constructor argument is the folder's 1-based position in the submitted list, so the
	 * first entry gets 1 and the third gets 3. A blank alias is stored as Optional.empty, and any
	 * other alias is trimmed.
	 */
	private void saveLocalRepositories(RepositoryRepresentation rep) {
		if (rep.getSharedFolders() != null) {
			List<Repository> reposToSave = new ArrayList<>();
			for (int i = 0; i < rep.getSharedFolders().size(); i++) {
				SharedFolder repository = rep.getSharedFolders().get(i);
				Repository repoToSave = new Repository(new File(repository.getFolderPath()),
						repository.getSupportedFileTypes(), repository.isDescriptiveMetadataSupported(),
						i + 1, repository.isUsePoller());
				repoToSave.setId(repository.getId());
				repoToSave.setUserIds(processUsersForSave(repository.getUserIds()));
				repoToSave.setAliasName(ObjectValidator.isEmpty(repository.getAliasName()) ? Optional.empty()
						: Optional.of(repository.getAliasName().trim()));
				repoToSave.setIgnoredFolderNames(new ArrayList<String>(repository.getIgnoredFolderNames()));
				repoToSave.setIgnoredFileExtensions(new ArrayList<String>(repository.getIgnoredFileExtensions()));
				reposToSave.add(repoToSave);
				log.debug(String.format("Updating repository with values: %s", repoToSave.toString()));
			}

			// Only when the save reports changed media items is the update ID on getCDS()
			// incremented.
			boolean mediaItemsModified = RepositoryService.saveRepositories(reposToSave);
			if (mediaItemsModified) {
				log.debug("Library updated, notifying CDS");
				getCDS().incrementUpdateID();
			}
		}
	}

	/**
	 * Returns an empty list when the pro check fails or the input is null. Otherwise the IDs are
	 * deduplicated through a HashSet, so order is not kept; for example, {5, 3} may come back as
	 * [3, 5].
	 */
	public static List<Long> processUsersForSave(Set<Long> submittedUserIds) {
		Set<Long> fixedUserIds = new HashSet<>();

		// Make sure the user field isn't updated in the free version
		if (LicensingManager.getInstance().isProVersion() && submittedUserIds != null) {
			fixedUserIds.addAll(submittedUserIds);
		}
		return new ArrayList<>(fixedUserIds);
	}

	/**
	 * For pro installs the given list itself is returned, not a copy. Otherwise an empty list is
	 * returned, so no users appear in the view.
	 */
	private static List<Long> processUsersForLoad(List<Long> existingUserIds) {
		// Show the user for the premium version,
		if (LicensingManager.getInstance().isProVersion()) {
			return existingUserIds;
		}
		// not for the free one
		return new ArrayList<>();
	}

	/**
	 * Each content URL is trimmed and validated before its entity is built, so the first invalid
	 * URL aborts the whole save and nothing is stored. Positions are 1-based, as for local
	 * folders. A MalformedURLException from the thumbnail conversion leaves the thumbnail unset
	 * without an error. A ValidationException from validateFeedUrl still propagates.
	 */
	private void saveOnlineRepositories(RepositoryRepresentation rep) {
		if (rep.getOnlineRepositories() != null) {
			List<org.zensaria.library.entities.OnlineRepository> reposToSave = new ArrayList<>();
			for (int i = 0; i < rep.getOnlineRepositories().size(); i++) {
				OnlineRepository repository = rep.getOnlineRepositories().get(i);
				String contentUrl = validateUrl(StringUtils.trim(repository.getContentUrl()),
						repository.getRepositoryType());
				org.zensaria.library.entities.OnlineRepository repoToSave = new org.zensaria.library.entities.OnlineRepository(
						repository.getRepositoryType(), contentUrl, repository.getFileType(),
						ObjectValidator.isEmpty(repository.getRepositoryName()) ? null : repository
								.getRepositoryName().trim(),
						i + 1);
				if (ObjectValidator.isNotEmpty(repository.getThumbnailUrl())) {
					try {
						repoToSave.setUserEnteredThumbnailUrl(validateFeedUrl(
								StringUtils.trim(repository.getThumbnailUrl()), false).toURL());
					} catch (MalformedURLException malformedURLException) {
					}
				}
				repoToSave.setId(repository.getId());
				repoToSave.setEnabled(repository.isEnabled());
				repoToSave.setUserIds(processUsersForSave(repository.getUserIds()));
				reposToSave.add(repoToSave);
				log.debug(String.format("Updating repository with values: %s", repoToSave.toString()));
			}

			OnlineRepositoryService.saveRepositories(reposToSave);
		}
	}

	/**
	 * Types other than FEED and WEB_RESOURCE are checked only for URI syntax after normalizing,
	 * and the trimmed input is returned rather than the normalized string. FEED URLs must pass the
	 * HTTP check. WEB_RESOURCE URLs need only parse as a URI and come back as its toString().
	 */
	protected String validateUrl(String urlString, org.zensaria.library.entities.OnlineRepository.OnlineRepositoryType type) {
		if (type != org.zensaria.library.entities.OnlineRepository.OnlineRepositoryType.FEED
				&& type != org.zensaria.library.entities.OnlineRepository.OnlineRepositoryType.WEB_RESOURCE) {
			String urlToCheck = normalizeLiveStreamUrl(urlString);
			try {
				new URI(urlToCheck);
				return urlString;
			} catch (URISyntaxException use) {
				log.debug(String.format("Invalid URL: %s", urlString));
				throw new ValidationException(503, Collections.singletonList(urlString));
			}
		}

		return validateFeedUrl(urlString,
				type == org.zensaria.library.entities.OnlineRepository.OnlineRepositoryType.WEB_RESOURCE).toString();
	}

	private String normalizeLiveStreamUrl(String url) {
		if (url.startsWith("rtmp") && url.indexOf(" ") > -1) {
			url = url.substring(0, url.indexOf(" ")).trim();
			url = url.replace("#", "%23");
		} else {
			url = url.replaceAll(" ", "%20");
		}
		return url;
	}

	private URI validateFeedUrl(String urlString, boolean enableURI) {
		try {
			if (enableURI)
				return new URI(urlString);
			String fixedUrl = fixFeedUrl(urlString);
			if (!HttpUtils.isHttpUrl(fixedUrl)) {
				log.debug(String.format("Invalid URL of a feed: %s", urlString));
				throw new ValidationException(503, Collections.singletonList(urlString));
			}

			try {
				return new URL(fixedUrl).toURI();
			} catch (MalformedURLException mue) {
				log.debug(String.format("Invalid URL: %s", fixedUrl));
				throw new ValidationException(503, Collections.singletonList(fixedUrl));
			}
		} catch (URISyntaxException ue) {
			log.debug(String.format("Invalid URL: %s", urlString));
			throw new ValidationException(503, Collections.singletonList(urlString));
		}
	}

	protected String fixFeedUrl(String url) {
		if (url != null)
			return url.replaceFirst("feed://", "http://");
		return url;
	}

	/**
	 * Each path is tested against every path, including itself, so a match count above 1 means
	 * another entry equals it or lies beneath it. On Windows both sides are lowercased first, so
	 * "C:\Media" and "c:\media" clash.
	 */
	protected void validateLocalRepositories(List<SharedFolder> repositories, boolean caseSensitive) {
		if (repositories != null) {
			List<String> paths = repositories.stream()
					.map(r -> caseSensitive ? r.getFolderPath() : StringUtils.localeSafeToLowercase(r.getFolderPath()))
					.collect(Collectors.toList());
			boolean duplicateFound = repositories
					.stream()
					.map(r -> caseSensitive ? r.getFolderPath() : StringUtils.localeSafeToLowercase(r
							.getFolderPath()))
					.anyMatch(
							p -> {
								// Example: with "/media" and "/media/music", p = "/media" matches
								// itself and "/media/music", giving a count of 2, which is a
								// duplicate. p = "/media/music" matches only itself.
								if (paths.stream().filter(p2 -> isSubPath(p, p2)).count() > 1L)
									return true;
								return false;
							});

			if (duplicateFound) {
				log.warn("Found duplicates in shared folders, returning error");
				throw new ValidationException("Found duplicates in shared folders", 506);
			}
		}
	}

	/**
	 * Returns true when otherPath begins with every element of path, so identical paths also
	 * match. Splitting on either '/' or '\' treats both separators alike. split drops trailing
	 * empty elements, so "/media/" and "/media" compare equal. Matching is by whole elements, so
	 * "/med" is not a parent of "/media".
	 */
	private boolean isSubPath(String path, String otherPath) {
		String[] pathElements = path.split("[\\\\/]");
		String[] otherPathElements = otherPath.split("[\\\\/]");
		if (otherPathElements.length < pathElements.length)
			return false;
		for (int i = 0; i < pathElements.length; i++) {
			if (!pathElements[i].equals(otherPathElements[i]))
				return false;
		}
		return true;
	}
}
