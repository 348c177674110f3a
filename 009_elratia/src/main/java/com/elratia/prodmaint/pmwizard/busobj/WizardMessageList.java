package com.elratia.prodmaint.pmwizard.busobj;

import java.util.ArrayList;

/**
 * The result of an install program: the request it ran, its overall severity (0 normal,
 * 1 attention, 2 error) and its messages.
 */
public class WizardMessageList {
    private final WizardRequest wizardRequest;
    private final int severity;
    private final ArrayList<WizardMessage> messages;

    public WizardMessageList(WizardRequest wizardRequest, int severity, ArrayList<WizardMessage> messages) {
        this.wizardRequest = wizardRequest;
        this.severity = severity;
        this.messages = messages;
    }

    public WizardRequest getWizardRequest() {
        return wizardRequest;
    }

    public int getSeverity() {
        return severity;
    }

    public ArrayList<WizardMessage> getMessages() {
        return messages;
    }
}
