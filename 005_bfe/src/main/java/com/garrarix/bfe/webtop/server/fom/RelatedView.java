/*
 * Data source view without fields of its own; visitors reach it through visitRelatedView.
 */
package com.garrarix.bfe.webtop.server.fom;

public class RelatedView extends DataSourceView {

    public RelatedView() {
    }

    public void accept(final IDataSourceVisitor visitor) {
        visitor.visitRelatedView(this);
    }
}
