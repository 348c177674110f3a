/*
 * Tracks one transcoder process for a transcoding identifier: it parses progress from the
 * transcoder's console lines, keeps the client streams reading its output, and tears everything
 * down on release. processingStreams and timeFilesizeMap are shared between process callbacks and
 * callers, so each is touched only inside a block synchronized on that map. processEnded tells
 * every registered stream the transcode finished before setting the finished and success flags.
 * releaseResources closes the output multiplexer, stops the process, closes and forgets the client
 * streams, then deletes the transcoded file or, for segmented output, its folder.
 */
package org.zensaria.delivery.resource.transcode;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.zensaria.delivery.Client;
import org.zensaria.external.ProcessListener;
import org.zensaria.external.io.PipedOutputStreamMultiplexer;
import org.zensaria.util.DateUtils;
import org.zensaria.util.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens for output from the transcoder. It keeps track of all the streams
 * involved in the transcoding job.
 */
public class TranscodingJobListener extends ProcessListener {

    private static final Logger log = LoggerFactory.getLogger(TranscodingJobListener.class);
    private String transcodingIdentifier;
    //target file into which MediaItem is transcoded (can be null in streaming transcoding mode)
    private File transcodedFile;
    private PipedOutputStreamMultiplexer transcodedStream;
    /**
     * When true, release deletes the parent folder of the transcoded file instead of the file
     * itself.
     */
    private boolean isSegmentedOutput;
    
    public TranscodingJobListener(String transcodingIdentifier, boolean isSegmentedOutput) {
        this.transcodingIdentifier = transcodingIdentifier;
        this.isSegmentedOutput = isSegmentedOutput;
    }

    //one stream per client
    protected final Map<Client, TranscodeInputStream> processingStreams = new HashMap<Client, TranscodeInputStream>();
    /**
     * Stays false until the marker line shows the transcoder has begun, so earlier lines are never
     * parsed for progress.
     */
    private boolean started = false;
    /**
     * Starts as true, so isSuccessful reports success until processEnded supplies the real result.
     */
    private boolean successful = true;
    //filled while transcoding is running; stores file size and bitrate for each transcoded time position
    private TreeMap<Double, ProgressData> timeFilesizeMap = new TreeMap<Double, ProgressData>();
    /**
     * Set by the first releaseResources call; volatile so other threads see the change.
     */
    protected volatile boolean shuttingDown = false;

    @Override
    public void processEnded(boolean success) {
        log.debug(String.format("Transcoding finished; successful: %s", success));
        synchronized (processingStreams) {
            for (TranscodeInputStream stream : processingStreams.values()) {
                stream.setTranscodeFinished(true);
            }
        }
        // finished is inherited; it is set only after every stream has been marked finished.
        finished = true;
        successful = success;
    }

    @Override
    public void outputUpdated(String updatedLine) {
        // updates are in one line and within this order: size=274kB time=20.04 bitrate= 112.0kbits/s
        if (!started) {
            // use input text "Press [q] to stop" as an indicator to switch to the active mode
            if (updatedLine.startsWith("Press [q] to stop")) {
                started = true;
            }
        } else {
            // Example: for the tail "size=274kB time=20.04 bitrate= 112.0kbits/s", sizeStr is
            // "274kB time=20.04 bitrate= 112.0kbits/s" and timePos is 6, so cutting 3 characters
            // before it drops "kB " and leaves "274". The time is "20.04" and the bitrate text
            // before "kbits/s" is " 112.0".
            int sizePos = updatedLine.indexOf("size=");
            if (sizePos > -1) {
                String sizeStr = updatedLine.substring(sizePos + "size=".length());
                int timePos = sizeStr.indexOf("time=");
                int bitratePos = sizeStr.indexOf(" bitrate=");
                // check all the information has been loaded
                if (timePos > -1 && bitratePos > -1) {
                    // determine the File Size
                    String size = sizeStr.substring(0, timePos - 3).trim();
                    // determine the Time
                    String time = sizeStr.substring(timePos + "time=".length(), bitratePos);
                    // A size or bitrate that is not a number is logged and the line is skipped; a
                    // null time also skips the entry.
                    try {
                        Double txTime = DateUtils.timeToSecondsPrecise(time);
                        // determine the Bitrate in kbits/s and append it to the map
                        String bitrateStr = sizeStr.substring(bitratePos + " bitrate=".length());
                        int unitPos = bitrateStr.indexOf("kbits/s");
                        if (unitPos > -1 && txTime != null) {
                            String bitrate = bitrateStr.substring(0, unitPos);
                            // Entries are keyed by time in seconds, so a repeated time overwrites
                            // the earlier entry and the map stays ordered by time.
                            synchronized (timeFilesizeMap) {
                                // update time+size+bitrate map
                                timeFilesizeMap.put(txTime, new ProgressData(Long.parseLong(size), Float.parseFloat(bitrate)));
                            }
                        }
                    } catch (NumberFormatException e) {
                        log.debug(String.format("Error updating FFmpeg output for line '%s': %s", updatedLine, e.getMessage()));
                    }
                }
            }
        }
    }

    // close the transcoded stream of the client
    public void closeStream(Client client) {
        synchronized (processingStreams) {
            // A client without a registered stream is ignored.
            if (processingStreams.containsKey(client)) {
                FileUtils.closeQuietly((InputStream) processingStreams.get(client));
                processingStreams.remove(client);
            }
        }
    }

    /*
     * Stops the transcoding process, closes all attached streams and deletes the transcoded output, if any.
     */
    @Override
    public synchronized void releaseResources() {
        // Only the first call does the work; later calls return without doing anything.
        if (!shuttingDown) {
            shuttingDown = true;
            closeFFmpegConsumer();

            getExecutor().stopProcess(true);
            closeAllStreams();
            
            if (getTranscodedFile() != null) {
                // Segmented output lives in its own folder, so the whole folder is removed.
                File fileToDelete = isSegmentedOutput ? getTranscodedFile().getParentFile() : getTranscodedFile();
                boolean deleted = FileUtils.deleteFileOrFolder(fileToDelete);
                log.debug(String.format("Deleted temp file '%s': %s", fileToDelete, deleted));
            }
        }
    }

    public String getTranscodingIdentifier() {
        return transcodingIdentifier;
    }

    public void addStream(Client client, TranscodeInputStream stream) {
        synchronized (processingStreams) {
            processingStreams.put(client, stream);
        }
    }

    public boolean isSuccessful() {
        return successful;
    }

    public TreeMap<Double, ProgressData> getFilesizeMap() {
        synchronized (timeFilesizeMap) {
            // Returns a copy taken under the lock, so callers can iterate it while the transcoder
            // keeps adding entries.
            return new TreeMap<Double, ProgressData>(timeFilesizeMap);
        }
    }

    public File getTranscodedFile() {
        return transcodedFile;
    }

    public PipedOutputStreamMultiplexer getTranscodedStream() {
        return transcodedStream;
    }

    public void setTranscodedStream(PipedOutputStreamMultiplexer transcodedStream) {
        this.transcodedStream = transcodedStream;
    }

    public void setTranscodedFile(File transcodedFile) {
        this.transcodedFile = transcodedFile;
    }

    private void closeAllStreams() {
        // close and forget all client streams
        synchronized (processingStreams) {
            for (TranscodeInputStream tis : processingStreams.values())
                FileUtils.closeQuietly((InputStream) tis);
            processingStreams.clear();
        }
    }

    private void closeFFmpegConsumer() {
        if (transcodedStream != null)
            FileUtils.closeQuietly(transcodedStream);
    }

    /**
     * Identity rests only on transcodingIdentifier, matching equals, so two listeners for the same
     * identifier are equal and hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((transcodingIdentifier == null) ? 0 : transcodingIdentifier.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a MultiplexTranscodingJobListener never equals a plain
        // TranscodingJobListener with the same identifier.
        if (getClass() != obj.getClass())
            return false;
        TranscodingJobListener other = (TranscodingJobListener) obj;
        if (transcodingIdentifier == null) {
            if (other.transcodingIdentifier != null)
                return false;
        } else if (!transcodingIdentifier.equals(other.transcodingIdentifier))
            return false;
        return true;
    }

    /**
     * Progress snapshot for one time position: the number parsed from the size field and the
     * bitrate in kbits/s.
     */
    public static class ProgressData {
        private Long fileSize;
        private Float bitrate;

        public ProgressData(Long fileSize, Float bitrate) {
            this.fileSize = fileSize;
            this.bitrate = bitrate;
        }

        public Long getFileSize() {
            return fileSize;
        }

        public Float getBitrate() {
            return bitrate;
        }
    }
}
