/*
 * Shared SQL helpers for DAO classes: pagination, row limits, timestamps and random ordering in
 * the dialect of DatabaseManager's DB type; filters on series, stacking and view state; and small
 * helpers that read counts. Fragments that depend on a user switch from media_item columns to
 * play_history columns, which only exist when playHistoryTable's join is in the same query.
 */
package org.zensaria.library.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;

import org.zensaria.db.DatabaseManager;
import org.zensaria.library.entities.User;

abstract public class AbstractDao {
    
    /**
     * Cached dialect keywords, filled on first use and shared by all subclasses. Nothing here
     * resets them, so a later change of DB type is not picked up.
     */
    private static String currentTimestamp = null;
    private static String randomFunction = null;
 
    
    protected String seriesContentTypeCondition(boolean filterOutSeries) {
        if (!filterOutSeries)
            return " ";
        else
            return " AND media_item.series_id IS NULL ";
    }

    /**
     * Example: offset 20 and size 10 give "OFFSET 20 ROWS FETCH FIRST 10 ROWS ONLY" on Derby and
     * "LIMIT 10 OFFSET 20" on MySQL. Any other DB type throws RuntimeException.
     */
    protected static String paginationQuery(int offset, int size) {
        StringBuffer sb = new StringBuffer();
        if (DatabaseManager.getDBType() == DatabaseManager.DBType.DERBY) {            
            sb.append("OFFSET ").append(offset).append(" ROWS FETCH FIRST ").append(size).append(" ROWS ONLY");
            return sb.toString();
        } else if (DatabaseManager.getDBType() == DatabaseManager.DBType.MYSQL) {
            sb.append("LIMIT ").append(size).append(" OFFSET ").append(offset);
            return sb.toString();
        } else {
            throw new RuntimeException("Unsupported DB type: " + DatabaseManager.getDBType());
        }
    }

    protected static String limitQuery(int size) {
        StringBuffer sb = new StringBuffer();
        if (DatabaseManager.getDBType() == DatabaseManager.DBType.DERBY) {
            sb.append("FETCH FIRST ").append(size).append(" ROWS ONLY");
            return sb.toString();
        } else if (DatabaseManager.getDBType() == DatabaseManager.DBType.MYSQL) {
            sb.append("LIMIT ").append(size);
            return sb.toString();
        } else {
            throw new RuntimeException("Unsupported DB type: " + DatabaseManager.getDBType());
        }
    }
    
    protected static String currentTimestamp() {
        if (currentTimestamp==null) {
            if (DatabaseManager.getDBType() == DatabaseManager.DBType.DERBY) {
                currentTimestamp =  "CURRENT TIMESTAMP";            
            } else if (DatabaseManager.getDBType() == DatabaseManager.DBType.MYSQL) {
                currentTimestamp =  "CURRENT_TIMESTAMP";
            } else {
                throw new RuntimeException("Unsupported DB type: " + DatabaseManager.getDBType());
            }
        }
        
        return currentTimestamp;
    }    
    
    protected static String randomFunction() {
        if (randomFunction==null) {
            if (DatabaseManager.getDBType() == DatabaseManager.DBType.DERBY) {
                randomFunction =  "random()";
            } else if (DatabaseManager.getDBType() == DatabaseManager.DBType.MYSQL) {
                randomFunction =  "RAND()";
            } else {
                throw new RuntimeException("Unsupported DB type: " + DatabaseManager.getDBType());
            }
        }
        
        return randomFunction;
    }

    protected int normalizeCount(int count, int maxCount) {
        return Math.min(count, maxCount);
    }

    /**
     * Returns how many items remain after startingIndex. For example, maxCount 50 with
     * startingIndex 40 gives 10, while a start at or beyond the maximum throws
     * InvalidRequestedCountException.
     */
    protected int countPortion(int maxCount, int startingIndex) throws InvalidRequestedCountException {
        int portion = maxCount - startingIndex;
        if (portion <= 0) {
            throw new InvalidRequestedCountException();
        }
        return portion;
    }

    /**
     * Keeps unstacked items and only the first item of each stack, so each stack appears once.
     * When disabled it returns empty text, not a space.
     */
    protected String stackingCondition(boolean stackingEnabled) {
        if (stackingEnabled) {
            return " AND (media_item.stack_head_id IS NULL OR media_item.stack_order = 1) ";
        } else {
            return "";
        }
    }
    /**
     * Reads the named column of the first row only, and an empty result gives 0. The ResultSet is
     * not closed here.
     */
    protected int fetchCount(PreparedStatement ps, String column) throws SQLException {
        ResultSet rs = ps.executeQuery();
        if (rs.next())
            return rs.getInt(column);
        else
            return 0;
    }

    protected int fetchCount(PreparedStatement ps, String column, int max) throws SQLException {
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            Integer count = rs.getInt(column);
            return normalizeCount(count,max);
        } else
            return 0;
    }

    /**
     * With a user, joins that user's play_history row for the current media_item. With
     * required=false the join is LEFT OUTER, so items never played still appear with NULL history
     * columns. Without a user nothing is joined.
     */
    protected String playHistoryTable(Optional<User> user, boolean required) {
        return user.map(u -> new StringBuilder()
                .append(required ?" " :" LEFT OUTER ")
                .append("JOIN play_history ON play_history.user_id = ").append(u.getId())
                .append(" AND play_history.media_item_id = media_item.id ")
                .toString()).orElse(" ");
    }


    /**
     * With a user, tests play_history.last_viewed_date, which needs playHistoryTable's join in the
     * query; without one, tests media_item.last_viewed_date. viewed=true turns the test into IS
     * NOT NULL.
     */
    protected String lastViewedCondition(Optional<User> user, boolean viewed) {
        return user.map(u -> new StringBuilder()
                .append(" AND play_history.last_viewed_date IS ")
                .append(viewed ?"NOT " :"")
                .append("NULL ")
                .toString())
                .orElse(new StringBuilder().append(" AND media_item.last_viewed_date IS ")
                        .append(viewed ?"NOT " :"")
                        .append(" NULL ")
                        .toString());
    }

    protected String lastViewedField(Optional<User> user) {
        return user.map(u -> "play_history.last_viewed_date")
                .orElse("media_item.last_viewed_date");
    }

    protected String bookmarkField (Optional<User> user) {
        return user.map(u -> "play_history.bookmark ")
                .orElse("media_item.bookmark ");
    }
}
