package com.garrarix.bfe.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A sub-class of PropertiesView whose values are loaded from a system resource.
 * 
 */
public class PropertiesResource extends PropertiesView {

  /**
   * If this property is 'true', then cache the resource (= File) properties
   */
  private static final String CACHE_PROPERTIES_PROPERTY = "properties.cache";

  /**
   * By default, don't cache the resource (= File) properties
   */
  private static final boolean CACHE_PROPERTIES_BY_DEFAULT = false;

  /**
   * The flag is read from the loaded resource itself, and only "true" in any letter case turns
   * caching on.
   */
  protected boolean mustCacheProperties() {
    String resourceCacheFlag = getProperty(CACHE_PROPERTIES_PROPERTY);
    if (resourceCacheFlag == null) {
      // not present -> take default
      return CACHE_PROPERTIES_BY_DEFAULT;
    } else {
      boolean result = resourceCacheFlag.toLowerCase().equals("true");
      return result;
    }
  }

  private final String m_resourceName;

  /** 
   * Retrieve project properties for a given resource name (e.g., "testset/testconfig.properties").
   * <p>
   * Create a new instance of PropertiesView for the specified System resource.
   *
   * @param resourceName The name of the resource to open
   */
  public PropertiesResource(String resourceName) throws IOException {
    m_resourceName = resourceName;
    // Properties must be loaded before the cache flag can be read from them.
    refresh();
    if (mustCacheProperties()) {
      // The cache is static and keyed by resource name, so later instances for this name share
      // this Properties object.
      s_propertiesCache.put(resourceName, getProperties());
    }
  }

  private static Properties getFreshPropertiesFor(final String resourceName) throws IOException {
    // Null when the system class loader cannot find the resource; refresh() turns that into an
    // IOException.
    InputStream systemResource = ClassLoader.getSystemResourceAsStream(resourceName);
    if (systemResource == null) {
      // the resource doesn't exist
      return null;
    }
    Properties freshProperties = new Properties();
    try {
      freshProperties.load(systemResource);
    } finally {
      systemResource.close();
    }
    return freshProperties;
  }

  /**
   * Properties that (might) have been cached already.
   */
  private static final Hashtable s_propertiesCache = new Hashtable();

  /**
   * A cached entry is returned as is, so refresh() never rereads a cached resource.
   */
  private static Properties getPropertiesFor(final String resourceName) throws IOException {
    Properties properties = (Properties) s_propertiesCache.get(resourceName);
    if (properties != null) {
      // take the cached ones
      return properties;
    }
    return getFreshPropertiesFor(resourceName);
  }

  public void refresh() throws IOException {
    Properties freshProperties = getPropertiesFor(m_resourceName);
    if (freshProperties == null) {
      throw new IOException("Could not find system resource " + m_resourceName);
    } else {
      setProperties(freshProperties);
    }
  }
}
