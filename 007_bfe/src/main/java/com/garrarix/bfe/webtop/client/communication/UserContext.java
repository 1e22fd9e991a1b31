package com.garrarix.bfe.webtop.client.communication;

import com.garrarix.bfe.webtop.client.IUserSettings;
import com.garrarix.bfe.webtop.util.xml.Element;
import com.garrarix.bfe.webtop.util.xml.XMLDocument;

import java.applet.Applet;
import java.net.URLEncoder;

/**
 * This class presents a wrapper object for the WUC. The task of this object is
 * to parse the incoming WUC, filter out the parts that are application
 * specific, allow searching through the WUC
 */

public class UserContext {
    /**
     * Parsed document; stays null when the load returns nothing, and every accessor that reads it
     * then throws.
     */
    private XMLDocument m_doc = null; // document representing the UXC as
                                      // retrieved from the server

    private static UserContext m_userContext = null;

    private String m_userContextAsString = null;

    /**
     * Last CommLib passed to getInstance; save() sends through it, not through the one used to
     * load.
     */
    private static CommLib m_tempCommLib;

    private String m_userContextName;

    private String m_user;

    /**
     * Returns the first child of the given parent which matches the given
     * name, or null if no element matches.
     */
    public Element getWUCChild(Element parent, String child_name) {
        Element itr = parent.getChild();
        while (itr != null) {
            // Exact, case-sensitive match on NAME; the first match wins, so later siblings with
            // the same name are never found.
            if (itr.getAttr("NAME").equals(child_name))
                return itr;
            itr = itr.getNext();
        }
        return null;
    }

    /** Returns the user name of the wuc owner */
    public String getUserName() {
        return m_user;
    }

    /**
     * Returns the requested WUC fragment as a string
     */
    public String getWUCFragment(String app, String cat, String comp, String prop) {
        // A null level returns the element one level up, e.g. (app, null, x, y) returns the whole
        // application. A missing level returns "" rather than null.
        Element top_element = m_doc.getRootElement();
        Element e = null;
        if (app == null)
            return top_element.toXMLString();
        e = getWUCChild(top_element, app);
        if (e == null)
            return "";
        if (cat == null)
            return e.toXMLString();
        e = getWUCChild(e, cat);
        if (e == null)
            return "";
        if (comp == null)
            return e.toXMLString();
        e = getWUCChild(e, comp);
        if (e == null)
            return "";
        if (prop == null)
            return e.toXMLString();
        e = getWUCChild(e, prop);
        if (e == null)
            return "";
        return e.toXMLString();
    }

    /**
     * Constructs the WUC object using given CommLib object
     */
    private UserContext(CommLib commLib) {
        m_userContextAsString = null;
        Applet applet = commLib.getApplet();
        if (applet instanceof IUserSettings) {
            String user = ((IUserSettings) applet).getUser();
            String language = ((IUserSettings) applet).getLanguage();
            // With IUserSettings the load is scoped to that user and language; otherwise the
            // servlet picks the context.
            m_userContextAsString =
                commLib.loadServletURL("com.garrarix.bfe.webtop.servlet.WUCServlet?method=load&userID="
                    + URLEncoder.encode(user) + "&language=" + language, false);
        } else {
            m_userContextAsString =
                commLib.loadServletURL("com.garrarix.bfe.webtop.servlet.WUCServlet?method=load", false);
        }
        if (m_userContextAsString != null) {
            Tracer.getInstance().traceStart("Parsing user context...");
            m_doc = new XMLDocument(m_userContextAsString);
            // m_doc.toString(false) normalizes the string
            m_userContextAsString = m_doc.toString(false);
            Element rootElement = m_doc.getRootElement();
            m_userContextName = rootElement.getAttr("NAME");
            m_user = rootElement.getAttr("USER");
            Tracer.getInstance().traceEnd("done");
            // Root attributes are read before the error check, and tracing settings are applied
            // only when parsing succeeded.
            String err = m_doc.getError();
            if (err == null) {
                Tracer.getInstance().trace("Loading WUC succeeded. WUC is cached locally!");
		checkTracing();
            } else {
                Tracer.getInstance().trace("Loading WUC failed! " + err);
            }
        } else {
            Tracer.getInstance().trace("Loading WUC failed!");
        }
    }

    /**
     * Force to reload the WUC the next time here
     */
    public static void forceReload() {
        // Only the next getInstance reloads; callers holding the old instance keep the old
        // document.
        m_userContext = null;
    }

    /**
     * Returns the name of this user context
     */
    public String getUserContextName() {
        return m_userContextName;
    }

    /**
     * Adds a child to the WUC XML structure if it does not exist
     */
    public Element addWUCChild(String app, String cat, String comp, String prop) {
        // Missing levels are created with fixed tags APPLICATION/CATEGORY/COMPONENT/PROPERTY.
        // Existing ones are reused, so repeated calls add nothing.
        Element top_element = m_doc.getRootElement();
        Element e = getWUCChild(top_element, app);
        if (e == null) {
            e = new Element("APPLICATION");
            e.addAttr("NAME", app);
            top_element.addChild(e);
        }
        Element c = getWUCChild(e, cat);
        if (c == null) {
            c = new Element("CATEGORY");
            c.addAttr("NAME", cat);
            e.addChild(c);
        }
        Element cm = getWUCChild(c, comp);
        if (cm == null) {
            cm = new Element("COMPONENT");
            cm.addAttr("NAME", comp);
            c.addChild(cm);
        }
        Element p = getWUCChild(cm, prop);
        if (p == null) {
            p = new Element("PROPERTY");
            p.addAttr("NAME", prop);
            cm.addChild(p);
        }
        return p;
    }

    /**
     * Removes the part of WUC structre defined by the given path. Default
     * operation is recursive
     */
    public void delWUCChild(String app, String cat, String comp, String prop) {
        Element e = getWUCElement(app, cat, comp, prop);
        if (e != null)
            delWUCChild(e);
    }

    /**
     * Recursively removes the child and upper elements which have no children
     * left.
     */
    public void delWUCChild(Element e) {
        delWUCChild(e, true);
    }

    /**
     * Removes the given Element. If recursive is set to true, also removes the
     * upper elements which have no children left.
     */
    public void delWUCChild(Element e, boolean recursive) {
        // Stops at an element without a parent, so the root is never removed even when it becomes
        // empty.
        Element father = e.getParent();
        if (father == null)
            return;
        father.delChild(e);
        // Climbs while the parent has no children left; a parent that still has siblings stops the
        // walk.
        if (father.getChild() == null && recursive)
            delWUCChild(father, recursive);
    }

    /**
     * Saves the WUC.
     */
    public void save() {
        // Nothing is sent when the serialized document equals the loaded one.
        String msgString = m_doc.toString(false);
        // if the document has been changed on client side, save it
        if (!msgString.equals(m_userContextAsString)) {
            Tracer.getInstance().traceStart("Saving user context changes...");
            Request req = new Request(m_tempCommLib, "WUCServlet");
            req.setArg("method", "saveUserContext");
            req.setArg("UserContext", msgString);
            req.send();
            Tracer.getInstance().traceEnd("done");
        }
        // force reload after the save
        m_userContext = null;
    }

    /**
     * Removes the part of WUC structure defined by the given path. Parameter
     * other then app may to be null; the deepest given element is removed.
     * Upper elements are not removed.
     */
    public void deleteWUCFragment(String app, String cat, String comp, String prop) {
        // Unlike delWUCChild(app, cat, comp, prop), ancestors emptied by this delete are kept.
        Element top_element = m_doc.getRootElement();
        // APPLICATION
        Element e = getWUCChild(top_element, app);
        if (e == null)
            return;
        // CATEGORY
        if (cat == null) {
            delWUCChild(e, false);
            return;
        }
        e = getWUCChild(e, cat);
        if (e == null)
            return;
        // COMPONENT
        if (comp == null) {
            delWUCChild(e, false);
            return;
        }
        e = getWUCChild(e, comp);
        if (e == null)
            return;
        // PROPERTY
        if (prop == null) {
            delWUCChild(e, false);
            return;
        }
        e = getWUCChild(e, prop);
        if (e == null)
            return;
        delWUCChild(e, false);
    }

    /**
     * Resturns if a WebMode property is set to a given status.
     */

    public boolean isWebModeEnabled(String property, String status) {
        Element e = m_doc.findElement("WEBMODE");
        if (e == null)
            return false;
        Element be = m_doc.findElementFrom(e, property);
        if (be == null)
            return false;
        // Case-insensitive; a null status throws.
        return status.equalsIgnoreCase(be.getValue());
    }

    /**
     * Gets the value of an property inside the WUC identified by
     * Application[Category[Component]]Property-Key
     * 
     */
    public String getWUCValue(String app, String cat, String comp, String prop) {
        // The lookup runs twice; both calls see the same document.
        if (getWUCElement(app, cat, comp, prop) != null)
            return getWUCElement(app, cat, comp, prop).getValue();
        else
            return null;
    }

    /*
     * Get a WUC Component Element idenified by App[Cat[Cmp]]
     *  
     */
    public Element getWUCElement(String app, String cat, String comp) {
        Element top_element = m_doc.getRootElement();
        // APPLICATION
        Element e = getWUCChild(top_element, app);
        if (e == null)
            return null;
        // CATEGORY
        e = getWUCChild(e, cat);
        if (e == null)
            return null;
        // COMPONENT
        e = getWUCChild(e, comp);
        if (e == null)
            return null;

        return e;
    }


   private void checkTracing() {
      Element top_element = m_doc.getRootElement();
      if ( top_element != null ) {
        Element e = top_element;
        // Only an exact "ON" enables tracing; a missing TRACE attribute counts as "OFF", and any
        // other value disables it.
        if  ( e.getAttr("TRACE","OFF").equals("ON") )
            Tracer.getInstance().enable();
        else
           Tracer.getInstance().disable();
        }
   }
    

    /*
     * Get a WUC Property Element idenified by
     * App[Cat[Cmp[Prop]]]
     *  
     */
    public Element getWUCElement(String app, String cat, String comp, String prop) {
        Element top_element = m_doc.getRootElement();
        // APPLICATION
        Element e = getWUCChild(top_element, app);
        if (e == null)
            return null;
        // CATEGORY
        e = getWUCChild(e, cat);
        if (e == null)
            return null;
        // COMPONENT
        e = getWUCChild(e, comp);
        if (e == null)
            return null;
        // PROPERTY
        Element be = getWUCChild(e, prop);
        if (be == null)
            return null;
        else
            return be;
    }

    /*
     * Sets a new the value of an property inside the WUC identified by
     * Application[Category[Component]]Property-Key
     */
    public void setWUCValue(String app, String cat, String comp, String prop, String value) {
        // check if existing WUCValue is equal to new one
        String oldWUCValue = getWUCValue(app, cat, comp, prop);
        // An empty value deletes the property, and the recursive delete also drops any category or
        // application left empty. A null value throws.
        if (value.length() == 0) {
            if (oldWUCValue != null)
                 delWUCChild(app, cat, comp, prop); // delete old value
        } else {
            // An unchanged value leaves the document untouched, so save() has nothing to send.
            if (oldWUCValue == null || !oldWUCValue.equals(value)) {
                // if not, set changed value to WUC
                addWUCChild(app, cat, comp, prop).setCDATA(value);
            }
        }
    }

    /**
     * Static initializer for the WUC object. For now the WUC class is in form
     * of singleton.
     */
    public static UserContext getInstance(CommLib commLib) {
        // commLib is used for loading only on the first call after a reset, but it is stored on
        // every call for later saves.
        if (m_userContext == null)
            m_userContext = new UserContext(commLib);
        m_tempCommLib = commLib;
        return m_userContext;
    }
}
