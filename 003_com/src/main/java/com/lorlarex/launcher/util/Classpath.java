/*
 * Declares an empty utility class with no fields, constructors or methods.
 */
package com.lorlarex.launcher.util;

public class Classpath
{
}
