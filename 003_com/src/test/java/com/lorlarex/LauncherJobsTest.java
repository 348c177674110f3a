package com.lorlarex;

import static org.junit.Assert.*;

import com.draratro.soe.lorlarex.shared.ProfanityFilter;
import com.lorlarex.launcher.Main;
import com.lorlarex.launcher.util.LauncherUtil;
import com.lorlarex.updater.UpdateListener;
import com.lorlarex.updater.Updater;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs in target/test-work (see the pom): the updater works relative to the current folder, as
 * the launcher does outside Mac. The update site is a folder reached through file: URLs.
 */
public class LauncherJobsTest {
	@Rule
	public TemporaryFolder site = new TemporaryFolder();

	private final List<String> messages = new ArrayList<>();
	private boolean verified;

	private final UpdateListener listener = new UpdateListener() {
		public void onChangeState(Updater updater, String state) {}
		public void onFetchRead(int progress, int total) {}
		public void showMessage(String message) { messages.add(message); }
		public void showMessage(String message, String action) { messages.add(action + ": " + message); }
		public void onUpdateVerified() { verified = true; }
	};

	@Before
	@After
	public void clean() {
		for (String dir : new String[] { "lorlarex", "temp", "push" }) Updater.deleteDirectory(new File(dir));
		new File("launcher.index").delete();
		new File("notes.txt").delete();
	}

	private void publish(String index, String version, String... files) throws Exception {
		StringBuilder sb = new StringBuilder("VERSION=" + version + "\n");
		for (String f : files) {
			byte[] body = (f + " content " + version).getBytes();
			File file = new File(site.getRoot(), f);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), body);
			String md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)).toString(16);
			sb.append(f).append(' ').append(md5).append(' ').append(body.length).append(" REQUIRED\n");
		}
		Files.write(new File(site.getRoot(), index).toPath(), sb.toString().getBytes());
	}

	private Updater run(String index, Updater.UpdateAction action) throws Exception {
		Updater updater = new Updater(listener, index, site.getRoot().toURI().toString(), "lorlarex", "");
		updater.begin(action);
		updater.join(10000);
		return updater;
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void contentUpdateDownloadsChangedFilesAndAsksForRestart() throws Exception {
		publish("release.index", "1.0.1", "data/a.txt", "data/b.txt");
		assertTrue(run("release.index", Updater.UpdateAction.UPDATE).isComplete());
		assertEquals("data/a.txt content 1.0.1", read("lorlarex/data/a.txt"));
		assertTrue(read("lorlarex/release.index").startsWith("VERSION=1.0.1"));
		assertFalse("the temp folder is cleaned up", new File("temp").exists());
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("Restart: "));

		// Same version: nothing to do.
		messages.clear();
		assertTrue(run("release.index", Updater.UpdateAction.UPDATE).isComplete());
		assertTrue(messages.isEmpty());

		// A newer minor version fetches only what changed (by MD5).
		File b = new File("lorlarex/data/b.txt");
		b.setLastModified(0);
		publish("release.index", "1.1.0", "data/a.txt");
		Files.write(new File(site.getRoot(), "release.index").toPath(),
			(read(site.getRoot() + "/release.index") + "data/b.txt " + md5Of(b) + " 24 LAZY\n").getBytes());
		assertTrue(run("release.index", Updater.UpdateAction.UPDATE).isComplete());
		assertEquals("data/a.txt content 1.1.0", read("lorlarex/data/a.txt"));
		assertEquals(0, b.lastModified());
	}

	private static String md5Of(File f) throws Exception {
		return new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))).toString(16);
	}

	@Test
	public void fileDroppedFromTheReleaseIsRemoved() throws Exception {
		publish("release.index", "1.0.0", "data/a.txt", "data/b.txt");
		run("release.index", Updater.UpdateAction.UPDATE);
		publish("release.index", "1.0.1", "data/a.txt");
		assertTrue(run("release.index", Updater.UpdateAction.UPDATE).isComplete());
		assertEquals("data/a.txt content 1.0.1", read("lorlarex/data/a.txt"));
		assertFalse(new File("lorlarex/data/b.txt").exists());
	}

	@Test
	public void newMajorVersionIsRefused() throws Exception {
		publish("release.index", "1.0.0", "data/a.txt");
		run("release.index", Updater.UpdateAction.UPDATE);
		messages.clear();
		publish("release.index", "2.0.0", "data/a.txt");
		assertTrue(run("release.index", Updater.UpdateAction.UPDATE).isFailed());
		assertEquals("data/a.txt content 1.0.0", read("lorlarex/data/a.txt"));
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("Exit: There is a new major version"));
	}

	@Test
	public void fullScanAndRepairRestoreDamagedFiles() throws Exception {
		publish("release.index", "1.0.0", "data/a.txt");
		publish("scan.index", "1.0.0", "data/a.txt");
		run("release.index", Updater.UpdateAction.UPDATE);
		Files.write(new File("lorlarex/data/a.txt").toPath(), "damaged".getBytes());
		assertTrue(run("scan.index", Updater.UpdateAction.SCAN).isComplete());
		assertEquals("data/a.txt content 1.0.0", read("lorlarex/data/a.txt"));

		Files.write(new File("lorlarex/extra.txt").toPath(), "x".getBytes());
		assertTrue(run("release.index", Updater.UpdateAction.REDOWNLOAD).isComplete());
		assertFalse("repair starts from an empty folder", new File("lorlarex/extra.txt").exists());
		assertEquals("data/a.txt content 1.0.0", read("lorlarex/data/a.txt"));
	}

	@Test
	public void launcherUpdateInstallsBesideTheLauncherThenVerifies() throws Exception {
		publish("launcher.index", "1.0.0", "notes.txt");
		Updater updater = new Updater(listener, "launcher.index", site.getRoot().toURI().toString(), "lorlarex", "");
		updater.begin(Updater.UpdateAction.UPDATE_LAUNCHER);
		updater.join(10000);
		assertEquals("notes.txt content 1.0.0", read("notes.txt"));
		assertFalse(verified);
		assertTrue(messages.get(0).startsWith("Restart: "));

		updater = new Updater(listener, "launcher.index", site.getRoot().toURI().toString(), "lorlarex", "");
		updater.begin(Updater.UpdateAction.UPDATE_LAUNCHER);
		updater.join(10000);
		assertTrue("an up-to-date launcher goes on to the content update", verified);
	}

	@Test
	public void emptyDownloadReportsNoContent() throws Exception {
		publish("release.index", "1.0.0", "data/a.txt");
		Files.write(new File(site.getRoot(), "data/a.txt").toPath(), new byte[0]);
		assertTrue(run("release.index", Updater.UpdateAction.UPDATE).isFailed());
		assertTrue(messages.get(0).startsWith("Exit: Lorlarex may be down"));
	}

	private String captureOut(Runnable r) {
		PrintStream before = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			r.run();
		} finally {
			System.setOut(before);
		}
		return out.toString();
	}

	@Test
	public void playNowFlagMakesTheNextStartLaunchTheClient() {
		LauncherUtil.enableAutorun(true);
		String out = captureOut(() -> Main.main(new String[] { "file:/site/", "file:/remote/", "Lorlarex", "127.0.0.1",
			"22322", "http://127.0.0.1:1/", "http://127.0.0.1:2/", "http://127.0.0.1:3/" }));
		assertTrue(out, out.contains("Game client started with 5 arguments: 127.0.0.1 | 22322 | http://127.0.0.1:1/ | http://127.0.0.1:2/ | http://127.0.0.1:3/"));
		assertFalse("the flag is used once", LauncherUtil.isAutorunEnabled());
	}

	@Test
	public void emptyPlayNowFlagIsDiscarded() throws Exception {
		File auto = new File(LauncherUtil.getWorkingDirectory() + "/auto");
		Files.write(auto.toPath(), new byte[0]);
		try {
			assertFalse(LauncherUtil.isAutorunEnabled());
			assertFalse("a flag that cannot be read is deleted", auto.exists());
		} finally {
			auto.delete();
		}
	}

	@Test
	public void profanityFilterMainReportsInvalidNames() throws Exception {
		File dictionary = new File("C:\\Documents and Settings\\Test User\\eclipse\\workspace\\ProfanityTester\\bin\\dictionary.txt");
		Files.write(dictionary.toPath(), "Alice\nB.i.t.c.h\nassassinate\n".getBytes());
		try {
			String out = captureOut(() -> ProfanityFilter.main(new String[0]));
			assertEquals("|B.i.t.c.h is invalid name\nDONE\n", out);
		} finally {
			dictionary.delete();
		}
	}
}
