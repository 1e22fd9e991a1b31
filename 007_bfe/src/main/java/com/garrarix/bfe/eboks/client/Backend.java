/*
 * Acts as the eBOKS help backend for the webtop framework. It builds form widgets for form codes,
 * keeps a back/forward history of visited forms with their scroll positions, and holds content
 * entries (display text plus name) used for descriptions and indexes. createForm either scrolls
 * the active form, when the requested code names that form (optionally with a "#anchor"), or
 * creates a new EBoksForm and records it in the history, unless the call follows back or forward.
 * back and forward save the current scroll position, move the history, set m_backForwardCall and
 * restart the application with the stored code, version and backend. The next createForm then
 * restores the saved position instead of adding an entry. sync asks the NavigationServlet for a
 * form's parent IDs so the framework can show its navigation path.
 */
package com.garrarix.bfe.eboks.client;

import com.garrarix.bfe.eboks.util.GeneralUtil;
import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.INodeProvider;
import com.garrarix.bfe.webtop.client.communication.Request;
import com.garrarix.bfe.webtop.client.communication.Response;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.History;
import com.garrarix.bfe.webtop.client.widgets.ie.ImageStore;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Backend extends AbstractBackend
{
    /**
     * Entry kept in the history: the code, version and originating backend needed to reopen a
     * form, plus the scroll position that storePositionOfCurrentForm fills in just before the form
     * is left.
     */
    class HistoryItem
    {
        public String m_formCode;
        public String m_version;
        public String m_fromBackend;
        public int m_scrollPosition;
        
        public HistoryItem (String formCode, String version, String fromBackend)
        {
            m_formCode = formCode;
            m_version = version;
            m_fromBackend = fromBackend;
        }
    }

    private History m_history = new History(100);
    /**
     * Set by showBackForwardCallHelp and cleared by createForm. While it is true, createForm
     * reuses the active history entry and its scroll position instead of adding a new entry.
     */
    private boolean m_backForwardCall = false;
    /**
     * Each element is a String[]{display text, content name}. It is created lazily by addContent,
     * so it stays null until the first content is added.
     */
    private Vector m_contents;
    /**
     * Maps each content name to its plain description, without the version suffix that the display
     * text in m_contents may carry.
     */
    private Hashtable m_contentDescriptions;
    
    public String getContentId (int index)
    {
        return ((String[])m_contents.elementAt(index))[1];
    }
    
    protected AbstractFormWidget createForm(String shortcutName, Hashtable parameters, int formPosition)
    {
        // A missing or empty "frombackend" falls back to "eboks", which also covers the case where
        // add() left the value out.
        String backendName = (parameters == null) ? null : (String)parameters.get("frombackend");
        EBoksForm form = null;
        String version = null;
        if (backendName == null || backendName.equals(""))
            backendName = "eboks";
        
        // When the code names the form already shown, that form is reused and only scrolled. For
        // example, "x#s2" while form "x" is active gives scrollTo "s2".
        String scrollTo = scrollInCurrentForm(shortcutName);
        if (scrollTo != null)
        {
            form = (EBoksForm)getLastActiveForm();
        }
        else if (parameters != null)
        {
            version = (String)parameters.get("version");
            // "version" wins over "startupversion"; if both are absent, version stays null.
            if (version == null)
                version = (String)parameters.get("startupversion");
            
            form = new EBoksForm(this, this, shortcutName, version, formPosition, backendName);
            // A form that can't be shown is destroyed and null is returned. The flag is cleared so
            // that a failed back or forward does not make the next ordinary call count as
            // navigation.
            if (!form.isShowable())
            {
                m_backForwardCall = false;
                form.destroy();
                return null;
            }
        }
        if (! m_backForwardCall)
        {
            // Store the position within the current form
            storePositionOfCurrentForm();
            
            // Add the current to the history
            m_history.setItem(form.getTitleForShortcut(), new HistoryItem(shortcutName, version, backendName));
            
        }
        else // Find the scrollTo position within the new form
        {
            // The scroll position is applied before the form is built, taken from the history
            // entry that back or forward just made active.
            form.scrollToPositionPriorToBuild((((HistoryItem)m_history.getActiveExtraInfo()).m_scrollPosition));
        }
        m_backForwardCall = false;        
        
        if (scrollTo != null)
        {
            // Identity comparison against the "NONE" literal that scrollInCurrentForm returns when
            // no anchor was given. In that case the form just scrolls instead of jumping to an
            // anchor.
            if (scrollTo != "NONE")
                form.internalScrollToAnchor(scrollTo);
            else
                form.scroll();
            form.changeButtonsState();
            // The reused form was only scrolled, so null is returned instead of it.
            form = null;
        }
        return form;
    }

    private void storePositionOfCurrentForm() {
        // With no active form there is no position to save, and the history entry is left
        // unchanged.
        if (getLastActiveForm() != null) {
            int scrollTo = ((EBoksForm)getLastActiveForm()).getScrollPosition();
            ((HistoryItem)m_history.getActiveExtraInfo()).m_scrollPosition = scrollTo;
        }
    }

    protected void initIcons()
    {
        super.initIcons();
        ImageStore imageStoreApplicationIcons = getImageStoreApplicationIcons();
        imageStoreApplicationIcons.addImage("help", "baan_help16.gif", "baan_help32.gif", "baan_help16_mo.gif", "baan_help32_mo.gif");
        // The aliases let the open and closed node states share the base image.
        imageStoreApplicationIcons.addAlias("help", "helpopen", "helpclosed");
        imageStoreApplicationIcons.addImage("demhelp", "demhelp16.gif", "demhelp32.gif", "demhelp16_mo.gif", "demhelp32_mo.gif");
        imageStoreApplicationIcons.addAlias("demhelp", "demhelpopen", "demhelpclosed");
        imageStoreApplicationIcons.addImage("url", "url16.gif", "url32.gif", "url16_mo.gif", "url32_mo.gif");
        imageStoreApplicationIcons.addAlias("url", "urlopen", "urlclosed");

        // The docked and undocked states reuse the url image.
        imageStoreApplicationIcons.addAlias("url", "docked", "undocked");
    }

    public void startApplicationWithVersion(String formCode, String version, String backend)
    {
        Hashtable parameters = new Hashtable(2);
        add(parameters, "version", version);
        add(parameters, "frombackend", backend);
        getFramework().startApplication("eboks", formCode, parameters);
    }

    private void add (Hashtable table, String tag, String value)
    {
        // Skips null, empty and the literal "null", so absent values never reach the parameters
        // and createForm's fallbacks apply.
        if (value != null && !value.equals("") && !value.equals("null"))
            table.put(tag, value);
    }

    private String scrollInCurrentForm(String formCode)
    {
        String scrollTo = null;
        if (getLastActiveForm() != null)
        {
            // Only the first '#' splits the code from the anchor: "a#b#c" gives code "a" and
            // anchor "b#c".
            int index = formCode.indexOf('#');
            String newFormCode = null;
            
            if (index != -1){
                newFormCode = formCode.substring(0,index); // Formcode 
                scrollTo = formCode.substring(index+1,formCode.length());  
            }else{
                newFormCode = formCode;
            }    
            
            if (newFormCode.equals(getLastActiveForm().getFormCode()))
            {
                EBoksForm eboksForm =
                    (EBoksForm)getLastActiveForm();
                // "NONE" means "same form, no anchor". This keeps it distinct from null, which
                // tells createForm to open a new form.
                if (scrollTo == null)
                    scrollTo = "NONE";
                return scrollTo;
            }
        }
        return null;
    }


    private void showBackForwardCallHelp(HistoryItem item)
    {
        // Must be set before the start call so that createForm treats the resulting form as
        // back/forward navigation.
        m_backForwardCall = true;
        startApplicationWithVersion(item.m_formCode, item.m_version, item.m_fromBackend);
    }

    public Backend(IFrameworkChild parentFramework)
    {
        super(parentFramework, "eboks");
    }

    public String getContentDescription(int index) {
        return ((String[])m_contents.elementAt(index))[0];
    }

    public void startApplication(String shortcutName)
    {
        getFramework().startApplication("eboks", shortcutName, null);
    }

    public boolean hasRunProgram()
    {
        return false;
    }

    public boolean hasIndex()
    {
        return true;
    }

    public boolean hasSearch()
    {
        return true;
    }

    public boolean hasNavigationNodes()
    {
        return false;
    }

    public boolean hasNavigationHelpNodes()
    {
        return true;
    }

    protected INodeProvider createHelpNodeProvider()
    {
        return new EboksNodeProvider(this);
    }

    public int getNumberOfContents()
    {
        if (m_contents == null)
            return 0;
        else
            return m_contents.size();
    }
    
    public String getContentDescription(String BE,String VERS)
    {
        String key = GeneralUtil.includeBackendAndVersion("", BE, VERS);
        // Before any content is added, the backend name itself serves as the description.
        if (m_contentDescriptions == null)
            return BE;
        else {
            String contentDescription = (String)m_contentDescriptions.get(key);
            if (contentDescription == null)
            {
                // An unknown "booklet:" name is retried with the backend and version embedded in
                // BE; any other miss returns BE unchanged.
                if (BE.startsWith("booklet:"))
                    return getContentDescription(GeneralUtil.getIncludedBackend(BE), 
                                                GeneralUtil.getIncludedVersion(BE));
                else
                    return BE;
            }
            else
                return contentDescription;
        }
    }

    private void addHistoryItem(String formCode, String version, String title)
    {
        // Entries added here always carry "eboks" as their backend and start with scroll position
        // 0.
        m_history.setItem(title, new HistoryItem(formCode, version, "eboks"));
    }

    public Enumeration getHistory(int howMany)
    {
        return m_history.getHistory(howMany);
    }

    public Enumeration getFuture(int howMany)
    {
        return m_history.getFuture(howMany);
    }

    public boolean hasHistory(int howMany)
    {
        return m_history.hasHistory(howMany);
    }

    public boolean hasFuture(int howMany)
    {
        return m_history.hasFuture(howMany);
    }

    public void back(int howMany)
    {
        // Does nothing when hasHistory rejects howMany.
        if (hasHistory(howMany))
        {   
            // Store the position within the current form
            storePositionOfCurrentForm();
            
            // The position is saved before moving, because afterwards the active entry is the
            // destination rather than the form being left.
            m_history.back(howMany);
            showBackForwardCallHelp((HistoryItem)m_history.getActiveExtraInfo());         
        }
    }

    public void forward(int howMany)
    {
        if (hasFuture(howMany))
        {
            // Store the position within the current form
            storePositionOfCurrentForm();
            
            m_history.forward(howMany);
            showBackForwardCallHelp((HistoryItem)m_history.getActiveExtraInfo());
            
        }
    }

    public void sync(String formCode)
    {
        Request request = new Request(getFramework().getCommLib(), "NavigationServlet", "eboks");
        request.setArg("method", "getIDsOfParentsAsCommaSeparatedString");
        request.setArg("node", formCode);
        Response response = request.send();
        // Without a response, the navigation path is left unchanged.
        if (response == null)
            return;
        String parentIds = response.getArg("parentIDs");
        // For example, parentIDs "a,b" and form "c" give the path "a,b,c".
        String wanted = parentIds + "," + formCode;

        getFramework().showNavigationPath("eboks", wanted);
    }

    public void addContent(String name, String description)
    {
        String item = description;
        // If the name includes a version, show it in the description
        if (GeneralUtil.containsBackendAndVersion(name))
        {
            String version = GeneralUtil.getIncludedVersion(name);
            // The display text gets the version in parentheses: "Finance" with version "7" becomes
            // "Finance (7)", while the description map keeps "Finance".
            item = item + " (" + version + ")";
        }
        if (m_contents == null)
        {
            m_contents = new Vector();
            m_contentDescriptions = new Hashtable();
        }
        m_contents.addElement(new String[]{item, name});
        m_contentDescriptions.put(name, description);
    }

}
