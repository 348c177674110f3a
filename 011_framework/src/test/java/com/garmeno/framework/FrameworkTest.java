package com.garmeno.framework;

import static org.junit.Assert.*;

import com.garmeno.framework.actions.GenericActionListener;
import com.garmeno.framework.gui.debug.MemoryBar;
import com.garmeno.framework.mail.MailTool;
import com.garmeno.framework.util.CheckVersionOnline;
import com.garmeno.framework.util.EventLogger;
import com.garmeno.framework.util.FileHandler;
import com.garmeno.framework.util.MathUtilities;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FrameworkTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File touch(File dir, String name) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	@Test
	public void cleanDeletesDotDsStoreFilesBelowVisibleFoldersAndListsThem() throws Exception {
		File root = tmp.getRoot();
		touch(root, ".DS_Store");
		touch(root, "a/b/.DS_Store");
		File kept = touch(root, "a/keep.txt");
		File hidden = touch(root, ".hidden/.DS_Store");
		JTextArea output = new JTextArea("Output:\n");

		assertEquals(2, FileHandler.deleteDotDS_StoreFiles(root, output));
		assertFalse(new File(root, "a/b/.DS_Store").exists());
		assertTrue(kept.exists());
		assertTrue("hidden folders are not entered", hidden.exists());
		assertTrue(output.getText().contains("Deleting: " + new File(root, "a/b/.DS_Store").getPath()));
		assertEquals(0, FileHandler.deleteDotDS_StoreFiles(new File(root, "missing"), false));
	}

	@Test
	public void fileOperations() throws Exception {
		File f = new File(tmp.getRoot(), "out.txt");
		FileHandler.appendToFile(f, "one ");
		FileHandler.appendToFile(f.getPath(), "two");
		assertEquals("one two", new String(FileHandler.readFile(f)));
		FileHandler.writeFile(f, "new".getBytes());
		assertEquals("new", new String(FileHandler.readFile(f.getPath())));

		File copy = new File(tmp.getRoot(), "dir/sub/copy.txt");
		copy.getParentFile().mkdirs();
		assertTrue(FileHandler.copyFile(Files.newInputStream(f.toPath()), copy));
		assertEquals("new", new String(FileHandler.readFile(copy)));
		assertFalse(FileHandler.copyFile(Files.newInputStream(f.toPath()), new File(tmp.getRoot(), "no/such/x")));

		assertFalse("only folders are deleted", FileHandler.deleteDirectory(f));
		assertTrue(FileHandler.deleteDirectory(new File(tmp.getRoot(), "dir")));
		assertFalse(new File(tmp.getRoot(), "dir").exists());
	}

	@Test
	public void roundingRoundsPadsAndCuts() {
		assertEquals("3.00", MathUtilities.round(2.9999999, 2));
		assertEquals("92.10000", MathUtilities.round(92.1, 5));
		assertEquals("1.23", MathUtilities.round(1.234, 2));
		assertEquals("0.5", MathUtilities.round(0.5, 1));
		assertEquals("-1.3", MathUtilities.round(-1.25, 1));
		assertEquals("10.0", MathUtilities.round(9.96, 1));
		assertEquals("10000000.00", MathUtilities.round(1e7, 2));
	}

	@Test
	public void versionCheckAgainstServedPropertiesFile() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/version.properties", ex -> {
			byte[] body = "version=1.2.10\n".getBytes();
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) { out.write(body); }
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/version.properties";
			assertEquals(CheckVersionOnline.OLD_VERSION, CheckVersionOnline.checkVersion(url, "1.2.9", "version"));
			assertEquals(CheckVersionOnline.CURRENT_VERSION, CheckVersionOnline.checkVersion(url, "1.2.10", "version"));
			assertEquals(CheckVersionOnline.NEW_VERSION, CheckVersionOnline.checkVersion(url, "1.3", "version", true));
			assertEquals(CheckVersionOnline.OLD_VERSION, CheckVersionOnline.checkVersion(url, "1.2", "version"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void mailIsSentThroughSmtpWithAndWithoutAuthentication() throws Exception {
		ServerSetup setup = new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP);
		GreenMail smtp = new GreenMail(setup.dynamicPort());
		smtp.start();
		try {
			smtp.setUser("sender@test.example", "sender", "secret");
			Properties props = new Properties();
			props.setProperty("mail.smtp.host", "127.0.0.1");
			props.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
			props.setProperty("mail.from", "sender@test.example");

			MailTool plain = new MailTool("Ann <ann@test.example>; bob@test.example", "", "", "Hello",
					"Body text", false, props, false, null, null, null);
			assertTrue(plain.send());
			MailTool auth = new MailTool("carl@test.example", "", "", "Hi", "<b>Body</b>", true, props, true,
					"127.0.0.1", "sender", "secret");
			assertTrue(auth.send());

			assertTrue(smtp.waitForIncomingEmail(5000, 3));
			jakarta.mail.internet.MimeMessage[] got = smtp.getReceivedMessages();
			assertEquals(3, got.length);
			assertEquals("Hello", got[0].getSubject());
			assertTrue(got[0].getHeader("To")[0].contains("Ann <ann@test.example>"));
			assertTrue(got[2].getContentType().startsWith("text/html"));

			MailTool refused = new MailTool("dan@test.example", "", "", "x", "y", false, props, true,
					"127.0.0.1", "sender", "wrong");
			assertFalse(refused.send());

			GreenMail other = new GreenMail(setup.dynamicPort());
			other.start();
			try {
				Properties otherProps = new Properties();
				otherProps.putAll(props);
				otherProps.setProperty("mail.smtp.port", String.valueOf(other.getSmtp().getPort()));
				assertTrue(new MailTool("eve@test.example, fay@test.example", "", "", "Other", "z", false, otherProps,
						false, null, null, null).send());
				assertTrue(other.waitForIncomingEmail(5000, 2));
				assertTrue(other.getReceivedMessages()[0].getHeader("To")[0].contains("<fay@test.example>"));
				MailTool background = new MailTool("gil@test.example", "", "", "Thread", "w", false, otherProps, false,
						null, null, null);
				background.start();
				background.join();
				assertTrue(other.waitForIncomingEmail(5000, 3));
			} finally {
				other.stop();
			}
		} finally {
			smtp.stop();
		}
	}

	@Test
	public void eventLoggerWritesThroughConfiguredAppender() throws Exception {
		File log = new File(tmp.getRoot(), "app.log");
		Properties p = new Properties();
		p.setProperty("log4j.rootCategory", ", F");
		p.setProperty("log4j.appender.F", "org.apache.log4j.FileAppender");
		p.setProperty("log4j.appender.F.File", log.getPath());
		p.setProperty("log4j.appender.F.layout", "org.apache.log4j.PatternLayout");
		p.setProperty("log4j.appender.F.layout.ConversionPattern", "%p %m%n");
		EventLogger.configureLogging(p);
		EventLogger.log("hello");
		EventLogger.debug("details");
		assertEquals("INFO hello\nDEBUG details\n", new String(Files.readAllBytes(log.toPath())));
	}

	@Test
	public void memoryBarShowsUsedOfTotalMemory() {
		MemoryBar bar = new MemoryBar();
		assertTrue(bar.getString().matches("Memory: [0-9.]+/[0-9.]+MB"));
		assertTrue(bar.getValue() > 0 && bar.getValue() <= 100);
	}

	public static class Target {
		ActionEvent got;
		int closed;
		public void Open(ActionEvent e) { got = e; }
		public void close() { closed++; }
	}

	@Test
	public void genericListenerCallsTheNamedMethod() {
		Target t = new Target();
		ActionEvent e = new ActionEvent(this, 1, "x");
		((ActionListener) GenericActionListener.create(ActionListener.class, "actionPerformed", t, "Open")).actionPerformed(e);
		assertSame(e, t.got);
		((ActionListener) GenericActionListener.create(ActionListener.class, "actionPerformed", t, "close")).actionPerformed(e);
		assertEquals(1, t.closed);
	}
}
