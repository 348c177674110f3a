package com.elratia.enterprise.peer.ha;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.ReplicationHeartbeat;
import com.elratia.enterprise.core.dm.ReplicationDM;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.peer.AgentPeer;

import org.apache.log4j.Logger;

public class ReplicationHeartbeatMonitor  implements Runnable {
	private static final Logger logger = Logger.getLogger(ReplicationHeartbeatMonitor.class);
	
	public static final String HEARTBEAT_THREAD_NAME = "ReplicationHeartbeatMonitor"; 
	
	private static final int HEARTBEAT_INTERVAL_DEFAULT = 3;
	public static final int HEARTBEAT_TIMEOUT_DEFAULT = 3;

	private static final long ONE_MINUTE_MS = 60000;
	private static final long ONE_HOUR_MS = 3600000;

	private static final long MIN_NOTIFICATION_INTERVAL_MS = 6 * ONE_HOUR_MS;

	private static int heartbeatIntervalMinutes = 3;
	private static int heartbeatTimeoutMinutes = 3;

	private static Object mainWaitObject = new Object();
	
	private static boolean heartbeatChangeOccurred = false;

	private volatile boolean stop = false;

	AgentPeer agentPeer = null;
	
	public ReplicationHeartbeatMonitor(AgentPeer agentPeer) {
		this.agentPeer = agentPeer;
		
		updateHeartbeatInterval();
		logger.info("The heartbeat interval was set to " + heartbeatIntervalMinutes + " minutes.");

		updateHeartbeatTimeout();
		logger.info("The heartbeat timeout was set to " + heartbeatTimeoutMinutes + " minutes.");
	}
	
	private static int getReplicationHeartbeatInterval() {
		int interval = 3;
		
		try {
			interval = HAUtil.getHeartbeatInterval();
		}
		catch(DataException | ResourceUnavailableException e) {
			logger.error("Error retrieving the heartbeat interval.", e);
			logger.warn("Setting the heartbeat interval to default of " + HEARTBEAT_INTERVAL_DEFAULT + " minutes.");;
		}
		
		return interval;
	}
	
	private static int getReplicationHeartbeatTimeout() {
		int timeout = 3;
		
		try {
			timeout = HAUtil.getHeartbeatTimeout();
		}
		catch(DataException | ResourceUnavailableException e) {
			logger.error("Error retrieving the heartbeat timeout.", e);
			logger.warn("Setting the heartbeat timeout to default of " + HEARTBEAT_TIMEOUT_DEFAULT+ " minutes.");;
		}
		
		return timeout;
	}

	@Override
	public void run() {
		ReplicationDM replicationDM = null;
		long savedWakeupTime = System.currentTimeMillis();
		long currentTime = savedWakeupTime;
		long waitTime = 0;
		long lastStaleNotificationTime = 0;
		long nextWakeupTime = 0;

		while(!stop) {
			try {
				// We will base our next scheduled interval on our last successful run - that way if there are delays, etc. the
				// schedule automatically adjusts so that there will not be extended periods of time when the master isn't registering
				// a heartbeat.
				nextWakeupTime = (savedWakeupTime / getHeartbeatIntervalMS()) * getHeartbeatIntervalMS() + getHeartbeatIntervalMS() + ONE_MINUTE_MS;

				// Set the waitTime accordingly and then wait until that time elapses. We'll add 100 ms so that we wake up at the first moment
				// that has elapsed.
				waitTime = (nextWakeupTime - currentTime) + 100;
				if(waitTime < ONE_MINUTE_MS) {
					waitTime = ONE_MINUTE_MS;
				}

				do {
					if(logger.isDebugEnabled()) {
						logger.debug("Waiting " + waitTime + "ms for next Replication heartbeat interval: " + ScheduleLogger.formatTimeStampSecs(nextWakeupTime));
					}

					if(waitTime > 0) {
						try {
							synchronized(mainWaitObject) {
								mainWaitObject.wait(waitTime);
								// A heartbeat settings change ends the wait early.
								logger.debug("Replication Heartbeat is waking up...");
								if(heartbeatChangeOccurred) {
									heartbeatChangeOccurred = false;
									break;
								}
							}
						}
						catch(InterruptedException e) {
							// We don't really care if we got interupted, we'll wait until we hit our waketime.
						}
					}

					currentTime = System.currentTimeMillis();
					waitTime = 3000; // protection against an errant value of nextWakeupTime so we don't loop infinitely
				}
				while(nextWakeupTime > currentTime);

				if(stop) {
					return; // Don't do anything when the process was stopped.
				}
				currentTime = System.currentTimeMillis();
				if(replicationDM == null) {
					replicationDM = (ReplicationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReplicationDM");
				}
				ReplicationHeartbeat lastHeartBeatObj = replicationDM.getReplicationHeartbeat(1L);
				long lastHeartBeat = lastHeartBeatObj.getHeartbeatTimestampUTC();
				long heartbeatAge = currentTime - lastHeartBeat;
				if(logger.isDebugEnabled()) {
					logger.debug("Replication Heartbeat: " + ScheduleLogger.formatTimeStampSecs(lastHeartBeat));
				}

				// The replication heartbeat has not been found to change within the allowable time.
				if(heartbeatAge > getHeartbeatTimeoutMS()) {
					logger.warn("Stale Replication heartbeat detected: " + ScheduleLogger.formatTimeStampSecs(lastHeartBeatObj.getHeartbeatTimestampUTC()));
					
					if(HAUtil.isHAAutomationEnabled()) {
						try {
							HAUtil.standbyToMaster();
							agentPeer.sendStandbyEmail("Automate Schedule standby server will switchover to become the master.", 
														"The standby server is initiating an automated switchover to become the master server.");																
						}
						catch(Exception e) {
							logger.error("Error sending a standby-to-master request: ", e);
							// didn't become master, do not send email.
						}						
					}
					
					if(currentTime - lastStaleNotificationTime > MIN_NOTIFICATION_INTERVAL_MS) {
						lastStaleNotificationTime = currentTime;
						// Notify the Admins.
						try {
							String emailSubject = "Automate Schedule standby replication heartbeat is more than " + heartbeatTimeoutMinutes + " minutes old.";
							String emailBody = "The replication heartbeat timestamp from the standby server database is: " +
									ScheduleLogger.formatTimeStampSecs(lastHeartBeatObj.getHeartbeatTimestampUTC()) + ". The standby server time is: " +
									ScheduleLogger.formatTimeStampSecs(currentTime) + ".";
							
							agentPeer.sendStandbyEmail(emailSubject, emailBody);
						}
						catch(Throwable t) {
							logger.error("Error sending stale heartbeat notification.", t);
						}
						
					}
				}
				
				savedWakeupTime = currentTime;
			}
			catch(Throwable t) {
				logger.error("An error occurred in the Heartbeat process.", t);
				try {
					Thread.sleep(getHeartbeatIntervalMS());
				}
				catch(InterruptedException e) {
					// We don't really care if we got interupted, we'll hit the top of the loop soon enough.
				}
			}
		}
	}

	private long getHeartbeatIntervalMS() {
		return heartbeatIntervalMinutes * ONE_MINUTE_MS;
	}
	
	private long getHeartbeatTimeoutMS() {
		return heartbeatTimeoutMinutes * ONE_MINUTE_MS;
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}
	
	private static boolean updateHeartbeatInterval() {
		int heartbeatInterval = getReplicationHeartbeatInterval();
		
		if(ReplicationHeartbeatMonitor.heartbeatIntervalMinutes != heartbeatInterval) {
			ReplicationHeartbeatMonitor.heartbeatIntervalMinutes = heartbeatInterval;
			return true;
		}
		
		return false;
	}

	private static boolean updateHeartbeatTimeout() {
		int heartbeatTimeout = getReplicationHeartbeatTimeout();
		
		if(ReplicationHeartbeatMonitor.heartbeatTimeoutMinutes != heartbeatTimeout) {
			ReplicationHeartbeatMonitor.heartbeatTimeoutMinutes = heartbeatTimeout;
			return true;
		}
		
		return false;
	}
	
	public static void updateHeartbeat() {
		if(updateHeartbeatInterval()) {
			logger.info("The heartbeat interval was set to " + heartbeatIntervalMinutes + " minutes.");
		}
		
		if(updateHeartbeatTimeout()) {
			logger.info("The heartbeat timeout was set to " + heartbeatTimeoutMinutes + " minutes.");
		}
		
		synchronized(mainWaitObject) {
			heartbeatChangeOccurred = true;
		    mainWaitObject.notify();
		}		
	}
}
