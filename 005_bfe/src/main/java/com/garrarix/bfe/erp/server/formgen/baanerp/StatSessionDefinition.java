/*
 * Session definition for static forms. It parses the session XML, registers a backend and an
 * absolutely positioned web form, and acts as the factory for the static forms, tabs, fields,
 * labels, group boxes and commands. Each factory method creates an object, initializes it with
 * this definition and returns it. Features that only dynamic forms have, such as option sets and
 * groups, end in a contract violation, and asDynamic throws a FormParseException. Forms type codes
 * decide whether the session counts as overview or detail.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.webtopform.WFBackend;
import com.garrarix.bfe.webtop.server.webtopform.WFForm;

import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StatSessionDefinition extends SessionDefinition {

	StatSessionDefinition(Node sessionXml) throws FormParseException {
		super();
		// Marks the session static before readAllInfo parses the XML.
		setSessionIsStatic();

		readAllInfo(sessionXml);
		String name = getSessionInfo().getShortName();
		// The session short name serves as the backend name and as the base of the selected-record
		// name, for example "abc" and "abc.selected".
		WFBackend backend = new WFBackend(name, "BaanERP",
				getSessionInfo().getFocusEventsNeeded(), name, name
						+ ".selected");
		// The form instance returned for absolute positioning and this backend is not kept here.
		WFForm.getInstance(WFForm.Positioning.ABSOLUTE, backend);
	}

	/**
	 * In static sessions, zoom and overview are the same thing.
	 */
	final boolean isZoomSession() {
		return isOverviewSession();
	}

	final SanityChecker createSanityChecker(Element targetElement) {
		return new StaticSanityChecker(this, targetElement);
	}

	final FormCollection getFormCollection() {
		return m_formCollection;
	}

	final TabCollection getTabCollection() {
		return m_tabCollection;
	}

	final FormCollection createFormCollection(Node node)
			throws FormParseException {
		FormCollection coll = new StatFormCollection();
		// Stored before initialize, so getFormCollection already returns this collection while it
		// is initializing.
		m_formCollection = coll;
		coll.initialize(this, node);
		return coll;
	}

	final TabCollection createTabCollection(Node formGroupXml)
			throws FormParseException {
		// The form group XML is ignored; tabs are derived from the forms already read.
		return createTabCollection();
	}

	final TabCollection createTabCollection() {
		TabCollection col = new StaticTabCollection();
		col.initialize(this);

		// Adds one tab per form, in the order of getAllFormInfo.
		Enumeration forms = getAllFormInfo().elements();
		while (forms.hasMoreElements()) {
			FormInfo formInfo = (FormInfo) forms.nextElement();
			col.addTab(new StaticTabInfo(formInfo));
		}
		return col;
	}

	final StatSessionDefinition asStatic() {
		return this;
	}

	final DynSessionDefinition asDynamic() throws FormParseException {
		throw new FormParseException(
				"Attempt to access a STATIC form as if it were a DYNAMIC one");
	}

	final void setTabCollection(TabCollection col) {
		// Any collection other than a StaticTabCollection causes a ClassCastException.
		m_tabCollection = (StaticTabCollection) col;
	}

	final GroupBox createGroupBox(Node box) {
		GroupBox b = new GroupBox();
		b.initialize(this, box);
		return b;
	}

	final void buildAllTabs(Element targetElement) throws FormParseException {
		Element target = targetElement;
		// Detail sessions wrap their tabs in a GROUP element appended to the target; all others
		// build directly into the target.
		if (this.inDetail()) {
			target = Util.appendElement(targetElement, "GROUP");
		}
		getTabCollection().buildUnder(target);
	}

	/**
	 * Static sessions have no rich view, so the value is ignored and hasRichView stays false.
	 */
	final void setRichView(boolean value) {
	}

	final FieldInfo createDateFieldInfo(FieldCollection coll, Node fieldStatXml,
			Node fieldDynamicXml, Node labelXml) throws FormParseException {
		FieldInfo fi = new StatDateFieldInfo();
		fi.initialize(this, coll, fieldStatXml, fieldDynamicXml, labelXml);
		return fi;
	}

	// States
	final boolean isOverviewSession() {
		// Forms type 2 is always an overview, and type 3 is an overview when the session is not
		// one-occurrence, so for type 3 exactly one of this method and isDetailSession is true.
		int formsType = getFormsType();
		return formsType == 2
				|| ((isOneOccurrence() == false)
						&& formsType == 3);

	}

	final GroupBoxCollection getGroupBoxCollection() {
		return m_groupBoxCollection;
	}

	final boolean hasRichView() {
		return false;
	}

	FormInfo createFormInfo(Node formXml) throws FormParseException {
		FormInfo fi = new StaticFormInfo();
		fi.initialize(this, formXml);
		return fi;

	}

	final FieldInfo createSegFieldInfo(FieldCollection coll, Node fieldStatXml,
			Node fieldDynamicXml, Node labelXml) throws FormParseException {
		FieldInfo fi = new StatSegFieldInfo();
		fi.initialize(this, coll, fieldStatXml, fieldDynamicXml, labelXml);
		return fi;
	}

	final FieldInfo createOptionSetFieldInfo(FieldCollection coll,
			Node fieldStatXml, Node fieldDynamicXml, Node labelXml)
			throws FormParseException {
				// Static forms have no option sets; reaching this is a contract violation, and
				// null is returned if execution continues.
				Contract.unreachable("only dynamic forms can have an OptionSet");
				return null;
	}

	final CommandInfo createCommandInfo(Node command) {
				CommandInfo ci = new StatCommandInfo();
				ci.initialize(this, command);
				return ci;
	}

	final StaticLabelInfo createStaticLabelInfo(Node label) {
		StaticLabelInfo sl = new StaticLabelInfo();
		sl.initialize(this, label);
		return sl;
	}

	final GroupCollection createGroupCollection(Node fieldXml)
			throws FormParseException {
		Contract.unreachable("only dynamic forms can have a GroupCollection");
		return null;
	}

	final GroupBoxCollection createGroupBoxCollection(Node group)
			throws FormParseException {
		GroupBoxCollection gr = new GroupBoxCollection();
		gr.initialize(this, group);
		return gr;
	}

	// States
	final boolean isDetailSession() {
		// Types 1 and 4 are always detail; type 3 is detail only for one-occurrence sessions.
		int formsType = getFormsType();
		return formsType == 1
				|| formsType == 4
				|| ((isOneOccurrence()) && formsType == 3);
	}

	final boolean hasRepeatingGroup() {
		return false;
	}

	// Member access
	final LabelCollection getLabelCollection() {
		return m_staticLabelCollection;
	}

	/**
	 * Builds a label from a text field's X/Y position, length and trimmed text instead of from
	 * label XML.
	 */
	final StaticLabelInfo createTextAsLabel(Node label) {
		StaticLabelInfo sl = new StaticLabelInfo();
		sl.textAsLabel(this, label);
		return sl;
	}

	final GroupInfo createGroupInfo(Node group) {
		Contract.unreachable("only dynamic forms can have a GroupCollection");
		return null;
	}

	final FieldInfo createFieldInfo(FieldCollection coll, Node fieldStatXml,
			Node fieldDynamicXml, Node labelXml) throws FormParseException {
		FieldInfo fi = new StatFieldInfo();
		fi.initialize(this, coll, fieldStatXml, fieldDynamicXml, labelXml);
		return fi;
	}

	final LabelCollection createLabelCollection(Node fieldXml)
			throws FormParseException {
		LabelCollection lab = new LabelCollection();
		lab.initialize(this, fieldXml);
		return lab;

	}

	private GroupBoxCollection m_groupBoxCollection = null;
	private LabelCollection m_staticLabelCollection = null;
	private FormCollection m_formCollection = null;
	private StaticTabCollection m_tabCollection = null;
}
