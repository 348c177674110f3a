/*
 * Manages library users on top of the user DAO: lookups, a bulk save of a whole user list, and a
 * check of whether a renderer's user may see a media item. Lookups by id or name run only when
 * LicensingManager reports the PRO edition; otherwise they return empty, which callers treat as
 * the default user. saveUsers reconciles the stored users with a submitted list by deleting
 * missing ones, creating entries without an id and updating the rest. Stored passwords are
 * replaced by a signature of name and password, and deleting or renaming a user also drops its
 * login tokens through LoginServerResource.
 */
package org.zensaria.library.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.zensaria.db.dao.DAOFactory;
import org.zensaria.db.dao.DuplicateRecordException;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.User;
import org.zensaria.licensing.LicensingManager;
import org.zensaria.renderer.entities.Renderer;
import org.zensaria.renderer.service.RendererService;
import org.zensaria.upnp.service.contentdirectory.rest.resources.server.LoginServerResource;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.SecurityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserService {

    private static final Logger log = LoggerFactory.getLogger(UserService.class);

    /**
     * In the Free edition the DAO is not touched and the result is always empty; in Pro an unknown
     * id also gives empty, so callers cannot tell the two cases apart.
     */
    public static Optional<User> getUserById(Long id) {
        if (!LicensingManager.getInstance().isProVersion()) {
            log.debug("Returning Default user, as this is the Free edition");
            return Optional.empty();
        } else {
            User user = DAOFactory.getUserDAO().read(id);
            if (user == null) {
                log.debug(String.format("Could not find a user with id '%s'. Using Default.", id));
            }
            return Optional.ofNullable(user);
        }
    }

    public static Optional<User> getUserByName(String userName) {
        if (!LicensingManager.getInstance().isProVersion()) {
            log.debug("Returning Default user, as this is the Free edition");
            return Optional.empty();
        } else {
            Optional<User> user = DAOFactory.getUserDAO().getUserByName(userName);
            if (!user.isPresent()) {
                log.debug(String.format("Could not find a user with name '%s'. Using Default.", userName));
            }
            return user;
        }
    }

    public static List<User> getAllUsers() {
        return DAOFactory.getUserDAO().findAll();
    }

    /**
     * Removal runs before creation and updates. Membership is decided by User.equals through
     * List.contains, so an existing user survives only if an equal entry is in the list. Returns
     * true when at least one update changed a user's maximum MPAA rating. A
     * DuplicateRecordException stops the loop part-way, after the removals and any earlier creates
     * or updates have already been written.
     */
    public static boolean saveUsers(List<User> users) throws DuplicateRecordException {
        List<User> existingUsers = getAllUsers();

        // first remove users not present in the new list
        List<User> usersToRemove = new ArrayList<>();
        for (User existingUser : existingUsers) {
            if (!users.contains(existingUser)) {
                log.debug(String.format("Will remove User: %s", existingUser.getName()));
                usersToRemove.add(existingUser);
            }
        }
        removeUsers(usersToRemove);

        boolean affectsDisplayedMedia = false;
        // create new users and update existing ones
        for (User user : users) {
            if (user.getId() == null) {
                createUser(user);
            } else {
                // updateUser sits before the ||, so every user is still updated after an earlier
                // one has set the flag.
                affectsDisplayedMedia = updateUser(user) || affectsDisplayedMedia;
            }
        }

        return affectsDisplayedMedia;
    }

    public static List<User> getUsersForRepository(Long repositoryId) {
        return DAOFactory.getUserDAO().getUsersForRepository(repositoryId);
    }

    public static List<User> getUsersForOnlineRepository(Long repositoryId) {
        return DAOFactory.getUserDAO().getUsersForOnlineRepository(repositoryId);
    }

    /**
     * Returns false for an unknown renderer and true for a renderer with no assigned user.
     * Otherwise the renderer's user must be among the users of the item's repository, taken from
     * the local or online list according to isLocalMedia.
     */
    public static boolean rendererHasAccessToMediaItem(String rendererUuid, MediaItem mediaItem) {
        Renderer renderer = RendererService.fetchRenderer(rendererUuid);
        if (renderer != null) {
            Optional<User> rendererUser = renderer.getUser();
            return rendererUser.map(u -> {
                List<User> itemUsers;
                if (mediaItem.isLocalMedia()) {
                    itemUsers = UserService.getUsersForRepository(mediaItem.getRepositoryId());
                } else {
                    itemUsers = UserService.getUsersForOnlineRepository(mediaItem.getRepositoryId());
                }
                return itemUsers.contains(u);
            }).orElse(true);
        }
        // the renderer is no longer known
        return false;
    }

    /**
     * Each user is deleted by id and then has its auth tokens removed by name.
     */
    private static void removeUsers(List<User> users) {
        log.debug(String.format("Found %s users to be removed", users.size()));
        for (User user : users) {
            DAOFactory.getUserDAO().delete(user.getId());

            log.debug(String.format("Removing auth tokens for user %s", user.getName()));
            LoginServerResource.removeTokensForUser(user.getName());
        }
    }

    /**
     * An empty password makes this a logged no-op rather than an error. The passed User is changed
     * in place: its plain password is replaced by the signature before the DAO create.
     */
    private static void createUser(User user) throws DuplicateRecordException {
        if (ObjectValidator.isEmpty(user.getPassword())) {
            log.warn(String.format("Cannot create a user with name %s because the password is not provided", user.getName()));
            return;
        }

        String storedPassword = computePasswordSignature(user.getName(), user.getPassword());
        user.setPassword(storedPassword);
        DAOFactory.getUserDAO().create(user);
    }

    /**
     * Returns false without writing when the id is unknown, which covers every call in the Free
     * edition because getUserById returns empty there. The signature is computed from the user
     * name, so after a rename the stored one cannot be reused and a new password is required. An
     * empty password keeps the stored signature. Returns true only when the maximum MPAA rating
     * differs from the stored one.
     */
    private static boolean updateUser(User user) throws DuplicateRecordException {
        Optional<User> existingUser = getUserById(user.getId());
        if (!existingUser.isPresent()) {
            log.warn(String.format("Cannot update user with id '%s' because it doesn't exist.", user.getId()));
            return false;
        }
        // if name is changed, need to force password set as well
        if (!existingUser.get().getName().equals(user.getName())) {
            if (ObjectValidator.isEmpty(user.getPassword())) {
                log.warn(String.format("Cannot update user with id '%s' because user name is changed but password not provided", user.getId()));
                return false;
            }
            // also remove all authentication tokens
            log.debug(String.format("Removing auth tokens for user %s", existingUser.get().getName()));
            LoginServerResource.removeTokensForUser(existingUser.get().getName());
        }
        if (ObjectValidator.isNotEmpty(user.getPassword())) {
            String storedPassword = computePasswordSignature(user.getName(), user.getPassword());
            user.setPassword(storedPassword);
        } else { // user not changing password
            user.setPassword(existingUser.get().getPassword());
        }
        DAOFactory.getUserDAO().update(user);

        // when user's rating changes, a visible/hidden status of an item can change which means that media library has to be refreshed. we determine
        // that here so the client is notified
        if (!user.getMaxAllowedMPAARating().equals(existingUser.get().getMaxAllowedMPAARating())) {
            return true;
        }
        return false;
    }

    /**
     * Signs the text "name:password" and passes the password as the key, together with the
     * HmacSHA1 algorithm name, to SecurityUtils; for user ann with password pw the text is
     * "ann:pw". A null username becomes "null" through String.valueOf, and any exception is
     * rethrown wrapped in a RuntimeException.
     */
    protected static String computePasswordSignature(String username, String password) {
        try {
            String toHash = new StringBuilder(String.valueOf(username)).append(":").append(password).toString();
            return SecurityUtils.generateMacAsBase64(password, toHash, "HmacSHA1");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
