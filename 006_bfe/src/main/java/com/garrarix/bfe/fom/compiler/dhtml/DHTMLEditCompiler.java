/*
 * Turns one Edit control into a widget call on an IDHTMLFormBuilder, choosing the widget by the
 * data type of the edit's data source. compile must run first: it stores the edit, label flag and
 * builder, prepares a labeled edit field, and then makes the data type accept this visitor. The
 * string, integer, float and date cases pass that prepared field to buildEditField, with dates
 * also turning on a calendar for values that are not times. An enumerated set instead becomes a
 * check box or a list box. State lives in fields, so one instance handles one edit per compile
 * call.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.fom.DateType;
import com.garrarix.bfe.fom.Edit;
import com.garrarix.bfe.fom.EnumeratedSet;
import com.garrarix.bfe.fom.FloatType;
import com.garrarix.bfe.fom.IDataTypeVisitor;
import com.garrarix.bfe.fom.IntegerType;
import com.garrarix.bfe.fom.StringType;
import com.garrarix.bfe.lang.Contract;

/**
 * A helper class to allow extension over a uniform set of data types.
 */
public class DHTMLEditCompiler implements IDataTypeVisitor {
    public DHTMLEditCompiler() {
    }

    /**
     * Strings, floats and integers all emit the edit field exactly as compile configured it.
     */
    public void visitStringType(StringType object) {
        m_builder.buildEditField(getDataSourceID(), getColumnID(), m_editField);
    }

    public void visitEnumeratedSet(EnumeratedSet object) {
        // When a check box is requested, the set must hold values typed "truevalue" and
        // "falsevalue", which become the checked and unchecked values.
        if (m_edit.getShowAsCheckBox()) {
            String trueValue = object.getValueOfType("truevalue").getValue();
            String falseValue = object.getValueOfType("falsevalue").getValue();
            Contract.check(!Contract.isOff() && trueValue == null
                    ? "expected a value with type truevalue in enumerated set " + object : null);
            Contract.check(!Contract.isOff() && falseValue == null
                    ? "expected a value with type falsevalue in enumerated set " + object : null);

            DHTMLLabeledCheckBox checkBox = new DHTMLLabeledCheckBox();
            checkBox.setLabel(getLabel());
            checkBox.setValues(trueValue, falseValue);
            m_builder.buildCheckBox(getDataSourceID(), getColumnID(), checkBox);
        } else {
            // The list box reads size and maximum length straight from the edit, so it does not
            // get the width-based defaults that compile gives the edit field.
            DHTMLLabeledListBox listBox = new DHTMLLabeledListBox();
            listBox.setLabel(getLabel());
            listBox.setReadOnly(getReadOnly());
            listBox.setMaxLength(getMaxLength());
            listBox.setSize(getSize());
            listBox.setValues(object.getValues());

            m_builder.buildListBox(getDataSourceID(), getColumnID(), listBox);
        }
    }

    /**
     * The DHTMLFormCompiler argument is not used here; the builder receives every widget.
     */
    public void compile(Edit edit, boolean showLabel, DHTMLFormCompiler c, IDHTMLFormBuilder b) {
        Contract.require(!Contract.isOff() && edit.getDataSource() == null
                ? "edit control " + edit + " should have a data source" : null);

        m_edit = edit;
        m_showLabel = showLabel;
        m_builder = b;
        // Maximum length comes from the edit's width, and a size of -1 falls back to it: with
        // width 20 and size -1 the field gets size 20 and maximum length 20.
        m_maxLength = m_edit.getWidth();
        m_size = hasSize() ? getSize() : m_maxLength;
        m_editField = new DHTMLLabeledEditField();

        m_editField.setLabel(getLabel());
        m_editField.setReadOnly(getReadOnly());
        m_editField.setMaxLength(m_maxLength);
        m_editField.setSize(m_size);

        m_editField.setShowBrowseButton(getShowBrowseButton());
        m_editField.setShowAsPassword(getShowAsPassword());

        // Dispatches to one of the visit methods, which must run after the fields above are set.
        m_edit.getDataSource().getDataType().accept(this);
    }

    private boolean getShowAsPassword() {
        return m_edit.getShowAsPassword();
    }

    public void visitFloatType(FloatType object) {
        m_builder.buildEditField(getDataSourceID(), getColumnID(), m_editField);
    }

    public void visitIntegerType(IntegerType object) {
        m_builder.buildEditField(getDataSourceID(), getColumnID(), m_editField);
    }

    public void visitDateType(DateType object) {
        // A date that is not a time gets a calendar button, and a time value does not.
        m_editField.setShowCalendar(!object.getIsTime());
        m_builder.buildEditField(getDataSourceID(), getColumnID(), m_editField);
    }

    /**
     * The builder is keyed by the edit's top data source as the data source ID and by the edit's
     * own data source as the column ID.
     */
    private Object getDataSourceID() {
        return m_edit.getDataSource().getTopDataSource();
    }

    private Object getColumnID() {
        return m_edit.getDataSource();
    }

    /**
     * Read-only if either the edit or its data source is read-only.
     */
    private boolean getReadOnly() {
        return m_edit.getReadOnly()
                || m_edit.getDataSource() != null
                && m_edit.getDataSource().getReadOnly();
    }

    private String getLabel() {
        return m_showLabel ? m_edit.getLabel() : null;
    }

    private int getSize() {
        return m_edit.getSize();
    }

    private int getMaxLength() {
        return m_edit.getMaxLength();
    }

    private boolean getShowBrowseButton() {
        return m_edit.getShowBrowseButton();
    }

    /**
     * -1 marks an edit with no size of its own.
     */
    private boolean hasSize() {
        return getSize() != -1;
    }

    private Edit m_edit;
    private boolean m_showLabel;
    private IDHTMLFormBuilder m_builder;
    private int m_maxLength;
    private int m_size;
    private DHTMLLabeledEditField m_editField;
}
