/*
 * Picks and tunes the Swing look and feel once at start-up. On Linux the installed Nimbus look and
 * feel is preferred, with the system look and feel as the fallback; other platforms use the system
 * one directly. Every installed font default may then be shrunk, and the desktop background is
 * made to match panels.
 */
package com.dalralix.login.ui.helper;

import java.awt.Font;
import java.awt.Toolkit;
import java.util.Map;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class LookAndFeelUtil {

	/** This method will check what type of OS is running, set the appropriate LookAndFeel.*/
	public static void initLookAndFeel() {
		try {	
			if (PlatformSpecific.LINUX) {
				boolean nimbusFound = false;
				for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
					if ("Nimbus".equals(info.getName())) {
						UIManager.setLookAndFeel(info.getClassName());
						nimbusFound = true;
						break;
					}
				}
				if (!nimbusFound) {
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				}
				
			} else {
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}

		} catch (Exception e) {}
		// Makes containers lay out again while a window is still being resized, not only after the
		// resize ends.
		Toolkit.getDefaultToolkit().setDynamicLayout(true);
		
		// On Mac OS the default fonts are shrunk by two points, once per JVM.
		if (!LookAndFeelSpecific.CLASSIC && PlatformSpecific.MACOSX && !Boolean.getBoolean("launcher.font.applied")) {
			
			for (Map.Entry<Object, Object> entry : UIManager.getDefaults().entrySet()) {
				Object key = entry.getKey();
				// Defaults that are not fonts give null here and are skipped.
				Font font = UIManager.getFont(key);
				if (font != null) {					
					// Builds the FontUIResource lazily with the same name and style, two points
					// smaller, so a 13-point default becomes 11.
					UIManager.put(key, 
						new UIDefaults.ProxyLazyValue("javax.swing.plaf.FontUIResource", null,
							new Object[]{font.getName(), Integer.valueOf(font.getStyle()), Integer.valueOf(font.getSize()-2)})
					);
				}
			}
			// Marks the shrink as done in this JVM, so a second call does not make fonts two
			// points smaller again.
			System.setProperty("launcher.font.applied", Boolean.TRUE.toString());
		}
		
		if (PlatformSpecific.WINDOWS) {
			String vers = System.getProperty("java.version");
			if (vers.startsWith("1.8")) {
			}
		}

		// Gives the desktop pane the same background colour as panels.
		UIManager.put("Desktop.background", UIManager.get("Panel.background"));

	}
}
