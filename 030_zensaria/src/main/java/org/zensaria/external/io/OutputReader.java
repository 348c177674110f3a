package org.zensaria.external.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * A thread that drains one output stream of an external process.
 */
public abstract class OutputReader extends Thread
{
    protected InputStream inputStream;

    public OutputReader(InputStream inputStream)
    {
        this.inputStream = inputStream;
        setDaemon(true);
    }

    @Override
    public void run()
    {
        processOutput();
    }

    protected abstract void processOutput();

    /**
     * Where the read output goes, if it is kept as bytes.
     */
    public abstract OutputStream getOutputStream();

    /**
     * The output lines, if it is read as text.
     */
    public abstract List<String> getResults();

    public void closeStream()
    {
        try
        {
            inputStream.close();
        }
        catch (IOException e)
        {
            // already closed
        }
    }
}
