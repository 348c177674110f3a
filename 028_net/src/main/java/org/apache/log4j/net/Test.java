/*
 * Configures an appender through its setters, activates it, then passes it one hand-built ERROR
 * event, so the appender can be run by hand.
 */
package org.apache.log4j.net;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.spi.LoggingEvent;

public class Test {
    public static void main(String[] args) {
        final SMTPAppender appender = new SMTPAppender();
        appender.setFrom("someone@mail.example");
        appender.setTo("someone@mail.example");
        appender.setSMTPHost("foo.bar");
        appender.setSMTPProtocol("smtp");
        appender.setSubject("Logging Test");
        appender.setLayout(new SimpleLayout());
        // Runs after every setter, so the appender is activated with all of the settings above in
        // place.
        appender.activateOptions();
        // The event has fixed thread and NDC strings and no throwable, location or properties.
        appender.append(new LoggingEvent(Test.class.getName(), Logger.getLogger("a"), System
                .currentTimeMillis(), Level.ERROR, "test", "thread", null, "ndc", null, null));
    }
}
