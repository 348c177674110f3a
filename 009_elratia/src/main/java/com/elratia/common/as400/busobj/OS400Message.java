package com.elratia.common.as400.busobj;

import java.io.Serializable;
import java.util.Date;

/**
 * An IBM i message from a job log or the history log (QHST).
 */
public class OS400Message implements Serializable {
    private static final long serialVersionUID = 1L;
    private String firstLevelText;
    private Date messageDate;
    private String messageFileName;
    private String messageId;
    private int severity;
    private String typeString;

    public String getFirstLevelText() {
        return firstLevelText;
    }

    public Date getMessageDate() {
        return messageDate;
    }

    public String getMessageFileName() {
        return messageFileName;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getSeverity() {
        return severity;
    }

    public String getTypeString() {
        return typeString;
    }

}
