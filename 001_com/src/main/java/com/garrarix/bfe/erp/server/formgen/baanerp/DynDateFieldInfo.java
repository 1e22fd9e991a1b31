/*
 * Turns one date-typed field into the XML layout for four views: zoom, overview, detail, and
 * detail within zoom. For a UTC date-time domain it builds a separate date edit and time edit,
 * each only if that part is displayed. For a plain date domain it builds one date box. Zoom and
 * overview put the parts directly under the parent node. The two detail views wrap a date-time
 * pair in a horizontal group and put the second part under a VALIGN element. Each view then adds
 * its own attributes, read-only or mandatory plus browse.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.server.lang.Contract;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class DynDateFieldInfo extends DynFieldInfo implements IFieldInfo {
    /**
     * Label-only controls get just a label. Otherwise the zoom fields are built with
     * inDetailsWindow false and each is marked read-only and hidden for columns in view. The
     * result stays false when the UTC branch builds no element.
     */
    public final boolean buildOneZoomField(Node elem) {
        boolean result = false;

        if (getControlType().equals(ControlType.LABELONLY)) {
            addLabelElement(elem);
            result = true;
        }
        else if (getDomainInfo().getDomainType().equals(
            DomainType.DT_UTCDATE)) {
            Vector fields = buildDateTimeElements(elem, false);
            if (fields != null) {
                Element fieldOfEx = null;
                // The loop leaves fieldOfEx on the last element built, so the label removal below
                // hits only that one and the first part keeps the shared label.
                for (int i=0; i < fields.size(); i++) {
                    fieldOfEx = (Element)fields.elementAt(i);
                    addReadOnly(fieldOfEx);
                    addHiddenForColumnsInView(fieldOfEx);
                }
                
                if (getDomainInfo().bothDateAndTime()) {
                    // remove the label of the last element
                    fieldOfEx.removeAttribute("LABEL");
                }
                result = true;
            }
        }
        else if (getDomainInfo().getDomainType().equals(DomainType.DT_DATE)) {
            Element fieldOfEx = addDateBlock(elem, false);
            addReadOnly(fieldOfEx);
            addHiddenForColumnsInView(fieldOfEx);
            result = true;
        }
        else {
            Contract.unreachable("Unspecified Date type");
        }
        return result;
    }

    /**
     * Returns null when neither date nor time is displayed, so callers must null-check. Otherwise
     * it returns one or two elements, with the date added before the time in either order setting.
     */
    private Vector buildDateTimeElements(Node elem, boolean inDetailsWindow) {
        Vector fields = null;

        Element date = buildDateElement(elem, inDetailsWindow);
        Element time = buildTimeElement(elem, inDetailsWindow);

        if (date != null || time != null) {
            fields = new Vector(2);
            
            if (getDomainInfo().orderIsDateTime()) {
                if (date != null) fields.addElement(date);
                if (time != null) fields.addElement(time);
            }
            else {
                if (date != null) fields.addElement(date);
                if (time != null) fields.addElement(time);
            }
        }
        return fields;
    }
        
    /**
     * Appends a VALIGN element with FROM set to "1". The detail builders place the second
     * date-time part inside it, next to the first part in the horizontal group.
     */
    private Element generateValign(Node detEx) {
        Element elem = Util.appendElement(detEx, "VALIGN");
        elem.setAttribute("FROM", "1");
        return elem;
    }
    
    /**
     * Returns null when the domain has no date display. Callers either pick another part or skip
     * it.
     */
    private Element buildDateElement(Node parentNode,
                                         boolean inDetailsWindow) {
        Element dateElem = null;

        if (getDomainInfo().hasDateDisplay()) {
            dateElem = addEditElement(parentNode, inDetailsWindow);
            // On a Corelli backend the date part gets a ".date" suffix on its SOURCEID, keeping it
            // apart from the time part's ".time" suffix.
            if (getSessDefReference().
                getSessionInfo().isBackendCorelli()) {
                Util.addExtentionToSourceId("SOURCEID", dateElem, ".date");
            }
            // SIZE and MAXLENGTH share the domain's date length. For example, a length of 10 sets
            // both attributes to "10".
            String len = String.valueOf(getDomainInfo().getDateLength());
            dateElem.setAttribute("SIZE", len);
            dateElem.setAttribute("MAXLENGTH", len);
            dateElem.setAttribute("TYPE", "datebox");
        }
        return dateElem;
    }

    /**
     * Picks the part that comes first in the domain's order, falling back to the other part when
     * the preferred one is not displayed. For example, with time-first order and no time display,
     * this returns the date element.
     */
    private Element buildFirstDateTimeElement(Node detEx,
                                              boolean inDetailsWindow) {
        Element fieldOfEx = null;

        if (getDomainInfo().orderIsDateTime()) {
            fieldOfEx = buildDateElement(detEx, inDetailsWindow);
            if (fieldOfEx == null)
                fieldOfEx = buildTimeElement(detEx, inDetailsWindow);
        }
        else {
            fieldOfEx = buildTimeElement(detEx, inDetailsWindow);
            if (fieldOfEx == null)
                fieldOfEx = buildDateElement(detEx, inDetailsWindow);
            }
        return fieldOfEx;
    }
    
    private Element buildTimeElement(Node parentNode,
                                         boolean inDetailsWindow) {

        Element timeElem = null;

        if (getDomainInfo().hasTimeDisplay()) {
            timeElem = addEditElement(parentNode, inDetailsWindow);
            // The time part is suffixed on a Corelli backend or when a date part also exists. So
            // on other backends a date-plus-time field keeps the bare source id for the date and
            // uses ".time" for the time.
            if (getSessDefReference().
                getSessionInfo().isBackendCorelli() || 
                getDomainInfo().hasDateDisplay()) {
                Util.addExtentionToSourceId("SOURCEID", timeElem, ".time");
            }
            String len = String.valueOf(getDomainInfo().getTimeLength());
            timeElem.setAttribute("SIZE", len);
            timeElem.setAttribute("MAXLENGTH", len);
            // FORMAT is written only when the domain's AM/PM setting is something other than NO.
            if (!getDomainInfo().getAMFMFormat().
                equals(AMPMFormatType.NO)) {
                timeElem.setAttribute("FORMAT",
                                      getDomainInfo().
                                      getAMFMFormat().toString());
            }                                      
            // Only non-Corelli backends get the "timebox" TYPE; Corelli time edits carry no TYPE
            // attribute.
            if (!getSessDefReference().
                getSessionInfo().isBackendCorelli()) {
                timeElem.setAttribute("TYPE", "timebox");
            }
        }
        return timeElem;
    }

    /**
     * Read-only detail layout inside a zoom. A label-only control also gets a label position. For
     * date-time domains, the first part goes into a horizontal group when both parts are shown.
     */
    public final boolean buildOneDetailInZoomField(Node elem) {
        boolean result = false;

        if (getControlType().equals(ControlType.LABELONLY)) {
            Element labelOfEx = addLabelElement(elem);
            addLabelPositionAttribute(labelOfEx);
            result = true;
        }
        else {
            Element fieldOfEx = null;

            if (getDomainInfo().getDomainType().equals(
                DomainType.DT_UTCDATE)) {
                Node elemTemp = elem;
                if (getDomainInfo().bothDateAndTime()) {
                    elemTemp = Util.appendHorizontalGroupElement(elem);
                }
                fieldOfEx = buildFirstDateTimeElement(elemTemp, true);
                addReadOnly(fieldOfEx);

                // The second part is the opposite of the preferred first part, built without
                // fallback, and is created only when both date and time are displayed.
                if (getDomainInfo().bothDateAndTime()) {
                    fieldOfEx = buildSecondDateTimeElement(generateValign(elemTemp),
                                                            true);
                    addReadOnly(fieldOfEx);
                    // remove the label of the second element
                    fieldOfEx.removeAttribute("LABEL");
                }
                result = true;
            }
            else if (getDomainInfo().getDomainType().equals(
                DomainType.DT_DATE)) {
                fieldOfEx = addDateBlock(elem, true);
                addReadOnly(fieldOfEx);
                result = true;
            }
            else {
                Contract.unreachable("Unspecified Date type");
            }
        }
        return result;
    }


    /**
     * Overview layout mirrors the zoom layout, but each part is marked mandatory and browsable
     * instead of read-only.
     */
    public final boolean buildOneOverviewField(Node elem) {
        boolean result = false;

        if (getControlType().equals(ControlType.LABELONLY)) {
            addLabelElement(elem);
            result = true;
        }
        else if (getDomainInfo().getDomainType().equals(
            DomainType.DT_UTCDATE)) {

            Vector fields = buildDateTimeElements(elem, false);
            if (fields != null) {
                Element fieldOfEx = null;
                for (int i=0; i < fields.size(); i++) {
                    fieldOfEx = (Element)fields.elementAt(i);
                    addMandatoryAttribute(fieldOfEx);
                    addBrowse(fieldOfEx);
                    addHiddenForColumnsInView(fieldOfEx);
                }
                // As in the zoom builder, only the last element in the list loses its label.
                if (getDomainInfo().bothDateAndTime()) {
                    // remove the label of the last element
                    fieldOfEx.removeAttribute("LABEL");
                }
                result = true;
            }
        }
        else if (getDomainInfo().getDomainType().equals(
            DomainType.DT_DATE)) {
            Element fieldOfEx = addDateBlock(elem, false);
            addMandatoryAttribute(fieldOfEx);
            addBrowse(fieldOfEx);
            addHiddenForColumnsInView(fieldOfEx);
            result = true;
        }
        else {
            Contract.unreachable("Unspecified Date type");
        }
        return result;
    }

    /**
     * Always builds a single date box sized to the domain's date length. It does not check for a
     * date display, unlike buildDateElement.
     */
    private Element addDateBlock(Node elem, boolean inDetailsWindow) {
        Element dateBlockOfEx = addEditElement(elem, inDetailsWindow);
        String len = 
            String.valueOf(getDomainInfo().getDateLength());
        dateBlockOfEx.setAttribute("SIZE", len);
        dateBlockOfEx.setAttribute("MAXLENGTH", len);
        dateBlockOfEx.setAttribute("TYPE", "datebox");
        return dateBlockOfEx;
    }
    
    /**
     * Builds the part the first-element builder did not prefer: time when the order is date-time,
     * otherwise date.
     */
    private Element buildSecondDateTimeElement(Element detEx,
                                               boolean inDetailsWindow) {
        Element fieldOfEx = null;

        if (getDomainInfo().orderIsDateTime()) {
            fieldOfEx = buildTimeElement(detEx, inDetailsWindow);
        }
        else {
            fieldOfEx = buildDateElement(detEx, inDetailsWindow);
        }
        return fieldOfEx;
    }

    /**
     * Editable detail layout. It follows the detail-in-zoom structure but adds mandatory and
     * browse attributes to each part.
     */
    public final boolean buildOneDetailField(Node elem) {
        boolean result = false;

        if (getControlType().equals(ControlType.LABELONLY)) {
            Element labelOfEx = addLabelElement(elem);
            addLabelPositionAttribute(labelOfEx);
            result = true;
        }
        else {
            Element fieldOfEx = null;
            if (getDomainInfo().getDomainType().equals(
                DomainType.DT_UTCDATE)) {
                Node elemTemp = elem;
                if (getDomainInfo().bothDateAndTime()) {
                    elemTemp = Util.appendHorizontalGroupElement(elem);
                }
                fieldOfEx = buildFirstDateTimeElement(elemTemp, true);
                addMandatoryAttribute(fieldOfEx);
                addBrowse(fieldOfEx);
                if (getDomainInfo().bothDateAndTime()) {
                    fieldOfEx = buildSecondDateTimeElement(generateValign(elemTemp),
                                                           true);
                    addMandatoryAttribute(fieldOfEx);
                    addBrowse(fieldOfEx);
                    // remove the label of the second element
                    fieldOfEx.removeAttribute("LABEL");
                }
                result = true;
            }
            else if (getDomainInfo().getDomainType().equals(
                DomainType.DT_DATE)) {
                fieldOfEx = addDateBlock(elem, true);
                addMandatoryAttribute(fieldOfEx);
                addBrowse(fieldOfEx);
                result = true;
            }
            else {
                Contract.unreachable("Unspecified Date type");
            }
            // The field command attaches to the last field element built: the second part of a
            // date-time pair, or the single date box.
            addFieldCommand(fieldOfEx);
        }
        return result;
    }
}
