/*
 * Renders a static session's tabs once initialize has set its session reference. buildUnder
 * requires at least one tab, then builds a lone tab directly or several tabs as a tabbed group.
 */
package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import org.w3c.dom.Element;

public class StaticTabCollection extends TabCollection
{

    public StaticTabCollection()
    {
    }

    protected void initialize(SessionDefinition aSessionDefinition)
    {
        setSessDefReference(aSessionDefinition);
    }
    
    public void buildUnder(Element aGroupTag)
        throws FormParseException
    {
        Contract.require(!Contract.isOff() && hasNoTabs() ? "a tab collection must always have at least one tab" : null);
        if(hasSingleTab())
            buildSingleTab(aGroupTag);
        else
            buildMultipleTabs(aGroupTag);
    }
}
