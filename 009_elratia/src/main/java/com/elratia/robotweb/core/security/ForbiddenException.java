/*
 * Checked exception signalling a forbidden operation; the two-argument constructor records the
 * given exception as its cause.
 */
package com.elratia.robotweb.core.security;

public class ForbiddenException extends Exception {
	private static final long serialVersionUID = 2788037434455622770L;

	public ForbiddenException(String message) {
		super(message);
	}

	public ForbiddenException(String message, Exception e) {
		super(message);
		this.initCause(e);
	}

}
