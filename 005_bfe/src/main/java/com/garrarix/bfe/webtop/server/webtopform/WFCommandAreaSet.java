/*
 * Keeps at most one command area per area type for a group. A new area is created inside the
 * parent's control-or-group.
 */
package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;

import java.util.Hashtable;

class WFCommandAreaSet
{
	private WFBaseGroup m_parent;
	private Hashtable m_commandAreas = new Hashtable();

	WFCommandAreaSet(WFBaseGroup aParent)
	{
		m_parent = aParent;
	}
	

	WFCommandArea getWFCommandArea(WFCommandArea.AreaType aAreaType)
	{
		WFCommandArea tWFCommandArea = null;
		// A repeated type returns the stored area instead of building a second one.
		if (m_commandAreas.containsKey(aAreaType))
			tWFCommandArea = (WFCommandArea)m_commandAreas.get(aAreaType);
		else {
			// The parent's control-or-group must be a container, or null, in which case the area
			// is not added anywhere.
			tWFCommandArea = new WFCommandArea((IControlOrGroupContainer)m_parent.getControlOrGroup(), aAreaType);
			m_commandAreas.put(aAreaType, tWFCommandArea);
		}
		return tWFCommandArea;
	}
}
