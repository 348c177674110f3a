package org.zensaria.profile;

/**
 * Whether a profile allows chunked HTTP transfer encoding, and whether it is forced even when the
 * length is known.
 */
public class ChunkedTransfer {

	private final boolean allowed;
	private final boolean forced;

	public ChunkedTransfer(boolean allowed, boolean forced) {
		this.allowed = allowed;
		this.forced = forced;
	}

	public boolean isAllowed() {
		return allowed;
	}

	public boolean isForced() {
		return forced;
	}
}
