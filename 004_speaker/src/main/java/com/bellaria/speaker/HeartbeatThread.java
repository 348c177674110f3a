/*
 * Every three seconds, checks that the owning receiver is still active and tries a TCP connect to
 * port 5353 of the current player, with a one-second timeout. A successful connect sets the
 * receiver's shared received flag. The first failed probe only clears that flag; the thread stops
 * early when the receiver goes inactive or probes keep failing.
 */
package com.bellaria.speaker;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

final class HeartbeatThread extends Thread {
        
    private StreamReceiver receiver;
        
    HeartbeatThread(StreamReceiver receiver, String name)
    {
        super(name);
        
        this.receiver = receiver;
    }
       
    @Override
    public final void run() {
       
        while(!this.isInterrupted()) {
            try {
                sleep(3000);
            } catch (InterruptedException ex) {
                return;
            }
            
            if(!receiver.isActive()) {
                receiver.interrupt();
                return;
            }
            
            // probe the player's port
            Socket client = null;
            try {
                client = new Socket();
                client.connect(new InetSocketAddress(receiver.app.getCurrentPlayer().getAddress(), 5353), 1000);
                client.close();
                
                receiver.received = true;
            } 
            catch (IOException ex) {
                // A false flag here means the previous probe also failed and no packet has arrived
                // since, so the receiver is interrupted.
                if(!receiver.received) {
                    receiver.interrupt();
                    return;
                } else {
                    receiver.received = false;
                }
            }
        }
    }
}
