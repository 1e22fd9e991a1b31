/*
 * Turns an in-memory form model into a DOM tree by visiting its data sources, data types and
 * controls, appending one element per visited object with attributes copied from it. A caller
 * enters through toXML with a parent node, and the model's accept calls send control back into the
 * visit methods. Those methods recurse into dependents, data types, sort orders and child
 * controls. Every visit opens its element with addToTarget, which pushes the current parent on a
 * stack, and closes it with restoreTarget, so after a balanced visit the target is the caller's
 * node again and m_newElement holds the outermost element created. Position and size attributes
 * are written only when the shared WFForm instance reports absolute positioning, and printXML
 * writes a finished node out through DOMWriter.
 */
package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.BackendStorage;
import com.garrarix.bfe.webtop.server.fom.Command;
import com.garrarix.bfe.webtop.server.fom.ControlOrGroup;
import com.garrarix.bfe.webtop.server.fom.ControlType;
import com.garrarix.bfe.webtop.server.fom.DataSource;
import com.garrarix.bfe.webtop.server.fom.DateType;
import com.garrarix.bfe.webtop.server.fom.Edit;
import com.garrarix.bfe.webtop.server.fom.EnumeratedSet;
import com.garrarix.bfe.webtop.server.fom.FloatType;
import com.garrarix.bfe.webtop.server.fom.FormatType;
import com.garrarix.bfe.webtop.server.fom.Group;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupVisitor;
import com.garrarix.bfe.webtop.server.fom.IDataSourceVisitor;
import com.garrarix.bfe.webtop.server.fom.IDataTypeVisitor;
import com.garrarix.bfe.webtop.server.fom.IntegerType;
import com.garrarix.bfe.webtop.server.fom.Label;
import com.garrarix.bfe.webtop.server.fom.Location;
import com.garrarix.bfe.webtop.server.fom.MultiGroup;
import com.garrarix.bfe.webtop.server.fom.PropertyView;
import com.garrarix.bfe.webtop.server.fom.RelatedView;
import com.garrarix.bfe.webtop.server.fom.SelectedView;
import com.garrarix.bfe.webtop.server.fom.SortOrder;
import com.garrarix.bfe.webtop.server.fom.StringType;
import com.garrarix.bfe.webtop.server.fom.Value;
import com.garrarix.bfe.util.DOMWriter;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.util.Enumeration;
import java.util.Stack;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * The target node, the stack and the last closed element are instance fields, so one instance
 * should drive one traversal at a time.
 */
class WFXMLGenerator
    implements IDataSourceVisitor, IDataTypeVisitor, IControlOrGroupVisitor
{

    /**
     * DataType visitor interface
     */
    public void visitFloatType(FloatType floattype)
    {
        // Float types carry only the mandatory flag, and the element is closed at once so it stays
        // a leaf under the current target.
        addToTarget("FLOAT");
        if(floattype.isMandatory())
            ((Element)m_targetElement).setAttribute("MANDATORY", "TRUE");
        restoreTarget();
    }

    /**
     * Printing starts at indent level 0; a null file name selects DOMWriter's no-argument
     * constructor instead of the one taking a file name.
     */
    final void printXML(Node node, String fileName)
    {
        DOMWriter domwriter;
        if(fileName == null)
            domwriter = new DOMWriter();
        else
            domwriter = new DOMWriter(fileName);
        domwriter.print(node, 0);
    }

    public void visitPropertyView(PropertyView propertyview)
    {
        addToTarget("PROPERTYVIEW");
        ((Element)m_targetElement).setAttribute("ID", propertyview.getID());
        // LABEL is written only for a non-null, non-empty property name.
        String propertyName = propertyview.getPropertyName();
        if(propertyName != null && !propertyName.equals(""))
            ((Element)m_targetElement).setAttribute("LABEL", propertyName);
        // Browsable properties get MODE=BROWSE together with their zoom session.
        if(propertyview.isBrowsable())
        {
            ((Element)m_targetElement).setAttribute("MODE", "BROWSE");
            ((Element)m_targetElement).setAttribute("ZOOMSESSION", propertyview.getZoomSession());
        }
        if(propertyview.getPersistent())
            ((Element)m_targetElement).setAttribute("PERSISTENT", "TRUE");
        // The data type is visited while PROPERTYVIEW is still the target, so its FLOAT, INTEGER,
        // STRING, DATE or TIME element becomes a child of it; a null type leaves the property view
        // without one.
        com.garrarix.bfe.webtop.server.fom.DataType datatype = propertyview.getDataType();
        if(datatype != null)
            datatype.accept(this);
        restoreTarget();
    }

    public void visitEnumeratedSet(EnumeratedSet enumeratedset)
    {
        addToTarget("SET");
        com.garrarix.bfe.webtop.server.fom.DataType datatype = enumeratedset.getDataType();
        // The data type's name becomes the element name, opened inside SET; it stays the target
        // while the VALUE children are added below it.
        addToTarget(datatype.getName());
        int maxLength = datatype.getMaxLength();
        // Zero counts as a length here, so MAXLENGTH=0 is written; only negative values leave it
        // out.
        if(maxLength >= 0)
            ((Element)m_targetElement).setAttribute("MAXLENGTH", (new Integer(maxLength)).toString());
        boolean mandatory = datatype.isMandatory();
        if(mandatory)
            ((Element)m_targetElement).setAttribute("MANDATORY", (new Boolean(mandatory)).toString());
        Enumeration enumeration = enumeratedset.getValues();
        // Each value becomes a VALUE child holding its value as a text node, with DESCRIPTION and
        // an optional TYPE.
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            Value value = (Value)enumeration.nextElement();
            addToTarget("VALUE");
            ((Element)m_targetElement).setAttribute("DESCRIPTION", value.getDescription());
            if(value.hasType())
                ((Element)m_targetElement).setAttribute("TYPE", value.getType());
            Text text = m_targetElement.getOwnerDocument().createTextNode(value.getValue());
            ((Element)m_targetElement).appendChild(text);
            restoreTarget();
        } while(true);
        // Two closes are needed: the first ends the type-named element and the second ends SET,
        // matching the two opens above.
        restoreTarget();
        restoreTarget();
    }

    public void visitCommand(Command command)
    {
        addToTarget("COMMAND");
        String label = command.getLabel();
        if(label != null && !label.equals(""))
        {
            // StringUtil.replace swaps the "<br>" markup for a carriage return, so "Save<br>All"
            // becomes "Save\rAll".
            label = StringUtil.replace(label, "<br>", "\r");
            ((Element)m_targetElement).setAttribute("LABEL", label);
        }
        ((Element)m_targetElement).setAttribute("ACTIONID", command.getActionID());
        // A negative sequence number leaves SEQNO out; zero is written.
        if(command.getSeqNo() >= 0)
            ((Element)m_targetElement).setAttribute("SEQNO", String.valueOf(command.getSeqNo()));
        if(command.showAsButton())
            ((Element)m_targetElement).setAttribute("TYPE", "button");
        if(command.hasShortcutKey())
            ((Element)m_targetElement).setAttribute("SHORTCUT", command.getShortcutKey());
        if(command.hasBindObject())
            ((Element)m_targetElement).setAttribute("BINDOBJECT", command.getBindObject());
        com.garrarix.bfe.webtop.server.webtopform.WFForm.Positioning positioning = WFForm.getInstance().getPositioning();
        // Layout attributes are only emitted when the form, read through the WFForm singleton,
        // uses absolute positioning.
        if(positioning.equals(WFForm.Positioning.ABSOLUTE))
        {
            int positionX = command.getPositionX();
            int positionY = command.getPositionY();
            // POSITION is written row first: positionX 10 and positionY 4 give "4,10". It is
            // skipped if either coordinate is negative.
            if(positionX >= 0 && positionY >= 0)
                ((Element)m_targetElement).setAttribute("POSITION", String.valueOf(positionY) + "," + String.valueOf(positionX));
            int sizeX = command.getSizeX();
            // -1 marks an unset width; commands get only the X size.
            if(sizeX != -1)
                ((Element)m_targetElement).setAttribute("SIZE", (new Integer(sizeX)).toString());
        }
        restoreTarget();
    }

    public WFXMLGenerator()
    {
        // Only the stack is created here; the target node stays null until toXML sets it, so the
        // visit methods must be entered through toXML.
        m_targetStack = new Stack();
    }

    public void visitIntegerType(IntegerType integertype)
    {
        // BITS is always written, MANDATORY only when set.
        addToTarget("INTEGER");
        if(integertype.isMandatory())
            ((Element)m_targetElement).setAttribute("MANDATORY", "TRUE");
        ((Element)m_targetElement).setAttribute("BITS", (new Integer(integertype.getBits())).toString());
        restoreTarget();
    }

    public void visitSortOrder(SortOrder sortorder)
    {
        addToTarget("SORTORDER");
        ((Element)m_targetElement).setAttribute("LABEL", sortorder.getLabel());
        Enumeration enumeration = sortorder.getFields();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            SortOrder.Field field = (SortOrder.Field)enumeration.nextElement();
            // Each field accepts this visitor, so its elements are appended inside SORTORDER in
            // enumeration order.
            field.accept(this);
        } while(true);
        restoreTarget();
    }

    private void addLocation(BackendStorage backendstorage)
    {
        addToTarget("LOCATION");
        Location location = backendstorage.getLocation();
        ((Element)m_targetElement).setAttribute("BACKEND", location.getBackend());
        // FOCUSEVENTS appears only as "true" and is omitted otherwise.
        if(location.focusEventsAreNeeded())
            ((Element)m_targetElement).setAttribute("FOCUSEVENTS", (new Boolean(location.focusEventsAreNeeded())).toString());
        ((Element)m_targetElement).setAttribute("SOURCE", location.getSource());
        restoreTarget();
    }

    public void visitBackendStorage(BackendStorage backendstorage)
    {
        // Children are appended in a fixed order: LOCATION, then SORTORDERS if any exist, then one
        // element per dependent data source.
        addToTarget("BACKENDSTORAGE");
        addLocation(backendstorage);
        addSortOrderSet(backendstorage);
        addDataSourceElements(backendstorage);
        restoreTarget();
    }

    /**
     * Creates the element in the current target's document and appends it, then saves the old
     * target on the stack and makes the new element the target. Each call must be paired with one
     * restoreTarget.
     */
    private Node addToTarget(String name)
    {
        Element element = m_targetElement.getOwnerDocument().createElement(name);
        m_targetElement.appendChild(element);
        m_targetStack.push(m_targetElement);
        m_targetElement = element;
        return element;
    }

    private Node restoreTarget()
    {
        // The element being closed is recorded before the parent is popped, so the last close of a
        // visit leaves the outermost created element here for toXML to return. Popping more than
        // was pushed throws EmptyStackException.
        m_newElement = m_targetElement;
        m_targetElement = (Node)m_targetStack.pop();
        return m_targetElement;
    }

    public void visitSelectedView(SelectedView selectedview)
    {
        addToTarget("SELECTEDVIEW");
        ((Element)m_targetElement).setAttribute("ID", selectedview.getID());
        addDataSourceElements(selectedview);
        restoreTarget();
    }

    private void addDataSourceElements(DataSource datasource)
    {
        // The loop body is empty and each dependent is visited in the update clause. Nested views
        // are therefore appended recursively under the current target, so a selected view's
        // dependents become its children.
        for(Enumeration enumeration = datasource.getDependents(); enumeration.hasMoreElements(); ((DataSource)enumeration.nextElement()).accept(this));
    }

    public void visitStringType(StringType stringtype)
    {
        addToTarget("STRING");
        if(stringtype.isMandatory())
            ((Element)m_targetElement).setAttribute("MANDATORY", "TRUE");
        // CASE is omitted for lower case, compared ignoring case; any other value is upper-cased,
        // so "upper" is written as "UPPER".
        if(!stringtype.getCase().equalsIgnoreCase("lower"))
            ((Element)m_targetElement).setAttribute("CASE", stringtype.getCase().toUpperCase());
        ((Element)m_targetElement).setAttribute("MAXLENGTH", new Integer(stringtype.getMaxLength())
            .toString());
        restoreTarget();
    }

    public void visitDateType(DateType datetype)
    {
        // The element is named TIME or DATE depending on whether the type holds a time; TYPE is
        // UTC or NO_UTC.
        addToTarget(datetype.getIsTime() ? "TIME" : "DATE");
        ((Element)m_targetElement).setAttribute("TYPE", datetype.getIsUTC() ? "UTC" : "NO_UTC");
        restoreTarget();
    }

    // Makes a VALIGN element the current target; the previous target is pushed on the stack.
    private void setValign(ControlOrGroup controlorgroup)
    {
        Element element = m_targetElement.getOwnerDocument().createElement("VALIGN");
        m_targetElement.appendChild(element);
        m_targetStack.push(m_targetElement);
        m_targetElement = element;
        // Defaults are left out: FROM 0, TO -1 and inclusive bounds write nothing, so columns 2 to
        // -1 with both bounds inclusive produce just FROM="2".
        com.garrarix.bfe.webtop.server.fom.ControlOrGroup.Columns columns = controlorgroup.getExposedColumns();
        if(columns.getFrom() != 0)
            element.setAttribute("FROM", (new Integer(columns.getFrom())).toString());
        if(!columns.fromInclusive())
            element.setAttribute("FROMINCLUSIVE", "FALSE");
        if(columns.getTo() != -1)
            element.setAttribute("TO", (new Integer(columns.getTo())).toString());
        if(!columns.toInclusive())
            element.setAttribute("TOINCLUSIVE", "FALSE");
    }

    private void addSortOrderSet(BackendStorage backendstorage)
    {
        // SORTORDERS is created only when sort orders exist, so no empty wrapper is written.
        if(backendstorage.hasSortOrders())
        {
            addToTarget("SORTORDERS");
            for(Enumeration enumeration = backendstorage.getSortOrders().getSortOrders(); enumeration.hasMoreElements(); ((SortOrder)enumeration.nextElement()).accept(this));
            restoreTarget();
        }
    }

    public void visitGroup(Group group)
    {
        // Returning before any addToTarget keeps the stack balanced, since nothing was pushed.
        if(group.isEmpty())
            return;

        // When the exposed columns are not all columns, the GROUP is nested in a VALIGN element.
        // A second restoreTarget then closes VALIGN and returns to the previous parent.
        boolean valign = !group.getExposedColumns().equals(com.garrarix.bfe.webtop.server.fom.ControlOrGroup.Columns.all());
        if(valign)
            setValign(group);
        addToTarget("GROUP");
        if(group.getId() != null)
            ((Element)m_targetElement).setAttribute("ID", group.getId());
        // An area group gets TYPE=area and no CHILDRENPERROW; a button layout below overwrites
        // TYPE with button.
        if(group.isArea())
        {
            ((Element)m_targetElement).setAttribute("TYPE", "area");
        } else
        {
            int actualChildrenPerRow = group.getActualChildrenPerRow();
            // The actual count decides whether the attribute appears. 0 and 1 write nothing and a
            // negative count writes ALL. Any larger count, such as 3, writes the text of
            // getChildrenPerRow.
            if(actualChildrenPerRow != 0 && actualChildrenPerRow != 1)
            {
                String childrenPerRow = "ALL";
                if(actualChildrenPerRow >= 0)
                    childrenPerRow = (new Integer(group.getChildrenPerRow())).toString();
                ((Element)m_targetElement).setAttribute("CHILDRENPERROW", childrenPerRow);
            }
        }
        if(group.hasLabel())
            ((Element)m_targetElement).setAttribute("LABEL", group.getLabel());
        if("button".equals(group.getLayoutType()))
            ((Element)m_targetElement).setAttribute("TYPE", "button");
        // Children are visited while GROUP is the target, so nested controls and groups, with
        // their own VALIGN wrappers, become its children in order.
        Enumeration enumeration = group.getControlOrGroups().elements();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            com.garrarix.bfe.webtop.server.fom.ControlOrGroup controlorgroup = (com.garrarix.bfe.webtop.server.fom.ControlOrGroup)enumeration.nextElement();
            controlorgroup.accept(this);
        } while(true);
        restoreTarget();
        if(valign)
            restoreTarget();
    }

    public void visitMultiGroup(MultiGroup multigroup)
    {
        addToTarget("MULTIGROUP");
        String actionID = multigroup.getActionID();
        if(actionID != null && !actionID.equals(""))
            ((Element)m_targetElement).setAttribute("ACTIONID", actionID);
        String sourceID = multigroup.getDataSource().getID();
        // SOURCEID carries the ID of the multigroup's data source only when that ID is non-empty.
        if(sourceID != null && !sourceID.equals(""))
            ((Element)m_targetElement).setAttribute("SOURCEID", sourceID);
        // Only the vertical layout is marked; other layouts get no TYPE.
        if(multigroup.getLayoutType().equals("vertical"))
            ((Element)m_targetElement).setAttribute("TYPE", "vertical");
        Enumeration enumeration = multigroup.getControlOrGroups().elements();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            com.garrarix.bfe.webtop.server.fom.ControlOrGroup controlorgroup = (com.garrarix.bfe.webtop.server.fom.ControlOrGroup)enumeration.nextElement();
            controlorgroup.accept(this);
        } while(true);
        restoreTarget();
    }

    public void visitEdit(Edit edit)
    {
        // Same VALIGN handling as for groups: the EDIT is nested in the VALIGN element, which is
        // closed after it.
        boolean valign = !edit.getExposedColumns().equals(com.garrarix.bfe.webtop.server.fom.ControlOrGroup.Columns.all());
        if(valign)
            setValign(edit);
        addToTarget("EDIT");
        String label = edit.getLabel();
        if(label != null && !label.equals(""))
        {
            label = StringUtil.replace(label, "<br>", "\r");
            ((Element)m_targetElement).setAttribute("LABEL", label);
        }
        ((Element)m_targetElement).setAttribute("SIZE", (new Integer(edit.getSize())).toString());
        // FORMAT appears unless the format is NO, and is written upper-cased.
        if(!edit.getFormat().equals(FormatType.NO))
            ((Element)m_targetElement).setAttribute("FORMAT", edit.getFormat().toString().toUpperCase());
        int maxLength = edit.getMaxLength();
        // Unlike the enumerated set, zero is left out here; only positive lengths are written.
        if(maxLength > 0)
            ((Element)m_targetElement).setAttribute("MAXLENGTH", (new Integer(maxLength)).toString());
        ((Element)m_targetElement).setAttribute("SOURCEID", edit.getDataSource().getID());
        if(edit.hasValue())
            ((Element)m_targetElement).setAttribute("VALUE", edit.getValue());
        if(edit.isHidden())
            ((Element)m_targetElement).setAttribute("HIDDEN", "TRUE");
        if(edit.getReadOnly())
            ((Element)m_targetElement).setAttribute("READONLY", "TRUE");
        if(edit.getShowBrowseButton())
            ((Element)m_targetElement).setAttribute("MODE", "BROWSE");
        // TYPE carries the control type's text for anything other than a plain edit box.
        if(!edit.getControlType().equals(ControlType.EDITBOX))
            ((Element)m_targetElement).setAttribute("TYPE", edit.getControlType().toString());
        if(edit.getShowAsPassword())
            ((Element)m_targetElement).setAttribute("PASSWORD", "TRUE");
        if(edit.isDependentOnParent())
            ((Element)m_targetElement).setAttribute("DEP_ON_PAR", "TRUE");
        com.garrarix.bfe.webtop.server.webtopform.WFForm.Positioning positioning = WFForm.getInstance().getPositioning();
        if(positioning.equals(WFForm.Positioning.ABSOLUTE))
        {
            int positionX = edit.getPositionX();
            int positionY = edit.getPositionY();
            // Edits get only POSITION, row first as for commands, and no SIZE attribute under
            // absolute positioning.
            if(positionX >= 0 && positionY >= 0)
                ((Element)m_targetElement).setAttribute("POSITION", String.valueOf(positionY) + "," + String.valueOf(positionX));
        }
        restoreTarget();
        if(valign)
            restoreTarget();
    }

    public void visitLabel(Label label)
    {
        addToTarget("LABEL");
        ((Element)m_targetElement).setAttribute("TEXT", label.getLabel());
        if(label.hasDataSource())
            ((Element)m_targetElement).setAttribute("SOURCEID", label.getDataSource().getID());
        // LABELPOSITION is written only when it differs from BEFORE.
        if(!label.getLabelPosition().equals(com.garrarix.bfe.webtop.server.fom.Control.LabelPosition.BEFORE))
            ((Element)m_targetElement).setAttribute("LABELPOSITION", label.getLabelPosition().toString());
        if(label.isDependentOnParent())
            ((Element)m_targetElement).setAttribute("DEP_ON_PAR", "TRUE");
        com.garrarix.bfe.webtop.server.webtopform.WFForm.Positioning positioning = WFForm.getInstance().getPositioning();
        if(positioning.equals(WFForm.Positioning.ABSOLUTE))
        {
            int positionX = label.getPositionX();
            int positionY = label.getPositionY();
            if(positionX >= 0 && positionY >= 0)
                ((Element)m_targetElement).setAttribute("POSITION", String.valueOf(positionY) + "," + String.valueOf(positionX));
            int sizeX = label.getSizeX();
            int sizeY = label.getSizeY();
            // SIZE is written only when both dimensions are set, height first: sizeX 120 and sizeY
            // 2 give "2,120".
            if(sizeX != -1 && sizeY != -1)
                ((Element)m_targetElement).setAttribute("SIZE", (new Integer(sizeY)).toString() + "," + (new Integer(sizeX)).toString());
        }
        restoreTarget();
    }

    public void visitRelatedView(RelatedView relatedview)
    {
        addToTarget("RELATEDVIEW");
        ((Element)m_targetElement).setAttribute("ID", relatedview.getID());
        addDataSourceElements(relatedview);
        restoreTarget();
    }

    /**
     * Returns the outermost element this visit created, or null if nothing was added (an empty
     * group). When a VALIGN wrapper is made, the VALIGN element is returned.
     */
    final Node toXML(Node node, ControlOrGroup controlorgroup)
    {
        // Clearing m_newElement first stops a previous call's element from being returned. The
        // given node becomes the target, so new elements are created in its document and appended
        // to it.
        m_newElement = null;
        m_targetElement = node;
        controlorgroup.accept(this);
        return m_newElement;
    }

    final Node toXML(Node node, DataSource datasource)
    {
        // Works like the control overload but sends a data source through its accept method.
        m_newElement = null;
        m_targetElement = node;
        datasource.accept(this);
        return m_newElement;
    }

    public void visitSortOrderField(SortOrder.Field field)
    {
        // The field names its data source by ID rather than nesting an element for it.
        addToTarget("FIELD");
        ((Element)m_targetElement).setAttribute("LABEL", field.getLabel());
        ((Element)m_targetElement).setAttribute("DATASOURCEID", field.getDataSource().getID());
        restoreTarget();
    }

    /**
     * Current parent for new elements; it starts as the node given to toXML.
     */
    private Node m_targetElement;
    /**
     * Last element closed by restoreTarget.
     */
    private Node m_newElement;
    /**
     * Parents saved by addToTarget and setValign and popped by restoreTarget.
     */
    private Stack m_targetStack;
}
