package com.garrarix.bfe.applet;

import java.util.Vector;

/**
 * This class represents a collection of ERP sessions.
 */
public class SessionList
{

   /**
    * List of sessions (See {@link Session}).
    */
   private Vector m_sessions = new Vector();

   /**
    * The generic error.
    */
   private String m_error = null;

   /**
    * Obtain session from list.
    * @param i index of requested session
    * @return session at given index
    */
   public final Session getSession(int i)
   {
      // Throws ArrayIndexOutOfBoundsException for an index outside 0 to getSessionCount() - 1.
      return (Session) m_sessions.elementAt(i);
   }

   /**
    * Obtain the generic error.
    * @return generic error  
    */
   public final String getGenericError()
   {
      return m_error;
   }

   /**
    * Set the generic error.
    * @param error generic error
    */
   public final void setGenericError(String error)
   {
      m_error = error;
   }

   /**
    * Returns number of sessions in list.
    * @return session count
    */
   public final int getSessionCount()
   {
      return m_sessions.size();
   }

   /**
    * True for any non-null error, including an empty string.
    */
   public final boolean hasGenericError()
   {
      if (m_error == null) return false;

      return true;
   }

   /**
    * Add session to list.
    * @param aSession session to be added
    */
   public final void addSession(Session aSession)
   {
      // Sessions keep their insertion order, which the getSession indexes follow.
      m_sessions.addElement(aSession);
   }
}
