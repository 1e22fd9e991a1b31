package com.garrarix.bfe.fom.compiler.layout;

import com.garrarix.bfe.fom.ControlOrGroup;
import com.garrarix.bfe.fom.compiler.tables.Table;

/**
 * LeafLayouter is responsible for creating Table for leaf content. Such
 * content includes controls such as edit window, association, etc., as well
 * as groups such as tab, multi group.
 */
public interface ILeafLayouter {

    /**
     * Layout a leaf in the layout process.
     *
     * @param leaf the leaf (control).
     * @return the container for the leaf.
     */
    Table layoutLeaf(ControlOrGroup leaf);

    /**
     * Return the nr of columns per leaf, e.g. a column for the label and a
     * column for the actual leaf (e.g. editwindow).
     */
    int getColumnsPerLeaf();
}
