/*
 * Holds a session's tabs in insertion order, along with the shared rendering for one or several
 * tabs. Subclasses implement buildUnder to pick between them. Each tab receives the collection's
 * session reference when added. After each tab's content, the session builds command areas from
 * that tab's GROUP-bound and PRINT_GROUP-bound commands.
 */
package com.garrarix.bfe.formgen.baanerp;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

public abstract class TabCollection extends InfoObject
{
    public abstract void buildUnder(Element element)
        throws FormParseException;

    public TabCollection()
    {
        m_tabInfos = new Vector();
    }

    protected void initialize(SessionDefinition aSessionDefinition)
    {
        setSessDefReference(aSessionDefinition);
    }

    /**
     * Requires at least one tab; with none, nextElement throws NoSuchElementException. The tab's
     * content goes directly under aGroupTag, followed by the "session" and "print" command areas.
     */
    protected void buildSingleTab(Element aGroupTag)
        throws FormParseException
    {
        TabInfo theTab = (TabInfo)getTabs().nextElement();
        theTab.buildTabUnder(aGroupTag);
        getSessDefReference().buildAreaUnder(aGroupTag, "session", new CommandCollection.SortedSubset(theTab.getTabCommandCollection(), BindType.GROUP));
        getSessDefReference().buildAreaUnder(aGroupTag, "print",   new CommandCollection.SortedSubset(theTab.getTabCommandCollection(), BindType.PRINT_GROUP));
    }

    protected boolean hasMultipleTabs()
    {
        return m_tabInfos.size() > 1;
    }

    protected boolean hasSingleTab()
    {
        return m_tabInfos.size() == 1;
    }

    protected boolean hasNoTabs()
    {
        return m_tabInfos.size() == 0;
    }

    protected Enumeration getTabs()
    {
        return m_tabInfos.elements();
    }

    /**
     * Wraps all tabs in a TABBED GROUP with one labelled GROUP per tab. A tab without a label gets
     * "Form n", where n counts from 1 in tab order, so the third unlabelled tab becomes "Form 3".
     * Its areas are named "session-tab" and "print-tab".
     */
    protected void buildMultipleTabs(Element aGroupTag)
        throws FormParseException
    {
        Element tabGroup = Util.createElement(aGroupTag, "GROUP");
        tabGroup.setAttribute("TYPE", "TABBED");
        int i = 1;
        Enumeration nextTab = getTabs();
        while(nextTab.hasMoreElements()) 
        {
            TabInfo theTab = (TabInfo)nextTab.nextElement();
            Element tabEntry = Util.createElement(tabGroup, "GROUP");
            String label = theTab.getLabel();
            if(label != null)
            {
                tabEntry.setAttribute("LABEL", label);
            } else {
                tabEntry.setAttribute("LABEL", (new StringBuilder()).append("Form ").append((new Integer(i)).toString()).toString());
            }
            theTab.buildTabUnder(tabEntry);
            getSessDefReference().buildAreaUnder(tabEntry, "session-tab", new CommandCollection.SortedSubset(theTab.getTabCommandCollection(), BindType.GROUP));
            getSessDefReference().buildAreaUnder(tabEntry, "print-tab",   new CommandCollection.SortedSubset(theTab.getTabCommandCollection(), BindType.PRINT_GROUP));
            i++;
        }
    }

    /**
     * The session reference is copied at add time, so the collection's own reference must be set
     * before tabs are added.
     */
    public void addTab(TabInfo aTab)
    {
        m_tabInfos.addElement(aTab);
        aTab.setSessDefReference(getSessDefReference());
    }

    protected Vector getTabInfos()
    {
        return m_tabInfos;
    }

    private final Vector m_tabInfos;
}
