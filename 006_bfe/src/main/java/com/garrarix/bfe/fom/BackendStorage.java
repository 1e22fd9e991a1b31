/*
 * A concrete storage data source that sends visitors to their backend-storage callback.
 */
package com.garrarix.bfe.fom;

public class BackendStorage extends DataSourceStorage {

  public void accept(IDataSourceVisitor v) {
    v.visitBackendStorage(this);
  }

}
