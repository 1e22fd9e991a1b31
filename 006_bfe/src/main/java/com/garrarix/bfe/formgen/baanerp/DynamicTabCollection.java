package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import org.w3c.dom.Element;

/**
 * Tab collection for dynamic sessions. With several tabs it also builds the repeating group, in
 * the details form or the overview form.
 */
public
class DynamicTabCollection extends TabCollection {
	
    public
    DynamicTabCollection() {
    }

    
    /**
     * Builds the stylesheet tabs.
     * <p>
     * Preconditions: {@code target != null, hasNoTabs() == false}
     * </p>
     *
     * @param  target    the top level element of the style sheet.
     */
    @Override
    public
    void buildUnder(Element target) throws FormParseException{
        // The message is non-null only when checks are on and the collection has no tabs.
        Contract.require(!Contract.isOff() && hasNoTabs()
                    ? "a tab collection must always have at least one tab" : null);

        if (hasSingleTab()) {
            buildSingleTab(target);
        }
        else {
            // The details repeating group is appended to target before the tabs are built, so it
            // comes ahead of them. With a single tab, DynamicTabInfo adds it instead.
            if (inDetail()) {
                buildDetailsRepeatingGroup(target);
            }
            buildMultipleTabs(target);
        }
    }
    
    /**
     * initialize is the method that  initializes the session reference
     * to the dynamic session definition.
     *
     *@param sessDefRef The reference to the session definition,
     *           which is the common session definition for all forms under the session.
     */
    protected
    void initialize(SessionDefinition sessDefRef) {
        setSessDefReference(sessDefRef);
    }
    

    /**
     * Returns the dynamic repeating group information.
     *
     * @return the repeating group info.
     */
    protected
    GroupInfo getRepeatingGroupInfo() throws FormParseException {
        return getSessDefReference().asDynamic().getRepeatingGroupInfo();
    }
    
    /**
     * Creates the fields for the repeating group on details session.
     *
     * @param groupsElement    the top level element of the style sheet.
     */
    protected
    void buildDetailsRepeatingGroup(Element groupsElement) throws FormParseException{
        // Does nothing when the session has no repeating group. getRepeatingGroupInfo is only
        // reached after this check.
        if (getSessDefReference().hasRepeatingGroup() == true) {
            Element groupElement = Util.createVerticalGroupElement(groupsElement);
            groupElement.setAttribute("REPEATING", "TRUE");
            groupElement.setAttribute("ID",
                  String.valueOf(getRepeatingGroupInfo().getId()));

            // LABEL is set only when the box is shown and a frame header exists. SHOWBOX is set
            // even without a header.
            if (getRepeatingGroupInfo().getShowBox()) {
                String frameHeader = getRepeatingGroupInfo().getFrameHeader();
                if (frameHeader != null) {
                    groupElement.setAttribute("LABEL", frameHeader);
                }
                groupElement.setAttribute("SHOWBOX", "TRUE");
            }
            Element fieldsHoldingElement = Util.createElement(groupElement, "VALIGN");
            fieldsHoldingElement.setAttribute("TO", "0");

            getRepeatingGroupInfo().buildFields(fieldsHoldingElement, false, false);

            if (getRepeatingGroupInfo().hasChild()) {
                getRepeatingGroupInfo().getFirstChildGroupInfo().buildGroupAndFollowing(
                        fieldsHoldingElement);
            }
            if (fieldsHoldingElement.hasChildNodes()) {
                /*
                 * If there was at least one fields (anywhere) in the 'repeating' group
                 * (i.e. if the group is not empty),
                 * then append the completed element to the root element.
                 */
                groupsElement.appendChild(groupElement);
            }
        }
    }
    
    /**
     * Creates the fields for the repeating group on overview session.
     *
     * @param groupRootElement    the top level element of the style sheet.
     */
    protected
    void buildOverviewRepeatingGroup(Element groupRootElement) throws FormParseException{
        if (getSessDefReference().hasRepeatingGroup() == true) {

            // In overview, fields go flat into the given element. Only the repeating group's first
            // child is rendered besides the group itself, and it is the only call passing true as
            // the last flag.
            getRepeatingGroupInfo().buildFields(groupRootElement, false, false);

            if (getRepeatingGroupInfo().hasChild()) {
                getRepeatingGroupInfo().getFirstChildGroupInfo().buildFields(
                     groupRootElement, false, true);
            }
        }
    }

}
