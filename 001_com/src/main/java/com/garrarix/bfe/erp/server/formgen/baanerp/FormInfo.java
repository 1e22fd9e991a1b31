/*
 * Holds the header data of one BaanERP form read from its DOM node: id, version, title, short
 * description, form type, grid orientation, row count, default button, standard and form commands,
 * and fields. initialize must run first, because it stores the SessionDefinition that the
 * collection-building setters reach through getSessDefReference. readFormInfo takes most values
 * from the HEADER child and the rest from the form element itself. It throws FormParseException
 * when a required part is absent. The group box, label, size and offset members are empty and
 * return null, zero or "".
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class FormInfo extends InfoObject
{
	private FieldCollection m_fieldCollection = null;
	private String m_id;
	private String m_version;
	private DefaultButtonInfo m_defaultButton=null;
	private String m_title;
	private int	m_formType;
	private String m_shortDescription;
	private StandardCommandCollection m_standardCommands;
	private CommandCollection m_formCommandCollection = null;
	private int m_numberOfOccurrences;

	private boolean m_horizontalGrid;

	FormInfo()
	{
	}
	private void setId(Element e)
		throws FormParseException
	{
		// DOM getAttribute returns "" for an absent attribute, so the empty check is what catches
		// a missing ID.
		m_id = e.getAttribute("ID");

		if ((m_id == null) || m_id.equals(""))
			throw new FormParseException("Form should have a form id");
	}
	final String getId()
	{
		return m_id;
	}

	void initialize(SessionDefinition sessionDefinition, Node form)
		throws FormParseException
	{
		setSessDefReference(sessionDefinition);
		readFormInfo(form);
	}

	final boolean isVerticalGrid()
	{
		// Vertical is simply the negation of the HORIZONTAL flag; there is no separate vertical
		// setting.
		return !m_horizontalGrid;
	}
	private void setFieldCollection(Element form)
			throws FormParseException
	{
		m_fieldCollection = getSessDefReference().createFieldCollection(this, form);
	}
	final FieldCollection getFieldCollection()
	{
		return m_fieldCollection;
	}

	private void setVersion(Element f)
		throws FormParseException
	{
		m_version = f.getAttribute("FORM_VERSION");

		if ((m_version == null) || m_version.equals(""))
			throw new FormParseException("Form should have a FORM_VERSION");
	}

	final String getVersion()
	{
		return m_version;
	}

	private void setFormType (Element form)
		throws FormParseException
	{
		Element formTypeInfo = (Element)Util.descendTag(form, "FORM_TYPE");
		if ((formTypeInfo != null) && (formTypeInfo.hasChildNodes()))
		{
			// The type number is taken from the ID attribute, and only when FORM_TYPE has child
			// nodes. A non-numeric ID throws NumberFormatException instead of FormParseException.
			m_formType = new Integer(formTypeInfo.getAttribute("ID")).intValue();
		}
		else
			throw new FormParseException("Form should have a form type");
	}

	final int getFormType()
	{
		return m_formType;
	}

	private void setShortDescription(Element form)
	{
		Element shortDescription =  (Element)Util.descendTag(form, "SHORT_DESCRIPTION");

		if ((shortDescription != null) && (shortDescription.hasChildNodes()))
		{
			// Only the first child's text is used, trimmed. An absent or childless tag yields "".
			m_shortDescription = shortDescription.getFirstChild().getNodeValue().trim();
		}
		else
			m_shortDescription   = "";
		}

	final String getShortDescription()
	{
		return m_shortDescription;
	}

	final boolean isHorizontalGrid()
	{
		return m_horizontalGrid;
	}

	void setGroupBoxCollection (Node form)
			throws FormParseException
	{
	}
	GroupBoxCollection getGroupBoxCollection()
	{
		return null;
	}
	private void setTitle(Element form)
	{
		Element title =  (Element)Util.descendTag(form, "DESCRIPTION");

		if ((title != null) && (title.hasChildNodes()))
		{
			m_title = title.getFirstChild().getNodeValue().trim();
		}
		else
			m_title =   "";
	}

	final String getTitle()
	{
		return m_title;
	}

	private void readFormInfo(Node form)
		throws FormParseException
	{
		// HEADER is mandatory because id, title, type, orientation, occurrences and standard
		// commands are all read from it.
		Element headerInfo = (Element)Util.descendTag(form, "HEADER");
		if (headerInfo == null)
			throw new FormParseException("BaanERP form should have a HEADER tag");

		Element erpEngineForm = (Element)form;

		// The required ID and FORM_VERSION are checked before any collection is created, so a form
		// missing either fails before the SessionDefinition factories run.
		setId(headerInfo);
		// Version, default button, form commands and fields are read from the form element itself
		// rather than from HEADER.
		setVersion(erpEngineForm);
		setTitle(headerInfo);
		setDefaultButton(erpEngineForm);
		setOrientation(headerInfo);

		setFormType(headerInfo);
		setShortDescription(headerInfo);
		setNumberOfOccurrences(headerInfo);

		setStandardCommandCollection (headerInfo);
		setFormCommandCollection (erpEngineForm);
		setFieldCollection(erpEngineForm);
	}

	private void setStandardCommandCollection (Element form)
			throws FormParseException
	{
		Element optionActive =  (Element)Util.descendTag(form, "OPTION_ACTIVE");

		// OPTION_ACTIVE must exist and have children, otherwise the form is rejected.
		if ((optionActive != null) && (optionActive.hasChildNodes()))
		{
			 m_standardCommands = getSessDefReference().createStandardCommandCollection(optionActive);
		}
		else
			throw new FormParseException("BaanERP form should have OPTION_ACTIVE tag");
	}

	final StandardCommandCollection getStandardCommandCollection ()
	{
		return m_standardCommands;
	}
	void	setFormOffset  (Element form)
		throws FormParseException
	{
	}

	int	getFormOffset()
	{
		return 0;
	}

	private void setNumberOfOccurrences (Element form)
	{
		Element numberOfRows =  (Element)Util.descendTag(form, "NUMBER_OF_OCCURRENCES");
		if (numberOfRows != null && numberOfRows.hasChildNodes())
		{
			// For example, text " 10 " gives 10, and an absent or empty tag gives 0. Non-numeric
			// text throws NumberFormatException.
			m_numberOfOccurrences = new Integer (numberOfRows.getFirstChild().getNodeValue().trim()).intValue();
		}
		else
			m_numberOfOccurrences = 0;
	}

	private void setFormCommandCollection (Element erpEngineForm)
		throws FormParseException
	{
		// FORM_COMMANDS is looked up along the path FORM, CHILDREN, FORM_COMMANDS. Unlike the
		// description tags, its absence is an error.
		Element formCommands = (Element)Util.matchPath(erpEngineForm, "\\FORM\\CHILDREN\\FORM_COMMANDS");
		if (formCommands != null)
			m_formCommandCollection = getSessDefReference().createCommandCollection(formCommands);
		else
			throw new FormParseException("BaanERP form should have FORM_COMMANDS tag");
	}

	final  CommandCollection getFormCommandCollection ()
	{
		return m_formCommandCollection;
	}

	final int getNumberOfOccurrences ()
	{
		return m_numberOfOccurrences;
	}

	private void setDefaultButton (Element form)
	{
		// The default button is derived from the whole form element, not from HEADER.
		m_defaultButton = new DefaultButtonInfo(form);
	}
	final DefaultButtonInfo getDefaultButton()
	{
		return m_defaultButton;
	}

	void   setFormSize (Element form)
			throws FormParseException
	{
	}

	String   getFormSize ()
	{
		return "";
	}

	void	setLabelCollection (Node form)
		throws FormParseException
	{
	}

	LabelCollection getLabelCollection()
	{
		return null;
	}

	private void setOrientation(Element form)
	{
		// The orientation comes from the header's HORIZONTAL value as interpreted by
		// Util.getERPEngineBoolean.
		m_horizontalGrid = Util.getERPEngineBoolean(form, "HORIZONTAL");
	}


}
