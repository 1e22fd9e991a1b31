package com.garrarix.bfe.fom.compiler.tables;

/**
 * Supplies the width a LeafCell reports as its single merged column.
 */
public interface ILeafCellContents {

    /**
     * The width of this contents.
     */
    IWidth getContentsWidth();

}
