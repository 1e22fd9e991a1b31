/*
 * Data source view with no state of its own; visitors reach it through visitRelatedView.
 */
package com.garrarix.bfe.fom;

public class RelatedView extends DataSourceView {
	
	public void accept(IDataSourceVisitor visitor) {
		visitor.visitRelatedView(this);
	}

	
}
