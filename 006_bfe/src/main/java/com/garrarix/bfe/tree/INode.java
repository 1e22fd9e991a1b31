/*
 * Describes one tree node through getters only; Node2XMLConverter writes each value into its own
 * XML element.
 */
package com.garrarix.bfe.tree;

/**
 * One node of the tree.
 *
 */

public interface INode {
  public String getID();
  public String getDescription();
  public String getIcon();
  public String getApplication();
  public String getType();
  public String getArguments();
  public boolean hasChildren();
  public String getLabel();
  public String getAction();
}
