package com.garrarix.bfe.webtop.server.util;

/**
 * This interface declares an empty method. The method can be implemented
 * by an object to add a specific operation to that object.
 */
public interface ICommand
{
  /**
   * Perform an operation on an object
   */
  void execute();
}
