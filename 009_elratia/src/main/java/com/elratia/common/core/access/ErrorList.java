package com.elratia.common.core.access;

import java.util.ArrayList;

/**
 * The errors met while loading one object of a data set.
 */
public class ErrorList extends ArrayList<Throwable> {
    private static final long serialVersionUID = 1L;
}
