/*
 * Runs the embedded HTTP server for the UPnP device. start builds a RequestListenerThread bound to
 * the port. That thread accepts sockets, sets their options, wraps each in a connection and hands
 * it to a new daemon WorkerThread, which serves requests until the connection ends. Requests pass
 * through an HttpService whose processor adds Date, Server, content and connection headers, and a
 * regex registry routes paths to six handlers. stop interrupts the listener and closes its server
 * socket to unblock accept. The socket buffer size is read once, at class load.
 */
package org.zensaria.upnp.webserver;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;
import org.zensaria.ApplicationSettings;
import org.zensaria.upnp.protocol.http.UniversalHttpServerConnection;
import org.zensaria.upnp.protocol.http.UniversalHttpServerConnectionFactory;
import org.zensaria.upnp.protocol.http.UniversalResponseConnControl;
import org.zensaria.upnp.protocol.http.UniversalResponseContent;
import org.zensaria.upnp.protocol.ssdp.SSDPConstants;
import org.zensaria.util.MultiCastUtils;
import org.zensaria.util.ObjectValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Web Server that serves all the data related with the UPnP service
 */
public class WebServer {

    private static final Logger log = LoggerFactory.getLogger(WebServer.class);

    private static RequestListenerThread webServerThread;

    public static final Integer WEBSERVER_PORT = ApplicationSettings
            .getIntegerProperty("webserver_port");
    public static final String CONTEXT_PARAM_REMOTE_IP = "remote_ip_address";
    /**
     * 64 * 1024 - 1 is 65535 bytes.
     */
    public static final int DEFAULT_SOCKET_BUFFER = 64 * 1024 - 1;
 	public static int socketBuffer;

    
    static {
    	// The system property zensaria.socketBuffer overrides the default; a non-numeric value
    	// makes Integer.valueOf throw during class initialisation.
    	if(ObjectValidator.isNotEmpty(System.getProperty("zensaria.socketBuffer")))
    		socketBuffer = Integer.valueOf(System.getProperty("zensaria.socketBuffer"));
    	else
    		socketBuffer = DEFAULT_SOCKET_BUFFER;
    	
    	log.info(String.format("Socket buffer set to %s bytes", socketBuffer));
    }
    
    /**
     * Serves one accepted connection on its own thread, so a slow client does not block accept.
     */
    static class WorkerThread extends Thread {

        private final HttpService httpservice;
        private final UniversalHttpServerConnection conn;

        public WorkerThread(HttpService httpservice, UniversalHttpServerConnection conn) {
            this.httpservice = httpservice;
            this.conn = conn;
        }

        @Override
        public void run() {
            String remoteIpAddress = conn.getSocketAddress();
            // Each connection gets its own context, which carries the client address to handlers
            // under CONTEXT_PARAM_REMOTE_IP.
            HttpContext context = new BasicHttpContext(null);
            context.setAttribute(CONTEXT_PARAM_REMOTE_IP, remoteIpAddress);
            try {
                // The loop serves successive requests on a persistent connection, closing the
                // entity stream after each, until the thread is interrupted or the connection
                // closes.
                while ((!Thread.interrupted()) && (conn.isOpen())) {
                    this.httpservice.handleRequest(this.conn, context);
                    conn.closeEntityStream();
                }
                this.conn.close();

            } catch (ConnectionClosedException ex) {
                log.trace("Client closed connection");
                conn.closeEntityStream();
            } catch (IOException ex) {
                log.debug("I/O error: " + ex.getMessage());
                conn.closeEntityStream();
            } catch (HttpException ex) {
                log.warn("Unrecoverable HTTP protocol violation: " + ex.getMessage());
                conn.closeEntityStream();
            } finally {
                // The connection is shut down on every exit path, normal or exceptional, and a
                // failure of shutdown itself is ignored.
                try {
                    this.conn.shutdown();
                } catch (IOException ignore) {
                }
            }
        }
    }

    static class RequestListenerThread extends Thread {

        private final ServerSocket serversocket;
        private final HttpService httpService;
        private final UniversalHttpServerConnectionFactory connFactory;
        /**
         * Set true when run starts; stopServer clears it, and the accept loop ends after its
         * current pass.
         */
        private final AtomicBoolean webServerRunnning = new AtomicBoolean(false);

        public RequestListenerThread(int port) throws IOException {
            this.serversocket = new ServerSocket(port);
            ConnectionConfig conConfig = ConnectionConfig.custom().setBufferSize(socketBuffer).build();

            // Set up the HTTP protocol processor

            HttpProcessor httpproc = HttpProcessorBuilder.create()
                    .add(new ResponseDate())
                    .add(new ResponseServer(SSDPConstants.SERVER))
                    .add(new UniversalResponseContent())
                    .add(new UniversalResponseConnControl())
                    .build();

            // Set up request handlers

            HttpRequestHandlerRegexRegistry reqistry = new HttpRequestHandlerRegexRegistry();
            // Each pattern needs at least one character after its segment, except serviceControl;
            // a path matching none of them gets no handler from this registry.
            reqistry.register(".*/deviceDescription/.+", new DeviceDescriptionRequestHandler());
            reqistry.register(".*/serviceDescription/.+", new ServiceDescriptionRequestHandler());
            reqistry.register(".*/serviceControl", new ServiceControlRequestHandler());
            reqistry.register(".*/serviceEventing/.+", new ServiceEventSubscriptionRequestHandler());
            reqistry.register(".*/resource/.+", new ResourceTransportRequestHandler());
            reqistry.register(".*/icon/.+", new UPnPIconRequestHandler());

            // Set up the HTTP service
            this.httpService = new ZensariaHttpService(httpproc, new DefaultConnectionReuseStrategy(),
                    new DefaultHttpResponseFactory(), reqistry);

            this.connFactory = new UniversalHttpServerConnectionFactory(conConfig);
        }

        @Override
        public void run() {
            log.info("WebServer starting on port " + this.serversocket.getLocalPort());
            this.webServerRunnning.set(true);
            while (this.webServerRunnning.get()) {
                Socket socket = null;
                try {
                    socket = this.serversocket.accept();
                    // Each socket gets the configured send buffer, no keep-alive, no read timeout
                    // (0 means wait forever) and Nagle disabled; the traffic class is set only
                    // when MultiCastUtils.tosEnabled.
                    socket.setSendBufferSize(socketBuffer);
                    socket.setKeepAlive(false);
                    socket.setSoTimeout(0);
                    socket.setTcpNoDelay(true);
                    if(MultiCastUtils.tosEnabled)
                    	socket.setTrafficClass(24);

                    // A random UUID serves as the connection id.
                    UniversalHttpServerConnection conn = this.connFactory.createConnection(socket,
                            UUID.randomUUID().toString());

                    Thread t = new WorkerThread(this.httpService, conn);
                    t.setDaemon(true);
                    t.start();
                } catch (InterruptedIOException ex) {
                    // An interrupted accept ends the loop.
                    stopServer();
                } catch (SocketException e) {
                    log.debug("Socket closed");
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ignore) {
                        }
                    }
                    if (Thread.interrupted()) {
                        stopServer();
                    }
                } catch (IOException e) {
                    log.error("I/O error initialising connection thread: " + e.getMessage(), e);
                    stopServer();
                    break;
                }
            }
            log.info("WebServer shutting down");
        }

        public ServerSocket getServersocket() {
            return serversocket;
        }

        private void stopServer() {
            log.debug("Marking the web server for exit");
            this.webServerRunnning.set(false);
        }

    }

    /**
     * The constructor binds the port, so a port already in use throws IOException before any
     * thread starts; the thread is non-daemon, so the JVM stays alive while it serves.
     */
    public static synchronized void start(int port) throws IOException {
        webServerThread = new WebServer.RequestListenerThread(port);
        webServerThread.setName("WebServer");
        webServerThread.setDaemon(false);
        webServerThread.start();
    }

    public static synchronized void stop() throws IOException {
        if (webServerThread != null) {
            // The interrupt comes before closing the socket so that the listener's SocketException
            // handler sees the flag and stops.
            webServerThread.interrupt();
            webServerThread.getServersocket().close();
        }
    }
    
    public static int getSocketBufferSize(){
    	return socketBuffer;
    }

}
