/*
 * Turns one form's static layout into DOM elements for a tab: a positioned GROUP holding static
 * labels, group boxes, detail fields and field commands, followed by a grid for
 * overview-represented fields. All content is read from the FormInfo given at construction. The
 * session definition from getSessDefReference decides which representation types apply and whether
 * fields are built in detail, overview or zoom form. buildTabUnder is the entry point and calls
 * the private builders in a fixed order. The positioned group and the grid each stay under the
 * parent only when they end up with a non-comment child.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.webtopform.WFGrid;

import java.util.Enumeration;

import org.w3c.dom.Element;

public class StaticTabInfo extends TabInfo {
	/**
	 * Supplies every collection, the form size and the position offset used while building; it is
	 * set once and shared by all builders.
	 */
	private final FormInfo 	m_formInfo;

	private void buildGroupBoxes(Element webPositionedGroup, int skipPositions) {
		GroupBoxCollection grpBxColl	= m_formInfo.getGroupBoxCollection();
		// Returns early when the form has no group boxes; each box otherwise gets the form offset
		// passed on unchanged.
		if (grpBxColl.getGroupBox().size() == 0 || grpBxColl == null) {
			return;
		}
		Enumeration e = grpBxColl.getGroupBox().elements();
		while (e.hasMoreElements()) {
			GroupBox grpBx = (GroupBox) e.nextElement();
			grpBx.buildOneGroupBox(webPositionedGroup, skipPositions);
		}
	}


	StaticTabInfo(FormInfo formInfo) {
		m_formInfo = formInfo;
	}


	/**
	 *	Representation types: 1 = detail, 2 = overview, 3 = zoom.
	 */
	final boolean hasRepresentationType(int eitherTypeAsIntegerConstant) {
		// True only when the integer matches the session kind: 1 for a detail session, 2 for
		// overview, 3 for zoom; for example an overview session asked about 1 yields false and
		// asked about 2 yields true.
		boolean yesItHasThatRepresentation = false;

		if (getSessDefReference().isDetailSession() && 
		                eitherTypeAsIntegerConstant == 1) {
		    yesItHasThatRepresentation = true;
		} else if (getSessDefReference().isOverviewSession() && 
		    eitherTypeAsIntegerConstant == 2) {
		    yesItHasThatRepresentation = true;
		} else if (getSessDefReference().isZoomSession() && 
		    eitherTypeAsIntegerConstant == 3) {
		    yesItHasThatRepresentation = true;
		}

		return yesItHasThatRepresentation;
	}


	final boolean hasRepresentationType(RepresentationType repType) {
		// Uses the same session-kind mapping, but delegates the question to repType with that
		// kind's constant; a later kind is tried only when an earlier check fails.
		boolean yesItHasThatRepresentation = false;

		if (getSessDefReference().isDetailSession() && 
		                repType.hasRepresentationType(1)) {
		    yesItHasThatRepresentation = true;
		} else if (getSessDefReference().isOverviewSession() && 
		    repType.hasRepresentationType(2)) {
		    yesItHasThatRepresentation = true;
		} else if (getSessDefReference().isZoomSession() && 
		    repType.hasRepresentationType(3)) {
		    yesItHasThatRepresentation = true;
		}

		return yesItHasThatRepresentation;
	}


	/**
	 *	Builds the fields with overview representation into the given grid.
	 */
	private void buildGridFields(Element grid) throws FormParseException {
		FieldCollection fldColl = m_formInfo.getFieldCollection();

		if (fldColl.getFieldInfo().size() > 0) {
			Enumeration fldInfoEnum = fldColl.getFieldInfo().elements();
			while (fldInfoEnum.hasMoreElements()) {
				FieldInfo fldInfo = (FieldInfo) fldInfoEnum.nextElement();

				// Field with overview representation
				if (fldInfo.hasRepresentationType(2)) {
				    if (inOverview()) {
						fldInfo.buildOneOverviewField(grid);
					}
					if (inZoom()) {
						fldInfo.buildOneZoomField(grid);
					}
				}
			}
		}
	}


	/**
	 *	Builds the StaticTexts and StaticLabels of the Tab.
	 */
	private void buildStaticLabels(Element webPositionedGroup, int skipPositions) {
		LabelCollection lblColl = m_formInfo.getLabelCollection();
		// Nothing is added when the form has no static labels.
		if (lblColl.getStaticLabel().size() == 0 || lblColl == null) {
			return;
		}
		Enumeration e = lblColl.getStaticLabel().elements();
		while (e.hasMoreElements()) {
			StaticLabelInfo lbl = (StaticLabelInfo) e.nextElement();
			lbl.buildOneStaticLabel(webPositionedGroup, skipPositions);
		}
	}


	/**
	 * The tab's commands are the form's commands, which TabCollection.buildAreas sorts into
	 * session and print command areas.
	 */
	final CommandCollection getTabCommandCollection() {
		return m_formInfo.getFormCommandCollection();
	}


	/**
	 *	Creates a WebPositionedGroup.
	 */
	final void buildTabUnder(Element anyParent) throws FormParseException{
		Contract.require(!Contract.isOff() && 
		                (anyParent == null) ? 
		                "expected a valid tab GROUP element" : null);
		// The group is created detached and is attached to anyParent only after building shows it
		// has content.
		Element webPositionedGroup = Util.createElement(anyParent, "GROUP");

		Contract.require(!Contract.isOff() && (webPositionedGroup == null) ? 
		                "Nullpointer returned from call to " 
		                        + "createElement" : null);

		addDebugID(webPositionedGroup);
		webPositionedGroup.setAttribute("SIZE", m_formInfo.getFormSize());
		webPositionedGroup.setAttribute("TYPE", "positioned");		

		// The same form offset is handed to labels, group boxes and field commands.
		int skipPositions = m_formInfo.getFormOffset();

		if (webPositionedGroup != null) {
			buildStaticLabels(webPositionedGroup, skipPositions);
			buildGroupBoxes(webPositionedGroup, skipPositions);
		}

		// Detail fields go into the same positioned group, but without the offset.
		buildSingleOccFields(webPositionedGroup);

		// A group with no children, or with only comments, is dropped, and its field commands are
		// then not built at all.
		if (Util.hasNonCommentChildNodes(webPositionedGroup) == true) {
			anyParent.appendChild(webPositionedGroup);
			buildFieldCommands(webPositionedGroup, skipPositions);
		}

		// The grid takes the session's short name and the default action of the session's first
		// form, not of this tab's form.
		String originShortName = 
		        getSessDefReference().getSessionInfo().getShortName();
		String defaultAction = 
		        getDefaultAction(getSessDefReference().getFirstFormInfo());

		WFGrid gr = createDummyGroup().creaddWFGrid(defaultAction, 
		        originShortName);

		if (getSessDefReference().getFirstFormInfo().isVerticalGrid()){
			gr.setOrientation (WFGrid.Orientation.VERTICAL);
		}
		Element grid = (Element) gr.toXML(anyParent);

		Contract.require(!Contract.isOff() && (grid == null) ? 
		                "Nullpointer returned from call to " 
		                        + "createElement" : null);

		buildGridFields(grid);

		// The grid is removed from anyParent again when no overview field was added, so a form
		// without overview fields leaves only the positioned group.
		if (Util.hasNonCommentChildNodes(grid) == false) {
			anyParent.removeChild(grid);
		}
	}


	/**
	 *	Builds all the static fields of the form.
	 */
	private void buildSingleOccFields(Element anyParent) throws 
	                FormParseException {
		FieldCollection fldColl = m_formInfo.getFieldCollection();

		if (fldColl.getFieldInfo().size() > 0) {
			Enumeration fldInfoEnum = fldColl.getFieldInfo().elements();
			while (fldInfoEnum.hasMoreElements()) {
				FieldInfo fldInfo = (FieldInfo) fldInfoEnum.nextElement();

				// Field with detail representation
				if (fldInfo.hasRepresentationType(1)) {
					// Detail fields use the zoom variant in a zoom session and the plain detail
					// builder otherwise.
					if (inZoom()) {
						fldInfo.buildOneDetailInZoomField(anyParent);
					} else {
						fldInfo.buildOneDetailField(anyParent);
					}
				}
			}
		}
	}


	/**
	 *	Builds all the field level commands for this form.
	 */
	private void buildFieldCommands(Element anyParent, int skipPositions) {
		CommandCollection cmdColl = m_formInfo.getFormCommandCollection();
		// Each form command is built under the positioned group with the form offset and a null
		// third argument.
		if (cmdColl.getCommandInfo().size() == 0) {
			return;
		}
		Enumeration e = cmdColl.getCommandInfo().elements();
		while (e.hasMoreElements()) {
			CommandInfo cmdInfo = (CommandInfo) e.nextElement();
			cmdInfo.buildFieldCommandUnder(anyParent, skipPositions, null);
		}
	}


	final String getLabel() {
		String label = m_formInfo.getShortDescription();

		// An empty description becomes null, so TabCollection.buildOneMultiTabUnder falls back to
		// a numbered label such as "Form 1".
		if (label == null || label.equals("")) {
			label = null;
		}

		return label;
	}
}
