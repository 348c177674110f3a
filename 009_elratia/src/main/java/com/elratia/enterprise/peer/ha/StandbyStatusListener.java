/*
 * Callback through which the heartbeat runner asks to stop the scheduler.
 */
package com.elratia.enterprise.peer.ha;

public interface StandbyStatusListener
{
    public void stopScheduler(String source);
}
