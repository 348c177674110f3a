/*
 * Reads an external process's output line by line using the platform default charset. Each
 * non-empty line is stored in a list and also passed to the ProcessExecutor's listeners as it
 * arrives. The list is guarded by linesLock, so other threads can call getResults or getLast5Lines
 * while reading continues and receive a snapshot copy. No raw bytes are kept, so getOutputStream
 * returns null.
 */
package org.zensaria.external.io;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.zensaria.external.ProcessExecutor;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OutputTextReader extends OutputReader
{

    private static final Logger log = LoggerFactory.getLogger(OutputTextReader.class);

    private List<String> lines;

    /**
     * Guards lines: addLine writes under this lock on the reading thread, and getResults copies
     * under it from any thread.
     */
    private Object linesLock = new Object();

    private ProcessExecutor executor;

    public OutputTextReader(ProcessExecutor executor, InputStream inputStream)
    {
        super(inputStream);
        lines = new ArrayList<String>();
        this.executor = executor;
    }

    @Override
    protected void processOutput()
    {
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new InputStreamReader(inputStream, Charset.defaultCharset()));
            String line = null;
            while ((line = br.readLine()) != null)
            {
                // Empty lines are dropped, so they neither reach the results nor notify listeners.
                if (line.length() > 0)
                {
                    addLine(line);
                    executor.notifyListenersOutputUpdated(line);
                    log.trace(line);
                }
            }
        }
        catch (IOException e)
        {
            log.warn("Error reading output of an external command:" + e.getMessage());
        }
        finally
        {
            // Closing the BufferedReader also closes the wrapped process stream. A failure while
            // closing is ignored, because the output has already been consumed by then.
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    @Override
    public ByteArrayOutputStream getOutputStream()
    {
        return null;
    }

    @Override
    public List<String> getResults()
    {
        // Builds a fresh copy each time, so the caller's list does not change as the reader adds
        // more lines.
        List<String> clonedResults = new ArrayList<String>();
        synchronized(linesLock)
        {
            clonedResults.addAll(lines);
        }
        return clonedResults;
    }

    /**
     * Return only up to 5 last lines of output
     */
    public String getLast5Lines()
    {
        List<String> all = getResults();

        // An empty result yields null rather than an empty string.
        if (all == null || all.size() == 0)
        {
            return null;
        }
        else
        {
            int start = Math.max(0, all.size() - 5);

            return CollectionUtils.listToCSV(all.subList(start, all.size()), StringUtils.LINE_SEPARATOR, true);
        }
    }

    private void addLine(String line)
    {
        synchronized(linesLock)
        {
            lines.add(line);
        }
    }
}
