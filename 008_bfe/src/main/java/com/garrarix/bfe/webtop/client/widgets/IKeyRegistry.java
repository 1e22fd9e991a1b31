package com.garrarix.bfe.webtop.client.widgets;

import java.util.Enumeration;

/**
 * This interface implemented by objects that have a key registry and handle object migration when 
 * a form is closed and re-opened (selected)
 */
public interface IKeyRegistry
{

	/**
	 * Entries are keyed by the access key string; hasEntry, getEntry and removeEntry use the same
	 * key.
	 */
	public void addEntry					(String accKey, IKeySupporter obj);

	public void cleanUpKeyRegistry			(IKeyRegistry subRegistry);

	public IKeySupporter	getEntry			(String accKey);

	public Enumeration		getKeys				();

	public void removeEntry					(String accKey);

	/**
	 * setParent and getParent link registries into a chain.
	 */
	public void setParent					(IKeyRegistry parent);

	public boolean hasEntry					(String accKey);

	public IKeyRegistry getParent			();

	// returns windows key code in case of special keys to call with Special Key function (F1...)
	public String keyPress					(IKeyRegistry eventParent);

	// op1 and op2 objects could be Event, String etc.
	public String keyPress					(IKeyRegistry eventParent, Object op1, Object op2);

	public void keyDown						(IKeyRegistry eventParent);

	// post Access Key or Special Key press for an objects with a widget-less IFramework like implementation (e.g. field)
	public void postProcessKeyPress			(String fieldId);

	// post keyDown even for an objects with a widget-less IFramework like implementation (e.g. field)
	public void keyDown						(IKeyRegistry eventRegistry, Object op1);


	/**
	 * Stores the key code in use, which getCurrentKeyCode reads back.
	 */
	public void setCurrentKeyCode			(int keyCode);

	public int getCurrentKeyCode			();

}
