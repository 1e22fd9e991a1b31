/*
 * Reads a form's default button from a DOM element and keeps its type and action for the two
 * getters. The HEADER child's DEFAULT_BUTTON value picks the case. Zero leaves type UNDEFINED and
 * action empty. A positive value gives STANDARD with the CMD attribute of DEFAULT_BUTTON. A
 * negative value is matched by absolute value to a command ID, first in the parent's
 * COMMON_FORM_COMMANDS and then in the form's own FORM_COMMANDS. A match gives FORM and a "form:"
 * action, and with no match type and action stay unchanged.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class DefaultButtonInfo
{
    // Constants
    static final int    UNDEFINED           = 0;
    static final int    STANDARD            = 1;
    static final int    FORM                = 2;

    // Variables
    private int         m_actionType        = UNDEFINED;
    private String      m_action            = "";

    private void setDefaultButtonType( int type )
    {
        // The ternary binds after &&, so require gets a message only when contracts are on and the
        // type is out of range; with 42 and 43 this allows just 1 and 2.
        Contract.require( !Contract.isOff() && (type < STANDARD) ? "Default Button Type out of range" : null );
        Contract.require( !Contract.isOff() && (type >  FORM) ? "Default Button Type out of range" : null );

        m_actionType = type;
    }

    final String getDefaultButtonAction()
    {
        return m_action;
    }

    private void setDefaultButtonAction( String action )
    {
        Contract.require( !Contract.isOff() && (action == null) ? "Default Button Name not present" : null );

        m_action = action;
    }

    // Constructor
    DefaultButtonInfo( Element formInfoNode )
    {
        Element defaultButtonHeaderNode = (Element)Util.descendTag(formInfoNode,"HEADER");
        // A value that does not parse as an int makes Integer.valueOf throw NumberFormatException,
        // so construction fails.
        int     defaultButtonValue      = Integer.valueOf(Util.getDataValueOf(defaultButtonHeaderNode,"DEFAULT_BUTTON")).intValue();
        if( defaultButtonValue != 0 )
        {
            if( defaultButtonValue < 0 )
            {
                // Default button value is a reference to a Baan4GL command

                // Switch to commons section to find form commands
                Element commonField = (Element)Util.descendTag(formInfoNode.getParentNode(),"COMMON_FORM_COMMANDS");
                // Without a common commands section, only the user commands are searched.
                {
                    // Common commands are searched first, so a match there wins over a user
                    // command with the same ID.
                    Element formCommand = ( commonField != null ) ? getFormCommandIn( commonField, defaultButtonValue ) : null;

                    if( formCommand == null )
                    {
                        // Default button is not a common command, try user commands
                        Element userFormCommand = (Element)Util.descendTag(formInfoNode,"\\CHILDREN\\FORM_COMMANDS");
                        if( userFormCommand != null )
                        {
                            formCommand = getFormCommandIn( userFormCommand, defaultButtonValue );
                        }
                    }

                    if( formCommand != null )
                    {
                        setDefaultButtonType(FORM);
                        String busObjectName = Util.getDataValueOf(formCommand,"SESSION_FUNCTION_BUSINESSOBJECT");
                        // For a business object named "abc" the action becomes "form:abc".
                        setDefaultButtonAction( "form:" + busObjectName );
                    }
                }
            }
            else
            {
                // Default button is a full screen button name
                setDefaultButtonType(STANDARD);
                // The action comes from the CMD attribute, not from the element's data value.
                setDefaultButtonAction( Util.getAttrValueOf(defaultButtonHeaderNode,"DEFAULT_BUTTON","CMD") );
            }
        }
    }


    private Element getFormCommandIn( Element rootNode, int formCommandID )
    {
        int     id;
        Element formCommand  = null;

        // getElementsByTagName finds FIELDS elements at any depth below rootNode, not only direct
        // children.
        NodeList commandList = rootNode.getElementsByTagName("FIELDS");
        if( commandList == null ) return formCommand;

        // The loop never breaks, so if several commands share the ID the last one in document
        // order is returned. For example, DEFAULT_BUTTON -3 matches a FIELDS whose ID is 3.
        for( int i=0; i<commandList.getLength(); ++i )
        {
            Element tempCommand = (Element)commandList.item(i);
            id = Integer.valueOf( Util.getDataValueOf(tempCommand,"ID") ).intValue();

            if( Math.abs(formCommandID) == id ) // Baan4GL Commands are negative signs
            {
                formCommand = tempCommand;
            }
        }

        return formCommand;
    }


    /**
     * Returns UNDEFINED until the constructor has found a default button, then STANDARD or FORM.
     */
    final int getDefaultButtonType()
    {
        return m_actionType;
    }
}
