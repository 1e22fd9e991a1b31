package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A form page holding a title, a representation, a root group of widgets, data sources, and
 * command handlers that are unique by action ID.
 */
public class DHTMLForm extends DHTMLPage {
	private String m_title;
	private String m_representation;
	/**
	 * Starts as an empty group so that widget queries work before setRootGroup. It must not be
	 * replaced with null, because both widget queries call it directly.
	 */
	private DHTMLGroup m_rootGroup = new DHTMLGroup();
	private Vector m_dataSources = new Vector();
	private Vector m_commandHandlers = new Vector();
	private DHTMLGroupAndMemberCollection m_groupMembers =
		new DHTMLGroupAndMemberCollection();
	/**
	 * Stays null until setUserVars is called.
	 */
	private Hashtable m_userVars;

/**
	Checks if the given action id is already added to the command handler list, if so,
	Do not add it. This is used to remove duplicate command handler entries.
*/
	private boolean isCommandHandler (String actionID)
	{
		// Linear scan, so each add costs time proportional to the handlers already held. actionID
		// must not be null, because equals is called on it.
		for (Enumeration e = getCommandHandlers(); e.hasMoreElements();)
		{
			if (actionID.equals (((IDHTMLCommandHandler) e.nextElement()).getActionID()))
				return true;
		}
		return false;
	}
	/**
		Answer an enumeration of the data sources
	*/
	public Enumeration getDataSources() {
		return m_dataSources.elements();
	}
	DHTMLGroupAndMemberCollection getGroupMembers() {
		return m_groupMembers;
	}
public DHTMLForm() {
}
/**
	Constructs a form with a given title and representation.
*/
public DHTMLForm(String title, String representation) {
	setTitle(title);
	setRepresentation(representation);
}
/**
	Adds a command handler to the collection of command handlers for this form.
*/
public void addCommandHandler(IDHTMLCommandHandler commandHandler) {
	/**
		Don't add another event handler for the same"Action ID"
	*/
		if (!isCommandHandler(commandHandler.getActionID()))
			m_commandHandlers.addElement(commandHandler);
}
/**
	Answers an enumeration of all the widgets
*/
public Enumeration getAllWidgets() {
	// Rebuilt on every call from the current group tree; nothing is cached.
	DHTMLWidgetSet widgetSet = new DHTMLWidgetSet();
	m_rootGroup.addAllWidgetsTo(widgetSet);
	return widgetSet.getWidgets();
}
/**
	Sets the title of the form
*/
public void setTitle(String string) {
	m_title = string;
}

/**
	Answers the title of the form.
*/

public String getTitle() {
	return m_title;
}
/**
	Answers an enumeration of all the widget types of widgets.
*/
public Enumeration getAllWidgetTypes() {

	DHTMLWidgetSet widgetSet = new DHTMLWidgetSet();
	m_rootGroup.addAllWidgetsTo(widgetSet);

	return widgetSet.getTypes();
}
/**
	Sets the representation of the form.
*/
public void setRepresentation(String string) {
	m_representation = string;
}
	/**
	Answers the representation of the form.
*/
public String getRepresentation() {
	return m_representation;
}
	/**
	Adds a data source to the form
*/
public void addDataSource (DHTMLDataSource dhtmlDataSource) {
	// Unlike command handlers, data sources are not deduplicated; repeats are appended in call
	// order.
	m_dataSources.addElement(dhtmlDataSource);
}
	/**
	Set the root group of the form.
*/
public void setRootGroup(DHTMLGroup rootGroup) {
	m_rootGroup = rootGroup;
}
	/**
	Answers the root group of the form.
*/
public DHTMLGroup getRootGroup() {
	return m_rootGroup;
}
	/**
	Answers an enumeration of the command event handlers
*/
public Enumeration getCommandHandlers() {
	return m_commandHandlers.elements();
}
/**
	Sets the user variable table
*/
final void setUserVars(Hashtable userVars) {
	m_userVars = userVars;
}
/**
	Return the user variables table.
*/
final Hashtable getUserVars() {
	return m_userVars;
}
}
