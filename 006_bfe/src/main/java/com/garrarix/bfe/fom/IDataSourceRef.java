/*
 * Lets an element hold a data source, which is set and read through one pair of methods.
 */
package com.garrarix.bfe.fom;

public interface IDataSourceRef {
	public void setDataSource(DataSource dataSource);

	public DataSource getDataSource();
}
