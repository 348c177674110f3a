package org.zensaria;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps one server instance per machine. The first instance listens on a loopback port; a later
 * one connects to it, says whether it wants the running one stopped, and is refused.
 */
public class ApplicationInstanceManager {

	private static final Logger log = LoggerFactory.getLogger(ApplicationInstanceManager.class);

	private static final String INSTANCE_PORT_PROPERTY = "instance_port";
	private static final int DEFAULT_INSTANCE_PORT = 23422;

	private static final String NEW_INSTANCE = "NEW_INSTANCE";
	private static final String CLOSE_REQUEST = "CLOSE_REQUEST";

	private static ApplicationInstanceListener subListener;
	private static ServerSocket socket;
	private static Thread instanceListenerThread;

	/**
	 * @return true when this is the only instance and is now registered, false when another
	 *         instance runs (it has been told of this one, and asked to stop when closeRequest)
	 */
	public static boolean registerInstance(boolean closeRequest) {
		int port = getInstancePort();
		try {
			socket = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			log.debug(String.format("Port %s is in use, notifying the running instance", port));
			notifyRunningInstance(port, closeRequest);
			return false;
		}
		log.debug(String.format("Listening for new instances on port %s", port));
		instanceListenerThread = new Thread(ApplicationInstanceManager::listen, "ApplicationInstanceListener");
		instanceListenerThread.setDaemon(true);
		instanceListenerThread.start();
		return true;
	}

	public static void setApplicationInstanceListener(ApplicationInstanceListener listener) {
		subListener = listener;
	}

	/**
	 * Stops listening for other instances.
	 */
	public static void stopInstance() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				log.debug("Cannot close instance socket: " + e.getMessage());
			}
			socket = null;
		}
		// the port is only free once the listener has left accept()
		if (instanceListenerThread != null) {
			try {
				instanceListenerThread.join(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			instanceListenerThread = null;
		}
	}

	private static void listen() {
		ServerSocket serverSocket = socket;
		while (serverSocket != null && !serverSocket.isClosed()) {
			try (Socket client = serverSocket.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
				String message = in.readLine();
				if (message != null) {
					message = message.trim();
					if (message.equals(NEW_INSTANCE) || message.equals(CLOSE_REQUEST)) {
						log.debug("Another instance started: " + message);
						fireNewInstance(message.equals(CLOSE_REQUEST));
					}
				}
			} catch (SocketException e) {
				// closed by stopInstance
			} catch (IOException e) {
				log.warn("Error while listening for other instances: " + e.getMessage());
			}
		}
	}

	private static void notifyRunningInstance(int port, boolean closeRequest) {
		try (Socket client = new Socket(InetAddress.getLoopbackAddress(), port)) {
			OutputStream out = client.getOutputStream();
			out.write(((closeRequest ? CLOSE_REQUEST : NEW_INSTANCE) + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (IOException e) {
			log.error(String.format("Cannot reach the running instance on port %s: %s", port, e.getMessage()));
		}
	}

	private static void fireNewInstance(boolean closeRequest) {
		if (subListener != null) {
			subListener.newInstanceCreated(closeRequest);
		}
	}

	private static int getInstancePort() {
		Integer port = ApplicationSettings.getIntegerProperty(INSTANCE_PORT_PROPERTY);
		return port != null ? port : DEFAULT_INSTANCE_PORT;
	}
}
