/*
 * Contract for entries the CacheManager stores by key and notifies on removal.
 */
package com.garrarix.bfe.dem.server.navigation;

public interface ICachable
{
	/**
	 * CacheManager.remove calls this first, even when only children go, so dependents can be
	 * evicted via mgr.
	 */
	void onDeleteFromCache(CacheManager mgr);
	Object getKey();
}
