package com.elratia.prodmaint.pmwizard.busobj;

/**
 * One message of an install program's result: its id, text and help text.
 */
public class WizardMessage {
    private final String msgid;
    private final String msgText;
    private final String msgHelp;

    public WizardMessage(String msgid, String msgText, String msgHelp) {
        this.msgid = msgid;
        this.msgText = msgText == null ? "" : msgText;
        this.msgHelp = msgHelp == null ? "" : msgHelp;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getMsgText() {
        return msgText;
    }

    public String getMsgHelp() {
        return msgHelp;
    }
}
