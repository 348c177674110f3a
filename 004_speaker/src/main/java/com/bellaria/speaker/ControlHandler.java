/*
 * Runs one player's control session: reads newline-terminated UTF-8 commands such as "$idP$", some
 * followed by a value line, and answers on the same socket. The player id, version and name live
 * in locals, the track being built lives in a field, and commands update the SpeakerManager by
 * registering the player, setting volume, channel, offset and track, and connecting or starting
 * streaming. init must be called with the socket and manager before run. When the session ends,
 * run closes the socket and returns the handler to the manager's pool for reuse.
 */
package com.bellaria.speaker;

import com.bellaria.speaker.model.Player;
import com.bellaria.speaker.model.Track;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.apache.log4j.Logger;

/**
 * Handles the line based control messages of one connected player.
 */
public class ControlHandler implements Runnable {
	
	private Socket socket;
	private SpeakerManager manager;
	private Track currentTrack = null;
	private static final Logger log =
			Logger.getLogger(ControlHandler.class);
	/**
	 * Line buffer for readLine; it starts at 128 bytes and is replaced by a larger one when a line
	 * is longer.
	 */
	private ByteBuffer buffer = ByteBuffer.allocate(128);
	
	public final void init(final Socket client, final SpeakerManager owner) {
		socket = client;
		manager = owner;
	}
	
	/**
	 * Reads bytes up to '\n' or end of stream and decodes them as UTF-8; the newline is dropped
	 * and a '\r' would be kept. It returns null both at end of stream and for an empty line, so an
	 * empty line also ends the loop in run.
	 */
	private synchronized String readLine(final BufferedInputStream input) throws IOException {
		buffer.clear();
		int cb;
		while ((cb = input.read()) != -1) {
			if ('\n' == (char) cb) {
				break;
			}
			if (!buffer.hasRemaining()) {
				// Doubling copies the full old array, so the position lands at the old capacity
				// and the next byte follows on: a full 128-byte buffer becomes a 256-byte one at
				// position 128.
				buffer = ByteBuffer.allocate(buffer.capacity() * 2).put(buffer.array());
			}
			buffer.put((byte) cb);
		}
		if (buffer.position() == 0) {
			return null;
		}
		return new String(buffer.array(), 0, buffer.position(), "UTF-8");
	}
	
	@Override
	public void run() {
		
		try {
			PrintStream output = new PrintStream(socket.getOutputStream(), true, "UTF-8");
			BufferedInputStream input = new BufferedInputStream(socket.getInputStream(),
					128);
			String message;
			
			// The version assumed until an "$idP$" value gives one; startStreaming in
			// SpeakerManager refuses versions below 33.
			int version = 17;
			String player = null;
			String user = "*PlayerName*";
			while ((message = readLine(input)) != null) {

				// Player id, optionally followed by "_" and the player's version
				if (message.startsWith("$idP$")) {
					// The value line is "id_version": "abc_40" gives player "abc" and version 40.
					// A non-numeric version throws and ends the session.
					if ((message = readLine(input)).indexOf('_') >= 0) {
						String second = message;
						player = message.substring(0,
								second.indexOf('_'));
						version = Integer.valueOf(message.substring(second.indexOf('_') + 1,
								second.length()));
					} else {
						player = message;
						// 0x11 equals 17, the same default as above.
						version = 0x11;
					}
				}
				else if (message.startsWith("$dn$")) {
					output.println(manager.getHostName());
					user = readLine(input);
				}
				else if (message.startsWith("$scm$")) {

					// Register the identified player
					if (player != null) {
						// Reuses the Player already registered under this id, if any. An earlier
						// entry keeps registerPlayer from auto-connecting unless no player is
						// current.
						Player firstPlayer = manager.getPlayer(player);
						if (firstPlayer == null) {
							firstPlayer = new Player(player);
						}
						firstPlayer.setVersion(version);
						firstPlayer.setName(user);
						firstPlayer.setAddress(socket.getInetAddress().getHostAddress());
						manager.registerPlayer(firstPlayer);
					}

				}
				else if (message.startsWith("$off$")) {
					// A nanoTime reading has an arbitrary origin and is only comparable with other
					// readings from this runtime.
					long now = System.nanoTime();
					output.println(String.valueOf(now));
				}
				else if (message.startsWith("$offm$")) {
					String offset = readLine(input);
					Player firstPlayer = manager.getPlayer(player);
					if (firstPlayer != null) {
						// The offset is stored on the Player and only pushed to the manager when
						// that player is the current one.
						firstPlayer.setOffset(Integer.valueOf(offset).intValue());
						if (firstPlayer.equals(manager.getCurrentPlayer())) {
							manager.setOffset(firstPlayer.getOffset());
						}
					}
				}
				else if (message.startsWith("$art$")) {
					String artist = readLine(input);
					currentTrack.artist = artist;
				}
				else if (message.startsWith("$albd$")) {
					String albumId = readLine(input);
					currentTrack.albumId = Long.valueOf(albumId);
				}
				else if (message.startsWith("$sgid$")) {
					String trackId = readLine(input);
					// "$sgid$" starts a new Track, and the literal "null" means no id; "$art$",
					// "$albd$" and "$ttl$" fill it in, and "$ln$" completes it.
					currentTrack = new Track();
					if ("null".equals(trackId)) {
						currentTrack.id = null;
					}
					else {
						currentTrack.id = Long.valueOf(trackId);
					}
				}
				else if (message.startsWith("$ttl$")) {
					String title = readLine(input);
					currentTrack.title = title;
				}
				else if (message.startsWith("$ln$")) {
					String duration = readLine(input);
					currentTrack.duration = Long.valueOf(duration);
					Player first = manager.getCurrentPlayer();
					// The track is stored on the current player and logged only when it differs
					// from the one that player already has.
					if (first != null && player.equals(first.getId())) {
						if (!currentTrack.equals(first.getTrack())) {
							first.setTrack(currentTrack);
							manager.logCurrentSong();
						}
					}
					Player mostRecent = manager.getPlayer(player);
					if (mostRecent != null && !currentTrack.equals(mostRecent.getTrack())) {
						mostRecent.setTrack(currentTrack);
					}
					// Cleared, so the next track has to begin with "$sgid$" again.
					currentTrack = null;
				}
				// Volume
					else if (message.startsWith("$getv$")) {
						output.println(String.valueOf(manager.getVolume()));
					}			
					else if (message.startsWith("$setv$")) {
						String volume = readLine(input);
						// setVolume clamps the level to 0..15, so "20" becomes 15.
						manager.setVolume(Integer.valueOf(volume));
					}
					else if (message.startsWith("$decv$")) {
						manager.volumeDown();
					}
					else if (message.startsWith("$incv$")) {
						manager.volumeUp();
					}
				// Channel setting
					else if (message.startsWith("$getch$")) {
						ChannelMode channelMode = manager.getChannelMode();
						output.println(String.valueOf(channelMode.ordinal()));
					}
				else if (message.startsWith("$setch$")) {
					String ordinal = readLine(input);
					// The value is an index into ChannelMode.values(); an out-of-range index
					// throws and ends the session.
					ChannelMode channelMode = ChannelMode.values()
							[Integer.valueOf(ordinal).intValue()];
					manager.setChannelMode(channelMode, false);
				}				 
				 // Connect
					else if (message
						.startsWith("$con$")) {
						// Don't connect a different player if one is already streaming
						if (!manager.isStreaming() ||
								manager.getCurrentPlayer().getId().equals(player)) {
							// Lift suppression and connect the requesting player
							manager.setSuppressed(false);
							Player next = manager.getPlayer(player);
							manager.connectPlayer(next,
									false, true);
						}
					}
				// Disconnect
				else if (message
					.startsWith("$disc$")) {
					// Suppress automatic connections of registered players
					manager.setSuppressed(true);
				}
				else if (message.startsWith("$idS$")) {
					// Answers with the device name and a fixed "_59" suffix.
					output.println(SpeakerManager.getDeviceName() + "_59");
					output.flush();
				}
				else if (message.startsWith("$type$")) {
					output.println(PlaybackMode.JavaSE.ordinal());
					output.flush();
				}
				// Wake-up request
				else if (message.startsWith("$wu$")) {
					// Start streaming unless suppressed or another player is streaming
					if (!manager.isSuppressed() &&
							((!manager.isStreaming() && 
								(player == null || manager.getCurrentPlayer() == null))
							||
							(manager.getCurrentPlayer() != null &&
							manager.getCurrentPlayer().getId().equals(player))
								)
								) {
						// Example: with nothing streaming and no current player, a wake-up from
						// any sender calls startStreaming; if player "b" is current, only "b" can
						// trigger it.
						manager.startStreaming();
					}
				}

				else if (message.startsWith("$um$")) {
					String userMessage;
					if ((userMessage = readLine(input)) != null) {
						SpeakerManager.logMessage(userMessage);
					}
				}
				else if (message.startsWith("$diqu$")) {
				
					Player first = manager.getCurrentPlayer();
					
					// If the player is currently connected, clear the current queue
					if (first != null && first.getId().equals(player)) {
						manager.clearMessages();
					}
				}
				else if (message.startsWith("$ctm$")) {
					String connectionOpen;
					if ((connectionOpen = readLine(input)) != null) {
						// Even values enable and odd values disable, so "4" enables and "7"
						// disables. The manager is updated too when the sender is the current
						// player.
						long i = Long.valueOf(connectionOpen);
						Player next = manager.getPlayer(player);
						if (next != null) {
							next.setEnabled(i % 2 == 0);
						}
						if (manager.getCurrentPlayer() != null && manager.getCurrentPlayer().getId().equals(player)) {
							manager.setEnabled(i % 2 == 0);
						}
					}
				}
				else {
					if (log.isDebugEnabled()) {
						// Logged at warn level, but only while debug logging is on.
						log.warn("Unexpected message: " + message);
					}
				}
			}

		} catch (Exception e) {
			// Any exception, such as a malformed number, ends the session and is logged only at
			// debug level.
			if (log.isDebugEnabled()) {
				log.warn("SpeakerControlHandler", e);
			}
		} finally {
			// Closing and returning the handler here on every exit lets the pool reuse this object
			// for the next connection ConnectionReceiver accepts.
			if (!socket.isClosed()) {
				try {
					socket.close();
				} catch (IOException econ) {
				}
			}
			manager.returnHandler(this);		
		}
	}
		
}
