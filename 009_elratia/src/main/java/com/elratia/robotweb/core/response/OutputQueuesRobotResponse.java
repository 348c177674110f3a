/*
 * Collects output queue entries in the order they are added, starting from an empty list.
 */
package com.elratia.robotweb.core.response;

import java.util.ArrayList;
import java.util.List;

public class OutputQueuesRobotResponse
{
    private List<OutputQueueRobotResponse> outputQueues;

    public OutputQueuesRobotResponse()
    {
        outputQueues = new ArrayList<OutputQueueRobotResponse>();
    }

    public void addOutputQueueResponse(OutputQueueRobotResponse outputQueueResponse)
    {
        outputQueues.add(outputQueueResponse);
    }

    public List<OutputQueueRobotResponse> getOutputQueues()
    {
        return outputQueues;
    }

    /**
     * Replaces the list wholesale. Later adds go into the list passed here.
     */
    public void setOutputQueues(List<OutputQueueRobotResponse> outputQueues)
    {
        this.outputQueues = outputQueues;
    }
}
