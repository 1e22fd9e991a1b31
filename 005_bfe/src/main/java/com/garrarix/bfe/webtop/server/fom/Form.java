/*
 * Holds a form's Controls sections keyed by their type, plus user variables, common controls and
 * data sources, and renders the control structure as a DOM document. getFormStructure creates a
 * Structure root, appends the form's own element, then appends an element for each Controls
 * section and walks each section's children recursively. The first section ever added supplies the
 * default type.
 */
package com.garrarix.bfe.webtop.server.fom;

import com.garrarix.bfe.lang.Contract;
import com.ibm.xml.dom.DocumentImpl;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Represents whole WebTop UI.
 */
public class Form {
	private String m_platform;
	private String m_backendType;
	private String m_application;
	public Form() {}
	public Form(String platform, String backendType, String application) {
		m_platform = platform;
		m_backendType = backendType;
		m_application = application;
	}
	//{{{Children
	//{{{Controls
	public Enumeration getControls() { return m_controls.elements(); }
	// The sections
	private final Hashtable m_controls = new Hashtable();
	// Save first entry as default
	private Controls m_firstControlSection = null;
	// Convenience method
	private void addToStructure(IControlOrGroupContainer cont, Element elem) {
		// Depth-first walk: each child's element is created under elem, and containers recurse
		// with their own element as the new parent, so the DOM nesting mirrors the control tree.
		Enumeration list = cont.getControlOrGroups().elements();
		ControlOrGroup child;
		Element e;
		while (list.hasMoreElements()) {
			child = (ControlOrGroup)list.nextElement();
			e = child.toXML(elem);
			if (child instanceof IControlOrGroupContainer)
				addToStructure((IControlOrGroupContainer)child, e);
		}
	}
	public Document getFormStructure() {
		// Create document
		DocumentImpl doc = new DocumentImpl();
		Element base = Util.appendElementTo (doc, "Structure");
		Element top = toXML(base);

		// Sections come out in Hashtable enumeration order, which need not match the order of
		// addControls calls.
		Enumeration en = getControls(); 
		Controls c;
		Element control;
		while(en.hasMoreElements()) {
			c = (Controls)en.nextElement();
			control = c.toXML(top);
			addToStructure(c, control);
		}
		return doc;
	}
	public Controls getControlsOfType(String type) {
		// Precondition: the type must have been added through addControls.
		Contract.require(!Contract.isOff() && !hasControlsOfType(type)
						? "form should have a Controls section of type " + type : null);
		return (Controls)m_controls.get(type);
	}
	public void addControls(Controls c) {
		// Only the first section added is kept as default; adding another section with the same
		// type replaces the map entry but not this field.
		if (m_firstControlSection == null) m_firstControlSection = c;
		m_controls.put(c.getType(), c);
	}
	public Enumeration getControlsTypes() {
		return m_controls.keys();
	}
	public String getDefaultControlsType() {
		// Throws NullPointerException if no section has been added yet.
		return m_firstControlSection.getType();
	}
	public boolean hasControlsOfType(String type) {
		return m_controls.containsKey(type);
	}
	//}}}
	// User vars
	private Hashtable m_userVars = null;
	public Hashtable getUserVars() { return m_userVars; }
	public void addUserVar(String name, String value) {
		if (m_userVars == null) m_userVars = new Hashtable();
		// Keys get a "u_" prefix, so addUserVar("lang", "de") stores "u_lang"; the table stays
		// null until the first call.
		m_userVars.put("u_" + name, value);
	}
	// CommonControls
	private CommonControls m_commonControls = null;
	public CommonControls getCommonControls() {
		if (m_commonControls == null) m_commonControls = new CommonControls();
		return m_commonControls;
	}
	public void setCommonControls(CommonControls c) {
		m_commonControls = c;
	}
	// DataSources
	private DataSources m_dataSources = null;
	public DataSources getDataSources() {return m_dataSources;}
	public void setDataSources(DataSources d) {m_dataSources = d;}
	//}}}
	//{{{Outputs
	Element toXML(Element parent) {
		Element elem = Util.appendElementTo(parent, Util.getShortClassname(getClass()));
		// Data sources are appended to parent, not to elem, so they become siblings of the form
		// element under Structure.
		if (m_dataSources != null) m_dataSources.toXML(parent);
		return elem;
	}
	//}}}
}
