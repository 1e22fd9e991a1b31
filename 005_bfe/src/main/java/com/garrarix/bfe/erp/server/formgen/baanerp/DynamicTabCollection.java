package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * DynamicTabCollection builds the tabs of a dynamic session definition.
 */
class DynamicTabCollection extends TabCollection
{
    /**
     * Builds the regular fields of the repeating group under <I>co</I>.
     */
    final void buildDetailsRepeatingGroup(Element co)
    throws FormParseException
    {
        appendComment(co, "start DynamicTabCollection.buildDetailsRepeatingGroup");
        DocumentFragment groupBeingBuilt = Util.createDocumentFragment(co);
        GroupInfo repeatingGroupInfo;
        Element alignedElement;
        Element verticalGroupElement;

        if(hasRepeatingGroup())
        {
            repeatingGroupInfo = getRepeatingGroupInfo();
            // representation type 1: details
            if(repeatingGroupInfo.hasRepresentationType(1))
            {
                if(inDetail())
                {
                    // build the regular fields of the repeatingGroup of the 
                    // indexed group
                    repeatingGroupInfo.buildGroup(groupBeingBuilt,
                        new FieldCategorySet(FieldCategory.REGULAR),
                        false, // child not repeating 
                        true, // nested GROUP are added.
                        true); // xxxTO default be present.
                }
            }
        }

        // Appending a DocumentFragment moves its children, not the fragment, so the built fields
        // end up directly under the new parent. An empty fragment adds nothing, not even the
        // VALIGN.
        if(Util.hasNonCommentChildNodes(groupBeingBuilt))
        {
            if(hasMultipleTabs())
            {
                alignedElement = Util.appendElement(co, "VALIGN");
                alignedElement.setAttribute("TO", "0");
                // More than one child element needs a vertical group marked REPEATING="TRUE"; a
                // single element goes straight under the VALIGN.
                if(Util.countChildElements(groupBeingBuilt) > 1)
                {
                    verticalGroupElement =
                        Util.appendVerticalGroupElement(alignedElement);
                    verticalGroupElement.setAttribute("REPEATING", "TRUE");
                    verticalGroupElement.appendChild(groupBeingBuilt);
                }
                else
                {
                    alignedElement.appendChild(groupBeingBuilt);
                }
            }
            else
            {
                co.appendChild(groupBeingBuilt);
            }
        }
        // else nothing is added for the repeatingGroup
        appendComment(co, "end DynamicTabCollection.buildDetailsRepeatingGroup");
    }

    /**
     * Build multiple tabs under <I>co</I>.
     */
    final void buildMultipleTabs(Element co)
    throws FormParseException
    {
        Enumeration tabElements;
        TabInfo tabInfo;
        Element tabs;
        Element tabElement;
        appendComment(co, "start DynamicTabCollection.buildMultipleTabs");
        if(inDetail())
        {
            buildDetailsRepeatingGroup(co);
        }
        else
        {
            buildOverviewRepeatingViewFields(co);
        }

        tabs = buildTabbedUnder(co);

        // build tabs
        for(tabElements = getTabs(); tabElements.hasMoreElements();)
        {
            tabInfo = (TabInfo)tabElements.nextElement();
            // Uses the same filter as tabCountFittingRepresentation, so the tabs built match the
            // count that chose this path. Each tab must be a DynamicTabInfo for the ID cast below.
            if(tabInfo.hasRepresentationType(getSessionRepresentation()))
            {
                tabElement = buildOneMultiTabUnder(tabs, tabInfo);
                tabElement.setAttribute("ID",
                    Integer.toString(((DynamicTabInfo)tabInfo).
                    getTabGroup().getId()));
            }
        }
        appendComment(co, "end DynamicTabCollection.buildMultipleTabs");
    }

    final void buildOverviewRepeatingGroup(Element co, FieldCategorySet typesToBeBuild)
    throws FormParseException
    {
        GroupInfo repeatingGroupInfo;

        appendComment(co, "start DynamicTabCollection.buildOverviewRepeatingGroup");
        if(hasRepeatingGroup())
        {
            repeatingGroupInfo = getRepeatingGroupInfo();
            // representation types 2 and 3: view and rich view
            if(repeatingGroupInfo.hasRepresentationType(2)
            || repeatingGroupInfo.hasRepresentationType(3))
            {
                // The children of the group are built without the
                // REPEATING attribute.
                repeatingGroupInfo.buildGroup(co, typesToBeBuild,
                    false /* child not repeating */,
                    true /* nested GROUP are added. */,
                    true /* xxxTO default be present. */);
            }
        }
        appendComment(co, "end DynamicTabCollection.buildOverviewRepeatingGroup");
    }

    /**
     * Builds the index switching fields, the repeating group and the view
     * fields of the first tab in one GROUP.
     * @param co  the &lt;CONTROLS&gt; tag to build under
     * <PRE>
     *   &lt;CONTROLS&gt;
     *     &lt;VALIGN TO="0"&gt;
     *       &lt;GROUP&gt;
     *         index switching fields, repeating group and view fields
     *       &lt;/GROUP&gt;
     *     &lt;/VALIGN&gt;
     *   &lt;/CONTROLS&gt;
     * </PRE>
     * The VALIGN is removed again when the GROUP stays empty.
     */
    private void buildOverviewRepeatingViewFields(Element co)
    throws FormParseException
    {
        Element valign;
        Element group;
        GroupInfo rootGroupInfo;
        FieldCategorySet typesToBeBuild;
        appendComment(co, "start DynamicTabCollection.buildOverviewRepeatingViewFields");
        // valign
        valign = Util.appendElement(co, "VALIGN");
        valign.setAttribute("TO", "0");

        group = Util.appendElement(valign, "GROUP");
        rootGroupInfo = getSessDefReference().getRootGroupInfo();
        typesToBeBuild = new FieldCategorySet(FieldCategory.VIEW);
        typesToBeBuild.addFieldCategory(FieldCategory.INDEXVIEW);
        // Index switching fields are built first so they come before the repeating group.
        // typesToBeBuild is then reduced to VIEW so INDEXVIEW fields are not built a second time.
        if(hasDynamicIndexSwitching())
        {
            DocumentFragment indexGroup = Util.createDocumentFragment(co);
            FieldCategorySet indexSwitchingFields = new FieldCategorySet(FieldCategory.INDEXVIEW);
            rootGroupInfo.buildGroup(indexGroup,
                indexSwitchingFields,
                false, // child not repeating
                true, // nested GROUP are added.
                true); // xxxTO default be present.

            if(!hasRichView())
            {
                // Wraps the fragment without reordering; appending the wrapper still moves the
                // built fields into group.
                indexGroup = sortByCurrentIndex(indexGroup);
            }
            group.appendChild(indexGroup);
            // the index view fields are already built
            typesToBeBuild = new FieldCategorySet(FieldCategory.VIEW);

        }
        buildOverviewRepeatingGroup(group, typesToBeBuild);
        // Build the view fields from the first tab 
        ((DynamicTabInfo)getFirstTab()).
            getTabGroup().
            buildGroup(group,
                 typesToBeBuild,
                 false, // tabsetnot repeating
                 true, // nested GROUP are added.
                 true); // xxxTO default be present

        // The VALIGN is appended up front so the built fields have a parent. It is removed when
        // nothing was built, so no empty GROUP stays under CONTROLS.
        if(!Util.hasNonCommentChildNodes(group))
        {
            co.removeChild(valign);
        }
        appendComment(co, "end DynamicTabCollection.buildOverviewRepeatingViewFields");
    }

    private DocumentFragment sortByCurrentIndex(DocumentFragment pField)
    {
        // does not sort; only wraps the fragment in a new one
        DocumentFragment b = Util.createDocumentFragment(pField);
        b.appendChild(pField);
        return b;
    }

    /**
     * Zero fitting tabs also counts as single, so hasMultipleTabs needs at least two tabs matching
     * the session representation.
     */
    final boolean hasSingleTab()
    {
        return super.hasSingleTab()
        || tabCountFittingRepresentation() <= 1;
    }

    final boolean hasMultipleTabs()
    {
        return !hasSingleTab();
    }

    /**
     * Returns the number of tabs this collection has that fit
     * with the session display representation.
     */
    private int tabCountFittingRepresentation()
    {
        int counter = 0;
        for(Enumeration e = getTabs(); e.hasMoreElements();)
        {
            if(((TabInfo)e.nextElement()).
                hasRepresentationType(getSessionRepresentation()))
            {
                ++counter;
            }
        }
        return counter;
    }

    private boolean needsVerticalGroupForValign(GroupInfo groupInfo)
    {
        DynFieldInfo firstFieldInfo = groupInfo.getFirstFieldInfo();
        boolean hasTwoFields = (firstFieldInfo == null) ? false : firstFieldInfo.hasNextField();

        GroupInfo firstChildGroupInfo = groupInfo.getFirstChildGroupInfo();
        boolean hasTwoGroups = (firstChildGroupInfo == null) ? false : firstChildGroupInfo.hasNext();

        return hasTwoFields || hasTwoGroups || (groupInfo.hasChild() && groupInfo.hasFirstField());
    }

    /**
     * This method returns the main group of the main repeating group.
     * @return the repeating group info
     * @throws FormParseException .
     */
    final GroupInfo getRepeatingGroupInfo() throws FormParseException
    {
        return getSessDefReference().asDynamic().getRepeatingGroupInfo();
    }

    final void initialize(SessionDefinition sessionDefinition)
    {
        setSessDefReference(sessionDefinition);
    }

    /**
     * The first match wins in the order 1, 2, 3; for example, a type having both 2 and 3 gives 2.
     * It returns 0 when none matches.
     */
    private int getSessionRepresentation()
    {
        int representation;
        RepresentationType repType = getSessDefReference().getRepresentationType();
        representation = 0;

        // 1: details, 2: view, 3: rich view
        if(repType.hasRepresentationType(1))
        {
            representation = 1;
        }
        else if(repType.hasRepresentationType(2))
        {
            representation = 2;
        }
        else if(repType.hasRepresentationType(3))
        {
            representation = 3;
        }
        return representation;
    }

    /**
     * Build a representation for this dynamic session.
     *
     * @param co is the &lt;CONTROLS&gt; node
     */
    final void buildUnder(Element co) throws FormParseException
    {
        // A collection with no tabs breaks this requirement while contracts are on.
        Contract.require(!Contract.isOff() && hasNoTabs()
        ? "a tab collection must always have at least one tab"
        : null);
        if(hasSingleTab())
        {
            buildSingleTab(co);
        }
        else
        {
            buildMultipleTabs(co);
        }
    }

}
