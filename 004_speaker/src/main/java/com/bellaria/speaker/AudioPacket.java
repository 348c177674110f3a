package com.bellaria.speaker;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * An audio packet read from the stream; instances are pooled for reuse.
 */
public final class AudioPacket
{
    private byte[] data;
    private long timestamp;
    private boolean flushRequested;
    private int sampleRate;
    private int channelMask;
    private int bitFormat;
    private long receiveTime;

    private static ArrayList pool = new ArrayList(16);

    // initial buffer size; larger packets grow the buffer as data arrives
    private static final int INITIAL_BUFFER_SIZE = 64 * 1024;

    private AudioPacket()
    {
    }

    public final void recycle()
    {
        synchronized (AudioPacket.pool) 
        {
            pool.add(this);
        }
    }


    public final byte[] getData()
    {
        return data;
    }

    public final long getTimestamp()
    {
        return this.timestamp;
    }

    public final long getReceiveTime()
    {
        return this.receiveTime;
    }

    public final int getLength()
    {
        return this.data.length;
    }

    public final boolean isFlushRequested()
    {
        return this.flushRequested;
    }

    public final int getSampleRate()
    {
        return this.sampleRate;
    }

    public final int getChannelMask()
    {
        return this.channelMask;
    }

    public final int getChannelCount()
    {
        // number of channels for the channel mask
        switch (this.channelMask)
        {
            case 0x4: return 1; // Mono
            case 0xC: return 2; // Stereo
            case 0xCC: return 4;
            case 0xFC: return 6;
            case 0x3FC: return 8;

            default: return 1;
        }
    }

    /**
    * Set channel mask. Use to override mask loaded from network if
    * needed.
    */
    public final void setChannelMask(int mask)
    {
        this.channelMask = mask;
    }

    public final int getBitFormat()
    {
        return this.bitFormat;
    }

    public final int getBitDepth()
    {
        switch (this.bitFormat)
        {
            case 2: return 16; // 16 bit format
            case 3: return 8; // 8 bit format

            default: return 16;
        }
    }

    /**
    * Pack received data into an audio buffer object
    */
    public static AudioPacket read(DataInputStream dis) throws IOException, InterruptedException
    {
        // obtain object from pool
        AudioPacket packet = AudioPacket.obtain();

        // read header data

        // flags
        packet.flushRequested = dis.readBoolean();

        // sample rate
        packet.sampleRate = dis.readInt();

        // channel mask
        packet.channelMask = dis.readInt();

        // bit depth
        packet.bitFormat = dis.readInt();

        // timestamp
        packet.timestamp = dis.readLong();

        // receive time
        packet.receiveTime = dis.readLong();

        // data
        int length = dis.readInt();   
        if (length < 0)
        {
            packet.recycle();
            throw new IOException("Invalid packet length: " + length);
        }
        byte[] data = BufferPool.acquire(Math.min(length, INITIAL_BUFFER_SIZE));
        int offset = 0;
        while (offset < length)
        {
            if (offset == data.length)
            {
                // grow buffer, bounded by the announced length
                byte[] grown = BufferPool.acquire((int)Math.min(length, 2L * data.length));
                System.arraycopy(data, 0, grown, 0, offset);
                BufferPool.release(data);
                data = grown;
            }
            int bytesRead = dis.read(data, offset, data.length - offset);
            if (bytesRead > 0)
            {
                // success
                offset += bytesRead;
            }
            else if (bytesRead < 0)
            {
                // EOF
                BufferPool.release(data);
                packet.recycle();
                throw new EOFException("DataInputStream closed");
            }
            else
            {
                // read() returned 0. Wait and try again
                Thread.sleep(3);
            }
        }

        packet.data = data;
        return packet;
    }


    private static synchronized AudioPacket obtain()
    {
        // reuse or create audio buffer object
        synchronized (AudioPacket.pool) 
        {
            if (!AudioPacket.pool.isEmpty())
            {
                AudioPacket p = (AudioPacket)AudioPacket.pool.remove(0);
                BufferPool.release(p.data);
                p.data = null;
                return p;
            }
        }

        return new AudioPacket();
    }
}
