/*
 * Test that nulls NDC.ht, loads a LoggingEvent from ObjectPool by key, and calls its getNDC() with
 * that field cleared.
 */
package org.apache.log4j;

import hk.ust.cse.Star.Object.ObjectPool;

import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class StarTest2_1{
	@Test(timeout = 100000)
	public void test1() throws Throwable
	{
		NDC.ht = null;
		LoggingEvent loggingEvent = (LoggingEvent) ObjectPool
				.loadObject("org/apache/log4j/spi/LoggingEvent/hash_18909403");
		loggingEvent.getNDC();
	}
}
