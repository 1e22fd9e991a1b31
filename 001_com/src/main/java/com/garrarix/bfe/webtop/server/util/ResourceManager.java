/*
 * Looks up localized messages by key, loading one properties resource per locale on demand and
 * caching it in a static table; a lookup that cannot be resolved returns the key itself.
 */
package com.garrarix.bfe.webtop.server.util;

import com.garrarix.bfe.webtop.util.PropertiesResource;
import com.garrarix.bfe.webtop.util.PropertiesView;

import java.util.Hashtable;

import org.apache.log4j.Category;

/**
 *
 * This class read resource files, probably having different locales.
 *
 */

public class ResourceManager
{
	private static Category LOG = Category.getInstance(ResourceManager.class);


	public static final String getMessage(String locale, String key)
	{
		WebtopProperties props = WebtopProperties.getInstance();

		if (props == null)
		{
			// web properties not available
			return (key);
		}

		// correct the language if possible
		if (locale == null)
		{
			// A null locale is looked up under the name "default".
			locale = "default";
		}

		PropertiesView viewProperties = getResource(locale);

		if (viewProperties == null)
		{
			return (key);
		}
		String message = viewProperties.getProperty(key);
		if (message != null)
		{
			return (message);
		}
		return (key);
	}

	private static PropertiesResource getResource(String locale)
	{

		// Only resources that loaded successfully are cached, so a failing locale is retried on
		// each call.
		PropertiesResource resource = m_cache.get(locale);

		if (resource == null)
		{
			final WebtopProperties webtopProperties =
								WebtopProperties.getInstance();

			String filename = webtopProperties.getResourceFile(locale);

			try
			{
				resource = new PropertiesResource(filename);
				m_cache.put(locale, resource);
			}
			catch (Exception e)
			{
				LOG.error("ERROR READING " + filename + " !!!!");

				// fall back to the English resource
				if (!locale.equals("en"))
				{
					resource = getResource("en");
				}
			}
		}

		return resource;
	}


	/** Cache of Propertiesresource by locale */
	private static Hashtable<String, PropertiesResource> m_cache = 	new Hashtable<String, PropertiesResource>();
}
