package com.braterio.logfaces.server.updates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braterio.logfaces.server.ProgressMonitor;
import com.braterio.logfaces.server.conf.CfgConstants;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class LfsInstallerTest {

	/** Update info is read from the update site the property points at, and the pack is downloaded to temp only if it matches the entry's md5sum. */
	@Test
	public void checksAndDownloadsUpdates() throws Exception {
		File home = Files.createTempDirectory("lfshome").toFile();
		System.setProperty(CfgConstants.LFS_HOME, home.getPath());
		final byte[] pack = "pack".getBytes();
		final String xml = "<updates><entry fileName=\"lfs-update-pack-2.zip\" fileSize=\"4\" md5sum=\"b484857901742afc9e9d4e9853596ce2\""
				+ " oldVersion=\"1.0.0.1\" newVersion=\"1.0.1.0\" targetMediaFileId=\"lfs-update-pack\"/></updates>";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/downloads/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().endsWith(".xml") ? xml.getBytes() : pack;
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			System.setProperty("com.braterio.logfaces.url.updates",
					"http://127.0.0.1:" + server.getAddress().getPort() + "/downloads/lfs-updates.xml");
			UpdateInfo info = LfsInstaller.getInstance().getUpdateInfo();
			assertTrue(info.isNewer());
			final int[] worked = new int[1];
			File file = LfsInstaller.getInstance().downloadUpdates(info, new ProgressMonitor() {
				public void subtask(String name) {
				}
				public void worked(int work) {
					worked[0] += work;
				}
				public void done() {
				}
			});
			assertEquals(new File(home, "temp/lfs-update-pack-2.zip").getCanonicalPath(), file.getCanonicalPath());
			assertEquals("pack", new String(Files.readAllBytes(file.toPath())));
			assertEquals(4, worked[0]);

			try {
				LfsInstaller.getInstance().downloadUpdates(UpdateInfo.parse(xml.replace("b484857901742afc9e9d4e9853596ce2", "0cc175b9c0f1b6a831c399e269772661")), null);
				fail("pack accepted with another md5sum");
			} catch (Exception e) {
				assertFalse(file.exists());
			}
		} finally {
			server.stop(0);
			System.clearProperty("com.braterio.logfaces.url.updates");
		}
	}

	/** The pack is extracted into home, entries escaping home are refused, and blank lines of depricated are skipped. */
	@Test
	public void extractsPackInsideHomeOnly() throws Exception {
		File home = Files.createTempDirectory("lfshome").toFile();
		System.setProperty(CfgConstants.LFS_HOME, home.getPath());
		File zip = new File(home, "pack.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] {"lib/", "lib/new.jar", "../escape.txt"}) {
				out.putNextEntry(new ZipEntry(name));
				if (!name.endsWith("/"))
					out.write(name.getBytes());
			}
		}
		LfsInstaller.getInstance().unzip(zip.getPath(), home.getCanonicalPath());
		assertTrue(new File(home, "lib/new.jar").exists());
		assertFalse(new File(home.getParentFile(), "escape.txt").exists());

		try (OutputStream out = new FileOutputStream(new File(home, "depricated"))) {
			out.write("lib/old.jar\n\n".getBytes());
		}
		List<File> list = LfsInstaller.getInstance().makeDepricatedList();
		assertEquals(1, list.size());
		assertEquals(new File(home.getCanonicalPath(), "lib/old.jar"), list.get(0));
	}
}
