/*
 * Customises the framework: appends eboks.css after the inherited style sheets, makes
 * closeConnection do nothing, and creates this package's ContainerNavigation, stored in
 * m_navigationPane.
 */
package com.garrarix.bfe.eboks.client;

import com.garrarix.bfe.webtop.client.Framework;

public class FrameworkEBoks extends Framework {
	public void build(){
		super.build();
	}
	public void showStartPages(){
		 if(m_startupForm.equals("")){
		 }
		 super.showStartPages();
	}
	
	public String[] getStyleSheets() {
		String[] parent = super.getStyleSheets();
		String[] styles = new String[parent.length + 1];
		System.arraycopy(parent, 0, styles, 0, parent.length);
		styles[parent.length] = "eboks.css";
		return styles;
	}

	public void closeConnection(){
		// empty (avoid logoff from E-Boks)
	}
	
	public com.garrarix.bfe.webtop.client.ContainerNavigation getContainerNavigationInstance(){
      m_navigationPane = new ContainerNavigation(this);   
      return m_navigationPane;
	}
}
