package com.garrarix.bfe.formgen.baanerp;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
    This class holds the session code and label of one entry of the menu
    built by MenuCollection.
    
*/

public class MenuInfo extends InfoObject
{
    // Attribute section
  
        /// The session code for the session that we would like to link to 
        /// when this field is attached to a menu
        
    private String m_sessionCode        = "";
    
        /// The label of this field, which will be made into the actual
        /// event text. 

    private String m_sessionLabel	= "";
    
    protected void initialize(                      
        SessionDefinition a_sessionDefRef, 
        Node a_menuInformationNode)
    {
        setSessDefReference(a_sessionDefRef);
        
        readOneMenuInfo(a_menuInformationNode);
    }
    
    private void readOneMenuInfo(Node a_menuInformationNode)
    {
            // Get data value of session code for this info.
            
        m_sessionCode = Util.getDataValueOf(
            (Element) a_menuInformationNode, "SESSION_CODE");

            // Get data value of session label for this info.
            
        m_sessionLabel = 
            Util.readLabelWithContext(
                a_menuInformationNode,
                "LABEL", 
                "description");    

        // An empty label falls back to the session code, so the entry still shows some text.
        if (m_sessionLabel.equals(""))
        {
            m_sessionLabel = m_sessionCode;
        }

    }
    
    protected String getSessionCode() 
    {
        return this.m_sessionCode;
    }

    protected String getLabel() 
    {
        String retVal = null;         

        // Returns null rather than "". After reading, this only happens when both the label and
        // the session code are empty.
        if (m_sessionLabel == null || m_sessionLabel.equals(""))
        {
            // No label available
        }
        else
        {    
            retVal = m_sessionLabel;
        }

        return retVal;
    }           
}
