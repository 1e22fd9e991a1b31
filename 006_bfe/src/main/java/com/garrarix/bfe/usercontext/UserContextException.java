/*
 * Checked exception that signals a failure, optionally with a message and never with a cause.
 */
package com.garrarix.bfe.usercontext;

public class UserContextException extends Exception {

   /**
    * Leaves the message null, so getMessage returns null.
    */
   public UserContextException() {
         super();
   }


   public UserContextException(String message) {
         super(message);
   }

}
