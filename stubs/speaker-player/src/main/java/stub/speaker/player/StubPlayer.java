// Stand-in for a player app on the network, written from what the speaker (004_speaker) expects of it:
// it finds the speaker by its multicast hello (group 233.3.33.23, hello to port 33324, answers on 33323),
// registers on the speaker's control port 42440 with the line protocol and asks for the connection ($con$), so it
// can play again after its own $disc$ of an earlier run, serves audio frames
// (a sine tone, 16 bit stereo PCM) on its port 42441 and answers heartbeat probes on its port 5353.
// Loopback only: it binds to a 127.x.x.x address of its own so that the speaker does not take it for itself.
//
// java stub.speaker.player.StubPlayer [own address, default 127.0.0.2] [multicast interface address, default 127.0.0.1] [seconds of audio, default 3]
package stub.speaker.player;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StubPlayer {

    static final String GROUP = "233.3.33.23";
    static final int SAMPLE_RATE = 44100;
    static final int FRAME_MS = 20;

    private final String address;
    private final String iface;
    private final int seconds;
    private final List<String> transcript = new ArrayList<>();
    private volatile int framesSent;

    public StubPlayer(String address, String iface, int seconds) {
        this.address = address;
        this.iface = iface;
        this.seconds = seconds;
    }

    public static void main(String[] args) throws Exception {
        StubPlayer player = new StubPlayer(args.length > 0 ? args[0] : "127.0.0.2",
                args.length > 1 ? args[1] : "127.0.0.1", args.length > 2 ? Integer.parseInt(args[2]) : 3);
        player.run();
    }

    /** the lines the player sent and got, in order */
    public synchronized List<String> getTranscript() {
        return new ArrayList<>(transcript);
    }

    public int getFramesSent() {
        return framesSent;
    }

    private synchronized void note(String line) {
        transcript.add(line);
        System.out.println("[player] " + line);
    }

    /** Send a hello and wait for the speaker's answer; returns {name, address} or null. */
    public String[] discover(int attempts) throws IOException {
        try (MulticastSocket socket = new MulticastSocket(new InetSocketAddress(33323))) {
            NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getByName(iface));
            socket.setNetworkInterface(ni);
            socket.joinGroup(new InetSocketAddress(GROUP, 33323), ni);
            socket.setSoTimeout(1000);
            byte[] hello = "hello".getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < attempts; i++) {
                socket.send(new DatagramPacket(hello, hello.length, InetAddress.getByName(GROUP), 33324));
                try {
                    DatagramPacket answer = new DatagramPacket(new byte[256], 256);
                    socket.receive(answer);
                    String name = new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8);
                    String from = answer.getAddress().getHostAddress();
                    note("found speaker " + name + " at " + from);
                    return new String[] {name, from};
                } catch (SocketTimeoutException ex) {
                    // ask again
                }
            }
        }
        return null;
    }

    public void run() throws Exception {
        String[] speaker = discover(15);
        if (speaker == null) {
            note("no speaker answered");
            return;
        }
        try (ServerSocket heartbeat = new ServerSocket(5353, 5, InetAddress.getByName(address));
             ServerSocket stream = new ServerSocket(42441, 5, InetAddress.getByName(address))) {
            serveHeartbeat(heartbeat);
            try (Socket control = new Socket()) {
                control.bind(new InetSocketAddress(address, 0));
                control.connect(new InetSocketAddress(speaker[1], 42440), 2000);
                PrintStream out = new PrintStream(control.getOutputStream(), true, "UTF-8");
                BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
                send(out, "$idP$", "stubplayer_40");
                send(out, "$dn$");
                note("speaker host name: " + in.readLine());
                send(out, "Stub Player");
                send(out, "$idS$");
                note("speaker id: " + in.readLine());
                send(out, "$type$");
                note("speaker type: " + in.readLine());
                send(out, "$off$");
                long speakerMs = Long.parseLong(in.readLine()) / 1000000L;
                long offsetMs = speakerMs - System.nanoTime() / 1000000L;
                note("speaker clock offset: " + offsetMs + "ms");
                send(out, "$scm$");
                // ask for the connection: after a player's $disc$ the speaker connects none by itself
                send(out, "$con$");
                send(out, "$offm$", "5");
                stream.setSoTimeout(10000);
                try (Socket audio = stream.accept()) {
                    note("speaker connected for audio from " + audio.getInetAddress().getHostAddress());
                    readCommands(audio);
                    send(out, "$sgid$", "7", "$ttl$", "Test Tone", "$art$", "Stub Player", "$albd$", "1", "$ln$", "180000");
                    send(out, "$setv$", "10", "$getv$");
                    note("volume: " + in.readLine());
                    send(out, "$incv$", "$getv$");
                    note("volume: " + in.readLine());
                    send(out, "$setch$", "0", "$getch$");
                    note("channel mode: " + in.readLine());
                    send(out, "$um$", "hello from the stub player", "$ctm$", "2", "$wu$");
                    streamAudio(new DataOutputStream(audio.getOutputStream()), offsetMs);
                    note("frames sent: " + framesSent);
                    send(out, "$diqu$", "$disc$");
                }
            }
        }
    }

    private void send(PrintStream out, String... lines) {
        for (String line : lines) {
            out.print(line + "\n");
            note("> " + line);
        }
        out.flush();
    }

    private void serveHeartbeat(ServerSocket server) {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    server.accept().close();
                } catch (IOException ex) {
                    return;
                }
            }
        }, "player-heartbeat");
        t.setDaemon(true);
        t.start();
    }

    private void readCommands(Socket audio) {
        Thread t = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(audio.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    note("< " + line);
                }
            } catch (IOException ex) {
                // stream closed
            }
        }, "player-commands");
        t.setDaemon(true);
        t.start();
    }

    /** Frames: flush flag, sample rate, channel mask, bit format, timestamp (speaker clock, ms), receive time, length, PCM. */
    private void streamAudio(DataOutputStream out, long offsetMs) throws IOException, InterruptedException {
        int samples = SAMPLE_RATE * FRAME_MS / 1000;
        long start = System.nanoTime() / 1000000L + 300;
        for (int f = 0; f < seconds * 1000 / FRAME_MS; f++) {
            byte[] pcm = new byte[samples * 4];
            for (int i = 0; i < samples; i++) {
                short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * (f * samples + i) / SAMPLE_RATE));
                for (int c = 0; c < 2; c++) {
                    pcm[i * 4 + c * 2] = (byte) v;
                    pcm[i * 4 + c * 2 + 1] = (byte) (v >> 8);
                }
            }
            long playAt = start + (long) f * FRAME_MS;
            out.writeBoolean(f == 0);
            out.writeInt(SAMPLE_RATE);
            out.writeInt(12);
            out.writeInt(2);
            out.writeLong(playAt + offsetMs);
            out.writeLong(System.nanoTime() / 1000000L + offsetMs);
            out.writeInt(pcm.length);
            out.write(pcm);
            out.flush();
            framesSent++;
            long wait = playAt - 150 - System.nanoTime() / 1000000L;
            if (wait > 0) {
                Thread.sleep(wait);
            }
        }
    }
}
