package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.server.lang.Contract;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class for all Date types of fields. (see {@link DomainType}.)
 */
class StatDateFieldInfo extends StatFieldInfo implements IFieldInfo {

    /**
     * A UTC date may yield a separate date box and time box. A plain date yields one datebox. A
     * missing domain is a parse error. Returns false only when a UTC date builds neither box.
     */
    public final boolean buildOneZoomField(Node node) throws FormParseException {
        boolean result = false;
        if (getDomainInfo().getDomainType() == DomainType.DT_UTCDATE) {
            Vector fields = buildDateTimeElements(node);
            if (fields != null) {
                Element field = null;
                for (int i = 0; i < fields.size(); i++) {//order follows the domain
                    field = (Element)fields.elementAt(i);
                    field.setAttribute("READONLY", "TRUE");
                }
                // After the loop, field is the last element, the second box. Only that box loses its
                // label, and the first box keeps it.
                if (getDomainInfo().bothDateAndTime()) {
                    //the first field keeps the label: cannot have a combined label
                    field.removeAttribute("LABEL");
                }
                result = true;
            }
        } else if (getDomainInfo().getDomainType() == DomainType.DT_DATE) {
            Element de = addDateBlock(node);//add also a date for time formats.
            de.setAttribute("READONLY", "TRUE");
            result = true;
        } else if (getDomainInfo().getDomainType() == DomainType.DT_NODATA) {
            throw new FormParseException("No domain information found for field " + getName());
        } else {
            Contract.unreachable("Unspecified Date type");
        }
        return result;
    }

    /**
     * Shifts a "row,column" position right by the length of the first box, so the second box sits
     * just after it. Example: "5,10" with date length 8 and date-first order gives "5,18". A comma
     * and a numeric column are required.
     */
    private String reposition(String currentPos) {
        int comma = currentPos.indexOf(',');
        String tmp = currentPos.substring(comma + 1);//take all stuff behind the comma, the column position.
        int column = Integer.valueOf(tmp).intValue();
        if (getDomainInfo().orderIsDateTime()) {
	        column += getDomainInfo().getDateLength();
        }
        else {
	        column += getDomainInfo().getTimeLength();
        }
        return currentPos.substring(0, comma) + "," + String.valueOf(column);
    }

    /**
     * Build date and time fields for this element.
     * @param node  the field in the erp file.
     * @return  a Vector of at most two Elements, or null if neither was built.
     *          The elements follow the domain order, date then time or time then
     *          date; each is present only if built.
     */
    private Vector buildDateTimeElements(Node node) {
        // Returns null only when the domain enables neither a date display nor a time display.
        Vector fields = null;
        Element field1 = buildDateElement(node);
        Element field2 = buildTimeElement(node);
        if (field1 != null || field2 != null) {
            fields = new Vector(2);
            if (getDomainInfo().orderIsDateTime()) {
	        	if (field1 != null) {
                    fields.addElement(field1);
                }
	        	if (field2 != null) {
                    fields.addElement(field2);
                }
			}
			else {
	        	if (field2 != null) {
                    fields.addElement(field2);
                }
	        	if (field1 != null) {
                    fields.addElement(field1);
                }
	        }
        }
        return fields;
    }

    private Element buildDateElement(Node node) {
        Element datebox = null;
        if (getDomainInfo().hasDateDisplay()) {
            datebox = addEditElement(node);
            // Only on the Corelli backend does the date box's SOURCEID get the ".date" suffix.
            if (getSessDefReference().getSessionInfo().isBackendCorelli())
				com.garrarix.bfe.erp.server.formgen.baanerp.Util.addExtentionToSourceId("SOURCEID", datebox, ".date");

            String tmp = String.valueOf(getDomainInfo().getDateLength());
            datebox.setAttribute("SIZE", tmp);
            datebox.setAttribute("MAXLENGTH", tmp);
            datebox.setAttribute("TYPE", "datebox");
        }
        return datebox;
    }

    private Element buildTimeElement(Node node) {
        Element timebox = null;
        if (getDomainInfo().hasTimeDisplay()) {
            timebox = addEditElement(node);
            // The time box gets ".time" on Corelli, or whenever a date box is also built from the
            // same node. Either way the two boxes end up with different SOURCEID values.
            if (getSessDefReference().getSessionInfo().isBackendCorelli()
                || (getDomainInfo().hasDateDisplay()))
            {
				com.garrarix.bfe.erp.server.formgen.baanerp.Util.addExtentionToSourceId("SOURCEID", timebox, ".time");
            }
            String tmp = String.valueOf(getDomainInfo().getTimeLength());
            timebox.setAttribute("SIZE", tmp);
            timebox.setAttribute("MAXLENGTH", tmp);
            // FORMAT is written only when an AM/PM format is in use.
            if (!getDomainInfo().getAMFMFormat().equals(AMPMFormatType.NO)) {
                timebox.setAttribute("FORMAT", getDomainInfo().getAMFMFormat().toString());
            }
            // On the Corelli backend the time box gets no TYPE attribute.
            if (!getSessDefReference().getSessionInfo().isBackendCorelli()) {
                timebox.setAttribute("TYPE", "timebox");
            }
        }
        return timebox;
    }

    public final boolean buildOneDetailInZoomField(Node node) throws FormParseException {
        boolean result = false;
        if (getDomainInfo().getDomainType() == DomainType.DT_UTCDATE) {
            Vector fields = buildDateTimeElements(node);
            if (fields != null) {
                Element field = null;
                // The position is computed once for the first box. Each later box is shifted by
                // reposition.
                String pos = getPositionInfo(getMyFormInfo().getFormOffset());
                for (int i = 0; i < fields.size(); i++) {//order follows the domain
                    field = (Element)fields.elementAt(i);
                    field.setAttribute("POSITION", pos);
                    field.setAttribute("READONLY", "TRUE");
                    pos = reposition(pos);
                }
                // field is the second box here, so the first box keeps the label.
                if (getDomainInfo().bothDateAndTime()) {
                    //the first field keeps the label: cannot have a combined label
                    field.removeAttribute("LABEL");
                }
                result = true;
            }
        } else if (getDomainInfo().getDomainType() == DomainType.DT_DATE) {
            Element de = addDateBlock(node);//add also a date block for time format.
            de.setAttribute("READONLY", "TRUE");
            result = true;
        } else if (getDomainInfo().getDomainType() == DomainType.DT_NODATA) {
            throw new FormParseException("No domain information found for field " + getName());
        } else {
            Contract.unreachable("Unspecified Date type");
        }
        return result;
    }

    public final boolean buildOneOverviewField(Node node) throws FormParseException {
        boolean result = false;
        if (getDomainInfo().getDomainType() == DomainType.DT_UTCDATE) {
            Vector fields = buildDateTimeElements(node);
            if (fields != null) {
                Element  field = null;
                for (int i = 0; i < fields.size(); i++) {//order follows the domain
                    field = (Element)fields.elementAt(i);
                    addMandatoryAttribute(field);
                    addBrowse(field);
                }
                // field is the second box here, so the first box keeps the label.
                if (getDomainInfo().bothDateAndTime()) {
                    //the first field keeps the label: cannot have a combined label
                    field.removeAttribute("LABEL");
                }
                result = true;
            }
        } else if (getDomainInfo().getDomainType() == DomainType.DT_DATE) {
            Element de = addDateBlock(node);//add also a datedate for time fornmats
            addMandatoryAttribute(de);
            addBrowse(de);
            result = true;
        } else if (getDomainInfo().getDomainType() == DomainType.DT_NODATA) {
            throw new FormParseException("No domain information found for field " + getName());
        } else {
            Contract.unreachable("Unspecified Date type");
        }
        return result;
    }

    /**
     * Used for DT_DATE even when the format holds a time. POSITION is set only for representation
     * type 1, which readAllFieldInfo records for fields without MULTI_OCCURENCE.
     */
    private Element addDateBlock(Node node) {
        Element datebox = addEditElement(node);
        String tmp = String.valueOf(getDomainInfo().getDateLength());
        datebox.setAttribute("SIZE", tmp);
        datebox.setAttribute("MAXLENGTH", tmp);
        if (hasRepresentationType(1)) {
            datebox.setAttribute("POSITION", getPositionInfo(getMyFormInfo().getFormOffset()));
        }
        datebox.setAttribute("TYPE", "datebox");
        return datebox;
    }

    public final boolean buildOneDetailField(Node node) throws FormParseException {
        boolean result = false;
        if (getDomainInfo().getDomainType() == DomainType.DT_UTCDATE) {
            Vector fields = buildDateTimeElements(node);
            if (fields != null) {
                Element field = null;
                // Same layout as the zoom variant: the first box is placed at the field's
                // position, and the second follows it at the shifted column.
                String pos = getPositionInfo(getMyFormInfo().getFormOffset());
                for (int i = 0; i < fields.size(); i++) {//order follows the domain
                    field = (Element)fields.elementAt(i);
                    addMandatoryAttribute(field);
                    addBrowse(field);
                    field.setAttribute("POSITION", pos);
                    pos = reposition(pos);
                }
                // field is the second box here, so the first box keeps the label.
                if (getDomainInfo().bothDateAndTime()) {
                    //the first field keeps the label: cannot have a combined label
                    field.removeAttribute("LABEL");
                }
                result = true;
            }
        } else if (getDomainInfo().getDomainType() == DomainType.DT_DATE) {
            Element de = addDateBlock(node);//add also a datedate for time fornmats
            addMandatoryAttribute(de);
            addBrowse(de);
            result = true;
        } else if (getDomainInfo().getDomainType() == DomainType.DT_NODATA) {
            throw new FormParseException("No domain information found for field " + getName());
        } else {
            Contract.unreachable("Unspecified Date type: " + getDomainInfo().getDomainType());
        }
        return result;
    }
}
