/*
 * Keeps five installation paths (html, servlets, applets, library and config) in a Java properties
 * file named at construction. startQueries loads the file into m_prop and reports whether that
 * worked; the getters then read keys from it, giving "" when nothing is loaded or a key is absent.
 * storeValues replaces the properties with five given values and writes them back to the same
 * file. setDefaults, endInstall and update do nothing here, and startInstall always returns true.
 */
package com.garrarix.bfe.install;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class FileProperties implements IWizard
{
	/**
	 * Null until startQueries or storeValues creates it; getPropertyValue and setPropertyValue
	 * treat null as empty.
	 */
	private Properties		m_prop;
	private String			m_fileName;

	// keys
	private	static final String HTML		= "html";
	private static final String SERVLETS	= "servlets";
	private static final String APPLETS		= "applets";
	private static final String LIBRARY		= "library";
	private static final String CONFIG		= "config";
	
	/**
	 * Both exceptions are swallowed, so callers see only the flag; if load fails midway m_prop is
	 * still a new, possibly partial Properties and the getters read from it.
	 */
	public boolean startQueries()
	{
		boolean		ok;
		FileInputStream	fis;
		
		ok = false;
		try
		{
			fis = new FileInputStream(m_fileName);
			try
			{
				m_prop = new Properties();
				m_prop.load(fis);
				ok = true;
			}
			finally
			{
				// Closing in finally releases the stream even when load throws.
				fis.close();
			}
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException ioe)
		{
		}
		return ok;
	}
	public void endInstall()
	{
	}
	
    /**
     * A missing key prints a console message and falls back to "", so callers never get null.
     */
    protected String getPropertyValue(String key)
    {
		String val = "";
		if (m_prop != null)
		{
			val = m_prop.getProperty(key);
			if (val == null)
			{
				System.out.println("Could not find property: " + key);
				val = "";
			}
		}
		return val;
    }        
    protected void setPropertyValue(String key, String val)
    {
		if (m_prop != null)
		{
			// Ignored when m_prop is null; storeValues always creates m_prop before calling this.
			m_prop.put(key, val);
		}
    }        
    public FileProperties(String fileName)
    {
    	m_fileName = fileName;
    }
    
    public void setDefaults(IWizard defaults)
    {
    }
    
    public boolean startInstall(int inc)
    {
    	return true;
    }
    
    public void update()
    {
    }
    public String getHtmlPath()			{ return getPropertyValue(HTML); }
    public String getServletsPath()		{ return getPropertyValue(SERVLETS); }
    public String getAppletsPath()		{ return getPropertyValue(APPLETS); }
    public String getLibraryPath()		{ return getPropertyValue(LIBRARY); }
    public String getConfigPath()		{ return getPropertyValue(CONFIG); }
    
    /**
     * Values must come in the order html, servlets, applets, library, config; any other length
     * throws IllegalArgumentException before the file is opened. Write errors are only printed,
     * never thrown.
     */
    public void storeValues(String[] vals)
    {
    	if (vals.length != 5)
    	{
    		throw new IllegalArgumentException();
    	}
		try
		{
			FileOutputStream fos = new FileOutputStream(m_fileName);

			try
			{
				// A fresh Properties discards keys loaded earlier, so only these five are written.
				m_prop = new Properties();
				setPropertyValue(HTML, vals[0]);			
				setPropertyValue(SERVLETS, vals[1]);			
				setPropertyValue(APPLETS, vals[2]);			
				setPropertyValue(LIBRARY, vals[3]);			
				setPropertyValue(CONFIG, vals[4]);			
	            m_prop.store(fos, "Webtop installation properties");
			}
			finally
			{
				fos.close();
			}
		}
		catch (FileNotFoundException e)
		{
			System.out.println("Could not open file: " + m_fileName);
		}
		catch (IOException ioe)
		{
			System.out.println("Could not store properties in file: " + m_fileName);
		}
    }
}
