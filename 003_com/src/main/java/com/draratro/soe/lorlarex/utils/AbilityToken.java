/*
 * Declares an empty class with no fields or methods.
 */
package com.draratro.soe.lorlarex.utils;

public class AbilityToken {
}
