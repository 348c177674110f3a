package com.braterio.logfaces.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braterio.logfaces.server.vo.LoggingEventVO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class LfsWrapperTest {

	/** The wrapper starts the server on a fresh home: conf is deployed, the server logs to its file and to the Router. */
	@Test
	public void startsAndStopsServer() throws Exception {
		File home = Files.createTempDirectory("lfshome").toFile();
		LfsWrapper wrapper = new LfsWrapper();
		assertNull(wrapper.start(new String[] {home.getPath()}));
		assertTrue(new File(home, "conf/lfs.xml").exists());
		String log = new String(Files.readAllBytes(new File(home, "log/lfs_server.log").toPath()));
		assertTrue(log.contains("logFaces server 1.0.0.1 started"));

		List<LoggingEventVO> events = Router.getInstance().getEvents(null);
		for (int i = 0; i < 50 && events.isEmpty(); i++) {
			Thread.sleep(100);
			events = Router.getInstance().getEvents(null);
		}
		assertFalse(events.isEmpty());
		assertEquals("LFS", events.get(0).getDomainName());
		assertEquals(LfsServer.class.getName(), events.get(0).getLoggerName());
		assertEquals(3, wrapper.stop(3));
	}

	/** Without a home argument the home comes from LFS_HOME; with that unset too the start fails with exit code 2 and says so. */
	@Test
	public void startWithoutHomeFails() {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			assertEquals(Integer.valueOf(2), new LfsWrapper().start(new String[0]));
		} finally {
			System.setErr(err);
		}
		assertTrue(out.toString().contains("LFS_HOME is not set"));
	}
}
