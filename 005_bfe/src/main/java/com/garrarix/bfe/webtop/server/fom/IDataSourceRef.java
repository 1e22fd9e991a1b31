package com.garrarix.bfe.webtop.server.fom;

/** Interface für Elemente, die auf eine {@link DataSource} verweisen.
 */
public interface IDataSourceRef {
	/** Setzt {@link DataSource}.
	 * @param dataSource {@link DataSource}.
	 */
	public void setDataSource(DataSource dataSource);
	
	/** Liest {@link DataSource}.
	 * @return {@link DataSource}.
	 */
	public DataSource getDataSource();	
}
