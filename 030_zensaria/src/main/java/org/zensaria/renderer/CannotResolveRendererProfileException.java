package org.zensaria.renderer;

/**
 * A renderer's device description cannot be read to find its profile and services.
 */
public class CannotResolveRendererProfileException extends Exception {

	private static final long serialVersionUID = 1L;

	public CannotResolveRendererProfileException(String message, Throwable cause) {
		super(message, cause);
	}
}
