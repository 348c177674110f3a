/*
 * Runs a background loop that, while a standby server is configured, refreshes a replication
 * heartbeat every interval, checks that replication statistics exist and compares a connected
 * standby peer's clock with this server's. The interval, timeout and automation flags are read
 * from system setup at construction and refreshed through updateServerAvailabilitySettings. That
 * method can wake the waiting loop through the shared mainWaitObject monitor and the
 * possibleHeartbeatChange flag. Alerts about inactive replication or clock drift are each
 * throttled to one per minute. The loop ends on setStop(true), on thread interruption, or when
 * this server has become master and re-registers as standby.
 */
package com.elratia.enterprise.peer.ha;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.ReplicationStatistics;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.ReplicationDM;
import com.elratia.enterprise.core.dm.SkybotPeerInfoAM;
import com.elratia.enterprise.core.dm.SystemSetupDM;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.messages.SystemMessage;
import com.elratia.enterprise.core.messages.SystemMessageQueue;
import com.elratia.enterprise.peer.AgentPeer;

import org.apache.log4j.Logger;

public class ReplicationHeartbeatRunner implements Runnable {
    private static final Logger logger = Logger.getLogger(ReplicationHeartbeatRunner.class);

    public static final String HEARTBEAT_THREAD_NAME = "ReplicationHeartbeatRunner";
    /**
     * Minutes used for both the interval and the timeout until system setup loads, and as the
     * interval fallback when a later lookup fails.
     */
    private static final int HEARTBEAT_INTERVAL_DEFAULT = 3;
    private static final long ONE_SECOND = 1000;
    private static final long ONE_MINUTE_MS = 60 * 1000;
    /**
     * Minimum gap in milliseconds between two alerts of the same kind, that is one minute.
     */
    private static final long NOTIFICATION_INTERVAL = 60000;

    private int heartbeatMinutes = HEARTBEAT_INTERVAL_DEFAULT;
    private int heartbeatTimeout = HEARTBEAT_INTERVAL_DEFAULT;
    /**
     * Monitor on which waitForNextInterval sleeps; setStop and checkHeartbeatSettings notify it to
     * cut the sleep short.
     */
    private Object mainWaitObject = new Object();
    /**
     * Volatile so that a stop requested from another thread is seen by the loop without locking.
     */
    private volatile boolean stop = false;
    private AgentPeer serverPeer = null;
    /**
     * Earliest time another "replication not active" alert may be written; run seeds it one
     * interval ahead, so no such alert is sent during the first interval.
     */
    long nextHeartbeatNotificationTime = 0;
    /**
     * Earliest time another clock-drift alert may be written; it starts at zero, so the first
     * drift found alerts at once.
     */
    long nextStandByClockNotificationTime = 0;
    private Runnable heartbeatNotifier = null;
    /**
     * Set under mainWaitObject when the interval changes; waitForNextInterval clears it and
     * returns so the next cycle aligns to the new interval.
     */
    private boolean possibleHeartbeatChange = false;
    private StandbyStatusListener standbyStatusListener;
    /**
     * Cached automation flags and agent ids; checkAutomatedSettings compares fresh setup values
     * with them to decide whether to report a change.
     */
    private boolean standbyToMasterAutomationEnabled = false;
    private boolean masterToStandbyAutomationEnabled = false;
    private long standbyHAAgentID;
    private long masterHAAgentID;

    /**
     * Settings are loaded before the runner is started, so the first run already uses the
     * configured interval.
     */
    public ReplicationHeartbeatRunner(AgentPeer serverPeer, Runnable heartbeatNotifier, StandbyStatusListener standbyStatusListener) {
        this.serverPeer = serverPeer;
        this.heartbeatNotifier = heartbeatNotifier;
        this.standbyStatusListener = standbyStatusListener;

        initializeSettings();
    }

    /**
     * Any exception is logged and leaves the remaining fields at their earlier values, so a
     * failure part way through can mix loaded and default settings.
     */
    private void initializeSettings() {
        try {
            SystemSetup systemSetup = HAUtil.getSystemSetup();

            heartbeatMinutes = systemSetup.getSingleHeartbeatDuration();
            logger.info("The heartbeat interval is set to " + heartbeatMinutes + " minutes.");
            heartbeatTimeout = systemSetup.getMaximumHeartbeatAge();
            logger.info("The heartbeat timeout is set to " + heartbeatTimeout + " minutes.");

            standbyToMasterAutomationEnabled = systemSetup.isStmAutomationEnabled();
            standbyHAAgentID = systemSetup.getStandbyHaAgentId();
            masterToStandbyAutomationEnabled = systemSetup.isMtsAutomationEnabled();
            masterHAAgentID = systemSetup.getMasterHaAgentId();
        } catch (Exception e) {
            logger.error("Error initializing settings from System Setup.", e);
        }
    }

    /**
     * Returns true only when the freshly read interval differs from the cached one, and then posts
     * an "IN" system message carrying the new minutes and the source. Because a failed read yields
     * the 3-minute default, a lookup error can replace a non-default interval with 3 and report it
     * as a change.
     */
    private boolean updateHeartbeatInterval(String source) {
        int replicationHeartbeatInterval = getReplicationHeartbeatInterval();
        if (this.heartbeatMinutes != replicationHeartbeatInterval) {
            this.heartbeatMinutes = replicationHeartbeatInterval;
            String[] args = { String.valueOf(this.heartbeatMinutes), source};
            SystemMessage replicationHeartbeatSystemMsg = RosettaMsg.REPLICATION_HEARTBEAT_INTERVAL.newSystemMessage(args);
            SystemMessageQueue.write(replicationHeartbeatSystemMsg, "IN", replicationHeartbeatSystemMsg);
            logger.info(replicationHeartbeatSystemMsg.getMessageText());
            return true;
        }
        return false;
    }

    /**
     * Unlike the interval, a failed lookup here keeps the cached timeout and reports no change.
     */
    private boolean updateHeartbeatTimeout(String source) {
        try {
            int replicationHeartbeatTimeout = HAUtil.getHeartbeatTimeout();
            if (replicationHeartbeatTimeout == this.heartbeatTimeout) {
                return false;
            }

            this.heartbeatTimeout = replicationHeartbeatTimeout;
            String[] args = { String.valueOf(this.heartbeatTimeout), source};
            SystemMessage replicationHeartbeatSystemMsg = RosettaMsg.REPLICATION_HEARTBEAT_TIMEOUT.newSystemMessage(args);
            SystemMessageQueue.write(replicationHeartbeatSystemMsg, "IN", replicationHeartbeatSystemMsg);
            logger.info(replicationHeartbeatSystemMsg.getMessageText());

            return true;
        } catch (DataException | ResourceUnavailableException e) {
            logger.error("Error retrieving the maximum heartbeat age: ", e);
            return false;
        }
    }

    /**
     * Returns the configured minutes, or HEARTBEAT_INTERVAL_DEFAULT when the lookup throws.
     */
    private int getReplicationHeartbeatInterval() {
        int replicationHeartbeatInterval = HEARTBEAT_INTERVAL_DEFAULT;
        try {
            replicationHeartbeatInterval = HAUtil.getHeartbeatInterval();
        } catch (DataException | ResourceUnavailableException e) {
            logger.error("Error retrieving the heartbeat interval.", e);
            logger.warn("Setting the heartbeat interval to default of " + HEARTBEAT_INTERVAL_DEFAULT + " minutes.");
        }
        return replicationHeartbeatInterval;
    }

    @Override
    public void run() {
        // Seeding the alert time here delays the first "replication not active" alert by one
        // interval.
        nextHeartbeatNotificationTime = System.currentTimeMillis() + getHeartbeatIntervalMS();

        do {
            long beginTime = System.currentTimeMillis();

            // The && short-circuits, so master detection is only tried after a cycle in which a
            // standby server is configured and validations ran.
            if (processStandbyValidation(beginTime) && isStandbyNowMaster()) {
                setStop(true);
            } else {
                //sleep until the next iteration ...
                waitForNextInterval(beginTime);
            }
        } while (stop == false);

        logger.warn("The ReplicationHeartbeatRunner has ended.");
    }

    private long getHeartbeatIntervalMS() {
        // The int minutes are widened to long before multiplying; for example 3 minutes gives
        // 180000 ms.
        return this.heartbeatMinutes * ONE_MINUTE_MS;
    }

    /**
     * Acts only when no standby peer is connected and HAUtil reports this standby is now master.
     * With master-to-standby automation it registers as standby, waits 30 seconds and registers
     * again, returning true only if the second attempt succeeds, which ends the loop. Without that
     * automation it asks the listener to stop the scheduler and returns false, so heartbeats
     * continue.
     */
    private boolean isStandbyNowMaster() {

        if (getSkybotPeerInfoAM() == null && HAUtil.isStandbyNowMaster()) {
            logger.warn("*** Standby has become the Master ***");
            if (masterToStandbyAutomationEnabled) {
                HAUtil.registerAsStandby();
                // let things quiesce a little before registering again
                try {
                    // An interrupt during this pause is swallowed, and the thread's interrupt flag
                    // is not restored.
                    Thread.sleep(30000);
                } catch (InterruptedException ie) {
                }

                if (HAUtil.registerAsStandby()) {
                    return true;
                }
            } else {
                logger.debug("Deactivating the scheduler on this server.");
                standbyStatusListener.stopScheduler(HEARTBEAT_THREAD_NAME);
            }
        }

        return false;
    }

    /**
     * Returns true only when setup exists and the standby server name is non-blank after trimming.
     * Any Throwable is logged and gives false, so the loop simply waits for the next interval.
     */
    private boolean processStandbyValidation(long beginTime) {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Processing standby server validations.");
            }

            SystemSetupDM systemSetupManager = (SystemSetupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SystemSetupDM");
            SystemSetup systemSetup = systemSetupManager.get();
            if (systemSetup != null) {
                if (systemSetup.getStandbyServer() != null && systemSetup.getStandbyServer().trim().length() > 0) {
                    //update the replication heartbeat
                    updateReplicationHeartbeat(beginTime);

                    //check the SKYBOT to verify that the standby clock is in synch
                    checkStandbyClock(beginTime, systemSetup.getStandbyServer().trim());

                    return true;
                } else {
                    logger.debug("The server is not configured with a standby server.");
                }
            } else {
                logger.error("The system setup information is null.");
            }
        } catch (Throwable t) {
            logger.warn("Error processing standby server validations.", t);
        }

        return false;
    }

    /**
     * Runs the supplied notifier first, then records the heartbeat with the constant 1 and this
     * cycle's begin time. Errors at either step are logged and never stop the loop.
     */
    private void updateReplicationHeartbeat(long beginTime) {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Updating replication heartbeat for standby synchronization verification.");
            }

            //update the heartbeat
            heartbeatNotifier.run();

            ReplicationDM replicationDataManager = (ReplicationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReplicationDM");
            replicationDataManager.updateReplicationHeartbeat(1, beginTime);

            //check the replication stats to verify that replication is running.  If not, raise an alert.
            try {
                // A NoDataException here is read as replication not running. The one-minute
                // throttle only matters when cycles run less than a minute apart, such as right
                // after an interval change wakes the loop early.
                ReplicationStatistics replicationStatistics = replicationDataManager.getReplicationStatistics();
                if (replicationStatistics != null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Replication Statistics: " + replicationStatistics.toString());
                    }
                }
            } catch (NoDataException nde) {
                logger.warn("Replication statistics are not available. Replication is probably not active.");

                if (beginTime >= nextHeartbeatNotificationTime) {
                    nextHeartbeatNotificationTime = beginTime + NOTIFICATION_INTERVAL;
                    SystemMessage message = RosettaMsg.REPLICATION_IS_NOT_ACTIVE_MESSAGE.newSystemMessage();
                    SystemMessage subject = RosettaMsg.REPLICATION_IS_NOT_ACTIVE_SUBJECT.newSystemMessage();
                    SystemMessageQueue.write(message, "AT", subject);
                }
            } catch (Throwable t) {
                logger.warn("Error retrieving replication statistics.", t);
            }
        } catch (Throwable t) {
            logger.warn("Error updating standby DB replication heartbeat.", t);
        }
    }

    private void checkStandbyClock(long beginTime, String standbyServerName) {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Checking standby clock time for standby synchronization verification.");
            }

            //check the SKYBOT to verify that the standby clock is in synch
            SkybotPeerInfoAM skybotPeerInfo = getSkybotPeerInfoAM();
            if (skybotPeerInfo != null) {
                // Timing the peer call with readings before and after lets the drift bounds leave
                // out network latency.
                long beforeTime = System.currentTimeMillis();
                long peerTime = skybotPeerInfo.getPeerTime();
                long afterTime = System.currentTimeMillis();

                long peerMaxResponseSeconds = 5;
                long maximumClockDrift = 10;

                long responseMS = afterTime - beforeTime;

                // A reply slower than 5 seconds makes the peer time too uncertain to judge, so the
                // check is skipped for this cycle.
                if (responseMS > (peerMaxResponseSeconds * ONE_SECOND)) {
                    logger.warn("Standby peer response for current time request took longer than " + peerMaxResponseSeconds + " seconds.  Ignoring clock synch validation.");
                    return;
                }

                // Example: with beforeTime at 12:00:00 and a 10-minute drift limit, a peer time
                // earlier than 11:50:00 counts as behind. The behind test uses beforeTime and the
                // ahead test uses afterTime, so the request's own duration never counts as drift.
                if (peerTime < (beforeTime - (maximumClockDrift * ONE_MINUTE_MS))) {
                    //The peer date/time is behind the server date/time by more than the allowed clock drift
                    String peerTimeText = ScheduleLogger.formatTimeStampSecs(peerTime);
                    String serverTimeText = ScheduleLogger.formatTimeStampSecs(beforeTime);

                    notifyStandbyClockWarning(beginTime, peerTimeText, serverTimeText, "Standby peer time (" + peerTimeText + ") was more than " + maximumClockDrift + " minutes behind the server time (" + serverTimeText + ").");
                }

                if (peerTime > (afterTime + (maximumClockDrift * ONE_MINUTE_MS))) {
                    //The peer date/time is ahead of the server date/time by more than the allowed clock drift
                    String peerTimeText = ScheduleLogger.formatTimeStampSecs(peerTime);
                    String serverTimeText = ScheduleLogger.formatTimeStampSecs(afterTime);

                    notifyStandbyClockWarning(beginTime, peerTimeText, serverTimeText, "Standby peer time (" + peerTimeText + ") was more than " + maximumClockDrift + " minutes ahead of the server time (" + serverTimeText + ").");
                }
            } else {
                logger.debug("There are no connected standby peers for clock validation.");
            }
        } catch (Throwable t) {
            logger.warn("Error checking standby clock synchronization.", t);
        }
    }

    /**
     * Logs every time, but writes an "AT" alert at most once per NOTIFICATION_INTERVAL; behind and
     * ahead warnings share one throttle time.
     */
    private void notifyStandbyClockWarning(long beginTime, String peerTimeText, String serverTimeText, String warningMessage) {
        logger.warn(warningMessage);

        if (beginTime >= nextStandByClockNotificationTime) {
            nextStandByClockNotificationTime = beginTime + NOTIFICATION_INTERVAL;
            String[] args = { peerTimeText,  serverTimeText };
            SystemMessage subject = RosettaMsg.STANDBY_CLOCK_IS_NOT_IN_SYNC_SUBJECT.newSystemMessage();
            SystemMessage message = RosettaMsg.STANDBY_CLOCK_IS_NOT_IN_SYNC_MESSAGE.newSystemMessage(args);
            SystemMessageQueue.write(message, "AT", subject);
        }
    }

    private void waitForNextInterval(long beginTime) {
        // Aligns cycles to multiples of the interval counted from epoch milliseconds. Example:
        // interval 180000 and beginTime 1000100000 give the floor 1000080000, the next boundary
        // 1000260000 and a sleep of 160000 + 250 = 160250 ms.
        long nextBeginTime = (beginTime / getHeartbeatIntervalMS()) * getHeartbeatIntervalMS();
        nextBeginTime = nextBeginTime + getHeartbeatIntervalMS();

        long sleepTime = nextBeginTime - beginTime + 250;
        long currentTime;

        do {
            logger.debug("Waiting " + sleepTime + "ms for next Replication Heartbeat interval: " + ScheduleLogger.formatTimeStampSecs(nextBeginTime));

            // The first sleep is always positive because the next boundary lies after beginTime;
            // the extra 250 ms makes the wake land just past the boundary.
            if (sleepTime > 0) {
                try {
                    synchronized (mainWaitObject) {
                        // Checking stop while holding the monitor means a setStop that ran before
                        // this wait cannot have its notify missed.
                        if (stop) {
                            return;
                        }
                        mainWaitObject.wait(sleepTime);
                        logger.debug("Replication Heartbeat is waking up...");

                        // Returns before the boundary so run starts a new cycle at once and the
                        // next wait is aligned to the new interval.
                        if (possibleHeartbeatChange) {
                            // the interval changed, so start over with the new interval
                            possibleHeartbeatChange = false;
                            return;
                        }
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops the loop, so the thread ends after
                    // this wait.
                    Thread.currentThread().interrupt();
                    stop = true;
                    return;
                }
            }

            currentTime = System.currentTimeMillis();

            //if this is a false wake up, then don't sleep the long interval
            sleepTime = 3000;
        } while (nextBeginTime > currentTime);
    }

    /**
     * @return the stop
     */
    public boolean isStop() {
        return stop;
    }

    /**
     * @param stop the stop to set
     */
    public void setStop(boolean stop) {
        // The volatile write comes before notifyAll, so a woken thread sees the new value; setting
        // false does not restart a loop that has already ended.
        this.stop = stop;
        synchronized (mainWaitObject) {
            mainWaitObject.notifyAll();
        }
    }

    /**
     * Entry point for HA configuration changes. Errors in the automation check are caught here, so
     * they never undo heartbeat changes already applied.
     */
    public void updateServerAvailabilitySettings(String source) {
        logger.info("Received notification of High Availability configuration changes.");

        checkHeartbeatSettings(source);
        try {
            checkAutomatedSettings(source);
        } catch (Exception e) {
            logger.error("Error checking Automatedd HA settings.", e);
        }
    }

    /**
     * An interval change wakes the waiting loop with notify, while a timeout change does not.
     * Either change pushes the settings to the connected standby peer, if one exists.
     */
    private void checkHeartbeatSettings(String source) {
        boolean shouldPushHeartbeats = false;
        if (updateHeartbeatInterval(source)) {
            shouldPushHeartbeats = true;

            // interval change will cause the delay of the main processing loop in our
            // heartbeat thread to shorten or lengthen
            synchronized (mainWaitObject) {
                possibleHeartbeatChange = true;
                mainWaitObject.notify();
            }
        }

        if (updateHeartbeatTimeout(source)) {
            shouldPushHeartbeats = true;
        }

        if (shouldPushHeartbeats) {
            // push the changed heartbeat settings to the connected standby peer
            SkybotPeerInfoAM peerInfo = getSkybotPeerInfoAM();
            if (peerInfo != null) {
                peerInfo.updateHeartbeats();
            }
        }
    }

    /**
     * Refreshes the automation flags, posting an "IN" message for each one that changed. An agent
     * id is compared only while its automation is enabled, so an id changed while disabled is
     * reported when automation is re-enabled. A missing agent is reported with the text "null",
     * and setup lookup errors are rethrown to the caller.
     */
    private void checkAutomatedSettings(String source) throws Exception {
        Object conn = null;
        SystemSetup ss;
        try {
            ss = HAUtil.getSystemSetup();
        } catch (Exception e) {
            throw e;
        }

        // standby server flagged to be the master flag
        boolean wasStandbyToMaster = ss.isStmAutomationEnabled();
        if (standbyToMasterAutomationEnabled != wasStandbyToMaster) {
            standbyToMasterAutomationEnabled = wasStandbyToMaster;
            String autoMasterState = "disabled";
            if (standbyToMasterAutomationEnabled) {
                autoMasterState = "enabled";
            }
            String[] args = { autoMasterState, source };
            SystemMessage replicationHeartbeatSystemMsg = RosettaMsg.REPLICATION_AUTO_STANDBY_TO_MASTER_SETTING.newSystemMessage(args);
            SystemMessageQueue.write(replicationHeartbeatSystemMsg, "IN", replicationHeartbeatSystemMsg);
            logger.info(replicationHeartbeatSystemMsg.getMessageText());
        }

        // standby HA agent change
        if (standbyToMasterAutomationEnabled) {
            long wasStandbyHAAgentId = ss.getStandbyHaAgentId();
            if (standbyHAAgentID != wasStandbyHAAgentId) {
                standbyHAAgentID = wasStandbyHAAgentId;
                String standbyHAAgentName = "null";
                Agent standbyHAAgent = HAUtil.getStandbyHAAgent(ss);
                if (standbyHAAgent != null) {
                    standbyHAAgentName = standbyHAAgent.getName();
                }

                String[] args = { standbyHAAgentName, source };
                SystemMessage replicationHeartbeatSystemMsg = RosettaMsg.REPLICATION_STANDBY_HA_AGENT_CHANGE.newSystemMessage(args);
                SystemMessageQueue.write(replicationHeartbeatSystemMsg, "IN", replicationHeartbeatSystemMsg);
                logger.info(replicationHeartbeatSystemMsg.getMessageText());
            }
        }

        // master server flagged to be the standby flag
        boolean wasMasterToStandby = ss.isMtsAutomationEnabled();
        if (masterToStandbyAutomationEnabled != wasMasterToStandby) {
            masterToStandbyAutomationEnabled = wasMasterToStandby;
            String autoStandbyState = "disabled";
            if (masterToStandbyAutomationEnabled) {
                autoStandbyState = "enabled";
            }
            String[] args = { autoStandbyState, source };
            SystemMessage replicationHeartbeatSystemMsg = RosettaMsg.REPLICATION_AUTO_MASTER_TO_STANDBY_SETTING.newSystemMessage(args);
            SystemMessageQueue.write(replicationHeartbeatSystemMsg, "IN", replicationHeartbeatSystemMsg);
            logger.info(replicationHeartbeatSystemMsg.getMessageText());
        }

        // master HA agent change
        if (masterToStandbyAutomationEnabled) {
            long wasMasterHAAgentId = ss.getMasterHaAgentId();
            if (masterHAAgentID != wasMasterHAAgentId) {
                masterHAAgentID = wasMasterHAAgentId;
                String masterHAAgentName = "null";
                Agent masterHAAgent = HAUtil.getMasterHAAgent(ss);
                if (masterHAAgent != null) {
                    masterHAAgentName = masterHAAgent.getName();
                }

                String[] args = { masterHAAgentName, source };
                SystemMessage replicationHeartbeatSystemMsg = RosettaMsg.REPLICATION_MASTER_HA_AGENT_CHANGE.newSystemMessage(args);
                SystemMessageQueue.write(replicationHeartbeatSystemMsg, "IN", replicationHeartbeatSystemMsg);
                logger.info(replicationHeartbeatSystemMsg.getMessageText());
            }
        }
    }

    /**
     * Returns the peer info for the first connected standby peer only, or null when none is
     * connected.
     */
    private SkybotPeerInfoAM getSkybotPeerInfoAM() {
        SkybotPeerInfoAM skybotPeerInfo = null;
        PeerID[] connectedPeerIDs = serverPeer.getConnectedStandbyServer();
        if (connectedPeerIDs != null && connectedPeerIDs.length > 0) {
            skybotPeerInfo = (SkybotPeerInfoAM) ManagerRegistry.getManagerStartsWith(connectedPeerIDs[0], "ENTERPRISE.SkybotPeerInfoAM");
        }

        return skybotPeerInfo;
    }

}
