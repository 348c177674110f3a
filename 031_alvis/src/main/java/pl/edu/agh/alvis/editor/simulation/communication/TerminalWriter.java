package pl.edu.agh.alvis.editor.simulation.communication;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Writes the most recent choice to the simulator on its own thread, woken through the monitor by
 * write.
 */
class TerminalWriter implements Runnable {

    private boolean shouldWork = true;
    private final BufferedWriter stream;
    private String choice = "";
    private final Object monitor = new Object();

    public TerminalWriter(BufferedWriter stream) {
        this.stream = stream;
    }


    @Override
    public void run() {
        synchronized (monitor) {

            while (shouldWork) {
                try {
                    // a choice made before this thread first waits is still written
                    if (choice.equals("")) {
                        monitor.wait();
                    }
                    // An empty choice is never written, and nothing after close.
                    if (shouldWork && !choice.equals("")) {
                        stream.write(choice);
                        stream.flush();
                        System.out.println("Writing: " + choice);
                        choice = "";
                    }
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void close() throws IOException {

        // The simulator is told to quit through the same channel before the stream closes. It is
        // written here, because the writer thread may not run again before the stream is closed.
        synchronized (monitor) {
            shouldWork = false;
            stream.write("q\n");
            stream.flush();
            monitor.notifyAll();
        }
        stream.close();
    }

    public void write(String line) {
        synchronized (monitor) {
            choice = line;
            monitor.notifyAll();
        }
    }
}
