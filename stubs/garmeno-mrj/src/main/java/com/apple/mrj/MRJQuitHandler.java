// Stand-in for the MRJ Toolkit's quit handler interface (com.apple.mrj), written from its callers
// in 011_framework (AppleQuitHandler).
package com.apple.mrj;

public interface MRJQuitHandler {
	void handleQuit();
}
