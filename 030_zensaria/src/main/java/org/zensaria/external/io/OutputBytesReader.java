/*
 * Drains an external process's output stream into an in-memory byte buffer that callers read
 * through getOutputStream. No text lines are kept, so getResults returns null.
 */
package org.zensaria.external.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OutputBytesReader extends OutputReader
{
    private static final Logger log = LoggerFactory.getLogger(OutputBytesReader.class);

    // used to store the final output bytes
    private ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

    public OutputBytesReader(InputStream inputStream)
    {
        super(inputStream);
    }

    @Override
    protected void processOutput()
    {
        try
        {
            // Reads in chunks of up to 500000 bytes and appends only the first n bytes of each
            // read. The loop ends when read returns -1 at end of stream, so a 1200000-byte output
            // takes at least three writes.
            byte[] buf = new byte[500000];
            int n = 0;
            while ((n = inputStream.read(buf)) > 0)
            {
                outputStream.write(buf, 0, n);
            }
        }
        catch (IOException e)
        {
            // A read failure ends the loop but keeps the bytes already buffered. The error is only
            // logged, not rethrown.
            log.warn(String.format("Error reading bytes stream from external process: %s", e.getMessage()));
        }
    }

    @Override
    public ByteArrayOutputStream getOutputStream()
    {
        return outputStream;
    }

    @Override
    public List<String> getResults()
    {
        return null;
    }

}
