package com.garrarix.bfe.eboks.client;

import com.garrarix.bfe.webtop.client.Framework;

/**
 * Framework of the EBoks client. It adds the eboks style sheet and
 * uses its own navigation container.<br>
 *
 * Beans compliant class.
 */
public class FrameworkEBoks extends Framework
{
	public void build() 
	{
		super.build();
	}


	public void showStartPages() 
	{
		if (m_startupForm.equals("")) 
		{
		}

		super.showStartPages();
	}


	public String[] getStyleSheets()
	{ 
		String base[] = super.getStyleSheets(); 

		// eboks.css is appended after the base sheets, e.g. 3 base sheets give 4 entries with
		// eboks.css at index 3.
		String styleSheets[] = new String[base.length + 1];
		System.arraycopy(base, 0, styleSheets, 0, base.length);
		
		styleSheets[base.length] = "eboks.css";

		return styleSheets;
	}

	
	public void closeConnection()
	{
		// does nothing
	}


	public com.garrarix.bfe.webtop.client.ContainerNavigation getContainerNavigationInstance()
	{
		// Each call creates this package's navigation container and replaces m_navigationPane.
		m_navigationPane = new ContainerNavigation(this);
		return m_navigationPane;
	}
}
