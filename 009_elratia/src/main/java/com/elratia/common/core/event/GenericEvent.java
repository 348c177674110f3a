package com.elratia.common.core.event;

import java.io.Serializable;

/**
 * Base of the events passed to event listeners.
 */
public class GenericEvent implements Serializable {
    private static final long serialVersionUID = 1L;
}
