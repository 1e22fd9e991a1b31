package com.garrarix.bfe.webtop.client.communication;

import com.garrarix.bfe.webtop.client.IUserSettings;
import com.garrarix.bfe.webtop.util.xml.Element;
import com.garrarix.bfe.webtop.util.xml.XMLDocument;

import java.applet.Applet;
import java.net.URLEncoder;

/**
 * This class is a wrapper around the user context.
 * Apparantly for each user a user context is available, which will become accessible using the field user 
 * from the applet.
 * It is used a a singleton and is not intended for to access by public.
 *
 * @see Tracer
 * @see Element
 */
public class UserContext
{
	/**
	 * Normalized text of the loaded context; save() compares against it to detect edits.
	 */
	private String m_userContextAsString = null;
	/**
	 * Replaced on every getInstance call, so save() sends through the most recently passed
	 * CommLib.
	 */
	private static CommLib m_tempCommLib;
	/**
	 * While null, the next getInstance builds a new instance and loads the context from the
	 * server.
	 */
	private static UserContext m_userContext = null;
	private XMLDocument m_doc						= null;
	private String		m_userContextName;
	private String 		m_user;

	/**
	 * Returns the child of the given parent whose NAME attribute equals the given value, or null.
	 */
	public Element getWUCChild(Element parent, String attributeValue)
	{
		// Searches direct children only and returns the first match; parent must not be null.
		for(Element child= parent.getChild(); child!= null; child= child.getNext())
		{
			String nameAttr= child.getAttr("NAME");
			if (nameAttr.equals(attributeValue)) return child;
		}
		return null;
	}

	/**
	 * This method should only be called if the applet is started in web mode!!!
     */
    public String getUserName()
    {
	    // The field user should only be called for applets in Web mode.
    	return m_user;
    }
    
	/**
	 * Returns the XML text of the addressed part of the user context; a null level returns its parent
	 * entirely, a missing element returns "".
	 */
	public String getWUCFragment(String app, String category, String component, String prop)
	{
		// Each null argument returns the whole element one level up, so the arguments are used
		// left to right until the first null.
		Element wuc = m_doc.getRootElement();	// <USERCONTEXT ..

		if (app== null) return wuc.toXMLString();				// Add all application element.
		
		Element app2 = getWUCChild(wuc, app);
		if (app2== null) return "";
		
		if (category== null) return app2.toXMLString();			// Add all category elements. 
		
		Element category2 = getWUCChild(app2, category);
		if (category2== null) return "";
		
		if (component== null) return category2.toXMLString();	// Add all component elements. 
		
		Element component2 = getWUCChild(category2, component);
		if (component2== null) return "";
		
		if (prop== null) return component2.toXMLString();		// Add all property elements.

		Element prop2 = getWUCChild(component2, prop);
		if (prop2== null) return "";
		
		return prop2.toXMLString();
	}


	private UserContext(CommLib commLib)
	{
		m_userContextAsString= null;
		Applet a= commLib.getApplet();
		// Only an IUserSettings applet adds user and language to the load request.
		if (a instanceof IUserSettings)
		{
			String user= ((IUserSettings)a).getUser();
			String lang= ((IUserSettings)a).getLanguage();
			String loadUrl=	"com.garrarix.bfe.webtop.servlet.WUCServlet?method=load"	+ 
							"&userID="	+ URLEncoder.encode(user)	+
							"&language="	+ lang;
			m_userContextAsString= commLib.loadServletURL(loadUrl, false);

		}
		else
		{
			m_userContextAsString = commLib.loadServletURL("com.garrarix.bfe.webtop.servlet.WUCServlet?method=load", false);
		}

		// When nothing is loaded, m_doc stays null and the methods that read m_doc cannot be used.
		if (m_userContextAsString != null)
		{
			Tracer.getInstance().traceStart("Parsing user context...");
			m_doc = new XMLDocument(m_userContextAsString);
			// Re-serialized with the same call save() uses, so an unedited document compares
			// equal.
			m_userContextAsString= m_doc.toString(false);
			Element rootElement = m_doc.getRootElement();	// == <USERCONTEXT> 
			m_userContextName 	= rootElement.getAttr("NAME");
			m_user				= rootElement.getAttr("USER");
			// Ended before the result is traced, keeping the start and end pair together.
			Tracer.getInstance().traceEnd("done");

			String strError = m_doc.getError();
			if (strError == null)
			{
				Tracer.getInstance().trace("Loading WUC succeeded. WUC is cached locally!");
				// The TRACE switch is applied only after an error-free parse; a failed load leaves
				// tracing as it was.
				checkTracing();
			}
			else
			{
				Tracer.getInstance().trace("Loading WUC failed! " + strError );
			}
		}
		else
		{
			Tracer.getInstance().trace("Loading WUC failed!");
		}
	}

	public static void forceReload()
	{
		// Existing references keep the old instance; only the next getInstance reloads.
		m_userContext = null;
	}


	/**
     * Returns the name of the User context.
     *
     * @return the name of the User context.
	 */
	public String getUserContextName()
	{
		return m_userContextName;
	}

	/**
	 * Returns the addressed property element, creating any missing elements on the way.
	 */
	public Element	addWUCChild(String app, String category, String component, String property)
	{
		// Reuses existing levels and creates only missing ones; ("hcm","absence","c","CUR_SID") on
		// an empty context adds APPLICATION, CATEGORY, COMPONENT and PROPERTY.
		Element wuc = m_doc.getRootElement();	// <USERCONTEXT ..

		Element app2 = getWUCChild(wuc, app);
		if (app2== null)			// Add all application elements. Example: <APPLICATION NAME="hcm">
		{
			app2= new Element("APPLICATION");
			app2.addAttr("NAME", app);
			wuc.addChild(app2);
		}
		Element category2 = getWUCChild(app2, category);
		if (category2== null)	    // Add all category elements. Example: <CATEGORY NAME="absence">
		{
			category2= new Element("CATEGORY");
			category2.addAttr("NAME", category);
			app2.addChild(category2);
		}
		Element component2= getWUCChild(category2, component);
		if (component2== null)	    // Add all component elements. Example: <COMPONENT NAME="systeem2">
		{
			component2= new Element("COMPONENT");
			component2.addAttr("NAME", component);
			category2.addChild(component2);
		}
		Element prop2= getWUCChild(component2, property);
		if (prop2== null)	// Add all property elements. Example: <PROPERTY NAME="CUR_SID">
		{
			prop2= new Element("PROPERTY");
			prop2.addAttr("NAME", property);
			component2.addChild(prop2);
		}
		return prop2;
	}

	public void	delWUCChild(String app, String category, String component, String property)
	{
		Element prop= getWUCElement(app, category, component, property);

		// An absent property is ignored.
		if (prop != null) delWUCChild(prop);
	}

	public void	delWUCChild(Element prop)
	{
		delWUCChild(prop, true);
	}

	/**
     * Removes the element; when recursive, parents left without children are removed as well.
	 */
	public void	delWUCChild(Element prop, boolean recursive)
	{
		// Stops at an element without a parent.
		Element p= prop.getParent();
		if (p== null) return;

		p.delChild(prop);
		// When recursive, removal climbs until an ancestor still has another child.
		if (p.getChild() == null && recursive)
			delWUCChild(p, recursive);
	}

	/**
     * Saves the user context back to the server (using the WUCServlet).
     *
	 */
	public void save()
	{
		String us= m_doc.toString(false);
		// The request is sent only when the serialized text differs from the loaded text.
		if (!us.equals(this.m_userContextAsString))
		{
			Tracer.getInstance().traceStart("Saving user context changes...");
			Request request = new Request(m_tempCommLib, "WUCServlet");
			request.setArg("method", "saveUserContext");
			request.setArg("UserContext", us);
			request.send();
			Tracer.getInstance().traceEnd("done");
		}
		// The instance is dropped even when nothing was sent, so the next getInstance reloads.
		m_userContext = null;
	}

	/**
     * Deletes a fragment e.g. "/USERCONTEXT/APPLICATION[@NAME='hcm']/CATEGORY[@NAME='absence']/COMPONENT/PROPERTY"
     *
	 */
	public void deleteWUCFragment(String app, String category, String component, String property)
	{
		Element wuc = this.m_doc.getRootElement();	// <USERCONTEXT ..

		Element app2 = getWUCChild(wuc, app);
		if (app2== null) return;								// Not available.				
		
		// Non-recursive, so an emptied parent stays in the document.
		if (category== null) {delWUCChild(app2, false); return;}	// Delete application elements.
		
		Element category2= getWUCChild(app2, category);
		if (category2== null) return;							// Not available.
		
		if (component== null) {delWUCChild(category2, false); return;}	// Delete category elements. 

		Element component2 = getWUCChild(category2, component);
		if (component2== null) return;						// Not available.
		
		if (property== null) {delWUCChild(component2, false); return;}	// Delete component elements.
		
		Element prop2 = getWUCChild(component2, property);
		if (prop2== null) return;							// Not available.
		
		delWUCChild(prop2, false);
		return;
	}

	/**
	 * This method returns a boolean indicating whether Web Mode has been setup correctly.
	 */
	public boolean isWebModeEnabled(String tag, String value)
	{
		String	tmpName		= null;

		Element el = m_doc.findElement("WEBMODE");
		if (el == null) return false;
		// The tag is searched starting from the first WEBMODE element.
		el = m_doc.findElementFrom(el, tag);
		if (el == null) return false;
		tmpName = el.getValue();
		// Case-insensitive; a missing value gives false; value must not be null.
		return value.equalsIgnoreCase(tmpName);
	}
	
	/**
     * Returns the Value of a UserContext value.
     *
     * @param app
     * @param category
     * @param component
     * @param property 
     * @return the value of a user context, null when none is present.
	 */
	public String getWUCValue(String app, String category, String component, String property)
	{
		return getWUCElement(app, category, component, property) !=null ? getWUCElement(app, category, component, property).getValue() : null;
	}

	/**
	 * This method returns the xml element representation of the property found under the
	 * parameters passed in, null if not found
	 */
	public Element getWUCElement(String app, String category, String component, String property){
		Element wuc = m_doc.getRootElement();	// <USERCONTEXT ..

		Element app2 = getWUCChild(wuc, app);
		if (app2== null) return null;								// Not available.				
		
		Element category2= getWUCChild(app2, category);
		if (category2== null) return null;							// Not available.
		
		Element component2 = getWUCChild(category2, component);
		if (component2== null) return null;						// Not available.
		
		Element prop2 = getWUCChild(component2, property);
		if (prop2== null) return null;							// Not available.
		
		return prop2;
	}
	
	/**
     * Checks user context for tracing and sets internal switch accordingly.
	 */
	private void checkTracing()
	{
		Element el = m_doc.getRootElement();
		if (el != null)
		{
			// A missing TRACE attribute counts as OFF; only exactly "ON" enables.
			String val = el.getAttr("TRACE", "OFF");
			if (val.equals("ON"))
			{
				Tracer.getInstance().enable();
			}
			else
			{
				Tracer.getInstance().disable();
			}
		}
	}

	/**
     * Sets Value of a UserContext value (deletes if "" is set)
     *
     * @param app
     * @param category
     * @param component
     * @param property
	 */
	public void setWUCValue(String app, String category, String component, String property, String value)
	{
		// An empty value deletes the property; value must not be null.
		if (value.length() == 0)
		{
			if ( getWUCValue(app, category, component, property) != null)	// Does it exist, remove.
			{
				// Recursive delete, so emptied ancestors are removed as well.
				delWUCChild(app, category, component, property);
			}
		}
		else
		{
			Element prop;

			String pval = getWUCValue(app, category, component, property);
			// An unchanged value creates nothing, so save() finds no difference.
			if (pval == null || !pval.equals(value))	// If equal nothing to do.
			{
				prop = addWUCChild(app, category, component, property);
				prop.setCDATA(value);
			}
		}
	}

	/**
     * Returns the userContext instance
     * @param commLib Either CommLibApplet or CommLibApplication
     * @return The singleton UserContext instance
	 */
	public static UserContext getInstance(CommLib commLib)
	{
		// commLib is used for loading only on the first call; later calls only replace
		// m_tempCommLib.
		if (m_userContext == null)
		{
			m_userContext = new UserContext(commLib);
		}
		m_tempCommLib = commLib;
		return m_userContext;
	}

}
