package com.garmeno.cleaner;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class VersionTest {

	@Test
	public void versionStringAndBuildDate() {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			assertEquals("March 6, 2003", Version.getBuildDate());
		} finally {
			Locale.setDefault(before);
		}
		assertEquals("DS Store Cleaner Version: 1.0.0 build # 2003030604", new Version().toString());
	}
}
