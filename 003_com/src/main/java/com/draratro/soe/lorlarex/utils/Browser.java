package com.draratro.soe.lorlarex.utils;

import java.net.URL;

public class Browser {
	public static final void open(URL x) {
		String url = x.toString();
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		
		try {
			if (SystemOS.isWin()) {
				Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
			}
			else {
				if (SystemOS.isMac()) {
					Runtime.getRuntime().exec("open " + url);
				}
				else {
					Process process = Runtime.getRuntime().exec("which mozilla");
					if(waitAndClose(process) == 0) {
						Runtime.getRuntime().exec("mozilla " + url);
					} else {
						
						process = Runtime.getRuntime().exec("which netscape");
						if(waitAndClose(process) == 0) {
							Runtime.getRuntime().exec("netscape " + url);
						} else {
							
							process = Runtime.getRuntime().exec("which opera");
							if(waitAndClose(process) == 0) {
								Runtime.getRuntime().exec("opera " + url);
							} else {
								return;
							}
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the process exit code, where 0 means which found the program, and closes all three
	 * process streams even if waiting fails.
	 */
	private static int waitAndClose(Process p) throws Exception {
		try {
			return p.waitFor();
		} finally {
			p.getInputStream().close();
			p.getOutputStream().close();
			p.getErrorStream().close();
		}
	}
}
