/*
 * Pairs each feature constant with a fixed int code: UNKNOWN holds -1, the others 1 to 10.
 */
package com.braterio.logfaces.server.lic;

public enum FeatureType
{
	UNKNOWN(-1),
	DATABASE(1),
	EXTERNAL_DATABASE(2),
	MULTIDAY_DATABASE(3),
	REPORTING(4),
	REMOTING(5),
	MULTIUSER(6),
	APIUSER(7),
	SECURITY(8),
	TRIGGERS(9),
	PAIRING(10);
	
	int type;
	
	private FeatureType(int type)
	{
		this.type = type;
	}
}
