// Stand-in for an LCDproc display server (LCDd), as 027_net's LCDAppender talks to it over TCP:
// listens on 127.0.0.1, answers hello with the display size, takes screen_add, screen_set,
// widget_add and widget_set, keeps what each screen and widget is told, and prints every command
// it receives. No real display is driven.
package stubs.lcdd;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LCDd implements Runnable, Closeable {

    private final ServerSocket server;
    private final int width;
    private final int height;
    /** screen id, then "priority" and the other screen_set keys, or a widget id, to its value. */
    private final Map<String, Map<String, String>> screens = new HashMap<>();

    public LCDd(int port, int width, int height) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.width = width;
        this.height = height;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** What the screen was last told under this key (a widget id or a screen_set key), or null. */
    public synchronized String get(String screen, String key) {
        Map<String, String> s = screens.get(screen);
        return s == null ? null : s.get(key);
    }

    public void run() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> serve(client), "LCDd client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    public void close() throws IOException {
        server.close();
    }

    private void serve(Socket client) {
        try (Socket s = client;
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            String line;
            while ((line = in.readLine()) != null) {
                System.out.println("LCDd got: " + line);
                List<String> args = split(line);
                if (args.isEmpty()) {
                    continue;
                }
                if (args.get(0).equals("bye")) {
                    out.println("bye");
                    return;
                }
                out.println(answer(args));
            }
        } catch (IOException e) {
            // client gone
        }
    }

    private synchronized String answer(List<String> args) {
        String cmd = args.get(0);
        if (cmd.equals("hello")) {
            return "connect LCDproc 0.5.9 protocol 0.3 lcd wid " + width + " hgt " + height + " cellwid 5 cellhgt 8";
        }
        if (cmd.equals("screen_add") && args.size() == 2) {
            screens.putIfAbsent(args.get(1), new HashMap<>());
            return "success";
        }
        Map<String, String> screen = args.size() > 1 ? screens.get(args.get(1)) : null;
        if (screen == null) {
            return "huh? Invalid screen id";
        }
        if (cmd.equals("screen_set") && args.size() % 2 == 0) {
            for (int i = 2; i < args.size(); i += 2) {
                screen.put(args.get(i), args.get(i + 1));
            }
            return "success";
        }
        if (cmd.equals("widget_add") && args.size() == 4) {
            screen.put(args.get(2), "");
            return "success";
        }
        if (cmd.equals("widget_set") && args.size() > 3) {
            if (!screen.containsKey(args.get(2))) {
                return "huh? Invalid widget id";
            }
            // The text is the last argument (a scroller's: left top right bottom direction speed text).
            screen.put(args.get(2), args.get(args.size() - 1));
            return "success";
        }
        return "huh? Invalid command";
    }

    /** Splits a command line into words; '...' or "..." makes one word. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        char quote = 0;
        for (char c : line.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    word.append(c);
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
                if (word == null) {
                    word = new StringBuilder();
                }
            } else if (Character.isWhitespace(c)) {
                if (word != null) {
                    words.add(word.toString());
                    word = null;
                }
            } else {
                if (word == null) {
                    word = new StringBuilder();
                }
                word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    /** Arguments: [port [width height]]; default 13666, a 20x4 display. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 13666;
        int w = args.length > 2 ? Integer.parseInt(args[1]) : 20;
        int h = args.length > 2 ? Integer.parseInt(args[2]) : 4;
        LCDd lcdd = new LCDd(port, w, h);
        System.out.println("LCDd stand-in listening on 127.0.0.1:" + lcdd.getPort() + ", display " + w + "x" + h);
        lcdd.run();
    }
}
