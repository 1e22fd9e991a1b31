/*
 * Turns one Edit form control into a DHTML data widget and passes that widget to a form builder.
 * compile stores the edit, the label flag and the builder in fields, works out the maximum length
 * and display size, and creates the widget for the edit. It then hands itself to the widget
 * through acceptEditCompiler, so the widget can call back the visit method for its own kind. The
 * visit methods copy the edit's settings onto the widget, and most then call the matching builder
 * method. The fields are overwritten on every compile call, so an instance works on one edit at a
 * time.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.ControlType;
import com.garrarix.bfe.webtop.server.fom.DataType;
import com.garrarix.bfe.webtop.server.fom.Edit;
import com.garrarix.bfe.webtop.server.fom.FormatType;
import com.garrarix.bfe.webtop.server.fom.ISetType;
import com.garrarix.bfe.webtop.server.fom.Value;
import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;

import org.apache.log4j.Category;

public class DHTMLEditCompiler implements IDHTMLDataWidgetVisitor
{

	private Edit m_edit;
	private boolean m_showLabel;
	private IDHTMLFormBuilder m_builder;
	private int m_maxLength;
	private int m_size;
	private DHTMLSimpleDataWidget m_dataWidget;

	private ControlType getControlType()
	{
		return m_edit.getControlType();
	}

	/**
	 * The field is read-only if the edit itself is read-only or its data source is. A missing data
	 * source counts as not read-only, so it does not block editing.
	 */
	private boolean getReadOnly()
	{
		return m_edit.getReadOnly() || (m_edit.getDataSource() != null && m_edit.getDataSource().getReadOnly());
	}

	private String getLabel()
	{
		if (m_showLabel)
			return m_edit.getLabel();
		else
			return null;
	}

	/**
	 * The builders receive the data source object itself as the column id, next to its top data
	 * source from getDataSourceID.
	 */
	private Object getColumnID()
	{
		return m_edit.getDataSource();
	}

	private FormatType getFormatType()
	{
		return m_edit.getFormat();
	}

	private boolean isHidden()
	{
		return m_edit.isHidden();
	}

	private int getSize()
	{
		return m_edit.getSize();
	}

	/**
	 * A size of -1 means the edit sets no explicit display size.
	 */
	private boolean hasSize()
	{
		if (getSize() == -1)
			return false;
		return true;
	}

	/**
	 * Dereferences the data source without a null test, so it relies on the data source check in
	 * compile.
	 */
	private Object getDataSourceID()
	{
		return m_edit.getDataSource().getTopDataSource();
	}

	private boolean getShowBrowseButton()
	{
		return m_edit.getShowBrowseButton();
	}

	private boolean getShowAsPassword()
	{
		return m_edit.getShowAsPassword();
	}

	private boolean isDependentOnParent()
	{
		return m_edit.isDependentOnParent();
	}

	public void compile(
		Edit edit,
		boolean showLabel,
		DHTMLFormCompiler mainCompiler,
		IDHTMLFormBuilder builder)
	{
		// Contract receives a message when the condition fails and null otherwise. When contracts
		// are off, the expression short-circuits to null and nothing is checked.
		Contract.require(!Contract.isOff() && edit.getDataSource() == null
			? "edit\tcontrol\t" + edit + " should have a data source"
			: null);

		this.m_edit = edit;
		this.m_showLabel = showLabel;
		this.m_builder = builder;
		DHTMLEditCompiler dhtmlEditCompiler = this;

		dhtmlEditCompiler.m_edit.getLabel();
		dhtmlEditCompiler.m_maxLength = dhtmlEditCompiler.m_edit.getWidth();
		// The display size falls back to the width. For example, width 20 and size -1 give m_size
		// 20, while size 10 gives 10.
		dhtmlEditCompiler.m_size = hasSize() ? getSize() : dhtmlEditCompiler.m_maxLength;

		// The fields above must be set before acceptEditCompiler runs, because every visit method
		// reads them.
		dhtmlEditCompiler.m_dataWidget = DHTMLSimpleDataWidget.createDataWidget(dhtmlEditCompiler.m_edit);
		dhtmlEditCompiler.m_dataWidget.setDerivedFrom(dhtmlEditCompiler.m_edit);
		dhtmlEditCompiler.m_dataWidget.acceptEditCompiler(dhtmlEditCompiler);
	}

	/**
	 * A checkbox needs a set-typed domain with one value of type truevalue and one of type
	 * falsevalue. Each of these needs both a value and a description, which become the checked and
	 * unchecked states.
	 */
	public void visitCheckBox(DHTMLCheckBox dhtmlCheckBox)
	{
		DataType dataType = m_edit.getDataSource().getDataType();
		Contract.check(!Contract.isOff() && !dataType.isSet()
			? "Checkbox requires a domain that represents a Set"
			: null);

		String domainValueTrue =
			((ISetType)dataType).getValueOfType("truevalue").getValue();
		String domainValueFalse =
			((ISetType)dataType).getValueOfType("falsevalue").getValue();
		Contract.check(!Contract.isOff() && domainValueTrue == null
			? "expected a value with type truevalue in\tenumerated set "
				+ dataType
			: null);
		Contract.check(!Contract.isOff() && domainValueFalse == null
			? "expected a\tvalue with type\tfalsevalue in enumerated set "
				+ dataType
			: null);

		String descriptionTrue =
			((ISetType)dataType).getValueOfType("truevalue").getDescription();
		String descriptionFalse =
			((ISetType)dataType).getValueOfType("falsevalue").getDescription();
		Contract.check(!Contract.isOff() && descriptionTrue == null
			? "expected a description with type truevalue in  enumerated set "
				+ dataType
			: null);
		Contract.check(!Contract.isOff() && descriptionFalse == null
			? "expected a  description with type falsevalue in enumerated set "
				+ dataType
			: null);

		dhtmlCheckBox.setLabel(getLabel());
		dhtmlCheckBox.setValues(
			domainValueTrue,
			descriptionTrue,
			domainValueFalse,
			descriptionFalse);
		dhtmlCheckBox.setHidden(isHidden());
		dhtmlCheckBox.setDependentOnParent(isDependentOnParent());
		m_builder.buildCheckBox(getDataSourceID(), getColumnID(), dhtmlCheckBox);
	}

	/**
	 * Follows the same pattern as visitEditField, but without the browse-button and password
	 * options.
	 */
	public void visitDateField(DHTMLDateField dhtmlDateField)
	{
		dhtmlDateField.setLabel(getLabel());
		dhtmlDateField.setControlType(getControlType());
		dhtmlDateField.setReadOnly(getReadOnly());
		dhtmlDateField.setHidden(isHidden());
		dhtmlDateField.setMaxLength(m_maxLength);
		dhtmlDateField.setSize(m_size);
		dhtmlDateField.setDependentOnParent(isDependentOnParent());
		m_builder.buildDateField(
			getDataSourceID(),
			getColumnID(),
			dhtmlDateField);
	}

	public void visitEditField(DHTMLEditField dhtmlEditField)
	{
		dhtmlEditField.setLabel(getLabel());
		dhtmlEditField.setControlType(getControlType());
		dhtmlEditField.setReadOnly(getReadOnly());
		dhtmlEditField.setHidden(isHidden());
		dhtmlEditField.setMaxLength(m_maxLength);
		dhtmlEditField.setSize(m_size);
		dhtmlEditField.setShowBrowseButton(getShowBrowseButton());
		dhtmlEditField.setShowAsPassword(getShowAsPassword());
		dhtmlEditField.setDependentOnParent(isDependentOnParent());
		m_builder.buildEditField(getDataSourceID(), getColumnID(), dhtmlEditField);
	}

	public void visitTimeField(DHTMLTimeField dhtmlTimeField)
	{
		dhtmlTimeField.setLabel(getLabel());
		dhtmlTimeField.setControlType(getControlType());
		dhtmlTimeField.setReadOnly(getReadOnly());
		dhtmlTimeField.setHidden(isHidden());
		dhtmlTimeField.setMaxLength(m_maxLength);
		dhtmlTimeField.setSize(m_size);
		dhtmlTimeField.setDependentOnParent(isDependentOnParent());

		// The AFTER and BEFORE formats select the AMPM time format. Any other format selects HOUR.
		if ((getFormatType().equals(FormatType.AFTER))
			|| (getFormatType().equals(FormatType.BEFORE)))
			dhtmlTimeField.setTimeFormat(DHTMLTimeField.TimeFormat.AMPM);
		else
			dhtmlTimeField.setTimeFormat(DHTMLTimeField.TimeFormat.HOUR);

		m_builder.buildTimeField(
			getDataSourceID(),
			getColumnID(),
			dhtmlTimeField);
	}

	/**
	 * The list box offers every value of the set domain as a choice.
	 */
	public void visitListBox(DHTMLListBox dhtmlListBox)
	{
		dhtmlListBox.setLabel(getLabel());
		dhtmlListBox.setReadOnly(getReadOnly());
		dhtmlListBox.setHidden(isHidden());
		DataType dataType = m_edit.getDataSource().getDataType();
		Contract.check(!Contract.isOff() && !dataType.isSet()
			? "Listbox requires a domain that represents a Set"
			: null);
		dhtmlListBox.setValues(((ISetType)dataType).getValues());

		dhtmlListBox.setDependentOnParent(isDependentOnParent());

		m_builder.buildListBox(getDataSourceID(), getColumnID(), dhtmlListBox);
	}

	public void visitRadioButton(DHTMLRadioButton dhtmlRadioButton)
	{
		dhtmlRadioButton.setLabel(getLabel());
		dhtmlRadioButton.setReadOnly(getReadOnly());
		dhtmlRadioButton.setHidden(isHidden());
		// Finds the set value whose stored value equals the edit's own value, and the first match
		// wins. If nothing matches, value stays null and the radio button receives null.
		String valControl = m_edit.getValue();
		DataType dataType = m_edit.getDataSource().getDataType();
		Value value = null;
		for(Enumeration e = ((ISetType)dataType).getValues();e.hasMoreElements();) {
			Value candidate = (Value)e.nextElement();
			if(candidate.getValue().equals(valControl)) {
				value = candidate;
				break;
			}
		}

		Contract.check(!Contract.isOff() && !dataType.isSet()
			? "RadioButton requires a domain that represents a Set"
			: null);
		dhtmlRadioButton.setValue(value);
		// The null tests let the debug line be written even when no set value matched.
		log.debug("RadioButton Label: " + m_edit.getLabel()
					+ " \tValue: " + (value != null ? value.getValue() : null)
					+ " \tDescription: " + (value != null ? value.getDescription() : null));
		m_builder.buildRadioButton(getDataSourceID(), getColumnID(), dhtmlRadioButton);
	}

	/**
	 * Only the label and the parent dependency are applied here. No builder method is called for a
	 * radio group.
	 */
	public void visitRadioGroup(DHTMLRadioGroup dhtmlRadioGroup)
	{
		dhtmlRadioGroup.setLabel(getLabel());
		dhtmlRadioGroup.setDependentOnParent(isDependentOnParent());
	}

	/**
	 * A picture gets only a label and the parent dependency before it is built.
	 */
	public void visitPicture(DHTMLPicture dhtmlPicture)
	{
		m_edit.getDataSource().getDataType();
		dhtmlPicture.setLabel(getLabel());
		dhtmlPicture.setDependentOnParent(isDependentOnParent());
		m_builder.buildPicture(getDataSourceID(), getColumnID(), dhtmlPicture);
	}

	public DHTMLEditCompiler ()
	{
	}

	/**
	 * This shared log category is used for debug output, such as the radio button trace.
	 */
	private static Category log;

	static
	{
		log = Category.getInstance(DHTMLEditCompiler.class);
	}
}
