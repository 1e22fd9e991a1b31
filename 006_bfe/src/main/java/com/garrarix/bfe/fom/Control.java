/*
 * Base for leaf controls: never a container, and each one supplies its own label and visitor
 * dispatch.
 */
package com.garrarix.bfe.fom;

public abstract class Control extends ControlOrGroup {

  public boolean isContainer() {
    return false;
  }

  public abstract void accept(IControlOrGroupVisitor v);

  public abstract String getLabel();
  
}
