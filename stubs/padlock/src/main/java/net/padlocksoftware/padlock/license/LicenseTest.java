// Stand-in for Padlock's LicenseTest (one named check), written from 030_zensaria's callers.
package net.padlocksoftware.padlock.license;

public class LicenseTest {

    private final String id;
    private final String name;
    private final String passedMessage;
    private final String failedMessage;

    public LicenseTest(String id, String name, String passedMessage, String failedMessage) {
        this.id = id;
        this.name = name;
        this.passedMessage = passedMessage;
        this.failedMessage = failedMessage;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    String getMessage(boolean passed) {
        return passed ? passedMessage : failedMessage;
    }
}
