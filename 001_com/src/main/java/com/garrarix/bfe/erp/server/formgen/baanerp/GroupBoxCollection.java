/*
 * Gathers the group boxes listed under FORM_SPECIAL_GROUPS of a form, creating each one through
 * the session's static factory, then drops boxes that partly overlap another. initialize must run
 * first so the factory reference is set. When FORM_SPECIAL_GROUPS is absent, the list stays empty.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class GroupBoxCollection extends InfoObject
{
	private java.util.Vector m_vectorGroupBox = new Vector();


	private void getAllGroupBoxes(Node erpForm) throws FormParseException
	{
		Element erpEngineForm = (Element)Util.matchPath(erpForm, "\\FORM\\CHILDREN\\FORM_SPECIALS\\FORM_SPECIAL_GROUPS");
		if(erpEngineForm!=null){
			NodeList groupboxes = erpEngineForm.getElementsByTagName("FIELDS");

			// Each FIELDS element found at any depth under FORM_SPECIAL_GROUPS becomes one group
			// box.
			m_vectorGroupBox = new Vector(groupboxes.getLength());

			for(int i=0; i<groupboxes.getLength(); i++)
			{
				m_vectorGroupBox.addElement(newGroupBox(groupboxes.item(i)));
			}
		}

		boolean needToSearchAgain = false;

		// Remove one overlapping group box at a time and rescan until none overlap.
		do
		{
			needToSearchAgain = false;

			Enumeration first = m_vectorGroupBox.elements();
			while (first.hasMoreElements() && !needToSearchAgain)
			{
				GroupBox gb1 = (GroupBox) first.nextElement();

				Enumeration second = m_vectorGroupBox.elements();
				while (second.hasMoreElements() && !needToSearchAgain)
				{
					GroupBox gb2 = (GroupBox) second.nextElement();
					// The box dropped is the one whose corner lies inside the other: if B's corner
					// sits within A, B is removed. Both enumerations then restart rather than
					// continuing over the changed vector.
					if (gb2.overlapsWith(gb1))
					{
						m_vectorGroupBox.removeElement(gb2);
						needToSearchAgain = true;
						break;
					}
				}

			}

		}while(needToSearchAgain);
	}

	final void initialize(SessionDefinition sessionDefinition,Node erpEngineForm)
		throws FormParseException
	{
		setSessDefReference(sessionDefinition);
		getAllGroupBoxes(erpEngineForm);
	}


	final GroupBox newGroupBox (Node groupBox)
			throws FormParseException
	{
		return getSessDefReference().asStatic().createGroupBox(groupBox);
	}

	final Vector getGroupBox()
	{
		return m_vectorGroupBox;
	}
}
