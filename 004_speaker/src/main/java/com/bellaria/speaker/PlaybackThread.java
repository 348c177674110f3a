/*
 * Takes audio packets from the manager's queue one at a time and writes them to a Java Sound
 * source line. A packet that asks for a flush, or any packet arriving while no line exists, closes
 * the old line and opens a new one on the mixer chosen on the command line. The new line's format
 * comes from that packet. Packets without a timestamp are written at once; timestamped ones wait
 * until their time minus the output delay, and late ones are skipped once more than two arrive in
 * a row. All line access goes through a lock on the interned "ATLock" string, which setVolume and
 * interrupt() also take from other threads.
 */
package com.bellaria.speaker;

import com.bellaria.speaker.device.DeviceInfo;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

public class PlaybackThread extends Thread {
       
    /**
     * Static, so the manager passed to the most recently constructed thread is the one every
     * instance takes packets from.
     */
    private static SpeakerManager app;
    private SourceDataLine line = null;
    /**
     * Read only at the top of each loop pass; a thread waiting in takeMessage or sleep leaves
     * instead through the InterruptedException that super.interrupt() causes.
     */
    private boolean stopRequested = false;
    /**
     * Subtracted from each packet timestamp so that data is written early by the time the output
     * buffer holds it, in the same milliseconds as the timestamps; recomputed on every line
     * rebuild.
     */
    private long startDelay; // output buffer delay
    /**
     * Counts consecutive late packets. Any on-time packet resets it to 0. A rebuild sets it to 2,
     * so the first late packet after a rebuild is already skipped.
     */
    private int lateCount;  
    private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(PlaybackThread.class);

    public PlaybackThread(SpeakerManager mng) {
        super("SpeakerPlaybackThread");

       app = mng;
    }
    
    /**
     * Java monitors are reentrant, so code that already holds "ATLock" can call this.
     */
    private SourceDataLine getLine() {
        synchronized ("ATLock") {
            return line;   
        }
    }
        
    /**
     * Master gain of the current line, cached by setLine each time a line opens.
     */
    private FloatControl gainControl = null;
    
    /**
     * Gain is in decibels, as the MASTER_GAIN control uses; a value the control rejects throws
     * IllegalArgumentException, which is swallowed so the volume stays as it was.
     */
    public final void setVolume(float gain) {
        synchronized ("ATLock") {
            if(this.line == null) {
                return;
            }
            if(this.gainControl == null) {
                // obtain the master gain control
                gainControl = (FloatControl)this.line.getControl(FloatControl.Type.MASTER_GAIN);
            }
        }
        
        try {
            float min = gainControl.getMinimum();
            // Clamps to the range from the control's minimum up to 0 dB, so gain never rises above
            // unity: 3.5 becomes 0, and anything below the minimum becomes the minimum.
            float logValue = Math.max(Math.min(0f, gain), min);        
            gainControl.setValue(logValue);
        } catch(IllegalArgumentException ex) {
            // ignore
        }
    }
        
    @Override
    public void run() {
       
        // audio playback thread runs at maximum priority
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        // main loop; stopRequested is set to true to stop the thread
        logger.info(PlaybackState.Play);

        // Ends on a stop request, on an interrupt while waiting, or on a null packet.
        while(!stopRequested) {
            {  
                // find next audio packet
                AudioPacket packet;
                try {
                   packet = app.takeMessage(); // this can block
                }
                catch (InterruptedException ex) {
                    break;
                }
                // A null packet is taken as the end of the stream and stops playback.
                if (packet == null) break;

                SourceDataLine line = this.getLine();
                // A rebuild needs a positive sample rate, so a flush packet with rate 0 keeps the
                // old line and is written to it as usual.
                if ((packet.isFlushRequested() || line == null)
                    && packet.getSampleRate() > 0)
                {
                    // instantiate/reset the audio device playback line
                        
                    synchronized ("ATLock") {
                        // The old line is closed, then flushed, then cleared; setLine(null) finds
                        // it already closed and only drops the reference.
                        if (this.getLine() != null)
                        {
                            if (this.getLine().isOpen())
                            {
                                this.getLine().close();
                            }

                            this.getLine().flush();               
                            this.setLine(null);       

                            if (packet.isFlushRequested()) System.gc();
                        }           

                        // create AudioFormat instance from media info
                        // assume stereo audio
                        int channelCount;
                        // Only mono (mask 4) and stereo (mask 12) are kept. Any other mask is
                        // rewritten to 12 on the packet itself, so getChannelCount later returns
                        // 2; for example, a 6-channel mask 0xFC is opened as stereo.
                        switch (packet.getChannelMask())
                        {
                            case 4: channelCount = 1; break; // mono
                            case 12: channelCount = 2; break; // stereo

                            default:
                                channelCount = 2;
                                packet.setChannelMask(12);
                                break;
                        }

                        // assume 16bit audio
                        int sampleSize;
                        // This sampleSize feeds only the delay calculation; the AudioFormat below
                        // uses getBitDepth, which maps the same codes 2 and 3.
                        switch (packet.getBitFormat())
                        {
                            case 2: sampleSize = 16; break; // 16 bit format
                            case 3: sampleSize = 8; break; // 8 bit format

                            default: sampleSize = 16; break;
                        }
                        // The delay is recomputed from the flushing packet's format each time the
                        // line is rebuilt.
                        startDelay = DeviceInfo.getBufferDelay(
                                                     2048, // buffer size
                                                     channelCount,
                                                     packet.getSampleRate(),
                                                     sampleSize);
                        lateCount = 2;

                        // timing values, currently unused
                        packet.getReceiveTime();
                        packet.getTimestamp();
                        System.nanoTime();

                        synchronized ("ATLock") {

                            // Signed little-endian PCM. The format is fixed from this one packet,
                            // and later packets are written unchanged until the next rebuild.
                            AudioFormat fmt = new AudioFormat(packet.getSampleRate(), packet.getBitDepth(), packet.getChannelCount(), true, false);
                            DataLine.Info info = new DataLine.Info(SourceDataLine.class, fmt);

                            try {
                                Mixer mixer;
                                // -1 picks the system default mixer; any other value indexes
                                // AudioSystem.getMixerInfo(), in the same order that
                                // Speaker.printMixers lists them.
                                int mixerId = Speaker.getMixerId();
                                if(mixerId == -1) {
                                    // default
                                    mixer = AudioSystem.getMixer(null);
                                } else {
                                    Mixer.Info[] mixInfo = AudioSystem.getMixerInfo();
                                    mixer = AudioSystem.getMixer(mixInfo[mixerId]);
                                }
                                
                                if(mixer != null) {
                                    Line ln = mixer.getLine(info);                          
                                    if (ln != null) {
                                        // setLine opens and starts the line and caches its gain
                                        // control; if the mixer has no matching line, the field
                                        // stays null and packets are not written.
                                        this.setLine((SourceDataLine)ln);
                                    } else {                                      
                                        logger.debug("line " + info.toString() + " not available");
                                        logger.error("No audio device available!");
                                    }
                                } else {
                                    logger.error("Mixer not available!");
                                    logger.error("No audio device available!");
                                }
                                
                            } catch (LineUnavailableException ex) {
                                logger.error(ex);
                                logger.error("No audio device available!");
                            }
                        }
                    }
                } 

                // play audio packet
                if (packet.getTimestamp() <= 0)
                {
                    // play directly, we don't have timestamp info
                        synchronized ("ATLock") {
                                    
                            if (getLine() != null)
                            {
                                getLine().write(packet.getData(), 0, packet.getLength());
                                packet.recycle();
                                if (!getLine().isRunning()) getLine().start();
                            }
                        }
                }               
                else
                {
                    // get local timestamp
                    long localTime = System.nanoTime()  / 1000 / 1000;

                    // Example: timestamp 10000, startDelay 40, local time 9900 gives delta 60, so
                    // the thread sleeps 58 ms and writes at about 9958, 2 ms before the target of
                    // 9960. Timestamps are compared with System.nanoTime in milliseconds, so they
                    // must be on that same clock.
                    long delta = (packet.getTimestamp() - startDelay) - localTime;
                    
                    if (delta >= 0)
                    {
                        // timestamp is still in the future, sleep a while
                        lateCount = 0; // reset late counter
                        try {
                            // A delta of 0 to 5 ms is not slept at all.
                            if (delta > 5) Thread.sleep(delta - 2); // keep 2ms margin for producing at time
                        } catch (InterruptedException ex) {
                            break;
                        }
                    }
                    else // delta < 0
                    {
                        // frame is late
                        lateCount++;
                        // Starting from 0, the first late packet makes the count 1 and the second
                        // makes it 2, and both are still written. A third late packet in a row
                        // makes 3 and is skipped, as is every later late packet until an on-time
                        // one resets the count.
                        if (lateCount > 2)
                        {
                            // started very late now, we missed recent frames
                            continue;
                        }
                    }
                    synchronized ("ATLock") {
                        if (this.getLine() != null)
                        {     
                            this.getLine().write(packet.getData(), 0, packet.getLength());
                            packet.recycle();
                            if (!this.getLine().isActive()) this.getLine().start();
                        }
                    }
                }
            }
        }
        
        // interrupt() may already have closed the line by the time this runs.
        synchronized ("ATLock") {
            // if the loop was exited, we're shutting down both
            if (this.line != null) {
                if(this.line.isRunning()) this.line.stop();
                this.line.close();              
            }            
        }

        logger.info(PlaybackState.Stop);
    }

    /**
     * Flushes, stops and closes any open previous line before replacing it, so passing null does
     * only that cleanup. A new line is opened with the format it was obtained for and started at
     * once; if opening fails, the error is logged.
     */
    private void setLine(SourceDataLine ln)
    {
        synchronized ("ATLock") {             
            if (this.line != null && this.line.isOpen()) {              
                this.line.flush();
                this.line.stop();
                this.line.close();              
            }

            this.line = ln;
            if (this.line != null) {
                try {
                    this.line.open();
                    this.line.start();
                    // obtain the master gain control
                    this.gainControl = (FloatControl)this.line.getControl(FloatControl.Type.MASTER_GAIN);
                } catch (LineUnavailableException ex) {
                    logger.error(ex);
                }
                // set active volume
                app.setVolume(null);
            }
        }
    }
      
    @Override
    public void interrupt() {

        // The stop flag is set after interrupting, so the loop ends at its next check even when no
        // wait was interrupted.
        super.interrupt();
        this.stopRequested = true;
                
        // Any exception while closing is printed and swallowed, so interrupt() itself never
        // throws.
        try {      
            // unblock audio thread
            synchronized ("ATLock") {
	 
                if (this.getLine() != null && this.getLine().isOpen())
                {
                        this.getLine().stop();
                        this.getLine().close();
                }         
            } 
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
