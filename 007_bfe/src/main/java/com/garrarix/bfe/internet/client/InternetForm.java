package com.garrarix.bfe.internet.client;

import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.Url;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.InternetWidget;

import java.util.Hashtable;

/**
For all method decriptions, see: AbstractFormWidget*/

public class InternetForm extends AbstractFormWidget {

	/**
	 * Set only when the URL string names the page "startpage.htm"; it blanks the tab title.
	 */
	private boolean m_isStartPage = false;
	private InternetWidget m_internetWidget;


	public void open() {
        // The widget loads before update, so update sees the loaded page.
        m_internetWidget.load();
		update();
	}
    
    public InternetForm(IFrameworkChild iParent, AbstractBackend iBackend, Url iUrl, Hashtable iArguments, int iId) {
        // The URL string is the form code that checkFormAlreadyOpen compares against.
        super(iParent, iBackend, iUrl.toString(), iId);
        //take the title & icon from the arguments
        String title = (String)iArguments.get("title");

        if (title==null)
        {
            title=iUrl.toString();
        }

        
        String icon=(String)iArguments.get("icon");
        // "close" is optional and absent means closable; if present it must be a Boolean.
        Object close=iArguments.get("close");
        boolean closing=true;
        if (close!=null) {
            closing=((Boolean)close).booleanValue();
        }

        
		
        m_title = title;
	    if (iUrl.toString().equals("startpage.htm") || iUrl.toString().endsWith("/startpage.htm"))
        { m_isStartPage = true; }
        
        setTabIconActiveTab(icon);
        setEnableClose(closing);
	
		m_internetWidget = new InternetWidget(this, iUrl);
		addWidget(m_internetWidget);
		
		// Must be added before the widget is built; TABINDEX -1 keeps it out of the keyboard tab
		// order.
		m_internetWidget.addOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX", "-1"));
		
    }

	/**
	 * Gets the titleForTab attribute of the InternetForm object
	 *
	 * @return   The titleForTab value
	 */
    public String getTitleForTab() {
        if (m_isStartPage) {
            return "";
        }
        return m_title;
    }
}
