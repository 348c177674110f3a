package org.zensaria.external.io;

import java.io.PipedOutputStream;

import org.zensaria.delivery.resource.transcode.TranscodeInputStream;

/**
 * The two ends of one client's pipe: the transcoder writes to the output stream, the client reads
 * the input stream.
 */
public class PipeStreams
{
    private final TranscodeInputStream inputStream;
    private final PipedOutputStream outputStream;

    public PipeStreams(TranscodeInputStream inputStream, PipedOutputStream outputStream)
    {
        this.inputStream = inputStream;
        this.outputStream = outputStream;
    }

    public TranscodeInputStream getInputStream()
    {
        return inputStream;
    }

    public PipedOutputStream getOutputStream()
    {
        return outputStream;
    }
}
