/*
 * Reads the simulator's stdout on its own thread and cuts it into blocks, each ended by a line
 * containing "--EOF--". Blocks pass one at a time through a single-slot queue. The reader thread
 * waits on put until getLines takes the previous block, so blocks arrive in order and none are
 * lost.
 */
package pl.edu.agh.alvis.editor.simulation.communication;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

class TerminalReader implements Runnable {

    private final BufferedReader stream;
    /**
     * Capacity one: at most one finished block waits, and getLines blocks until there is one.
     */
    private final BlockingQueue<List<String>> queue = new ArrayBlockingQueue<>(1);
    private volatile boolean shouldWork = true;

    public TerminalReader(BufferedReader stream) {
        this.stream = stream;
    }


    @Override
    public void run() {
        while (shouldWork) {
            try {
                List<String> lines = new ArrayList<>();
                while (true) {
                    String line = stream.readLine();
                    // The simulator has ended: the lines read so far are handed over, no more blocks come.
                    if (line == null) {
                        shouldWork = false;
                        queue.put(lines);
                        break;
                    }
                    // Lines are trimmed before they are stored. The marker line itself, including
                    // any text before "--EOF--", is never stored.
                    line = line.trim();
                    System.out.println("LINE " + line);
                    if (line.contains("--EOF--")) {
                        queue.put(lines);
                        break;
                    }
                    lines.add(line);
                }

            } catch (IOException|InterruptedException e) {
                e.printStackTrace();
                // After an error the loop stops, and any later getLines waits with no block to
                // come.
                shouldWork = false;
            }
        }
    }

    public List<String> getLines() {
        try {
            return queue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reached only when the wait is interrupted, so callers then get null.
        return null;
    }

    public void close() throws IOException {
        shouldWork = false;
        stream.close();
    }
}
