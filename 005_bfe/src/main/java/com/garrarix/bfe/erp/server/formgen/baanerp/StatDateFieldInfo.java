/*
 * Writes form XML for date and date-time fields in four views: zoom, detail-in-zoom, overview and
 * detail. Each public build method branches on the domain type. DT_UTCDATE gives up to two
 * widgets, date and time, which are ordered by orderDateTimeEdits. DT_DATE gives a single date
 * widget, DT_NODATA raises FormParseException, and any other type goes to Contract.unreachable.
 * The zoom and overview views build columns in a dummy grid group, while the detail views build
 * edits with explicit positions and use reposition to shift the second edit right.
 * setDateProperties and setTimeProperties size each widget from the domain info and add ".date" or
 * ".time" to its data source id depending on backend and display.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.webtopform.WFEdit;
import com.garrarix.bfe.webtop.server.webtopform.WFGroup;
import com.garrarix.bfe.webtop.server.webtopform.WFPosition;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 *
 * Date fields here represent a true date
 *
 */
class StatDateFieldInfo extends StatFieldInfo implements IFieldInfo {
    /**
     * Zoom output: every widget is read-only and not browsable. Returns true once the XML is
     * written.
     */
    public final boolean buildOneZoomField(Node formXML) throws FormParseException {
        boolean built = false;
        if (getDomainInfo().getDomainType().equals(DomainType.DT_UTCDATE)) {
            Vector thisCols = buildDateTimeColumns(createDummyGridGroup());
            if (thisCols != null) {
                WFEdit firstCol = null;
                for (int i = 0; i < thisCols.size(); i++) {
                    WFEdit dateEdit = (WFEdit) thisCols.elementAt(i);
                    dateEdit.setInputMode(WFEdit.InputMode.READ_ONLY);
                    dateEdit.setBrowseMode(WFEdit.BrowseMode.NOBROWSE);
                    // Only the first column keeps its label, so the date and time pair reads as
                    // one labeled field.
                    if (i > 0) dateEdit.resetLabel();
                    dateEdit.toXML(formXML);
                }
                built = true;
            }
        } else {
            if (getDomainInfo().getDomainType() == DomainType.DT_DATE) {
                WFEdit dateEdit = buildDateColumn(createDummyGridGroup());
                dateEdit.setInputMode(WFEdit.InputMode.READ_ONLY);
                dateEdit.setBrowseMode(WFEdit.BrowseMode.NOBROWSE);
                dateEdit.toXML(formXML);
                built = true;
            } else {
                if (getDomainInfo().getDomainType() == DomainType.DT_NODATA)
                    throw new FormParseException("No domain information found for field " + getName());
                else Contract.unreachable("Unspecified Date type");
            }
        }
        return built;
    }

    /**
     * Places the next widget on the same row, advanced by the width of the widget just placed: the
     * date length when the order is date-then-time, otherwise the time length. For example, with
     * date length 10 and date-then-time order, column 5 becomes 15.
     */
    private WFPosition reposition(WFPosition oldPosition) {
        WFPosition newPosition = new WFPosition();
        newPosition.setRow(oldPosition.getRow());
        int column = oldPosition.getColumn();
        if (getDomainInfo().orderIsDateTime()) column += getDomainInfo().getDateLength();
        else column += getDomainInfo().getTimeLength();
        newPosition.setColumn(column);
        return newPosition;
    }

    /* Build a Column for a date field.
     * @param The group that this column should belong to.
     */
    private WFEdit buildDateColumn(WFGroup theGroup) {
        WFEdit dateEditColumn = null;
        // Returns null when the domain does not display a date part.
        if (getDomainInfo().hasDateDisplay()) {
            dateEditColumn = addColumn(theGroup);
            setDateProperties(dateEditColumn);
        }
        return dateEditColumn;
    }

    /* build either one or two edits for a date type field.
     */
    private Vector buildDateTimeEdits(WFGroup theGroup) {
        // Null edits are skipped by addToDateTimeVector, so the vector ends up with zero, one or
        // two edits, the date first before reordering.
        Vector edits = new Vector(2);

        addToDateTimeVector(edits, buildDateEdit(theGroup));
        addToDateTimeVector(edits, buildTimeEdit(theGroup));
        orderDateTimeEdits(edits);
        return edits;
    }  // end of buildDateTimeEdits()

    /* Build a date edit field.
     * @param The group that this column should belong to.
     */
    private WFEdit buildDateEdit(WFGroup theGroup) {
        WFEdit dateEditColumn = null;
        if (getDomainInfo().hasDateDisplay()) {
            dateEditColumn = addEdit(theGroup);
            setDateProperties(dateEditColumn);
        }  // end of hasDateDisplay()
        return dateEditColumn;
    } // end of buildDateEdit()

    private void setTimeProperties(WFEdit theTimeEdit) {
        // ".time" is added under the isBackendCorelli backend or when a date part is also shown.
        // setDateProperties adds ".date" only under that backend for UTC dates, so the two parts
        // of a UTC value get distinct source ids.
        if (getSessDefReference().getSessionInfo().isBackendCorelli() ||
                getDomainInfo().hasDateDisplay())
            theTimeEdit.setDataSourceID(Util.addExtentionToSourceId(theTimeEdit.getDataSourceID(), ".time"));
        theTimeEdit.setSize(getDomainInfo().getTimeLength());
        theTimeEdit.setMaxLength(getDomainInfo().getTimeLength());
        // A non-NO AM/PM setting is mapped by its string name onto a WFEdit.Format value.
        if (!getDomainInfo().getAMFMFormat().equals(AMPMFormatType.NO))
            theTimeEdit.setFormat((WFEdit.Format) WFEdit.Format.info.value(getDomainInfo().getAMFMFormat().toString()));
        // The TIMEBOX type is set only for backends other than isBackendCorelli; otherwise the
        // type stays as addColumn or addEdit left it.
        if (!getSessDefReference().getSessionInfo().isBackendCorelli())
            theTimeEdit.setType(WFEdit.Type.TIMEBOX);
    }

    /** Build a Column for a time field.
     * @param The group that this column should belong to.
     */
    private WFEdit buildTimeColumn(WFGroup theGroup) {
        WFEdit timeColumn = null;
        if (getDomainInfo().hasTimeDisplay()) {
            timeColumn = addColumn(theGroup);
            setTimeProperties(timeColumn);
        }
        return timeColumn;
    } // end of buildTimeColumn()

    /** Build a time field edit.
     * @param The group that this column should belong to.
     */
    private WFEdit buildTimeEdit(WFGroup theGroup) {
        WFEdit timeEdit = null;
        if (getDomainInfo().hasTimeDisplay()) {
            timeEdit = addEdit(theGroup);
            setTimeProperties(timeEdit);
        }
        return timeEdit;
    } // end of buildTimeEdit()

    /**
     * Caps the vector at two entries and ignores null widgets.
     */
    private void addToDateTimeVector(Vector theDateTimes, WFEdit theDateTime) {
        if (theDateTime != null && theDateTimes.size() < 2)
            theDateTimes.addElement(theDateTime);
    }

    /**
     * Same layout as buildOneDetailField, but every edit is forced read-only and not browsable.
     */
    public final boolean buildOneDetailInZoomField(Node formXML) throws FormParseException {
        boolean built = false;
        if (getDomainInfo().getDomainType() == DomainType.DT_UTCDATE) {
            Vector thisCols = buildDateTimeEdits(createDummyGroup());
            if (thisCols != null) {
                WFPosition newPosition = null;
                WFEdit firstCol = null;
                // The first edit sits at the field's position adjusted by the form offset, and
                // each later edit moves right by reposition.
                newPosition = getPosition(getMyFormInfo().getFormOffset());
                for (int i = 0; i < thisCols.size(); i++) {
                    WFEdit dateEdit = (WFEdit) thisCols.elementAt(i);
                    dateEdit.setPosition(newPosition);
                    dateEdit.setInputMode(WFEdit.InputMode.READ_ONLY);
                    dateEdit.setBrowseMode(WFEdit.BrowseMode.NOBROWSE);
                    newPosition = reposition(newPosition);
                    if (i > 0) dateEdit.resetLabel(); // only the first edit keeps its label
                    dateEdit.toXML(formXML);
                }
                built = true;
            }
        } else {
            if (getDomainInfo().getDomainType() == DomainType.DT_DATE) {
                WFEdit dateEdit = buildDateEdit(createDummyGroup());
                dateEdit.setInputMode(WFEdit.InputMode.READ_ONLY);
                dateEdit.setBrowseMode(WFEdit.BrowseMode.NOBROWSE);
                dateEdit.toXML(formXML);
                built = true;
            } else {
                if (getDomainInfo().getDomainType() == DomainType.DT_NODATA)
                    throw new FormParseException("No domain information found for field " + getName());
                else Contract.unreachable("Unspecified Date type");
            }
        }
        return built;
    }

    /**
     * Overview output takes the browse mode from the field. UTC columns also get their input mode
     * from the session type.
     */
    public final boolean buildOneOverviewField(Node formXML) throws FormParseException {
        boolean built = false;
        if (getDomainInfo().getDomainType() == DomainType.DT_UTCDATE) {
            Vector thisCols = buildDateTimeColumns(createDummyGridGroup());
            if (thisCols != null) {
                WFEdit firstCol = null;
                for (int i = 0; i < thisCols.size(); i++) {
                    WFEdit dateEdit = (WFEdit) thisCols.elementAt(i);
                    dateEdit.setBrowseMode(getBrowseMode());
                    if (i > 0) dateEdit.resetLabel();
                    setWFInputModeForSessionType(dateEdit);
                    dateEdit.toXML(formXML);
                }
                built = true;
            }
        } else if (getDomainInfo().getDomainType() == DomainType.DT_DATE) {
            WFEdit dateEdit = buildDateColumn(createDummyGridGroup());
            dateEdit.setBrowseMode(getBrowseMode());
            dateEdit.toXML(formXML);
            built = true;
        } else {
            if (getDomainInfo().getDomainType() == DomainType.DT_NODATA) {
                throw new FormParseException("No domain information found for field " + getName());
            } else Contract.unreachable("Unspecified Date type");
        }
        return built;
    }

    /* return one or two columns for a date type field.
     */
    private Vector buildDateTimeColumns(WFGroup theGroup) {
        Vector columns = new Vector(2);

        addToDateTimeVector(columns, buildDateColumn(theGroup));
        addToDateTimeVector(columns, buildTimeColumn(theGroup));
        orderDateTimeEdits(columns);
        return columns;
    }

    /**
     * Both builders add the date widget first. This swaps the pair when the first is a DATEBOX,
     * the second is not, and the domain order is time-then-date; for example, [date, time] becomes
     * [time, date]. Vectors of size zero or one are left as they are.
     */
    private void orderDateTimeEdits(Vector theDateTimeEdits) {
        if (theDateTimeEdits.size() == 2) {
            WFEdit firstEdit = (WFEdit) theDateTimeEdits.firstElement();
            WFEdit lastEdit = (WFEdit) theDateTimeEdits.lastElement();
            if (firstEdit.getType().equals(WFEdit.Type.DATEBOX) &&
                    !lastEdit.getType().equals(WFEdit.Type.DATEBOX) &&
                    !getDomainInfo().orderIsDateTime()) {
                theDateTimeEdits.setElementAt(firstEdit, 1);
                theDateTimeEdits.setElementAt(lastEdit, 0);
            }
        }
    }

    /**
     * Every date widget becomes a DATEBOX whose size and maximum length both equal the domain's
     * date length.
     */
    private void setDateProperties(WFEdit theDateEdit) {
        if (getSessDefReference().getSessionInfo().isBackendCorelli() &&
                getDomainInfo().getDomainType().equals(DomainType.DT_UTCDATE))
            theDateEdit.setDataSourceID(Util.addExtentionToSourceId(theDateEdit.getDataSourceID(), ".date"));
        theDateEdit.setSize(getDomainInfo().getDateLength());
        theDateEdit.setMaxLength(getDomainInfo().getDateLength());
        theDateEdit.setType(WFEdit.Type.DATEBOX);
    }

    /**
     * Editable detail output: browse mode comes from the field and input mode is left as built,
     * with UTC edits laid out left to right from the field's position.
     */
    public final boolean buildOneDetailField(Node formXML) throws FormParseException {
        boolean built = false;
        if (getDomainInfo().getDomainType() == DomainType.DT_UTCDATE) {
            Vector thisCols = buildDateTimeEdits(createDummyGroup());
            if (thisCols != null) {
                WFPosition newPosition = null;
                WFEdit firstCol = null;
                newPosition = getPosition(getMyFormInfo().getFormOffset());
                for (int i = 0; i < thisCols.size(); i++) {
                    WFEdit dateEdit = (WFEdit) thisCols.elementAt(i);
                    dateEdit.setBrowseMode(getBrowseMode());
                    dateEdit.setPosition(newPosition);
                    newPosition = reposition(newPosition);
                    if (i > 0) dateEdit.resetLabel();
                    dateEdit.toXML(formXML);
                }
                built = true;
            }
        } else {
            if (getDomainInfo().getDomainType() == DomainType.DT_DATE) {
                WFEdit dateEdit = buildDateEdit(createDummyGroup());
                dateEdit.setBrowseMode(getBrowseMode());
                dateEdit.toXML(formXML);
                built = true;
            } else {
                if (getDomainInfo().getDomainType() == DomainType.DT_NODATA)
                    throw new FormParseException("No domain information found for field " + getName());
                else Contract.unreachable("Unspecified Date type: " + getDomainInfo().getDomainType());
            }
        }
        return built;
    }
}
