package com.garrarix.bfe.webtop.client.resource;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * This class provides the internal implementation for resources. The file name
 * and class name to load the properties is derived.
 * 
 * if resource not present, help text and key is given as an answer.
 * 
 * Set all properties of this object before first calling getResource.
 * 
 */
public class Resource
{
	private String		m_language = null;
	private boolean		m_localResources= false;
	private String		m_basePath		= null;
	/**
	 * @label allResources
	 */
	private MultiFileProperties		m_allResources	= null;
	/**
	 * Set for DEFAULT_LANGUAGE, used when a key is missing in the current language.
	 */
	private MultiFileProperties		m_defaultResources		= null;

	/**
	 * Resource names mapped to the directories of their files.
	 */
	private Hashtable	m_resourceNames	= new Hashtable(5);

	/**
	 * Keep order (instead of Hashtable.keys()) in which the resources were set.
	 */
	private Vector		m_resourceNameKeys	= new Vector(5);

	public static final String	DEFAULT_LANGUAGE	= "english";

	public boolean exists(String id)
	{
		init();
		Object resource = m_allResources.getProperty(id);
		if (resource == null) return false;
		return true;
	}

	/**
	 * Finds the resources associated with <code>id</code> according to the
	 * scheme described at top of class.
	 * 
	 * @param id
	 *            ID of the resource to look for
	 * @return the localized <code>String</code>.
	 * @label getResource
	 * @directed true
	 */
	public String getResource(String id)
	{
		init();

		String resource = m_allResources.getProperty(id);
		if (resource == null)
		{
			// The reference test is a shortcut; equals decides. For the default language the
			// fallback is skipped because it holds the same files.
			if (m_language != DEFAULT_LANGUAGE && !m_language.equals(DEFAULT_LANGUAGE))
			{
				resource = m_defaultResources.getProperty(id);
			}

			if (resource == null)
			{
				// Never returns null; a key missing everywhere yields text naming the id.
				resource = "Untranslatable text (id=" + id + ")";
			}
		}	
		return resource;
	}

	/**
	 * Sets boolean value to indicate whether localizable resource are to be
	 * loaded from classes statically or from a set of URLs.
	 */
	public void setLocalResources(boolean local)
	{
		this.m_localResources = local;
		// Forces m_allResources to be rebuilt on the next lookup.
		m_allResources = null;
		m_defaultResources = null;
	}

	/**
	 * Registers a resource name and the directory in which its properties
	 * files are found. The order of registration is kept.
	 * 
	 * @param name
	 * @param language
	 */
	public void setResourceName(String name, String language)
	{
		m_resourceNames.put(name, language);
		// The Vector keeps registration order, which decides which file wins on a duplicate key.
		m_resourceNameKeys.addElement(name);
		m_allResources = null;
		m_defaultResources = null;
	}

	/**
	 * Sets the language to be used when looking for localized resources. The
	 * format of a language (i.e. String) is as follows: iso_lang.codeset.
	 * iso_lang is a valid ISO Language Code. codeset is some arbitrary
	 * character set name. Example: english.ansi-1252 This example can be found
	 * by looking for following files: project/ClassName-english.properties
	 * @label setLanguage
	 */
	public void setLanguage(String language)
	{
		// Lower-cased so "English" matches DEFAULT_LANGUAGE.
		String lowerLanguage = language.toLowerCase();
		if (lowerLanguage != m_language && !lowerLanguage.equals(m_language))
		{
			m_allResources = null;
			m_language = lowerLanguage;
		}
	}

	/**
	 * Sets the base path when looking for resources. The format of a base path
	 * (i.e. String) is as any path. example: {scheme}://{authority}/{path} This
	 * example can be found by looking for following files:
	 * {scheme}://{authority}/{path}
	 */
	public void setBasePath(String basePath)
	{
		m_basePath = basePath;
		m_allResources = null;
		m_defaultResources = null;
	}

	/**
	 * Initializes resource.
	 * 
	 * @label init
	 */
	private synchronized void init()
	{
		// Built lazily on first lookup; the language must be set first.
		if (m_allResources == null)
		{
			if (m_language == null) 
				throw new NullPointerException("First the language has to be set, before a call to getResource can be made.");
			
			if (m_resourceNames == null) 
				throw new NullPointerException("First the resource file names has to be set, before a call to getResource can be made.");
			
			m_allResources = init(m_language);
		}
		if (m_defaultResources == null)
		{
			if (m_language == DEFAULT_LANGUAGE || m_language.equals(DEFAULT_LANGUAGE))
			{
				// For the default language both fields refer to the same instance.
				m_defaultResources = m_allResources; // Create now.
			}
			else
			{
				m_defaultResources = init(DEFAULT_LANGUAGE); // Create now.
			}
		}
	}

	/**
	 * Initializes resource for a language.
	 * @label init
	 */
	private MultiFileProperties init(String language)
	{
		String[] fileNames = new String[m_resourceNameKeys.size()];
		Enumeration enumeration = m_resourceNameKeys.elements();

		int i = 0;
		while (enumeration.hasMoreElements())
		{
			String name = (String) enumeration.nextElement();
			// Files are listed in registration order, so later resource names replace keys from
			// earlier ones.
			fileNames[i++] = getFileName(language, name, (String) m_resourceNames.get(name));
		}
		// Uses the base path and local flag current when the set is built.
		return new MultiFileProperties(m_localResources, m_basePath, fileNames);
	}

	/**
	 * Creates the file name according to the following scheme:
	 * {resourceDirectory}/{resource}-{language}.properties
	 */
	private String getFileName(String language, String name, String resourceDirectory)
	{
		// ("english","Forms","res") gives "res/Forms-english.properties"; a trailing "\" is kept
		// as it is.
		if (!resourceDirectory.endsWith("/") && !resourceDirectory.endsWith("\\"))
		{
			resourceDirectory = resourceDirectory.concat("/");
		}
		return resourceDirectory + name + '-' + language + ".properties";
	}
}
