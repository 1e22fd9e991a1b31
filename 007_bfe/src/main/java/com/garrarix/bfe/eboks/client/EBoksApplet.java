/*
 * Redirects a browser frame from the applet's page to the eBOKS HTML servlet, and builds eBOKS
 * help URLs. init gets the window through LiveConnect, takes its "theFrame" frame, and passes the
 * page address to changeURL, which rewrites it to the servlet and navigates the frame. getEBoksUrl
 * is a static helper that assembles a help URL from framework data and request options.
 */
package com.garrarix.bfe.eboks.client;

import java.applet.Applet;
import java.net.URL;

import com.garrarix.bfe.webtop.client.Framework;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class EBoksApplet extends Applet
{
    private JSObject m_frame;
    private JSObject m_window;
    
    /**
     * Expects a '?' in the URL; without one, substring(-1) throws. "<p><13 chars>?a=1" becomes
     * "<p>/servlet/com.garrarix.bfe.eboks.servlet.HtmlServlet?a=1&ebokslight=true".
     */
    public void changeURL(String newUrl)
    {
        StringBuffer result = new StringBuffer(newUrl);
        int i = result.indexOf("?");
        // The query part, including its '?', is kept and appended after the servlet path.
        String choices = result.substring(i,result.length()).trim();
        result = new StringBuffer(result.substring(0,i - 13));
        result.append("/servlet/com.garrarix.bfe.eboks.servlet.HtmlServlet");
        result.append(choices);
        result.append("&ebokslight=true");
        newUrl = result.toString();
        JSObject frames = (JSObject)m_frame.getMember("frames");
        // When the frame holds an "AdminStart" frame, navigation goes through the page script
        // top.framework.changeURL, and script failures are only printed. Otherwise the frame's
        // location is replaced, which adds no new entry to the browser history.
        if (frames.getMember("AdminStart") instanceof JSObject)
        {
            try{
                // Escape the URL so it stays a single JavaScript string literal
                String escapedUrl = newUrl.replace("\\", "\\\\").replace("'", "\\'");
                m_frame.eval("top.framework.changeURL('" + escapedUrl + "');");
            } 
            catch(Exception ex) { ex.printStackTrace(); }
        }
        else
        {
            JSObject location = (JSObject)m_frame.getMember("location");
            location.call("replace", new String[]{newUrl});
        }
    }

    /**
     * Address of the help page of formid in a window of its own: the eBOKS HTML servlet with
     * skin, language, user, version, the backends offering help and the backend asking for it.
     */
    public static String getEBoksUrl(Framework fw, String skin, String language, String formid,
                                     String group, String version, String[] backends, String fromBackend)
    {
        StringBuffer url = new StringBuffer(fw.getWebtopAbsoluteBase());
        url.append("servlet/com.garrarix.bfe.eboks.servlet.HtmlServlet");
        url.append("?theme=" + skin + "&language=" + language + "&eboks=true");
        // userid is added only for a non-empty user.
        if (fw.getUser() != null && !fw.getUser().equals(""))
            url.append("&userid=" + fw.getUser());
        url.append("&helpid=" + formid + "&startupbackend=eboks&version=" + version);
        // group is added only when it is non-null.
        if (group != null)
            url.append("&group=" + group);
        // One system parameter is added per backend: {"a","b"} adds "&system=a&system=b", and a
        // null array adds none.
        for (int i = 0; backends != null && i < backends.length; i++)
            url.append("&system=" + backends[i]);
        if (fromBackend != null && !fromBackend.equals(""))
            url.append("&fromBackend=" + fromBackend);
        url.append("&ebokslight=true");
        return url.toString();
    }

    public void init()
    {
        try {
            m_window = JSObject.getWindow(this);
        } 
        catch (JSException e) {
            System.out.println("Can not get the window: " + e);
            // Without a window, m_frame stays null and no redirect happens.
            return;
        }
        m_frame = (JSObject)(((JSObject)m_window.getMember("frames")).
                        getMember("theFrame"));
        // This page address is the input that changeURL rewrites.
        URL url = getDocumentBase();
        changeURL(url.toString());
    }
}
