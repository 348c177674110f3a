/*
 * Supplies the key that PersistanceCodeToEnumMap uses to map a stored code back to its enum.
 */
package com.elratia.robotweb.core;

public interface PersistableEnum<T> {
	public T persistanceCode();
}
