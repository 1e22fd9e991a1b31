package com.garrarix.bfe.webtop.server.fom;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.util.EnumeratedType;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>Title: ControlOrGroupContainer</p>
 * <p>Description: A container for zero or more ControlOrGroups.</p>
 *
 */
public class ControlOrGroupContainer
{


    ////////////////////////////////////////////////////////////////////////////////
    // PUBLIC


    ////////////////////////////////////////////////////////////////////////////////
    // METHODS AND STATIC DATA

    public ControlOrGroupContainer(IControlOrGroupContainer delegator_)
    {
        // The delegator is what members receive as their container, so they see the wrapping
        // object, such as Controls, rather than this helper.
        m_delegator = delegator_;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // INQUIRIES

    // The way the members of a container are arranged
    public static class Orientation extends EnumeratedType
    {
        private Orientation(String string)
        {
            // The private constructor limits instances to the three constants below. SINGLE_COLUMN
            // is the container default.
            super(string);
        }

        // Static data
        public final static Orientation SINGLE_ROW = new Orientation("single_row");
        public final static Orientation SINGLE_COLUMN = new Orientation("single_column");
        public final static Orientation MULTI_ROW_AND_COLUMN = new Orientation("multi_row_and_column");

        // Required
        public final static Info info = new Info(Orientation.class);
    }

    /**
     * Get the number of ControlOrGroups.
     * @return The number of ControlOrGroups.
     */
    public int getNumberOfControlOrGroups()
    {
        return m_controlOrGroups.size();
    }

    public Orientation getOrientation()
    {
        return m_orientation;
    }


    /**
     * Get the ControlOrGroups.
     * @return All the ControlOrGroups.
     */
    public Vector getControlOrGroups()
    {
        // Returns the backing Vector itself. Changes made through it alter the order directly and
        // bypass m_lastIndex.
        return m_controlOrGroups;
    }

    /**
     * Get the Areas.
     * @return All the Areas.
     */
    public Enumeration getAreas()
    {
        Vector areas = new Vector();  // TODO make this a local with lazy initialize data member

        Enumeration controlOrGroups = getControlOrGroups().elements();
        while (controlOrGroups.hasMoreElements()) {
            ControlOrGroup controlOrGroup_ = (ControlOrGroup) controlOrGroups.nextElement();
            // The cast is reached only when isContainer() is true, so isContainer must be true
            // only for implementers of IControlOrGroupContainer.
            if (controlOrGroup_.isContainer() && ((IControlOrGroupContainer) controlOrGroup_).isArea()) {
                areas.addElement(controlOrGroup_);
            }
        }
        return areas.elements();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // MUTATORS

    public void add(ControlOrGroup controlOrGroup)
    {
        // New members go right after the last added or moved one, not always at the end.
        // m_lastIndex starts at -1, so the first add goes to index 0. After
        // changePositionOfElementAt(3, 0), the next add lands at index 1.
        m_lastIndex++;

        m_controlOrGroups.insertElementAt(controlOrGroup, m_lastIndex);
        controlOrGroup.setContainer(this, m_delegator, m_lastIndex);
    }

    public void remove(ControlOrGroup controlOrGroup)
    {
        int index = m_controlOrGroups.indexOf(controlOrGroup);
        boolean b = m_controlOrGroups.removeElement(controlOrGroup);
        if (b && index <= m_lastIndex) {
            m_lastIndex--;
        }
        Contract.require(!Contract.isOff() && !b ? "Failed to remove object from container" : null);
    }

    /**
     * Replace the ControlOrGroup <code>from_</code> by <code>to_</code>.
     * Throws a trap when <code>from_</code> isn't contained in this container.
     *
     * @param from_ The <code>ControlOrGroup</code> object to replace by
     *           <code>to_</code>.
     * @param to_ The replacement <code>ControlOrGroup</code>.
     */
    public void replace(ControlOrGroup from_, ControlOrGroup to_)
    {
        // indexOf compares with equals. When from_ is absent and contracts are off,
        // setElementAt(-1) throws ArrayIndexOutOfBoundsException. from_ keeps its old container
        // reference.
        int position = m_controlOrGroups.indexOf(from_);
        Contract.require(!Contract.isOff() && position < 0 ? "Failed to replace object in container" : null);
        m_controlOrGroups.setElementAt(to_, position);
        to_.setContainer(this, m_delegator, position);
    }
    /**
     * Changes the position of the element specified by
     * <code>oldPosition_</code> to the new position specified by
     * <code>newPosition_</code>.
     *
     * @param oldPosition_ The index in the container of the
     * 		   container which is to change position.
     * @param newPosition_ The new position in the container for the
     * 	       member pointed to by oldPosition_ to change to.
     */
    protected void changePositionOfElementAt(int oldPosition_,
                                             int newPosition_)
    {
        // For example, moving index 1 to 4 in [A,B,C,D,E] removes B to give [A,C,D,E]. It then
        // inserts B at 3, giving [A,C,D,B,E].
        Object member = m_controlOrGroups.elementAt(oldPosition_);
        m_controlOrGroups.removeElementAt(oldPosition_);

        /*
         * If the newPosition_ is greater than the oldPosition_, the
         * member has already been removed from the container with all the
         * members below it moved up a position. So, if newPosition_ is
         * greater than oldPosition_, it was necessary to decrement
         * newPosition. There is always one position moved up when any
         * removal operation is performed.
         */
        if (newPosition_ > oldPosition_) {
            newPosition_--;
        }
        m_controlOrGroups.insertElementAt(member, newPosition_);

        /*
         * Set the last index to the new position, so that new elements
         * are inserted after it.
         */
        m_lastIndex = newPosition_;
    }

    // Changes the orientation of the controls or groups in this container.
    final void setOrientation(Orientation orientation)
    {
        // Package-private, so only fom classes such as Controls can change the orientation.
        m_orientation = orientation;
    }


    ////////////////////////////////////////////////////////////////////////////////
    // PRIVATE
    private final Vector     m_controlOrGroups = new Vector();
    private int              m_lastIndex = -1; // used for determining where a new ControlOrGroup must be added
    private final IControlOrGroupContainer     m_delegator;
    private Orientation      m_orientation = Orientation.SINGLE_COLUMN;

}
