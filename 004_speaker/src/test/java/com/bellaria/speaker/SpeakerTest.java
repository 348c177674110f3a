package com.bellaria.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellaria.speaker.device.DeviceInfo;
import com.bellaria.speaker.model.Player;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.Test;

import stub.speaker.mixer.RecordingLine;
import stub.speaker.player.StubPlayer;

public class SpeakerTest {

	/** Start as from the command line, be found and controlled by a player over loopback, and play its stream, twice. */
	@Test
	public void playerFindsSpeakerAndStreams() throws Exception {
		Speaker.main(new String[] {"-i", "127.0.0.1", "-n", "Kitchen", "-v", "12"});
		StubPlayer player = new StubPlayer("127.0.0.2", "127.0.0.1", 1);
		player.run();
		List<String> transcript = player.getTranscript();
		assertTrue(transcript.contains("found speaker " + DeviceInfo.getDeviceName() + " at 127.0.0.1"));
		assertTrue(transcript.contains("speaker host name: Kitchen"));
		assertTrue(transcript.contains("speaker id: " + DeviceInfo.getDeviceName() + "_59"));
		assertTrue(transcript.contains("speaker type: " + PlaybackMode.JavaSE.ordinal()));
		assertTrue(transcript.contains("volume: 11"));
		assertTrue(transcript.contains("channel mode: " + ChannelMode.Mono.ordinal()));
		long played = RecordingLine.getBytesRecorded();
		assertTrue(played > 0);
		assertEquals(-20f, RecordingLine.getLastGain(), 0.01f);

		// The first run ended with $disc$: a second run plays only because it asks with $con$.
		awaitPlayerPortsFree();
		new StubPlayer("127.0.0.2", "127.0.0.1", 1).run();
		assertTrue(RecordingLine.getBytesRecorded() > played);
	}

	/**
	 * The player closes its side of the first run's heartbeat and stream connections first, so
	 * its ports stay taken until the speaker has closed its side too.
	 */
	private static void awaitPlayerPortsFree() throws Exception {
		for (int i = 0; i < 50; i++) {
			try (ServerSocket heartbeat = new ServerSocket(5353, 5, InetAddress.getByName("127.0.0.2"));
			     ServerSocket stream = new ServerSocket(42441, 5, InetAddress.getByName("127.0.0.2"))) {
				return;
			} catch (BindException stillTaken) {
				Thread.sleep(100);
			}
		}
	}

	/** A long track title and its length, sent while no player is connected, keep the control session open. */
	@Test
	public void controlSessionOutlivesLongTitleWithoutCurrentPlayer() throws Exception {
		SpeakerManager manager = new SpeakerManager();
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
			client.setSoTimeout(5000);
			ControlHandler handler = new ControlHandler();
			handler.init(server.accept(), manager);
			new Thread(handler).start();
			StringBuilder title = new StringBuilder();
			while (title.length() < 300) {
				title.append("A Very Long Track Title ");
			}
			PrintStream out = new PrintStream(client.getOutputStream(), true, "UTF-8");
			out.print("$idP$\nplayer_40\n$sgid$\n7\n$ttl$\n" + title + "\n$ln$\n180000\n$getv$\n");
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
			assertEquals("12", in.readLine());
		}
	}

	/** Players older than version 33 are refused; volume levels stay within 0 to 15. */
	@Test
	public void oldPlayerRefusedAndVolumeBounded() {
		SpeakerManager manager = new SpeakerManager();
		Player old = new Player("old");
		old.setName("Old Player");
		old.setAddress("127.0.0.3");
		old.setVersion(32);
		manager.registerPlayer(old);
		assertEquals(old, manager.getCurrentPlayer());
		assertTrue(manager.connectionMonitor == null);
		assertFalse(manager.isStreaming());

		manager.setVolume(20);
		assertEquals(15, manager.getVolume());
		manager.setVolume(-3);
		assertEquals(0, manager.getVolume());
	}
}
