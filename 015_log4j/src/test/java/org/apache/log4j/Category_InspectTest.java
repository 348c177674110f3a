package org.apache.log4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tingyun.agent.proxy.AgentProxy;
import com.tingyun.api.agent.inspect.Inspecter;

import java.io.StringWriter;

import org.apache.log4j.helpers.ApplicationIdPatternConverter;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.RequestGuidPatternConverter;
import org.apache.log4j.helpers.TransactionIdPatternConverter;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.LoggingEvent_Inspect;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Calls the templates as the agent's merged log4j classes do: Inspecter.callOriginal() runs the
 * original log4j method, bound by the test in the agent's place.
 */
public class Category_InspectTest {
	private final Logger logger = Logger.getLogger("shop");
	private final StringWriter out = new StringWriter();

	@Before
	public void setUp() {
		System.setProperty("tingyun.application_id", "7");
		logger.removeAllAppenders();
		logger.addAppender(new WriterAppender(new PatternLayout("%X{Tingyun-Action-RequestID} %m%n"), out));
	}

	@After
	public void tearDown() {
		AgentProxy.getAgent().endAction();
		MDC.clear();
		System.clearProperty("tingyun.log_track_enabled");
	}

	@Test
	public void trackedRequestIdsReachTheMdcTheMessagesAndTheConverters() {
		System.setProperty("tingyun.log_track_enabled", "true");
		AgentProxy.getAgent().getAction(true).transactionId = "tx-1";
		final LoggingEvent event = log("paid");
		assertEquals("tx-1 paid\n", out.toString());

		assertEquals("[NBS.APPID:7][NBS.REQUEST_GUID:tx-1]paid", inspected(event).getRenderedMessage());
		assertEquals("NBS.APPID:7", format(new ApplicationIdPatternConverter(), event));
		assertEquals("NBS.REQUEST_GUID:tx-1", format(new RequestGuidPatternConverter(), event));
		assertEquals("NBS.TRANSACTIONID:tx-1", format(new TransactionIdPatternConverter(), event));
	}

	@Test
	public void aThreadLoggingAfterItsRequestEndedCarriesNoRequestId() {
		System.setProperty("tingyun.log_track_enabled", "true");
		AgentProxy.getAgent().getAction(true).transactionId = "tx-1";
		log("paid");
		AgentProxy.getAgent().endAction();
		log("idle");
		assertEquals("tx-1 paid\n idle\n", out.toString());
	}

	@Test
	public void withoutTransactionTheGuidIsUsedAndWithoutTrackingNothingIsAdded() {
		System.setProperty("tingyun.log_track_enabled", "true");
		System.setProperty("tingyun.application_id", "0");
		String guid = AgentProxy.getAgent().getAction(true).getGuid();
		LoggingEvent event = log("sent");
		assertEquals("[NBS.REQUEST_GUID:" + guid + "]sent", inspected(event).getMessage());
		assertEquals("NBS.APPID:N/A", format(new ApplicationIdPatternConverter(), event));

		MDC.clear();
		System.clearProperty("tingyun.log_track_enabled");
		event = log("quiet");
		assertNull(MDC.get("Tingyun-Action-RequestID"));
		assertEquals("quiet", inspected(event).getMessage());
		assertEquals("", format(new RequestGuidPatternConverter(), event));
	}

	private LoggingEvent log(String message) {
		final LoggingEvent event = new LoggingEvent(Category.class.getName(), logger, Level.INFO, message, null);
		Inspecter.bindOriginal(() -> {
			logger.callAppenders(event);
			return null;
		});
		new Category_Inspect().callAppenders(event);
		return event;
	}

	/** LoggingEvent with the agent's template merged in; the original methods are log4j's own. */
	private static LoggingEvent_Inspect inspected(final LoggingEvent event) {
		return new LoggingEvent_Inspect() {
			private static final long serialVersionUID = 1L;

			public Object getMDC(String key) {
				return event.getMDC(key);
			}

			public Object getMessage() {
				Inspecter.bindOriginal(event::getMessage);
				return super.getMessage();
			}

			public String getRenderedMessage() {
				Inspecter.bindOriginal(event::getRenderedMessage);
				return super.getRenderedMessage();
			}
		};
	}

	private static String format(PatternConverter converter, LoggingEvent event) {
		StringBuffer sb = new StringBuffer();
		converter.format(sb, event);
		return sb.toString();
	}
}
