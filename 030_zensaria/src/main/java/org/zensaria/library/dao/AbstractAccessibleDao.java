/*
 * Builds SQL fragments that limit queries to the repositories a given user can access. An absent
 * user yields blank text, so the query runs unrestricted. A present user adds a user-link table to
 * the FROM list and adds conditions tying that table to the queried table's repository column and
 * to the user's id.
 */
package org.zensaria.library.dao;

import java.util.Optional;

import org.zensaria.library.entities.User;

public abstract class AbstractAccessibleDao extends AbstractDao {

     /**
      * The leading comma means this must follow another table in a FROM list. The matching
      * condition methods below refer to this table, so the two must be used together in one query.
      */
     protected String usersTable(Optional<User> user) {
         return user.isPresent() ?", repository_user " :" " ;
     }


    protected String onlineUsersTable(Optional<User> user) {
        return user.isPresent() ?" ,online_repository_user " :" " ;
    }

    protected String userConditionForMediaItem(Optional<User> user) {
        return generateUserCondition(user,"media_item.repository_id");
    }
    protected String userConditionForFolder(Optional<User> user) {

        return generateUserCondition(user,"folder.repository_id");
    }
    protected String userConditionForRepository(Optional<User> user) {
        return generateUserCondition(user,"repository.id");
    }

    protected String userConditionForPlaylist(Optional<User> user) {
        return generateUserCondition(user,"playlist.repository_id");
    }
    protected String userConditionForOnlineRepository(Optional<User> user) {
        return generateOnlineUserCondition(user,"online_repository.id");
    }

    protected String printableUser(Optional<User> user) {
        return user.map ( User :: toString ).orElse ( "Unrestricted" );
    }

    /**
     * Example: a user with id 7 and "media_item.repository_id" gives " AND
     * repository_user.repository_id = media_item.repository_id AND repository_user.user_id = 7 ".
     * The id is concatenated into the text, not bound as a parameter.
     */
    private String generateUserCondition(Optional<User> user, String tableAndRepoIdName) {
         return user.map(u -> new StringBuilder() .append(" AND repository_user.repository_id = ")
                 .append(tableAndRepoIdName)
                 .append(" AND repository_user.user_id = ")
                 .append(u.getId())
                 .append(" ")
         .toString()).orElse(" ");
    }

    private String generateOnlineUserCondition(Optional<User> user, String tableAndRepoIdName) {
        return user.map(u -> new StringBuilder() .append(" AND online_repository_user.online_repository_id = ")
                .append(tableAndRepoIdName)
                .append(" AND online_repository_user.user_id = ")
                .append(u.getId())
                .append(" ")
                .toString()).orElse(" ");
    }


}
