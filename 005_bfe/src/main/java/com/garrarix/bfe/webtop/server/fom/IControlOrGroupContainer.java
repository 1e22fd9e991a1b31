package com.garrarix.bfe.webtop.server.fom;

import java.util.Enumeration;
import java.util.Vector;

/** Interface für Container-Elemente.
 * Container-Elemente gruppieren andere Elemente oder weitere Container.
 */
public interface IControlOrGroupContainer {
	//{{{Orientation handling
	/** Setzt Orientation fuer diesen Container.
	 * @param orientation Orientation fuer diesen Container.
	 */
	void setOrientation(ControlOrGroupContainer.Orientation orientation);
	/** Liest Orientation fuer diesen Container.
	 * @return Orientation fuer diesen Container.
	 */	
	ControlOrGroupContainer.Orientation getOrientation();
	/** Indicates whether this is an area container or not.
	 * @return {@code true} if it is an area container or {@code false} if not.
	 */
	boolean isArea();
	//}}}
	//{{{Children
	/** Fuegt ein neues ControlOrGroup-Element hinzu.
	 * @param group
	 */
	void add(ControlOrGroup group);
	/** @return Anzahl der ControlOrGroups.
	 */
	int getNumberOfControlOrGroups();
	/** Ersetzt ein Kind durch ein anderes
	 * @param oldGroup Zu ersetzender Kind
	 * @param newGroup Neuer Kind
	 */
	void replace(ControlOrGroup oldGroup, ControlOrGroup newGroup);
	/** Liest die ControlOrGroups.
	 * @return Vector mit den ControlOrGroups.
	 */
	Vector getControlOrGroups();
	/**
	 * Liest die Bereiche.
	 * @return Enumeration mit den Bereichen.
	 */
	Enumeration getAreas();
	//}}}
	/** Entfernt ein Kind.
	 * @param group Kind welcher entfernt werden soll.
	 */
	void remove(ControlOrGroup group);
}
