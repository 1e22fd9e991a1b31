/*
 * Turns a comma-separated list of on/off flags from a form definition into a sorted set of
 * standard command ids, then writes them out as button elements in an XML document. initialize
 * must run first, because it fills the id list that the lookup, removal and build methods read.
 * The static table maps each id to an action name. A name lookup goes through that table, so only
 * enabled ids that have an entry can be found by name or written out.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

 class StandardCommandCollection extends InfoObject {
  
  /* Maps the Standard Command Id value to the valid command*/
  static private Hashtable m_validStandardCommands = new Hashtable();
  static
  {
     m_validStandardCommands.put(new Integer(1),"group.new");
     m_validStandardCommands.put(new Integer(2),"group.first");
     m_validStandardCommands.put(new Integer(3),"group.next");
     m_validStandardCommands.put(new Integer(4),"group.previous");
     m_validStandardCommands.put(new Integer(5),"group.last");
 
     m_validStandardCommands.put(new Integer(6),"edit.find");
     m_validStandardCommands.put(new Integer(7),"view.refresh");
     m_validStandardCommands.put(new Integer(10),"file.open_readonly");
 
     m_validStandardCommands.put(new Integer(12),"tools.rotate_currency");
     m_validStandardCommands.put(new Integer(14),"file.new");
     m_validStandardCommands.put(new Integer(15),"file.save");
     m_validStandardCommands.put(new Integer(17),"file.revert");
     m_validStandardCommands.put(new Integer(18),"edit.delete");
     
     m_validStandardCommands.put(new Integer(20),"view.sortby");
     m_validStandardCommands.put(new Integer(23),"file.print");
     m_validStandardCommands.put(new Integer(24),"tools.make_job");
    
     m_validStandardCommands.put(new Integer(35),"view.refresh_rate");
     m_validStandardCommands.put(new Integer(36),"file.save_and_close");
     m_validStandardCommands.put(new Integer(37),"file.close");

     m_validStandardCommands.put(new Integer(39),"edit.text");
     m_validStandardCommands.put(new Integer(43),"window.save_defaults");
     m_validStandardCommands.put(new Integer(44),"window.get_defaults");
    
     m_validStandardCommands.put(new Integer(46),"view.filter");
     m_validStandardCommands.put(new Integer(60),"ask.helpinfo");
    }

	/**
	 * Stays null until the first flag equal to "1" is read. After that it holds unique ids in
	 * ascending order, which addToStandardCommands keeps.
	 */
	private Vector  m_standardCommands = null;

   /**
    * Walks the enabled ids in order and returns the first one whose table name equals id. For
    * example, with [6,15] enabled, "file.save" gives 15. The result is null when the list is null
    * or nothing matches.
    */
   private Integer getStandardCommandId(String id){
		
		Integer standardId=null;
		
		if (m_standardCommands!=null)
		{
			
			Enumeration myenum =  m_standardCommands.elements();
			
			while(myenum.hasMoreElements() && standardId==null)
			{
				Integer id_return = (Integer) myenum.nextElement();
				String realid = (String) m_validStandardCommands.get(id_return);
				if (realid != null) 
				{	 
					 if (realid.equals(id))  
									  standardId = id_return;
				}
			}
		}
		 
		return standardId;
	}
	
   final void initialize(SessionDefinition s , Node  standardNode)throws FormParseException
   {
   
      setSessDefReference(s);
      // The session reference is set before the flags are read.
      readAllStandardCommands(standardNode);
   }


    private int standardCommandValueAt(int i)
    {
        return ((Integer)m_standardCommands.elementAt(i)).intValue();
    }
    
    final boolean hasStandardCommand(String id)
    {
    	
    		 if (getStandardCommandId(id)==null) return false;
    		 else  return true;
    		
    }
   
   final void removeStandardCommand(String id)
   {
		 // The list has no duplicates, so at most one element is removed. Removing the last id
		 // leaves an empty list rather than null, and the build still writes a group holding only
		 // the help command.
		 Integer currentId =  getStandardCommandId(id); 
		 if  (currentId!=null) 
		 {
			int real_index=-1;
			for (int j=0;j<m_standardCommands.size() && real_index==-1;j++)
			{
				Integer itemValue = (Integer) m_standardCommands.elementAt(j);
				if  (itemValue.equals(currentId)) real_index=j;
			}
			
			if (real_index!=-1) 
				m_standardCommands.removeElementAt(real_index);
		 } 
		
   }
    
    private int lastStandardCommandValue()
    {
        return ((Integer)m_standardCommands.lastElement()).intValue();
    }
    
    private int standardCommandListSize()
    {
        return m_standardCommands.size();
    }
    
    private void readAllStandardCommands(Node  standardNode)
    {
        String standardString = Util.getNodeDataValue(standardNode);
        // Position i in this list stands for id i+1. For example, "1,0,1" enables ids 1 and 3
        // (group.new and group.next).
        Vector element = StringUtil.split(standardString, ',');
        int i;
        for (i = 0; i < element.size(); i++)
        {
            String s = (String)element.elementAt(i);
            // Only an exact "1" counts. Any other text, including " 1" with a space, leaves the id
            // off.
            if (s.equals("1"))
            {
                addToStandardCommands(i + 1);
            }
        }
    }
    
    private void addStandardCommandElement(Element group,String id)
    {
        Element command = Util.appendElement(group, "COMMAND");
        command.setAttribute("ACTIONID", id);
        command.setAttribute("TYPE", "button");
    }

    private void addToStandardCommands(int val)
    {
        // The first accepted value creates the list. The helper methods below assume it is
        // non-null, which is why they are only reached from the else branch.
        if (m_standardCommands == null)
        {
            m_standardCommands = new Vector();
            m_standardCommands.addElement(new Integer(val));
        }
        else
        {
            if (!m_standardCommands.contains(new Integer(val)))
            {
                // Flags arrive in increasing position order, so appending is the common path.
                if (lastStandardCommandValue() < val)
                {
                    m_standardCommands.addElement(new Integer(val));
                }
                else
                {
                    // Here val is absent and not above the last value, so some element is larger
                    // and the loop always inserts. For example, inserting 3 into [2,5] gives
                    // [2,3,5].
                    boolean inserted = false;
                    int i;
                    for (i = 0; i < standardCommandListSize() && !inserted; i++)
                    {
                        if (standardCommandValueAt(i) > val)
                        {
                            m_standardCommands.insertElementAt(new Integer(val), i);
                            inserted = true;
                        }
                    }
                }
            }
        }
    }
    
    final void buildStandardCommands(Element commonControls)
    {
        // When no flag was ever set, nothing is written at all, not even the help command.
        if (m_standardCommands != null)
        {
            Element commands = Util.appendElement(commonControls, "COMMONCONTROLS");
            Element group = Util.appendElement(commands, "GROUP");
            addDebugID(group);
            group.setAttribute("LABEL", "std");
            group.setAttribute("TYPE", "area");
            
            Enumeration e = m_standardCommands.elements();
            while (e.hasMoreElements())
            {
                Integer i = (Integer)e.nextElement();
                String command = (String)m_validStandardCommands.get(i);
                // Enabled ids with no table entry are skipped.
                if (command != null)
                {
                    addStandardCommandElement(group,command);
                }
            }
            //We need "Help" mandatory
            if (!hasStandardCommand("ask.helpinfo"))
                addStandardCommandElement(group,"ask.helpinfo");
        }
    }
}
