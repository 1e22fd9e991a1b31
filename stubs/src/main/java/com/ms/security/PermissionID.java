/*
 * Stand-in for the old browser VM's permission identifiers (not served by any registry).
 */
package com.ms.security;

public class PermissionID
{
	public static final PermissionID NETIO = new PermissionID();
}
