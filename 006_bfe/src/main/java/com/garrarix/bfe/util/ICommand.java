package com.garrarix.bfe.util;

/**
 * Defines a callback interface.
 * This interface allows using anonymous callback-methods in Java, instead of
 * the traditional callback-interfaceline; in fact, a command enforces one public
 * method, for all instances: the <code>execute()</code> method which receives
 * no parameters and should return void.
 *
 */
public interface ICommand {

  /**
   * Executes the command.
   *
   */
  public void execute();
}
