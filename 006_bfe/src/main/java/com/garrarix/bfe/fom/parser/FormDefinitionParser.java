package com.garrarix.bfe.fom.parser;

import com.garrarix.bfe.fom.BackendStorage;
import com.garrarix.bfe.fom.Command;
import com.garrarix.bfe.fom.CommonControls;
import com.garrarix.bfe.fom.Control;
import com.garrarix.bfe.fom.ControlOrGroup;
import com.garrarix.bfe.fom.Controls;
import com.garrarix.bfe.fom.DataSource;
import com.garrarix.bfe.fom.DataSourceStorage;
import com.garrarix.bfe.fom.DataSources;
import com.garrarix.bfe.fom.DateType;
import com.garrarix.bfe.fom.Edit;
import com.garrarix.bfe.fom.EnumeratedSet;
import com.garrarix.bfe.fom.FloatType;
import com.garrarix.bfe.fom.Form;
import com.garrarix.bfe.fom.Group;
import com.garrarix.bfe.fom.IControlOrGroupContainer;
import com.garrarix.bfe.fom.IDataSourceRef;
import com.garrarix.bfe.fom.ITypable;
import com.garrarix.bfe.fom.IntegerType;
import com.garrarix.bfe.fom.Label;
import com.garrarix.bfe.fom.Location;
import com.garrarix.bfe.fom.MultiGroup;
import com.garrarix.bfe.fom.PropertyView;
import com.garrarix.bfe.fom.RelatedView;
import com.garrarix.bfe.fom.SelectedView;
import com.garrarix.bfe.fom.SortOrder;
import com.garrarix.bfe.fom.SortOrders;
import com.garrarix.bfe.fom.StringType;
import com.garrarix.bfe.fom.Value;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.Log;
import com.ibm.xml.parsers.SAXParser;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.Node;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Creates a <code>Form</code> instance from an XML description.
 *
 */
public class FormDefinitionParser extends HandlerBase
{
	private final static Log LOG = Log.create("FormDefinitionParser");

	/**
	 * Parser instance.
	 */
	private SAXParser m_parser = new SAXParser();

	/**
	 * {@link #startElement} sets this member to <code>eName</code>, while {@link #endElement} sets it to <code>null</code>.
	 * Knowing what the last started element is, is used for character (#PCDATA) callbacks made the parser.
	 */
	private String m_lastStartedElementName;

	/**
	 * Counter for elements that should be ignored.
	 *
	 * @see #startIgnoredElement
	 * @see #endIgnoredElement
	 */
	private int m_ignoredElementsLevel = 0;

	/**
	 * Instance of Form that gets built.
	 */
	private Form m_form;

	/**
	 * Grouping element that is currently being built: all new elements are added to it until a new such element is found
	 * or the existing one is finished.
	 *
	 * To parse a well-formed XML document there are basically 4 types of actions that must be done:
	 *	<ul>
	 *		<li> create a new element
	 *		<li> set an attribute or member on an existing element
	 *		<li> use a subelement
	 *		<li> finish the element
	 *	</ul>
	 *
	 * This member is used for use-cases 1, 3 and 4 and tells to which element we should add the new element,
	 * or that we're done with the element.
	 */
	private IControlOrGroupContainer m_currentControlOrGroupContainer;

	/**
	 * Control or group that was started last.
	 */
	private ControlOrGroup m_currentControlOrGroup;

	/**
	 * Keeps track of the current control, assuming a control does not have nested controls.
	 * This is used for setting attributes.
	 */
	private Control m_currentControl;
	/**
	 * Keeps track of the current data source (backend storage, related view, selected view, property view, ...
	 * This is used for setting attributes.
	 */
	private DataSource m_currentDataSource;

	/**
	 * Current data source or enumerated set that receives the data type.
	 */
	private ITypable m_currentTypable;

	/**
	 * Currently active enumerated set, or null.
	 */
	private EnumeratedSet m_currentEnumeratedSet;

	/**
	 * Keeps track of the current value, as started by a VALUE element.
	 */
	private Value m_currentValue;

	/**
	 * The current sort orders set.
	 */
	private SortOrders m_currentSortOrders;

	/**
	 * The current sort order.
	 */
	private SortOrder m_currentSortOrder;

	/**
	 * True while parsing in a LOCATION element, we need to make sure locations are not nested.
	 */
	private boolean m_inLocation = false;

	/**
	 * Maps a data source ID to the references (controls, sort order fields, ...) that
	 * must be attached to the data source with that ID.
	 */
	private Hashtable m_dataSourceRefs = new Hashtable();

	/**
	 * Since values of enumerated sets are retrieved using multiple #PCDATA hits,
	 * we first store all character data here.
	 */
	private String m_valueString;

	/**
	 * Stack elements are {@link ControlOrGroup.Columns}.
	 *
	 * Since a VALIGN element can be nested, the columns of each open VALIGN are stored here.
	 */
	private final Stack m_valignExposedColumnsStack = new Stack();

	/**
	 * Parses a form definition from a stream.
	 */
	public Form parse(InputSource i_inputSource) throws ParseException, IOException
	{
		// Contract.require gets null when the condition holds and a message otherwise; with
		// contracts off it always gets null, so the message is never built. This checks that no
		// form is left over from an earlier parse.
		Contract.require(! Contract.isOff()  &&  m_form != null
			? "currentGroup should be null, but is " + m_currentControlOrGroupContainer : null);
        
		try
		{
			LOG.isOn();

			m_parser.parse(i_inputSource);

			return m_form;
		}
		catch (org.xml.sax.SAXException e)
		{
			// The exception embedded in the SAXException is passed on, or the SAXException itself
			// when nothing was wrapped.
			throw new ParseException(e.getException() != null ? e.getException() : e);
		}
		finally
		{
			// The state is cleared, also after a failed parse, so the instance can parse another
			// document and the check above passes again.
			resetState();
		}
	}

	private void resetState()
	{
		m_form = null;
		m_lastStartedElementName = null;
		m_ignoredElementsLevel = 0;
		m_currentControlOrGroupContainer = null;
		m_currentControlOrGroup = null;
		m_currentControl = null;
		m_currentDataSource = null;
		m_currentTypable = null;
		m_currentEnumeratedSet = null;
		m_currentValue = null;
		m_currentSortOrders = null;
		m_currentSortOrder = null;
		m_inLocation = false;
		m_dataSourceRefs.clear();
		m_valueString = null;
		m_valignExposedColumnsStack.clear();
	}

	/**
	 * Parses a form definition from a DOM node, using a {@link SAXOutputter}.
	 */
	public Form parse(Node i_inputSource) throws ParseException
	{
		try
		{
			new SAXOutputter(this).process(i_inputSource);

			return m_form;
		}
		catch (SAXException e)
		{
			throw new ParseException(e.getException());
		}
		finally
		{
			// Same hand-off as the stream variant: the state is cleared so the next parse starts
			// fresh.
			resetState();
		}
	}

	/**
	 * SAX parser callback.
	 */
	public void startElement(String eName, AttributeList attributeList)
	{
		// Inside an ignored element every start tag only deepens the ignore level. The whole
		// subtree is skipped, and endElement matches each end tag.
		if (inIgnoredElement())
		{
			startIgnoredElement();
			return;
		}

		// Handlers below rely on state set by enclosing or earlier elements. m_form comes from
		// FORM, the container from COMMONCONTROLS, CONTROLS or GROUP, and the data sources from
		// DATASOURCES.
		if (eName.equals("FORM"))
		{
			m_form = new Form(attributeList.getValue("PLATFORM"),
								attributeList.getValue("BACKENDTYPE"),
								attributeList.getValue("APPLICATION"));
		}
		else if (eName.equals("COMMONCONTROLS"))
		{
			CommonControls commonControls = new CommonControls();
			m_form.setCommonControls(commonControls);
			
			m_currentControlOrGroupContainer = commonControls;
		}
		else if (eName.equals("CONTROLS"))
		{
			Controls controls = new Controls(attributeList.getValue("TYPE"), attributeList.getValue("TITLE"));

			m_form.addControls(controls);
            
			m_currentControlOrGroupContainer = controls;
		}
		else if (eName.equals("GROUP"))
		{
			Group group = new Group();
			group.setLayoutType(attributeList.getValue("TYPE"));
			group.setSize(attributeList.getValue("SIZE"));
			group.setPosition(attributeList.getValue("POSITION"));

			group.setLabel(attributeList.getValue("LABEL"));
			group.setLayoutType(attributeList.getValue("TYPE"));
			// Boolean.valueOf is true only for "true" in any case; a missing attribute gives
			// false.
			group.setShowBox(Boolean.valueOf(attributeList.getValue("SHOWBOX")).booleanValue());
            
			// without CHILDRENPERROW the default depends on DIRECTION; -1 means all children in one row
            String childrenPerRow = attributeList.getValue("CHILDRENPERROW");
			int newChildrenPerRow;
			if (childrenPerRow == null)
			{
				newChildrenPerRow = "horizontal".equalsIgnoreCase(attributeList.getValue("DIRECTION")) ? -1 : 1;
			}
			else if (childrenPerRow.equalsIgnoreCase("all"))
			{
				newChildrenPerRow = -1;
			}
			else
			{
				// A non-numeric value throws NumberFormatException out of this callback. It is not
				// a SAXException, so parse does not wrap it in ParseException.
				newChildrenPerRow = Integer.valueOf(childrenPerRow).intValue();
			}
			
			group.setChildrenPerRow(newChildrenPerRow);

			group.setShowAsTabs("tabbed".equalsIgnoreCase(attributeList.getValue("TYPE")));

			m_currentControlOrGroupContainer.add(group);

			// The group becomes the container for its children; endElement restores the group's
			// own container.
			m_currentControlOrGroupContainer = group;
			m_currentControlOrGroup = group;
		}
		else if (eName.equals("MULTIGROUP"))
		{
			MultiGroup multigroup = new MultiGroup();
			multigroup.setLayoutType(attributeList.getValue("TYPE"));
			multigroup.setLabel(attributeList.getValue("LABEL"));
			multigroup.setActionID(attributeList.getValue("ACTIONID"));
			// SOURCEID is required; the reference is bound when a data source with that ID starts
			// later.
			storeDataSourceRef(attributeList.getValue("SOURCEID"), multigroup);

			m_currentControlOrGroupContainer.add(multigroup);

			m_currentControlOrGroupContainer = multigroup;
			m_currentControlOrGroup = multigroup;
		}
		else if (eName.equals("VALIGN"))
		{
			// Defaults are FROM 0 and TO -1, with both ends inclusive unless given as "false".
			// Example: FROM="2" TO="4" TOINCLUSIVE="false" gives Columns(2, true, 4, false).
			final String fromString = attributeList.getValue("FROM");
			final int from = (fromString != null) ? Integer.valueOf(fromString ).intValue() : 0;
			final String toString = attributeList.getValue("TO");
			final int to = (toString != null) ? Integer.valueOf(toString).intValue() : -1;
			final boolean fromInclusive = ! "false".equalsIgnoreCase( (attributeList.getValue("FROMINCLUSIVE")));
			final boolean toInclusive = ! "false".equalsIgnoreCase( (attributeList.getValue("TOINCLUSIVE")));
			final ControlOrGroup.Columns columns = new ControlOrGroup.Columns(from, fromInclusive, to, toInclusive);
			// No container is opened here. Children inside VALIGN go to the enclosing container,
			// and the columns are applied at the end tag. The stack pairs nested VALIGNs with
			// their own columns.
			m_valignExposedColumnsStack.push(columns);
		}
		else if (eName.equals("COMMAND") && attributeList.getValue("MENU") != null)
		{
			// COMMAND elements with a MENU attribute are skipped together with their content
			startIgnoredElement();
		}
		else if (eName.equals("COMMAND"))
		{
			Command command = new Command();
			command.setLayoutType(attributeList.getValue("TYPE"));
			command.setSize(attributeList.getValue("SIZE"));
			command.setPosition(attributeList.getValue("POSITION"));

			command.setLabel(attributeList.getValue("LABEL"));
			final String seqNoString = attributeList.getValue("SEQNO");
			// A missing SEQNO is stored as -1.
			final int seqNo = (seqNoString != null) ? Integer.valueOf(seqNoString).intValue() : -1;
			command.setSeqNo(seqNo);

			final String actionID = attributeList.getValue("ACTIONID");
			Contract.require(! Contract.isOff() && actionID == null ? "expected a valid action ID" : null);
			command.setActionID(actionID);

			m_currentControlOrGroupContainer.add(command);

			m_currentControl = command;
			m_currentControlOrGroup = m_currentControl;
		}
		else if (eName.equals("EDIT"))
		{
			Edit edit = new Edit();

			edit.setLayoutType(attributeList.getValue("TYPE"));

			String label = attributeList.getValue("LABEL");
            // Only set when present, so Edit keeps its own default label otherwise.
            if (label != null)
            {
            	edit.setLabel(label);
            }
            
			String maxLengthStr = attributeList.getValue("MAXLENGTH");
			if (maxLengthStr != null)
				edit.setMaxLength(Integer.valueOf(maxLengthStr));

			// These flags depend only on the attribute being present; READONLY="false" still makes
			// the edit read-only.
			if (attributeList.getValue("READONLY") != null)
				edit.setReadOnly(true);

			if (attributeList.getValue("SHOWASCHECKBOX") != null)
				edit.setShowAsCheckBox(true);

			if (attributeList.getValue("PASSWORD") != null)
				edit.setShowAsPassword(true);

			edit.setSize(attributeList.getValue("SIZE"));
			
			edit.setPosition(attributeList.getValue("POSITION"));

			if (attributeList.getValue("TYPE")!= null)
				edit.setShowBrowseButton(true);

			m_currentControlOrGroupContainer.add(edit);

			// Resolved when the data source with this ID starts.
			storeDataSourceRef(attributeList.getValue("SOURCEID"), edit);

			m_currentControl = edit;
			m_currentControlOrGroup = m_currentControl;
		}
		else if (eName.equals("LABEL"))
		{
			Label label = new Label();

			label.setLayoutType(attributeList.getValue("TYPE"));

			label.setText(attributeList.getValue("TEXT"));

			label.setPosition(attributeList.getValue("POSITION"));
			
			label.setSize(attributeList.getValue("SIZE"));

			m_currentControlOrGroupContainer.add(label);

			m_currentControl = label;
			m_currentControlOrGroup = m_currentControl;
		}
		else if (eName.equals("DATASOURCES"))
		{
			DataSources dataSources = new DataSources();

			m_form.setDataSources(dataSources);
		}
		else if (eName.equals("BACKENDSTORAGE"))
		{
			DataSource backendStorage = new BackendStorage();

			// Storages are top-level entries in DataSources, which a DATASOURCES element must
			// already have created.
			m_form.getDataSources().add(backendStorage);

			backendStorage.setID(attributeList.getValue("ID"));
			backendStorage.setPersistent(Boolean.valueOf(attributeList.getValue("PERSISTENT")).booleanValue());

			// Binds only references stored so far; a control or field naming this ID after this
			// point is never attached. Controls must therefore precede data sources in the
			// document.
			attachToControls(backendStorage);

			m_currentDataSource = backendStorage;
			// Type elements (STRING, INTEGER, ...) inside this element apply to this data source
			// through m_currentTypable.
			m_currentTypable = m_currentDataSource;
		}
		else if (eName.equals("SELECTEDVIEW"))
		{
			SelectedView view = new SelectedView();
			// Views are dependents of the enclosing data source, so they must be nested in a
			// storage or another view.
			m_currentDataSource.addDependent(view);

			view.setID(
				attributeList.getValue("ID"));
			view.setPersistent(Boolean.valueOf(attributeList.getValue("PERSISTENT")).booleanValue());

			attachToControls(view);
			
			m_currentDataSource = view;
			m_currentTypable = m_currentDataSource;
		}
		else if (eName.equals("PROPERTYVIEW"))
		{
			PropertyView view = new PropertyView();
			
			view.setPropertyName(attributeList.getValue("NAME"));

			m_currentDataSource.addDependent(view);

			view.setID(
				attributeList.getValue("ID"));
			view.setPersistent(Boolean.valueOf(attributeList.getValue("PERSISTENT")).booleanValue());
			view.setReadOnly(Boolean.valueOf(attributeList.getValue("READONLY")));

			attachToControls(view);
			
			m_currentDataSource = view;
			m_currentTypable = m_currentDataSource;
		}
		else if (eName.equals("RELATEDVIEW"))
		{
			RelatedView view = new RelatedView();
			m_currentDataSource.addDependent(view);

			view.setID(
				attributeList.getValue("ID"));
			view.setPersistent(Boolean.valueOf(attributeList.getValue("PERSISTENT")).booleanValue());

			attachToControls(view);

			m_currentDataSource = view;
			m_currentTypable = m_currentDataSource;
		}
		else if (eName.equals("STRING"))
		{
			StringType stringType = new StringType();

			String maxLengthStr;
			maxLengthStr = attributeList.getValue("MAXLENGTH");
			if (maxLengthStr != null)
				stringType.setMaxLength(Integer.valueOf(maxLengthStr));

			String caseString;
			caseString = attributeList.getValue("CASE");
			if (caseString != null)
				stringType.setCase(caseString);

			m_currentTypable.setDataType(stringType);
		}
		else if (eName.equals("INTEGER"))
		{
			IntegerType integerType = new IntegerType();
			String attribValue;
			attribValue = attributeList.getValue("BITS");
			if (attribValue != null)
				integerType.setBits(Integer.valueOf(attribValue));
			attribValue = attributeList.getValue("MIN");
			if (attribValue != null)
				integerType.setMin(Integer.valueOf(attribValue));

			m_currentTypable.setDataType(integerType);
		}
		else if (eName.equals("FLOAT"))
		{
			FloatType floatType = new FloatType();

			m_currentTypable.setDataType(floatType);
		}
		else if (eName.equals("DATE"))
		{
			DateType dateType = new DateType();
			dateType.setIsTime(false);
			String attribValue;
			attribValue = attributeList.getValue("TYPE");
			if (attribValue != null)
				dateType.setIsUTC(attribValue.equals("UTC"));

			m_currentTypable.setDataType(dateType);
		}
		else if (eName.equals("TIME"))
		{
			DateType dateType = new DateType();
			dateType.setIsTime(true);
			String attribValue;
			attribValue = attributeList.getValue("TYPE");
			if (attribValue != null)
				dateType.setIsUTC(attribValue.equals("UTC"));

			m_currentTypable.setDataType(dateType);
		}
		else if (eName.equals("SET"))
		{
			Contract.require(! Contract.isOff() && m_currentEnumeratedSet != null
				? "nested enumerated sets are not (yet?) supported" : null);

			EnumeratedSet enumSet = new EnumeratedSet();
			// The set becomes the data type of the data source itself. It then takes over as
			// typable, so type elements inside SET describe the set.
			m_currentDataSource.setDataType(enumSet);

			m_currentEnumeratedSet = enumSet;
			m_currentTypable = m_currentEnumeratedSet;
		}
		else if (eName.equals("VALUE"))
		{
			Value newValue = new Value();
			
			String attribValue;
			attribValue = attributeList.getValue("DESCRIPTION");
			if (attribValue != null)
				newValue.setDescription(attribValue);

			attribValue = attributeList.getValue("TYPE");
			if (attribValue != null)
				newValue.setType(attribValue);

			m_currentEnumeratedSet.addValue(newValue);
			m_currentValue = newValue;
			
			// Character data of the VALUE is collected here until its end tag.
			m_valueString = "";
		}
		else if (eName.equals("LOCATION"))
		{
			Contract.require(! Contract.isOff() && m_inLocation ? "nested LOCATION tags are not supported" : null);

			m_inLocation = true;

			Location location = new Location();
			
			String attribValue;

			attribValue = attributeList.getValue("BACKEND");
			location.setBackend(attribValue);

			attribValue = attributeList.getValue("SOURCE");
			location.setSource(attribValue);

			m_currentDataSource.setLocation(location);
		}
		else if (eName.equals("SORTORDERS"))
		{
			// Requires the enclosing data source to be a DataSourceStorage, which the cast below
			// needs.
			Contract.require(! Contract.isOff() && ! (m_currentDataSource instanceof DataSourceStorage)
				? "SORTORDERS only allowed in storage data source" : null);

			m_currentSortOrders = new SortOrders();
			
			((DataSourceStorage)m_currentDataSource).setSortOrders(m_currentSortOrders);
		}
		else if (eName.equals("SORTORDER"))
		{
			Contract.require(! Contract.isOff() && m_currentSortOrders == null
				? "SORTORDER only allowed in SORTORDERS" : null);

			m_currentSortOrder = new SortOrder();
			
			m_currentSortOrder.setLabel(attributeList.getValue("LABEL"));
			
			m_currentSortOrders.add(m_currentSortOrder);
		}
		else if (eName.equals("FIELD"))
		{
			Contract.require(! Contract.isOff() && m_currentSortOrder == null
				? "FIELD only allowed in SORTORDER" : null);

			SortOrder.Field field = new SortOrder.Field(attributeList.getValue("LABEL"));

			m_currentSortOrder.addField(field);

			// DATASOURCEID is required; this field is bound only if that data source starts later
			// in the document.
			storeDataSourceRef(attributeList.getValue("DATASOURCEID"), field);
		}
		else
		{
			LOG.warning("ignoring element " + eName);
			// The unknown element itself raises the level to 1, so its matching end tag brings it
			// back to 0.
			startIgnoredElement();
		}

		// Used by characters to decide where text belongs. Not reached for elements started inside
		// an ignored subtree.
		m_lastStartedElementName = eName;
	}

	private void attachToControls(DataSource dataSource)
	{
		// A data source without an ID binds nothing.
		final String sourceID = dataSource.getID();
		if (sourceID == null)
			return;

		for (Enumeration fieldControls = getDataSourceRefs(sourceID); fieldControls.hasMoreElements(); )
		{
			final IDataSourceRef controlRef = (IDataSourceRef) fieldControls.nextElement();

			controlRef.setDataSource(dataSource);
		}
	}
	public FormDefinitionParser()
	{
		super();

		// All parse state lives in fields, so one instance must parse only one document at a time.
		m_parser.setDocumentHandler(this);
	}
	public void endElement(String eName)
	{
		if (inIgnoredElement())
		{
			endIgnoredElement();
			return;
		}

		m_lastStartedElementName = null;

		if (eName.equals("GROUP"))
		{
			// Returns to the container that held the group, so later siblings are added there.
			m_currentControlOrGroupContainer = ((Group) m_currentControlOrGroupContainer).getContainer();
		}
		if (eName.equals("MULTIGROUP"))
		{
			m_currentControlOrGroupContainer = ((MultiGroup) m_currentControlOrGroupContainer).getContainer();
		}
		else if (eName.equals("VALIGN"))
		{
			final ControlOrGroup.Columns columns = (ControlOrGroup.Columns) m_valignExposedColumnsStack.pop();
			// Applies the columns to the child added last to the current container, the one just
			// before the VALIGN end tag. getLast returns null for an empty container.
			final ControlOrGroup controlOrGroup = getLast(m_currentControlOrGroupContainer);
			controlOrGroup.exposeColumns(columns);
		}
		else if (eName.equals("COMMONCONTROLS"))
		{
			// we don't want more CONTROLS in the block to be added to this container
			m_currentControlOrGroupContainer = null;
		}
        else if (eName.equals("CONTROLS"))
		{
			// we don't want more CONTROLS in the block to be added to this container
			m_currentControlOrGroupContainer = null;
		}
		else if (eName.equals("BACKENDSTORAGE"))
		{
			// Clearing the data source ends the scope of views and type elements for this storage.
			m_currentDataSource = null;
			m_currentTypable = m_currentDataSource;
		}
		else if (eName.equals("SELECTEDVIEW"))
		{
			// Moves back to the view's source, so a following sibling view attaches to it.
			m_currentDataSource = ((SelectedView) m_currentDataSource).getSource();
			m_currentTypable = m_currentDataSource;
		}
		else if (eName.equals("PROPERTYVIEW"))
		{
			m_currentDataSource = ((PropertyView) m_currentDataSource).getSource();
			m_currentTypable = m_currentDataSource;
		}
		else if (eName.equals("RELATEDVIEW"))
		{
			m_currentDataSource = ((RelatedView) m_currentDataSource).getSource();
			m_currentTypable = m_currentDataSource;
		}
		else if (eName.equals("SET"))
		{
			// Restores the typable that was current before the set.
			m_currentTypable = m_currentEnumeratedSet.getTypable();
			m_currentEnumeratedSet = null;
		}
		else if (eName.equals("VALUE"))
		{
			// A VALUE without text gives "" rather than null.
			m_currentValue.setValue(m_valueString.trim());
			m_currentValue = null;
		}
		else if (eName.equals("LOCATION"))
		{
			Contract.require(! Contract.isOff() && ! m_inLocation ? "should be in a LOCATION" : null);
			m_inLocation = false;
		}
		else if (eName.equals("SORTORDERS"))
		{
			m_currentSortOrders = null;
		}
		else if (eName.equals("SORTORDER"))
		{
			m_currentSortOrder = null;
		}
	}
	/**
	 * Walks the whole enumeration; the cost is linear in the number of children.
	 */
	private static ControlOrGroup getLast(IControlOrGroupContainer container)
	{
		ControlOrGroup lastValuableControl = null;
		for (Enumeration i = container.getControlOrGroups(); i.hasMoreElements(); )
		{
			lastValuableControl = (ControlOrGroup) i.nextElement();
		}
		return lastValuableControl;
	}
	private void startIgnoredElement()
	{
		m_ignoredElementsLevel++;
	}

	private static String selectCharacters(char[] ch, int start, int length)
	{
		final String rawData = new String(ch, start, length);

		return rawData;
	}

	public void characters(char[] ch, int start, int length)
	{
		if (inIgnoredElement())
			return;

		// Whitespace-only text outside a VALUE is dropped. VALUE text is appended as delivered
		// and trimmed as a whole at its end tag.
		final String line = selectCharacters(ch, start, length).trim();
		if (line.equals("") && ! "VALUE".equals(m_lastStartedElementName))
			return;

		// After any end tag this name is null, so non-whitespace text following a child element's
		// end is reported here.
		if (m_lastStartedElementName == null)
		{
			Contract.unreachable("outside of an element, only whitespace is allowed, but found: \"" + line + "\"");

			// no way to handle recovery in this case
			return;
		}

		// Only VALUE text is kept; text of other elements is dropped.
		if (m_lastStartedElementName.equals("VALUE"))
		{
			m_valueString += selectCharacters(ch, start, length);
		}
	}
	private void endIgnoredElement()
	{
		// Requires the level to be above 0; every call must pair with a startIgnoredElement.
		Contract.require(! Contract.isOff() && m_ignoredElementsLevel <= 0
			? "level of ignored elements should be > 0, but is " + m_ignoredElementsLevel : null);

		m_ignoredElementsLevel--;
	}
	private boolean inIgnoredElement()
	{
		return m_ignoredElementsLevel > 0;
	}
	/**
	 * Registers a reference that must be attached to the data source with the given ID.
	 *
	 * @param dataSourceID  the ID of the data source
	 * @param dataSourceRef  the reference to attach once the data source is created
	 */
	private void storeDataSourceRef(String dataSourceID, IDataSourceRef dataSourceRef)
	{
		// Hashtable rejects a null key, so the ID must be present.
		Contract.require(! Contract.isOff() && dataSourceID == null ? "expected a valid data source ID" : null);

		// several references may share one data source ID
		if (! m_dataSourceRefs.containsKey(dataSourceID))
		{
			m_dataSourceRefs.put(dataSourceID, new Vector());
		}
		
		((Vector) m_dataSourceRefs.get(dataSourceID)).addElement(dataSourceRef);
	}
	private Enumeration getDataSourceRefs(String dataSourceID)
	{
		// An unknown ID yields an empty enumeration rather than null.
		Vector vector = (Vector) m_dataSourceRefs.get(dataSourceID);
		if (vector == null)
			vector = new Vector();
		
		return vector.elements();
	}
}
