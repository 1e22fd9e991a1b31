package com.garrarix.bfe.webtop.server.fom.compiler.layout;

import com.garrarix.bfe.webtop.server.fom.ControlOrGroup;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.Table;

/**
 * Builds the table for one leaf of the layout tree; LayoutEngine also sends multi-groups, tab
 * groups and positioned containers here.
 */
public interface ILeafLayouter {
  Table layoutLeaf(ControlOrGroup pg);

  /**
   * Number of table columns occupied by a single leaf.
   *
   * @return the number of columns that should be used for a leaf
   *
   * @see #layoutLeaf(ControlOrGroup)
   */
  int getColumnsPerLeaf();
}
