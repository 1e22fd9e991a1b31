/*
 * Data source at the root of a view chain: it is its own top source and may carry sort orders,
 * which are absent while null.
 */
package com.garrarix.bfe.fom;

public abstract class DataSourceStorage extends DataSource {

  private SortOrders m_sortOrders;

  public void setSortOrders(SortOrders sortOrders) {
    m_sortOrders = sortOrders;
  }

  public SortOrders getSortOrders() {
    return m_sortOrders;
  }

  public DataSourceStorage getTopDataSource() {
    return this;
  }

  public boolean hasSortOrders() {
    if (m_sortOrders == null) {
      return false;
    }
    return true;
  }

}
