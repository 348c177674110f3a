/*
 * Connects to the current player's TCP port 42441, reads audio packets from it and queues each one
 * with the manager. It keeps going until the stream ends, a read times out or the thread is
 * interrupted. The same socket carries text commands back to the player through sendCommand. Once
 * connected, a HeartbeatThread watches the link; the two threads share the package-private
 * received flag, which each packet or successful probe sets and a failed probe clears. Cleanup
 * always closes the socket, and it stops streaming only when this receiver is the manager's
 * connectionMonitor or none is set.
 */
package com.bellaria.speaker;

import com.bellaria.speaker.model.Player;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class StreamReceiver extends Thread {
   
    /**
     * Static, so the manager passed to the most recently constructed receiver is the one every
     * instance and interrupt() use.
     */
    static SpeakerManager app;
        
    /**
     * Set on the first successful connect. Whichever of interrupt() or run's cleanup logs the
     * disconnect first clears it, so the message normally appears once.
     */
    private boolean connected = false;

    private Socket socket = null;
    private PrintStream output = null;
    private DataInputStream input;
    /**
     * Set by each packet read and each successful heartbeat probe; cleared by a failed probe and
     * by socket cleanup.
     */
    boolean received;
    
    private boolean stopped = false;
    private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(StreamReceiver.class);
    
    private Thread heartbeat;
    
    public final boolean isActive() {
        if(connected && !this.stopped) {
            return true;            
        } 
        return false;
    }
    
    public StreamReceiver(SpeakerManager mng) {
        super("DataStreamReceiverThread");
        
       // set instance
       app = mng;
    }
        
    /**
     * Writes the name and the parameter as two UTF-8 lines. Returns false without writing if there
     * is no socket, it isn't connected, or the stream has already failed; also returns false if
     * this write sets the error flag. Synchronized so that two callers' lines can't interleave.
     */
    public final synchronized boolean sendCommand(String name, String param) {
        if(socket == null) return false;
        if(!socket.isConnected()) return false;
        if(output == null || output.checkError()) return false;
        output.println(name);
        output.println(param);
        if(output.checkError()) {
            return false;
        }
        return true;
    }
    
    @Override
    public void interrupt() {
        
        // Closing the socket below is what ends a blocked socket read; Thread.interrupt alone
        // doesn't wake one.
        this.stopped = true;
        super.interrupt();
            
        // make sure we disconnected!
        try {
            // Returns early while run hasn't connected yet; the finally block still runs.
            if(this.socket == null || !this.socket.isConnected()) return;
            
            try {

                if (this.output != null) {
                    this.output.close();
                }
                if (this.input != null) {
                    this.input.close();
                }
                this.socket.close();
                
            } catch(IOException ex) {
                ex.printStackTrace();
            }
            
        } catch (Exception ex) {
            // ignored, the disconnect is still reported below
        } finally {
            if(this.connected) {
                logger.info(this.app.getCurrentPlayer().getName() +  " disconnected");
                this.connected = false;
            } 
        }
    }
    
 
    @Override
    public void run() {

        // data streaming thread runs at maximum priority
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        // get current player
        Player player = app.getCurrentPlayer();
        // The player is fixed here for the life of this thread, including all logging and
        // reconnect attempts.
        try {
            this.socket = new Socket();
            // Buffer sizes are set before connecting, since the receive size affects the TCP
            // window agreed at connect time.
            this.socket.setReceiveBufferSize(SpeakerManager.getBufferSize());
            this.socket.setSendBufferSize(24 * 1024);
            
            try {
                // An interrupt during this wait ends the thread; the finally block still closes
                // the socket and stops streaming.
                sleep(300);
            } catch (InterruptedException ex) {
                return;
            }
            
            // connect to player socket, up to 27 attempts
            for(int i = 0; i <= 26; i++) {
                try {
                    this.socket.connect(new InetSocketAddress(player.getAddress(), 42441), 200);
                    break;
 
                } catch (IOException ex) {
                    if(i == 26) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Socket connection error: " + ex.getMessage());
                        }
                        // On the last failure the manager disconnects the player, and the
                        // exception goes to the outer catch, which only logs it in debug mode.
                        app.disconnectPlayer(true);
                        throw ex;
                    }

                    if(i % 5 == 0) {
                        this.socket = new Socket();
                        this.socket.setSendBufferSize(24 * 1024);               
                        this.socket.setReceiveBufferSize(SpeakerManager.getBufferSize());
                    }
                    try {                                                        
                        sleep(200);
                    } catch (InterruptedException ie) {
                        return;
                    }                  
                }
            }

            // A read that waits longer than 15 s throws SocketTimeoutException, which ends the
            // loop below.
            this.socket.setSoTimeout(15000);

            // get data stream
            input = new DataInputStream(new BufferedInputStream(this.socket.getInputStream()));

            // get command stream
            output = new PrintStream(this.socket.getOutputStream(),true,"UTF-8");

            // success
            if(!connected) {
                logger.info(player.getName() +  " audio stream connected");
                connected = true;
            }

            // Started only after the streams exist, so the heartbeat never probes before the
            // connection is up.
            this.startHeartbeat();

            while(!this.stopped) {
                // get next packet and queue it for playback
                AudioPacket packet;
                try {
                     packet = AudioPacket.read(input);
                     // Tells the heartbeat that data is flowing, so one failed probe after this is
                     // tolerated.
                     received = true;
                     app.enqueueMessage(packet);
                }
                catch (EOFException ex) {
                    // Both a clean end between packets and a close in mid-packet arrive here,
                    // since AudioPacket.read and the DataInputStream reads throw EOFException.
                    break; // stream closed
                }
                catch (InterruptedException ex) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Socket error", ex);
                    }
                    break;
                }
                catch (SocketTimeoutException ex) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Socket read timed out: " + player.getAddress());
                    }
                    break;
                }
                catch (IllegalStateException ex) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Inflater closed", ex);
                    }
                    break;
                }
                catch (IOException ex) {
                    // Any other I/O error waits 100 ms, then rethrows to the outer handler, which
                    // ends the thread through the same cleanup.
                    try {
                        sleep(100);
                    } catch (InterruptedException ie) {
                        break;
                    }
                    throw ex;
                }
            }       
		
        } catch (IOException ex) {          
            if (logger.isDebugEnabled()) {
                logger.debug("Socket error", ex);
            }
            
        } finally {
                    
            // close socket
            try {                
                socket.close();
                
                received = false;
            } catch(IOException ex) {
                // nothing to report
            }
            
            // When another receiver is registered as connectionMonitor, this cleanup stops after
            // closing its own socket and neither stops streaming nor the heartbeat.
            if (app.connectionMonitor == null || app.connectionMonitor == this) {
                        
                if (connected) {
    
                    logger.info(player.getName() +  " audio stream disconnected");         
                    connected = false;
                }

                // stop streaming
                app.stopStreaming();
            
                // stop heartbeat
                if(this.heartbeat != null) 
                {
                    this.heartbeat.interrupt();
                }
            }
        }
    }
    
    /**
     * Synchronized, and it returns early while a heartbeat is alive, so repeated calls never run
     * two at once. The thread name is the manager's local address followed by ":hbeat".
     */
    private synchronized void startHeartbeat() {
    
        if(this.heartbeat != null && this.heartbeat.isAlive()) {
            return;
        }
        this.heartbeat = new HeartbeatThread(this, SpeakerManager.getLocalAddress() + ":hbeat");
        this.heartbeat.start();
    }
}
