/*
 * Visitor over kinds of data source; each view's or storage's accept calls the method here that
 * matches it.
 */
package com.garrarix.bfe.fom;

public interface IDataSourceVisitor {
	public void visitPropertyView(PropertyView propertyView);

	public void visitBackendStorage(BackendStorage backendStorage);

	public void visitSelectedView(SelectedView view);
	
	public void visitRelatedView(RelatedView view);
}
