/*
 * An OutputStream that forwards each write, flush and close to the PipedOutputStream of every
 * registered Client, held in a map from client to PipeStreams. Each operation builds an anonymous
 * MultiplexCaller whose call method performs that one stream operation, and multiplex applies it
 * to every entry. Clients are added and removed through addStream and removeStream, or dropped
 * when their pipe throws.
 */
package org.zensaria.external.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.zensaria.delivery.Client;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PipedOutputStreamMultiplexer extends OutputStream
{
    private static final Logger log = LoggerFactory.getLogger(PipedOutputStreamMultiplexer.class);

    /**
     * Keyed by client, so adding a second stream for the same client replaces the first.
     */
    private final Map<Client, PipeStreams> streams;

    public PipedOutputStreamMultiplexer()
    {
        this.streams = new HashMap<Client, PipeStreams>();
    }

    public PipeStreams getPipe(Client c)
    {
        return streams.get(c);
    }

    public void addStream(Client client, PipeStreams s)
    {
        streams.put(client, s);
    }

    public void removeStream(Client client)
    {
        streams.remove(client);
    }

    @Override
    public void write(int b) throws IOException
    {
        new MultiplexCaller()
        {
            @Override
            protected void call(PipedOutputStream s) throws IOException
            {
                s.write(b);
            }
        }.multiplex();
    }

    @Override
    public void write(final byte b[]) throws IOException
    {
        new MultiplexCaller()
        {
            @Override
            protected void call(PipedOutputStream s) throws IOException
            {
                s.write(b);
            }
        }.multiplex();
    }

    @Override
    public void write(final byte b[], final int off, final int len) throws IOException
    {
        new MultiplexCaller()
        {
            @Override
            protected void call(PipedOutputStream s) throws IOException
            {
                s.write(b, off, len);
            }
        }.multiplex();
    }

    @Override
    public void flush() throws IOException
    {
        new MultiplexCaller()
        {
            @Override
            protected void call(PipedOutputStream s) throws IOException
            {
                s.flush();
            }
        }.multiplex();
    }

    @Override
    public void close() throws IOException
    {
        new MultiplexCaller()
        {
            @Override
            protected void call(PipedOutputStream s) throws IOException
            {
                s.close();
            }
        }.multiplex();
    }

    /**
     * Applies one stream operation to all registered pipes. Each subclass supplies only call.
     */
    private abstract class MultiplexCaller
    {
        public MultiplexCaller()
        {
        }

        protected abstract void call(PipedOutputStream s) throws IOException;

        /**
         * Every client is tried even after one fails. If several fail, only the one reached last
         * in the map's iteration order is removed, and only its exception is rethrown. For
         * example, if clients A and B both fail and B comes last, B is removed and A stays
         * registered.
         */
        public void multiplex() throws IOException
        {
            IOException thrownEx = null;
            Client clientWithException = null;
            for (Map.Entry<Client, PipeStreams> se : streams.entrySet())
            {
                try
                {
                    call(se.getValue().getOutputStream());
                }
                catch (IOException e)
                {
                    thrownEx = e;
                    clientWithException = se.getKey();
                    log.debug("Caught exception: " + e.getMessage(), e);
                    log.debug("Removing client from multiplexer: " + clientWithException);
                }
            }
            if (thrownEx != null)
            {
                // Removal waits until after the loop because changing the map while iterating its
                // entry set would break the iteration.
                streams.remove(clientWithException);
                throw thrownEx;
            }
        }
    }

}
