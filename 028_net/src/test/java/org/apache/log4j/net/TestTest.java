package org.apache.log4j.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import stubs.mailhost.MailHost;

public class TestTest {

    @Test
    public void mainMailsOneErrorEventToTheHostItNames() {
        try (MailHost host = new MailHost(0)) {
            // foo.bar resolves to 127.0.0.1 through the surefire argLine's jdk.net.hosts.file.
            System.setProperty("mail.smtp.port", String.valueOf(host.getPort()));
            org.apache.log4j.net.Test.main(new String[0]);
            List<String> mails = host.getMails();
            assertEquals(1, mails.size());
            String mail = mails.get(0);
            assertTrue(mail, mail.startsWith("MAIL FROM:<someone@mail.example> RCPT TO:<someone@mail.example>"));
            assertTrue(mail, mail.contains("Subject: Logging Test") && mail.contains("ERROR - test"));
        }
    }
}
