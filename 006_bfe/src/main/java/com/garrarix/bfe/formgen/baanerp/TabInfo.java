/*
 * Base for one tab: subclasses render its content and supply its label and commands. This class
 * holds the shared default-button logic that sets ACTIONID on an element.
 */
package com.garrarix.bfe.formgen.baanerp;

import org.w3c.dom.Element;

public abstract class TabInfo extends InfoObject
{
    protected abstract void buildTabUnder(Element element)
        throws FormParseException;

    protected abstract String getLabel();

    protected abstract CommandCollection getTabCommandCollection();

    /**
     * In overview, the form's own default button is used. In zoom, file.save_and_close is
     * preferred, then file.open_readonly from the first form's standard commands, then the default
     * button. When both modes hold, the zoom value overwrites the overview one.
     */
    protected void addDefaultButton(Element aPage2Entry, FormInfo aFormInfo)
    {
        // first part for default behaviour in overview
        if(inOverview())
            setDefaultButtonAction(aPage2Entry, aFormInfo);
        // second part of the default behaviour in the zoom..
        if(inZoom())
            if(getSessDefReference().getFirstFormInfo().getStandardCommandCollection().hasStandardCommand("file.save_and_close"))
                aPage2Entry.setAttribute("ACTIONID", "file.save_and_close");
            else
            if(getSessDefReference().getFirstFormInfo().getStandardCommandCollection().hasStandardCommand("file.open_readonly"))
                aPage2Entry.setAttribute("ACTIONID", "file.open_readonly");
            else
                setDefaultButtonAction(aPage2Entry, aFormInfo);
    }

    /**
     * A default button type of 0 or an empty action leaves ACTIONID unset.
     */
    protected void setDefaultButtonAction(Element aPage2Entry, FormInfo aFormInfo)
    {
        if(aFormInfo.getDefaultButton().getDefaultButtonType() != 0)
        {
            String aButtonAction = aFormInfo.getDefaultButton().getDefaultButtonAction();
            if(!aButtonAction.equals(""))
                aPage2Entry.setAttribute("ACTIONID", aButtonAction);
        }
    }
}
