/*
 * Exports every online repository as a backup entry holding its ZensariaLink, enabled flag, order
 * and user IDs, and imports such entries back. Import parses each link, adds repositories not yet
 * present and syncs the enabled flag of those that are. It then saves the whole list once, and
 * only if something changed. doConditionalHandle reshapes errors so that failures during a PUT
 * reach the client as validation errors.
 */
package org.zensaria.ui.resources.server;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.restlet.data.Method;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;
import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.entities.User;
import org.zensaria.library.online.service.OnlineRepositoryService;
import org.zensaria.library.service.UserService;
import org.zensaria.restlet.AbstractRestfulException;
import org.zensaria.restlet.AbstractServerResource;
import org.zensaria.restlet.ValidationException;
import org.zensaria.ui.representation.OnlineRepositoriesBackupRepresentation;
import org.zensaria.ui.representation.OnlineRepositoryBackup;
import org.zensaria.ui.resources.OnlineRepositoriesImportExportResource;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.ZensariaUri;

/**
 * REST resource that exports online repositories as ZensariaLinks and imports them back.
 */
public class OnlineRepositoriesImportExportServerResource extends AbstractServerResource implements OnlineRepositoriesImportExportResource {

	/**
	 * An AbstractRestfulException, whether thrown directly or wrapped as the cause of a
	 * ResourceException, is rethrown as itself so its own code reaches the client. Any other
	 * runtime failure becomes code 505 during a PUT and is rethrown on other methods. The
	 * AbstractRestfulException clause comes first so those errors are not turned into 505.
	 */
	@Override
	protected Representation doConditionalHandle() {
		try {
			return super.doConditionalHandle();
		} catch (AbstractRestfulException e) {
			throw e;
		} catch (ResourceException e) {
			if (e.getCause() instanceof AbstractRestfulException) {
				throw (AbstractRestfulException) e.getCause();
			} else {
				throw e;
			}
		} catch (RuntimeException e) {
			if (getMethod() == Method.PUT) {
				throw new ValidationException(e.getMessage(), 505);
			} else {
				throw e;
			}
		}
	}

	@Override
	public OnlineRepositoriesBackupRepresentation exportOnlineRepos() {
		log.info("Exporting online repositories");
		OnlineRepositoriesBackupRepresentation rep = new OnlineRepositoriesBackupRepresentation();
		List<OnlineRepository> allRepositories = OnlineRepositoryService.getAllRepositories();
		for (OnlineRepository repository : allRepositories) {
			List<User> users = UserService.getUsersForOnlineRepository(repository.getId());
			// User IDs go into a LinkedHashSet, which drops duplicates while keeping their order.
			OnlineRepositoryBackup backup = new OnlineRepositoryBackup(repository.toZensariaUri(), repository.isEnabled(), repository.getOrder().intValue(),
					new LinkedHashSet<>(CollectionUtils.extractEntityIDs(users)));
			rep.getItems().add(backup);
		}
		return rep;
	}

	@Override
	public void importOnlineRepos(OnlineRepositoriesBackupRepresentation backup) {
		log.info("Importing online repositories");
		List<OnlineRepository> currentRepositories = OnlineRepositoryService.getAllRepositories();
		List<OnlineRepositoryBackup> backedUpRepos = backup.getItems();
		// Sorts the received list in place by the entries' natural ordering before processing.
		Collections.sort(backedUpRepos);
		boolean importedSomething = false;
		for (int i = 0; i < backedUpRepos.size(); i++) {
			OnlineRepositoryBackup backedUpRepo = backedUpRepos.get(i);
			try {
				// A link that parses to null is skipped silently; one that throws
				// IllegalArgumentException aborts the import with code 503 and that link, before
				// anything is saved.
				ZensariaUri zensariaUri = ZensariaUri.get(backedUpRepo.getZensariaLink());
				if (zensariaUri != null) {
					OnlineRepository existingRepo = findRepositoryByUri(currentRepositories, zensariaUri);
					// Each new repository's order is the list size plus one, and the repository is
					// then appended, so with 3 existing repositories two imports get orders 4 and
					// 5.
					if (existingRepo == null) {
						// import
						OnlineRepository importedRepo = new OnlineRepository(zensariaUri.getRepoType(), zensariaUri.getRepositoryUrl(), zensariaUri.getFileType(),
								zensariaUri.getRepositoryName(), currentRepositories.size() + 1);
						importedRepo.setEnabled(backedUpRepo.isEnabled());
						importedRepo.setUserEnteredThumbnailUrl(validateUrl(zensariaUri.getThumbnailUrl()));
						importedRepo.setUserIds(RepositoryServerResource.processUsersForSave(backedUpRepo.getUserIds()));
						currentRepositories.add(importedRepo);
						importedSomething = true;
					} else {
						// enable or disable repo
						if (existingRepo.isEnabled() != backedUpRepo.isEnabled()) {
							// Existing repositories take only the backup's enabled flag; their
							// users and order are left as they are.
							existingRepo.setEnabled(backedUpRepo.isEnabled());
							importedSomething = true;
						}
					}
				}
			} catch (IllegalArgumentException e) {
				log.warn("Failed to parse ZensariaLink, interrupting import", e);
				throw new ValidationException(e.getMessage(), 503,
						Collections.singletonList(backedUpRepo.getZensariaLink()));
			}
		}

		// Nothing is written when every entry matched an existing repository with the same enabled
		// flag.
		if (importedSomething) {
			OnlineRepositoryService.saveRepositories(currentRepositories);
		}
		responseOk();
	}

	private OnlineRepository findRepositoryByUri(List<OnlineRepository> currentRepositories, ZensariaUri zensariaUri) {
		for (OnlineRepository ol : currentRepositories) {
			if (ol.getFileType().equals(zensariaUri.getFileType()) && ol.getRepositoryUrl().equalsIgnoreCase(zensariaUri.getRepositoryUrl())) {
				return ol;
			}
		}
		return null;
	}

}
