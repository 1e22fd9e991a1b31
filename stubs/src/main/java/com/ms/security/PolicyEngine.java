/*
 * Stand-in for the old browser VM's security policy engine (not served by any registry). Outside
 * that VM there is no such policy to ask, so asserting a permission does nothing.
 */
package com.ms.security;

public class PolicyEngine
{
	public static void assertPermission(PermissionID id)
	{
	}
}
