package valvadex.log4j_1_27;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Before;
import org.junit.Test;

import valvadex.agent.Configure;
import valvadex.logsink.LineLog;
import valvadex.logsink.fw.LogTracer;

/**
 * Calls Log4jUtil as the woven layouts do, with the agent's stand-in.
 */
public class Log4jUtilTest {
	private static final File CONFIG = new File("target/valvadex.conf").getAbsoluteFile();

	@Before
	public void clearSink() {
		System.setProperty("valvadex.config", CONFIG.getPath());
		LogTracer.queue.clear();
	}

	@Test
	public void appendersAreFilteredAndLinesTruncatedAsConfiguredAndReloaded() throws IOException {
		configure("logsink_enabled=true\ntrace_log4j_stdout_enabled=false\nignore_log4j_appender_set=audit, secret\n"
				+ "trace_log4j_limit_content_length=5\ntrace_log4j_stack_enabled=true\ntrace_log4j_stack_depth=1\n");
		LoggingEvent event = new LoggingEvent("app", Level.WARN, "x", new RuntimeException("x"));

		Log4jUtil.processLogSink("stdout", "abcdefgh", event);
		Log4jUtil.processLogSink("secret", "abcdefgh", event);
		assertNull(LogTracer.queue.poll());

		Log4jUtil.processLogSink("file", "abcdefgh", event);
		LineLog line = LogTracer.queue.poll();
		assertEquals("abcde ...(truncated)\njava.lang.RuntimeException: x\n", line.content);
		assertTrue(line.truncated);
		assertEquals(8, line.orgContentLength);

		// A custom appender without a name is always traced.
		Log4jUtil.processLogSink(null, "abc", event);
		assertEquals("abc\njava.lang.RuntimeException: x\n", LogTracer.queue.poll().content);

		// The reload hook re-reads the settings and forgets the cached per-appender decisions.
		configure("logsink_enabled=true\n");
		Log4jUtil.processLogSink("stdout", "abcdefgh", event);
		Log4jUtil.processLogSink("secret", "abcdefgh", event);
		assertEquals("abcdefgh", LogTracer.queue.poll().content);
		assertEquals("abcdefgh", LogTracer.queue.poll().content);
	}

	private static void configure(String settings) throws IOException {
		try (FileWriter w = new FileWriter(CONFIG)) {
			w.write(settings);
		}
		Configure.getInstance().reload();
	}
}
