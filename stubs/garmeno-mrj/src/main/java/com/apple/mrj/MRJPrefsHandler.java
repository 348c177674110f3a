// Stand-in for the MRJ Toolkit's preferences handler interface (com.apple.mrj), written from its
// callers in 011_framework (ApplePrefsHandler).
package com.apple.mrj;

public interface MRJPrefsHandler {
	void handlePrefs();
}
