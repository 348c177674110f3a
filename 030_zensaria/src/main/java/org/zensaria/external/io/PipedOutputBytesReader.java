/*
 * Copies an external process's output, chunk by chunk, into a PipedOutputStreamMultiplexer that
 * fans the bytes out to each registered client pipe. Callers get that multiplexer from
 * getOutputStream. No lines are kept, so getResults returns null.
 */
package org.zensaria.external.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PipedOutputBytesReader extends OutputReader
{

    private static final Logger log = LoggerFactory.getLogger(PipedOutputBytesReader.class);

    // passes the output bytes on to the registered client pipes
    private OutputStream outputStream = new PipedOutputStreamMultiplexer();

    public PipedOutputBytesReader(InputStream inputStream)
    {
        super(inputStream);
    }

    @Override
    protected void processOutput()
    {
        try
        {
            byte[] buf = new byte[500000];
            int n = 0;
            while ((n = inputStream.read(buf)) > 0)
            {

                // A write failure is caught per chunk so that reading goes on. By then the
                // multiplexer has removed one failing client, and the clients still registered
                // receive the later chunks.
                try
                {
                    outputStream.write(buf, 0, n);
                }
                catch (IOException e)
                {
                    log.trace(String.format("Error writing bytes to piped output stream: %s", e.getMessage()));
                }

            }
        }
        catch (IOException e)
        {
            // A read failure ends the copy loop and is only logged.
            log.warn(String.format("Error reading bytes stream from external process: %s", e.getMessage()));
        }
    }

    @Override
    public OutputStream getOutputStream()
    {
        return outputStream;
    }

    @Override
    public List<String> getResults()
    {
        return null;
    }

}
