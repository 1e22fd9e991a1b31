/*
 * Wraps a repository-backed storage as a form data source. The public constructor builds a
 * BackendStorage, gives it a Location and registers a SelectedView as its dependent, so the view
 * follows that storage. Sort orders are added afterwards and collected in a SortOrders list that
 * is created on first use.
 */
package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.BackendStorage;
import com.garrarix.bfe.webtop.server.fom.DataSourceView;
import com.garrarix.bfe.webtop.server.fom.Location;
import com.garrarix.bfe.webtop.server.fom.SelectedView;
import com.garrarix.bfe.webtop.server.fom.SortOrders;

public class WFBackend extends WFBaseDataSource
{
	private DataSourceView m_view;

	public void addWFSortOrder(WFSortOrder wFSortOrder)
	{
		// Creates the SortOrders list on the first call, so a backend without sort orders carries
		// none.
		if (!getBackendStorage().hasSortOrders())
			getBackendStorage().setSortOrders(new SortOrders());
		
		getBackendStorage().getSortOrders().add(wFSortOrder.getSortOrder());
	}
	
	/**
	 * Private, so every instance is built with a repository, location and view.
	 */
	private WFBackend()
	{
		// empty
	}

	public WFBackend(String aRepository, String aLocName, boolean aLocIsUnique, String aLocDescr, String aViewName)
	{
		setDataSource(new BackendStorage(aRepository));		
		getDataSource().setLocation(new Location(aLocName,aLocIsUnique,aLocDescr));
		m_view = new SelectedView(aViewName);
		// Registers the view with the storage so the view depends on it.
		getDataSource().addDependent(m_view);
	}
	
	public BackendStorage getBackendStorage()
	{
		// The cast holds while the data source is the BackendStorage set by the public
		// constructor.
		return (BackendStorage) getDataSource();
	}

	final DataSourceView getView()
	{
		return m_view;
	}

}
