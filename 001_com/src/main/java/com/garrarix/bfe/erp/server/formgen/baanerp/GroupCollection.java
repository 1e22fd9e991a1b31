/*
 * Loads every FIELDS group under FORM_GROUPS as GroupInfo objects, using the session's dynamic
 * factory, and then tidies the group tree. Groups link to each other, and to fields, by integer
 * ids where 0 means none. Fields are found by a linear search on sequence number in the first
 * form's field list. initialize runs three steps in order: load and fold virtual groups, copy the
 * root group's new-tab flags, then mark dependent child fields as view fields. Later steps rely on
 * the group vector already cleaned by the first.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class GroupCollection extends InfoObject
{
	private java.util.Vector m_vectorGroupInfo = null;
	private boolean m_subGroupsOnNewTabDetail = false;
	private boolean m_subGroupsOnNewTabOverview = false;


	final void initialize(SessionDefinition sessionDefinition,Node erpEngineForm)
		throws FormParseException
	{
		setSessDefReference(sessionDefinition);
		readAllGroupInfo(erpEngineForm);
		setSubGroupsOnNewTab();
		processDependentOnParent();
	}

	final boolean subGroupsOnNewTab()
	{
		boolean tabbed = false;
		// inDetail, inherited from InfoObject, decides which of the two stored flags applies.
		if (inDetail())
			tabbed = m_subGroupsOnNewTabDetail;
		else
			tabbed = m_subGroupsOnNewTabOverview;

		return tabbed;
	}

	private void processDependentOnParent()
	{
		Enumeration groupEnum = this.getGroupInfo().elements();
		while(groupEnum.hasMoreElements()) {
			// Each group's field walk starts at its first field; if no field has that sequence
			// number the group is skipped.
			DynFieldInfo df = (DynFieldInfo)getFieldInfoOnSeqNo(((GroupInfo)groupEnum.nextElement()).getFirstField());
			if(df != null) {
				processDependentNextFields(df);
			}
		}
	}

	final GroupInfo newGroupInfo(Node groupInfo)
			throws FormParseException
	{
		return getSessDefReference().asDynamic().createGroupInfo(groupInfo);
	}

	// Merges non-root virtual groups into their previous (or parent) group and drops them.
	private void removeVirtualGroups()
	{
		// Groups are only collected inside the loop and removed afterwards, so the index-based
		// loop is not disturbed.
		Vector virtuals = new Vector();
		for(int i=0; i<m_vectorGroupInfo.size(); i++) {

			GroupInfo grp = (GroupInfo)m_vectorGroupInfo.elementAt(i);
			if(grp.isVirtual() && !grp.isRootGroup()) {
				GroupInfo next;
				boolean first;
				// The group's neighbour is its previous sibling; if there is none, the parent is
				// used and first records that the group was the parent's first child.
				GroupInfo little = getGroupInfo(grp.getPreviousGroup());
				if(little == null) {
					little = getGroupInfo(grp.getParentGroup());
					first = true;
				}
				else {
					first = false;
				}
				next = getGroupInfo(grp.getNextGroup());
				// Fields move only into an empty neighbour. Example: group 5 with first field 7
				// and an empty previous sibling; the sibling takes 7 and group 5 is left empty and
				// gets removed. A group whose neighbour already has fields keeps them and stays.
				if(little.getFirstField() == 0 && grp.getFirstField() != 0) {
					little.setFirstField(grp.getFirstField());
					grp.setFirstField(0);
				}

				// Only an emptied group is unlinked: its next sibling is spliced in as the
				// parent's first child or as the previous sibling's successor.
				if(grp.getFirstField() == 0) {
					if(next != null) {
						if(first) {
							little.setFirstChildGroup(next.getId());
							next.setPreviousGroup(0);
						}
						else {
							little.setNextGroup(next.getId());
							next.setPreviousGroup(little.getId());
						}

					}
					else if(first)
						little.setFirstChildGroup(0);
					else
						little.setNextGroup(0);
					// Fields still tagged with the removed group's id are moved to the group that
					// absorbed it.
					changeFieldGroupIds(grp.getId(),little.getId());
					virtuals.addElement(grp);
				}
			}


		}
		for(int i=0; i<virtuals.size(); i++) {
			GroupInfo remove= (GroupInfo) virtuals.elementAt(i);
			m_vectorGroupInfo.removeElement(remove);
		}
	}

	private void changeFieldGroupIds(int del,int keep)
	{
		Enumeration e = getSessDefReference().getFieldInfoOnFirstForm().elements();
		while(e.hasMoreElements()) {
			DynFieldInfo fi = (DynFieldInfo)e.nextElement();
			if(fi.getGroup() == del)
				fi.setGroup(keep);
		}

	}

	/**
	 * Walks dest's field chain to the last field and links src's first field after it; an empty
	 * dest simply takes src's first field.
	 */
	private void appendFields(GroupInfo dest, GroupInfo src)
	{
		int first = dest.getFirstField();
		if(first != 0) {
			DynFieldInfo next = (DynFieldInfo)getFieldInfoOnSeqNo(first);
			while(next.getNextField() != 0) {
				next = next.getNextFieldInfo();
			}
			next.setNext(src.getFirstField());
		}
		else {
			dest.setFirstField(src.getFirstField());
		}
	}

	/**
	 * Recurses once per field along the next-field chain, handling each field's child chain before
	 * moving on.
	 */
	private void processDependentNextFields(DynFieldInfo df)
	{
		if(df != null) {
			processDependentChildFields(df);
			int nf = 0;
			if((nf = df.getNextField()) != 0) {
				DynFieldInfo ndf = (DynFieldInfo)getFieldInfoOnSeqNo(nf);
				processDependentNextFields(ndf);
			}
		}
	}


	private void processDependentChildFields(DynFieldInfo df)
	{
		int cf= 0;
		if((cf = df.getChildField()) != 0) {
			DynFieldInfo cdf = (DynFieldInfo)getFieldInfoOnSeqNo(cf);
			// A child inherits the view flag only when its parent is a view field and the child
			// depends on its parent. Recursion continues in either case, so a child that is itself
			// a view field still passes the flag further down.
			if(df.isViewField() && cdf.isDependentOnParent()) {
				cdf.setViewField(true);
			}
			processDependentChildFields(cdf);
		}
	}

	private void setSubGroupsOnNewTab()
	{
		GroupInfo group = getRootGroupInfo();
		if (group != null)
		{
			this.m_subGroupsOnNewTabDetail = group.subGroupsOnNewTabDetail();
			this.m_subGroupsOnNewTabOverview = group.subGroupsOnNewTabOverview();
		}
	}

	final boolean subGroupsOnNewTabOverview()
	{
		return m_subGroupsOnNewTabOverview;
	}

	/**
	 * Returns the first field whose sequence number matches, or null when none does.
	 */
	final FieldInfo getFieldInfoOnSeqNo(int seqNo)
	{
		FieldInfo result = null;
		Enumeration en = getSessDefReference().getFieldInfoOnFirstForm().elements();
		while (en.hasMoreElements())
		{
			FieldInfo fi = (FieldInfo)en.nextElement();
			if (fi.getSequenceMode() == seqNo)
			{
				result = fi;
				break;
			}
		}
		return result;
	}

	final boolean subGroupsOnNewTabDetail()
	{
		return m_subGroupsOnNewTabDetail;
	}

	final Vector getGroupInfo()
	{
		return m_vectorGroupInfo;
	}

	final GroupInfo getRootGroupInfo()
	{
		// The root group is the one with id 1.
		return getGroupInfo(1);
	}

	/**
	 * Returns null for id 0, an empty collection or an unknown id; otherwise the first group with
	 * that id.
	 */
	final GroupInfo getGroupInfo(int groupId)
	{
		GroupInfo result = null;
		if(!m_vectorGroupInfo.isEmpty()) {
			if(groupId != 0) {
				Enumeration e = m_vectorGroupInfo.elements();
				while(e.hasMoreElements() && result == null) {
					GroupInfo grp = (GroupInfo)e.nextElement();
					if(grp.getId() == groupId) {
						result = grp;
					}
				}
			}
		}
		return result;
	}

	private void readAllGroupInfo(Node erpEngineForm) throws FormParseException
	{
		Element formGroups = (Element)Util.matchPath(erpEngineForm, "\\ROOT\\FORMS\\FORM\\CHILDREN\\FORM_GROUPS");
		Contract.require(!Contract.isOff() && formGroups == null ? "FORM_GROUPS tag may occur only once" : null);
		// getElementsByTagName finds FIELDS elements at any depth below FORM_GROUPS, in document
		// order.
		NodeList groups = formGroups.getElementsByTagName("FIELDS");
		m_vectorGroupInfo = new Vector(groups.getLength());

		for(int i=0; i<groups.getLength(); i++) {
			m_vectorGroupInfo.addElement((newGroupInfo(groups.item(i))));
		}

		// Virtual groups are folded only after every group is loaded, because their links point to
		// groups by id.
		removeVirtualGroups();
	}
}
