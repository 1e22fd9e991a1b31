package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.server.webtopform.WFCommandArea;
import com.garrarix.bfe.webtop.server.webtopform.WFGroup;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Holds the session's TabInfos in insertion order. The first one is the fallback tab when no tab
 * matches.
 */
abstract class TabCollection extends InfoObject {
	private final	Vector m_tabInfos = new Vector();
	
	/**
	 *	Each unlabeled tab gets an incrementing temp name starting at 1.
	 */
	private int	m_tabCnt = 1;

	
	/**
	 *	Loops through all the TabInfos and builds the first tab that has the
	 *	session's representation type.  If no such tab exists and the session
	 *	has a repeating group, the first TabInfo in the list is used.
	 */
	final void buildSingleTab(Element anyParent) throws FormParseException {
		TabInfo tabInfo = null;
		
		Enumeration e = getTabs();
		// The loop stops at the first match, so list order decides which of several matching tabs
		// is built.
		while (e.hasMoreElements() && tabInfo == null) {
			TabInfo checkTabInfo = (TabInfo) e.nextElement();
			if (checkTabInfo.hasRepresentationType(getSessDefReference().getRepresentationType())) {
				tabInfo = checkTabInfo;
			}
		}
		
		// If no tab matches and there is no repeating group, nothing is built, not even the
		// command areas.
		if (tabInfo == null && hasRepeatingGroup()) {
			// No tab matched the representation type; fall back to the first tab.
			tabInfo = getFirstTab();
		}
		
		if (tabInfo != null) {
			tabInfo.buildTabUnder(anyParent);
			buildAreas(anyParent, tabInfo, false);
		}
	}

	
	boolean hasMultipleTabs() {
		boolean result;
		if (m_tabInfos.size() <= 1) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}
	
	
	/**
	 *	Builds a single web area inside of a multi tab.  The static
	 *	fields/labels go into a positioned group.  The repeating group fields go in
	 *	a grid and commands go into command areas.
	 */
	final Element buildOneMultiTabUnder(Element anyParent, TabInfo tabInfo) throws FormParseException {
		// Create web area
		Element webGroup = Util.appendElement(anyParent, "GROUP");
		addDebugID(webGroup);

		// Set the label of the area
		String label = tabInfo.getLabel();
		if (label != null) {
			webGroup.setAttribute("LABEL", label);
		} else {
			// Post-increment: the first unlabeled tab becomes "Form 1", the next "Form 2". Labeled
			// tabs do not use up a number, and the counter never resets for this collection.
			webGroup.setAttribute("LABEL", "Form " + m_tabCnt++);
		}

		tabInfo.buildTabUnder(webGroup);
		buildAreas(webGroup, tabInfo, true);
		
		return webGroup;
	}
	

	final TabInfo getFirstTab() {
		TabInfo tabInfo = null;
		
		if (m_tabInfos != null && m_tabInfos.size() > 0) {
			tabInfo = (TabInfo) m_tabInfos.elementAt(0);
		}
		
		return tabInfo;
	}

	
	final boolean hasNoTabs() {
		boolean result;
		if (m_tabInfos.size() == 0) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	
	boolean hasSingleTab() {
		boolean result;
		if (m_tabInfos.size() != 1) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	
	private void buildAreas(Element anyParent, TabInfo tabInfo, boolean isMultiTab) {
		WFGroup dummyWebGroup = createDummyGroup();
		SessionDefinition session = getSessDefReference();
		CommandCollection formCmdCol = tabInfo.getTabCommandCollection();
		
		{
			// Two command areas are always produced, in this order: GROUP-bound commands, then
			// PRINT_GROUP-bound ones. Multi-tab layouts use the tab variants of the area types.
			CommandCollection.SortedSubset warSubset = new CommandCollection.SortedSubset(formCmdCol, BindType.GROUP);
			
			WFCommandArea warea = session.buildAreaUnder(dummyWebGroup, isMultiTab ? WFCommandArea.AreaType.SESSION_TAB : WFCommandArea.AreaType.SESSION, warSubset);
			warea.toXML(anyParent);
		}
		
		{
			CommandCollection.SortedSubset warPrintSubset = new CommandCollection.SortedSubset(formCmdCol, BindType.PRINT_GROUP);
			
			WFCommandArea pwarea = session.buildAreaUnder(dummyWebGroup, isMultiTab ? WFCommandArea.AreaType.PRINT_TAB : WFCommandArea.AreaType.PRINT, warPrintSubset);
			pwarea.toXML(anyParent);
		}
	}
	
	
	/**
	 *	Builds the outer collection group of a multi tabbed session.
	 */
	final Element buildTabbedUnder(Element anyParent) {
		Element areabag = Util.appendElement(anyParent, "GROUP");
		addDebugID(areabag);
		areabag.setAttribute("TYPE", "TABBED");
		return areabag;
	}
	
	
	/**
	 *	Loops through all the TabInfos and build the fields for the
	 *	multiple tabs.
	 */
	abstract void buildMultipleTabs(Element anyParent) throws FormParseException;	


	abstract void buildUnder(Element anyParent) throws FormParseException;
	abstract void initialize (SessionDefinition session);


	final Enumeration getTabs() {
		return m_tabInfos.elements();
	}
	
	/**
	 * The tab receives whatever session reference this collection holds at the moment it is added.
	 */
	final void addTab(TabInfo tab) {
		m_tabInfos.addElement(tab);
		tab.setSessDefReference(getSessDefReference());
	}
	
    /**
     * Returns the live vector, so changes made by callers also affect getTabs and the tab-count
     * checks.
     */
    final Vector getTabInfos() {
        return m_tabInfos;
    }
	
}
