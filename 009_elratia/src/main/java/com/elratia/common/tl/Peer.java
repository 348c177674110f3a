package com.elratia.common.tl;

import com.elratia.common.core.SkybotStackSize;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.encryption.MD5;
import com.elratia.common.core.event.EventQueue;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.core.util.DaemonThreadFactory;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.Log4jInit;
import com.elratia.common.core.util.NativeSz;
import com.elratia.common.core.util.RelMod;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.StreamCopier;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.tl.access.TLManagerFactory;
import com.elratia.common.tl.busobj.DataManagerEntry;
import com.elratia.common.tl.dm.IPeerInfoManager;
import com.elratia.common.tl.event.PeerConnectEvent;
import com.elratia.common.tl.event.PeerDisconnectEvent;
import com.elratia.common.tl.event.ServerSocketClosedEvent;
import com.elratia.common.tl.ex.EnvelopeException;
import com.elratia.common.tl.ex.ForwardingFailureException;
import com.elratia.common.tl.ex.InvalidCredentialsException;
import com.elratia.common.tl.ex.NotConnectedException;
import com.elratia.common.tl.ex.NotUniqueException;
import com.elratia.common.tl.ex.PeerConnectException;
import com.elratia.common.tl.ex.PeerInitialConnectException;
import com.elratia.common.tl.ex.PeerStartupException;
import com.elratia.common.tl.ex.SocketInUseException;
import com.elratia.common.tl.ex.SocketStartupException;
import com.elratia.common.tl.ex.UndeliverableEnvelopeException;
import com.elratia.common.tl.ex.UnknownPeerException;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.impl.PeerDisconnectCommand;
import com.elratia.common.tl.processor.impl.ThrowableCommandResponse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;
import javax.swing.SwingUtilities;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * This is the principal class for the Transport Layer, referred to throughout
 * this package as the "local peer."
 * <p>
 * The local peer keeps its connections to remote peers in a routing table and
 * sends, forwards and receives envelopes over them. It also answers simple
 * HTTP diagnostic requests on its server socket.
 */
public abstract class Peer
{
    /** Socket read timeout, in milliseconds. **/
    public static final int SOCKET_READ_TIMEOUT = 300000;

    /**
     * Use this server socket port when creating the peer if there is not to be
     * a server socket associated with this peer.
     */
    public static final int NO_SERVER_SOCKET = -1234;

    /**
     * Use this server socket port when creating the peer if there
     * is not to be a particular port associated with this process but
     * instead any available port will suffice.
     */
    public static final int ANY_SERVER_SOCKET = -1235;

    /**
     * When set, a plaintext server socket is bound to the local host
     * interface (127.0.0.1) rather than to all interfaces.
     */
    public static boolean USE_LOCAL_IP_ONLY = false;

    /**
     * The path of the diagnostics home page.
     */
    public static final String DIAGNOSTICS_URL = "/cp/HS_diagnostics.html";

    /** Time allowed for an initial connection to be established (3 minutes). */
    private static final int INITIAL_CONNECT_TIMEOUT = 3 * 60000;

    private static final Logger logger = Logger.getLogger(Peer.class);

    private static final boolean PLAINTEXT_CONNECTIONS;

    private static final ResourceBundleHandler rbh;

    protected static final String[] ALL_SECTIONS;

    private RMIClientSocketFactory csf;

    private RMIServerSocketFactory ssf;

    private Date whenStarted;

    private ServerSocket ss;

    private boolean shutdownStarted;

    private PeerDescriptor localPeerDescriptor;

    private PeerDescriptor remotePeerDescriptor;

    private Hashtable<PeerID, IPeer> routingTable;

    private EventQueue eventQueue;

    private PeerID ourLocalPeerID;

    private PeerID ourRemotePeerID;

    private boolean bypassSwingTest;

    private LingeringObjectRegistry remoteObjectRegistry;

    private HashMap<PeerID, PeerID> forwardingCache;

    private ScheduledExecutorService pingService;

    private ThreadLocal<Socket> currentHttpSocket;

    private boolean allowDiagnosticRequests = true;

    static
    {
        /*
         * Make sure that a default Log4J appender and log level are active if
         * none have been set.
         */
        if (!Log4jInit.isInitialized())
        {
            Logger.getRootLogger().addAppender(new ConsoleAppender(new PatternLayout("<%-5p %d{ISO8601} [%c] %t> %m\n"), "System.out"));
            Logger.getRootLogger().setLevel(Level.TRACE);
        }

        boolean ptMode = false;

        if ("plaintext".equals(System.getProperty("HSSocketMode")) || "plaintext".equals(System.getenv().get("HSSocketMode")))
        {
            ptMode = true;
        }

        PLAINTEXT_CONNECTIONS = ptMode;

        rbh = ResourceBundleHandler.getHandler(Peer.class);

        ALL_SECTIONS = new String[] { "general",
                                      "config",
                                      "managers",
                                      "listeners",
                                      "log",
                                      "modules",
                                      "properties",
                                      "remoteObjects",
                                      "routingTable",
                                      "services",
                                      "threads" };
    }

    /**
     * Create a new peer which can communicate with other peers.
     *
     * @param localPeerDescriptor
     *            The local PeerDescriptor describes this peer. If this peer
     *            is to accept connections then the port must be provided.
     * @param creds
     *            These credentials identify this peer.
     * @exception PeerStartupException
     *                The specified port is already in use, a network error
     *                occurred starting the server socket, or the NativeSz
     *                library could not be accessed.
     */

    public Peer(PeerDescriptor localPeerDescriptor, Serializable creds) throws PeerStartupException
    {
        internalInit(localPeerDescriptor, creds);
    }

    /**
     * Add an event to the queue of events awaiting processing by registered
     * associated listeners.
     *
     * @param newEvent
     */
    public void addEvent(GenericEvent newEvent)
    {
        addEvent(newEvent, false);
    }

    /**
     * Add an event to the queue of events awaiting processing by registered
     * associated listeners.
     *
     * @param newEvent
     *            The event to add to the queue.
     * @param atFront
     *            <code>true</code> to add this to the front of the queue
     */
    public void addEvent(GenericEvent newEvent, boolean atFront)
    {
        eventQueue.addEvent(newEvent, atFront);
    }

    /**
     * Add an event listener to the list of registered listeners.
     *
     * @param listener
     *            Listener to add to the list of registered listeners.
     */
    public void addListener(SimpleEventListener listener)
    {
        eventQueue.addListener(listener);
    }

    /**
     * This method adds the given reference to the routing table. The reference
     * is associated with the peerID in the reference. Any entry it replaces is
     * closed.
     *
     * @throws IllegalArgumentException
     *             The remote PeerDescriptor is not valid.
     * @throws IllegalStateException
     *             The existing entry for this peer ID is the loopback entry.
     */
    void addPeerToRoutingTable(IPeer remotePeerReference)
    {
        ValidationHelper.checkForNull("Peer", remotePeerReference);

        PeerID remotePeerID = remotePeerReference.getPeerID();
        ValidationHelper.checkForNull("Peer ID", remotePeerID);

        PeerDescriptor remotePD = remotePeerID.getPeerDescriptor();
        ValidationHelper.checkForNull("PeerDescriptor", remotePD);

        if (!remotePD.isValid())
        {
            throw new IllegalArgumentException("Invalid peer descriptor: " + remotePD);
        }

        // Record the address and host name the socket is actually connected to.
        if (remotePeerReference instanceof PeerProtocolRunner)
        {
            InetAddress adr = ((PeerProtocolRunner) remotePeerReference).getInetAddress();

            if (adr != null)
            {
                remotePD.addAddress(adr.getHostAddress());
                remotePD.addAddress(adr.getHostName());
            }
        }

        IPeer replacedEntry = null;

        synchronized (routingTable)
        {
            replacedEntry = routingTable.get(remotePeerID);

            if (replacedEntry instanceof LoopbackPeerRunner)
            {
                throw new IllegalStateException("Cannot replace existing loopback entry.");
            }

            routingTable.remove(remotePeerID);
            routingTable.put(remotePeerID, remotePeerReference);

            logger.trace("Peer added to routing table: " + remotePD);

            addEvent(new PeerConnectEvent(remotePeerID, ourRemotePeerID));
        }

        if (replacedEntry != null)
        {
            // Close the replaced entry outside the lock.
            replacedEntry.close();
        }
    }

    /**
     * This method is called during the connection handshake and the test for
     * validity should be done here and only here. If the credentials are valid,
     * simply return without any problems. If the credentials are not valid for
     * any reason, throw the appropriate exception.
     *
     * @param connectReq
     *            Contains the information to be used to determine whether or not
     *            the connect will be allowed to proceed.
     * @throws PeerConnectException
     *             The connection may not proceed for some other reason.
     * @throws InvalidCredentialsException
     *             The credentials are not valid.
     */
    protected abstract void checkCredentials(ConnectRequest connectReq) throws PeerConnectException,
                                                                       InvalidCredentialsException;

    /**
     * This method connects the local peer to another peer using the given
     * credentials.
     *
     * @param remotePeerToConnect
     *            This peer descriptor describes another peer to which the local
     *            peer will attempt to connect
     * @param remoteCredentials
     *            These credentials will be used to obtain access to the remote
     *            peer for communicating.
     *
     *
     * @return The PeerID of the remote peer.
     * @exception PeerConnectException
     *                A connection with the remote peer could not be
     *                established.
     * @exception InvalidCredentialsException
     *                The given credentials can not be used to gain access to
     *                the remote peer.
     */
    public PeerID connectToPeer(PeerDescriptor remotePeerToConnect, Serializable remoteCredentials) throws PeerConnectException,
                                                                                          InvalidCredentialsException
    {
        ValidationHelper.checkForNull("Credentials", remoteCredentials);

        SocketProtocol sp = retrieveRemotePeerReference(remotePeerToConnect);

        // This returns when the connection succeeds and the PeerID is ready.
        return startPeerRunner(sp, remoteCredentials).waitForConnection(INITIAL_CONNECT_TIMEOUT);
    }

    public static int getPID() throws ActionFailedException
    {
        String pidStr = ManagementFactory.getRuntimeMXBean().getName();

        // The runtime name is usually of the form pid@host.
        int pos = pidStr.indexOf("@");

        if (pos > 0)
        {
            try
            {
                return Integer.parseInt(pidStr.substring(0, pos));
            }
            catch (Exception e)
            {
            }
        }

        try
        {
            return Integer.parseInt(pidStr);
        }
        catch (Exception e)
        {
            throw new ActionFailedException("Unable to parse PID: " + pidStr);
        }
    }

    protected String getHtmlRootPage()
    {
        return DIAGNOSTICS_URL;
    }

    protected Socket getCurrentHttpSocket()
    {
        return currentHttpSocket.get();
    }

    protected String getHtmlSection(String sectionName)
    {
        if (sectionName == null || sectionName.length() == 0)
        {
            return null;
        }

        if ("routingTable".equals(sectionName))
        {
            return getRoutingTableHTML();
        }
        else if ("general".equals(sectionName))
        {
            return getGeneralHTML();
        }
        else if ("remoteObjects".equals(sectionName))
        {
            return getRemoteObjectsHTML();
        }
        else if ("threads".equals(sectionName))
        {
            return getThreadHTML();
        }
        else if ("listeners".equals(sectionName))
        {
            return getListenerHTML();
        }
        else if ("managers".equals(sectionName))
        {
            return getManagerListingHTML();
        }
        else if ("properties".equals(sectionName))
        {
            return getPropertiesHTML();
        }

        return null;
    }

    private String getGeneralHTML()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("<h2>Overview:</h2>\n");

        sb.append("<table border=0>\n");
        sb.append("<tr><td><b>Peer type:</b></td><td>\n");
        sb.append(localPeerDescriptor.getTypeAsString());
        sb.append("\n</td></tr>\n");

        sb.append("<tr><td><b>Peer name:</b></td><td>\n");
        sb.append(localPeerDescriptor.getPeerName());
        sb.append("\n</td></tr>\n");

        sb.append("<tr><td><b>Process ID:</b></td><td>\n");
        try
        {
            sb.append(getPID());
        }
        catch (Exception e)
        {
            sb.append("Unknown");
        }
        sb.append("\n</td></tr>\n");

        sb.append("<tr><td><b>Started:</b></td><td>\n");
        sb.append(whenStarted);
        sb.append("\n</td></tr>\n");

        Runtime rt = Runtime.getRuntime();

        final float freeMem = (float) (rt.freeMemory() / 1024.0 / 1024.0);
        final float maxMem = (float) (rt.maxMemory() / 1024.0 / 1024.0);
        final float totalMem = (float) (rt.totalMemory() / 1024.0 / 1024.0);

        NumberFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(2);

        sb.append("<tr><td><b>Allocated memory:</b></td><td>\n");
        sb.append(nf.format(totalMem));
        sb.append(" MB\n</td></tr>\n");

        sb.append("<tr><td><b>Memory used:</b></td><td>\n");
        sb.append(nf.format(totalMem - freeMem));
        sb.append(" MB\n</td></tr>\n");

        sb.append("<tr><td><b>Maximum memory:</b></td><td>\n");
        sb.append(nf.format(maxMem));
        sb.append(" MB\n</td></tr>\n");

        if (isShutdownStarted())
        {
            sb.append("<tr><td><b><font color=\"red\">This process/peer is shutting down.</b></b></td><td>\n");
        }

        sb.append("</table>\n");

        return sb.toString();
    }

    private String getRoutingTableHTML()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("<h2>Routing table entries:</h2>\n");

        PeerID[] peerIDs = getPeersFromRoutingTable();

        if (peerIDs.length == 0)
        {
            sb.append("No connections.<br>\n");
        }
        else
        {
            sb.append("<table border=\"1\" bordercolor=\"gray\" cellspacing=\"0\">\n");

            sb.append("<tr><td><b>Address</b></td>\n");
            sb.append("<td><b>Port</b></td>\n");
            sb.append("<td><b>Type</b></td>\n");
            sb.append("<td><b>OS</b></td>\n");
            sb.append("<td><b>Connect time</b></td>\n");
            sb.append("<td><b># RX</b></td>\n");
            sb.append("<td><b>Last RX</b></td>\n");
            sb.append("<td><b># TX</b></td>\n");
            sb.append("<td><b>Last TX</b></td>\n");
            sb.append("<td><b>Backlog</b></td>\n");
            sb.append("<td><b>Routing<br>Identifier</b></td></tr>\n");

            for (int i = 0; i < peerIDs.length; i++)
            {
                PeerID pid = peerIDs[i];
                PeerDescriptor pd = pid.getPeerDescriptor();
                int port = pd.getPort();

                IPeer rtEntry = getPeerFromRoutingTable(pid);

                if (rtEntry != null)
                {
                    PeerStats peerStats = rtEntry.getStats();

                    sb.append("<tr><td>");
                    if (rtEntry instanceof ForwardingPeerRunner
                        || rtEntry instanceof LoopbackPeerRunner || port == NO_SERVER_SOCKET)
                    {
                        String compName = pd.getComputerName();

                        if (compName == null || compName.length() == 0)
                        {
                            compName = pd.findPrintableAddress().replaceAll("\\.", ". ");
                        }

                        sb.append(compName);
                    }
                    else
                    {
                        sb.append(makeBasicLink(pd));
                    }

                    sb.append("</td>\n");

                    String portStr = null;

                    if (port == NO_SERVER_SOCKET)
                    {
                        portStr = "None";
                    }
                    else
                    {
                        portStr = Integer.toString(port);
                    }

                    sb.append("<td>" + portStr + "</td>\n");
                    sb.append("<td>" + pd.getTypeAsString() + "</td>\n");
                    sb.append("<td>" + pd.getOSName() + "</td>\n");
                    sb.append("<td>" + PeerStatsHelper.getWhenConnectionEstablished(peerStats) + "</td>\n");
                    sb.append("<td>" + PeerStatsHelper.getEnvelopeRXCount(peerStats) + "</td>\n");
                    sb.append("<td>" + nullToBlank(PeerStatsHelper.getWhenLastEnvelopeRX(peerStats)) + "</td>\n");
                    sb.append("<td>" + PeerStatsHelper.getEnvelopeTXCount(peerStats) + "</td>\n");
                    sb.append("<td>" + nullToBlank(PeerStatsHelper.getWhenLastEnvelopeTX(peerStats)) + "</td>\n");
                    sb.append("<td>" + rtEntry.getBacklog() + "</td>\n");

                    String hk = pid.getHardwareKey();

                    if (!hk.startsWith("I-") && hk.length() > 20)
                    {
                        hk = pid.getHardwareHash();
                    }

                    String hwRemotePeerID = pid.getInstanceIdentifier() + "<br>" + hk;

                    sb.append("<td>" + hwRemotePeerID + "</td></tr>\n");
                }
            }

            sb.append("</table>\n");
        }

        return sb.toString();
    }

    private String getRemoteObjectsHTML()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("<h2>Remote Object Registry:</h2>\n");
        sb.append(remoteObjectRegistry.getInfoHTML());

        return sb.toString();
    }

    private String getThreadHTML()
    {
        StringBuffer sb = new StringBuffer();

        // Walk up to the root thread group.
        ThreadGroup tg = Thread.currentThread().getThreadGroup();
        while (tg.getParent() != null)
        {
            tg = tg.getParent();
        }

        Thread[] threads = new Thread[5000];
        tg.enumerate(threads, true);

        // Sort by name, empty slots last.
        Arrays.sort(threads, new Comparator<Thread>()
        {
            public int compare(Thread tl, Thread tr)
            {
                if (tl == null && tr == null)
                {
                    return 0;
                }
                else if (tl == null)
                {
                    return 1;
                }
                else if (tr == null)
                {
                    return -1;
                }

                return tl.getName().compareTo(tr.getName());
            }
        });

        StackTraceElement[] ste;

        // If at all possible, include everyone's stack traces.
        Map stackTraces = getThreadStacks();

        sb.append("<h2>Threads:</h2>\n");
        for (int i = 0; i < threads.length; i++)
        {
            Thread thread = threads[i];

            if (thread == null)
            {
                continue;
            }

            sb.append("<b>");
            sb.append(thread.getName());
            sb.append("</b>");

            sb.append(" [");
            String[] parts = thread.getClass().getName().replace('.', ' ').split(" ");
            sb.append(parts[parts.length - 1]);
            sb.append("]");

            if (thread.isDaemon())
            {
                sb.append(" [Daemon]");
            }
            else
            {
                sb.append(" [Non-Daemon]");
            }

            sb.append("<br>\n");

            if (stackTraces != null)
            {
                ste = (StackTraceElement[]) stackTraces.get(thread);

                if (ste != null)
                {
                    sb.append("<pre>");
                    for (int j = 0; j < ste.length; j++)
                    {
                        sb.append("   ");
                        sb.append(ste[j]);
                        sb.append("<br>");
                    }
                    sb.append("</pre>");
                    sb.append("<br>");
                }
            }
        } // end for

        return sb.toString();
    }

    private String getListenerHTML()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("<h2>Peer Event Listeners:</h2>\n");
        sb.append(eventQueue.getInfoHTML());

        return sb.toString();
    }

    private String getManagerListingHTML()
    {
        StringBuffer sb = new StringBuffer();

        try
        {
            IPeerInfoManager pim = (IPeerInfoManager) ManagerRegistry.getManager("PEER.PeerInfoManager");

            DataManagerEntry[] dms = pim.listManagers();

            sb.append("<h2>Data Managers:</h2>\n");

            if (dms.length == 0)
            {
                sb.append("None.<br>\n");
            }
            else
            {
                sb.append("<table border=\"1\" bordercolor=\"gray\" cellspacing=\"0\">\n");

                sb.append("<tr><td><b>DM Name</b></td><td><b>Interface</b></td>");
                sb.append("<td><b>Implementation Class</b></td><td><b>DM Version</b></td>");
                sb.append("<td><b>Interface Version</b></td></tr>\n");

                for (int i = 0; i < dms.length; i++)
                {
                    DataManagerEntry dme = dms[i];

                    sb.append("<tr><td>");
                    sb.append(dme.getName());
                    sb.append("</td><td>");
                    sb.append(dme.getInterfaceName());
                    sb.append("</td><td>");
                    sb.append(dme.getClassName());
                    sb.append("</td><td>");

                    RelMod ver = dme.getManagerVersion();

                    if (ver == null)
                    {
                        sb.append("-");
                    }
                    else
                    {
                        sb.append(ver.toString());
                    }

                    sb.append("</td><td>");

                    ver = dme.getInterfaceVersion();

                    if (ver == null)
                    {
                        sb.append("-");
                    }
                    else
                    {
                        sb.append(ver.toString());
                    }

                    sb.append("</td></tr>");
                }

                sb.append("</table>\n");
            }
        }
        catch (Exception e)
        {
            logger.debug("Unable to get a listing of DMs for the diagnostic page.", e);
            sb.append("Not currently available.<br>");
        }

        return sb.toString();
    }

    private String getPropertiesHTML()
    {
        StringBuffer sb = new StringBuffer();
        Object key;
        Object obj;

        sb.append("<h2>Java Properties:</h2>\n");

        Properties jProps = System.getProperties();

        TreeMap<Object, Object> propTree = new TreeMap<Object, Object>(jProps);

        for (Iterator<Object> i = propTree.keySet().iterator(); i.hasNext();)
        {
            key = i.next();

            obj = propTree.get(key);

            sb.append("<b>" + key + ":</b> " + obj + "<br>\n");
        }

        sb.append("<hr><h2>System Environment:</h2>\n");

        Map sysEnv = System.getenv();

        TreeMap<Object, Object> envTree = new TreeMap<Object, Object>(sysEnv);

        for (Iterator<Object> i = envTree.keySet().iterator(); i.hasNext();)
        {
            key = i.next();

            obj = envTree.get(key);

            sb.append("<b>" + key + ":</b> " + obj + "<br>\n");
        }

        return sb.toString();
    }

    protected String makeBasicLink(PeerDescriptor pd)
    {
        String hostname = null;
        String ipAddr = null;

        InetAddress ia = pd.getPreferredInetAddress();

        if (ia != null)
        {
            ipAddr = ia.getHostAddress();
            hostname = ia.getHostName();

            // If loopback detected, use our own endpoint of the current HTTP connection.
            if (PeerDescriptor.isLoopbackAddress(ia.getHostAddress()))
            {
                Socket currentSock = getCurrentHttpSocket();

                if (currentSock != null)
                {
                    ipAddr = currentSock.getLocalAddress().getHostAddress();
                }
            }
        }
        else
        {
            ipAddr = pd.findIPAddress();
            hostname = pd.findPrintableAddress();
        }

        String computerName = pd.getComputerName();

        if (computerName == null || computerName.length() == 0)
        {
            computerName = hostname;
        }

        StringBuilder sb = new StringBuilder();

        if (!ipAddr.equals(hostname))
        {
            sb.append(computerName);
            sb.append("<br>");
        }

        sb.append("<a href=\"https://");
        sb.append(ipAddr);
        sb.append(":");
        sb.append(pd.getPort());
        sb.append(DIAGNOSTICS_URL);
        sb.append("\">");
        sb.append(ipAddr);
        sb.append("</a>");

        return sb.toString();
    }

    protected String makeLink(PeerDescriptor remoteDesc)
    {
        String ipAddressStr = remoteDesc.findIPAddress();

        InetAddress ia = remoteDesc.getPreferredInetAddress();

        if (ia != null)
        {
            ipAddressStr = ia.getHostAddress();
        }

        return makeLink(ipAddressStr, remoteDesc.getPort(), remoteDesc.toString());
    }

    protected String makeLink(String ipAddress, int port, String label)
    {
        return makeLink(ipAddress, Integer.toString(port), label);
    }

    protected String makeLink(String ipAddressStr, String portStr, String label)
    {
        StringBuilder sb = new StringBuilder();

        sb.append("<a href=\"https://");
        sb.append(ipAddressStr);
        sb.append(":");
        sb.append(portStr);
        sb.append(DIAGNOSTICS_URL);
        sb.append("\">");
        sb.append(label);
        sb.append("</a>");

        return sb.toString();
    }

    protected String nullToBlank(Object val)
    {
        if (val == null)
        {
            return "&nbsp;";
        }

        String str = val.toString();

        if (str == null || str.trim().length() == 0)
        {
            return "&nbsp;";
        }

        return str;
    }

    protected Processable deserializeEnvelope(Envelope data) throws ClassNotFoundException,
                                                            IOException
    {
        return data.getPayload();
    }

    /**
     * Disconnects this peer from all remote peers it is connected to or which
     * have connected to it. The loopback entry is kept.
     */
    public void disconnectAll()
    {
        disconnectAll(false);
    }

    private void disconnectAll(boolean full)
    {
        IPeer[] peerList = null;
        IPeer lbRef = null;

        synchronized (routingTable)
        {
            peerList = getPeerReferences();

            lbRef = routingTable.get(ourRemotePeerID);

            routingTable.clear();

            if (!full)
            {
                // We always keep this - it's our loopback.
                routingTable.put(ourRemotePeerID, lbRef);
            }
        }

        for (int i = 0; i < peerList.length; i++)
        {
            if (!(peerList[i] instanceof LoopbackPeerRunner))
            {
                closeAndSendNotification(peerList[i]);
            }
        }
    }

    /**
     * This method disconnects the local peer from the given remote peer.
     *
     * @param remotePeerID
     *            The peer ID of a remote peer in the routing table to be
     *            disconnected.
     * @see #findPeer(PeerDescriptor)
     * @see #getPeersFromRoutingTable()
     */
    public void disconnectFromPeer(PeerID remotePeerID)
    {
        removePeerFromRoutingTable(remotePeerID);
    }

    /**
     * Search the routing table for a peer matching the PeerDescriptor passed
     * in. If no connected peer matches, the gateways in the routing table are
     * asked for the peer.
     *
     * @param pd
     *            This may not be null.
     * @return The matching PeerID.
     * @throws NotUniqueException
     *             The PeerDescriptor matched more than one connected peer.
     * @throws NotConnectedException
     *             No matching peer was found.
     *
     */
    public PeerID findPeer(PeerDescriptor pd) throws NotConnectedException,
                                             NotUniqueException
    {
        return findPeer(pd, null);
    }

    /**
     * Search the routing table for a peer matching the PeerDescriptor passed
     * in. If exactly one connected peer matches, it is returned. If none
     * matches, each gateway in the routing table that is not on the exclusion
     * list is asked for the peer, and the first answer is returned.
     *
     * @param pd
     *            This may not be null.
     * @param instances
     *            These entries are added to the list of peers to exclude,
     *            which always contains our own remote peer ID. May be null.
     * @return The matching PeerID.
     * @throws NotUniqueException
     *             The PeerDescriptor matched more than one connected peer.
     * @throws NotConnectedException
     *             No matching peer was found.
     *
     */
    public PeerID findPeer(PeerDescriptor pd, PeerID[] instances) throws NotConnectedException,
                                                                 NotUniqueException
    {
        ValidationHelper.checkForNull("PeerDescriptor", pd);

        PeerID[] matches = searchRoutingTableFor(pd);

        // Return it if there's ONLY one.
        if (matches.length == 1)
        {
            return matches[0];
        }

        // Too many matches.
        if (matches.length > 1)
        {
            throw new NotUniqueException("The peer descriptor " + pd.toString()
                + " matches " + matches.length + " connected peers.");
        }

        ArrayList<PeerID> exc = new ArrayList<PeerID>();
        exc.add(getRemotePeerID());

        if (instances != null)
        {
            exc.addAll(Arrays.asList(instances));
        }

        PeerID[] excArray = new PeerID[exc.size()];
        exc.toArray(excArray);

        // If there are no exact matches, try a remote query.
        PeerID[] gateways = getGatewaysFromRoutingTable();

        IPeerInfoManager pim = null;
        PeerID callback = null;

        for (int j = 0; j < gateways.length; j++)
        {
            final PeerID gateway = gateways[j];

            // Don't query excluded peers.
            if (exc.contains(gateway))
            {
                continue;
            }

            try
            {
                pim = (IPeerInfoManager) TLManagerFactory.createProxy(IPeerInfoManager.class, this, gateway, "PEER.PeerInfoManager", -1);

                callback = pim.findPeer(pd, excArray);

                if (callback == null)
                {
                    continue;
                }
                else
                {
                    return callback;
                }
            }
            catch (Exception e)
            {
                logger.debug("Error when asking host "
                     + gateway.getPeerDescriptor().findPrintableAddress()
                     + " for info about " + pd, e);
            }
        }

        throw new NotConnectedException("The peer " + pd + " could not be found.");
    }

    /**
     * Forward the envelope towards its destination, decrementing its hop
     * count. Throw an EnvelopeException if the hop count is exceeded.
     *
     */
    protected void forwardEnvelope(Envelope envelope) throws EnvelopeException
    {
        PeerID source = envelope.getSource();
        PeerID dest = envelope.getDestination();
        int hopsRemaining = envelope.getRemainingHops() - 1;

        // If hops have run out, forget it.
        if (hopsRemaining < 1)
        {
            if (dest.getPeerDescriptor() == null)
            {
                dest = dest;
            }

            logger.debug("Envelope expired, destined for " + dest);

            throw new ForwardingFailureException("Envelope forwarding expired.", envelope);
        }

        // Make sure we're not in the route.
        PeerID[] route = envelope.getRoute();

        for (int j = 0; j < route.length; j++)
        {
            if (route[j].equals(ourRemotePeerID))
            {
                throw new ForwardingFailureException("Circular route detected in envelope "
                     + envelope.getArbitraryID(),
                     envelope);
            }
        }

        // Make sure that we weren't sent an envelope that we are already known
        // to be unable to deliver.
        if (envelope.isUselessPeer(getRemotePeerID()))
        {
            throw new UndeliverableEnvelopeException("Peer " + ourRemotePeerID
                 + " is unable to forward envelope "
                 + envelope.getArbitraryID() + " to peer "
                 + envelope.getDestination(),
                 envelope);
        }

        // Set the new hop limit.
        envelope.setRemainingHops(hopsRemaining);

        if (logger.isTraceEnabled())
        {
            logger.trace("FORWARDING envelope from " + source.getPeerDescriptor()
                 + " to " + dest.getPeerDescriptor()
                 + ", hops remaining: " + hopsRemaining);
        }

        sendEnvelope(envelope);
    }

    /**
     * This method returns comprehensive statistics for remote peers in the
     * routing table.
     *
     * @return All open peer connections from our local peer
     */
    public PeerStats[] getAllStats()
    {
        PeerStats[] pstats = null;

        synchronized (routingTable)
        {
            pstats = new PeerStats[routingTable.size()];

            int index = 0;

            for (Iterator<?> i = routingTable.values().iterator(); i.hasNext();)
            {
                pstats[index++] = ((IPeer) i.next()).getStats();
            }
        }

        return pstats;
    }

    /**
     * This method returns the PeerIDs for remote hosts in the routing table.
     * Every peer in the table will have a PeerID.
     *
     * @return All connected hosts
     */
    public PeerID[] getHostsFromRoutingTable()
    {
        PeerDescriptor pd = new PeerDescriptor();

        // host
        pd.setType(1);

        return searchRoutingTableFor(pd);
    }

    /**
     * This method finds all gateways and hosts in the routing table, in the
     * order in which they should be queried.
     *
     * @return If this peer is a gateway, gateways come first and hosts follow;
     *         otherwise hosts come first and gateways follow.
     */
    public PeerID[] getGatewaysFromRoutingTable()
    {

        PeerDescriptor pd = new PeerDescriptor();

        // gateway
        pd.setType(6);

        PeerID[] forwarders = searchRoutingTableFor(pd);

        PeerID[] peers = getHostsFromRoutingTable();

        if (forwarders.length == 0)
        {
            return peers;
        }

        if (peers.length == 0)
        {
            return forwarders;
        }

        PeerID[] fullList = new PeerID[forwarders.length + peers.length];

        if (localPeerDescriptor.getType() == 6)
        {
            System.arraycopy(forwarders, 0, fullList, 0, forwarders.length);
            System.arraycopy(peers, 0, fullList, forwarders.length, peers.length);
        }
        else
        {
            System.arraycopy(peers, 0, fullList, 0, peers.length);
            System.arraycopy(forwarders, 0, fullList, peers.length, forwarders.length);
        }

        return fullList;
    }

    /**
     * This method returns a PeerDescriptor describing the local peer to which
     * this component is attached.
     *
     * @return The peer descriptor of the local peer
     */
    public PeerDescriptor getLocalPeerDescriptor()
    {
        return (PeerDescriptor) localPeerDescriptor.clone();
    }

    /**
     * Get the PeerDescriptor describing this peer as known by remote peers.
     *
     * @return peer's descriptor
     */
    public PeerDescriptor getPeerDescriptor()
    {
        return (PeerDescriptor) remotePeerDescriptor.clone();
    }

    /**
     * This method returns our peer identifier (used to route envelopes). If it
     * has not been set yet, this method waits until it is.
     *
     * @return a copy of the peerID by which we can be reached
     */
    public PeerID getRemotePeerID()
    {
        while (ourRemotePeerID == null)
        {
            try
            {
                Thread.sleep(250);
            }
            catch (Exception ex)
            {
            }
        }

        return (PeerID) ourRemotePeerID.clone();
    }

    /**
     * This method returns the remote reference to a peer in the routing table
     * given the peerID.
     *
     * @param pid
     *            the PeerID of the host whose reference is desired
     * @return a reference to the connected peer
     * @see #getPeersFromRoutingTable()
     */
    public IPeer getPeerFromRoutingTable(PeerID pid)
    {
        IPeer rtEntry = null;

        synchronized (routingTable)
        {
            rtEntry = routingTable.get(pid);
        }

        return rtEntry;
    }

    /**
     * This method returns the IDs of the peers in the routing table.
     *
     * @return the PeerIDs in the routing table
     * @see #getPeerFromRoutingTable(PeerID)
     */
    public PeerID[] getPeersFromRoutingTable()
    {
        PeerID[] peers = null;

        synchronized (routingTable)
        {
            Set<PeerID> peerIDSet = routingTable.keySet();

            peers = new PeerID[peerIDSet.size()];

            peerIDSet.toArray(peers);
        }

        return peers;
    }

    /**
     * This method returns an array of IPeer objects which address every peer in
     * the routing table and no others.
     *
     * @return An array of zero length or more
     */
    IPeer[] getPeerReferences()
    {
        IPeer[] refArray = null;

        synchronized (routingTable)
        {
            Collection<IPeer> entries = routingTable.values();

            refArray = new IPeer[entries.size()];

            entries.toArray(refArray);
        }

        return refArray;
    }

    /**
     * This method returns a Date that represents the time that this component
     * was started.
     *
     * @return When this component was started
     */
    public Date getWhenStarted()
    {
        return whenStarted;
    }

    private void internalInit(PeerDescriptor localPD, Serializable creds) throws PeerStartupException
    {
        localPeerDescriptor = (PeerDescriptor) localPD.clone();

        // Create a remote peer PeerDescriptor which doesn't have loopback
        // addresses.
        remotePeerDescriptor = (PeerDescriptor) localPD.clone();
        remotePeerDescriptor.removeLoopbackAddresses();

        forwardingCache = new HashMap<PeerID, PeerID>();

        int port = localPD.getPort();

        if (port != NO_SERVER_SOCKET)
        {
            if (!PLAINTEXT_CONNECTIONS)
            {
                ssf = new SecureServerSocketFactory();
            }

            startServerSocket(port);
        }

        // Client sockets are used for all outgoing connections.
        if (!PLAINTEXT_CONNECTIONS)
        {
            csf = new SecureClientSocketFactory();
        }

        // Keyed on PeerID instances - one per remote peer max.
        routingTable = new Hashtable<PeerID, IPeer>();

        eventQueue = new EventQueue();

        eventQueue.setThreadName("Local Peer Notification");

        String localPeerHardwareHash = null;

        try
        {
            localPeerHardwareHash = NativeSz.getStreamVersion();
        }
        catch (Throwable th)
        {
            throw new PeerStartupException("The NativeSz library could not be accessed.", th);
        }

        final String finalHash = System.getProperty("hwko");

        if (finalHash != null && finalHash.length() > 0)
        {
            localPeerHardwareHash = finalHash;
        }

        ourLocalPeerID = new PeerID(localPeerHardwareHash, creds);
        ourLocalPeerID.setPeerDescriptor(localPeerDescriptor);

        ourRemotePeerID = new PeerID(localPeerHardwareHash, creds);
        ourRemotePeerID.setPeerDescriptor(remotePeerDescriptor);

        // For statistics purposes.
        whenStarted = new Date();

        LoopbackPeerRunner loop = null;

        long stackSize = SkybotStackSize.getStackSize();

        // Place a reference to ourselves in our own routing table. This way
        // internal operations don't have to cross the network.
        if (stackSize != 0)
        {
            loop = new LoopbackPeerRunner(this, "Loopback", stackSize);
        }
        else
        {
            loop = new LoopbackPeerRunner(this, "Loopback");
        }

        loop.start();

        addPeerToRoutingTable(loop);

        remoteObjectRegistry = new LingeringObjectRegistry(this);

        Runnable pinger = new Runnable()
        {
            public void run()
            {

                PeerID[] peerIDArray = getPeersFromRoutingTable();

                for (int i = 0; i < peerIDArray.length; i++)
                {
                    final PeerID pid = peerIDArray[i];
                    IPeer ppr = getPeerFromRoutingTable(pid);

                    if (!(ppr instanceof PeerProtocolRunner))
                    {
                        continue;
                    }

                    final PeerProtocolRunner runner = (PeerProtocolRunner) ppr;

                    PeerStats stats = ppr.getStats();

                    long curTime = System.currentTimeMillis();

                    // If nothing has been received yet, start the idle clock now.
                    Date lastRX = PeerStatsHelper.getWhenLastEnvelopeRX(stats);

                    if (lastRX == null)
                    {
                        lastRX = new Date(curTime);

                        PeerStatsHelper.setWhenLastEnvelopeRX(stats, curTime);

                        continue;
                    }

                    long idleStart = lastRX.getTime();

                    if (idleStart + 486000 < curTime) // idle for 8.1 minutes
                    {
                        logger.debug("Connection inactivity timeout for peer " + pid
                            + ". Last data received at "
                            + DateTranslator.formatDateTime(lastRX)
                            + ", current time "
                            + DateTranslator.formatDateTime(new Date()));

                        removePeerFromRoutingTable(pid);

                        continue;
                    }
                    else if (idleStart + 120000L < curTime) // Ping if idle for
                                                            // two minutes.
                    {
                        new Thread(new Runnable()
                        {
                            public void run()
                            {
                                long stamp = getConnectTime(pid);

                                Thread.currentThread().setName("Waiting for ping response from " + pid);

                                try
                                {
                                    runner.pingPeer(pid);
                                }
                                catch (Exception e)
                                {
                                    // If the connection was re-established in
                                    // the meantime, leave it alone.
                                    long stamp2 = getConnectTime(pid);

                                    if (stamp2 > -1 && stamp2 == stamp)
                                    {
                                        logger.debug("Socket ping failed: " + pid, e);

                                        removePeerFromRoutingTable(pid);
                                    }
                                }
                            }
                        }).start();
                    }
                }
            }
        };

        ScheduledExecutorService execService = Executors.newScheduledThreadPool(1,
            new DaemonThreadFactory("PingRunner"));

        pingService = execService;

        // Check every minute.
        execService.scheduleWithFixedDelay(pinger, 0, 60, TimeUnit.SECONDS);

        currentHttpSocket = new InheritableThreadLocal<Socket>();
    }

    private long getConnectTime(PeerID pid)
    {
        IPeer check = getPeerFromRoutingTable(pid);

        if (check == null)
        {
            return -1L;
        }

        PeerStats stats = check.getStats();

        if (stats == null)
        {
            return -1L;
        }

        Date time = PeerStatsHelper.getWhenConnectionEstablished(stats);

        if (time == null)
        {
            return -1L;
        }

        return time.getTime();
    }

    /**
     * Check to see whether or not the shutdown method has been called
     * already on this instance.
     *
     * @return True if the <code>shutdown</code> method has been called on
     * this instance.
     */
    public boolean isShutdownStarted()
    {
        return shutdownStarted;
    }

    /**
     * Whether the local peer descriptor marks this peer as a gateway.
     */
    public boolean isGateway()
    {
        return localPeerDescriptor.isGateway();
    }

    public boolean isAllowDiagnosticRequests()
    {
        return allowDiagnosticRequests;
    }

    public void setAllowDiagnosticRequests(boolean allowDiagnosticRequests)
    {
        this.allowDiagnosticRequests = allowDiagnosticRequests;
    }

    /**
     * Implemented by each Peer to determine how an incoming envelope is
     * handled.
     *
     * @param envelope
     *            The incoming Envelope
     */
    protected abstract void processEnvelope(Envelope envelope);

    /**
     * Remove a listener from the event queue.
     *
     * @param listener
     *            The listener to remove.
     */
    public void removeListener(SimpleEventListener listener)
    {
        eventQueue.removeListener(listener);
    }

    /**
     * Remove a remote peer reference from the routing table using
     * a given PeerID.
     *
     * @param pid
     *            The peerID of the host to be removed
     * @see #getPeersFromRoutingTable()
     * @see #getPeerFromRoutingTable(PeerID)
     */
    void removePeerFromRoutingTable(PeerID pid)
    {
        if (pid.equals(ourRemotePeerID))
        {
            // We always keep this - it's our loopback.
            return;
        }

        IPeer ppr = null;

        synchronized (routingTable)
        {
            ppr = routingTable.remove(pid);

            if (ppr != null)
            {
                logger.trace("Removing peer from routing table: "
                    + ppr.getPeerID().getPeerDescriptor());
            }
            // else The object has already been removed.
        }

        closeAndSendNotification(ppr);
    }

    private void closeAndSendNotification(IPeer ppr)
    {
        if (ppr == null)
        {
            return;
        }

        ppr.close();

        addEvent(new PeerDisconnectEvent(ppr.getPeerID(), ourRemotePeerID));

        // If this peer is a gateway, send itself a disconnect notification.
        if (localPeerDescriptor.isGateway())
        {
            PeerDisconnectCommand pdc = new PeerDisconnectCommand();

            pdc.setSource(ppr.getPeerID());

            try
            {
                Envelope env = new Envelope();

                env.setPayload(pdc);

                // Loopback delivery.
                env.setSource(getRemotePeerID());
                env.setDestination(getRemotePeerID());

                // Don't need the return
                sendEnvelope(env);
            }
            catch (Exception e)
            {
                logger.debug("Unable to send a loopback peer disconnect notification", e);
            }
        }
    }

    /**
     * Call this method when a connection is closed/terminated to allow threads
     * waiting on resources "from" that peer to get terminated politely.
     * Otherwise, they'll sit there forever, perhaps holding onto
     * no-longer-needed resources.
     *
     * @param pid
     *            The PeerID of the peer that is no longer connected to us.
     */
    public void checkWaitingThreads(PeerID pid)
    {
        IPeer[] peers = getPeerReferences();

        for (int i = 0; i < peers.length; i++)
        {
            peers[i].testWaitingThreads(pid);
        }
    }

    public LingeringObjectRegistry getRemoteObjectRegistry()
    {
        return remoteObjectRegistry;
    }

    /**
     * @return A connection to the remote peer as described by the remote peer
     *         descriptor.
     * @throws NullPointerException
     *             The peer descriptor passed in is null.
     * @throws IllegalArgumentException
     *             The Peer Descriptor passed in has invalid data.
     * @throws PeerConnectException
     *             None of the peer's addresses could be resolved or connected
     *             to.
     */
    public SocketProtocol retrieveRemotePeerReference(PeerDescriptor remotePeerToConnect) throws PeerConnectException
    {
        if (remotePeerToConnect == null)
        {
            throw new NullPointerException("The peer descriptor passed in is null.");
        }

        if (!remotePeerToConnect.isValid(false))
        {
            throw new IllegalArgumentException("The peer descriptor passed in contains an invalid field.");
        }

        // Make local references for informational purposes
        String remoteName = remotePeerToConnect.findPrintableAddress();
        String localName = localPeerDescriptor.findPrintableAddress();

        String[] ipArray = remotePeerToConnect.getAddresses();
        InetAddress[] adds = new InetAddress[ipArray.length];
        boolean gotIP = false;

        for (int y = 0; y < ipArray.length; y++)
        {
            try
            {
                adds[y] = InetAddress.getByName(ipArray[y]);

                // Set this to TRUE if any are valid
                gotIP = true;
            }
            catch (UnknownHostException e)
            {
            }
        }

        if (!gotIP)
        {
            // None of the addresses could be resolved.
            throw new UnknownPeerException(localName, remoteName);
        }

        int hostsocket = remotePeerToConnect.getPort();

        Socket sock = null;
        Exception e = null;

        for (int z = 0; z < adds.length; z++)
        {
            sock = null;

            // First, test the remote peer's socket directly with a short
            // timeout.
            try
            {
                sock = new Socket();

                InetSocketAddress sAddress = new InetSocketAddress(adds[z].getHostAddress(), hostsocket);

                logger.debug("*** About to test connection to: "
                     + adds[z].getHostAddress() + ":" + hostsocket);

                sock.connect(sAddress, 10000);
            }
            catch (SocketTimeoutException ste)
            {
                logger.error("SocketTimeoutException attempting to connect to: " + adds[z].getHostAddress()
                     + ":" + hostsocket,
                     ste);

                // This will attempt the next address if present.
                continue;
            }
            catch (Exception badError)
            {
                logger.error("Exception attempting to connect to: " + ipArray[z] + ":"
                     + hostsocket,
                     badError);

                // This will attempt the next address if present.
                continue;
            }
            finally
            {
                // The test socket is not reused.
                if (sock != null)
                {
                    try
                    {
                        sock.close();

                        sock = null;
                    }
                    catch (Exception ignore)
                    {
                    }
                }
            }

            // If this fails it's going to be re-thrown later on.
            try
            {
                // Use the secure client if it exists.
                if (csf == null)
                {
                    sock = new Socket(adds[z].getHostAddress(), hostsocket);
                }
                else
                {
                    sock = csf.createSocket(adds[z].getHostAddress(), hostsocket);
                }

                logger.trace("Socket connected to peer: " + remotePeerToConnect);

                if (localPeerDescriptor.isIBMiAgent())
                {
                    logger.debug("Found Local Agent is IBM i");

                    if (sock instanceof SSLSocket)
                    {
                        SSLSocket s = (SSLSocket) sock;

                        SSLSocketAdjust.setProtocolsForJavaVersion(s);
                    }
                }

                // We're done now, return it.
                return new SocketProtocol(sock);
            }
            catch (Exception anyError)
            {
                if (e == null)
                {
                    e = anyError;
                }
            }
        } // end for

        // No address could be connected to.
        String msg = rbh.getMsg("unableToConnect",
            localName,
            remoteName,
            Integer.toString(hostsocket));

        throw new PeerInitialConnectException(msg, e);
    }

    /**
     * This method searches the routing table for remote peers whose hardware
     * hash (or hardware key, if there is no hash) equals the MD5 short hash of
     * the given hardware key.
     *
     * @param hardwareKey
     *            The device's hardware key. An empty key matches all peers.
     * @param instanceID
     *            If not null, will also be a match condition
     * @return The PeerIDs that match. There may be several.
     */
    public PeerID[] searchRoutingTableFor(String hardwareKey,
                                          Serializable instanceID)
    {
        // Convert the incoming hardware key to an md5 hash.
        String hash = null;

        if (hardwareKey.length() == 0)
        {
            // Match all of the peers.
            hash = null;
        }
        else
        {
            try
            {
                hash = MD5.shortHash(hardwareKey);
            }
            catch (Exception ex)
            {
            }
        }

        ArrayList<PeerID> al = new ArrayList<PeerID>();

        PeerID[] peerIDQueue = getPeersFromRoutingTable();

        for (int i = 0; i < peerIDQueue.length; i++)
        {
            PeerID peerID = peerIDQueue[i];

            // Prefer the hash value, fall back to the key.
            String reg = peerID.getHardwareHash();

            if (reg == null)
            {
                reg = peerID.getHardwareKey();
            }

            if ((hash == null || Equal.isEqual(reg, hash))
                && (instanceID == null || Equal.isEqual(instanceID, peerID.getInstanceIdentifier())))
            {
                al.add(peerID);
            }
        }

        PeerID[] results = new PeerID[al.size()];

        al.toArray(results);

        return results;
    }

    /**
     * This method returns the peers in the routing table that match the
     * properties listed in the PeerDescriptor passed in. An empty address list,
     * a type of 0 or a port of 0 matches any value of that field.
     *
     * @param inDesc
     *            This is the descriptor template that will be used to search for
     *            connected peers matching its content.
     * @return A list of peer IDs that match based on the search criteria. If
     *         there are no matches, a zero-length array is returned.
     */
    public PeerID[] searchRoutingTableFor(PeerDescriptor inDesc)
    {
        ValidationHelper.checkForNull("Peer Descriptor", inDesc);

        if (routingTable.size() == 0)
        {
            return new PeerID[0];
        }

        String[] addArray = inDesc.getAddresses();

        int type = inDesc.getType();
        int port = inDesc.getPort();

        // Use a map to eliminate duplicates.
        HashMap<PeerID, String> matches = new HashMap<PeerID, String>();

        PeerID[] peerIDQueue = getPeersFromRoutingTable();

        for (int h = 0; h < peerIDQueue.length; h++)
        {
            PeerDescriptor candidate = peerIDQueue[h].getPeerDescriptor();

            // If it's got addresses and they don't match, skip it.
            if (addArray.length > 0
                && !searchAddresses(candidate.getAddresses(), addArray))
            {
                continue;
            }

            // If it's got a type and it doesn't match, skip it.
            if (type != 0 && type != candidate.getType())
            {
                continue;
            }

            if (port == 0 || port == candidate.getPort())
            {
                matches.put(peerIDQueue[h], "hi");
            }
        }

        PeerID[] resultArray = new PeerID[matches.size()];

        matches.keySet().toArray(resultArray);

        return resultArray;
    }

    /**
     * This method searches for any matches between the two incoming String
     * arrays, ignoring case. An address also matches when one is a sub-domain
     * prefix of the other.
     *
     * @param searchableAddresses
     *            The addresses to be tested
     * @param addresses
     *            The addresses to search for
     * @return Returns true as soon as the first match was found. No count of
     *         matches is returned.
     */
    public static boolean searchAddresses(String[] searchableAddresses,
                                   String[] addresses)
    {
        ValidationHelper.checkForNull("Available Addresses", searchableAddresses);
        ValidationHelper.checkForNull("Search for addresses", addresses);

        String searchAdd = null;
        String compareAdd = null;

        for (int i = 0; i < searchableAddresses.length; i++)
        {
            compareAdd = searchableAddresses[i].toUpperCase();

            for (int j = 0; j < addresses.length; j++)
            {
                searchAdd = addresses[j].toUpperCase();

                if (compareAdd.equals(searchAdd))
                {
                    return true;
                }

                // Compare for sub-domains.
                if (compareAdd.startsWith(searchAdd + ".")
                    || searchAdd.startsWith(compareAdd + "."))
                {
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * This method sends the given envelope without waiting for a response.
     *
     * @param envelope
     *            The envelope to send to the destination.
     * @exception EnvelopeException
     *                If an exception occurred delivering the envelope to the peer.
     * @throws NullPointerException
     *             The Envelope or its destination is null.
     */
    public void sendEnvelope(Envelope envelope) throws EnvelopeException
    {
        sendEnvelopeAndWait(envelope, 0);
    }

    /**
     * This method sends the given envelope and then waits for a response.
     *
     * @param outboundEnvelope
     *            This envelope contains our payload message as prepared by the
     *            caller.
     * @return The response envelope.
     * @exception EnvelopeException
     *                If an exception occurred delivering the envelope to the peer.
     * @throws NullPointerException
     *             The Envelope's destination is null or the Envelope passed in
     *             is null.
     */
    public Envelope sendEnvelopeAndWait(Envelope outboundEnvelope) throws EnvelopeException
    {
        return sendEnvelopeAndWait(outboundEnvelope, -1);
    }

    /**
     * This method sends the given envelope, directly if the destination or
     * first hop is in the routing table, otherwise through one of the gateways.
     *
     * @param outboundEnvelope
     *            This envelope contains our payload message as prepared by the
     *            caller.
     * @param wait
     *            -1 waits for the response, 0 does not wait.
     * @return The response envelope, as returned by the peer it was sent to.
     * @throws EnvelopeException
     *             The envelope could not be delivered.
     * @throws NullPointerException
     *             The Envelope's destination is null or the Envelope passed in
     *             is null.
     */
    public Envelope sendEnvelopeAndWait(Envelope outboundEnvelope,
                                 int wait) throws EnvelopeException
    {
        if (outboundEnvelope == null)
        {
            throw new NullPointerException("The envelope passed in is null.");
        }

        PeerID finalDestPID = outboundEnvelope.getDestination();

        if (finalDestPID == null)
        {
            throw new NullPointerException("The envelope doesn't have a destination - it's null.");
        }

        if (!bypassSwingTest)
        {
            // Warn when called on the Swing event thread. Bypass the check if
            // Swing isn't available.
            try
            {
                if (SwingUtilities.isEventDispatchThread())
                {
                    IllegalStateException ise = new IllegalStateException("The EventDispatchThread should not be used to perform this action");

                    logger.debug("Event Dispatch Thread being used to perform a Transport Layer action",
                        ise);
                }
            }
            catch (Throwable ignore)
            {
                bypassSwingTest = true;
            }
        }

        IPeer peer = null;
        PeerID initialHop = outboundEnvelope.getFirstHop();

        // Ignore the first hop if it points to us.
        if (initialHop != null && initialHop.equals(ourRemotePeerID))
        {
            outboundEnvelope.setFirstHop(null);

            initialHop = null;
        }

        if (initialHop == null)
        {
            initialHop = finalDestPID;
        }

        peer = getPeerFromRoutingTable(initialHop);

        if (peer != null)
        {
            return sendEnvelopeToPeer(peer, outboundEnvelope, wait);
        }

        PeerID[] pids = getGatewaysFromRoutingTable();

        if (pids.length == 0)
        {
            throw new UndeliverableEnvelopeException("There are no gateways available to deliver the envelope"
                 + " to the destination "
                 + finalDestPID,
                 outboundEnvelope);
        }

        // Peers the envelope has already passed through, and ourselves.
        HashSet<PeerID> routeSet = new HashSet<PeerID>();

        routeSet.addAll(Arrays.asList(outboundEnvelope.getRoute()));

        routeSet.add(ourLocalPeerID);

        // Try each gateway in order. Begin with -1 to try the cached gateway
        // first.
        for (int g = -1; g < pids.length; g++)
        {
            PeerID tryGW = null;

            if (g == -1)
            {
                synchronized (forwardingCache)
                {
                    tryGW = forwardingCache.get(finalDestPID);
                }

                // No cache record.
                if (tryGW == null)
                {
                    continue;
                }
            }
            else
            {
                tryGW = pids[g];
            }

            // Skip peers already in the route, and peers other than the
            // destination when no hops are left.
            if (routeSet.contains(tryGW)
                || outboundEnvelope.getRemainingHops() == 0
                && !tryGW.equals(finalDestPID))
            {
                continue;
            }

            peer = getPeerFromRoutingTable(tryGW);

            if (peer == null)
            {
                continue;
            }

            // This gateway is already known to be unable to deliver it.
            if (outboundEnvelope.isUselessPeer(tryGW))
            {
                continue;
            }

            try
            {
                if (logger.isTraceEnabled())
                {
                    logger.trace("Attempting to forward the envelope " + outboundEnvelope.getArbitraryID()
                         + " from " + finalDestPID.getPeerDescriptor()
                         + " to peer " + peer.getPeerID());
                }

                Envelope resp = sendEnvelopeToPeer(peer, outboundEnvelope, wait);

                // If successful, keep a cache for the destination so that the
                // next try goes straight to the previously successful gateway.
                synchronized (forwardingCache)
                {
                    forwardingCache.put(finalDestPID, tryGW);
                }

                return resp;
            } // End of sending to remote peer.
            catch (UndeliverableEnvelopeException ude)
            {
                // Remember which peers could not deliver it.
                PeerID[] uselessGateways = ude.getEnvelope().getUselessPeers();

                for (int index = 0; index < uselessGateways.length; index++)
                {
                    outboundEnvelope.addUselessPeer(uselessGateways[index]);
                }
            }
            // Ignore any other exceptions and try the next gateway.
            catch (Throwable th)
            {
                logger.trace("Attempted to forward envelope " + outboundEnvelope.getArbitraryID()
                     + " from " + finalDestPID.getPeerDescriptor()
                     + " to peer " + peer.getPeerID()
                     + " but an error occurred.",
                     th);
            }
        } // End of trying a peer

        synchronized (forwardingCache)
        {
            forwardingCache.remove(finalDestPID);
        }

        // We need a record that we can't go anywhere.
        outboundEnvelope.addUselessPeer(getRemotePeerID());

        throw new UndeliverableEnvelopeException("Unable to deliver the envelope "
             + outboundEnvelope.getArbitraryID()
             + " to the destination "
             + outboundEnvelope.getDestination(),
             outboundEnvelope);
    }

    private Envelope sendEnvelopeToPeer(IPeer peer,
                                 Envelope outboundEnvelope,
                                 int wait) throws EnvelopeException
    {
        if (outboundEnvelope.getSource() == null)
        {
            // Insert the source PeerID.
            outboundEnvelope.setSource(ourRemotePeerID);
        }

        if (logger.isTraceEnabled())
        {
            PeerID dest = outboundEnvelope.getDestination();

            PeerID via = peer.getPeerID();

            String msg = null;

            if (via.equals(dest))
            {
                msg = dest.toString();
            }
            else
            {
                msg = dest + " via " + via;
            }

            logger.trace("Sending envelope to peer: " + msg
                 + "\n        Payload Class: "
                 + outboundEnvelope.getPayloadClassname()
                 + "\n                   ID: "
                 + outboundEnvelope.getArbitraryID()
                 + "\n    In Response to ID: "
                 + outboundEnvelope.getResponseToEnvelopeID());

        }

        return peer.sendEnvelopeAndWait(outboundEnvelope, wait);
    }

    protected void sendExceptionResponse(Envelope envelope, Throwable e)
    {
        ThrowableCommandResponse respCom = new ThrowableCommandResponse(e);

        respCom.setSource(getRemotePeerID());

        Envelope env = new Envelope();

        env.setDestination(envelope.getSource());
        env.setResponseToEnvelopeID(envelope.getArbitraryID());

        try
        {
            env.setPayload(respCom);

            sendEnvelope(env);
        }
        catch (Exception ex)
        {
            logger.debug("Unable to send a Throwable response to " + envelope.getSource(), ex);
        }
    }

    private void startServerSocket(int port) throws SocketStartupException
    {
        if (ss != null)
        {
            throw new IllegalStateException("The server socket has already been created.");
        }

        if (port == NO_SERVER_SOCKET)
        {
            return;
        }

        if (port == ANY_SERVER_SOCKET)
        {
            // Start at a random port between 44000 and 45000 and move up until
            // a free one is found.
            int checkFor = (int) ((Math.random() * 1000) + 44000);

            while (ss == null)
            {
                try
                {
                    switchListenPort(checkFor);
                }
                catch (SocketInUseException ex)
                {
                    checkFor++;
                }
            }
        }
        else
        {
            switchListenPort(port);
        }
    }

    /**
     * Change the port to which the server-socket will be bound to. If the
     * network binding fails, the exception is thrown and the socket
     * binding/old port is left unchanged.
     *
     * @param newPort
     *            This is the new number to attempt to bind on.
     * @throws SocketStartupException
     *             The port is in use or an I/O error occurred when opening
     *             the socket.
     *
     */
    public void switchListenPort(int newPort) throws SocketStartupException
    {
        // We're already listening on the correct port
        if (ss != null && ss.getLocalPort() == newPort)
        {
            return;
        }

        ServerSocket localSS = null;

        // Fail early if something is already listening on the port.
        testOpenSocket(newPort);

        IOException caught = null;

        if (ssf == null)
        {
            try
            {
                if (USE_LOCAL_IP_ONLY)
                {
                    localSS = new ServerSocket(newPort, 0, InetAddress.getByName("127.0.0.1"));
                }
                else
                {
                    localSS = new ServerSocket(newPort);
                }
            }
            catch (IOException e)
            {
                caught = e;
            }
        }
        else
        {
            try
            {
                localSS = ssf.createServerSocket(newPort);
            }
            catch (IOException e)
            {
                caught = e;
            }
        }

        if (caught != null)
        {
            throw new SocketStartupException(newPort, caught);
        }

        if (ss == null)
        {
            ss = localSS;

            // Listen on first run.
            Thread listener = new Thread(new ServerSocketListener());

            listener.setPriority(Thread.MAX_PRIORITY - 1);
            listener.start();
        }
        else
        {
            ServerSocket oldSS = ss;

            ss = localSS;

            try
            {
                oldSS.close();
            }
            catch (Exception ex)
            {
                logger.debug("Unable to close old socket listener on port " + oldSS.getLocalPort(),
                     ex);
            }
        }

        localPeerDescriptor.setPort(newPort);
        remotePeerDescriptor.setPort(newPort);
    }

    public static int testOpenSocket(int portToTest) throws SocketInUseException
    {
        Socket sock = null;
        int newSocket = portToTest;

        try
        {
            sock = new Socket("localhost", portToTest);

            // Something accepted the connection, so the port is in use.
            throw new SocketInUseException(portToTest);
        }
        catch (IOException ioX)
        {
            // Nothing is listening, so the port is free.
        }
        finally
        {
            try
            {
                if (sock != null)
                {
                    sock.close();
                }
            }
            catch (IOException e)
            {
            }

            sock = null;
        }

        return newSocket;
    }

    public void shutdown()
    {
        shutdownStarted = true;

        pingService.shutdown();

        try
        {
            if (ss != null)
            {
                ss.close();
            }
        }
        catch (IOException ioX)
        {
        }

        disconnectAll(true);
    }

    /**
     * This method returns the contents of a log file as HTML.
     *
     * @param logFQDN
     *            The path of the log file
     * @param tailCount
     *            The number of lines at the end to return. If 0 or less, all
     *            lines are returned.
     * @return The HTML data contained in the log, or an error message
     */
    public static String getLogTail(String logFQDN, int tailCount)
    {
        StringBuffer sb = new StringBuffer();
        FileInputStream fis = null;

        sb.append("<pre>");

        BufferedReader br = null;
        ArrayList<String> buffDeq = null;

        if (tailCount > 0)
        {
            buffDeq = new ArrayList<String>(tailCount + 1);
        }

        try
        {
            fis = new FileInputStream(logFQDN);

            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");

            br = new BufferedReader(isr);

            String line;

            StringBuffer conv;

            char ch;

            while (true)
            {
                line = br.readLine();

                if (line == null)
                {
                    break;
                }

                conv = new StringBuffer();

                for (int i = 0; i < line.length(); i++)
                {
                    ch = line.charAt(i);

                    switch (ch)
                    {
                        case 0x0d:
                            break; // drop CR - we put a LF back

                        case 0x0a:
                            conv.append("<br>");

                            break;

                        case 0x20:
                            conv.append("&nbsp;");

                            break;

                        case 0x09:
                            conv.append("&nbsp;&nbsp;&nbsp;&nbsp;");

                            break;

                        case '&':
                            conv.append("&amp;");

                            break;

                        case '<':
                            conv.append("&lt;");

                            break;

                        case '>':
                            conv.append("&gt;");

                            break;

                        default:

                            // Translate all other control characters to italic hex codes
                            if (ch < 0x20)
                            {
                                conv.append("<i>[");
                                conv.append(Integer.toHexString(ch));
                                conv.append("]</i>");
                            }
                            else
                            {
                                conv.append(ch);
                            }

                    }
                }

                // Put in the line feed.
                conv.append("\n");

                if (buffDeq == null)
                {
                    // Sending the whole log.
                    sb.append(conv);
                }
                else
                {
                    if (buffDeq.size() >= tailCount)
                    {
                        buffDeq.remove(0);
                    }

                    buffDeq.add(conv.toString());
                }
            }
        }
        catch (Exception anyX)
        {
            sb.delete("<pre>".length(), sb.length());
            sb.append("Unavailable");

            CharArrayWriter cw = new CharArrayWriter();
            PrintWriter pw = new PrintWriter(cw);

            anyX.printStackTrace(pw);

            pw.close();

            sb.append(cw.toString());
        }
        finally
        {
            try
            {
                fis.close();
            }
            catch (Exception eX)
            {
                // Ignored
            }

            try
            {
                br.close();
            }
            catch (Exception eR)
            {
            }
        }

        if (buffDeq != null)
        {
            if (buffDeq.size() < 20)
            {
                sb.append("<a name=\"log\">\n");
            }

            for (int i = 0; i < buffDeq.size(); i++)
            {
                String addM = buffDeq.get(i);

                // Place the anchor before the last 20 lines.
                if (buffDeq.size() - i == 20)
                {
                    sb.append("<a name=\"log\">\n");
                }

                sb.append(addM);
            }
        }

        sb.append("</pre>\n");

        return sb.toString();
    }

    /**
     * @param path
     * @return The MIME type for the file extension of the path, or null if the
     *         extension is not supported.
     */
    String getContentType(String path)
    {
        if (path == null)
        {
            return null;
        }

        path = path.toUpperCase();

        if (path.endsWith("JPG") || path.endsWith("JPEG"))
        {
            return "image/jpeg";
        }
        else if (path.endsWith("GIF"))
        {
            return "image/gif";
        }
        else if (path.endsWith("PNG"))
        {
            return "image/png";
        }
        else if (path.endsWith("TXT") || path.endsWith("HTML") || path.endsWith("JS"))
        {
            return "text/html";
        }
        else if (path.endsWith("CSS"))
        {
            return "text/css";
        }
        else if (path.endsWith("ZIP"))
        {
            return "application/zip";
        }
        else
        {
            return null;
        }
    }

    /**
     * Looks up the stack traces of all threads reflectively; returns null if
     * they are not available.
     */
    private Map getThreadStacks()
    {
        Map stackTraces = null;

        try
        {
            stackTraces = (Map) Thread.class.getDeclaredMethod("getAllStackTraces").invoke(null);
        }
        catch (Throwable t)
        {
        }

        return stackTraces;
    }

    private PeerProtocolRunner startPeerRunner(SocketProtocol s,
                                              Serializable cred)
    {
        PeerProtocolRunner peer = null;

        long stackSize = SkybotStackSize.getStackSize();

        if (stackSize != 0)
        {
            peer = new PeerProtocolRunner(Peer.this, s, cred, stackSize);
        }
        else
        {
            peer = new PeerProtocolRunner(Peer.this, s, cred);
        }

        peer.start();

        return peer;
    }

    class ServerSocketListener implements Runnable
    {
        int myport;

        public void run()
        {
            if (ss == null)
            {
                logger.warn("Server Socket is null, listening thread will not run.");
                return;
            }

            try
            {
                while (ss != null && ss.isClosed() == false)
                {
                    if (ss.getLocalPort() != myport)
                    {
                        myport = ss.getLocalPort();

                        Thread.currentThread().setName("ServerSocket listening on port " + myport);

                        logger.trace("Listening for connects on port " + myport);
                    }

                    final ServerSocket s = ss;

                    try
                    {
                        final Socket client = s.accept();

                        Thread shake = new Thread(new Runnable()
                        {
                            public void run()
                            {
                                detectPeer(client);
                            }
                        });

                        // Name the thread to make thread dumps readable.
                        InetAddress ia = client.getInetAddress();

                        shake.setName("Detecting Peer type for " + ia.getHostAddress() + ":"
                             + client.getPort());

                        shake.start();
                    }
                    catch (Exception lX)
                    {
                        if (s == ss)
                        {
                            // Rethrow this error since it's THIS socket.
                            throw lX;
                        }

                        // The error was thrown because the listener switched to
                        // a new socket and this one was closed.
                    }
                }
            }
            catch (Throwable ioError)
            {
                if (shutdownStarted == false)
                {
                    logger.error("This peer's Server Socket has closed. No new connections will"
                         + " be possible "
                         + " until this process is restarted.",
                         ioError);

                    addEvent(new ServerSocketClosedEvent(ourRemotePeerID));
                }
            }
        }

        private void detectPeer(Socket socket)
        {
            String log = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();

            try
            {
                SocketProtocol sp = new SocketProtocol(socket);

                String proto = "";

                if (socket instanceof SSLSocket)
                {
                    SSLSocket ssl = (SSLSocket) socket;

                    if (localPeerDescriptor.isIBMiAgent())
                    {
                        SSLSocketAdjust.setProtocolsForJavaVersion(ssl);
                    }
                    else
                    {
                        SSLSocketAdjust.adjustSSLSocketProtocols(ssl);
                    }

                    proto = " using SSL cipher " + ssl.getSession().getCipherSuite();

                    String tls = ssl.getSession().getProtocol();

                    logger.trace("Connection started by peer " + log
                         + " using protocol "
                         + tls);
                }

                logger.trace("Connection started by peer " + log + proto);

                ByteBuffer header = ByteBuffer.allocate(1);

                // Read the first byte with a short timeout to tell peers from
                // web browsers.
                sp.readWithTimeout(header, System.currentTimeMillis(), 1000);

                header.flip();

                int firstByte = header.get();

                // Push the byte back so it is read again later.
                sp.unread(firstByte);

                // Unsign the value so we can compare it.
                int sign = firstByte;

                if (sign < 0)
                {
                    // Map negatives into a 0-255 range.
                    sign = sign + 256;
                }

                // If true, it's a Transport Layer peer.
                if (SocketProtocol.isHeaderByte(sign))
                {
                    startPeerRunner(sp, getRemotePeerID());
                }
                else
                {
                    // Otherwise it's a web browser connecting to us.
                    new WebBrowserRunner(log, socket, sign).run();
                }
            }
            catch (SSLHandshakeException sslHE)
            {
                Throwable cause = sslHE.getCause();

                // A handshake closed by the other side is not worth logging.
                if (!(cause instanceof EOFException))
                {
                    logger.trace("Ignoring handshake failure from " + log, sslHE);
                }

                try
                {
                    socket.close();
                }
                catch (Exception ex)
                {
                }
            }
            catch (SSLProtocolException sslEx)
            {
                // The socket talks the wrong protocol, so just ignore it.
                logger.trace("Ignoring protocol failure from " + log, sslEx);

                try
                {
                    socket.close();
                }
                catch (Exception ex)
                {
                }
            }
            catch (SSLException sslEx)
            {
                String msg = "SSLException communicating with " + log;

                boolean logged = false;

                if (sslEx.getCause() != null)
                {
                    if (sslEx.getCause() instanceof SSLHandshakeException)
                    {
                        if (sslEx.getCause().getCause() != null)
                        {
                            if (sslEx.getCause().getCause() instanceof EOFException)
                            {
                                if (logger.isTraceEnabled())
                                {
                                    logger.trace(msg, sslEx);
                                }
                                else
                                {
                                    logger.debug(msg);
                                }

                                logged = true;
                            }
                        }
                    }
                }

                if (!logged)
                {
                    logger.debug(msg, sslEx);
                }

                try
                {
                    socket.close();
                }
                catch (Exception ex)
                {
                }
            }
            catch (Exception io)
            {
                String msg = "Unable to communicate with socket " + log;

                logger.debug(msg, io);

                try
                {
                    socket.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
    }

    class Response
    {
        int statusCode = 500;

        String contentType;

        String requestPath;

        byte[] buf;

        boolean forceNoCache;

        Response(int statusCode, String reqPath, byte[] buf)
        {
            this.statusCode = statusCode;
            this.buf = buf;
            contentType = getContentType(reqPath);
            requestPath = reqPath;

            if (contentType == null)
            {
                contentType = "text/html";
            }
        }

        Response(int statusCode, String messageText)
        {
            this(statusCode, null, getContentBytes(messageText, "UTF-8"));
            contentType = "text/html;charset=UTF-8";
        }

        Response(int statusCode, String messageText, String contentType)
        {
            this(statusCode, null, getContentBytes(messageText, "UTF-8"));
            this.contentType = contentType;
        }

        public void setForceNoCache(boolean forceNoCache)
        {
            this.forceNoCache = forceNoCache;
        }

        void write(OutputStream os) throws IOException
        {
            if (buf == null)
            {
                buf = new byte[0];
            }

            StringBuffer out = new StringBuffer();

            out.append("HTTP/1.1 ").append(statusCode).append(" OK\n");

            if (statusCode == 302)
            {
                out.append("Location: ").append(new String(buf)).append("\r\n");
                buf = new byte[0];
            }

            if (contentType != null)
            {
                out.append("Content-Type: ").append(contentType).append("\r\n");
            }
            else
            {
                out.append("Content-Type: text/html;charset=UTF-8").append("\r\n");
            }

            out.append("Content-Length: ").append(buf.length).append("\r\n");

            if (forceNoCache)
            {
                out.append("Pragma: no-cache").append("\r\n");
                out.append("Cache-Control: no-cache").append("\r\n");
            }

            out.append("Server: None of the above.").append("\r\n");

            out.append("\r\n");

            os.write(out.toString().getBytes());
            os.write(buf);
            os.flush();
        }
    }

    class WebBrowserRunner implements Runnable
    {
        Socket socket;

        char firstChar;

        String who;

        WebBrowserRunner(String who, Socket s, int firstChar)
        {
            this.who = who;
            socket = s;
            this.firstChar = (char) firstChar;
        }

        public void run()
        {
            Thread.currentThread().setName("Servicing web browser " + who);
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

            currentHttpSocket.set(socket);

            Response resp = null;
            OutputStream os = null;
            boolean skipResponse = false;

            try
            {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                os = socket.getOutputStream();

                ArrayList<String> headers = new ArrayList<String>();
                String line;

                while (true)
                {
                    line = in.readLine();

                    if (line == null || line.length() == 0)
                    {
                        break;
                    }

                    if (headers.size() == 0)
                    {
                        // The first character was consumed during peer
                        // detection.
                        headers.add(firstChar + line);
                    }
                    else
                    {
                        headers.add(line);
                    }
                }

                String[] pieces = new String[headers.size()];

                headers.toArray(pieces);

                String requestPath = null;

                if (pieces.length > 0)
                {
                    String[] breaks = pieces[0].split(" ");

                    if (breaks.length > 1)
                    {
                        requestPath = breaks[1];
                    }
                }
                // Moving parameters away from URL
                HashMap<String, String> queryStringParams = new HashMap<String, String>();
                
                String updatedRequestPath = extractParamsIntoAMap(requestPath, queryStringParams);
                if (updatedRequestPath == null)
                    updatedRequestPath = "/";

                logger.trace("[HTTP] " + who + ": " + updatedRequestPath);

                boolean diagRequestAllowed = false;
                File file = new File("diagnostics_url.allowed");

                if (!isAllowDiagnosticRequests())
                {
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("Checking for diagnostics url permission file: " + file.getAbsolutePath());
                    }

                    diagRequestAllowed = file.exists();

                    if (diagRequestAllowed)
                    {
                        logger.warn("Diagnostics are allowed by existing override file: " + file.getAbsolutePath());
                    }
                }

                if (isAllowDiagnosticRequests() || diagRequestAllowed)
                {
                	 resp = processRequest(updatedRequestPath, queryStringParams);
                	
                    // A null response means nothing is to be sent.
                    if (resp == null)
                    {
                        skipResponse = true;
                    }
                }
                else
                {
                    resp = new Response(403,
                        "<h1>403: Diagnostics URL permission is denied.</h1>");
                }
            }
            catch (Exception e)
            {
                logger.debug("[HTTP] Error servicing web browser peer " + who, e);
                resp = new Response(500, e.getMessage());
            }
            finally
            {
                sendTheResponse(resp, os, skipResponse);
            }
        }

        private Response processRequest(String requestPath, HashMap<String, String> queryStringParams ) throws IOException
        {
        		Response resp = null;
            // processing URLs
            if (requestPath.startsWith("/cp/"))
            {
                resp = processCPRequest(requestPath);
            }
            else if (requestPath.startsWith("/x/"))
            {
                resp = processXRequest(requestPath);
            }
            else if (requestPath.startsWith("/ha/"))
            {
                resp = processHARequest(requestPath, queryStringParams);
            }
            else
            {
                resp = new Response(404, "<h1>404: Page not found</h1>");
            }
            return resp;
        }
        
		private String extractParamsIntoAMap(String requestPath, HashMap<String, String> queryStringParams)
		{
			String strippedRequestPath = requestPath;
			if (requestPath != null)
	        {
				int questionMark = requestPath.indexOf("?");
				if( questionMark > -1 && questionMark < (requestPath.length() - 1)) 
				{
					String parameters = requestPath.trim().substring(questionMark + 1);
					String [] pairs = parameters.split("&");
					logger.info("The request params are: ");
					for(String val : pairs)
					{
						if (val.indexOf('=') < 0)
							continue;
						String key = val.substring(0, val.indexOf('='));
						String value = val.substring(val.indexOf('=') + 1).replace("/", "");
						
						queryStringParams.put(key, value);
						logger.info(key + ": " + ("password".equals(key) ? "****" : value));
					}
					
					strippedRequestPath = requestPath.substring(0, questionMark);
				}
				
				
	        }
			return strippedRequestPath;
		}
		
		private void sendTheResponse(Response resp, OutputStream os, Boolean skipResponse)
		{
			if (!skipResponse)
            {
                if (resp == null)
                {
                    resp = new Response(500, "no data");
                }

                try
                {
                    resp.write(os);
                }
                catch (Exception ex)
                {
                }

                try
                {
                    socket.close();
                }
                catch (Exception ex)
                {
                }
            }

            currentHttpSocket.remove();
        }

        private Response processXRequest(String requestPath)
        {
            Response resp = null;
            String html = null;

            String section = requestPath.substring(3);

            if ("all".equals(section))
            {

                StringBuffer sb = new StringBuffer();

                for (int i = 0; i < ALL_SECTIONS.length; i++)
                {
                    sb.append(getHtmlSection(ALL_SECTIONS[i]));
                }

                html = sb.toString();

                resp = new Response(200, html);
            }
            else
            {
                html = getHtmlSection(section);

                resp = new Response(200, html);
            }

            if (html == null)
            {
                resp = new Response(404,
                    "There is no information available for this section.");
            }

            // Enforce no caching of this page - we always want a fresh copy.
            resp.setForceNoCache(true);

            return resp;

        }

        private Response processCPRequest(String requestPath) throws IOException
        {
            Response resp = null;
            InputStream is = null;

            String cpURL = requestPath.substring(4);

            is = getClass().getClassLoader().getResourceAsStream(cpURL);

            if (is == null)
            {
                resp = new Response(404, "<h1>404: Stream not found</h1>");
            }
            else
            {
                if (getContentType(cpURL) == null)
                {
                    resp = new Response(404, "<h1>403: Not allowed</h1>");

                    is.close();
                }
                else
                {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    StreamCopier.copy(is, baos, 5000, true);

                    resp = new Response(200, cpURL, baos.toByteArray());
                }
            }
            return resp;
        }
        
        private Response processHARequest(String requestPath, HashMap<String, String> queryStringParams)
        {
        	Response resp = null;
        	int defaultResponseCode = 500;
        	String errorMsg = "Something went wrong!";
    		if(requestPath.startsWith("/ha/stm/"))
    		{
    			try
    			{
    				startStandbyToMasterProcess(queryStringParams);
    				logger.info("The standby-to-master process has started successfully!! Note: Monitor for successful"
    						+ " completion or check silent logs.");
    				resp = new Response(200, "standbyToMaster process started.");
    			}
    			catch(IOException ioe)
    			{
    				logger.error("Error starting the standbyToMaster process: ", ioe);
    				resp = new Response(defaultResponseCode, errorMsg + "\n ------------\n" + ioe.getMessage());;
    			}
    			catch(InterruptedException ie)
    			{
    				logger.error("Error starting the standbyToMaster process: ", ie);
    				resp = new Response(defaultResponseCode, errorMsg + "\n ------------\n" + ie.getMessage());
    			}
    			catch(Exception e)
    			{
    				logger.error("Error starting the standbyToMaster process: ", e);
    				resp = new Response(defaultResponseCode, errorMsg + "\n ------------\n" + e.getMessage());
    			}
    		}
    		else if (requestPath.startsWith("/ha/mts"))
    		{
    			try
    			{
    				startMasterToStandbyProcess(queryStringParams);
    				logger.info("The master-to-standby process has started successfully!! Note: Monitor for successful"
    						+ " completion or check silent logs.");
    				resp = new Response(200, "masterToStandby process started.");
    			}
    			catch(IOException ioe)
    			{
    				logger.error("Error starting the masterToStandby process: ", ioe);
    				resp = new Response(defaultResponseCode, errorMsg + "\n ------------\n" + ioe.getMessage());;
    			}
    			catch(InterruptedException ie)
    			{
    				logger.error("Error starting the masterToStandby process: ", ie);
    				resp = new Response(defaultResponseCode, errorMsg + "\n ------------\n" + ie.getMessage());
    			}
    			catch(Exception e)
    			{
    				logger.error("Error starting the masterToStandby process: ", e);
    				resp = new Response(defaultResponseCode, errorMsg + "\n ------------\n" + e.getMessage());
    			}
    		}
    		else if(requestPath.startsWith("/ha/check"))
    		{
    			int peerType = localPeerDescriptor.getType();
    			String peerTypeStr = localPeerDescriptor.getTypeAsString();
    			
    			String checkResponse = "{\"peerType\":" + peerType + ",\"peerTypeString\": \""+ peerTypeStr +"\"}";
        		resp = new Response(200, checkResponse, "application/json");;
    		}
    		else
    		{
    			logger.error("Page Not Found at " + requestPath);
    			resp = new Response(404, "Page Not Found.");
    		}
        	
			return resp;
		}
        
        public boolean isWindows()
        {
        	try
        	{
        		return (System.getProperty("os.name").toLowerCase().indexOf("win") > -1);
        	}
        	catch(Exception e)
        	{
        		return false;
        	}
        }
        
        public boolean isMac()
        {
        	try
        	{
        		return (System.getProperty("os.name").toLowerCase().indexOf("mac") > -1);
        	}
        	catch(Exception e)
        	{
        		return false;
        	}
        }
        
        
        public boolean isUnix()
        {
	       	try
	    	{
        		String osName = System.getProperty("os.name").toLowerCase();
	    		return (osName.indexOf("nix") > -1 || osName.indexOf("nux") > -1 || osName.indexOf("aix") > -1);
	    	}
	    	catch(Exception e)
	    	{
	    		return false;
	    	}
        }

		private void startStandbyToMasterProcess(HashMap<String, String> queryStringParams) throws IOException, InterruptedException
		{	
			if(isWindows())
			{
				logger.info("Windows System was detected.");
				startConversion(OS_Process.WIN_StandbyToMaster, queryStringParams);
				logger.info(OS_Process.WIN_StandbyToMaster.getExecutable() +  " started successfully.");
			}
			else if(isMac() || isUnix())
			{
				logger.info("*NIX system was detected.");
				startConversion(OS_Process.NIX_StandbyToMaster, queryStringParams);
				logger.info(OS_Process.NIX_StandbyToMaster.getExecutable() +  " started successfully.");
			}
			else
			{
				logger.error("Your OS -- " + System.getProperty("os.name") +" -- is not supported!!");
				throw new IOException("Unsupported operating system: " + System.getProperty("os.name"));
			}
		}
		
		private void startMasterToStandbyProcess(HashMap<String, String> queryStringParams) throws IOException, InterruptedException
		{
			if(isWindows())
			{
				logger.debug("Windows system was detected.");
				startConversion(OS_Process.WIN_MasterToStandby, queryStringParams);
				logger.info(OS_Process.WIN_MasterToStandby .getExecutable() + " started successfully.");
			}
			else if(isMac() || isUnix())
			{
				logger.debug("*NIX system was detected.");
				startConversion(OS_Process.NIX_MasterToStandby, queryStringParams);
				logger.info(OS_Process.NIX_MasterToStandby.getExecutable() + " started successfully.");
			}
			else
			{
				logger.error("Your OS -- " + System.getProperty("os.name") + " -- is not supported!!");
				throw new IOException("Unsupported operating system: " + System.getProperty("os.name"));
			}
		}
    }
    
    private static byte[] getContentBytes(String theString, String charset)
    {
        if (theString == null)
        {
            return new byte[0];
        }

        if (charset == null)
        {
            return theString.getBytes();
        }

        return theString.getBytes(Charset.forName(charset));
    }
    
    private static void startConversion(OS_Process os_process, HashMap<String, String> queryStringParams) throws IOException, InterruptedException
	{
		String path = decodeValue(queryStringParams.get("path"));
		String address = queryStringParams.get("ip");
		String port =queryStringParams.get("port");
		String password = queryStringParams.get("password");
		if(password != null)
			password = decodeValue(password);
		
		// Only plain host, port and password values may reach the command line.
		if ((address != null && !address.matches("[A-Za-z0-9.:\\-]+")) || (port != null && !port.matches("[0-9]+")))
		{
			throw new IllegalArgumentException("Invalid address or port.");
		}
		
		// Whitespace and command interpreter metacharacters would split or extend the command line.
		if (password != null && !password.matches("[^\\s\"&|<>^%]*"))
		{
			throw new IllegalArgumentException("Invalid password.");
		}
		
		// The conversion programs are run only from this peer's own folder or one inside it.
		if (!new File(path).getCanonicalFile().toPath().startsWith(new File(System.getProperty("user.dir")).getCanonicalFile().toPath()))
		{
			throw new IllegalArgumentException("Invalid path.");
		}
		
		logger.debug("The command is being generated..." );
		
		String command = null;
		switch(os_process)
		{
		case WIN_StandbyToMaster:
			command = "cmd /c start \"Standby to Master\" \"" + os_process.getExecutable() + "\" /w /S"; // /w == /WAIT, /S == /SILENT MODE
			logger.debug("The command for Standby to Master is: " + command);
			break;
		case WIN_MasterToStandby:
			command = "cmd /c start \"Master to Standby\" \"" + os_process.getExecutable() + "\" /w /S" 
					+ " /ADDRESS=" + address + " /PORT=" + port + " /PASSWORD=" + password;
			logger.debug("The command for Master to Standby is: " + maskPassword(command, password));
			break;
		case NIX_StandbyToMaster:
			command = os_process.getExecutable() + " -s";
			logger.debug("The command for Standby to Master is: " + command);
			break;
		case NIX_MasterToStandby:
			command = os_process.getExecutable() + " -s " + address + " " + port + " " + password;
			logger.debug("The command for Master to Standby is: " + maskPassword(command, password));
			break;
		default: 
			logger.error("Your OS is not supported. " + os_process);
			break;
		}
		logger.debug("Starting " + path + " " + maskPassword(command, password) + " ...");
		
		executeCommandInASeparateProcess(os_process, path, command);
	}
	
	// Hides the password when a command line is logged.
	private static String maskPassword(String text, String password)
	{
		if (text == null || password == null || password.length() == 0)
		{
			return text;
		}
		
		return text.replace(password, "****");
	}
	
	private static void executeCommandInASeparateProcess(OS_Process os_process, String path, String command) throws IOException, InterruptedException
	{
		final Process process = Runtime.getRuntime().exec(command, null, new File(path));
		logger.debug("After r.exec");
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					boolean isFinished = process.waitFor(3, TimeUnit.MINUTES);
					logger.debug("The process.waitFor(3, MINUTES) returned: " + isFinished);
				}
				catch(InterruptedException e)
				{
					logger.error("process was interrupted.", e);
				} 
				finally
				{
					if(process != null)
					{
						process.destroy();
					}
				}
			}
		};
		
		new Thread(r, "Monitoring: " + os_process.getExecutable()).start();
	}
	
	private static String decodeValue(String value) throws UnsupportedEncodingException
	{
		return URLDecoder.decode(value, StandardCharsets.UTF_8.toString());
	}

	private enum OS_Process
	{
		WIN_StandbyToMaster("standbyToMaster.exe"),
		WIN_MasterToStandby("masterToStandby.exe"),
		NIX_StandbyToMaster("./standby2master.sh"),
		NIX_MasterToStandby("./master2standby.sh");
		
		private String executable;
		
		OS_Process(String executable)
		{
			this.executable = executable;
		}
		
		String getExecutable()
		{
			return executable;
		}
	}
}
