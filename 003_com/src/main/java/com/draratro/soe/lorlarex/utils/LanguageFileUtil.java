package com.draratro.soe.lorlarex.utils;

import org.apache.log4j.Logger;

/**
 * Its static initializer asks log4j for this class's logger when the class loads; the class
 * declares nothing else.
 */
public class LanguageFileUtil {
	
	static {
		Logger.getLogger(LanguageFileUtil.class);
	}
}
