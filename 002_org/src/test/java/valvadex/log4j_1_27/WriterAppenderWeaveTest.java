package valvadex.log4j_1_27;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.HTMLLayout;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import valvadex.agent.Configure;
import valvadex.logsink.fw.LogTracer;

/**
 * The woven WriterAppender hands its name and flush setting to its layout before formatting, so
 * the layout can send its line to the sink under that appender's name.
 */
public class WriterAppenderWeaveTest {

	@Test
	public void layoutsSendLinesUnderTheirAppendersName() throws IOException {
		File config = new File("target/valvadex.conf").getAbsoluteFile();
		try (FileWriter w = new FileWriter(config)) {
			w.write("logsink_enabled=true\n");
		}
		System.setProperty("valvadex.config", config.getPath());
		Configure.getInstance().reload();
		LogTracer.queue.clear();
		LoggingEvent event = new LoggingEvent("app", Level.INFO, null);

		Layout html = new HTMLLayout() {
			public void activateOptions() {
			}

			public boolean ignoresThrowable() {
				return true;
			}
		};
		html.format(event);
		// Before its appender hands over the flush setting, the layout holds its lines back.
		assertNull(LogTracer.queue.poll());

		appender("page", html).subAppend(event);
		html.format(event);
		assertEquals("page", LogTracer.queue.poll().fields.get("appender"));

		Layout pattern = new PatternLayout() {
			public void activateOptions() {
			}

			public boolean ignoresThrowable() {
				return true;
			}
		};
		appender("file", pattern).subAppend(event);
		pattern.format(event);
		assertEquals("file", LogTracer.queue.poll().fields.get("appender"));
	}

	private static Woven appender(String name, Layout layout) {
		Woven appender = new Woven();
		appender.setName(name);
		appender.setLayout(layout);
		return appender;
	}

	static class Woven extends WriterAppender {
		public void subAppend(LoggingEvent event) {
			super.subAppend(event);
		}

		protected void append(LoggingEvent event) {
		}

		public void close() {
		}

		public boolean requiresLayout() {
			return true;
		}
	}
}
