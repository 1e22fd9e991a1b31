/*
 * Looks up localised messages. I18N.properties maps a language-territory key, or "default", to
 * another properties resource. That resource is loaded once, cached under its key and queried for
 * the message. Any missing piece makes getMessage return the key itself.
 */
package com.garrarix.bfe.util;

import java.util.Hashtable;

public class ResourceManager {

  /**
   * The logging for this class.
   */
  private static final Log LOG = Log.create("ResourceManager");

  private static PropertiesResource m_i18n = null;
  private static Hashtable m_cache = null;

  static {
    // If loading I18N.properties throws, both fields stay null; getMessage checks m_i18n first, so
    // getResource never reaches the null cache.
    try {
      m_i18n = new PropertiesResource("I18N.properties");
      m_cache = new Hashtable();
    } catch (Exception e) {
      // no I18N.properties -> no localisation
    }
  }

  private static PropertiesResource getResource(String langTerritory) {
    PropertiesResource reso = (PropertiesResource) m_cache.get(langTerritory);
    if (reso == null) {
      String fname = m_i18n.getProperty(langTerritory);
      if (fname == null)
        return getDefaultResource();
      // A failed load caches nothing, so it is retried on the next call while that call falls back
      // to the default resource.
      try {
        reso = new PropertiesResource(fname);
        m_cache.put(langTerritory, reso);
      } catch (Exception ignore) {
        /* ignore */ }
    }
    if (reso != null) {
      return reso;
    } else {
      return getDefaultResource();
    }
  }

  private static PropertiesResource getDefaultResource() {
    PropertiesResource reso = (PropertiesResource) m_cache.get("default");
    if (reso == null) {
      String fname = m_i18n.getProperty("default");
      if (fname == null)
        return null;
      try {
        reso = new PropertiesResource(fname);
        m_cache.put("default", reso);
      } catch (Exception ignore) {
        /* ignore */ }
    }
    return reso;
  }

  public static final String getMessage(String langTerritory, String key) {
    if (m_i18n == null)
      return key;
    String langId = langTerritory;
    if (langTerritory == null)
      langId = "default";
    PropertiesView propview = getResource(langId);
    // propview becomes null if the default resource is missing
    if (propview==null) return key;
    String message = propview.getProperty(key);
    if (message != null) {
      return message;
    } else {
      return key;
    }
  }
}
