// Stand-in for the MRJ Toolkit's MRJApplicationUtils (com.apple.mrj), written from its caller in
// 010_cleaner (Cleaner registers its About and Quit handlers on Macintosh). Classic Mac OS
// application menus do not exist on this machine, so the handlers are only kept here; nothing
// outside that menu would call them.
package com.apple.mrj;

public class MRJApplicationUtils {
	private static MRJAboutHandler aboutHandler;
	private static MRJQuitHandler quitHandler;

	public static void registerAboutHandler(MRJAboutHandler handler) {
		aboutHandler = handler;
	}

	public static void registerQuitHandler(MRJQuitHandler handler) {
		quitHandler = handler;
	}
}
