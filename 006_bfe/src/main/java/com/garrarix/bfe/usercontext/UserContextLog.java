package com.garrarix.bfe.usercontext;

import com.garrarix.bfe.util.Log;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

/**
* This is a simple wrapper class for {@link Log}.
*/
public class UserContextLog {

  /**
   * Set only by the named constructor.
   */
  private Log LOG = null;

  
  /**
  * Invoked by subclass constructor. The facade is not instantiated.
  */
  UserContextLog() {
  }


  /**
  * Construct a UserContextLog instance for the specified <code>name</code>.
  * See {@link Log Log} for further details.
  *
  * @param name
  * @see Log
  */
  UserContextLog (String name) {
    LOG = Log.create(name);
  }


  /**
   * info, warning and error messages get a date-time and a tab in front; all other calls are
   * passed to Log unchanged.
   */
  void info (String msg) {
    LOG.info (datePrefix() + msg);
  }


  PrintWriter getWarningWriter () {
    return LOG.getWarningWriter ();
  }


  void errorException (Throwable t) {
    LOG.errorException (t);
  }


  boolean isOn () {
    return LOG.isOn ();
  }


  void start (String name) {
    LOG.start (name);
  }


  void start (String name, String msg) {
    LOG.start (name, msg);
  }


  PrintWriter getErrorWriter () {
    return LOG.getErrorWriter ();
  }


  PrintWriter getInfoWriter () {
    return LOG.getInfoWriter ();
  }


  boolean isOff () {
    return LOG.isOff ();
  }


  void infoException (Throwable t) {
    LOG.infoException (t);
  }


  void end (String name) {
    LOG.end (name);
  }


  void end (String name, String msg) {
    LOG.end (name, msg);
  }


  void warning (String msg) {
    LOG.warning (datePrefix() + msg);
  }
  
  
  /**
   * Same timestamp prefix as info and warning.
   */
  void error (String msg) {
    LOG.error (datePrefix() + msg);
  }

  
  private String datePrefix() {
    // A new DateFormat on each call avoids sharing one formatter between threads. It uses the
    // default locale in MEDIUM style.
    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    return df.format(new java.util.Date()) + "\t";
  }

  void warningException(Throwable t) {
    LOG.warningException(t);
  }
  
}
