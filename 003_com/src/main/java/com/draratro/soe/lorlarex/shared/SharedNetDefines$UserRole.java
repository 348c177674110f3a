/*
 * Defines user roles, each holding a distinct power-of-two flag from 1 for PLAYER to 256 for ROOT,
 * so several roles can share one int mask.
 */
package com.draratro.soe.lorlarex.shared;

public enum SharedNetDefines$UserRole
{
	PLAYER      ( 1 << 0, "user"),
	ADMIN       ( 1 << 1, "admin"),
	MODERATOR   ( 1 << 2, "moderator"),
	EMPLOYEE    ( 1 << 3, "employee"),
	BOT         ( 1 << 4, "bot"),
	USER_MODERATOR( 1 << 5, "userMod"),
	QA			( 1 << 6, "qa"),
	EMPALT      ( 1 << 7, "empalt"),
	ROOT		( 1 << 8, "Grand Master");

	private final int flag;

	SharedNetDefines$UserRole(int flag, String logName)
	{
		this.flag = flag;
	}	
		
	public final int getFlag()
	{
		return flag;
	}
}
