/*
 * Defines an empty Category whose protected constructor accepts a name and discards it.
 */
package org.apache.log4j;

public class Category {

    protected Category(final String name) {}

}
