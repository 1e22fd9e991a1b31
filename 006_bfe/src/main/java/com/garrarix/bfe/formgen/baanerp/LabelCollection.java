package com.garrarix.bfe.formgen.baanerp;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
    This class contains information about all labels in a form.
    There are two types of labels that this form should handle: Static
    and Dynamic.  This class is used to handle the static labels.
*/

public class LabelCollection extends InfoObject
{
    // All static labels of the form.
    
    private Vector m_vectorStaticLabel = new Vector();

    //.. Initialize handles constructiom
    
    public void initialize(
        SessionDefinition a_sessionDefinitionRef, 
        Node               a_labelInformationNode)
        throws FormParseException
    {
        // The reference must be set before the labels are read, because newStaticLabel and
        // newTextAsLabel create labels through getSessDefReference.
        setSessDefReference(a_sessionDefinitionRef);

        // This method will simply go out to the file and read out all
        // static labels.

        getAllStaticLabels(a_labelInformationNode);
    }

    public Vector getStaticLabel()
    {
        return m_vectorStaticLabel;
    }

    StaticLabelInfo newTextAsLabel(Node a_elem)
        throws FormParseException
    {
        StaticLabelInfo label = 
            getSessDefReference().asStatic().createTextAsLabel(a_elem);

        return label;
    }
    
        // Get the available static labels from the form special labels
        // and from the form texts.
       
    private void getAllStaticLabels(
        Node a_labelInformationNode)
        throws FormParseException
    {
            // This is the beginning of the form specials/labels hierarchy.

        Element labelInfo = (Element) Util.matchPath(
            a_labelInformationNode, 
            "\\FORM\\CHILDREN\\FORM_SPECIALS\\FORM_SPECIAL_LABELS");

            // This is the beginning of the text labels hierarchy.
            
        Element labelsInfo = (Element) Util.matchPath(
            a_labelInformationNode, 
            "\\FORM\\CHILDREN\\FORM_LAYOUTS\\TEXTS");

        // Either part may be absent; each one only adds labels when its path exists.
        if (labelInfo != null)
        {
            // At this point we have found the root to all special information
            // and we are interested in all FIELDS and with that I mean special
            // field and SET of special fields that should tehn be enumerated.

            NodeList listOfNodes = labelInfo.getElementsByTagName("FIELDS");

            // This replaces the vector and drops any labels added earlier. Its capacity is sized
            // to the number of FIELDS found.
            m_vectorStaticLabel = new Vector(listOfNodes.getLength());

            for (int i = 0; i < listOfNodes.getLength(); ++i)
            {
                StaticLabelInfo label = 
                    newStaticLabel ((Element)listOfNodes.item(i));

                addStaticLabelInfo(label);
            }
        }
        // TEXT labels are appended after the special labels, so the special labels always come
        // first.
        if (labelsInfo != null)
        {
            NodeList listOfNodes = labelsInfo.getElementsByTagName("TEXT");

            for (int i = 0; i < listOfNodes.getLength(); ++i)
            {
                StaticLabelInfo label = 
                    newTextAsLabel ((Element)listOfNodes.item(i));

                addStaticLabelInfo(label);
            }
        }
    }

        // Just add the label information to the Vector
        
    public void addStaticLabelInfo(StaticLabelInfo a_staticLabelInfo)
    {
        m_vectorStaticLabel.addElement(a_staticLabelInfo);
    }

    StaticLabelInfo newStaticLabel(Node a_elem)
        throws FormParseException
    {
        StaticLabelInfo label = 
            getSessDefReference().asStatic().createStaticLabelInfo(a_elem);

        return label;
    }
}
