package com.braterio.logfaces.server;

import com.braterio.logfaces.server.conf.CfgConstants;
import com.braterio.logfaces.server.conf.Environment;
import com.braterio.logfaces.server.log4j.LfsLevels;
import com.braterio.logfaces.server.util.Revision;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * The log server engine the wrapper starts and stops. It loads the environment of the home
 * directory, configures the server's own logging from conf/log4j.properties, whose internal
 * appender hands the server's events to the Router, and sets the custom levels.
 */
public class LfsServer {

	private static LfsServer instance;

	private Logger log = Logger.getLogger(LfsServer.class);
	private final CountDownLatch stopped = new CountDownLatch(1);

	public static synchronized LfsServer getInstance() {
		if (instance == null)
			instance = new LfsServer();
		return instance;
	}

	private LfsServer() {
	}

	public void initalize(String home) throws Exception {
		Environment.load(home);
		log = Environment.makeLoger(LfsServer.class.getName(), CfgConstants.FILE_LOG);
		// custom levels start as a fresh, empty set
		LfsLevels.init(new HashMap<Integer, String>());
		Router.getInstance();
		// the engine keeps the JVM running until terminate()
		Thread engine = new Thread("LfsServer") {
			public void run() {
				try {
					stopped.await();
				} catch (InterruptedException e) {
				}
			}
		};
		engine.start();
		log.info(String.format("logFaces server %s started, home: %s", Revision.getRevision(), Environment.getHomeDirectory()));
	}

	public void terminate() {
		log.info("logFaces server stopped");
		LogManager.shutdown();
		stopped.countDown();
	}
}
