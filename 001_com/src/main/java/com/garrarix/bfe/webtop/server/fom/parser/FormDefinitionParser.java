/*
 * Builds a Form object model from an XML form definition by acting as a SAX document handler.
 * parse(InputSource) runs the SAX parser, and parse(Node) replays a DOM tree through SAXOutputter;
 * both drive startElement, characters and endElement, then return the built form. Those callbacks
 * share cursor fields for the current container, control, data source, typable, enumerated set,
 * value and sort order. They also share a depth counter that skips unsupported subtrees, and a map
 * from data source IDs to the controls and fields that named them. A data source binds only the
 * references that appear before it in the document. Every parse ends by clearing all this state,
 * so one instance runs one parse at a time.
 */
package com.garrarix.bfe.webtop.server.fom.parser;

import com.garrarix.bfe.fom.parser.SAXOutputter;
import com.garrarix.bfe.webtop.server.fom.BackendStorage;
import com.garrarix.bfe.webtop.server.fom.Command;
import com.garrarix.bfe.webtop.server.fom.CommonControls;
import com.garrarix.bfe.webtop.server.fom.Control;
import com.garrarix.bfe.webtop.server.fom.ControlOrGroup;
import com.garrarix.bfe.webtop.server.fom.ControlType;
import com.garrarix.bfe.webtop.server.fom.Controls;
import com.garrarix.bfe.webtop.server.fom.DataSource;
import com.garrarix.bfe.webtop.server.fom.DataSourceStorage;
import com.garrarix.bfe.webtop.server.fom.DataSources;
import com.garrarix.bfe.webtop.server.fom.DateType;
import com.garrarix.bfe.webtop.server.fom.Edit;
import com.garrarix.bfe.webtop.server.fom.EnumeratedSet;
import com.garrarix.bfe.webtop.server.fom.FloatType;
import com.garrarix.bfe.webtop.server.fom.Form;
import com.garrarix.bfe.webtop.server.fom.FormatType;
import com.garrarix.bfe.webtop.server.fom.Group;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;
import com.garrarix.bfe.webtop.server.fom.IDataSourceRef;
import com.garrarix.bfe.webtop.server.fom.ITypable;
import com.garrarix.bfe.webtop.server.fom.IntegerType;
import com.garrarix.bfe.webtop.server.fom.Label;
import com.garrarix.bfe.webtop.server.fom.Location;
import com.garrarix.bfe.webtop.server.fom.MultiGroup;
import com.garrarix.bfe.webtop.server.fom.PropertyView;
import com.garrarix.bfe.webtop.server.fom.RelatedView;
import com.garrarix.bfe.webtop.server.fom.SelectedView;
import com.garrarix.bfe.webtop.server.fom.SortOrder;
import com.garrarix.bfe.webtop.server.fom.SortOrders;
import com.garrarix.bfe.webtop.server.fom.StringType;
import com.garrarix.bfe.webtop.server.fom.Value;
import com.garrarix.bfe.lang.Contract;
import com.ibm.xml.parsers.SAXParser;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Node;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FormDefinitionParser extends HandlerBase {
    /**
     * One logger shared by all instances; it is used only to warn about unknown elements.
     */
    private static Category log = Category.getInstance(FormDefinitionParser.class);
    /**
     * Each instance owns its own parser, and the constructor registers this handler on it.
     */
    private SAXParser m_parser = new SAXParser();
    /**
     * Name of the element whose start tag was handled most recently. endElement clears it, so text
     * after a child's end tag is no longer seen as belonging to that child.
     */
    private String m_lastStartedElementName;
    /**
     * Depth inside a skipped subtree. Zero means normal processing; each start tag inside a
     * skipped subtree adds one and each end tag removes one.
     */
    private int m_ignoredElementsLevel = 0;
    /**
     * The form under construction. It is non-null only between the FORM start tag and the reset at
     * the end of a parse.
     */
    private Form m_form;
    /**
     * Container that new GROUP, MULTIGROUP, COMMAND, EDIT and LABEL elements are added to. Groups
     * descend into themselves and climb back through getContainer at their end tag.
     */
    private IControlOrGroupContainer m_currentControlOrGroupContainer;
    private ControlOrGroup m_currentControlOrGroup;
    private Control m_currentControl;
    private DataSource m_currentDataSource;
    /**
     * Target of STRING, INTEGER, FLOAT, DATE and TIME elements. It follows the current data
     * source, except inside a SET, where it is the enumerated set.
     */
    private ITypable m_currentTypable;
    private EnumeratedSet m_currentEnumeratedSet;
    private Value m_currentValue;
    private SortOrders m_currentSortOrders;
    private SortOrder m_currentSortOrder;
    private boolean m_inLocation = false;
    /**
     * Maps a data source ID to a Vector of the controls and fields that refer to it. A data source
     * only reaches the references stored before its own start tag. Entries are cleared when a
     * parse call returns.
     */
    private Hashtable m_dataSourceRefs = new Hashtable();
    /**
     * Text collected for the open VALUE element. It starts as "" at the VALUE start tag.
     */
    private String m_valueString;
    /**
     * One Columns entry per open VALIGN element, popped and applied at its end tag.
     */
    private final Stack m_valignExposedColumnsStack = new Stack();

    

    public Form parse(InputSource source) throws ParseException, IOException {
        // m_form is null unless a parse is running on this instance, so this rejects a nested
        // parse. The message is only built when checking is on and the check fails.
        Contract.require(
            ! Contract.isOff() && m_form != null
                ? "currentGroup should be null, but is " + m_currentControlOrGroupContainer
                : null
        );
        Form retval = null;
        try {
            m_parser.parse(source);
            // Read only after the whole document has been processed. An exception leaves retval
            // null.
            retval = m_form;
        } catch (SAXException exc) {
            // The exception embedded in the SAXException is wrapped when there is one, otherwise
            // the SAXException itself.
            throw new ParseException(exc.getException() != null ? exc.getException() : exc);
        } finally {
            // Runs on success and failure alike, so a failed parse cannot leave a half-built form
            // or stale cursors behind for the next call.
            resetState();
        }
        return retval;
    }

    /**
     * Restores every field to its initial value and empties the reference map and the VALIGN
     * stack. Both parse methods call it when they finish.
     */
    private void resetState() {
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

    public FormDefinitionParser() {
        m_parser.setDocumentHandler(this);
    }

    /**
     * Replays an already-built DOM tree as SAX events into the same callbacks. A SAXException is
     * turned into a ParseException that wraps its embedded exception.
     */
    public Form parse(Node docRoot) throws ParseException {
        Form retval = null;
        try {
            new SAXOutputter(this).process(docRoot);
            retval = m_form;
        } catch (SAXException exc) {
            throw new ParseException(exc.getException());
        } finally {
            resetState();
        }
        return retval;
    }

    public void startElement(String name, AttributeList attributes) {
        // Inside a skipped subtree, every element only deepens the level. The rest of the method,
        // including the update of m_lastStartedElementName, is skipped.
        if (inIgnoredElement()) {
            startIgnoredElement();
            return;
        }
        if (name.equals("FORM")) {
            m_form = new Form(
                attributes.getValue("PLATFORM"),
                attributes.getValue("BACKENDTYPE"),
                attributes.getValue("APPLICATION")
            );
            // Every attribute is also stored as a user variable, including PLATFORM, BACKENDTYPE
            // and APPLICATION.
            final int nAttributes = attributes.getLength();
            if (nAttributes > 0) {
                for (int i = 0; i < nAttributes; i++) {
                    m_form.addUserVar(
                        attributes.getName(i),
                        attributes.getValue(i)
                    );
                }
            }
        } else if (name.equals("COMMONCONTROLS")) {
            CommonControls commonControls = new CommonControls();
            m_form.setCommonControls(commonControls);
            m_currentControlOrGroupContainer = commonControls;
        } else if (name.equals("CONTROLS")) {
            String type = attributes.getValue("TYPE");
            String index = attributes.getValue("INDEX");
            // A list-like section gets its index added to its type unless the index is 1. For
            // example, TYPE="list" INDEX="2" gives "list_2", while "detail" never gets an index.
            if (!("detail".equals(type)) && index != null && !index.equals("1")) {
                type += "_" + index;
            }
            Controls controls = new Controls(
                type,
                attributes.getValue("TITLE")    
            );
            m_form.addControls(controls);
            m_currentControlOrGroupContainer = controls;
        } else if (name.equals("GROUP")) {
            Group group = new Group();
            group.setDebugID(attributes.getValue("DEBUG_ID"));
            group.setLayoutType(attributes.getValue("TYPE"));
            group.setSize(attributes.getValue("SIZE"));
            group.setPosition(attributes.getValue("POSITION"));
            group.setLabel(attributes.getValue("LABEL"));
            // Boolean.valueOf is true only for "true" in any case; a missing SHOWBOX gives false.
            group.setShowBox(Boolean.valueOf(attributes.getValue("SHOWBOX")));
            if (group.getShowBox()) {
                group.setCheckboxField(attributes.getValue("CHECKBOX"));
            }
            group.setId(attributes.getValue("ID"));
            int childrenPerRow;
            String childrenPerRowValue = attributes.getValue("CHILDRENPERROW");
            // Without CHILDRENPERROW, DIRECTION decides: "horizontal" in any case gives -1,
            // anything else gives 1. "all" also maps to -1, and any other value must be an integer
            // or Integer.valueOf throws NumberFormatException.
            if(childrenPerRowValue == null) {
                String direction = attributes.getValue("DIRECTION");
                if("horizontal".equalsIgnoreCase(direction)) {
                    childrenPerRow = -1;
                }
                else {
                    childrenPerRow = 1;
                }
            }
            else {
                if(childrenPerRowValue.equalsIgnoreCase("all")) {
                    childrenPerRow = -1;
                }
                else {
                    childrenPerRow = Integer.valueOf(childrenPerRowValue).intValue();
                }
            }
            group.setChildrenPerRow(childrenPerRow);
            String type = attributes.getValue("TYPE");
            // TYPE="tabbed" in any case turns on tabs, in addition to being stored as the layout
            // type.
            boolean showAsTabs = "tabbed".equalsIgnoreCase(type);
			group.setShowAsTabs(showAsTabs);
            // The group is added to its parent before it becomes the current container. Children
            // that follow are therefore nested in it until its end tag.
            m_currentControlOrGroupContainer.add(group);
            m_currentControlOrGroupContainer = group;
            m_currentControlOrGroup = group;
        } else if (name.equals("MULTIGROUP")) {
            MultiGroup group = new MultiGroup();
            group.setLayoutType(attributes.getValue("TYPE"));
            group.setLabel(attributes.getValue("LABEL"));
            group.setActionID(attributes.getValue("ACTIONID"));
            // SOURCEID is required here, because storeDataSourceRef rejects a null ID.
            storeDataSourceRef(attributes.getValue("SOURCEID"), group);
            m_currentControlOrGroupContainer.add(group);
            m_currentControlOrGroupContainer = group;
            m_currentControlOrGroup = group;
        } else if (name.equals("VALIGN")) {
            final String fromString = attributes.getValue("FROM");
            // FROM defaults to 0 and TO to -1. Both ends are inclusive unless their attribute is
            // "false" in any case. For example, FROM="1" TO="3" TOINCLUSIVE="false" gives
            // Columns(1, true, 3, false).
            final int from = fromString != null? Integer.valueOf(fromString).intValue(): 0;
            final String toString = attributes.getValue("TO");
            final int to = toString != null? Integer.valueOf(toString).intValue(): -1;
            final boolean fromInclusive =  ! "false".equalsIgnoreCase(attributes.getValue("FROMINCLUSIVE"));
            final boolean toInclusive = ! "false".equalsIgnoreCase(attributes.getValue("TOINCLUSIVE"));
            final ControlOrGroup.Columns columns = new ControlOrGroup.Columns(from, fromInclusive, to, toInclusive);
            // VALIGN does not change the container. Elements inside it are added as usual, and the
            // end tag applies these columns to the last one added.
            m_valignExposedColumnsStack.push(columns);
        } else if (name.equals("COMMAND") && attributes.getValue("MENU") != null) {
            // menu commands are not supported, so they are ignored
            startIgnoredElement();
        } else if (name.equals("COMMAND")) {
            Command command = new Command();
            command.setLayoutType(attributes.getValue("TYPE"));
            command.setSize(attributes.getValue("SIZE"));
            command.setPosition(attributes.getValue("POSITION"));
            command.setLabel(attributes.getValue("LABEL"));
            final String seqnoString = attributes.getValue("SEQNO");
            // A missing SEQNO is stored as -1.
            final int seqno = seqnoString != null? Integer.valueOf(seqnoString).intValue(): -1;
            command.setSeqNo(seqno);
            final String actionID = attributes.getValue("ACTIONID");
            Contract.require(
                ! Contract.isOff() && actionID == null
                    ? "expected a valid action ID"
                    : null
            );
            command.setActionID(actionID);
            m_currentControlOrGroupContainer.add(command);
            m_currentControl = command;
            m_currentControlOrGroup = m_currentControl;
        } else if (name.equals("EDIT")) {
            Edit edit = new Edit();
            // radio buttons get no label
            String label = attributes.getValue("LABEL");
            String editType = attributes.getValue("TYPE");
            // The label is kept only when it is present and TYPE is not "radiobutton" in any case.
            if(label == null || "radiobutton".equalsIgnoreCase(editType));
            else {
                edit.setLabel(label);
            }
            String maxLength = attributes.getValue("MAXLENGTH");
            if (maxLength != null) {
                edit.setMaxLength(Integer.valueOf(maxLength));
            }
            // READONLY, HIDDEN, PASSWORD and MODE act on presence alone, so any value, even
            // "false", turns the option on.
            if (attributes.getValue("READONLY") != null) {
                edit.setReadOnly(true);
            }
            if (attributes.getValue("HIDDEN") != null) {
                edit.setHidden(true);
            }
            String type = attributes.getValue("TYPE");
            // A missing TYPE falls back to ControlType.EDITBOX.
            if (type != null) {
                edit.setControlType(type);
            } else {
                edit.setControlType(ControlType.EDITBOX);
            }
            if (attributes.getValue("PASSWORD") != null) {
                edit.setShowAsPassword(true);
            }
            edit.setSize(attributes.getValue("SIZE"));
            edit.setPosition(attributes.getValue("POSITION"));
            if (attributes.getValue("MODE") != null) {
                edit.setShowBrowseButton(true);
            }
            edit.setValue(attributes.getValue("VALUE"));
            String alignAttr = attributes.getValue("FORMAT");
            String sourceIDAttr = attributes.getValue("SOURCEID");
            edit.setFormat((FormatType)FormatType.info.value(attributes.getValue("FORMAT")));
            m_currentControlOrGroupContainer.add(edit);
            // SOURCEID is required for an edit, because storeDataSourceRef rejects a null ID.
            storeDataSourceRef(attributes.getValue("SOURCEID"), edit);
            m_currentControl = edit;
            m_currentControlOrGroup = m_currentControl;
        } else if (name.equals("LABEL")) {
            Label label = new Label();
            label.setLayoutType(attributes.getValue("TYPE"));
            label.setText(attributes.getValue("TEXT"));
            label.setPosition(attributes.getValue("POSITION"));
            label.setSize(attributes.getValue("SIZE"));
            label.setLabelPosition(attributes.getValue("LABELPOSITION"));
            // For a label, SOURCEID is optional, so the reference is stored only when the
            // attribute is present.
            if(attributes.getValue("SOURCEID") != null) {
                storeDataSourceRef(attributes.getValue("SOURCEID"), label);
            }
            m_currentControlOrGroupContainer.add(label);
            m_currentControl = label;
            m_currentControlOrGroup = m_currentControl;
        } else if (name.equals("DATASOURCES")) {
            DataSources dataSources = new DataSources();
            // BACKENDSTORAGE adds itself to this object, so DATASOURCES has to start before any
            // storage.
            m_form.setDataSources(dataSources);
        } else if (name.equals("BACKENDSTORAGE")) {
            DataSource backendStorage = new BackendStorage();
            m_form.getDataSources().add(backendStorage);
            backendStorage.setID(attributes.getValue("ID"));
            backendStorage.setPersistent(Boolean.valueOf(attributes.getValue("PERSISTENT")));
            // Binds every control and field that named this ID earlier in the document.
            attachToControls(backendStorage);
            m_currentDataSource = backendStorage;
            // Type elements that follow describe this data source until a nested view or its end
            // tag changes the cursor.
            m_currentTypable = m_currentDataSource;
        } else if (name.equals("SELECTEDVIEW")) {
            SelectedView selectedView = new SelectedView();
            // A view needs an enclosing data source. It is registered as a dependent of that
            // source and then becomes the current source until its end tag.
            m_currentDataSource.addDependent(selectedView);
            selectedView.setID(attributes.getValue("ID"));
            selectedView.setPersistent(Boolean.valueOf(attributes.getValue("PERSISTENT")));
            attachToControls(selectedView);
            m_currentDataSource = selectedView;
            m_currentTypable = m_currentDataSource;
        } else if (name.equals("PROPERTYVIEW")) {
            PropertyView propertyView = new PropertyView();
            propertyView.setPropertyName(attributes.getValue("NAME"));
            m_currentDataSource.addDependent(propertyView);
            propertyView.setID(attributes.getValue("ID"));
            // MODE="BROWSE" in any case makes the property browsable.
            propertyView.setBrowsable("BROWSE".equalsIgnoreCase(attributes.getValue("MODE")));
            propertyView.setPersistent(Boolean.valueOf(attributes.getValue("PERSISTENT")));
            propertyView.setReadOnly(Boolean.valueOf(attributes.getValue("READONLY")));
            attachToControls(propertyView);
            m_currentDataSource = propertyView;
            m_currentTypable = m_currentDataSource;
        } else if (name.equals("RELATEDVIEW")) {
            RelatedView relatedView = new RelatedView();
            m_currentDataSource.addDependent(relatedView);
            relatedView.setID(attributes.getValue("ID"));
            relatedView.setPersistent(Boolean.valueOf(attributes.getValue("PERSISTENT")));
            attachToControls(relatedView);
            m_currentDataSource = relatedView;
            m_currentTypable = m_currentDataSource;
        } else if (name.equals("STRING")) {
            StringType stringType = new StringType();
            String maxLength = attributes.getValue("MAXLENGTH");
            if (maxLength != null) {
                stringType.setMaxLength(Integer.valueOf(maxLength));
            }
            String casex = attributes.getValue("CASE");
            if (casex != null) {
                stringType.setCase(casex);
            }
            // A type element sets the data type of whatever typable is current, either a data
            // source or an enumerated set.
            m_currentTypable.setDataType(stringType);
        } else if (name.equals("INTEGER")) {
            IntegerType integerType = new IntegerType();
            String bits = attributes.getValue("BITS");
            if (bits != null) {
                integerType.setBits(Integer.valueOf(bits));
            }
            String min = attributes.getValue("MIN");
            if (min != null) {
                integerType.setMin(Integer.valueOf(min));
            }
            m_currentTypable.setDataType(integerType);
        } else if (name.equals("FLOAT")) {
            FloatType floatType = new FloatType();
            m_currentTypable.setDataType(floatType);
        } else if (name.equals("DATE")) {
            DateType dateType = new DateType();
            dateType.setIsTime(false);
            String utcAttr = attributes.getValue("TYPE");
            // Only the exact, case-sensitive TYPE value "UTC" marks the date as UTC.
            if(dateType != null) {
                dateType.setIsUTC(
                    "UTC".equals(utcAttr)
                );
            }
            m_currentTypable.setDataType(dateType);
        } else if (name.equals("TIME")) {
            DateType dateType = new DateType();
            dateType.setIsTime(true);
            String utcAttr = attributes.getValue("TYPE");
            if(dateType != null) {
                dateType.setIsUTC(
                    "UTC".equals(utcAttr)
                );
            }
            m_currentTypable.setDataType(dateType);
        } else if (name.equals("SET")) {
            Contract.require(
                ! Contract.isOff() && m_currentEnumeratedSet != null
                    ? "nested enumerated sets are not (yet?) supported"
                    : null
            );
            EnumeratedSet enumeratedSet = new EnumeratedSet();
            // The set becomes the data type of the current data source. The typable cursor then
            // moves to the set, so a type element inside it describes the set's values.
            m_currentDataSource.setDataType(enumeratedSet);
            m_currentEnumeratedSet = enumeratedSet;
            m_currentTypable = m_currentEnumeratedSet;
        } else if (name.equals("VALUE")) {
            Value value = new Value();
            String description = attributes.getValue("DESCRIPTION");
            if (description != null) {
                 value.setDescription(description);
            }
            String type = attributes.getValue("TYPE");
            if (type != null) {
                value.setType(type);
            }
            // VALUE needs an open SET to add itself to.
            m_currentEnumeratedSet.addValue(value);
            m_currentValue = value;
            // Resetting the text here keeps each value's text separate from the previous one.
            m_valueString = "";
        } else if (name.equals("LOCATION")) {
            Contract.require(
                ! Contract.isOff() && m_inLocation
                    ? "nested LOCATION tags are not supported"
                    : null
            );
            m_inLocation = true;
            Location location = new Location();
            location.setBackend(attributes.getValue("BACKEND"));
            location.setSource(attributes.getValue("SOURCE"));
            location.setFocusEventsNeeded(Boolean.valueOf(attributes.getValue("FOCUSEVENTS")));
            // A location applies to the current data source. m_inLocation only guards against
            // nesting.
            m_currentDataSource.setLocation(location);
        } else if (name.equals("SORTORDERS")) {
            Contract.require(
                ! Contract.isOff() && ! (m_currentDataSource instanceof DataSourceStorage)
                    ? "SORTORDERS only allowed in storage data source"
                    : null
            );
            m_currentSortOrders = new SortOrders();
            ((DataSourceStorage)m_currentDataSource).setSortOrders(m_currentSortOrders);
        } else if (name.equals("SORTORDER")) {
            Contract.require(
                ! Contract.isOff() && m_currentSortOrders == null
                    ? "SORTORDER only allowed in SORTORDERS"
                    : null
            );
            m_currentSortOrder = new SortOrder();
            m_currentSortOrder.setLabel(attributes.getValue("LABEL"));
            m_currentSortOrders.add(m_currentSortOrder);
        } else if (name.equals("FIELD")) {
            Contract.require(
                ! Contract.isOff() && m_currentSortOrder == null
                    ? "FIELD only allowed in SORTORDER"
                    : null
            );
            SortOrder.Field field = new SortOrder.Field(attributes.getValue("LABEL"));
            m_currentSortOrder.addField(field);
            // A sort field refers to its data source by DATASOURCEID. The source is bound later,
            // when a data source with that ID starts.
            storeDataSourceRef(attributes.getValue("DATASOURCEID"), field);
        } else {
            log.warn("ignoring element " + name);
            // An unknown element and its whole subtree are skipped, because every later start tag
            // only raises the level until this element ends.
            startIgnoredElement();
        }
        // Reached by every branch of this method, including the skipped MENU command and unknown
        // elements, so characters sees their names.
        m_lastStartedElementName = name;
    }

    /**
     * Looks up the references stored under the source's ID and sets this source on each of them. A
     * source without an ID binds nothing.
     */
    private void attachToControls(DataSource dataSource) {
        final String id = dataSource.getID();
        if (id == null) {
            return;
        }
        Enumeration dataSourceRefs = getDataSourceRefs(id);
        while (dataSourceRefs.hasMoreElements()) {
            IDataSourceRef dataSourceReference = (IDataSourceRef)dataSourceRefs.nextElement();
            dataSourceReference.setDataSource(dataSource);
        }
    }

    public void endElement(String name) {
        // The end tag of the element that started skipping also comes through here and brings the
        // level back to zero.
        if (inIgnoredElement()) {
            endIgnoredElement();
            return;
        }
        m_lastStartedElementName = null;
        if (name.equals("GROUP")) {
            // Climbs back to the parent container. GROUP then matches none of the branches below.
            m_currentControlOrGroupContainer = ((Group)m_currentControlOrGroupContainer).getContainer();
        }
        if (name.equals("MULTIGROUP")) {
            m_currentControlOrGroupContainer = ((MultiGroup)m_currentControlOrGroupContainer).getContainer();
        } else if (name.equals("VALIGN")) {
            final ControlOrGroup.Columns columns = (ControlOrGroup.Columns)m_valignExposedColumnsStack.pop();
            // Columns go to the last child of the current container. With <VALIGN><EDIT/></VALIGN>
            // that is the EDIT. With an empty container, getLast returns null.
            getLast(m_currentControlOrGroupContainer).exposeColumns(columns);
        } else if (name.equals("COMMONCONTROLS")) {
            // Controls may only appear inside COMMONCONTROLS or CONTROLS, because the container is
            // cleared when either section ends.
            m_currentControlOrGroupContainer = null;
        } else if (name.equals("CONTROLS")) {
            m_currentControlOrGroupContainer = null;
        } else if (name.equals("BACKENDSTORAGE")) {
            // A backend storage is a top-level source, so ending it leaves no current data source.
            m_currentDataSource = null;
            m_currentTypable = m_currentDataSource;
        } else if (name.equals("SELECTEDVIEW")) {
            // A view ends by returning to the source it was registered under.
            m_currentDataSource = ((SelectedView)m_currentDataSource).getSource();
            m_currentTypable = m_currentDataSource;
        } else if (name.equals("PROPERTYVIEW")) {
            m_currentDataSource = ((PropertyView)m_currentDataSource).getSource();
            m_currentTypable = m_currentDataSource;
        } else if (name.equals("RELATEDVIEW")) {
            m_currentDataSource = ((RelatedView)m_currentDataSource).getSource();
            m_currentTypable = m_currentDataSource;
        } else if (name.equals("SET")) {
            // Gives the typable role back to the object the set was attached to.
            m_currentTypable = m_currentEnumeratedSet.getTypable();
            m_currentEnumeratedSet = null;
        } else if (name.equals("VALUE")) {
            // The whole value is trimmed only here. For example, "\n  Yes \n" becomes "Yes".
            m_currentValue.setValue(m_valueString.trim());
            m_currentValue = null;
        } else if (name.equals("LOCATION")) {
            Contract.require(
                ! Contract.isOff() && ! m_inLocation
                    ? "should be in a LOCATION"
                    : null
            );
            m_inLocation = false;
        } else if (name.equals("SORTORDERS")) {
            m_currentSortOrders = null;
        } else if (name.equals("SORTORDER")) {
            m_currentSortOrder = null;
        }
    }

    /**
     * Walks the container's children and returns the last one, or null when it has none.
     */
    private static ControlOrGroup getLast(IControlOrGroupContainer container) {
        ControlOrGroup last = null;
        for (Enumeration i = container.getControlOrGroups().elements(); i.hasMoreElements(); ) {
            last = (ControlOrGroup)i.nextElement();
        }
        return last;
    }

    private void startIgnoredElement() {
        m_ignoredElementsLevel++;
    }

    /**
     * Copies the given range of the SAX buffer into a new String.
     */
    private static String selectCharacters(char[] chars, int start, int len) {
        return new String(chars, start, len);
    }

    public void characters(final char characters[], final int start, final int length) {
        if(inIgnoredElement()){
            return;
        }
        // Whitespace-only text outside a VALUE, such as the indentation between elements, is
        // dropped.
        final String nonWhiteSpaceCharacters = selectCharacters(characters, start, length).trim();
        // Inside a VALUE, whitespace-only chunks are kept, because they may lie between words of
        // the same value.
        if (nonWhiteSpaceCharacters.equals("") && ! "VALUE".equals(m_lastStartedElementName)) {
            // ignore characters between elements
            return;
        }
        // Non-whitespace text after a child's end tag lands here, since endElement cleared the
        // element name.
        if (m_lastStartedElementName == null) {
            Contract.unreachable(
					"outside of an element, only whitespace is allowed, but found: \"" + nonWhiteSpaceCharacters + "\""
            );
            return;
        }
        // Only VALUE collects text; non-whitespace text in any other handled element is dropped.
        if (m_lastStartedElementName.equals("VALUE")) {
            // Each chunk is appended as delivered. The whole value is trimmed when its end tag
            // arrives.
            m_valueString += selectCharacters(characters, start, length);
        }
    }

    private void endIgnoredElement() {
        // An end tag while skipping must match a start tag that raised the level.
        Contract.require(
            ! Contract.isOff() && m_ignoredElementsLevel <= 0
                ? "level of ignored elements should be > 0, but is " + m_ignoredElementsLevel
                : null
        );
        m_ignoredElementsLevel--;
    }

    /**
     * True while a skipped subtree is open.
     */
    private boolean inIgnoredElement() {
        return m_ignoredElementsLevel > 0
            ? true
            : false;
    }

    /**
     * Appends the reference to the list for its ID and creates that list on first use. Order is
     * kept, and adding the same reference twice stores it twice.
     */
    private void storeDataSourceRef(String ID, IDataSourceRef dataSourceRef) {
        Contract.require(
            ! Contract.isOff() && ID == null
                ? "expected a valid data source ID"
                : null
        );
        if ( ! m_dataSourceRefs.containsKey(ID)) {
            m_dataSourceRefs.put(ID, new Vector());
        }
        ((Vector)m_dataSourceRefs.get(ID)).addElement(dataSourceRef);
    }

    /**
     * Returns an empty enumeration for an unknown ID, so attachToControls loops zero times instead
     * of checking for null.
     */
    private Enumeration getDataSourceRefs(String ID) {
        final Vector vector = (Vector)m_dataSourceRefs.get(ID);
        if (vector == null) {
            return (new Vector()).elements();
        }
        return vector.elements();
    }
}
