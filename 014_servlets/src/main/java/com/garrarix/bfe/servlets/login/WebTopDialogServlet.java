package com.garrarix.bfe.servlets.login;

import com.garrarix.bfe.servlets.DataPoster;
import com.garrarix.bfe.servlets.DispatchServletProperties;
import com.garrarix.bfe.servlets.WebTopServlet;
import com.garrarix.bfe.usercontext.UserContext;
import com.garrarix.bfe.usercontext.UserContextException;
import com.garrarix.bfe.util.ResourceManager;
import com.garrarix.bfe.util.WebServerProperties;
import com.garrarix.bfe.util.WebTopResponse;
import com.garrarix.bfe.xml.Element;
import com.garrarix.bfe.xml.XMLDocument;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Returns dialogs that could be displayed on a client site.
 * The dialogs are XML formatted text streams. A stream looks like:
 * <pre>
 *   <DIALOG NAME="optional dialog title">
 *     <GROUP NAME="optional title of group">
 *				<EDIT  NAME="Some edit box text">Some editable text</EDIT>
 *				<CHECKBOX NAME="Some checkbox text">TRUE</CHECKBOX>
 *				<LABEL NAME="Some label text"/>
 *     </GROUP>
 *   </DIALOG>
 * </pre>
 *
 * Description:<br>
 *     The parameter <b>dialog</b> specifies the dialog type. The following
 * dialogs can be displayed:
 *   <ul>
 *     <li><b>dialogEnv</b> <br>Dialog for selecting one of the user's profiles.</li>
 *     <li><b>dialogNewEnv</b> <br>Dialog for creating a new environment.</li>
 *     <li><b>dialogModifyEnv</b> <br>Dialog for modifying an existing environment,
 *     named by the parameter <b>environment.modify.user.context</b>.</li>
 *     <li><b>dialogRemoveEnv</b> <br>Dialog for removing an environment,
 *     named by the parameter <b>environment.remove.user.context</b>.</li>
 *     <li><b>loginDialogWithData</b> <br>Login dialog of the target given by
 *     the parameter <b>loginTarget</b>, filled with the data stored in the
 *     profile named by <b>environment.modify.user.context</b>.</li>
 *   </ul>
 */
public class WebTopDialogServlet extends WebTopServlet
{
	
   // member variables:  ------------------------------------------------------
   
	private DispatchServletProperties m_dispatchProps = null;

	/**
	* Caches the web server properties
	*/
   private WebServerProperties m_serverProps = null;
  
   /**
    * Constructor 
    * 
    */
   public WebTopDialogServlet()
   {
   }
   
   /**
    * Returns the login dialog of the target, with the values stored in the
    * profile filled in.
    */
	public final String getDialogLoginWithData(String a_profile, String a_target, String a_user, String a_language)
		throws IOException 
	{
   		String l_dialog = null;
   		String l_language = null;
		Hashtable	l_data = null;
	   
		l_language = a_language;
			
		// get login dialog from the target
		l_dialog = getLoginDialog(a_target, l_language);
		
		// get the data from WUC
		l_data = getLoginData(a_profile, a_target, a_user);

		XMLDocument	l_xmlDialog = new XMLDocument(l_dialog);
		Element		l_element = null;
		
		for (l_element = l_xmlDialog.getRootElement(); l_element != null; l_element = l_xmlDialog.getNextElement(l_element))
		{
			String l_id = l_element.getAttr("ID");;
			if (l_id != null) {
				String l_value = (String)l_data.get(l_id);
				if (l_value != null) l_element.setValue(l_value);
			}
	}  

		return (l_xmlDialog.toString());
   }

   /**
    *    Returns the Login dialog of the given target
    * 
    * @return java.lang.String
    * 
    * @exception java.io.IOException
    */
   public final String getLoginDialog(String a_target, String a_language ) throws IOException 
   {
	   XMLDocument   l_dialogXml     = null; 
	   String   	l_loginServlet = "LoginServlet";
	   String   	l_host         = null;
	   int    		l_port         = 80;
	   String   	l_portText     = null;
	   String   	l_path         = null;   
	   String   	l_temp         = null;
	   String   	l_dialog       = "";
	   Element   	l_element       = null;
   
	   String l_target = a_target;
	   
	   l_host = m_dispatchProps.getProperty(l_target + ".host", "localhost").trim();

	   // use default serverPort 80
	   l_portText = m_dispatchProps.getProperty(l_target + ".port", "80").trim();  
	   
	   // the port must be numeric
	   if (l_portText != null && l_portText.length() > 0) l_port = new Integer(l_portText).intValue();  

	   // use 'l_loginServlet' as default servlet name
	   l_path = m_dispatchProps.getProperty(l_target + "." + l_loginServlet, l_loginServlet).trim();
   
	   // get root of servlet
	   l_temp = m_dispatchProps.getProperty(l_target + ".mapping", "/servlet").trim(); 
	   if (l_temp.endsWith("/") == false ) l_temp += "/";
	   if (l_temp.startsWith("/") == false ) l_temp = "/" + l_temp;

	   // make full path
	   l_path = l_temp + l_path;

	   System.out.println("http://" + l_host + ":" + l_portText + l_path);
		
		DataPoster l_post = new DataPoster("http://" + l_host + ":" + l_portText + l_path);
		l_post.setData("method","loginDialog");
		l_post.setData("webtop.language",a_language);
		l_post.submit();

		l_temp = l_post.getContent();

	   	l_dialogXml = new XMLDocument(l_temp);

	   	if (l_dialogXml.getError() != null) {
		   	System.out.println(l_dialogXml.getError());
		   	return("");
	   	}

	  	// loop through all elements
	   	for (l_element = l_dialogXml.findElement("TEXTAREA"); l_element != null; l_element = l_element.getNext()) 
	  	{
		   	String l_name = l_element.getAttr("NAME");
		   	String l_value = l_element.getValue();
		   	if (l_name.equalsIgnoreCase("dialog")) {
			   l_dialog = htmlDecode(l_value);
			   break;
		   }
	   	}

	   	return l_dialog;
   }

   /**
    * getDialogEnv.
    * 
    * Returns a dialog that can be used for selecting one of the user's
    * profiles. If the user has no profiles, the dialog shows a first time
    * message instead.
    * 
    * @param        a_user String: User ID.
    * @param		a_language <code>String</code>:
    * language.
    * @return 		Dialog for selecting a profile
    */
   public final String getDialogEnv(String a_user, String a_language)
      throws ServletException
   {
      String[] l_profiles        = null; // Profile names of this user.
      String   l_dialog          = ""; // Dialog definition.
      String   l_language        = a_language; // Selected language.
      String   l_title           = null; // Dialog title, group names, etc.
      String   l_group1          = null;
      String   l_group2          = null;
      String   l_profile         = null;
   
      try
      {
         // Get list of this user's profiles.
         l_profiles = UserContext.listWUCNames(a_user);
      }
      catch (UserContextException e)
      {
         throw new ServletException(e.getMessage(), e);
      }
   
      // Get the messages for the dialog.
      l_title = ResourceManager.getMessage(l_language, "webtop.profile.title");   
      l_group1 = ResourceManager.getMessage(l_language, "webtop.profile.group1");
      l_profile = ResourceManager.getMessage(l_language, "webtop.profile.group1.profiles");
      
      // Dialog title.
      l_dialog += "<DIALOG NAME='" + l_title + "'>";
      if ((l_profiles != null) && (l_profiles.length > 0))
      {
         // Group 1: Profile selection.
         l_dialog += "<GROUP NAME='" + l_group1 + "'>";
         if (l_profiles.length <= 6)
         {
            // At most 6 profiles, so show "radio buttons".
            for (int i = 0; i < l_profiles.length; i++)
               if (i == 0)
                  l_dialog += "<RADIO NAME='" + escapeXml(l_profiles[i]) + "'>TRUE</RADIO>";
               else
                  l_dialog += "<RADIO NAME='" + escapeXml(l_profiles[i]) + "'/>";
         }
         else
         {
            // More than 6 profiles, so show a drop down box.
            l_dialog += "<SELECT NAME='" + l_profile + "' ID='wuc.name'>";
            for (int i = 0; i < l_profiles.length; i++)
               l_dialog += "<OPTION>" + escapeXml(l_profiles[i]) + "</OPTION>";
            l_dialog += "</SELECT>";
         }         
         l_dialog += "</GROUP>";
      }
      else
      {
         // No profile have been defined for this user.
         l_group2 = ResourceManager.getMessage(l_language, "webtop.profile.group2");
         String l_first1 = ResourceManager.getMessage(l_language, "webtop.profile.group2.firsttime1");
         String l_first2 = ResourceManager.getMessage(l_language, "webtop.profile.group2.firsttime2");
         String l_first3 = ResourceManager.getMessage(l_language, "webtop.profile.group2.firsttime3");

         l_dialog += "<GROUP NAME='" + l_group2 + "'>";
            l_dialog += "<LABEL NAME='" + l_first1 + "'/>";
            l_dialog += "<LABEL NAME='" + l_first2 + "'/>";
            l_dialog += "<LABEL NAME='" + l_first3 + "'/>";
         l_dialog += "</GROUP>";
      }
      l_dialog += "</DIALOG>";
   
      // We now have the finished dialog, so return it.
      return l_dialog;
   }
   /**
    * getDialogRemoveEnv.
    * 
    * Returns a dialog that can be used to remove a profile.
    * 
    * @param        a_profile String: UserContext name.
    * @param        a_language <code>String</code>:
    * language.
    * @return       Dialog for removing a profile
    */
   public final String getDialogRemoveEnv(String a_profile, String a_language )
   {

   	String l_dialog          = null; // Dialog definition
   	String l_language        = a_language; // Selected language.
   	String l_title           = null; // Dialog title, group names, etc.
   	String l_group1          = null; // Group 1: profile name.
   	String l_name            = null; // Group 1: Name box caption.
   	String l_message         = null; // Group 2: Message.
   
   l_language = a_language;
   
   // Get the messages for the dialog.
   l_title = ResourceManager.getMessage(l_language, "webtop.delprofile.title");   
   l_group1 = ResourceManager.getMessage(l_language, "webtop.delprofile.group1");
   l_name = ResourceManager.getMessage(l_language, "webtop.delprofile.group1.name");
   l_message = ResourceManager.getMessage(l_language, "webtop.delprofile.group1.message");
   
   // Dialog title.
   l_dialog = "<DIALOG NAME='" + l_title + "'>\n";
   
   // Group 1: Profile name field.
   l_dialog += "<GROUP NAME='" + l_group1 + "'>";
      l_dialog += "<EDIT NAME='" + l_name + "' ID='env.name' " +
         "READONLY='YES'>" + escapeXml(a_profile) + "</EDIT>";   
      l_dialog += "</GROUP>";   
   
   // Group 2: Confirmation Message.
   l_dialog += "<GROUP NAME=''>";
      l_dialog += "<LABEL NAME='" + l_message + "'/>";
      l_dialog += "</GROUP>";
  
   l_dialog += "</DIALOG>";
   
   return l_dialog;
   }

   
	/**
	 * Returns the target names found as property prefixes in the dispatch
	 * properties, except "webtop" and "eboks".
	 */
	public Vector  getTargets()  {
	 
		Vector l_list = new Vector();
		Enumeration l_names = m_dispatchProps.propertyNames();

		// loop through all properties 
		while (l_names.hasMoreElements()) {
			
			String l_name = (String)l_names.nextElement();
			// get position of the first '.'
			int l_pos = l_name.indexOf('.');
			if (l_pos > 0) {
				String l_target = l_name.substring(0, l_pos); 
				// check if it's already in the list; skip webtop and eboks
				if (l_list.contains(l_target) == false 
					&& l_target.equals("webtop") == false 
					&& l_target.equals("eboks") == false) {
					l_list.addElement(l_target);
				}
			}
		}
		
		return l_list;
	}


	public void handleRequest(HttpServletRequest a_req, HttpServletResponse a_response)  throws ServletException, IOException {
      
  		HttpSession l_session = a_req.getSession(false);
   
   		// Get the user for which to find the information.
   		String l_user = (String) l_session.getValue("webtop.user"); 
	
        String l_language = WebTopServlet.getLanguageCode(a_req);

   		String l_dialog = null;			// Dialog definition
         
        String l_type = a_req.getParameter("dialog");
        if (l_type == null) l_type = "";
   
   		if (l_type.equalsIgnoreCase("dialogEnv")) {
		  	l_dialog = getDialogEnv(l_user,l_language);   
   		} else if (l_type.equalsIgnoreCase("dialogNewEnv")) {
		   	l_dialog = getDialogNewEnv(l_language);
   		}
        else if (l_type.equalsIgnoreCase("dialogModifyEnv")) {
			String l_profileName = a_req.getParameter("environment.modify.user.context");
			l_dialog = getDialogModifyEnv(l_profileName, l_user,l_language);
   		} else if (l_type.equalsIgnoreCase("dialogRemoveEnv")) {   
			String l_profileName = a_req.getParameter("environment.remove.user.context");
			l_dialog = getDialogRemoveEnv(l_profileName,l_language);
   		} else if (l_type.equalsIgnoreCase("loginDialogWithData")) {
			
			String l_target = a_req.getParameter("loginTarget");
			String l_profile = a_req.getParameter("environment.modify.user.context"); 
		   	l_dialog = getDialogLoginWithData(l_profile, l_target, l_user, l_language);
   		}  else  {
			sendError(a_response.getWriter() , "WebTopDialogServlet: invalid dialog requested!");
			return;
   		}
   
		WebTopResponse l_response = new WebTopResponse();

		l_response.setArg("dialog", l_dialog);

		l_response.send(a_response.getWriter());
   }

   
   /**
    * Returns the skin names configured as "webtop.skin.*" server properties.
    */
   public Vector getSkins()
   {
      Vector     l_skins = new Vector();
      Enumeration l_names = m_serverProps.propertyNames();
      final String SKIN_TAG = "webtop.skin.";
   
      // Loop through all properties
      while (l_names.hasMoreElements())
      {
         String l_property; // Property name
         String l_value;    // Value of property.
      
         l_property = (String) l_names.nextElement();
            
         if (l_property.startsWith(SKIN_TAG))
         {
            l_value = l_property.substring(SKIN_TAG.length());
            if (!l_skins.contains(l_value))
               l_skins.addElement(l_value);
         }
      }
   
      return l_skins;
   }
   /**
    * getDialogNewEnv.
    * 
    * Returns a dialog that can be used for the creation of a new profile.
    * 
    * @param		a_language <code>String</code>:
    * language.
    * @return 		Dialog for creating a new environment
    */
   public final String getDialogNewEnv(String a_language)
   {

      String   l_dialog          = null; // Dialog definition.
      String   l_language        = a_language; // Selected language.
      String   l_title           = null; // Dialog title, group names, etc.
      String   l_group1          = null;
      String   l_group2          = null;
      String   l_group3          = null;

      // Group1 items		
      String   l_name            = null;

      // Group2 items
      String   l_skin            = null;
      String   l_language1       = null;
      String   l_maxsessions     = null;
      String   l_minsessions     = null;
      String   l_maxsessmax      = null;
   
      // Get the messages for the dialog.
      l_title = ResourceManager.getMessage(l_language, "webtop.newprofile.title");   
      l_group1 = ResourceManager.getMessage(l_language, "webtop.setprofile.group1");
      l_group2 = ResourceManager.getMessage(l_language, "webtop.setprofile.group2");
      l_group3 = ResourceManager.getMessage(l_language, "webtop.setprofile.group3");
      l_name = ResourceManager.getMessage(l_language, "webtop.setprofile.group1.name");
      l_skin = ResourceManager.getMessage(l_language, "webtop.setprofile.group2.skin");
      l_language1 = ResourceManager.getMessage(l_language, "webtop.setprofile.group2.language");
      l_maxsessions = ResourceManager.getMessage(l_language, "webtop.setprofile.group2.maxsessions");
      l_minsessions = ResourceManager.getMessage(l_language, "webtop.setprofile.group2.maxsessions.min");
      l_maxsessmax = ResourceManager.getMessage(l_language, "webtop.setprofile.group2.maxsessions.max");
   
      // Dialog title.
      l_dialog = "<DIALOG NAME='" + l_title + "'>\n";
   
      // Group 1: Profile name field.
      l_dialog += "<GROUP NAME='" + l_group1 + "'>";
      l_dialog += "<EDIT NAME='" + l_name + "' ID='env.name' " +
         "DOMAIN='mandatory' SIZE='15'/>";   
      l_dialog += "</GROUP>";   
   
      // Group 2: Profile parameters.
      l_dialog += "<GROUP NAME='" + l_group2 + "'>";
   
      // 2.1: Skin selection.
      l_dialog += "<SELECT NAME='" + l_skin + "' ID='skin'>";
         Vector     l_skins = getSkins();
         for (int i = 0; i < l_skins.size(); i++)
         {
            String l_skin1; // Skin name
            String l_text;  // Descriptive text
         
            l_skin1 = (String) l_skins.elementAt(i);
            l_text = ResourceManager.getMessage(l_language, "webtop.skin." + l_skin1);
            l_dialog +=  "<OPTION ID='" + l_skin1 + "'>" + l_text + "</OPTION>";
         }
      l_dialog += "</SELECT>";
   
      // 2.2: Language selection.
      l_dialog += "<SELECT NAME='" + l_language1 + "' ID='lang'>";
         Vector     l_langs = getLanguages();
         for (int i = 0; i < l_langs.size(); i++)
         {
            String l_lang;  // Language code.
            String l_text;  // Descriptive text
         
            l_lang = (String) l_langs.elementAt(i);
            l_text = ResourceManager.getMessage(l_language, "webtop.lang." + l_lang);
            l_dialog +=  "<OPTION ID='" + l_lang + "'>" + l_text + "</OPTION>";
         }
      l_dialog += "</SELECT>";
   
      // 2.3: Maximum number of applications list.
      l_dialog += "<SELECT NAME='" + l_maxsessions + "' ID='maxapps'>";
         int        l_min = getMinApps();
         int        l_max = getMaxApps();
         if (l_max < l_min)
            l_max = l_min + 1;
         for (int i = l_min; i <= l_max; i++)
         {
            String l_text = new Integer(i).toString(); 
            l_dialog += "<OPTION ID='" + l_text + "'>" + l_text + "</OPTION>";
         }
      l_dialog += "</SELECT>";
      l_dialog += "<LABEL NAME='(" + l_minsessions + " " + l_min + " - " +
         l_maxsessmax + " " + l_max + ")'/>";
   
      l_dialog += "</GROUP>";
   
      // Group 3: Available products.
      l_dialog += "<GROUP NAME='" + l_group3 + "'>\n";
      Vector     l_targets = getTargets();
      for (int i = 0; i < l_targets.size(); i++)
      {
         String      l_tagName;  // Target name
         String      l_label;  // Target label
      
         l_tagName = (String) l_targets.elementAt(i);
         l_label = ResourceManager.getMessage(l_language, l_tagName);
         l_dialog += "<CHECKBOX NAME='" + l_label + "' ID='" +
            l_tagName + "'>";
      
         if (l_tagName.equals("erp"))
            l_dialog += "TRUE</CHECKBOX>\n";
         else
            l_dialog += "</CHECKBOX>\n";
      }
      l_dialog += "</GROUP>\n";
   
      // Domains for fields.
      l_dialog += "<DOMAINS>\n";
         l_dialog += "<DOMAIN ID='mandatory' REQUIRED='YES' " +
            "VALID='[a-zA-Z0-9 _\\-]'/>";
      
      l_dialog += "</DOMAINS>\n";
      l_dialog += "</DIALOG>";
   
      // We now have the finished dialog, so return it.
      return l_dialog;
   }
   
   /**
    * Returns the configured minimum number of applications, at least 1.
    */
   private int getMinApps()
   {
      int     l_min = 1;                  // Minimum number of applications.
   
      String     l_str = m_serverProps.getProperty("webtop.apps.min");
      if (l_str != null)
      {
         Integer    l_obj;
         l_obj = new Integer(l_str);
         int      l_test = l_obj.intValue();
      
         if (l_test >= 1)
            l_min = l_test;
      }        
   
      return l_min;
   }   
   
   /**
    * Returns the language codes configured as "webtop.lang.*" server properties.
    */
   public Vector getLanguages()
   {
      Vector     l_langs = new Vector();
      Enumeration l_names = m_serverProps.propertyNames();
      final String LANG_TAG = "webtop.lang.";
   
      // Loop through all properties
      while (l_names.hasMoreElements())
      {
         String l_property; // Property name
         String l_value;    // Value of property.
      
         l_property = (String) l_names.nextElement();
            
         if (l_property.startsWith(LANG_TAG))
         {
            l_value = l_property.substring(LANG_TAG.length());
            if (!l_langs.contains(l_value))
               l_langs.addElement(l_value);
         }
      }
   
      return l_langs;
   }
   
   /**
    * Returns the targets stored in the given profile, except "webtop" and
    * "eboks".
    */
   public Vector getSelectedTargets(UserContext a_wuc)
   {
      Vector      l_targets = new Vector();
   
      try
      {
         // Get the products list of the profile.
         UserContext l_topWuc = a_wuc;
         
         Enumeration l_targetEnum = l_topWuc.getWUCChildList();
         while (l_targetEnum.hasMoreElements())
         {
            String l_target = (String) l_targetEnum.nextElement();
            if (!l_target.equals("webtop") && !l_target.equals("eboks"))
               l_targets.addElement(l_target);
         }
      }
      catch (UserContextException e) { }
   
      return l_targets;
   }
   /**
    * Returns the login name/value pairs stored in the profile for the target.
    */
   public Hashtable getLoginData(String a_profile, String a_target, String a_user)
   {
   	System.out.println("-------------------------------------------------------------------------------");
   	System.out.println("getLoginData(" + a_profile + "," + a_target + ")");
   	System.out.println("-------------------------------------------------------------------------------");

   	Hashtable	l_data = new Hashtable();
   	UserContext l_wuc = null;
   
   	try
   	{
   	
   		l_wuc = new UserContext(a_user, a_profile);
   	
   		// Get the LoginInfo
		Enumeration l_loginValues = l_wuc.getWUCValues(a_target, "LoginInfo", "Credentials", "NameValue");

      	while (l_loginValues.hasMoreElements())
      	{
         // add data to a table
         String l_name = (String) l_loginValues.nextElement();
         int l_sep = l_name.indexOf('=');
         l_data.put(l_name.substring(0, l_sep), l_name.substring(l_sep + 1));
			}
			
	   }
      catch (UserContextException e) { }
      catch (Throwable e) { }
   
   	return l_data;
   }
   
   	/**
    * init
    */
   public synchronized void init(ServletConfig a_config) throws ServletException
   {
   	super.init(a_config);
   
   	try
   	{
      	m_dispatchProps = new DispatchServletProperties();
      	m_serverProps = new WebServerProperties();
      }
   	catch(Exception e) {
   		e.printStackTrace();
   		throw new ServletException(e.getMessage(), e);
   	}
   
   }
   /**
    * getDialogModifyEnv.
    * 
    * Returns a dialog that can be used for modifying an existing environment.
    * 
    * @param        a_profile String: UserContext name.
    * @param        a_user String: User ID.
    * @param		a_language <code>String</code>:
    * language.
    * @return 		Dialog for modifying an  environment
    */
   public final String getDialogModifyEnv(String a_profile, String a_user, String a_language)
   {

      String    l_dialog         = null;  // Dialog definition
      String    l_title          = null;  // Dialog title, group names, etc.
      String    l_group1         = null;  // Group 1: profile name.
      String    l_group2         = null;  // Group 2: server environment.
      String    l_group3         = null;  // Group 3: products.
      String    l_name           = null;  // Name box caption.
      String    l_skin           = null;  // Skin box caption.
      String    l_language       = null;  // Language box caption.
      String    l_maxsessions    = null;  // Maximum number of sessions allowed.
      String    l_minsessions    = null;  // Minimum number of sessions.
      String    l_maxsessmax     = null;  // Maximum number of possible sessions.
   
   	UserContext l_wuc;
   	try {
   	   l_wuc = new UserContext(a_user,a_profile);
   	}catch(UserContextException e) {
   	   return "";
   	}
   
     // Get the messages for the dialog.
      l_title = ResourceManager.getMessage(a_language, "webtop.modprofile.title");   
      l_group1 = ResourceManager.getMessage(a_language, "webtop.setprofile.group1");
      l_group2 = ResourceManager.getMessage(a_language, "webtop.setprofile.group2");
      l_group3 = ResourceManager.getMessage(a_language, "webtop.setprofile.group3");
      l_name = ResourceManager.getMessage(a_language, "webtop.setprofile.group1.name");
      l_skin = ResourceManager.getMessage(a_language, "webtop.setprofile.group2.skin");
      l_language = ResourceManager.getMessage(a_language, "webtop.setprofile.group2.language");
      l_maxsessions = ResourceManager.getMessage(a_language, "webtop.setprofile.group2.maxsessions");
      l_minsessions = ResourceManager.getMessage(a_language, "webtop.setprofile.group2.maxsessions.min");
      l_maxsessmax = ResourceManager.getMessage(a_language, "webtop.setprofile.group2.maxsessions.max");
   
      // Dialog title.
      l_dialog = "<DIALOG NAME='" + l_title + "'>\n";
   
      // Group 1: Profile name field.
      l_dialog += "<GROUP NAME='" + l_group1 + "'>";
      l_dialog += "<EDIT NAME='" + l_name + "' ID='env.name' " +
         "READONLY='YES'>" + escapeXml(a_profile) + "</EDIT>";   
      l_dialog += "</GROUP>";   
   
      // Group 2: Profile parameters.
      l_dialog += "<GROUP NAME='" + l_group2 + "'>";
   
      // 2.1: Skin selection.
      l_dialog += "<SELECT NAME='" + l_skin + "' ID='skin'>";
         try
         {
            // Current skin stored in the profile.
            
            Enumeration l_skinEnum = l_wuc.getWUCValues("webtop", "framework", "look", "NameValue");
            String l_currentSkin = (String) l_skinEnum.nextElement();
            int l_pos = l_currentSkin.indexOf("=");
            l_currentSkin = l_currentSkin.substring(l_pos + 1);
            l_dialog += l_currentSkin;
         }
         catch (UserContextException e) {  }
         catch (Throwable e) {  }
         Vector     l_skins = getSkins();
         for (int i = 0; i < l_skins.size(); i++)
         {
            String l_skin1; // Skin name
            String l_text;  // Descriptive text
         
            l_skin1 = (String) l_skins.elementAt(i);
            l_text = ResourceManager.getMessage(a_language, "webtop.skin." + l_skin1);
            l_dialog +=  "<OPTION ID='" + l_skin1 + "'>" + l_text + "</OPTION>";
         }
      l_dialog += "</SELECT>";
   
      // 2.2: Language selection.
      l_dialog += "<SELECT NAME='" + l_language + "' ID='lang'>";
         try
         {
            // Current language stored in the profile.
            
            Enumeration l_langEnum = l_wuc.getWUCValues("webtop", "framework", "i18n", "NameValue");
            String l_currentLang = (String) l_langEnum.nextElement();
            int l_pos = l_currentLang.indexOf("=");
            l_currentLang = l_currentLang.substring(l_pos + 1);
            l_dialog += l_currentLang;
            
         }
         catch (UserContextException e) {  }
         catch (Throwable e) {  }
         Vector     l_langs = getLanguages();
         for (int i = 0; i < l_langs.size(); i++)
         {
            String l_lang;  // Language code.
            String l_text;  // Descriptive text
         
            l_lang = (String) l_langs.elementAt(i);
            l_text = ResourceManager.getMessage(a_language, "webtop.lang." + l_lang);
            l_dialog +=  "<OPTION ID='" + l_lang + "'>" + l_text + "</OPTION>";
         }
      l_dialog += "</SELECT>";
   
      // 2.3: Maximum number of applications list.
      l_dialog += "<SELECT NAME='" + l_maxsessions + "' ID='maxapps'>";
         try
         {
            // Current maximum number of applications stored in the profile.
            
            Enumeration l_appsEnum = l_wuc.getWUCValues("webtop", "framework", "numapps", "NameValue");
            String l_currentMax = (String) l_appsEnum.nextElement();
            int l_pos = l_currentMax.indexOf("=");
            l_currentMax = l_currentMax.substring(l_pos + 1);
            l_dialog += l_currentMax;
         }
         catch (UserContextException e) {  }
         catch (Throwable e) {  }
         int        l_min = getMinApps();
         int        l_max = getMaxApps();
         if (l_max < l_min)
            l_max = l_min + 1;
         for (int i = l_min; i <= l_max; i++)
         {
            String l_text = new Integer(i).toString(); 
            l_dialog += "<OPTION ID='" + l_text + "'>" + l_text + "</OPTION>";
         }
      l_dialog += "</SELECT>";
      l_dialog += "<LABEL NAME='(" + l_minsessions + " " + l_min + " - " +
         l_maxsessmax + " " + l_max + ")'/>";
   
      l_dialog += "</GROUP>";
   
      // Group 3: Available products.
      l_dialog += "<GROUP NAME='" + l_group3 + "'>\n";
      Vector     l_targets = getTargets();
   
      // Get the list of products currently in use with 
      // this profile.
      Vector     l_selected = getSelectedTargets(l_wuc);
   
      for (int i = 0; i < l_targets.size(); i++)
      {
         String      l_target;  // Target name
         String      l_label;  // Target label
      
         l_target = (String) l_targets.elementAt(i);
         l_label = ResourceManager.getMessage(a_language, l_target);
         l_dialog += "<CHECKBOX NAME='" + l_label + "' ID='" +
            l_target + "'>";
         if (l_selected.contains(l_target))
            l_dialog += "TRUE";
         l_dialog += "</CHECKBOX>";
      }
      l_dialog += "</GROUP>\n";
   
      // Domains for fields.
      l_dialog += "<DOMAINS>\n";
         l_dialog += "<DOMAIN ID='mandatory' REQUIRED='YES' " +
            "VALID='[a-zA-Z0-9 _\\-]'/>";
      
      l_dialog += "</DOMAINS>\n";
      l_dialog += "</DIALOG>";
   
      // We now have the finished dialog, so return it.
      return l_dialog;
   }
   /**
    * Decodes a value as WebTopResponse sends it (HTML-encoded inside a comment).
    */
   private static String htmlDecode(String a_text)
   {
      String[][] l_entities = {{"&lt;", "<"}, {"&gt;", ">"}, {"&quot;", "\""}, {"&#39;", "'"}, {"&amp;", "&"}};
      for (int i = 0; i < l_entities.length; i++)
         a_text = a_text.replace(l_entities[i][0], l_entities[i][1]);
      return a_text;
   }
   /**
    * Encodes the XML special characters of a text value.
    */
   private static String escapeXml(String a_text)
   {
      if (a_text == null)
         return a_text;
      StringBuffer l_buf = new StringBuffer(a_text.length());
      for (int i = 0; i < a_text.length(); i++)
      {
         char l_c = a_text.charAt(i);
         switch (l_c)
         {
            case '&':  l_buf.append("&amp;");  break;
            case '<':  l_buf.append("&lt;");   break;
            case '>':  l_buf.append("&gt;");   break;
            case '\'': l_buf.append("&apos;"); break;
            case '"':  l_buf.append("&quot;"); break;
            default:   l_buf.append(l_c);
         }
      }
      return l_buf.toString();
   }

   /**
    * Returns the configured maximum number of applications, 50 by default.
    */
   private int getMaxApps()
   {
      int     l_max = 50;                  // Maximum number of applications.
   
      String     l_str = m_serverProps.getProperty("webtop.apps.max");
      if (l_str != null)
      {
         Integer    l_obj;
         l_obj = new Integer(l_str);
         int      l_test = l_obj.intValue();
      
         if (l_test >= 1)
            l_max = l_test;
      }        
   
      return l_max;
   }  
}
