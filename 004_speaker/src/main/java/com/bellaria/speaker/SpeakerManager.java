package com.bellaria.speaker;

import com.bellaria.speaker.device.DeviceInfo;
import com.bellaria.speaker.model.Player;
import com.bellaria.speaker.model.Track;

import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * A BellaRia speaker running on a Java runtime. It discovers players on the local network,
 * accepts their control connections on TCP port 42440 and plays the audio they stream.
 * Discovery hellos are sent to port 33323 and received on multicast port 33324.
 * 
 */
public class SpeakerManager  {
 

	private final ConcurrentHashMap players = new ConcurrentHashMap();
	static final Logger log = Logger.getLogger(SpeakerManager.class);
	private ChannelMode channelMode = ChannelMode.Stereo;
	private Integer offsetMs = 0;
	Player currentPlayer;
	Player lastPlayer;
	Thread receiverThread;
	Thread helloThread;
	private boolean suppressed = false;
	private HashMap volumeTable = new HashMap();
	private String hostName = null;
 	private final ArrayList handlerPool = new ArrayList();
 	StreamReceiver connectionMonitor;
	private PlaybackThread streamThread;
	private int volume = 12;
	
	private Thread watchdogThread;
	private ArrayList eventQueue = new ArrayList();
	
	/**
	 * Default Constructor
	 */
	public SpeakerManager() {

			// Volume level to gain in dB
			volumeTable.put(0, -100);
			volumeTable.put(1, -64);
			volumeTable.put(2, -60);
			volumeTable.put(3, -56);
			volumeTable.put(4, -52);
			volumeTable.put(5, -48);
			volumeTable.put(6, -44);
			volumeTable.put(7, -40);
			volumeTable.put(8, -35);
			volumeTable.put(9, -30);
			volumeTable.put(10, -25);
			volumeTable.put(11, -20);
			volumeTable.put(12, -15);
			volumeTable.put(13, -10);
			volumeTable.put(14, -5);
			volumeTable.put(15, 0);
	}
	
	/**
	 * Obtain the name of this SpeakerManager for use in BellaRia's hello discovery protocol
	 * @return the name
	 */
	public static String getDeviceName() {
		return DeviceInfo.getDeviceName();
	}

	/**
	 * Set the host name of this device
	 * @param hostName - the hostname
	 */
	public final void setHostName(final String hostName) {
		 this.hostName = hostName;
	}
	
	/**
	 * Get the host name of this device
	 * @return the hostname
	 */
	public final String getHostName() {
		if (hostName == null) {
			try {
				hostName = Inet4Address.getLocalHost().getHostName();
			} catch (UnknownHostException eh) {
				hostName = DeviceInfo.getDeviceName();
			}
		}
		return hostName;
	}

	
	/**
	 * Start the {@link NetworkWatchdog} thread unless it is already running.
	 */
	public final void startWatchdog() {
		
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		if (watchdogThread == null || !watchdogThread.isAlive()) {
			watchdogThread = new NetworkWatchdog(this, "WlanWatchDog");
			watchdogThread.start();
		}
	}

	

	
	final ControlHandler borrowHandler() {
		synchronized (handlerPool) {
			if (!handlerPool.isEmpty()) {
				return (ControlHandler) handlerPool.remove(0);
			}
		}
		return new ControlHandler();
	}
	
	final void returnHandler(final ControlHandler handler) {
		synchronized (handlerPool) {
			handlerPool.add(handler);
		}
	}
	
	
	final void startStreaming() {
		
		if (currentPlayer != null) {
			// If the stream thread is already running, stop it first.
			if (streamThread != null && streamThread.isAlive()) {
				streamThread.interrupt();
				try {
					streamThread.join(1000);
				} catch (InterruptedException e) {
				}
			}
			
			// Players below version 33 are not supported
			if (currentPlayer.getVersion() < 33) {
				String message = currentPlayer.getName() + " incompatible!";
				log.info(message);
				return;
			}
			
			if (connectionMonitor == null || !connectionMonitor.isAlive()) {
				connectionMonitor = new StreamReceiver(this);
				connectionMonitor.start();
			}			

			restartStream();
		}
	}
	
	
	private synchronized void restartStream() {
		
		if (streamThread != null) {
			streamThread.interrupt();
		}
		
		streamThread = new PlaybackThread(this);
		streamThread.start();
	}
	
	public final void stopStreaming() {
		if (connectionMonitor != null && connectionMonitor.isAlive()) {
			connectionMonitor.interrupt();
			connectionMonitor = null;
		}
		
		if (streamThread != null && streamThread.isAlive()) {
			streamThread.interrupt();
			streamThread = null;
		}
	}

	public final boolean isStreaming() {
		if (connectionMonitor != null && connectionMonitor.isAlive() && 
				connectionMonitor.isActive() &&
				streamThread != null && streamThread.isAlive()) {
			return true;
		}
		return false;
	}
	
	public static String getLocalAddress() {
		return DeviceInfo.getLocalAddress();
	}

	public final void logCurrentSong() {
		if (currentPlayer.getTrack().title != null) {
			Track track = currentPlayer.getTrack();
			StringBuilder song = new StringBuilder();
			if (!"<unknown>".equals(track.artist) && track.artist != null) {
				song.append(track.artist);
				song.append(" - ");
			}
			if (track.title != null) {
				song.append(track.title);
			}
			log.info("Current Song: " + song.toString());
		}
	}

	/**
	 * Connect and set the current player the supplied player
	 * @param player the potential player
	 * @param bluetooth not used
	 * @param controlSession true to restart streaming when the player is already the current one
	 */
	public final void connectPlayer(Player player, boolean bluetooth,
			boolean controlSession) {
		
		// Switch only if no other player is streaming
		if (player != null && !player.equals(currentPlayer)  &&
				(currentPlayer == null ||
						!isStreaming())) {

			// Stop the receiver of the previous player
			if (connectionMonitor != null && connectionMonitor.isAlive()) {
				stopStreaming();
			}
			
			
			// Set the app-wide current player.
			currentPlayer = player;
			lastPlayer = currentPlayer;
			StringBuilder sb = new StringBuilder(String.valueOf(currentPlayer.getName())).append(" connected");
			log.info(sb.toString());
			logCurrentSong();
			
			setOffset(player.getOffset());
			
			// Try to start streaming.
			startStreaming();
			
			
		}
		else if (player.equals(currentPlayer) && controlSession) {
			startStreaming();
		}
		
		currentPlayer.refresh();
	}

		

	/**
	 * Disconnect the current player
	 * @param b not used
	 */
	public final void disconnectPlayer(boolean b) {
		if (currentPlayer != null) {
			// kill any existing streams to current player
			if (isStreaming()) {
				stopStreaming();
			}
			String pid = currentPlayer.getId();
			players.remove(pid);
			lastPlayer = currentPlayer;

			StringBuilder sb = new StringBuilder(String.valueOf(currentPlayer.getName())).append(" disconnected");
			
			log.info(sb.toString());
			currentPlayer = null;
		}
	}

	/**
	 * Set whether registered players are kept from connecting automatically
	 * @param suppressed - true to suppress
	 */
	public final void setSuppressed(boolean suppressed) {
		// This gets set to true when a player sends a disconnect
		this.suppressed = suppressed;
		 
	}

	/**
	 * Returns whether this player is suppressed
	 * @return true if suppressed
	 */
	public final boolean isSuppressed() {
		return suppressed;
	}

	/**
	 * Register a connected player
	 * @param player - the player
	 */
	public final void registerPlayer(Player player) {
	
			// Ignore a player that has the address of this device.
			String incomingAddress = player.getAddress();
			
			if (incomingAddress.equals(getLocalAddress())) {
				log.error("Ignoring local player with ip " +  incomingAddress);
				return;
			}
			else if (log.isDebugEnabled()) {
				log.debug(incomingAddress + " is " + player.getName());
			}
			
			// Drop other players registered under the same address
			Iterator e = players.values().iterator();
			while (e.hasNext()) {
				Player playerNext = (Player) e.next();
				if (playerNext.getAddress()
						.equals(incomingAddress) && !playerNext.getId()
						.equals(player.getId())) {
					e.remove();
				}
			}
			
			// The entry in the map for this player will either be null or
			// the player previously registered under this id.
			Player playerPrevious = (Player) players.put(player.getId(),
					player);

			// Automatically connect to new players
			if (currentPlayer == null || 
					(!isStreaming() &&
							!suppressed &&
							playerPrevious == null)) {
				connectPlayer(player, false, false);
			}
			
	}


	public final Player getPlayer(final String player) {
		return (Player) players.get(player);
	}

	public final int getVolume() {
		return volume;
	}
	
	/**
	 * Set the volume level (0 to 15) and apply its gain to the playback thread.
	 */
	public final void setVolume(Integer integer) {
		
		boolean changed = false;
		if (integer != null) {
			if (volume != integer.intValue()) {
				changed = true;
				volume = integer.intValue();
			}
		}
		
		volume = Math.min(volume, 15);
		volume = Math.max(volume, 0);
		
			if (streamThread  != null) {
				int level = (Integer) volumeTable.get(volume);
				if (log.isDebugEnabled()) {
					if (changed) {
						log.debug("Set Volume: " + volume + " " + level + "db");
					}
				}
				streamThread.setVolume(level);
			}
			
	}
	
	/**
	 * Increases the volume level for this Player
	 */
	public final void volumeUp() {
		
		 
  			if (streamThread  != null) {
  				setVolume(Integer.valueOf(volume + 1));
			}

	}
	
	/**
	 * Decreases the volume level for this Player
	 */
	public final void volumeDown() {
		if (streamThread  != null) {
			setVolume(Integer.valueOf(volume - 1));
		}

	}
	
		/**
		 * Set the channel mode for this device.
		 * @param channelMode - the channel mode
		 * @param b - not used
		 */
	public final void setChannelMode(final ChannelMode channelMode, boolean b) {
		
		if (this.channelMode != channelMode) {
			isStreaming();
		}

		
		if (this.channelMode != channelMode) {
			log.info("Channel setting: " + channelMode.toString());
			this.channelMode = channelMode;
		}
	}
	
	/**
	 * Obtain the current channel mode for this Player
	 * @return channel mode
	 */
	public final ChannelMode getChannelMode() {
		return channelMode;
	}

	/**
	 * Obtain a reference to the current Player
	 * @return player
	 */
	public final Player getCurrentPlayer() {
		return currentPlayer;
	}

	public static void logMessage(String um) {
		log.info(um);
	}

	public final void enqueueMessage(AudioPacket audio) {
		synchronized (eventQueue) {
			
			if (streamThread == null || !streamThread.isAlive()) {
				
				// With no running playback thread and more than 30 queued
				// packets, restart it.
				if (eventQueue.size() > 30) {
					restartStream();
					eventQueue.add(audio);
					eventQueue.notify();
				}
				else {
					eventQueue.add(audio);
					eventQueue.notify();
				}
			}
			else {
				eventQueue.add(audio);			
				eventQueue.notify();
			}
		}
	}

	public final synchronized AudioPacket takeMessage() throws InterruptedException {
		
		synchronized (eventQueue) {
			if (eventQueue.isEmpty()) {
				try {
					eventQueue.wait();
				} catch (InterruptedException e) {
					throw e;
				}
			} 
			if (eventQueue.size() > 0) {
				return (AudioPacket) eventQueue.remove(0);
			}
			else {
				return null;
			}
		}
	}

	public final void clearMessages() {
		synchronized (eventQueue) {
			eventQueue.clear();
			if (streamThread != null && streamThread.isAlive()) {
				streamThread.interrupt();
			}
		}
		
	}

	public final void setOffset(Integer integer) {
		if (offsetMs == null ? integer != null : !offsetMs.equals(integer)) {
			if (connectionMonitor != null) {
				connectionMonitor.sendCommand("$Poffm$", String.valueOf(integer));
			}
			StringBuilder sb = new StringBuilder("Offset adjustment: ").append(integer).append("ms");
			log.info(sb.toString());
		}
		offsetMs = integer;	
	}

	public final void setEnabled(boolean enabled) {
		// No-op
	}


	public static int getBufferSize() {
		int bufferSize = 1024;
		switch (Integer.parseInt(String.valueOf(2))) {
			case 0: bufferSize = 2048;
				break;
			case 1: bufferSize = 16384;
				break;
			case 2: bufferSize = 65536;
				break;
			case 3: bufferSize = 131072;
				break;
			case 4: bufferSize = 1048576;
				break;
			default:
				break;
		}
		return bufferSize;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
