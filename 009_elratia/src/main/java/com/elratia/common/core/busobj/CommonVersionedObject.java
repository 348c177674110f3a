package com.elratia.common.core.busobj;

import java.io.Serializable;

/**
 * Base of the objects passed between client and server.
 */
public class CommonVersionedObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
