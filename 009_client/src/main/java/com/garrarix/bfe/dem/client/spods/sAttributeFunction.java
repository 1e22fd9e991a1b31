/*
 * Base per-attribute callback whose hooks do nothing, accept every attribute and never report
 * done.
 */
package com.garrarix.bfe.dem.client.spods;

public class sAttributeFunction {
  public void start()   { }
  public void process(sAttribute attr) { }
  public void stop() { }
  public boolean test(sAttribute attr) { return true; }
  public boolean isDone() { return false; }

}
