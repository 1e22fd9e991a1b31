/*
 * Console IWizard that asks for five install directories on standard input and prints a row of
 * progress dots during installation. Each prompt offers the matching value of a defaults wizard in
 * brackets. Without setDefaults the wizard is its own default source, and its paths are still
 * null, so no brackets appear. startInstall must run before update, because it sets the dot
 * interval.
 */
package com.garrarix.bfe.install;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CharWizard implements IWizard
{
	private String			m_htmlPath = null;
	private String			m_servletsPath = null;
	private String			m_appletsPath = null;
	private String			m_libraryPath = null;
	private String			m_configPath = null;
	
	/**
	 * Refers to this object until setDefaults replaces it.
	 */
	private IWizard			m_defaults;	// Default values
	
	private BufferedReader	m_in = new BufferedReader(new InputStreamReader(System.in));
	
	private	int		curCount;		// current # updates
	private	int		countPerDot;	// # updates per '.'
	private static final int MAX_DOTS	= 40;
	
	public boolean startQueries()
	{
		boolean			ok;
		
		try
		{
			m_htmlPath = getAnswer("HTML directory", m_defaults.getHtmlPath());
			m_servletsPath = getAnswer("Servlets directory", m_defaults.getServletsPath());
			m_appletsPath = getAnswer("Applets directory", m_defaults.getAppletsPath());
			m_libraryPath = getAnswer("Class libraries directory", m_defaults.getLibraryPath());
			m_configPath = getAnswer("Configuration directory", m_defaults.getConfigPath());
			ok = true;
		}
		catch (IOException ioe)
		{
			// A failure in any prompt skips the remaining ones; paths already answered keep their
			// values.
			System.out.println("IO exception occured");
			ok = false;
		}
		return ok;
	}
	
	public void endInstall()
	{
		System.out.print("\nWebtop Installation Completed\n");
	}
	
    public CharWizard()
    {
    	m_defaults = this;	// no defaults
    }
    
    public void setDefaults(IWizard defaults)
    {
    	m_defaults = defaults;
    }
    public boolean startInstall(int inc)
    {
   		if (inc > 0)
   		{
   			// Spreads about MAX_DOTS dots over inc updates: inc 200 gives 5 updates per dot, so 40
   			// dots; inc 10 gives 10/40 = 0, which is raised to 1 so every update prints a dot.
   			countPerDot = ((inc / MAX_DOTS) > 0) ? inc / MAX_DOTS : 1;
   		}
   		// The counter resets on each run, but a non-positive inc keeps the earlier countPerDot.
   		curCount = 0;
    	System.out.print("Start installing: ");
    	return true;
    }
    
    public void update()
    {
    	// The pre-increment puts the first dot after countPerDot updates, not on the first call.
    	if (++curCount % countPerDot == 0)
    	{
		    System.out.print(".");
		}
    }
    public String getHtmlPath()			{ return m_htmlPath; }
    public String getServletsPath()		{ return m_servletsPath; }
    public String getAppletsPath()		{ return m_appletsPath; }
    public String getLibraryPath()		{ return m_libraryPath; }
    public String getConfigPath()		{ return m_configPath; }
            
    /**
     * Shows the prompt with any non-empty default in brackets, reads one line and returns the
     * trimmed input, or the default if the input is blank; e.g. default "/var/www" with input "  "
     * returns "/var/www". End of input throws IOException, which startQueries turns into false.
     */
    String getAnswer(String prompt, String defVal) throws IOException
    {
    	String	val;
    	String	ret;
    	
    	ret = val = defVal;
		System.out.print(prompt);
		if (val != null && val.length() > 0)
			System.out.print(" [" + val + "] ");
		System.out.print(":");
		val = m_in.readLine();
		if (val == null)
		{
			throw new IOException();
		}
		val = val.trim();
		if (val.length() > 0)
		{
			ret = val;
		}
		return ret;
    }
}
