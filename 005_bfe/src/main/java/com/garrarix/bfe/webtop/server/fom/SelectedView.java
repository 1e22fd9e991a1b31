/*
 * Data source view that dispatches to visitSelectedView and can be built with its source ID
 * already set.
 */
package com.garrarix.bfe.webtop.server.fom;

public class SelectedView extends DataSourceView {

    public SelectedView() {
    }

    public SelectedView(final String sourceID) {
        setID(sourceID);
    }

    public void accept(final IDataSourceVisitor visitor) {
        visitor.visitSelectedView(this);
    }
}
