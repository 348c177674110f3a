package com.braterio.logfaces.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braterio.logfaces.server.conf.MdcMap;
import com.braterio.logfaces.server.criteria.CriteriaType;
import com.braterio.logfaces.server.criteria.EventAttribute;
import com.braterio.logfaces.server.criteria.JexlCriteria;
import com.braterio.logfaces.server.criteria.Operation;
import com.braterio.logfaces.server.criteria.Rule;
import com.braterio.logfaces.server.log4j.LfsInternalAppender;
import com.braterio.logfaces.server.log4j.LfsLevels;
import com.braterio.logfaces.server.util.JsonEventParser;
import com.braterio.logfaces.server.vo.LoggingEventVO;
import com.braterio.logfaces.tail.TailReceiver;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Test;

public class RoutingTest {

	private static LfsInternalAppender appender;

	@BeforeClass
	public static void setUp() {
		appender = new LfsInternalAppender();
		appender.activateOptions();
		Logger.getRootLogger().addAppender(appender);
		Logger.getRootLogger().setLevel(Level.DEBUG);
	}

	private static List<LoggingEventVO> await(JexlCriteria criteria) throws InterruptedException {
		criteria.prepare();
		List<LoggingEventVO> found = Router.getInstance().getEvents(criteria);
		for (int i = 0; i < 50 && found.isEmpty(); i++) {
			Thread.sleep(100);
			found = Router.getInstance().getEvents(criteria);
		}
		return found;
	}

	/** The server's own events reach the Router through the internal appender and are qualified by a criteria. */
	@Test
	public void internalEventsAreRoutedAndQualified() throws Exception {
		Logger.getLogger("lfs.storage").info("storage ready");
		Logger.getLogger("lfs.storage").error("disk full", new IllegalStateException("no space"));

		JexlCriteria criteria = new JexlCriteria(CriteriaType.AND);
		criteria.addRule().addCondition(EventAttribute.loggerLevel, Operation.emore, "WARN");
		criteria.getRules().get(0).addCondition(EventAttribute.message, Operation.contains, "disk");
		List<LoggingEventVO> found = await(criteria);
		assertEquals(1, found.size());
		LoggingEventVO vo = found.get(0);
		assertEquals("LFS", vo.getDomainName());
		assertEquals("lfs.storage", vo.getLoggerName());
		assertTrue(vo.isThrown());
		assertEquals("java.lang.IllegalStateException", vo.getExceptionClass());

		LoggingEventVO back = new LoggingEventVO(vo.toLoggingEvent());
		assertEquals(vo.getThrowableInfo(), back.getThrowableInfo());
		assertEquals(Level.ERROR_INT, back.getLoggerLevel());
	}

	/** When the local host name cannot be resolved, the server's events still reach the Router. */
	@Test
	public void eventsAreRoutedWithoutResolvableHostName() throws Exception {
		File hosts = File.createTempFile("hosts", null);
		hosts.deleteOnExit();
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djdk.net.hosts.file=" + hosts,
				"-cp", System.getProperty("java.class.path"), RoutingTest.class.getName()).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, child.waitFor());
	}

	/** Run by the test above in a JVM of its own: exits 0 once an event of the server reached the Router. */
	public static void main(String[] args) throws Exception {
		setUp();
		Logger.getLogger("lfs.storage").info("storage ready");
		JexlCriteria criteria = new JexlCriteria();
		criteria.addRule().addCondition(EventAttribute.loggerName, Operation.is, "lfs.storage");
		System.exit(await(criteria).isEmpty() ? 1 : 0);
	}

	/** TailReceiver tails a file of XML events and posts the new ones into the server's logging. */
	@Test
	public void tailedEventsArePosted() throws Exception {
		File file = File.createTempFile("tail", ".xml");
		file.deleteOnExit();
		TailReceiver receiver = new TailReceiver();
		receiver.setName("tail");
		receiver.setLoggerRepository(LogManager.getLoggerRepository());
		receiver.setFileName(file.getPath());
		receiver.setUpdateInterval(100);
		receiver.activateOptions();
		try (FileWriter w = new FileWriter(file, true)) {
			w.write("<log4j:event logger=\"app.Billing\" timestamp=\"1000\" level=\"WARN\" thread=\"main\">"
					+ "<log4j:message><![CDATA[invoice late]]></log4j:message></log4j:event>\n");
		}
		JexlCriteria criteria = new JexlCriteria();
		criteria.addRule().addCondition(EventAttribute.loggerName, Operation.is, "app.Billing");
		List<LoggingEventVO> found = await(criteria);
		receiver.shutdown();
		assertEquals(1, found.size());
		assertEquals("invoice late", found.get(0).getMessage());
		assertEquals(Level.WARN_INT, found.get(0).getLoggerLevel());
	}

	/** A condition left unset between two set ones is skipped, and the two set ones are still joined. */
	@Test
	public void unsetConditionBetweenTwoIsSkipped() {
		JexlCriteria criteria = new JexlCriteria();
		Rule rule = criteria.addRule().addCondition(EventAttribute.loggerName, Operation.is, "app.Billing");
		rule.newCondition();
		rule.addCondition(EventAttribute.message, Operation.contains, "late");
		criteria.prepare();
		LoggingEventVO vo = new LoggingEventVO();
		vo.setLoggerName("app.Billing");
		vo.setMessage("invoice late");
		assertTrue(criteria.qualify(vo));
		vo.setMessage("invoice paid");
		assertTrue(!criteria.qualify(vo));
	}

	/** Exported JSON events parse, MDC names map to slots, and a custom level name is usable in a criteria. */
	@Test
	public void jsonEventsMdcAndCustomLevels() {
		MdcMap.clear();
		MdcMap.put(0, "user");
		LfsLevels.init(Collections.singletonMap(35000, "NOTICE"));
		try {
			JsonEventParser parser = new JsonEventParser(new JsonParser());
			String line = "{\"_id\":{\"$oid\":\"5f1\"},\"" + EventAttribute.loggerTimeStamp.toMongoColumn()
					+ "\":{\"$date\":\"2020-01-02T03:04:05.006Z\"},\"" + EventAttribute.loggerLevel.toMongoColumn()
					+ "\":35000,\"" + EventAttribute.message.toMongoColumn() + "\":\"hi\",\"p_user\":\"ann\"}";
			LoggingEventVO vo = parser.parse(line);
			assertEquals("5f1", vo.getId());
			assertEquals(1577934245006L, vo.getLoggerTimeStamp());
			assertEquals("ann", vo.getMdc1());
			assertEquals("ann", vo.getProperties().get("user"));
			assertNull(parser.parse("{\"" + EventAttribute.message.toMongoColumn() + "\":\"no id\"}"));
			assertNull(parser.parse("not json"));

			JexlCriteria criteria = new JexlCriteria();
			criteria.addRule().addCondition(EventAttribute.loggerLevel, Operation.is, "NOTICE");
			criteria.getRules().get(0).addCondition(EventAttribute.mdc1, Operation.is, "ann");
			criteria.prepare();
			assertTrue(criteria.qualify(vo));
			vo.setMdc1("bob");
			assertTrue(!criteria.qualify(vo));
		} finally {
			MdcMap.clear();
			LfsLevels.init(Collections.<Integer, String>emptyMap());
		}
	}
}
