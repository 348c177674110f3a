// Stand-in for an audio output line: takes PCM at the pace a device would play it, offers a
// master gain control, counts what it got and, when the system property speaker.mixer.file names
// a file, appends the PCM to it.
package stub.speaker.mixer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;

public class RecordingLine implements SourceDataLine {

    private static long bytesRecorded;
    private static float lastGain;

    private AudioFormat format;
    private boolean open;
    private boolean running;
    private long bytesWritten;
    private OutputStream out;
    private final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6f, 0.1f, -1, 0f, "dB") { };

    RecordingLine(AudioFormat format) {
        this.format = format;
    }

    /** bytes of PCM all lines took so far */
    public static synchronized long getBytesRecorded() { return bytesRecorded; }

    /** master gain in dB of the last line written to */
    public static synchronized float getLastGain() { return lastGain; }

    public void open(AudioFormat format, int bufferSize) { open(format); }

    public void open(AudioFormat format) {
        this.format = format;
        open();
    }

    public void open() {
        String file = System.getProperty("speaker.mixer.file");
        if (file != null) {
            try {
                out = new FileOutputStream(file, true);
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        }
        open = true;
    }

    public int write(byte[] b, int off, int len) {
        if (!open) {
            return 0;
        }
        try {
            if (out != null) {
                out.write(b, off, len);
            }
            long bytesPerSecond = (long) (format.getFrameRate() * format.getFrameSize());
            if (bytesPerSecond > 0) {
                Thread.sleep(len * 1000L / bytesPerSecond);
            }
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        bytesWritten += len;
        synchronized (RecordingLine.class) {
            bytesRecorded += len;
            lastGain = gain.getValue();
        }
        return len;
    }

    public void close() {
        open = false;
        running = false;
        if (out != null) {
            try {
                out.close();
            } catch (IOException ex) {
                // nothing left to record
            }
            out = null;
        }
    }

    public void drain() { }
    public void flush() { }
    public void start() { running = true; }
    public void stop() { running = false; }
    public boolean isRunning() { return running; }
    public boolean isActive() { return running; }
    public AudioFormat getFormat() { return format; }
    public int getBufferSize() { return 2048; }
    public int available() { return getBufferSize(); }
    public int getFramePosition() { return (int) getLongFramePosition(); }
    public long getLongFramePosition() { return format.getFrameSize() > 0 ? bytesWritten / format.getFrameSize() : 0; }
    public long getMicrosecondPosition() { return (long) (getLongFramePosition() * 1000000L / format.getFrameRate()); }
    public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
    public Line.Info getLineInfo() { return new DataLine.Info(SourceDataLine.class, format); }
    public boolean isOpen() { return open; }
    public Control[] getControls() { return new Control[] {gain}; }
    public boolean isControlSupported(Control.Type control) { return FloatControl.Type.MASTER_GAIN.equals(control); }

    public Control getControl(Control.Type control) {
        if (isControlSupported(control)) {
            return gain;
        }
        throw new IllegalArgumentException("Unsupported control type: " + control);
    }

    public void addLineListener(LineListener listener) { }
    public void removeLineListener(LineListener listener) { }
}
