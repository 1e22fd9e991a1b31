/*
 * Renders one static form as one tab. buildTabUnder fills a positioned GROUP with static labels,
 * group boxes and detail fields, and a MULTIGROUP keyed by the session short name with the
 * overview and zoom fields. Each one is attached to the tab only if it received children. All rows
 * are shifted by the form offset.
 */
package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

public class StaticTabInfo extends TabInfo
{
    private final StatFormInfo m_formInfo;

    public StaticTabInfo(StatFormInfo aFormInfo)
    {
        m_formInfo = aFormInfo;
    }
    

    public void buildGroupBoxes(Element aFormEntry,int aPositionOffset)
    {
        GroupBoxCollection theGroupBoxCollection = m_formInfo.getGroupBoxCollection();
        // A missing or empty group box collection adds nothing.
        if(theGroupBoxCollection == null || theGroupBoxCollection.getGroupBox().size() == 0)
            return;
        else
        {
            Vector gBoxes = theGroupBoxCollection.getGroupBox();
            for(Enumeration i = gBoxes.elements(); i.hasMoreElements(); ((GroupBox)i.nextElement()).buildOneGroupBox(aFormEntry,aPositionOffset));
        }
    }

    public void buildStaticLabels(Element aFormEntry,int aPositionOffset)
    {
        // As with group boxes, a null or empty label collection simply yields no LABEL elements.
        LabelCollection theLabelCollection = m_formInfo.getLabelCollection();
        if(theLabelCollection == null || theLabelCollection.getStaticLabel().size() == 0)
            return;
        else
        {
            Vector specialLabels = theLabelCollection.getStaticLabel();
            for(Enumeration j = specialLabels.elements(); j.hasMoreElements(); ((StaticLabelInfo)j.nextElement()).buildOneStaticLabel(aFormEntry, aPositionOffset));
            return;
        }
    }

    public void buildFieldCommands(Element aFormEntry, int aPositionOffset)
    {
        CommandCollection theFormCommandCollection = m_formInfo.getFormCommandCollection();
        // Unlike labels and group boxes, the command collection is not null-checked, so the form
        // must supply one.
        if(theFormCommandCollection.getCommandInfo().size() == 0)
            return;
        for(Enumeration nextCommand = theFormCommandCollection.getCommandInfo().elements(); nextCommand.hasMoreElements(); ((CommandInfo)nextCommand.nextElement()).buildFieldCommandUnder(aFormEntry, aPositionOffset));
    }

    /**
     * A field may produce output in both entries. Representation type 1 goes to the detail GROUP
     * (read-only in zoom), and type 2 goes to the MULTIGROUP. If inOverview and inZoom are both
     * true, a type-2 field is built twice, once as overview and once as zoom.
     */
    public void buildEditFields(Element aDetailFormEntry, Element aOverviewFormEntry, int aPositionOffset)
        throws FormParseException
    {
        FieldCollection aFieldCollection = m_formInfo.getFieldCollection();
        if(aFieldCollection.getFieldInfo().size() == 0)
            return;
        Enumeration nextField = aFieldCollection.getFieldInfo().elements();
        // The loop ends only through the break once the enumeration is exhausted.
        do
        {
            if(!nextField.hasMoreElements())
                break;
            FieldInfo aField = (FieldInfo)nextField.nextElement();
            if(aField.hasRepresentationType(1))
            {
                if(inZoom())
                    aField.buildOneDetailInZoomField(aDetailFormEntry);
                else
                    aField.buildOneDetailField(aDetailFormEntry);
            }
            if(aField.hasRepresentationType(2))
            {
                if(inOverview())
                    aField.buildOneOverviewField(aOverviewFormEntry);
                if(inZoom())
                    aField.buildOneZoomField(aOverviewFormEntry);
            }
        } while(true);
    }

    /**
     * A null or empty short description returns null, which makes TabCollection fall back to the
     * "Form n" label.
     */
    public String getLabel()
    {
        String description = m_formInfo.getShortDescription();
        if(description != null && !description.equals(""))
            return description;
        else
            return null;
    }

    protected final CommandCollection getTabCommandCollection()
    {
        return m_formInfo.getFormCommandCollection();
    }

    public void buildTabUnder(Element aGroup)
        throws FormParseException
    {
        Contract.require(!Contract.isOff() && aGroup == null ? "expected a valid tab GROUP element" : null);
        // The GROUP is created detached and is appended below only if something was built into it.
        Element aFormEntry = aGroup.getOwnerDocument().createElement("GROUP");
        Contract.require(!Contract.isOff() && aFormEntry == null ? "Nullpointer returned from call to createElement" : null);
        aFormEntry.setAttribute("SIZE", m_formInfo.getFormSize());
        aFormEntry.setAttribute("TYPE", "positioned");
        // The same form offset is subtracted from every row built for this tab, keeping labels,
        // boxes, fields and commands aligned.
        int positionOffset = m_formInfo.getFormOffset();
        if(aFormEntry != null)
        {
            buildStaticLabels(aFormEntry, positionOffset);
            buildGroupBoxes(aFormEntry, positionOffset);
        }
        Element anOverviewEntry = aGroup.getOwnerDocument().createElement("MULTIGROUP");
        Contract.require(!Contract.isOff() && anOverviewEntry == null ? "Nullpointer returned from call to createElement" : null);
        anOverviewEntry.setAttribute("SOURCEID", getSessDefReference().getSessionInfo().getShortName());
        buildEditFields(aFormEntry, anOverviewEntry, positionOffset);
        // Field commands are added only after this check. A form whose GROUP got no labels, boxes
        // or detail fields is not attached, and its field commands are not built.
        if(aFormEntry.hasChildNodes())
        {
            aGroup.appendChild(aFormEntry);
            buildFieldCommands(aFormEntry, positionOffset);
        }
        if(anOverviewEntry.hasChildNodes())
            aGroup.appendChild(anOverviewEntry);
        // Sets the default ACTIONID on the MULTIGROUP whenever the session is in overview or zoom.
        if(inOverview() || inZoom())
            addDefaultButton(anOverviewEntry, m_formInfo);
    }
}
