package com.garrarix.bfe.webtop.client.resource;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Simple helper class to obtain language dependent "resource" text. This class
 * is in fact a wrapper around the MultiFileProperties class. The purpose of this
 * class is to abstract from where the actual resource strings are retrieved
 * from (which is determined by the m_localResources boolean)
 */
public class Resource {

    // Language of the resources, in lower case.
    private String m_language = null;
    /**
     * Passed to MultiFileProperties to choose local or remote loading.
     */
    private boolean m_localResources = false;
    private String m_basePath = null;
    private MultiFileProperties m_allResources = null;
    private MultiFileProperties m_defaultResources = null;

    // key = name of resource file,
    // value = name of directory in which this resource file is located.
    private Hashtable m_resourceNames = new Hashtable(5);
    /**
     * Registration order of modules; it decides the order of files handed to MultiFileProperties.
     */
    private Vector m_resourceNameKeys = new Vector(5);

    public final static String DEFAULT_LANGUAGE = "english";

    public Resource() {
    }

    /**
     * Checks whether resource for given key exists in actual language.
     */
    public boolean exists(String key) {
        init();
        String resource = m_allResources.getProperty(key);
        if (resource == null) {
            return false;
        }
        return true;
    }

    /**
     * Get resource text depending on current language.
     * 
     * @param key
     *            key associated to resource text
     * @return Language dependent resource text
     */
    public String getResource(String key) {
        return getResource(key, null);
    }

    /**
     * Get resource text depending on current language.
     * 
     * @param key
     *            key associated to resource text
     * @param args
     *            An array of String values which replaced into the returned
     *            language dependent resource text according to the position of
     *            the replacement identifier. The replacement identifier is the
     *            carriage percent followed by 's': "%s". So the resource text
     *            "Login failed, username %s, password %s."
     *            contains two replacement identifiers while the string array
     *            args must contain the two substitutes.
     * 
     * @return Language dependent resource text.
     */
    public String getResource(String key, String args[]) {
        init();
        String resource = m_allResources.getProperty(key);
        if (resource == null) {
            // Resource does not exists in resorce file for current language,
            // use resource file with default language.
            if (m_language != DEFAULT_LANGUAGE && !m_language.equals(DEFAULT_LANGUAGE))
                resource = m_defaultResources.getProperty(key);

            // A missing key yields "", so callers cannot tell it from an empty text; use exists()
            // for that, which checks only the current language.
            if (resource == null)
                return "";
        }

        if (args != null) {
            int count = args.length;
            int pos;

            // Each argument replaces the first "%s" still present, e.g. "a %s b %s" with {"x","y"}
            // gives "a x b y". A "%s" inside an argument is replaced by the next argument. With
            // more arguments than markers, indexOf returns -1 and substring throws.
            for (int i = 0; i < count; i++) {
                pos = resource.indexOf("%s");
                resource =
                    resource.substring(0, pos) + args[i] + resource.substring(pos + 2);
            }
            return resource;
        } else {
            return resource;
        }
    }

    /**
     * all follwoing set... - functions have only an effect on the source of the
     * resource strings the first time after they are called (via the getResource
     * method)
     */

    /**
     * Set resources to use local file.
     */
    public void setLocalResources(boolean localResources) {
        m_localResources = localResources;
        // Clearing m_allResources forces init() to reload; the setters below do the same.
        // init() then reloads m_defaultResources as well.
        m_allResources = null;
    }

    /**
     * Set name of resource file for specified module. Every module has a unique
     * file name.
     */
    public void setResourceName(String module, String resourceName) {
        m_resourceNames.put(module, resourceName);
        if (!m_resourceNameKeys.contains(module))
            m_resourceNameKeys.addElement(module);
        m_allResources = null;
    }

    /**
     * Sets the language, the resources should be provided in.
     */
    public void setLanguage(String language) {
        String localLanguage = language.toLowerCase();
        // Stored lower-cased; setting the same language again keeps the loaded resources.
        if (localLanguage != m_language && !localLanguage.equals(m_language)) {
            m_allResources = null;
            m_language = localLanguage;
        }
    }

    /**
     * Set base path to load resource file from, if remote.
     */
    public void setBasePath(String basePath) {
        m_basePath = basePath;
        m_allResources = null;
    }

    /**
     * Initialize this instance. All resource files will be loaded.
     */
    synchronized private void init() {
        if (m_allResources == null) { // Has resources been initialized yet?
            if (m_language == null) {
                throw new NullPointerException("First the language has to be set, before a call "
                    + "to getResource can be made.");
            }
            if (m_resourceNames == null) {
                throw new NullPointerException("First the resource file names has to be set, before a call "
                    + "to getResource can be made.");
            }
            m_allResources = init(m_language);
            m_defaultResources = null;
        }
        // Reloaded with m_allResources. When the language is the default, both fields share one object.
        if (m_defaultResources == null) {
            // Has default resources been initialized yet?
            // No, initialize default resources.
            if (m_language != DEFAULT_LANGUAGE && !m_language.equals(DEFAULT_LANGUAGE)) {
                m_defaultResources = init(Resource.DEFAULT_LANGUAGE);
            } else {
                // Client language is already default resource language
                m_defaultResources = m_allResources;
            }
        }
    }

    /**
     * Initialize this instance with specified language. All resource files will
     * be loaded.
     */
    private MultiFileProperties init(String language) {
        String fileNames[] = new String[m_resourceNames.size()];
        int count = 0;

        for (Enumeration e = m_resourceNameKeys.elements(); e.hasMoreElements();) {
            String module = (String) e.nextElement();
            String resourceName = (String) m_resourceNames.get(module);
            // create resource filename .
            fileNames[count++] = getFileName(language, module, resourceName);
        }
        return new MultiFileProperties(m_localResources, m_basePath, fileNames);
    }

    /**
     * get complete resource filename (with extension)
     */
    private String getFileName(String language, String module, String resourceName) {
        // Ensures a separator, e.g. ("english", "core", "res") gives
        // "res/core-english.properties".
        if (!resourceName.endsWith("/") && !resourceName.endsWith("\\"))
            resourceName = resourceName.concat("/");

        return resourceName + module + '-' + language + ".properties";
    }
}
