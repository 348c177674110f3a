package org.zensaria.delivery.resource.transcode;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.zensaria.delivery.Client;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the stream head (Flv header) of a shared live stream. When the stream starts with an Flv header, the header (including metadata tags and the
 * AVC sequence header, if present) is stored for the transcoding identifier. When a stream without an Flv header is read, the previously stored header
 * is prepended to it, so that clients attaching later still receive a valid Flv stream head.
 */
public class FlvLiveStreamInputStream extends InputStream implements TranscodeInputStream {

    private static final Logger log = LoggerFactory.getLogger(FlvLiveStreamInputStream.class);

    /**
     * Not final: readFromHeader replaces it with a stream that puts the stored header in front of
     * the remaining data.
     */
    private BufferedInputStream in;
    private final String transcodingIdentifier;
    /**
     * False until the first read after construction or after resetStream.
     */
    private boolean headerChecked = false;
    private final Client client;

    // Flv headers stored per transcoding identifier
    private static final Map<String, byte[]> headers = Collections.synchronizedMap(new HashMap<String, byte[]>());

    /**
     * Wraps the input stream in a buffered stream.
     * 
     * @param in
     *            input stream from which the data are read
     * @param transcodingIdentifier
     *            identifier of the transcoding, with which the Flv header is associated
     * @param client
     *            Client attached to the input stream
     */
    public FlvLiveStreamInputStream(InputStream in, String transcodingIdentifier, Client client) {
        // The 64 KiB buffer holds the bytes that are peeked at and then rewound with mark/reset
        // while the header is inspected.
        this.in = new BufferedInputStream(in, 65536);
        this.transcodingIdentifier = transcodingIdentifier;
        this.client = client;
    }

    @Override
    public int read() throws IOException {
        // The header is handled lazily, before the first byte is returned.
        if (!headerChecked) {
            // dig out a Flv header if needed
            if (isFlvHeaderPresent()) {
                log.debug(new StringBuilder("FLV header found in this stream, storing it for ").append(transcodingIdentifier)
                        .toString());
                storeFlvHeader();
            } else {
                log.debug("FLV header not found in this stream");
                // stream without a header, use the stored shared header
                readFromHeader();
            }
            // Set after both branches. If no header is stored, the stream is passed through
            // unchanged and is not checked again until resetStream.
            headerChecked = true;
        }
        // After readFromHeader this reads the stored header bytes first. After storeFlvHeader the
        // position was reset, so this stream returns its own header.
        return in.read();
    }

    @Override
    public void setTranscodeFinished(boolean transcodeFinished) {
    }

    @Override
    public Client getClient() {
        return client;
    }

    @Override
    public void resetStream() {
        // header will be checked again on the next read
        headerChecked = false;
    }

    @Override
    public int available() throws IOException {
        try {
            // Callers test available() <= 0, so -1 is treated as no data.
            return in.available();
        } catch (IOException e) {
            // available can be called after stream is closed. So do not propagate the exception to client
            return -1;
        }
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    @Override
    public synchronized void reset() throws IOException {
        // Delegates to the current buffered stream, which may be the sequence wrapper created by
        // readFromHeader.
        in.reset();
    }

    /**
     * Prepends the stored Flv header to the stream
     */
    private void readFromHeader() throws IOException {
        // Null while no stream of this transcoding has started with a header.
        byte[] existingHeader = headers.get(transcodingIdentifier);
        if (existingHeader != null) {
            log.debug(new StringBuilder("Reading from an existing header for ").append(transcodingIdentifier).toString());
            // move the stream to the start of the next video tag
            findNextVideoTagStart(0);
            in = new BufferedInputStream(new SequenceInputStream(Collections.enumeration(Arrays.asList(
                    new InputStream[] { new ByteArrayInputStream(existingHeader), in }))));
        } else {
            log.warn(new StringBuilder("Previously stored FLV header expected, but none found for ")
                    .append(transcodingIdentifier).toString());
        }
    }

    /**
     * Find an index of a next video tag in the stream
     * 
     * @param startOffset
     *            number of bytes that have been processed so far from the start of the stream
     * 
     * @return index of a first video tag found or -1 if no video tag exists
     * @throws IOException
     */
    private int findNextVideoTagStart(int startOffset) throws IOException {
        int readByte = -1;
        // read until the video tag type byte (9), which is presumably a start of a video tag
        in.mark(1);
        readByte = in.read();
        while (readByte != 9 && readByte != -1) {
            startOffset++;
            in.mark(1);
            readByte = in.read();
        }
        // At end of stream, all scanned bytes have been consumed.
        if (readByte == -1)
            return -1;

        // Check whether the stream ID (0,0,0) follows. If not, read again...
        in.read(new byte[7]);
        byte[] streamId = new byte[3];
        in.read(streamId);
        in.reset();
        // A 9 can also occur inside payload data. A zero stream ID confirms a tag header, and the
        // stream is left on its type byte.
        if (streamId[0] == 0 && streamId[1] == 0 && streamId[2] == 0) {
            return startOffset - 1;
        } else {
            // Consumes the false 9 so the next scan starts after it.
            in.read();
            return findNextVideoTagStart(startOffset);
        }
    }

    /**
     * Inspect a first couple of bytes to determine whether it is a FLV stream
     * 
     * @throws IOException
     */
    private boolean isFlvHeaderPresent() throws IOException {
        // Mark the position so the stream can be reset after peeking
        in.mark(0);
        try {
            byte[] ui32 = new byte[4];
            // FLV header starts with 0x46 0x4C 0x56 = ('F' 'L' 'V')
            in.read(ui32);
            // Only the 3 signature bytes are compared, and the version byte is ignored. If fewer
            // bytes arrive, the zero-filled array fails the test.
            if (ui32[0] == 0x46 && ui32[1] == 0x4c && ui32[2] == 0x56) {
                return true;
            }
            return false;
        } finally {
            // Rewinds so the peeked bytes are read again.
            in.reset();
        }
    }

    /**
     * Detect the header size (in bytes) in the stream and store it for future reference. In addition to Flv header tags it also detects and stores AVC SPS and PPS config tags for H.264 decoder.
     * 
     * @throws IOException
     */
    private void storeFlvHeader() throws IOException {
        // Mark the position so the stream can be reset after reading the header
        in.mark(0);
        try {
            int streamHeadSize = 0;

            // read the 9 bytes of the Flv header
            byte[] headerBytes = new byte[9];
            in.read(headerBytes);
            // streamHeadSize counts the bytes of the contiguous prefix to copy: header 9 + previous
            // tag size 4 = 13. Metadata tags are copied separately by their offsets.
            streamHeadSize += headerBytes.length;
            byte[] ui32 = new byte[4];
            byte[] ui8 = new byte[1];
            // skip 4 bytes that hold a size of the previous tag before the first tag
            in.read(ui32);
            streamHeadSize += 4;

            // start processing tags until video tag is found
            byte[] tagType = readBytes(ui8);

            // totalBytesRead counts every byte before the first video tag, including tags that are
            // not copied. It becomes the offset of the AVC tag.
            int totalBytesRead = streamHeadSize;
            int avcHeaderStart = -1;
            int avcHeaderEnd = -1;
            List<int[]> metadataTags = new ArrayList<>();
            while (tagType[0] != 9) {
                // skip this tag
                int tagDataSize = getTagSize(in);
                // 11 (tag header before the actual tag data) + 4 (previous tag size) = 15
                int tagSize = 15 + tagDataSize;
                totalBytesRead += tagSize;

                if (tagType[0] == 18) {
                    // Flv metadata tag --> store its offset and size
                    metadataTags.add(new int[] { totalBytesRead - tagSize, tagSize });
                }

                // getTagSize already consumed 3 header bytes. The remaining 7 header bytes + data
                // + 4 previous-size bytes = tagDataSize + 11.
                skipBytes(tagDataSize + 11);
                if (in.read(tagType) == -1) {
                    break;
                }
            }

            // process the video tag to learn whether it's the configuration tag or not
            if (tagType[0] == 9) {
                int tagDataSize = getTagSize(in);

                // skip timestamp and stream ID
                skipBytes(7);
                byte[] videoDataHeader = new byte[1];
                in.read(videoDataHeader);
                // examine whether it is video frame or a configuration tag that we need to read
                int frameType = (videoDataHeader[0] >> 4) & 0x0f;
                int codecId = videoDataHeader[0] & 0x0f;
                if (codecId == 7 && frameType == 1) {
                    // AVC packet type 0 --> AVC decoder config record
                    byte[] avcPacketType = new byte[1];
                    in.read(avcPacketType);
                    if (avcPacketType[0] == 0) {
                        // this contains AVC configuration data (SPS and PPS), +15 for the header
                        avcHeaderStart = totalBytesRead;
                        // The span runs from the tag's type byte over 11 header bytes, the data
                        // and the 4-byte previous tag size.
                        avcHeaderEnd = totalBytesRead + tagDataSize + 15;
                    }
                }
            }

            // read the actual header bytes into a byte array (for the future recreation)
            byte[] streamHead = new byte[streamHeadSize];
            // back to the start of the header
            in.reset();
            // The copy is a contiguous prefix of streamHeadSize bytes from the start of the
            // stream.
            readBytes(streamHead);

            for (int[] metadataTag : metadataTags) {
                in.reset();
                skipBytes(metadataTag[0]);
                streamHead = ArrayUtils.addAll(streamHead, readBytes(new byte[metadataTag[1]]));
            }

            byte[] avcSequenceHeader = null;

            if (avcHeaderStart > -1) {
                // AVC sequence header has been found
                in.reset();
                // Moves to the AVC configuration tag, which may come after tags left out of
                // streamHead.
                in.skip(avcHeaderStart);
                avcSequenceHeader = new byte[avcHeaderEnd - avcHeaderStart];
                readBytes(avcSequenceHeader);

                // add the AVC sequence header to the stream header
                streamHead = ArrayUtils.addAll(streamHead, avcSequenceHeader);
            }

            // associate the byte array with the transcoding identifier
            headers.put(transcodingIdentifier, streamHead);

        } finally {
            // return to the original position in the stream
            in.reset();
        }
    }

    /*
     * Return a next tag size recorded in the stream
     */
    private int getTagSize(InputStream in) throws IOException {
        // first 3 bytes indicate tag's body length
        byte[] ui24 = new byte[3];
        in.read(ui24);
        // A 24-bit big-endian value. For example, 0x00 0x01 0x2C gives 300. The & 0xFF prevents
        // sign extension of negative bytes.
        int tagDataSize = ((ui24[0] & 0xFF) << 16) + ((ui24[1] & 0xFF) << 8) + (ui24[2] & 0xFF);
        return tagDataSize;
    }

    protected static Map<String, byte[]> getHeaders() {
        // A read-only view of the shared map, not a snapshot.
        return Collections.unmodifiableMap(headers);
    }

    private byte[] readBytes(byte[] target) throws IOException {
        // Returns the filled array so the call can be used inline.
        int offset = 0;
        int count;
        while (offset < target.length && (count = in.read(target, offset, target.length - offset)) != -1) {
            offset += count;
        }
        return target;
    }

    private void skipBytes(long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() == -1) {
                    return;
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

}
