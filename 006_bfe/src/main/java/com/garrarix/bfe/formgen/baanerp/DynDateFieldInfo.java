package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This class extends DynFieldInfo by supplying Date specific
 * build methods
 */
public class DynDateFieldInfo extends DynFieldInfo {

    private final int SOME_EXTRA_SPACE = 4;

    /**
     * Overrides DynFieldInfo.buildOneZoomField to provide
     * functionality for building a UTC date field for the ZoomView
     *
     * @param fieldGroup the Element to which the edit or group Element
     *                   for this field should be added
     */
    protected void buildOneZoomField(Element fieldGroup) {
        // UTC date fields can show a date part, a time part or both. Plain date fields get a
        // single edit element. Any other domain type is a contract violation.
        if (getDomainInfo().getDomainType().equals(DomainType.DT_UTCDATE)) {
            // Domaintype : Both Date and Time
            Vector dateAndTime = buildDateTimeElements(fieldGroup);
            // Null means neither part is displayed, so nothing is added. A non-null vector always
            // holds at least one element, so group is set once the loop ends.
            if (dateAndTime != null) {
                Element group = null;
                for (int i = 0; i < dateAndTime.size(); i++) {
                    group = (Element) dateAndTime.elementAt(i);
                    group.setAttribute("READONLY", "TRUE");
                }
                // After the loop, group is the last element built. Removing its label when both
                // parts exist leaves one label on the pair.
                if (getDomainInfo().bothDateAndTime())
                    group.removeAttribute("LABEL"); // just add to one unit
            }
        }
        // Domaintype : Date
        else if (getDomainInfo().getDomainType().equals(DomainType.DT_DATE)) {
            addDateBlock(fieldGroup).setAttribute("READONLY", "TRUE");
        } else {
            Contract.unreachable("Unspecified Date type");
        }
    }

    /**
     * This is a separate method because it is used both
     * for zoom and overview field info
     */
    private Vector buildDateTimeElements(Element inGroup) {
        // Returns null when neither part is displayed, otherwise a vector listing the one or two
        // elements built. Both elements are already attached to inGroup before they are listed.
        Vector retVec = null;
        Element dateElt = buildDateElement(inGroup);
        Element timeElt = buildTimeElement(inGroup);

        if ((dateElt != null) || (timeElt != null)) {
            retVec = new Vector(2);
            if (getDomainInfo().orderIsDateTime()) {
                if (dateElt != null)
                    retVec.addElement(dateElt);
                if (timeElt != null)
                    retVec.addElement(timeElt);
            } else {
                if (dateElt != null)
                    retVec.addElement(dateElt);
                if (timeElt != null)
                    retVec.addElement(timeElt);
            }
        }
        return retVec;
    }

    /**
     * Generates correct <VALIGN> tag for use by both the
     * buildOneDetailInZoomField and buildOneDetailField methods
     */
    private Element generateValign(Element inElement) {
        // The second part of a date-time pair is placed inside this VALIGN child of the given
        // element.
        Element retVal = Util.createElement(inElement, "VALIGN");
        retVal.setAttribute("FROM", "1");
        return retVal;
    }

    /**
     * Creates an [Edit] element which will contain the date information in a datetime field
     *
     * @param inElement the element under which the date field should be created
     */
    private Element buildDateElement(Element inElement) {
        Element dateElt = null;

        // Without a date display no element is created and null is returned.
        if (getDomainInfo().hasDateDisplay()) {
            dateElt = addEditElement(inElement);
            // The ".date" suffix keeps this part's SOURCEID apart from the time part of the same
            // field.
            Util.addExtentionToSourceId("SOURCEID", dateElt, ".date");
            String datelength = String.valueOf(getDomainInfo().getDateLength());
            // SIZE and MAXLENGTH both take the domain's date length; a length of 10 gives
            // SIZE="10" and MAXLENGTH="10".
            dateElt.setAttribute("SIZE", datelength);
            dateElt.setAttribute("MAXLENGTH", datelength);
        }
        return dateElt;
    }

    /**
     * Creates an [Edit] element which will contain the date or the time information (depending on order info) in a datetime field
     *
     * @param inElement the element under which the date or time field should be created
     */
    private Element buildFirstDateTimeElement(Element inElement) {
        Element retval = null;

        // If the part meant to come first is not displayed, the other part is built instead. A
        // single-part field still yields one element; null is returned only when neither part is
        // displayed.
        if (getDomainInfo().orderIsDateTime()) {
            retval = buildDateElement(inElement);
            if (retval == null)
                retval = buildTimeElement(inElement);
        } else { //if we display the time first

            retval = buildTimeElement(inElement);
            if (retval == null)
                retval = buildDateElement(inElement);
        }

        return retval;
    }

    /**
     * Creates an [Edit] element which will contain the time for a datetime field
     *
     * @param inElement the element under which the time field should be created
     */
    private Element buildTimeElement(Element inElement) {
        Element timeElt = null;

        // Without a time display no element is created and null is returned.
        if (getDomainInfo().hasTimeDisplay()) {
            timeElt = addEditElement(inElement);
            // The ".time" suffix keeps this part's SOURCEID apart from the date part of the same
            // field.
            Util.addExtentionToSourceId("SOURCEID", timeElt, ".time");
            String timelength = String.valueOf(getDomainInfo().getTimeLength());
            timeElt.setAttribute("SIZE", timelength);
            timeElt.setAttribute("MAXLENGTH", timelength);
        }
        return timeElt;
    }

    /**
     * Overrides DynFieldInfo.builOneDetailInZoomField to provide
     * functionality for building a single UTC date field for the Detail
     * view inside zoom
     *
     * @param fieldGroup the Element under which the detail field in zoom should be added.
     */
    protected void buildOneDetailInZoomField(Element fieldGroup) {
        Element group = null;
        // With both parts, the elements go into a new horizontal group. With one part, they go
        // directly into fieldGroup.
        if (getDomainInfo().getDomainType().equals(DomainType.DT_UTCDATE)) {
            if (getDomainInfo().bothDateAndTime())
                group = Util.insertHorizontalGroupElement(fieldGroup);
            else
                group = fieldGroup;

            Element dateTimeElt = buildFirstDateTimeElement(group);
            dateTimeElt.setAttribute("READONLY", "TRUE");

            // The second part goes into a VALIGN under the same group and drops its label, so the
            // pair shows one label.
            if (getDomainInfo().bothDateAndTime()) {
                dateTimeElt = buildSecondDateTimeElement(generateValign(group));
                dateTimeElt.setAttribute("READONLY", "TRUE");
                dateTimeElt.removeAttribute("LABEL");
            }
        }
        // Domaintype : Date
        else if (getDomainInfo().getDomainType().equals(DomainType.DT_DATE)) {
            addDateBlock(fieldGroup).setAttribute("READONLY", "TRUE");

        } else {
            Contract.unreachable("Unspecified Date type");
        }
    }

    /**
     * Overrides DynFieldInfo.buildOneOverviewField to provide
     * functionality for building a single UTC date field for the Overview view
     *
     * @param fieldGroup the Element under which the overview field should be added.
     */
    protected void buildOneOverviewField(Element fieldGroup) {
        // Same layout as the zoom view, but the elements stay editable and get the mandatory and
        // browse settings instead of READONLY.
        if (getDomainInfo().getDomainType().equals(DomainType.DT_UTCDATE)) {
            // Domaintype : Both Date and Time
            Vector dateAndTime = buildDateTimeElements(fieldGroup);
            if (dateAndTime != null) {
                Element group = null;
                // this is probably not very safe!!! (no checking on which elements are in the vector)
                for (int i = 0; i < dateAndTime.size(); i++) {
                    group = (Element) dateAndTime.elementAt(i);
                    addMandatoryAttribute(group);
                    addBrowse(group);
                }
                // group is the last element from the loop; only it loses the label, so the pair
                // shows one label.
                if (getDomainInfo().bothDateAndTime())
                    group.removeAttribute("LABEL"); // just add to one unit
            }
        }
        // Domaintype : Date
        else if (getDomainInfo().getDomainType().equals(DomainType.DT_DATE)) {
            Element group = addDateBlock(fieldGroup);
            addMandatoryAttribute(group);
            addBrowse(group);
        } else {
            Contract.unreachable("Unspecified Date type");
        }
    }

    /**
     * Creates an [Edit] element which will contain a date field
     *
     * @param inElement the element under which the date field should be created
     */

    private Element addDateBlock(Element inElement) {
        // Unlike buildDateElement, this does not check hasDateDisplay and adds no ".date" suffix
        // to SOURCEID.
        Element dateElt = addEditElement(inElement);
        String datelength = String.valueOf(getDomainInfo().getDateLength());
        dateElt.setAttribute("SIZE", datelength);
        dateElt.setAttribute("MAXLENGTH", datelength);
        return dateElt;
    }

    /**
     * Creates an [Edit] element which will contain the date or the time information (depending on order info) in a datetime field
     *
     * @param inElement the element under which the date or time field should be created
     */
    private Element buildSecondDateTimeElement(Element inElement) {
        Element retval = null;

        // Called only when both parts are displayed, so there is no fallback. It builds whichever
        // part buildFirstDateTimeElement did not.
        if (getDomainInfo().orderIsDateTime()) {
            retval = buildTimeElement(inElement);
        } else {
            // time first
            retval = buildDateElement(inElement);
        }

        return retval;
    }

    /**
     * Overrides DynFieldInfo.buildOneDetailField to provide
     * functionality for building a single UTC date field for
     * the Detail view
     *
     * @param fieldGroup the Element under which the detail field should be added.
     */
    protected void buildOneDetailField(Element fieldGroup) {
        Element group = null;
        if (getDomainInfo().getDomainType().equals(DomainType.DT_UTCDATE)) {
            // fieldGroup is replaced by the new horizontal group, so both parts and the VALIGN end
            // up inside it.
            if (getDomainInfo().bothDateAndTime())
                fieldGroup = Util.insertHorizontalGroupElement(fieldGroup);

            group = buildFirstDateTimeElement(fieldGroup);
            addMandatoryAttribute(group);
            addBrowse(group);

            if (getDomainInfo().bothDateAndTime()) {
                group = buildSecondDateTimeElement(generateValign(fieldGroup));
                addMandatoryAttribute(group);
                addBrowse(group);
                group.removeAttribute("LABEL");
            }
        }
        // Domaintype : Date
        else if (getDomainInfo().getDomainType().equals(DomainType.DT_DATE)) {
            group = addDateBlock(fieldGroup);
            addMandatoryAttribute(group);
            addBrowse(group);

        } else {
            Contract.unreachable("Unspecified Date type");
        }
        // The field command is attached to the last element built: the second part when both are
        // shown, otherwise the only one.
        addFieldCommand(group);
    }
}
