/*
 * Copies the lines of one stream onto the editor console in a fixed color. It runs on its own
 * thread until close clears its flag.
 */
package pl.edu.agh.alvis.editor.simulation.communication;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;

import pl.edu.agh.alvis.editor.Console;

public class SimpleConsoleReader implements Runnable {

    private final BufferedReader stream;
    private final Console out;
    private final Color outputColor;
    /**
     * Volatile, so the reading thread sees the change made by close from another thread.
     */
    private volatile boolean shouldWork = true;

    public SimpleConsoleReader(BufferedReader stream, Console out, Color outputColor) {
        this.stream = stream;
        this.out = out;
        this.outputColor = outputColor;
    }

    @Override
    public void run() {
        while (shouldWork) {
            try {
                String line = stream.readLine();

                // A null line means the end of the stream; it is not printed, and the loop keeps
                // going until the flag is cleared.
                if(line != null) {
                    out.append(line + "\n", outputColor);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void close() {
        // The flag is cleared before the stream is closed, so the loop does not carry on once
        // reading stops.
        shouldWork = false;
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
