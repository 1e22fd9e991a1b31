/*
 * Defines four fixed StateType constants: enabled, disabled, hidden and read-only. The private
 * constructor stops other code from creating more.
 */
package com.garrarix.bfe.webtop.client.util;

import com.garrarix.bfe.webtop.util.EnumeratedType;

public class StateType extends EnumeratedType
{
	public static final StateType ENABLED = new StateType("ENABLED");
	public static final StateType DISABLED = new StateType("DISABLED");
	public static final StateType HIDDEN = new StateType("HIDDEN");
	public static final StateType READONLY = new StateType("READONLY");

private StateType(String label)
{
	super(label);
}

}
