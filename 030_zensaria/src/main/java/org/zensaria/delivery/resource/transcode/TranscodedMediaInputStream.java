package org.zensaria.delivery.resource.transcode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.zensaria.delivery.Client;
import org.zensaria.util.ThreadUtils;

/**
 * Reads a file that the transcoder is still writing. At the end of the written data it waits for
 * more until the transcoding has finished, and then ends with the file.
 */
public class TranscodedMediaInputStream extends java.io.InputStream implements TranscodeInputStream {

    private static final long WAIT_MS = 200;

    private final RandomAccessFile file;
    private final Client client;
    private volatile boolean transcodeFinished = false;
    private volatile boolean closed = false;

    public TranscodedMediaInputStream(File transcodedFile, Client client) throws FileNotFoundException {
        this.file = new RandomAccessFile(transcodedFile, "r");
        this.client = client;
    }

    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        int n = read(b, 0, 1);
        return n == -1 ? -1 : b[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        while (!closed) {
            // the finished flag is read before the data, so data written before the end is not lost
            boolean finished = transcodeFinished;
            int n = file.read(b, off, len);
            if (n > 0) {
                return n;
            }
            if (finished) {
                return -1;
            }
            ThreadUtils.currentThreadSleep(WAIT_MS);
        }
        throw new IOException("Stream closed");
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0;
        while (skipped < n && !closed) {
            boolean finished = transcodeFinished;
            long available = file.length() - file.getFilePointer();
            long step = Math.min(available, n - skipped);
            if (step > 0) {
                file.seek(file.getFilePointer() + step);
                skipped += step;
            } else if (finished) {
                break;
            } else {
                ThreadUtils.currentThreadSleep(WAIT_MS);
            }
        }
        return skipped;
    }

    @Override
    public int available() throws IOException {
        if (closed) {
            return -1;
        }
        return (int) Math.min(Integer.MAX_VALUE, file.length() - file.getFilePointer());
    }

    @Override
    public void close() throws IOException {
        closed = true;
        file.close();
    }

    @Override
    public void setTranscodeFinished(boolean transcodeFinished) {
        this.transcodeFinished = transcodeFinished;
    }

    @Override
    public Client getClient() {
        return client;
    }

    @Override
    public void resetStream() {
    }
}
