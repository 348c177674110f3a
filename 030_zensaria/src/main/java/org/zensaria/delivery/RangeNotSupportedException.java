package org.zensaria.delivery;

/**
 * The online host does not serve byte ranges.
 */
public class RangeNotSupportedException extends Exception {

    private static final long serialVersionUID = 1L;
}
