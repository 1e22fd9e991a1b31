package com.garrarix.bfe.webtop.server.fom.compiler.tables;

/**
 * A contents of a leaf of a <CODE>Table</CODE>.
 *
 * @see com.garrarix.bfe.webtop.server.fom.compiler.tables.Table
 */
public interface ILeafCellContents {
  /** @return the width of the leaf contents. */
  IWidth getContentsWidth();
}
