package com.garrarix.bfe.webtop.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Properties read from a class path resource.
 * This class has the ability to store cached versions of those properties.
 *
 */
public class PropertiesResource extends PropertiesView
{
	/**
	 * This is the property that tells PropertiesResource objects whether to
	 * cache their properties or not.
	 */
	private static final String CACHE_PROPERTIES_PROPERTY = "properties.cache";

	/**
	 * Whether properties are cached when the cache property is not set.
	 */
	private static final boolean CACHE_PROPERTIES_BY_DEFAULT = false;

	/*
	 * The cache, keyed by resource name.
	 */
	private static final Hashtable s_propertiesCache = new Hashtable();

	protected boolean mustCacheProperties()
	{
		// The flag is read from the loaded properties themselves, so refresh must run before this
		// is called. Only a case-insensitive "true" enables caching.
		String myMustCacheString = getProperty(CACHE_PROPERTIES_PROPERTY);
		if (myMustCacheString == null)
			return CACHE_PROPERTIES_BY_DEFAULT;
		return myMustCacheString.toLowerCase().equals("true");
	}

	/*
	 * The resource name
	 */
	private final String m_resourceName;

	/**
	 * This initializes with the resource
	 * @param aResourceName The properties resource name.
	 */
	public PropertiesResource(String aResourceName) throws IOException
	{
		m_resourceName = aResourceName;
		// Loads the properties before the cache check, because the cache flag lives inside them.
		refresh();
		if (mustCacheProperties()) {
			// The cache is static and keyed only by resource name. Once a name is cached, every
			// later instance and refresh uses that same Properties object and never rereads the
			// resource.
			s_propertiesCache.put(aResourceName, getProperties());
		}
	}

	/*
	 * Internal use: reads the resource directly, bypassing the cache.
	 */
	private Properties getFreshPropertiesFor(String aResourceName) throws IOException
	{
		InputStream in = getResourceAsStream(aResourceName);
		if (in == null) {
			// A missing resource gives null here; refresh turns that into an IOException.
			return null;
		}

		Properties props = new Properties();
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;
	}

	/*
	 * Gets a resource as a stream, through the class loader of this class or
	 * else the system class loader.
	 */
	private InputStream getResourceAsStream(String aResourceName)
	{
		ClassLoader classLoader = getClass().getClassLoader();
		// The class loader is null for classes loaded by the bootstrap loader; the system loader
		// is used instead.
		if (classLoader != null)
			return classLoader.getResourceAsStream(aResourceName);
		return ClassLoader.getSystemResourceAsStream(aResourceName);
	}

	/*
	 * Gets the properties from the cache or else from the resource.
	 */
	private Properties getPropertiesFor(String aResourceName) throws IOException
	{
		Properties myProperties = (Properties) s_propertiesCache.get(aResourceName);
		if (myProperties != null) {
			return myProperties;
		}
		return getFreshPropertiesFor(aResourceName);
	}

	/**
	 * Reloads the properties, from the cache if present.
	 */
	public void refresh() throws IOException
	{
		Properties myProperties = getPropertiesFor(m_resourceName);
		if (myProperties == null) {
			throw new IOException("Could not find system resource " + m_resourceName);
		}
		setProperties(myProperties);
	}
}
