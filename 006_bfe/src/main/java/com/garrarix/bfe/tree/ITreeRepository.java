/*
 * Supplies tree nodes by parent id; GenericTree calls Refresh once when built, then delegates root
 * and child lookups here.
 */
package com.garrarix.bfe.tree;

import java.util.Enumeration;

/**
 * The tree repository interface.
 *
 */

public interface ITreeRepository {
  public void Refresh();
  public Enumeration getChildNodes(String id);
  public INode getRoot();
  public long getNChildNodes(String id);
  public INode getChildNode(String id, int index);
}
