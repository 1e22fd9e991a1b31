package com.garrarix.bfe.dem.client;

import java.util.Vector;

public class ListBoxDialogInfoContainer
{
	/**
	 * Static and shared by all callers; items accumulate until reset is called.
	 */
	private static Vector s_infoVector = new Vector();

/**
 * Removes all collected items. 
 */
public static void reset()
{
	s_infoVector.removeAllElements();
}
/**
 * add method comment. 
 */
public static void add(ListBoxItemInfo f_info)
{
	s_infoVector.addElement(f_info);
}
/**
 * getInfoVector method comment. 
 */
public static Vector getInfoVector()
{
	// Returns the live vector itself, so changes affect the shared list.
	return s_infoVector;
}
}
