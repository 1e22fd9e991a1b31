/*
 * Exception that can carry a wrapped throwable, returned by getException, which
 * ExceptionUtil.rootCauseFor follows when building stack traces.
 */
package com.garrarix.bfe.util;

public class ExceptionWrapper extends Exception implements IExceptionContainer {
   private Throwable m_throwable = null;

   public ExceptionWrapper(){}
   public ExceptionWrapper( String _msg ){super(_msg);}
   public ExceptionWrapper(String msg,Throwable cause){super(msg);m_throwable=cause;}
   public ExceptionWrapper(Throwable cause){m_throwable=cause;}

   public Throwable getException() { return m_throwable; };
}
