package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.eboks.client.Backend;
import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.communication.UserContext;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.Messagebox;
import com.garrarix.bfe.webtop.client.util.Modaldialog;
import com.garrarix.bfe.webtop.client.widgets.IShortcutItem;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.WidgetFactory;
import com.garrarix.bfe.webtop.util.xml.Element;

import java.util.Enumeration;
import java.util.Hashtable;

import netscape.javascript.JSObject;

/**
 * This class represents a button or shortcut that will open a target.
 * <p>
 */
public final class ShortcutItem extends Widget implements IShortcutItem
{
   private static final String s_paramIdentifier = "#P#";
   /**
    * One clipboard is shared by all shortcut items.
    */
   private static ShortcutItem s_buffer = null;
   private static int s_highestId = 0;
   private static String s_colorOver = null;

   private ShortcutLabel m_shortcutLabel;
   private ImageButton m_shortcutImage;
   private ShortcutBar m_shortcutBar = null;
   private String m_desc = "";
   private String m_app = null; // this contains the ID of the backend
   String m_action = "";
   private String m_type = null;
   private String m_treepath = null;
   /**
    * This initializer runs after super(parent), so the framework is available. load and
    * setIsFromEboks overwrite the value.
    */
   private boolean m_isEboks = getFramework().isInEboksMode();
   private String m_key = null;
   private AbstractBackend m_backend = null;
   private GridContainerWidget m_grid = null;
   private Hashtable m_actionParams = null;

   /**
    * Label for the shortcut.
    */
   public static final String LABEL = "LABEL";

   /**
    * Id of the backend the shortcut goes to.
    */
   public static final String BACKEND = "BACKEND";

   /**
    * Optional path for locating the shortcut in an application.
    */
   public static final String TREEPATH = "TREEPATH";

   /**
    * Action which should start when the shortcut is executed.
    */
   public static final String ACTION = "ACTION";

   /**
    * mode of the action to execute
    */
   public static final String MODE = "MODE";

   /**
    * Parameters for the specified action
    */
   public static final String PARAMS = "PARAMS";
   public static final String PARAMKEY = "PARAMKEY";
   public static final String PARAMVALUE = "PARAMVALUE";

   private static void registerUniqId(int id)
   {
      if (s_highestId < id)
         s_highestId = id;
   }
   
   /**
    * Both parts are highlighted together, whichever of them received the event.
    */
   public void mouseOver()
   {
      m_shortcutLabel.over();
      m_shortcutImage.over();
      
   }
   private void rename()
   {
      getFramework().hidePopupMenu();
      String sNewDesc = showRenamedialog(this,m_desc);
      // A null result leaves the shortcut unchanged.
      if (sNewDesc != null)
      {
         JSObject domObject = getDOMObject();
         StringBuffer theHtml = new StringBuffer();
         m_desc = sNewDesc;
         if(m_desc.equals("EaStEr"))
         {
            m_treepath = null;
            m_app = "internet";
            m_backend = null;
            m_action = "extra/brickheads/bricks.htm";
         }
         buildInnerHtml(theHtml);
		 domObject.setMember("innerHTML", theHtml.toString());
      }
   }

   /**
    * Get from eboks flag
    *
    * @return <code>true</code> when from eboks.
    */
   public boolean isFromEboks()
   {
      return m_isEboks;
   }

   /**
    * Set the shortcut bar this item is contained in.
    *
    * @param oSB shortcut bar to set.
    */
   protected void setShortcutBar(ShortcutBar oSB)
   {
      m_shortcutBar = oSB;
   }

   /**
    * Create the menu which appears when a ShortcutItem is rightclicked.
    */
   private PopUpMenu createPopupMenu()
   {
      // position and size of the menu are hard coded
      PopUpMenu menu = new PopUpMenu(this, 200, 18, 50, 50);
      Framework fw = getFramework();
      DynamicMenuItem mi;

      mi = new DynamicMenuItem(this, menu,
         fw.getResource("WT_SCP_POP_OPEN.text"),
         fw.getResource("WT_SCP_POP_OPEN.description"), null,
         fw.getImageRef("popupmenu/open.gif"),
         fw.getImageRef("popupmenu/open_mo.gif"),
         fw.getImageRef("popupmenu/open_dis.gif"));
      // The last argument names the method on this item to run. Renaming execute, locate, onCut,
      // onCopy, remove or edit requires changing these strings as well.
      mi.enableEventPriorToBuild(EVENT_ONCLICK,
         new Command(this, "command-id", this, "execute"));

      mi = new DynamicMenuItem(this, menu,
         fw.getResource("WT_SCP_POP_LOCATE.text"),
         fw.getResource("WT_SCP_POP_LOCATE.description"), null);
      mi.enableEventPriorToBuild(EVENT_ONCLICK,
         new Command(this, "command-id", this, "locate"));

      WidgetFactory.createPopUpSeparator(this, menu);

      mi = new DynamicMenuItem(this, menu,
         fw.getResource("WT_SCP_POP_CUT.text"),
         fw.getResource("WT_SCP_POP_CUT.description"), null,
         fw.getImageRef("popupmenu/cut.gif"),
         fw.getImageRef("popupmenu/cut_mo.gif"),
         fw.getImageRef("popupmenu/cut_dis.gif"));
      mi.enableEventPriorToBuild(EVENT_ONCLICK,
         new Command(this, "command-id", this, "onCut"));

      mi = new DynamicMenuItem(this, menu,
         fw.getResource("WT_SCP_POP_COPY.text"),
         fw.getResource("WT_SCP_POP_COPY.description"), null,
         fw.getImageRef("popupmenu/copy.gif"),
         fw.getImageRef("popupmenu/copy_mo.gif"),
         fw.getImageRef("popupmenu/copy_dis.gif"));
      mi.enableEventPriorToBuild(EVENT_ONCLICK,
         new Command(this, "command-id", this, "onCopy"));

      WidgetFactory.createPopUpSeparator(this, menu);

      mi = new DynamicMenuItem(this, menu,
         fw.getResource("WT_SCP_POP_REMOVE_ITEM.text"),
         fw.getResource("WT_SCP_POP_REMOVE_ITEM.description"), null,
         fw.getImageRef("popupmenu/delete.gif"),
         fw.getImageRef("popupmenu/delete_mo.gif"),
         fw.getImageRef("popupmenu/delete_dis.gif"));
      mi.enableEventPriorToBuild(EVENT_ONCLICK,
         new Command(this, "command-id", this, "remove"));

      mi = new DynamicMenuItem(this, menu,
         fw.getResource("WT_SCP_POP_RENAME_ITEM.text"),
         fw.getResource("WT_SCP_POP_RENAME_ITEM.description"));
      mi.enableEventPriorToBuild(EVENT_ONCLICK,
         new Command(this, "command-id", this, "edit"));

      return menu;
   }

   //Add 1 backend to the dialog (only when able to add shortcut to backend).
   private static boolean addBackendToDialog(IFrameworkChild caller, Modaldialog dialog,
	   final ShortcutItem thisSCI, AbstractBackend backend, boolean forHelp)
   {
	   // Each backend adds six array elements in this order: an id label, the label, the backend
	   // id, then description, action and a docked flag. For help the first element is the help
	   // label and the id is that of a new eboks Backend. The method returns true only when this
	   // backend is the one thisSCI points to; that row carries the shortcut's own values instead
	   // of the defaults.
	   boolean rc = false;
	   //ID
	   if(forHelp)
	       dialog.appendStartArrayElement(backend.getApplicationHelpLabel() );
	   else
		   dialog.appendStartArrayElement(backend.getApplicationLabel() );
	   //Label
       dialog.appendArrayElement(backend.getApplicationLabel() );
       //Backend
       if(forHelp)
    	   dialog.appendArrayElement((new Backend(caller) ).getId());
       else
    	 dialog.appendArrayElement(backend.getId() );
       //Description, action, mode
	   if (thisSCI != null
	       && (!forHelp && thisSCI.getBackend().getId().equals (backend.getId()) ||
	    		   forHelp && thisSCI.getBackend().getId().equals ( new Backend(caller).getId() )   ) )
	   {
	      dialog.appendArrayElement(thisSCI.m_desc);
          dialog.appendArrayElement(thisSCI.m_action);
          dialog.appendArrayElement(thisSCI.m_type.equals("docked") ? "true" : "");
	      rc = true;
	   }
	   else
	   {
	      dialog.appendArrayElement("");
          dialog.appendArrayElement(backend.getApplicationDefault());
          dialog.appendArrayElement(backend.getModeDefault());
	   }           		   
       
	   return rc;
   }   
   protected static String showRenamedialog(Widget caller, String desk)
   {
      Modaldialog dialog = new Modaldialog(caller, "renamegroup.html");
      Framework fw = caller.getFramework();

      dialog.appendParam(fw.getSkin());
      dialog.appendParam(fw.getResource("WT_SCP_POP_RENAME_SHORTCUT.text"));
      dialog.appendParam(desk);
      dialog.appendParam(fw.getResource("WT_SCP.description"));
      dialog.appendParam(fw.getResource("OK"));
      dialog.appendParam(fw.getResource("CANCEL"));

      return (String) dialog.show("help:no; status:no");
   }
   
   /**
    * Edit the information of this shortcut item.
    */
   public void edit()
   {
      getFramework().hidePopupMenu();
      // Full editing needs an action and a backend that can run programs. Otherwise only renaming
      // is offered.
      if (isEditAllowed() )
      {
		  Hashtable data = showAddDialog(this, this);
      	 if( data != null)
		 {
			m_app = (String)data.get("appl");
   			// getBackend still returns the cached backend of the old id at this point. Clearing
   			// the cache when the id changed makes the next call resolve the new appl.
   			if (!getBackend().getId().equals(m_app))
			   m_backend = null;			
			m_action = (String)data.get("action");
			m_desc = (String)data.get("desc");
			m_type = (String)data.get("mode");
			// An empty mode means the dialog offered no docked choice, so the backend's default
			// type is used.
			if(m_type.length() == 0)
				m_type = getBackend().getDefaultType();
			
            // The whole bar is rebuilt, which regenerates this item's HTML.
            m_shortcutBar.refreshInnerhtml();
		 } 
      }
      else
         rename();
  }

   /**
    * Does the ShortcutItem allow the user to edit the info?
    */
   boolean isEditAllowed() { return !m_action.equals("") && getBackend().hasRunProgram();}

   /**
    * Determine the backend referred to in the shortcut's action parameters.
    */
   AbstractBackend getActionBackend()
   {
      // A "frombackend" action parameter overrides the shortcut's own backend for navigation,
      // icons and tree checks.
      String backendId = (m_actionParams == null) ? null :
         (String) m_actionParams.get("frombackend");
      if (backendId == null)
         return getBackend();
      else
         return getFramework().getBackend(backendId);
   }

   /**
    * Copy the Shortcut to the clipboard.
    */
   public void onCopy()
   {
      getFramework().hidePopupMenu();
      setBuffer(this);
   }

   /**
    * Remove from current groupbar and copy to clipboard.
    */
   public void onCut()
   {
      getFramework().hidePopupMenu();
      setBuffer(this);
      // The buffer is set before remove, so the item stays reachable after it is destroyed.
      remove();
   }

   /**
    * Load the contents of this ShortcutItem from the XML in the userinfo.
    * The value consists of name="value"; pairs; names starting with
    * "#P#" hold action parameters.
	*/
   public void load(String key, Element params)
   {
	  Hashtable hParams = new Hashtable();
      String params_text = params.getValue("");
	  // Each stored pair has the form name="value"; and ends with the two characters quote and
	  // semicolon. For desc="A";appl="erp"; the first pass finds '=' at 4 and the end at 7, so it
	  // stores desc -> A (from 6 up to 7) and resumes at 9. The loop stops when no further end
	  // marker is found.
	  int oldPos = 0, newPos = params_text.indexOf("\";");
	  while (newPos > 0)
	  {
		  int splitPos = params_text.indexOf("=",oldPos);
		  hParams.put(params_text.substring(oldPos, splitPos),
			  params_text.substring(splitPos + 2, newPos));
		  oldPos = newPos + 2;
		  newPos = params_text.indexOf("\";",oldPos);
	  }
      String fromEboksString = (String)hParams.get("fromeboks");
      m_isEboks = fromEboksString == null ? false : new Boolean(fromEboksString).booleanValue();
      m_desc      = (String) hParams.get("desc");
      m_app      = (String) hParams.get("appl");
      m_treepath = (String) hParams.get("path");
      m_action = (String) hParams.get("action");
      m_type     = (String) hParams.get("type");

      String bFolder = (String)hParams.get("folder");
      for (Enumeration e=hParams.keys(); e.hasMoreElements();) {
         String oKey = (String)e.nextElement();
         // Keys starting with "#P#" become action parameters with the prefix removed. For example,
         // "#P#frombackend" is stored as "frombackend", the key getActionBackend reads.
         if (oKey.startsWith(s_paramIdentifier)) {
            if (m_actionParams == null) {
               m_actionParams = new Hashtable(2);
            }
            m_actionParams.put(oKey.substring(s_paramIdentifier.length()),
               (String)hParams.get(oKey));
         }
      }
      boolean isFolder = bFolder == null ? false : new Boolean(bFolder).booleanValue();
      // map older application ids
      if (m_app.equals("url")) {
         m_app = "internet";
      }

      if (isFolder) {
         m_app = "folder";
      }

      if (m_app.equals("folder")) {
         m_app = "erp";
         m_type = "folder";
      }

      // Entries without "type" fall back to "mode". This fallback must come before the length
      // check below, because that check dereferences m_type.
      if (m_type == null)
      {
          m_type = (String) hParams.get("mode");
      }

      if (m_app.equals("erp") && m_type.length() == 0)
      {
         m_type = "session";
      }

      m_key = key;
      // The key must be a decimal integer. Registering it ensures that ids later handed out by
      // getUniqId are higher than every loaded key.
      registerUniqId(Integer.parseInt(m_key));
   }

   private void processNotInTree(String sCause)
   {
      Framework fw = getFramework();
      Messagebox dialog = new Messagebox(this, fw.getResource(sCause), "");
      dialog.addButton(fw.getResource("YES"), "button.yes");
      dialog.addButton(fw.getResource("NO"), "button.no");
      String id = (String) dialog.show();
      if ("button.yes".equals(id))
         remove();
   }

   /**
    * If possible, jump to the location within an application.
    */
   public void locate()
   {
      getFramework().hidePopupMenu();
      // Locating is possible only with a non-empty tree path. Otherwise the user is told it is not
      // possible.
      if (m_treepath != null && m_treepath.length() > 0)
      {
         if (getFramework().showNavigationPath(
            getActionBackend().getId(), m_treepath) == null)
            processNotInTree("WT_SCP.locfailed");
      }
      else
      {
         Messagebox dialog = new Messagebox(this,
            getFramework().getResource("WT_SCP.locnotpos"), "");
         dialog.addButton(getFramework().getResource("OK"), "button.ok");
         dialog.show();
      }
   }

   /**
    * Get the backend object the shortcut belongs to.
    */
   private AbstractBackend getBackend()
   {
      // The backend is resolved lazily and cached. "folder" is never resolved and yields null.
      // Outside eboks mode an "eboks" id gets a new Backend. An unknown id hides the item and
      // returns null; because nothing is cached, the lookup is repeated on every call.
      if (m_backend == null && !m_app.equals("folder")) {
         if (!getFramework().isInEboksMode() && m_app.equals("eboks")) {
            m_backend = new Backend(this);
         }
         else {
            m_backend = getFramework().getBackend(m_app);
            if (m_backend == null) {
               setStylePriorToBuild(NameValuePair.create("display", "none"));
            }
         }
      }
      return m_backend;
   }

   /**
    * Save the contents of this ShortcutItem in the XML in the userinfo.
    */
   public void save()
   {
      save(m_shortcutBar);
   }

   /**
    * Save the contents of this ShortcutItem in the XML in the userinfo.
    */
   public void save(ShortcutBar bar)
   {
	  StringBuffer toSave = new StringBuffer();
	  saveAttribute(toSave,"desc",m_desc);
	  saveAttribute(toSave,"appl",m_app);
	  saveAttribute(toSave,"type",m_type);
	  saveAttribute(toSave,"action",m_action);
	  // An empty or null path is not written, so load leaves m_treepath null for such entries.
	  if(m_treepath != null && m_treepath.length() > 0)
		  saveAttribute(toSave,"path",m_treepath);
	  // Written as "true" or "false" and read back by load through Boolean.
	  saveAttribute(toSave,"fromeboks",""+isFromEboks());

	  if (m_actionParams != null) {
         for(Enumeration e = m_actionParams.keys(); e.hasMoreElements();) {
            String oKey = (String)e.nextElement();
            saveAttribute(toSave,s_paramIdentifier + oKey, (String)m_actionParams.get(oKey));
         }
      }
      // Help shortcuts go to "shortcutshelp", all others to "shortcuts". Entries are keyed by
      // "shortcutgroup" plus the bar key and "shortcut" plus this item's key, so an unsaved item
      // gets a key here.
      UserContext.getInstance(getFramework().getCommLib()).setWUCValue("webtop",
         "shortcuts" + (isFromEboks() ? "help" : ""), 
         "shortcutgroup" + bar.getKey(), "shortcut" + getKey(), toSave.toString());
   }

   /**
    * Get the key of this ShortcutItem; a new unique key is assigned when
    * none is set yet.
    */
   public String getKey()
   {
      if (m_key == null)
         m_key = getUniqId();
      return m_key;
   }

   protected static Hashtable showAddDialog(final IFrameworkChild thisParent,
   										final ShortcutItem thisSCI)
   {
      Modaldialog dialog = new Modaldialog(thisParent, "addshortcut.html");
      Framework fw = thisParent.getFramework();

      dialog.appendParam(fw.getSkin());
      dialog.appendParam(fw.getResource("WT_SCP_POP_ADD_ITEM.text"));
      dialog.appendParam(fw.getResource("WT_SCP.description"));
      dialog.appendParam(fw.getResource("WT_SCP.opensepbrowser"));
      dialog.appendParam(fw.getResource("OK"));
      dialog.appendParam(fw.getResource("CANCEL"));
      dialog.appendParam(fw.getResource("WT_SCP.dockurlwarning"));
      dialog.appendParam(fw.getResource("WT_SCP.mandatorywarning"));

      // dialogIndex counts only backends with a run program, matching the rows appended, so
      // selectedIndex points at the edited shortcut's row. It stays 0 for a new shortcut or when
      // no row matches.
      int dialogIndex = 0, selectedIndex = 0; // Find the dialog-specific index of the current shortcut.
      for (AbstractBackend backend : fw.getAvailableBackends())
	  {
		 if(backend.hasRunProgram() )
		 {
			 if(addBackendToDialog(thisParent,dialog,thisSCI,backend,false))
				selectedIndex = dialogIndex;
			 dialogIndex++;
		 }
      } 
      dialog.appendParam(selectedIndex);


	  JSObject data = (JSObject) dialog.show("help:no; status:no");
  	  // A null result means the dialog was cancelled.
  	  if (data == null)
      {
        return null;
      }
      else
	  {
		  Hashtable re = new Hashtable();
		  
		  re.put("appl",(String)data.getMember("0"));
		  re.put("action",(String)data.getMember("1"));
		  re.put("desc",(String)data.getMember("2"));
		  // Element 3 is present only when the dialog offered the docked choice. Without it the
		  // mode is left empty, so edit falls back to the default type.
		  if(BrowserVersion.getMember(data, "length") == 4)
		  {
			  if(((Boolean)data.getMember("3")).booleanValue())
				  re.put("mode", "docked");
			  else
				  re.put("mode", "undocked");
		  }
		  else
		      re.put("mode", "");
     	  return re;
	  }
   }

   /**
    * Handle the mouse out event.
    */
   public void mouseOut()
   {
      m_shortcutLabel.out();
	  m_shortcutImage.out();
   }
   /**
    * Cuts off a String after a specified maximum characters.
    * If characters were cutted, the resting is filled with "..".
    */
   private String setToLength(String t, int maxChars)
   {
      String shortText;

      // The result can be up to maxChars + 2 long. "Purchasing" with 6 gives "Purcha..".
      if (t.length() > maxChars)
      { // cut off
         shortText = t.substring(0, maxChars) + "..";
      }
      else
         shortText = t;

      return shortText;
   }

   /**
    * Returns the string with the HTML special characters escaped.
    */
    String escapeHTMLChars(String sRet)
    {
       // An empty string is returned unchanged. Otherwise the five HTML-special characters are
       // replaced, so "A&B" becomes "A&amp;B".
       if (sRet.length()>0)
       {
          StringBuffer sb = new StringBuffer(sRet.length());
          for (int i = 0; i < sRet.length(); i++)
          {
             char c = sRet.charAt(i);
             switch (c)
             {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
             }
          }
          sRet = sb.toString();
       }
       return sRet;
    }

   /**
    * Remove the ShortcutItem.
    */
   public void remove()
   {
      getFramework().hidePopupMenu();
      m_shortcutBar.removeShortcut(this);
      // getKey assigns a fresh id if none was set, and that id is released again right away.
      unregisterUniqId(Integer.parseInt(getKey()));
      destroy();
   }

   /**
    * Get the path of an icon that can represent the ShortcutItem.
    *
    * @param bSmall <code>true</code> if the smaller icon must be used
    *
    * @return <code>String</code> with filepath of icon.
    */
   private String getIconfile(boolean bSmall, boolean bHelp)
   {
      AbstractBackend backend = getActionBackend();
      String sIconfile = "";
      if (backend != null)
      {
         sIconfile = bSmall ? backend.getSmallApplicationIcon(m_type, bHelp)
                            : backend.getLargeApplicationIcon(m_type, bHelp);
         if (sIconfile == null)
            sIconfile = "";
      }
      return sIconfile;
   }

   /**
    * Does the Shortcut have a valid action connected to it?
    *
    * @return           <code>true</code> if the Shortcut can be executed.
    */
   protected boolean hasAction()
   {
      // Null and empty both count as having no action.
      return m_action != null && m_action.length() != 0;
   }

   /**
    * This output must stay in step with the parser in load, which splits on '=' and on a quote
    * followed by a semicolon.
    */
   private void saveAttribute(StringBuffer text, String sAttribute, String sValue)
   {
		text.append(sAttribute);
		text.append("=\"");
		text.append(sValue);
		text.append("\";");
   }

   /**
    * Execute the action of this shortcut, or show its location when it has
    * no action.
    */
   public void execute()
   {
      Framework fw = getFramework();
      fw.hidePopupMenu();
      if (m_action.length() > 0)
      {
         try
         {
            // Backends that require the node to exist start the action through the tree node
            // whenever a path is stored. If the node is not found, the user is asked whether to
            // remove the shortcut.
            if (getActionBackend().onlyStartIfExistInNavigationTree()
               && m_treepath != null && m_treepath.length() > 0)
            {
               TreeNode node = fw.showNavigationPath(getActionBackend().getId(), m_treepath, true);
               if (node != null)
                  node.onAction();
               else
                  processNotInTree("WT_SCP.actionfailed");
            }
            else if (m_app.equals("internet") && m_type.equals("undocked"))
            {
               // Undocked internet shortcuts open the action as a URL in a separate browser
               // window.
               fw.getWindow().call("open", new Object[] { m_action });
            }
            else
            {
               Hashtable startParams = new Hashtable();
               startParams.put("title", m_desc);
               startParams.put("icon", "");
               startParams.put("close", new Boolean(true));
               if (m_treepath != null)
                  startParams.put("treepath", m_treepath);
               startParams.put("actiontype", m_type);
               // Action parameters are added after the fixed keys, so a parameter named "title",
               // "icon", "close", "treepath" or "actiontype" replaces that entry.
               if (m_actionParams != null) {
                  for (Enumeration e = m_actionParams.keys(); e.hasMoreElements();) {
                     String oKey = (String)e.nextElement();
                     startParams.put(oKey, (String)m_actionParams.get(oKey));
                  }
               }
               if (m_desc.equals("gribus") && m_app.equals("internet") && m_type.equals("docked"))
                  fw.startApplication(m_app, "extra/connect4/webtope2.htm", startParams);
               else
                  fw.startApplication(getBackend().getId(), m_action, startParams);
            }
         }
         catch (Exception e)
         {
            // Any failure while starting is reported to the user and does not propagate.
            fw.alert("Execute of " + m_desc + "failed");
            e.printStackTrace();
         }
      }
      else if (m_treepath != null && m_treepath.length() > 0)
      {
         fw.showNavigationPath(getActionBackend().getId(), m_treepath);
      }
   }

   /////////////////////////////////////////////////////////////////////////
   // Constructor
   /////////////////////////////////////////////////////////////////////////

   /**
    * Constructor
    */
   public ShortcutItem(IFrameworkChild parent)
   {
      super(parent);
      setClassNamePriorToBuild("scbaritem");
      setOtherAttributesPriorToBuild(NameValuePair.create("align", "center"));
   }

   /**
    * Constructor
    */
   public ShortcutItem(IFrameworkChild parent, String desc, String app,
	 String path, String action, String mode)
   {
      this(parent, desc, app, path);
      if (action != null)
         m_action = action;
      // An empty mode takes the backend's default type. This needs a backend that resolves for
      // app.
      if(mode != null && mode.length() != 0)
          m_type = mode;
      else
      {
		  AbstractBackend backend = getBackend();
          m_type = backend.getDefaultType();
      }
   }

   /**
    * Constructor
    */
   public ShortcutItem(IFrameworkChild parent, String desc, String app,
      String path)
   {
      this(parent);
      if (desc != null) m_desc = desc;
      m_app = app;
      if (path != null) m_treepath = path;
   }

   /**
    * Constructor
    */
   public ShortcutItem(IFrameworkChild parent, String desc, String app,
      String path, String action, String mode, Hashtable actionParams)
   {
      this(parent, desc, app, path, action, mode);
      // The table is kept by reference, not copied.
      m_actionParams = actionParams;
   }

   /////////////////////////////////////////////////////////////////////////
   // Overridden methods
   /////////////////////////////////////////////////////////////////////////

   /**
    * Returns the html tag for this shortcutitem
    */
   public String getTag() { return "DIV"; }

   /////////////////////////////////////////////////////////////////////////
   // Public methods
   /////////////////////////////////////////////////////////////////////////

   /**
    * Set the from eboks flag.
    *
    * @param fromEboks
    */
   public void setIsFromEboks(boolean fromEboks)
   {
      m_isEboks = fromEboks;
   }

   /**
    * Destructor
    */
   public void destroy()
   {
      if (m_grid != null)
      {
         m_grid.destroy();
      }

      super.destroy();
   }

   /**
    * Get used id as string.
    */
   protected static String getUniqId()
   {
      // The counter is raised first, then returned. With a highest id of 7 this returns "8".
      registerUniqId(++s_highestId);
      return "" + s_highestId;
   }

   /**
    * Get the buffer which can be used to store the Shortcutitem.
    */
   protected static ShortcutItem getBuffer()
   {
      return s_buffer;
   }

   /**
    * Set the buffer which can be used to store the ShortcutItem.
    */
   protected static void setBuffer(ShortcutItem p_buff)
   {
      s_buffer = p_buff;
   }

   /**
    * Get a copy of this ShortcutItem.
    */
   protected ShortcutItem copy()
   {
      // The copy is created with this item as parent and shares the same action parameter table.
      return new ShortcutItem(this, m_desc, m_app, m_treepath, m_action,
                m_type, m_actionParams);
   }

   /**
    * Build the ShortctItem.
    */
   public void buildInnerHtml(StringBuffer theHTML)
   {
      // Nothing is built when no backend resolves, so such an item renders empty.
      if (getActionBackend() != null)
      {
         boolean smallIcons = getFramework().isSmallIconsInGroupbar();
		 String smallIcon = getIconfile(smallIcons, false);
         String desc = escapeHTMLChars(m_desc);
         // Both icons use the size chosen by smallIcons. The second is the help variant, which
         // ShortcutImage uses as its hover image.
         String largeIcon = getIconfile(smallIcons, true);
         m_shortcutImage = new ShortcutImage(this, this, smallIcon, largeIcon);
         m_shortcutImage.setTooltipPriorToBuild(desc
            + (isEditAllowed() ? " (" + escapeHTMLChars(m_action) + ")"
            	   : ""));
         m_shortcutLabel =
			new ShortcutLabel(this, this, desc, "sclabelover");
         // The previous grid is destroyed before being replaced, because rename and refresh call
         // this method again.
         if (m_grid != null)
         {
            m_grid.destroy();
         }

         m_grid = new GridContainerWidget(this, 3, 0, 0);
         m_grid.setStylePriorToBuild(NameValuePair.create("width", "100%"));
         String sOrText;
         int maxChars;
         int width; //Width of the groupbar without margin
         int margin = 12;
         // Two margins of 12 are subtracted. A 200 wide groupbar gives 176 and 22 characters per
         // word. A result below 0 becomes 80, giving 10 characters. A groupbar exactly 24 wide
         // gives 0, so every word becomes "..".
         width = m_shortcutBar.getGroupbarWidth();
         width = width - (2 * margin);
         if(width < 0) width = 80;

		 maxChars = width / 8;
         if (!smallIcons)
         { // No small icons

            // Split name of shortcut in parts ended by space and shorten each part.
            int index = desc.indexOf(" ");
		    if (index > 0)
			{
               sOrText = setToLength(desc.substring(0, index), maxChars);
			   index = desc.indexOf(" ");
			   while (index > 0)
			   {
    			   int index2 = desc.indexOf(" ", index + 1);
                   if (index2 > 0)
				      sOrText += " " + setToLength(desc.substring(index + 1,index2), maxChars);
                   else
				      sOrText += " " + setToLength(desc.substring(index + 1), maxChars);
                   index = desc.indexOf(" ", index + 1);
			   }
            }
            else
   		       sOrText = setToLength(desc, maxChars);

            m_grid.addWidgetAt("&nbsp;", 0, 0, "width=50%");
            m_grid.addWidgetAt(m_shortcutImage, 0, 1, "style='text-align:center; padding-left:10px; padding-right:10px'");
            m_grid.addWidgetAt("&nbsp;", 0, 2, "width=50%");
            m_grid.addWidgetAt(m_shortcutLabel, 1, 0, 1, 3, "class='sclabel32'");

            m_shortcutLabel.setTextPriorToBuild(sOrText);
         }
         else
         { // No big icons
            // Keep the entire name of shortcut on one line
            sOrText = setToLength(desc, maxChars);
            // With small icons the whole name is kept on one line and shortened as a single
            // string.
            m_grid.addWidget(m_shortcutImage, 1, 1, "style='width:20px'");
            m_grid.addWidget(m_shortcutLabel, 1, 1, "class='sclabel16'");
            m_shortcutLabel.setTextPriorToBuild("<nobr>" + sOrText + "</nobr>");
         }

         m_grid.build(theHTML);
      }
   }

   /**
    * Create a description of a shortcut. This method does not add
    * any parameters.
    *
    * @param label      label to use for the shortcut
    * @param backend    id of the backend for the shortcut
    * @param treePath   path of the shortcut (can be null)
    * @param action     action of the shortcut
    * @param mode		mode of the action (can be null)
    */
   public static String createShortcutDescription(String label, String
      backend, String treePath, String action, String mode)
   {
      StringBuffer dest = new StringBuffer();

      dest.append("<");
      dest.append(LABEL);
      dest.append(">");
      dest.append(label);
      dest.append("</");
      dest.append(LABEL);
      dest.append("><");
      dest.append(BACKEND);
      dest.append(">");
      dest.append(backend);
      dest.append("</");
      dest.append(BACKEND);
      dest.append(">");
      // Elements appear in this order: LABEL, BACKEND, TREEPATH, ACTION, MODE. Null optional
      // values are left out.
      if (treePath != null)
      {
         dest.append("<");
         dest.append(TREEPATH);
         dest.append(">");
         dest.append(treePath);
         dest.append("</");
         dest.append(TREEPATH);
         dest.append(">");
      }
      if (action != null)
      {
         dest.append("<");
         dest.append(ACTION);
         dest.append(">");
         dest.append(action);
         dest.append("</");
         dest.append(ACTION);
         dest.append(">");
      }
      if (mode != null)
      {
		  dest.append("<");
		  dest.append(MODE);
		  dest.append(">");
		  dest.append(mode);
		  dest.append("</");
		  dest.append(MODE);
		  dest.append(">");
	  }
      return dest.toString();
   }

   /**
    * Create a description of a shortcut. This method adds
    * any parameters.
    *
    * @param label      label to use for the shortcut
    * @param backend    id of the backend for the shortcut
    * @param treePath   path of the shortcut (can be null)
    * @param action     action of the shortcut
    * @param mode		mode of the action (can be null)
    * @param params     parameters to add
    */
   public static String createShortcutDescription(String label, String
      backend, String treePath, String action, String mode, Hashtable params)
   {
      int i = 0;
      StringBuffer sb = new StringBuffer(createShortcutDescription(label,
         backend, treePath, action, mode));
	  if (params != null) {
         sb.append("<");
         sb.append(PARAMS);
         sb.append(">");
         // Pairs are numbered in enumeration order as PARAMKEY0/PARAMVALUE0,
         // PARAMKEY1/PARAMVALUE1, and so on.
         for (Enumeration e = params.keys(); e.hasMoreElements(); i++)
		 {
		   String oKey = (String)e.nextElement();
		   String oKeyParam = PARAMKEY + i;
		   sb.append("<");
		   sb.append(oKeyParam);
		   sb.append(">");
		   sb.append(oKey);
		   sb.append("</");
		   sb.append(oKeyParam);
		   sb.append("><");
		   oKeyParam = PARAMVALUE + i;
		   sb.append(oKeyParam);
		   sb.append(">");
		   sb.append((String)params.get(oKey));
		   sb.append("</");
		   sb.append(oKeyParam);
		   sb.append(">");
		 }
		 sb.append("</");
		 sb.append(PARAMS);
		 sb.append(">");
	  }
      return sb.toString();
   }

   /**
    * Unregister the used id. Used id's must be unregistered to get the highest
    * available id.
    */
   private static void unregisterUniqId(int id)
   {
      // Only the topmost id is given back. Removing 8 when 8 is highest makes the next id 8 again.
      // Removing 5 leaves the highest at 8, so the next id is 9.
      if (s_highestId == id)
         --s_highestId;
   }

   /**
   * The user right clicked a ShortcutItem. The ShortcutItem's PopUpMenu should
   * be shown.
   */
   public void onRightMousedown()
   {
      Framework framework = getFramework();
      framework.hidePopupMenu();
      // A failure while building the menu is only traced, leaving no menu shown.
      try {
         framework.showPopupMenu(createPopupMenu());
      }
      catch (Exception e) {
         framework.getCommLib().trace("Caught exception " + e.getMessage());
      }
   }

   /**
    * Get the id of the backend this ShortcutItem belongs to.
    */
   protected String getBackendId() { return m_app; }
   
   /**
    * Check the dragged text
    */
   public static boolean isValidDragText(String dragText)
   {
      // Any text containing <LABEL> is accepted; that tag is the first one
      // createShortcutDescription writes.
      return dragText != null && dragText.indexOf("<LABEL>") > -1;   
   }

   /**
    * Get value from description
    *
    * @param description
    * @param value
    * @return <code>String</code> value corresponding to the supplied label
    */
   public static String getValueFromDescription(String description, String value)
   {
      String openTag = "<" + value + ">";
      String closeTag = "</" + value + ">";
      int openIndex = description.indexOf(openTag);
      int closeIndex = description.indexOf(closeTag);
      // Only the first occurrence of each tag is used. For "<LABEL>x</LABEL>" and "LABEL" the
      // result is "x". If either tag is missing the result is null.
      if (openIndex != -1 && closeIndex != -1) {
         return description.substring(openIndex + openTag.length(), closeIndex);
      }
      else
         return null;
   }

   /**
    * This is the inner class to implement the image of a ShortcutItem.
    */
   public static class ShortcutImage extends ImageButton
   {
      public ShortcutImage(final ShortcutItem sci,
    		  final IFrameworkChild parent,String smallIcon, String largeIcon)
      {
         super(parent, smallIcon);
		 super.setImageOver(largeIcon);		  
         // This relies on getActionBackend being non-null, which buildInnerHtml checks before
         // creating the image.
         setBackend(sci.getActionBackend().getId());

         if (getFramework().isSmallIconsInGroupbar())
         {
            this.setHeightPriorToBuild(16);
         }
		
         addOtherAttributesPriorToBuild(
            NameValuePair.create("TABINDEX", "-1"));
         
         // The image and the label forward the same events to the owning item, so both react
         // identically.
         enableEventPriorToBuild(EVENT_ONRIGHTMOUSEDOWN,
            new Command(this, sci, "onRightMousedown"));
         enableEventPriorToBuild(EVENT_ONCLICK,
            new Command(this, sci, "execute"));
         
         enableEventPriorToBuild(EVENT_ONMOUSEOVER,
            new Command(this, sci, "mouseOver"));
         enableEventPriorToBuild(EVENT_ONMOUSEOUT,
            new Command(this, sci, "mouseOut"));
         
      }
   }

   /**
    * This is the inner class to implement the label of a ShortcutItem.
    */
   public static class ShortcutLabel extends Label
   {
      private String m_classOver = null;
	  final ShortcutItem owner;
	  
      public void over()
      {
         setClass(m_classOver);
      }
	  
	  /**
	   * Before the element exists in the DOM this does nothing.
	   */
	  public void setClass(String clss)
	  {
         JSObject domObject = getDOMObject();
         if (domObject != null)
            domObject.setMember("className", clss);
	  }
	  
      public ShortcutLabel(final ShortcutItem sci,final IFrameworkChild parent, String desc, String classOver)
	  {
		  super(parent, desc);
		  owner = sci;
		  m_classOver = classOver;
	      setClassNamePriorToBuild(null);
		  setTooltipPriorToBuild(desc
				+ (sci.isEditAllowed() ? " (" + sci.escapeHTMLChars(sci.m_action) + ")"
						: ""));
         enableEventPriorToBuild(EVENT_ONRIGHTMOUSEDOWN, new Command(this, sci, "onRightMousedown"));
         enableEventPriorToBuild(EVENT_ONCLICK, new Command(this, sci, "execute"));
         enableEventPriorToBuild(EVENT_ONMOUSEOVER, new Command(this, sci, "mouseOver"));
         enableEventPriorToBuild(EVENT_ONMOUSEOUT, new Command(this, sci, "mouseOut"));
	  }
	  
      public void out()
	  {
		  // Clearing the class name removes the hover style.
		  setClass("");
	  }
	  
   }
   
   class  ShortcutLabelBeanInfo
	{
   
   }

}
