/*
 * Brings the database schema up to date by running, in array order, each bundled SQL script that
 * the DB log table does not list yet. After the scripts have run, it drops the local search index
 * and all login tokens if any pending script asks for that. It then increments the content
 * directory update ID, clears the online library's persistent caches and stores a fresh database
 * update ID. When no script is pending, only the check runs and nothing is changed.
 */
package org.zensaria.update;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.zensaria.config.Configuration;
import org.zensaria.db.dao.DAOFactory;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.online.OnlineLibraryManager;
import org.zensaria.library.search.SearchManager;
import org.zensaria.upnp.Device;
import org.zensaria.upnp.service.contentdirectory.rest.resources.server.LoginServerResource;
import org.zensaria.util.JdbcUtils;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBSchemaUpdateExecutor
{
    private static final Logger log = LoggerFactory.getLogger(DBSchemaUpdateExecutor.class);

    // Scripts are located in the /sql folder and run in this order unless the DB log already records them.
    // dropSearchIndex deletes the local search index entries once the scripts have run.
    // dropUserTokens removes all login tokens once the scripts have run.
    private static final UpdateCommand[] updateCommands = { new UpdateCommand("script-0.1.sql"),
                                                            new UpdateCommand("script-0.1.1.sql"),
                                                            new UpdateCommand("script-0.2.sql"),
                                                            new UpdateCommand("script-0.3.1.sql"),
                                                            new UpdateCommand("script-0.4.sql"),
                                                            new UpdateCommand("script-0.4.1.sql"),
                                                            new UpdateCommand("script-0.4.2.sql"),
                                                            new UpdateCommand("script-0.5.sql"),
                                                            new UpdateCommand("script-0.5.1.sql"),
                                                            new UpdateCommand("script-0.6.sql"),
                                                            new UpdateCommand("script-0.6.1.sql"),
                                                            new UpdateCommand("script-0.6.2.sql"),
                                                            new UpdateCommand("script-1.0.sql"),
                                                            new UpdateCommand("script-1.1.sql"),
                                                            new UpdateCommand("script-1.2.sql"),
                                                            new UpdateCommand("script-1.2.1.sql"),
                                                            new UpdateCommand("script-1.3.sql"),
                                                            new UpdateCommand("script-1.4.sql"),
                                                            new UpdateCommand("script-1.5.sql", true, false),
                                                            new UpdateCommand("script-1.6.sql", true, false),
                                                            new UpdateCommand("script-1.7.sql", true, false),
                                                            new UpdateCommand("script-1.8.sql", false, false),
                                                            new UpdateCommand("script-1.9.sql"),
                                                            new UpdateCommand("script-2.0.sql", false, true) };

    /**
     * Works in three phases: it collects the pending scripts, runs them, then performs cleanup.
     * The flags of all pending commands are combined, so each cleanup step runs at most once even
     * when several scripts request it.
     */
    public static void updateDBSchema()
    {
        log.info("Checking if DB schema needs to be updated");

        List<UpdateCommand> commandsToRun = new ArrayList<>();
        for (UpdateCommand updateCommand : updateCommands)
        {
            boolean scriptRun = false;
            try
            {
                // A PersistenceException, such as when the log table does not exist yet, counts as
                // not run, so the script is queued.
                scriptRun = DAOFactory.getDBLogDAO().isScriptPresent(updateCommand.dbScript);
            }
            catch (PersistenceException e)
            {
                log.debug("Error reading db log table, probably doesn't exist yet. Will execute the script.");
            }

            if (!scriptRun)
            {
                commandsToRun.add(updateCommand);
            }
        }

        if (commandsToRun.size() > 0)
        {
            log.info("Updating DB schema");

            // Scripts run in updateCommands order, so a later script can rely on the schema left
            // by the earlier ones.
            for (UpdateCommand command : commandsToRun)
            {
                try
                {
                    // Each script is loaded from the classpath folder /sql as UTF-8 text and
                    // executed as one batch.
                    String sql = StringUtils.readStreamAsString(
                        DBSchemaUpdateExecutor.class.getResourceAsStream("/sql/" + command.dbScript), "UTF-8");
                    JdbcUtils.executeBatchStatement(sql);
                }
                catch (IOException e)
                {
                    // A script that cannot be read is logged and skipped; the loop moves on and
                    // the cleanup below still runs.
                    log.error(String.format("Cannot read script file %s", command.dbScript));
                }
            }

            // For example, if only script-1.8.sql and script-1.9.sql are pending, both flags are
            // false; if script-1.6.sql is pending too, the search index is dropped. Tokens are
            // dropped only when script-2.0.sql is pending, because it is the only command with
            // that flag set.
            boolean dropSearchIndex = commandsToRun.stream().anyMatch(command -> command.dropSearchIndex);
            boolean dropUserTokens = commandsToRun.stream().anyMatch(command -> command.dropUserTokens);

            dropSearchIndex(dropSearchIndex);
            dropUserTokens(dropUserTokens);

            log.info("Cleaning temporary cache");
            // Incrementing the content directory update ID is the step logged here as cleaning the
            // temporary cache.
            Device.getInstance().getCDS().incrementUpdateID();
            
            log.info("Cleaning persistent cache");
            OnlineLibraryManager.getInstance().removePersistentCaches();
            
            log.debug("Setting a new database update ID");
            // A new random database update ID is stored only after at least one script was
            // pending.
            Configuration.setDatabaseUpdateId(StringUtils.generateRandomToken());
        }
    }

    private static void dropSearchIndex(boolean dropSearchIndex)
    {
        if (dropSearchIndex)
        {
            log.info("Dropping search index");

            SearchManager.getInstance().localIndexer().deleteIndexEntries();
        }
    }

    private static void dropUserTokens(boolean dropUserTokens)
    {
        if (dropUserTokens)
        {
            LoginServerResource.removeAllTokens();
        }
    }

    /**
     * Pairs one bundled script with whether running it requires dropping the local search index
     * and all login tokens afterwards.
     */
    private static class UpdateCommand
    {
        public final String dbScript;
        public final boolean dropSearchIndex;
        public final boolean dropUserTokens;

        public UpdateCommand(String dbScript, boolean dropSearchIndex, boolean dropUserTokens)
        {
            this.dbScript = dbScript;
            this.dropSearchIndex = dropSearchIndex;
            this.dropUserTokens = dropUserTokens;
        }

        /**
         * Shorthand for a script that needs neither cleanup step.
         */
        public UpdateCommand(String dbScript)
        {
            this(dbScript, false, false);
        }
    }
}
