/*
 * Data source view with no state of its own; visitors reach it through visitSelectedView.
 */
package com.garrarix.bfe.fom;

public class SelectedView extends DataSourceView {
	public void accept(IDataSourceVisitor visitor) {
		visitor.visitSelectedView(this);
	}
}
