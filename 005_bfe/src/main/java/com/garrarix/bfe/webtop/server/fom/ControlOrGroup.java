package com.garrarix.bfe.webtop.server.fom;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.Position;
import com.garrarix.bfe.webtop.server.util.Rectangle;
import com.garrarix.bfe.webtop.server.util.Size;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * <p>Title: ControlOrGroup - base class for Control and Group</p>
 * <p>Description: ControlOrGroup represents a layouted xml element. These
 *      are contained in ControlOrGroupContainers.
 *
 */
public abstract class ControlOrGroup
{
	//
	// Members

    // container
    private IControlOrGroupContainer m_container;

    // layout type
    private String m_layoutType = null;  // An optional layout type (TYPE child element)

    // position
    private Position m_position = null;  // The relative position of the control
    // size
    private Size m_size = null;  // the size of the control

    // columns
    private Columns m_exposedColumns = Columns.all();

    private String m_debugID;   // only used for devel purposes

    //
    // Inner bridge classes

    public static class Columns
    {

        ////////////////////////////////////////////////////////////////////////////////
        // PUBLIC


        public Columns(int from, boolean fromInclusive, int to, boolean toInclusive)
        {
            // Each check passes a message only when contracts are on and the condition fails;
            // otherwise it passes null. The checks keep from >= 0, to >= from or to == -1, and
            // matching flags when from equals to.
            Contract.require(!Contract.isOff() && from < 0 ? "expected a valid 'from' value, instead of " + from : null);
            Contract.require(!Contract.isOff() && to < 0 && to != -1 ? "expected a valid 'to' value, instead of " + to : null);
            Contract.require(!Contract.isOff() && to != -1 && from > to ? "expected 'from' <= 'to', instead of "
                             + from + " > " + to : null);
            Contract.require(!Contract.isOff() && from == to && fromInclusive != toInclusive ? "if just one column separator, then both inclusivenesses should be equal" : null);
            Contract.require(!Contract.isOff() && to == -1 && toInclusive == false ? "if to RHS, then 'to inclusive?' should be true" : null);

            // From and to are column separator indices, and to == -1 stands for the right-hand
            // edge. When to is -1, toInclusive is always true.
            m_from = from;
            m_fromInclusive = fromInclusive;
            m_to = to;
            m_toInclusive = toInclusive;
        }

        ////////////////////////////////////////////////////////////////////////////////
        // static methods and static data

        public static Columns all()
        {
            // Runs from separator 0, inclusive, to the right edge, so every column and separator
            // is exposed. This is the default for m_exposedColumns, so nothing is hidden until
            // exposeColumns is called.
            return new Columns(0, true, -1, true);
        }

        ////////////////////////////////////////////////////////////////////////////////
        // INQUIRIES

        public boolean containsColumn(int column)
        {
            // Column c lies between separators c and c+1, and the inclusive flags play no part.
            // For example, Columns(1, false, 3, true) contains columns 1 and 2, but not 0 or 3.
            Contract.require(!Contract.isOff() && column < 0 ? "expected a valid value, instead of " + column : null);

            return (m_from <= column
                    && (m_to == -1 || column < m_to));
        }

        /**
         * An end separator counts only if its flag is set. For example, Columns(1, false, 3, true)
         * contains separators 2 and 3 but not 1. Columns(2, true, 2, true) contains only separator
         * 2.
         */
        public boolean containsColumnSeparator(int column)
        {
            Contract.require(!Contract.isOff() && column < 0 ? "expected a valid value, instead of " + column : null);

            return (m_from <= column
                    && (m_to == -1 || column <= m_to)
                    && (column != m_from || m_fromInclusive)
                    && (column != m_to || m_toInclusive));
        }

        public boolean fromInclusive()
        {
            return m_fromInclusive;
        }

        public int getFrom()
        {
            return m_from;
        }

        public int getTo()
        {
            return m_to;
        }

        public boolean toInclusive()
        {
            return m_toInclusive;
        }

        /**
         * This overloads Object.equals rather than overriding it. It is picked only when the
         * argument's static type is Columns, and hashCode is not matched to it.
         */
        public boolean equals(Columns columns_)
        {
            return (columns_.m_from == m_from)
	               && (columns_.m_fromInclusive == m_fromInclusive)
	               && (columns_.m_to == m_to)
	               && (columns_.m_toInclusive == m_toInclusive);
        }

        // TODO change to multiply inherited method
        Element toXML(Element element_)
        {
            // The element is named after the short class name. A right-edge end is written as
            // TO="-1".
            Element child = Util.appendElementTo(element_, Util.getShortClassname(this.getClass()));
            child.setAttribute("FROM",           new Integer(m_from).toString());
            child.setAttribute("FROM_INCLUSIVE", new Boolean(m_fromInclusive).toString());
            child.setAttribute("TO",             new Integer(m_to).toString());
            child.setAttribute("TO_INCLUSIVE",   new Boolean(m_toInclusive).toString());

            return child;
        }

        //
        // Members

        // Beginning column and inclusiveness
        private final int m_from;
        private final boolean m_fromInclusive;

        // Ending column and inclusiveness
        private final int m_to;
        private final boolean m_toInclusive;
    }


    ////////////////////////////////////////////////////////////////////////////////
    // PUBLIC


    ////////////////////////////////////////////////////////////////////////////////
    // INQUIRIES

    // layout

    public boolean hasTypePositioned()
    {
        // A null layout type gives false. The match ignores case, so "Positioned" also counts.
        return "positioned".equalsIgnoreCase(m_layoutType);
    }

    public String getLayoutType()
    {
        return m_layoutType;
    }

    public void setLayoutType(String layoutType_)
    {
        m_layoutType = layoutType_;
    }


    // container

    public abstract boolean isContainer();

    public IControlOrGroupContainer getContainer()
    {
        return m_container;
    }

    /**
     * Sets the container; called by the three-argument overload.
     * @see ControlOrGroup#setContainer(ControlOrGroupContainer, IControlOrGroupContainer, int)
     *
     * @param container_
     */
    public void setContainer(IControlOrGroupContainer container_)
    {
        m_container = container_;
    }

    /**
     * Used by ControlOrGroupContainer.
     * @see ControlOrGroup#setContainer(IControlOrGroupContainer)
     *
     * @param controlOrGroupContainer_ The <code>ControlOrGroupContainer</code>
     * 			which holds this <code>ControlOrGroup</code> object.
     * @param delegator_ The delegator of <code>controlOrGroupContainer</code>.
     * @param index_ The index of the position in the container where
     * 			<code>code</code> is going to be added.
     */
    protected void setContainer(ControlOrGroupContainer controlOrGroupContainer_, IControlOrGroupContainer delegator_, int index_)
    {
        // The container and index are ignored here, and only the delegator is stored. getContainer
        // therefore returns the delegating object, such as Controls, not this
        // ControlOrGroupContainer.
        setContainer(delegator_);
    }

    public void setPosition(String position_)
    {
        // A null string leaves any earlier position in place rather than clearing it.
        if (position_ != null) {
            m_position = Position.createRC(position_);
        }
    }

    public Position getPosition()
    {
        return m_position;
    }

    public boolean hasPosition()
    {
        return (m_position == null) ? false : true;
    }

    public final void setSize(String size_)
    {
        // A null string leaves any earlier size in place rather than clearing it.
        if (size_ != null) {
            m_size = Size.createRC(size_);
        }
    }

    public final void setSize(int x_, int y_)
    {
        // Always replaces the size, even when one was set from a string.
        m_size = Size.createXY(x_, y_);
    }

    /**
     * -1 stands for "no size set". getSizeY, getPositionX and getPositionY use the same value.
     */
    public final int getSizeX()
    {
        if (m_size != null) {
            return m_size.getX();
        } else {
            return -1;
        }
    }

    public final int getSizeY()
    {
        if (m_size != null) {
            return m_size.getY();
        } else {
            return -1;
        }
    }

    public int getPositionX()
    {
        if (m_position != null) {
            return m_position.getX();
        } else {
            return -1;
        }
    }

    public int getPositionY()
    {
        if (m_position != null) {
            return m_position.getY();
        } else {
            return -1;
        }
    }

    public final Rectangle getRectangle()
    {
        // Both position and size must be set. When contracts are off, a null reaches the Rectangle
        // constructor.
        Contract.require(!Contract.isOff() && m_position == null ? "a position should be present" : null);
        Contract.require(!Contract.isOff() && m_size == null ? "a size should be present" : null);
        return new Rectangle(m_position, m_size);
    }

    public abstract String getLabel();
    public abstract void setLabel(String label_);

    /**
     * Whether or not this control or group should be layout out.
     * @return Whether or not this control or group should be layout out.
     */
    public boolean isLayouted()
    {
        return true;
    }

    //
    // Neighbour methods
    //

    public boolean hasNextInContainer()
    {
        // Needs a container; getNextInContainer dereferences m_container through lastInContainer.
        if (getNextInContainer() == null) {
            return false;
        } else {
            return true;
        }
    }

    public boolean hasPreviousInContainer()
    {
        if (getPreviousInContainer() == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Return the next <code>ControlOrGroup</code> in the container, if there
     * is one.
     * If there is no next one or if this one isn't in a
     * <code>ControlOrGroupContainer</code>, <code>null</code> is returned.
     *
     * @return The next <code>ControlOrGroup</code> or <code>null</code>.
     */
    public ControlOrGroup getNextInContainer()
    {
        ControlOrGroup controlOrGroup = null;
        // Checking for the last element first keeps elementAt(++pos) in bounds. If this is not a
        // member, indexOf gives -1 and null is returned.
        if (!lastInContainer()) {
            Vector controlOrGroups = m_container.getControlOrGroups();
            int pos = controlOrGroups.indexOf(this);
            if (pos >= 0) {
                controlOrGroup = (ControlOrGroup) controlOrGroups.elementAt(++pos);
            }
        }

        return controlOrGroup;
    }

    /**
     * Return the previous <code>ControlOrGroup</code> in the container, if
     * there is one.
     * If this is the first one or if this one isn't in a
     * <code>ControlOrGroupContainer</code>, <code>null</code> is returned.
     *
     * @return The previous <code>ControlOrGroup</code> or <code>null</code>.
     */
    public ControlOrGroup getPreviousInContainer()
    {
        ControlOrGroup controlOrGroup = null;
        // Checking for the first element first keeps elementAt(--pos) at index 0 or above.
        if (!firstInContainer()) {
            Vector controlOrGroups = m_container.getControlOrGroups();
            int pos = controlOrGroups.indexOf(this);
            if (pos >= 0) {
                controlOrGroup = (ControlOrGroup) controlOrGroups.elementAt(--pos);
            }
        }
        return controlOrGroup;
    }

    /**
     * Returns wether or not the first or only member off our container.
     * @return Wether or not the first or only member off our container.
     */
    public boolean firstInContainer()
    {
        boolean first = false;
        // firstElement throws NoSuchElementException on an empty list, so the container must be
        // set and hold at least one member.
        if (((ControlOrGroup) m_container.getControlOrGroups().firstElement()
             ).equals(this)) {
            first = true;
        }
        return first;
    }

    /**
     * Returns wether or not the last or only member off our container.
     * @return Wether or not the last or only member off our container.
     */
    public boolean lastInContainer()
    {
        boolean last = false;
        // lastElement throws NoSuchElementException on an empty list, so the container must be set
        // and hold at least one member.
        if (((ControlOrGroup) m_container.getControlOrGroups().lastElement()
             ).equals(this)) {
            last = true;
        }
        return last;
    }

    /**
     * Returns wether or not <code>this</code> is the only element in our container.
     *
     * @return Wether or not <code>this</code> is the only element in our container.
     */
    public boolean aloneInContainer()
    {
        return firstInContainer() && lastInContainer();
    }

    /**
     * Returns wether or not the group is a physical group.
     *
     * @return Wether or not the group is a physical group.
     */
    public boolean isPhysicalGroup()
    {
        return false;
    }

    /**
     * Returns true iff the column separator at column <code>column_</code>
     * should be hidden.
     *
     * @return True iff the column separator at column <code>column_</code>
     * 			should be hidden.
     */
    public boolean isColumnSeparatorHidden(int column_)
    {
        // Hidden is the complement of exposed. With the default Columns.all(), no separator is
        // hidden.
        return !m_exposedColumns.containsColumnSeparator(column_);
    }

    /**
     * Returns true iff the column at column <code>column_</code>
     * should be hidden.
     *
     * @return True iff the column at column <code>column_</code>
     * 			should be hidden.
     */
    public boolean isColumnHidden(int column_)
    {
        return !m_exposedColumns.containsColumn(column_);
    }

    /**
     * Returns true iff <code>this</code> has physical members.
     *
     * @return Whether or not <code>this</code> has physical members.
     */
    public boolean hasPhysicalMembers()
    {
        boolean hasPhysicalMembers = false;
        // Only a subclass that also implements IControlOrGroupContainer can answer true. A Control
        // member counts at once, and a nested group counts only if some descendant is a Control.
        // The loop stops at the first hit.
        if (this instanceof IControlOrGroupContainer) {
            Enumeration enumeration = ((IControlOrGroupContainer) this
				).getControlOrGroups().elements();

            while (enumeration.hasMoreElements()  &&  !hasPhysicalMembers) {
                ControlOrGroup ctrlOrGroup = (ControlOrGroup) enumeration.nextElement();

                if (ctrlOrGroup instanceof Control  ||  ctrlOrGroup.hasPhysicalMembers()) {
                    hasPhysicalMembers = true;
                }
            }
        }

        return hasPhysicalMembers;
    }

    // accept

    public abstract void accept(IControlOrGroupVisitor controlOrGroupVisitor_);


    // exposed columns
    public void exposeColumns(Columns columns_)
    {
        // Must not be null, because isColumnHidden and isColumnSeparatorHidden dereference it.
        m_exposedColumns = columns_;
    }
    // column
    public Columns getExposedColumns()
    {
        return m_exposedColumns;
    }

    // debug ID
    public void setDebugID(String debugID_)
    {
        m_debugID = debugID_;
    }
    public String getDebugID()
    {
        return m_debugID;
    }

    // XML

    Element toXML(Element element_)
    {
        // Our name
        Element child = Util.appendElementTo(element_, Util.getShortClassname(this.getClass()));

        // Exposed columns
        getExposedColumns().toXML(child);

        // label
        if (getLabel() != null) {
            // LABEL is written only when a label is set.
            child.setAttribute("LABEL", getLabel());
        }

        // layout type
        if (getLayoutType() != null) {
            Util.appendElementWithTextTo(child, "TYPE", getLayoutType());
        }

        // position
        if (m_position != null) {
            // X and Y are written only when a position is set; size is never written here.
            Util.appendElementWithTextTo(child, "X", new Integer(m_position.getX()).toString());
            Util.appendElementWithTextTo(child, "Y", new Integer(m_position.getY()).toString());
        }

        return child;
    }
}
