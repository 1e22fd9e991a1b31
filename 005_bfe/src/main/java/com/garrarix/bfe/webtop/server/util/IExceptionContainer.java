package com.garrarix.bfe.webtop.server.util;

/**
 * Interface that can be implemented by an object that, for whatever reason,
 * 'swallows' an exception but still wants to remember that exception
 */
public interface IExceptionContainer
{
  /**
   * Get the exception that may be contained by this object
   *
   * @return the contained exception
   */
  Throwable getException();
}
