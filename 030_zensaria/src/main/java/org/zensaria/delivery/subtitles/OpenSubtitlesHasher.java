package org.zensaria.delivery.subtitles;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The movie hash that OpenSubtitles searches by: the file size plus the 64-bit little-endian words
 * of the first and the last 64 KB of the file, summed with overflow, as 16 hex digits.
 */
public class OpenSubtitlesHasher {

    private static final int CHUNK_SIZE = 64 * 1024;

    public static String computeHash(File file) throws IOException {
        long size = file.length();
        int chunk = (int) Math.min(CHUNK_SIZE, size);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long head = sumChunk(raf, 0, chunk);
            long tail = sumChunk(raf, Math.max(size - CHUNK_SIZE, 0), chunk);
            return String.format("%016x", size + head + tail);
        }
    }

    private static long sumChunk(RandomAccessFile raf, long position, int length) throws IOException {
        byte[] bytes = new byte[length];
        raf.seek(position);
        raf.readFully(bytes);
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        long sum = 0;
        while (buffer.remaining() >= 8) {
            sum += buffer.getLong();
        }
        return sum;
    }
}
