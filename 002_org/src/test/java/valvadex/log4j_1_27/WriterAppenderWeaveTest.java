package valvadex.log4j_1_27;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.HTMLLayout;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Before;
import org.junit.Test;

import valvadex.agent.Configure;
import valvadex.agent.api.weaving.OriginMethod;
import valvadex.agent.trace.TraceContext;
import valvadex.agent.trace.TraceContextManager;
import valvadex.logsink.LineLog;
import valvadex.logsink.fw.LogTracer;

/**
 * Runs the templates as the woven log4j classes do: each woven method's OriginMethod.call() runs
 * log4j's original body, bound by the test in the agent's place.
 */
public class WriterAppenderWeaveTest {

	@Before
	public void configure() throws IOException {
		File config = new File("target/valvadex.conf").getAbsoluteFile();
		try (FileWriter w = new FileWriter(config)) {
			w.write("logsink_enabled=true\nlog_append_trace_enabled=true\n");
		}
		System.setProperty("valvadex.config", config.getPath());
		Configure.getInstance().reload();
		LogTracer.queue.clear();
	}

	@Test
	public void theFormattedLineIsWrittenAndReachesTheSinkWithTheTrace() {
		Woven appender = appender("file", pattern("%p %c - %m%n"));
		LoggingEvent event = new LoggingEvent("app.Disk", Level.WARN, "disk full", new IOException("sda1"));
		TraceContext ctx = TraceContextManager.start();
		ctx.txid = 42;
		ctx.login = "ann";
		ctx.http_host = "shop:8080";
		try {
			category(appender).callAppenders(event);
		} finally {
			TraceContextManager.end();
		}
		assertEquals("WARN app.Disk - disk full\n", appender.out.toString());
		assertSame(ctx, event.ctx);
		assertEquals("42", event.getProperty("valvadex.txid"));

		LineLog line = LogTracer.queue.poll();
		assertEquals("AppLog", line.category);
		assertEquals("WARN app.Disk - disk full\n", line.content);
		assertEquals(event.timeStamp, line.time);
		assertEquals("file", line.fields.get("appender"));
		assertEquals("app.Disk", line.fields.get("loggerName"));
		assertEquals(42L, line.fields.get("@txid"));
		assertEquals("ann", line.fields.get("@login"));
		assertEquals("WARN", line.tags.get("level"));
		assertEquals(IOException.class.getName(), line.tags.get("exception"));
		assertEquals("shop:8080", line.tags.get("httphost"));
		assertNull(LogTracer.queue.poll());
	}

	@Test
	public void layoutsSendLinesUnderTheirAppendersName() {
		LoggingEvent event = new LoggingEvent("app", Level.INFO, "up", null);
		Layout html = new HTMLLayout() {
			public String format(LoggingEvent event) {
				OriginMethod.bindOriginal(() -> "<tr><td>up</td></tr>");
				return super.format(event);
			}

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
		assertEquals("page", LogTracer.queue.poll().fields.get("appender"));

		appender("console", pattern("%m")).subAppend(event);
		assertEquals("console", LogTracer.queue.poll().fields.get("appender"));
	}

	/** PatternLayout as woven: its original body runs log4j's converters for the pattern. */
	private static Layout pattern(String pattern) {
		final PatternConverter head = new PatternParser(pattern).parse();
		return new PatternLayout() {
			public String format(final LoggingEvent event) {
				OriginMethod.bindOriginal(() -> {
					StringBuffer sb = new StringBuffer();
					for (PatternConverter c = head; c != null; c = c.next) {
						c.format(sb, event);
					}
					return sb.toString();
				});
				return super.format(event);
			}

			public void activateOptions() {
			}

			public boolean ignoresThrowable() {
				return true;
			}
		};
	}

	/** Category as woven: its original body hands the event to the appender. */
	private static Category category(final Appender appender) {
		return new Category() {
			public void callAppenders(final LoggingEvent event) {
				OriginMethod.bindOriginal(() -> {
					appender.doAppend(event);
					return null;
				});
				super.callAppenders(event);
			}
		};
	}

	private static Woven appender(String name, Layout layout) {
		Woven appender = new Woven();
		appender.setName(name);
		appender.setLayout(layout);
		return appender;
	}

	/** WriterAppender as woven: its original body writes the line its layout formats. */
	static class Woven extends WriterAppender {
		final StringWriter out = new StringWriter();

		public void subAppend(final LoggingEvent event) {
			OriginMethod.bindOriginal(() -> {
				out.write(layout.format(event));
				return null;
			});
			super.subAppend(event);
		}

		protected void append(LoggingEvent event) {
			subAppend(event);
		}

		public void close() {
		}

		public boolean requiresLayout() {
			return true;
		}
	}
}
