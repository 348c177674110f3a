// Stand-in for the MRJ Toolkit's about handler interface (com.apple.mrj), written from its callers
// in 011_framework (AppleAboutHandler).
package com.apple.mrj;

public interface MRJAboutHandler {
	void handleAbout();
}
