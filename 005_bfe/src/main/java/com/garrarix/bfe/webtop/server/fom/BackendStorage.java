/*
 * Data source storage type whose only own behaviour is visitor dispatch: accept calls the
 * visitor's backend-storage method, so visitors can handle this kind separately from other storage
 * types.
 */
package com.garrarix.bfe.webtop.server.fom;

public class BackendStorage extends DataSourceStorage {

    /**
     * Constructor
     */
    public BackendStorage() {
    }

    /**
     * Constructor
     * 
     * @param dataSourceID
     *            DataSourceStorage ID to set
     */
    public BackendStorage(String dataSourceID) {
        // The ID goes through the inherited setter; the no-argument constructor leaves it unset.
        setID(dataSourceID);
    }

    /*
     * @see com.garrarix.bfe.webtop.server.fom.DataSourceStorage#accept(com.garrarix.bfe.webtop.server.fom.IDataSourceVisitor)
     */
    public void accept(IDataSourceVisitor visitor) {
        visitor.visitBackendStorage(this);
    }
}
