/*
 * Exposes a wrapped throwable, which ExceptionUtil.rootCauseFor follows as root cause.
 */
package com.garrarix.bfe.util;

public interface IExceptionContainer {
   public Throwable getException();
}
