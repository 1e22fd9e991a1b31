package com.garrarix.bfe.erp.client;

import java.util.Vector;

/**
* This class stores a list of sessions. The object is created by the SessionBuilder
* class, and filled with sessions. After using the build-method of the SessionBuilder,
* this class knows how many sessions have been created, and returned.
*/

public class SessionList 
{ 
  /**
   * Holds Session objects in insertion order; elements are cast back on retrieval.
   */
  private Vector m_sessions;
  private String m_error;
    
  /**
   * Returns true as soon as any session carries progress information; an empty list gives false.
   */
  public final boolean containsProgressbarInfo()
  {
    for (int i = 0; i < m_sessions.size(); ++i) {
      Session s = (Session) m_sessions.elementAt(i);
      Session.Progress p = s.getProgress();
      if (p != null) {
        return true;
      }
    }
    return false;
  }
    
  public SessionList() 
  {
    m_sessions = new Vector();
    m_error = null;
  }
    
  public final Session getSession( int index ) { 
    // Throws ArrayIndexOutOfBoundsException unless index is between 0 and getSessionCount() - 1.
    return (Session) m_sessions.elementAt(index); 
  }

  /**
  * Returns whether a session in this list has the given ID as its old ID,
  * i.e. replaced the session with that ID.
  */
  
  public final boolean isSessionIDReplaced(String ID) 
  {
    // Linear scan; a null ID never matches because String.equals returns false for null.
    for (int i = 0; i < m_sessions.size(); ++i) 
    {
      Session s = (Session) m_sessions.elementAt(i);
      String oldID = s.getOldID();
      if (oldID != null &&
          oldID.equals(ID)) 
          {
            return true;
          }
    }
    return false;
  }
    
  public final String getGenericError()
  {
    return m_error;
  }
    
  public final void setGenericError( String error )
  {
    m_error = error;
  }
    
  public final int getSessionCount() 
  {
    return m_sessions.size();
  }

  public final boolean hasGenericError() 
  {
    // Any non-null error, whatever its content, counts as a generic error.
    if ( m_error == null )
      return false;
    return true;
  }

  public final void addSession( Session s ) 
  {  
    m_sessions.addElement( s );  
  }
}
