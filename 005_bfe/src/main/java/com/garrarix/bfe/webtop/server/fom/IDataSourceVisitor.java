package com.garrarix.bfe.webtop.server.fom;

/** Interface für per Visitor-Pattern rekursiv iterierbaren DataSource-Baum.
 */
public interface IDataSourceVisitor {
	/** Behandelt die Datenquelle {@link PropertyView}.
	 * @param propertyView {@link PropertyView}
	 */
	public void visitPropertyView(PropertyView propertyView);
	/** Behandelt das Element SORT-ORDER.
	 * @param sortOrder {@link SortOrder}
	 */
	public void visitSortOrder(SortOrder sortOrder);
	/** Behandelt das Element {@link BackendStorage}.
	 * @param backendStorage BackendStorage.
	 */
	public void visitBackendStorage(BackendStorage backendStorage);	
	/** Behandelt das Element SelectedView.
	 * @param selectedView SelectedView.
	 */
	public void visitSelectedView(SelectedView selectedView);
	/** Behandelt das Element RELATED-VIEW.
	 * @param relatedView RelatedView.
	 */
	public void visitRelatedView(RelatedView relatedView);
	/** Bearbeitet das Element SortField einer {@link SortOrder}.
	 * @param sortField Feld einer SortOrder.
	 */
	public void visitSortOrderField(SortOrder.Field sortField);
}
