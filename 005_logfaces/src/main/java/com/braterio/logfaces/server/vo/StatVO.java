package com.braterio.logfaces.server.vo;

import java.io.Serializable;

/**
 * One row of an event distribution, as LfsRemote.queryDistribution returns them.
 */
public class StatVO implements Serializable {

    private static final long serialVersionUID = 1L;
}
