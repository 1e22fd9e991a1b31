package com.garrarix.bfe.dem.server.navigation;

/**
 * The Interface ICachable. An interface to be implemented by datatype stored in
 * the cache.
 * 
 */
public interface ICachable {
	/**
	 * returns the key used for caching.
	 * 
	 * @return the key, use for caching
	 */
	public Object getKey();

	/**
	 * Called when the current object is removed from the cache, so that the
	 * objects depending on it (its children) can be removed from the cache as
	 * well using their keys.
	 * 
	 * @param cacher
	 *            the cache the object is removed from
	 */
	public void onDeleteFromCache(CacheManager cacher);
}
