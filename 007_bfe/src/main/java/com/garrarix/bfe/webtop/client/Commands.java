/*
 * Stores commands in two levels of Hashtable: the outer table maps a work area id to an inner
 * table, which maps a command id to its Command. Each work area therefore has its own set of ids,
 * and the same id can name different commands in different work areas.
 */
package com.garrarix.bfe.webtop.client;

import java.util.Enumeration;
import java.util.Hashtable;

public class Commands
{

  private Hashtable m_commands = new Hashtable();

  public Commands() 
  {
  }

  public void detachJSUI() {
  	// Each key comes from the outer table, so getCommands finds its inner table here and never has
  	// to create an empty one.
  	Enumeration e = m_commands.keys();
	while(e.hasMoreElements())
	{
		Enumeration ee = getCommands((String) e.nextElement());
        while(ee.hasMoreElements())
        {
        	Command command = (Command) ee.nextElement();
        	command.detachJSUI();
        }
	}
  }
  
  public void addCommand(String id, Command command, String workareaId)
  {
    // Putting an id that already exists in the work area replaces the old command. Hashtable
    // throws NullPointerException for a null id, command or work area id.
    if (m_commands.containsKey(workareaId))
    {
      Hashtable hash = (Hashtable) m_commands.get(workareaId);
      hash.put(id, command);
    }
    else
    {
      Hashtable hash = new Hashtable();
      hash.put(id, command);
      m_commands.put(workareaId,hash);
    }
  }

  public Command getCommand(String id, String workareaId)
  {
    if (m_commands.containsKey(workareaId)) {
      Hashtable hash = (Hashtable) m_commands.get(workareaId);
      // Returns null both when the work area has no table and when the id is not in that table.
      return (Command) hash.get(id);
    }
    else {
      return null;
    }
  }

  public Enumeration getCommands(String workareaId)
  {
    if (m_commands.containsKey(workareaId)) {
      Hashtable hash = (Hashtable) m_commands.get(workareaId);
      return hash.elements();
      }
    else {
      // Reading an unknown work area stores an empty table for it. A later addCommand for that
      // work area then fills this same table.
      Hashtable hash = new Hashtable();
      m_commands.put(workareaId,hash);
      return hash.elements();
    }
  }
}
