/*
 * WebTopException of custom-message category that prints its text to standard error and stores it,
 * together with the cause's details, as logging info.
 */
package com.garrarix.bfe.servlets.eboks;

import com.garrarix.bfe.util.WebTopException;

public class EBoksException extends WebTopException {

  public EBoksException(String resourceKey, String text) {
    this(resourceKey, text, null);
  }

  public EBoksException(String resourceKey, String text, Throwable e) {
    super(WebTopException.Category.CUSTOM_MESSAGE, resourceKey, null, e);
    //todo log text??
    System.err.println(text);
    if(e != null) {
      text += ": ";
      // A nested EBoksException adds its own logging info, so chained causes build up into one
      // message.
      if(e instanceof EBoksException) {
        text += ((EBoksException)e).getLoggingInfo();
      } else {
        text += e.toString();
      }
    }
    setLoggingInfo(text);
  }

}
