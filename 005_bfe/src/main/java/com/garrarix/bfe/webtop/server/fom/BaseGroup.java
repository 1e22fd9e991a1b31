package com.garrarix.bfe.webtop.server.fom;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A Group which provides operations for child elements which are allowed within
 * a group.
 */
public abstract class BaseGroup extends ControlOrGroup implements IControlOrGroupContainer {

    private final ControlOrGroupContainer m_controlOrGroupContainer = new ControlOrGroupContainer(this);

    /**
     * @return the orientation pattern inherited by the underlying
     *         {@link ControlOrGroupContainer}.
     */
    public ControlOrGroupContainer.Orientation getOrientation() {
	return m_controlOrGroupContainer.getOrientation();
    }

    /**
     * Sets the proper container orientation based on the given number of
     * children elements per row. If the number is -1, the children elements are
     * arranged on one row, if the number is bigger then 1 the elements must be
     * grouped into rows and columns.
     * 
     * @param numberOfChildrenPerRow
     *            -1 means all elements are grouped on one row.
     */
    void setContainerOrientation(int numberOfChildrenPerRow) {
	// Only -1 and values above 1 change the orientation. For 0, 1 or other negative values the
	// container keeps its current orientation.
	if (numberOfChildrenPerRow == -1) {
	    //if there is only one row, the groups/controls must be arranged
	    //in only one row. 
	    setOrientation(ControlOrGroupContainer.Orientation.SINGLE_ROW);
	} else if (numberOfChildrenPerRow > 1) {
	    //if there is more than one children per row, it implies that
	    //the controls/groups have to be arranged horizontally and
	    //lengthwise.
	    setOrientation(ControlOrGroupContainer.Orientation.MULTI_ROW_AND_COLUMN);
	}
    }

    /**
     * This method returns if this group is an area or a group
     * 
     * @return boolean true if this group is an area.
     */
    public abstract boolean isArea();

    /**
     * Default constructor.
     */
    BaseGroup() {
    }

    /**
     * Adds the new Group or Control to the list of controls and groups
     * 
     * @param newControlOrGroup
     *            to add
     */
    public void add(ControlOrGroup newControlOrGroup) {
	// A child must carry a position exactly when this group is of positioned type and the child is
	// layouted. A mismatch in either direction fails. With contracts off, null is passed and
	// nothing is checked.
	Contract.require(
		!Contract.isOff() &&
		newControlOrGroup.hasPosition() != (hasTypePositioned() && newControlOrGroup.isLayouted())
		? "within a positioned Group every layouted control must be positioned" : null);
	m_controlOrGroupContainer.add(newControlOrGroup);
    }

    /**
     * @return the number of sub groups or controls in this group
     */
    public int getNumberOfControlOrGroups() {
	return m_controlOrGroupContainer.getNumberOfControlOrGroups();
    }

    /**
     * removes the Group or Control and adds the newGroupOrControl to the list
     * of controls
     * 
     * @param oldGroupOrControl
     *            to remove
     * @param newGroupOrControl
     *            to add
     */
    public void replace(ControlOrGroup oldGroupOrControl, ControlOrGroup newGroupOrControl) {
	m_controlOrGroupContainer.replace(oldGroupOrControl, newGroupOrControl);
    }

    /**
     * Refer to {@link IVisitableElement#accept(IControlOrGroupVisitor)}
     */
    public abstract void accept(IControlOrGroupVisitor visitor);

    /**
     * Sets the number of children per row. This method also changes the
     * orientation pattern of the internal {@link ControlOrGroupContainer}.
     */
    public void setChildrenPerRow(int numberOfChildrenPerRow) {
	// The raw value is stored even when the orientation stays unchanged, for example for 0 or 1.
	m_childrenPerRow = numberOfChildrenPerRow;
	setContainerOrientation(numberOfChildrenPerRow);
    }

    /**
     * @return the number of children per row; if it is set to -1, the number
     *         of contained controls and groups
     */
    public int getChildrenPerRow() {
	// -1 is resolved on every call, so the result follows later adds and removes. With 4 children
	// and -1 set, this returns 4, while getActualChildrenPerRow returns -1.
	if (m_childrenPerRow == -1) {
	    return getNumberOfControlOrGroups();
	} else {
	    return m_childrenPerRow;
	}
    }

    /**
     * @return Vector containing all controls and groups
     */
    public Vector getControlOrGroups() {
	return m_controlOrGroupContainer.getControlOrGroups();
    }

    /**
     * @return get the internal ControlContainer
     */
    final ControlOrGroupContainer getControlOrGroupContainer() {
	return m_controlOrGroupContainer;
    }

    /**
     * This method looks through the list of controlOrGroups
     * currently present in the container and determines which
     * ones are of type "Area".
     * 
     * @return Enumeration of all 'area' controls.
     */
    public Enumeration getAreas() {
	return m_controlOrGroupContainer.getAreas();
    }

    /**
     * @return int, the number of children per row as it was set (-1 means
     *         all children on one row).
     */
    public int getActualChildrenPerRow() {
	return m_childrenPerRow;
    }

    /**
     * The default is 0 until setChildrenPerRow is called. 0 is not the "one row" marker -1.
     */
    private int m_childrenPerRow;

    /**
     * @return true if the container is empty, false otherwise
     */
    public boolean isEmpty() {
	// The final field is assigned only by its initializer. A call made during superclass
	// construction would still see null, and that case counts as empty.
	return m_controlOrGroupContainer == null || getControlOrGroups().isEmpty();
    }
    
    /**
     * removes the Group or Control from the list
     * 
     * @param groupOrControl
     *            to remove
     */
    public void remove(ControlOrGroup groupOrControl) {
	m_controlOrGroupContainer.remove(groupOrControl);
    }

    /**
     * Refer to {@link ControlOrGroupContainer#setOrientation(com.garrarix.bfe.webtop.server.fom.ControlOrGroupContainer.Orientation)}
     */
    public void setOrientation(ControlOrGroupContainer.Orientation orientation) {
	m_controlOrGroupContainer.setOrientation(orientation);
    }
}
