/*
 * Test that nulls the static NDC.ht field, then calls NDC.get().
 */
package org.apache.log4j;

import org.junit.Test;

public class StarTest1_1{
	@Test(timeout = 100000)
	public void test0() throws Throwable
	{
		NDC.ht = null;
		NDC.get();
	}
}
