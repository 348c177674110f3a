// Stand-in for the SMTP host that 028_net's org.apache.log4j.net.Test mails to (foo.bar, which the
// JVM setting jdk.net.hosts.file points at 127.0.0.1): a SubEthaSMTP server on 127.0.0.1 that keeps
// every mail it receives.
package stubs.mailhost;

import java.io.Closeable;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.subethamail.smtp.server.SMTPServer;

public class MailHost implements Closeable {

    private final List<String> mails = Collections.synchronizedList(new ArrayList<>());
    private final SMTPServer server;

    public MailHost(int port) {
        server = SMTPServer.port(port)
                .bindAddress(InetAddress.getLoopbackAddress())
                .messageHandler((context, from, to, data) -> mails.add("MAIL FROM:<" + from + "> RCPT TO:<" + to
                        + ">\n" + new String(data, StandardCharsets.ISO_8859_1)))
                .build();
        server.start();
    }

    public int getPort() {
        return server.getPortAllocated();
    }

    /** Each mail received so far: its envelope line, then the message as sent. */
    public List<String> getMails() {
        return new ArrayList<>(mails);
    }

    public void close() {
        server.stop();
    }

    /**
     * Arguments: a program's main class and its arguments. Listens on mail.smtp.port (default 2525),
     * runs the program, then prints the mails received.
     */
    public static void main(String[] args) throws Exception {
        try (MailHost host = new MailHost(Integer.getInteger("mail.smtp.port", 2525))) {
            System.setProperty("mail.smtp.port", String.valueOf(host.getPort()));
            System.out.println("SMTP stand-in listening on 127.0.0.1:" + host.getPort());
            Class.forName(args[0]).getMethod("main", String[].class)
                    .invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
            List<String> mails = host.getMails();
            System.out.println(mails.size() + " mail(s) received");
            for (String mail : mails) {
                System.out.println("----\n" + mail);
            }
        }
    }
}
