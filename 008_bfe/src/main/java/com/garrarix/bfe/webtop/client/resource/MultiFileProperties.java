package com.garrarix.bfe.webtop.client.resource;

import com.garrarix.bfe.webtop.util.PropertiesResource;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

/**
 * Get properties from multiple files.
 * Properties are added using <code>addProperties()</code> and retrieved using
 *  <code>getProperty()</code>.
 */
public class MultiFileProperties
{
	/**
	 * One property set filled from several files; a key read later replaces the same key read
	 * earlier.
	 */
	private static class MultiPropertiesFilesPropertiesResource extends PropertiesResource
	{
		private boolean	 m_localFiles = true;
		private String	 m_basePath	  = null;
		private Class	 m_constructingClass;
		
		/**
		 * Indicates whether the properties may be cached in memory.
		 * 
		 * @return <code>true</code> when properties may be cached in memory.
		 */
		protected boolean mustCacheProperties()
		{
			return true;
		}
		
		/**
		 * Adds all properties defined in the given stream and constructs a
		 * cache.
		 * The stream is assumed to be an UTF-8 formatted stream.
		 * 
		 * @param input The given <code>InputStream</code>.
		 * 
		 * @exception IOException
		 */
		protected void addProperties(InputStream input) throws IOException
		{
			if (input != null)
			{
				BufferedInputStream buffer = new BufferedInputStream(input);
				// "UTF8" is the Java name of the UTF-8 charset.
				InputStreamReader reader = new InputStreamReader(buffer, "UTF8");
				BufferedReader bf = new BufferedReader(reader);
				String szKeyValue = bf.readLine();
				while (szKeyValue != null)
				{
					// Splits at the first '=': "a = b=c" gives key "a" and value "b=c". Lines
					// without '=' are skipped, and no escapes or comment markers are handled.
					int idx = szKeyValue.indexOf("=");
					if (idx != -1){
						String key = szKeyValue.substring(0, idx).trim();
						String value = szKeyValue.substring(idx + 1, szKeyValue.length()).trim();
						getProperties().put(key, value);
					}
					szKeyValue = bf.readLine();
				}
				
				// Closing bf also closes reader and the underlying stream.
				bf.close();
				reader.close();
			}
		}
		
		/**
		 * <p>Add the properties in the given (resource) file to the end of the
		 * set of properties.</p>
		 * <p>Local files are read from the base path or located as a resource;
		 * otherwise the name is assumed to be an URL.</p>
		 * <p>Files are assumed to be in UTF8.</p> 
		 * 
		 * @param bundleName The given (resource) filename.
		 * 
		 * @exception IOException 
		 */
		public void addProperties(String bundleName) throws IOException
		{
			InputStream input 	= null;
			URLConnection conn	= null;
			URL url				= null;
			String newBundleName= bundleName;
			
			if (m_basePath != null)
			{
				// Plain concatenation, so the base path must end with a separator: "res/" +
				// "a.properties".
				newBundleName= m_basePath + newBundleName;
			}
			if (this.m_localFiles) // local resource file
			{
				if (m_basePath != null)
				{
					// With a base path only the file system is read; a missing file throws
					// FileNotFoundException.
					input = new FileInputStream(newBundleName);
				}
				else
				{
					// just try to load it
					try 
					{
						// constructingClass may be null; the resulting exception is caught and the
						// system class loader is tried.
						input= m_constructingClass.getResourceAsStream(newBundleName);
					}
					catch (Throwable ti) 
					{
						input= null;
					}
					
					// if not in, try using the system class loader
					if (input== null)
					{
						input= ClassLoader.getSystemResourceAsStream(newBundleName);
					}
				}
			}
			else // remote http resource file
			{
				// Remote names, including any base path, must form a complete URL.
				url = new URL(newBundleName);
				conn = url.openConnection();
				conn.setUseCaches(true); // use caching
				input = conn.getInputStream();
			}
			

			// A resource that is not found gives null input and adds nothing, without an
			// exception.
			try
			{
				addProperties(input); // Always use UTF8
			}
			finally
			{
				if (input != null) input.close();
			}
		}

		/**
		 * Constructor.
		 * 
		 * @param theOuter Referenc to the instantiating object.
		 * @param constructingClass The class used to locate resources.
		 * @param name The given name.
		 */
		public MultiPropertiesFilesPropertiesResource(MultiFileProperties theOuter, Class constructingClass, String name) throws IOException
		{
			super(name);
			m_localFiles 			= true;
			m_basePath	 			= null;
			this.m_constructingClass= constructingClass;
		}
		
		/**
		 * Sets the base path for the resource files.
		 * 
		 * @param newvValue The given base path
		 */
		public void setBasePath(String newvValue)
		{
			m_basePath = newvValue;
		}

		/**
		 * Indicates whether the resource files are local or not.
		 * 
		 * @param newvValue The given indicator. 
		 */
		public void setLocalFiles(boolean newvValue)
		{
			m_localFiles = newvValue;
		}
	
		/**
		 * Refreshes the properties.
		 */
		public void refresh() throws IOException
		{
			// Only empties the set; no file is read again here.
			setProperties(new Properties());
		}
	}
	
	private MultiPropertiesFilesPropertiesResource m_allProperties;
	
	/**
	 * Adds the properties, as defined by the given filename to the set of
	 * properties.
	 * The filename is assumed to be a resource or URL.
	 * (assumed to be UTF-8 encoded)
	 *
	 * @param bundleName the filename
	 * 
	 * @exception IOException 
	 */
	public void addProperties(String bundleName) throws IOException
	{
		// Adds to the same set, so keys in this file replace earlier values.
		m_allProperties.addProperties(bundleName);
	}

	/**
	 * Gets the property with given key.
	 * Returns the property with given key, this can be the property from a base
	 * property file.
	 *
	 * @param key the key
	 * 
	 */
	public String getProperty(String key)
	{
		return m_allProperties.getProperty(key);
	}

	/**
	 * Constructor for resource files without a base pathname.
	 * 
	 * @param bundleNames The resource filenames.
	 */
	public MultiFileProperties(boolean isLocalFiles, String[] bundleNames) {
		// No constructing class, so local names are found only through the system class loader.
		init( isLocalFiles, null, null, bundleNames);
	}
	
	/**
	 * Constructor for local resource files without a base pathname
	 * and providing a class for which to find the resources.
	 * 
	 * @param bundleNames The local resource filenames.
	 */
	public MultiFileProperties(Class constructingClass, String[] bundleNames) {
		init( true, null, constructingClass, bundleNames);
	}

	/**
	 * Constructor for both local and remote resource files.  
	 * 
	 * @param isLocalFiles The local resources indicator
	 * @param thePath The base path for both local and remote resource files
	 * @param bundleNames The resource filenames
	 */
	public MultiFileProperties(boolean isLocalFiles, String thePath, String[] bundleNames)
	{
		init( isLocalFiles, thePath, null, bundleNames);
	}
	/**
	 *  Initializing function.
	 * 
	 * @param isLocalFiles The local resources indicator
	 * @param thePath The base path for both local and remote resource files
	 * @param constructingClass The class used to locate resources
	 * @param bundleNames The resource filenames.
	 */
	private void init(boolean isLocalFiles, String thePath, Class constructingClass, String[] bundleNames)
	{
		try
		{
			m_allProperties = new MultiPropertiesFilesPropertiesResource(this, constructingClass, "allproperties");
			m_allProperties.setBasePath(thePath);
			m_allProperties.setLocalFiles(isLocalFiles);
			int iItems = bundleNames.length;

			for (int i = 0; i < iItems; ++i)
			{
				try
				{
					// A failing file is reported and skipped; the remaining files are still read.
					addProperties(bundleNames[i]);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					System.out.println("Properties file not found or not UTF8: " + bundleNames[i]);
				}
			}
		}
		catch (IOException e)
		{ 

		}
	}
}
