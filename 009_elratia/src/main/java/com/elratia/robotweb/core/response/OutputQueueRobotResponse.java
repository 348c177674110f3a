/*
 * Holds the name and text of one output queue, both set only through setters.
 */
package com.elratia.robotweb.core.response;

public class OutputQueueRobotResponse
{
    private String text;
    private String outputQueue;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getOutputQueue() {
        return outputQueue;
    }

    public void setOutputQueue(String outputQueue) {
        this.outputQueue = outputQueue;
    }
}
