package com.garrarix.bfe.dem.server.navigation;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Category;

/**
 * CacheManager caches the navigation (dmb) nodes so that not every call to baan needs to happen
 * to retrieve the node elements needed for the navigation datasource.
 * 
 * It is created per language.
 */
public class CacheManager
{
	private static Category LOG = Category.getInstance(CacheManager.class);
	private int m_INITIALCAPACITY = 1009;
	private Hashtable m_cache = new Hashtable(m_INITIALCAPACITY);
		
	public CacheManager()
	{
	}
	
	/**
	 * Puts a node into the cache.
	 * 
	 * @param cachable
	 */
	public synchronized void put(ICachable cachable)
	{
		// Only DMBNode entries work, because this message casts to DMBNode even when debug output
		// is off. A repeated key replaces the old entry without calling onDeleteFromCache.
		LOG.debug("Add node to cache:"+(DMBNode)cachable);
		m_cache.put(cachable.getKey(), cachable);
	}
	
	/**
	 * Retrieves a node from the cache.
	 * 
	 * @param key of the node to retrieve
	 * @return the newNode
	 */
	public ICachable get(Object key)
	{
		// Returns null for an unknown key and relies on Hashtable's own locking.
		ICachable newNode = (ICachable)m_cache.get(key);
		LOG.debug("Get node from cache:"+(DMBNode)newNode);
		return newNode;
	}
	
	/**
	 * Cleans the cache of all its contents
	 */
	public synchronized void clean()
	{
		Enumeration keys = m_cache.keys();
		while ( keys.hasMoreElements() )
		{
			Object key = keys.nextElement();
			// Each removal cascades to that node's descendants, so later keys may already be gone;
			// remove then does nothing.
			this.remove(key,false);
		}
		LOG.debug("Cache cleaned");
	}
	
	/**
	 * @return the current cachesize 
	 */
	public int getCurrentCacheSize()
	{
		return m_cache.size();
	}
	
	/**
	 * Removes a node from the cache
	 * 
	 * @param key of the node to be removed
	 * @param onlyChildren if set only the children will be removed and not the node itself
	 * @return the cachable object
	 */
	public synchronized ICachable remove(Object key, boolean onlyChildren)
	{
		ICachable cachedVersion = (ICachable)m_cache.get(key);
		
		if (cachedVersion != null)
		{				
			LOG.debug("Remove "+(onlyChildren ? "only children" : "node and children")+" from cache:"+(DMBNode)cachedVersion);
			// Runs before the entry leaves the map and removes the children recursively through
			// this same manager.
			cachedVersion.onDeleteFromCache(this);
			if (!onlyChildren)
				m_cache.remove(key);
		}
		return cachedVersion;
	}
}
