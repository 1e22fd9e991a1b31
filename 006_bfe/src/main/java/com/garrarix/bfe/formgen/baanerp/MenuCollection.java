package com.garrarix.bfe.formgen.baanerp;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
    This class builds the menu that can be used if we have a business object
    that is left and right associated with another business object
    
*/

public class MenuCollection extends InfoObject
{
    // Attribute section
  
        /// The information about session name and label which is held
        /// by a MenuInfo

    private Vector m_menuInfoSet = new Vector();
    
    protected void initialize(                      
        SessionDefinition a_sessionDefRef, 
        Node a_indexInformationNode)
    {
        // The reference must be set first, because every MenuInfo is initialized with it.
        setSessDefReference(a_sessionDefRef);
   
        readAllMenuInfo(a_indexInformationNode);
    }
    protected int size()
    {
        return m_menuInfoSet.size();
    }
    
    protected Vector getMenuInfo()
    {
        return m_menuInfoSet;
    }
    
    private void readAllMenuInfo(Node a_indexInformationNode)
    {
        // Without MENU_FIELDS the set stays empty and size() returns 0.
        Node menuInfoNode = Util.descendTag(
            a_indexInformationNode, "MENU_FIELDS");

        if (menuInfoNode != null)
        {
            // Identify all menu sessions menus

            Element menuFields = (Element) menuInfoNode;
            // All MENU_FIELD descendants are collected in document order, which is also the order
            // of the menu entries.
            NodeList lstMenus =
                menuFields.getElementsByTagName("MENU_FIELD");

                // For reach info found 

            for (int i = 0; i < lstMenus.getLength(); ++i)
            {    
                MenuInfo menuInfo = newMenuInfo(lstMenus.item(i));    
                addMenuInfo(menuInfo);                        
            }

        }
    }
    
    private MenuInfo newMenuInfo(Node a_menuInfoRoot)
    {
        MenuInfo menuInfo = new MenuInfo();
        
        menuInfo.initialize(
            getSessDefReference(), a_menuInfoRoot);    

        return menuInfo;
    }
    
    private void addMenuInfo(MenuInfo a_menuInfo)
    {
        m_menuInfoSet.addElement(a_menuInfo);
    }
}
