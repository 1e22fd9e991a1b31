package com.garrarix.bfe.dem.server.navigation;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Category;

/**
 * This is a helper class that allows getting objects from the cache, adding
 * objects to the cache, removing objects from the cache and recursively
 * removing child-objects for a current object.
 * 
 */
public class CacheManager {
	/** log4j category to write log messages to */
	private static Category LOG = Category.getInstance(CacheManager.class);
	/** initial capacity of the cache. */
	private int m_INITIALCAPACITY = 1009;

	/** The cache. */
	private Hashtable m_cache = new Hashtable(m_INITIALCAPACITY);

	/**
	 * Gets the current cache size.
	 * 
	 * @return the current cache size
	 */
	public int getCurrentCacheSize() {
		return m_cache.size();
	}

	/**
	 * Removes the object with the given key, after letting it remove its
	 * dependent objects.
	 * 
	 * @param key
	 *            the key
	 * @return the removed object, or null if it was not cached
	 */
	public synchronized ICachable remove(Object key) {
		// Children are removed before this entry, and each nested remove call asks its child to
		// drop its own children too, so the whole subtree leaves the cache. Java monitors are
		// reentrant, so those nested synchronized calls do not block.
		ICachable cachable = (ICachable) m_cache.get(key);

		if (cachable != null) {
			cachable.onDeleteFromCache(this);
			m_cache.remove(key);
		}
		return cachable;
	}

	/**
	 * Removes all objects from the cache.
	 */
	public synchronized void clean() {
		// Each key goes through remove, so every entry gets its onDeleteFromCache call.
		Enumeration enumeration = m_cache.keys();
		while (enumeration.hasMoreElements()) {
			remove(enumeration.nextElement());
		}
	}

	/**
	 * Puts an object into the cache under its own key.
	 * 
	 * @param cachable
	 *            the cachable
	 */
	public synchronized void put(ICachable cachable) {
		// An entry with the same key is replaced without its onDeleteFromCache being called. A
		// null key makes Hashtable throw.
		m_cache.put(cachable.getKey(), cachable);
	}

	/**
	 * Gets the cached object for a key.
	 * 
	 * @param key
	 *            the key
	 * @return the iCachable
	 */
	public ICachable get(Object key) {
		return (ICachable) m_cache.get(key);
	}

}
