/*
 * Declares five stat categories, none first, at ordinals zero through four.
 */
package com.braterio.logfaces.server.stats;

public enum StatCategory
{
	none,
	level,
	exception,
	application,
	host,
}
