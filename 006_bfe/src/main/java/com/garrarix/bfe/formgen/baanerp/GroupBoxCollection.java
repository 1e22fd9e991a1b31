/*
 * Collects the group boxes of one form. initialize stores the session definition and then builds
 * one GroupBox for each FIELDS element under the form's special groups node.
 */
package com.garrarix.bfe.formgen.baanerp;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds all the GroupBox's for one BaanERP form.
 */

public class GroupBoxCollection extends InfoObject
{

    private Vector              m_vectorGroupBox;
    

    public GroupBoxCollection()
    {
	m_vectorGroupBox   = new Vector();
    }



    /**
     * If the FORM_SPECIAL_GROUPS path is absent, the empty vector from the constructor is kept, so
     * getGroupBox never returns null.
     */
    private void getAllGroupBoxes(Node theRootNode) throws FormParseException
    {

        Element theGroupBoxRootNode = (Element)Util.matchPath(theRootNode,
            "\\FORM\\CHILDREN\\FORM_SPECIALS\\FORM_SPECIAL_GROUPS");

        if(theGroupBoxRootNode != null)
        {

            // Get all FIELDS nodes.

            NodeList theList = theGroupBoxRootNode.getElementsByTagName(
                "FIELDS");

            // Store each GroupBox in the vector.

            m_vectorGroupBox = new Vector(theList.getLength());

            // getElementsByTagName matches FIELDS elements at any depth below the groups node, in
            // document order.
            for (int ii = 0; ii < theList.getLength(); ii++)
                m_vectorGroupBox.addElement(newGroupBox((Element)theList.item(ii)));
        }
    }


    public void initialize(SessionDefinition theSessDef,
			   Node theNode) throws FormParseException
    {
	setSessDefReference(theSessDef);
	getAllGroupBoxes(theNode);
    }


    GroupBox newGroupBox(Node theNode) throws FormParseException
    {
	// Group boxes are created through the static view of the session definition.
	return getSessDefReference().asStatic().createGroupBox(theNode);
    }




    public Vector getGroupBox()
    {

        return m_vectorGroupBox;
    }

}
