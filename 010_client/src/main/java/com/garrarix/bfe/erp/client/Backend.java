/*
 * Connects the webtop client framework to an ERP server, sending every server call as a
 * "DataServlet" request for "erp". createForm drives startup: startSession asks the server to
 * start a session, and buildSessionList turns the XML reply into a SessionList. From that list
 * createForm picks the one session its form shows, queues sessions that are already started, and
 * passes the rest to a JavaScript handler in the page. getBackendInfo fills shared fields
 * (companies, package combination, language number, ERP version) that the company dialog, isValid
 * and package version lookups read. Other methods start, replace or find applications by PID, open
 * help through an eboks backend, and chain server calls for parallel commands.
 */
package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.erp.client.widgets.XCharacterGroupHelper;
import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.FrameworkChild;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.INodeProvider;
import com.garrarix.bfe.webtop.client.communication.Request;
import com.garrarix.bfe.webtop.client.communication.Response;
import com.garrarix.bfe.webtop.client.communication.Tracer;
import com.garrarix.bfe.webtop.client.communication.UserContext;
import com.garrarix.bfe.webtop.client.util.Messagebox;
import com.garrarix.bfe.webtop.client.widgets.IFormWidget;
import com.garrarix.bfe.webtop.client.widgets.IMenu;
import com.garrarix.bfe.webtop.client.widgets.IMenuItem;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.WidgetFactory;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.ImageStore;
import com.garrarix.bfe.webtop.client.widgets.ie.ShortcutItem;
import com.garrarix.bfe.webtop.util.URLDecoder;
import com.garrarix.bfe.webtop.util.xml.Element;
import com.garrarix.bfe.webtop.util.xml.XMLDocument;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.javascript.JSObject;

public class Backend extends AbstractBackend
{

  /* Version constants */
  public static final String CORELLI = "CORELLI";
  /**
   * m_erpVersion holds one of these two constants; getBackendInfo chooses REGER only when the
   * server reports thinERPVersion "1.1".
   */
  public static final String REGER = "REGER";

  /**
   * Set from the server by getBackendInfo; isValid returns false while it is still null.
   */
  private String m_packageCombination = null;

  /**
   * Raw companies string from the server, passed unchanged to the dialog page; while it is null,
   * retrieveCompanies fetches backend info again.
   */
  String m_companies = null;

  private String m_language = null;
  /**
   * Starts at 2 and is reset to 2 whenever the server's languageNumber does not parse as an int.
   */
  private int m_languageNumber = 2;

  /**
   * Company item ids in list order: getIndexFromCompany searches it by id and setCurrentCompany
   * reads the id at a given index.
   */
  Vector m_companyItemIds = new Vector();

  private IMenuItem m_companyMenu = null;

  /**
   * -1 means the server has not yet been asked; getCurrentCompanyIndex queries it only in that
   * state.
   */
  int m_currentCompanyIndex = -1;
  String m_currentCompany = "";

  /**
   * Starts as CORELLI until getBackendInfo runs; getPackageVersion uses it to choose between fixed
   * local versions and a server lookup.
   */
  private String m_erpVersion = CORELLI;

  /**
   * Fallback eboks backend, created on the first help request when the framework has no "eboks"
   * backend, then reused.
   */
  private com.garrarix.bfe.eboks.client.Backend m_eboksBackend = null;
  /**
   * Cache from package initials to version string; showSessionHelp creates it before calling
   * getPackageVersion, which reads it without a null check.
   */
  private Hashtable m_packageVersions = null;

  /**
   * Returns null when no form should be shown here, a GBFForm when the parsed mode is 5, and an
   * ERPForm otherwise. If no "session" parameter is given and startOnBackEnd holds, it first
   * starts sessions on the server and sorts them as described below.
   */
  protected AbstractFormWidget createForm(String sessionCode, Hashtable startParameters, int height)
  {
    ERPFormProperties properties = new ERPFormProperties(startParameters);
    String temp = (String) startParameters.get("startOnBackEnd");
    // A missing parameter counts as true; any present value other than "true" (any case) counts as
    // false.
    boolean startOnBackEnd = (temp == null) ? true : temp.equalsIgnoreCase("true");
    Vector applicationsToBeStarted = new Vector();

    if (startParameters.get("session") == null && startOnBackEnd)
    {
      // The user's stored numRecords setting for this session code goes into the name values, so
      // startSession sends it instead of its default of 15.
      String mode = UserContext.getInstance(getFramework().getCommLib()).getWUCValue("erp",
                                                                                     "BaanERP",
                                                                                     sessionCode,
                                                                                     "numRecords");
      if (mode != null)
      {
        properties.nameValues.put("numRecords", mode);
      }

      SessionList sessionList = startSession(sessionCode, properties);
      if (sessionList == null) return null;

      for(int s=0; s<sessionList.getSessionCount(); s++)
      {
        Session session = sessionList.getSession(s);
        // A session with no code, not closed, and either holding tuples or in GBF mode becomes
        // this form's session; if several match, the last one wins because each overwrites
        // "session" and "index".
        if (session.getCode()==null && !session.isClosed() && (session.getTupleCount()>0 || session.getMode().equals("GBF")))
        {
          startParameters.put("session",session);
          startParameters.put("index",session.getIndex());
        }
        else // associate case.
        {
          // Started sessions are queued to open later; closed ones close the matching open
          // application, or go to the page handler if none is open; all others go to the handler.
          if (session.isStarted())
          {
            applicationsToBeStarted.addElement(session);
          }
          else if (session.isClosed())
          {
            ERPApplication erpApp = this.getERPApplication(session.getID());
            if (erpApp != null) erpApp.close(true);
            else
            {
              // The handler on the browser's top window receives the session code and this backend
              // before handleSession is called with the session.
              JSObject top = ((JSObject)getFramework().getWindow().getMember("top"));
              JSObject erpHandler =  (JSObject) top.getMember("GlobalERPHandler");
              erpHandler.call("setSessionCode",sessionCode);
              erpHandler.call("setBackend",this);
              erpHandler.call("handleSession", session);
            }
          }
          else
          {
            JSObject top = ((JSObject)getFramework().getWindow().getMember("top"));
            JSObject erpHandler =  (JSObject) top.getMember("GlobalERPHandler");
            erpHandler.call("setSessionCode",sessionCode);
            erpHandler.call("setBackend",this);
            erpHandler.call("handleSession", session);
          }
        }
      }
    }
    Session session =  (Session) startParameters.get("session");

    // No session qualified for this form, so each queued session is started as its own application
    // and no form is built here.
    if (session == null && startOnBackEnd)
    {
      for(int s=0; s<applicationsToBeStarted.size(); s++)
      {
        startApplication((Session)applicationsToBeStarted.elementAt(s));
      }
      return null;
    }

    String startMode = (String) startParameters.get("mode");
    // True only for session codes starting with "tttxt" opened in ZOOM mode (any case).
    boolean startTextTool = sessionCode.startsWith("tttxt") && startMode !=null && startMode.equalsIgnoreCase("ZOOM");
    if(session != null)
    {
      // Non-empty values from the session override the mode, type and state passed in.
      String mode = session.getMode();
      if(!mode.equals(""))
        startParameters.put("mode", mode);
      String type = session.getType();
      if(!type.equals(""))
        startParameters.put("type", type);
      String state = session.getState();
      if(!state.equals(""))
        startParameters.put("state", state);

      startParameters.put("pid", session.getID());

      String substitutingFormId = null;

      // The text tool always opens as a modal ZOOM form; a primary type becomes secondary, and its
      // parent is the PID of the last active form's application, which must be an ERPForm.
      if(startTextTool)
      {
        if (type.equalsIgnoreCase("primary"))
        {
          startParameters.put("type", "secondary");
        }
        startParameters.put("mode", "ZOOM");
        startParameters.put("state", "MODAL");
        startParameters.put("parent",  ( (ERPForm) this.getLastActiveForm() ).getApplication().getPID());
      }

      else if(session.hasParent())
      {
        // The parent is set only when an application with that PID is open in this backend.
        String parentID = session.getParentID();
        if(getERPApplication(parentID) != null)
          startParameters.put("parent", parentID);
      }
      startParameters.put("tuplecount", new Integer(session.getTupleCount()));
    }

    // Mode is read again because the session may have set it. Without one, the tuple count
    // decides: 3 tuples gives "OVERVIEW", 1 tuple or no count gives "DETAIL".
    startMode = (String) startParameters.get("mode");
    if (startMode == null || startMode.equals(""))
    {
      Object tuples = startParameters.get("tuplecount");
      int tupleCount = (tuples instanceof Integer) ? ((Integer) tuples).intValue() : 0;
      startParameters.put("mode", (tupleCount>=2 ? "OVERVIEW" : "DETAIL"));
    }

    properties.setProperties(startParameters);
    AbstractFormWidget res = null;

    // When the parsed state property is 2, no form is created.
    if(properties.state == 2)
      return null;


    if(properties.mode == 5)
      res = new GBFForm(this, this, sessionCode, properties, height);
    else
    {
      res = new ERPForm(this,this,sessionCode, properties, height);

      if(startTextTool)
      {
        ((ERPForm) res).setShowStacked(true);
        ((ERPForm) res).setStartedFromTextManagement(true);
      }
    }

    if(session != null)
    {
      // The new form is placed above the form of the substituting application, which must be open.
      // The substitute ID is then cleared so it is not applied again.
      if(session.getSubstID() != null)
      {
        ((IFormWidget) res).setFormBelowThisForm(getERPApplication(session.getSubstID()).getForm());
        session.clearSubstID();
      }

      ((IERPForm) res).setShowStacked(session.getShowStacked());
    }

    // Queued started sessions are handed to the new form, which opens them.
    if(applicationsToBeStarted.size() > 0)
    {
      ((IERPForm) res).setSessionsToBeOpened(applicationsToBeStarted);
    }

    return res;
  }

  // Retrieves companies from the back-end and prompts the user
  public void openCompanyDialog(String arg)
  {
    // Fetches the company list from the server first if it is not yet known.
    retrieveCompanies();

    if (m_companies == null)
    {
      Messagebox.showError(this, getFramework().getResource("WT_NOCOMPANIES"), getFramework().getResource("WT_APPS.unknown"), true);
      return;
    }

    // The dialog page gets the skin, localized texts, the raw company list, the current index as
    // text (possibly "-1"), this backend for callbacks, and the dialog window features.
    Object args[] = {"erp/companydialog.htm",
                     getFramework().getSkin(),
                     getFramework().getResource("WT_COMPANIES.text"),
                     getFramework().getResource("OK"),
                     getFramework().getResource("CANCEL"),
                     m_companies,
                     Integer.toString(m_currentCompanyIndex),
                     this,
                     "dialogWidth:400px; dialogHeight:255px; help:no; scroll:no; status:no;"};
    getFramework().getWindow().call("showDialog", args);
  }

  /**
   * Builds a session list from the specified XML data.
   */
  public final SessionList buildSessionList(String data)
  {
    // Parses the reply and traces its size, the parse time in milliseconds and the parsed
    // document.
    Tracer tracer = Tracer.getInstance();
    tracer.trace("Parsing response (size=" + data.length() + ")...");
    long startTime = System.currentTimeMillis();

    XMLDocument xmlDoc = new XMLDocument(data);
    SessionList sessionList = SessionBuilder.build(xmlDoc);

    long duration = System.currentTimeMillis() - startTime;
    tracer.trace("done (time=" + duration + "ms)\n");
    tracer.trace(xmlDoc.toString());
    return sessionList;
  }

  // Returns the index in the companyList to the specified companyItemId.
  public int getIndexFromCompany(int companyItemId)
  {
    // Linear search for the first position holding companyItemId; returns -1 when none matches,
    // including when the list is empty.
    retrieveCompanies();

    int count = m_companyItemIds.size();
    for(int i = 0; i < count; i++)
    {
      int itemId = ((Integer)m_companyItemIds.elementAt(i)).intValue();
      if(itemId == companyItemId) return i;
    }
    return -1;
  }

  public void sync(String action)
  {
  }

  /* method to determine if this is a open parameter or an erp program */
  public boolean isValidProgram(String arg)
  {
    // Accepts 5 to 14 characters: the first five letters, the rest letters or digits. For example,
    // "abcde12" is accepted, while "ab1cd" and "abc" are rejected; null is rejected.
    boolean isValidProgram = false;
    if(arg != null)
    {

      // The length check runs first, so chars[0] through chars[4] always exist.
      if(arg.length() <= 14 && arg.length() >= 5 )
      {
        char[] chars = arg.toCharArray();
        isValidProgram = Character.isLetter(chars[0])
                         && Character.isLetter(chars[1])
                         && Character.isLetter(chars[2])
                         && Character.isLetter(chars[3])
                         && Character.isLetter(chars[4]);
        if(isValidProgram)
        {
          for(int i = 5; i < chars.length; i++)
          {
            isValidProgram = isValidProgram && Character.isLetterOrDigit(chars[i]);
          }
        }
      }
    }
    return isValidProgram;
  }

  public int getCurrentCompanyIndex()
  {
    // On first use the server's current company id is turned into a list index and both are
    // cached; Integer.parseInt throws if the reply lacks a numeric id.
    if (m_currentCompanyIndex == -1)
    {
      Request request = getFramework().getCommLib().createRequest("DataServlet", "erp");
      request.setArg("method", "getCurrentCompany");
      Response response = request.send();
      String currentCompany = response.getArg("currentCompany");
      m_currentCompanyIndex = getIndexFromCompany(Integer.parseInt(currentCompany));
      m_currentCompany = currentCompany;
    }

    return m_currentCompanyIndex;
  }

  public XCharacterGroupHelper createXCGHelper(int applicationId, int returnFieldId, boolean acceptEmptyValues)
  {
    return new XCharacterGroupHelper(applicationId, returnFieldId, acceptEmptyValues);
  }

  public boolean hasStartPage()
  {
    return true;
  }

  public boolean hasCloseMessage()
  {
    return true;
  }

  /**
   * Sends getFormFieldData and returns the parsed SessionList. It throws a RuntimeException when
   * there is no response or no list, when the list carries a generic error, or when no session was
   * started.
   */
  protected SessionList startSession(String sessionCode, ERPFormProperties props)
  {
    Request request = new Request(getFramework().getCommLib(), "DataServlet", "erp");
    request.setArg("method", "getFormFieldData");
    request.setArg("sessionCode", sessionCode);
    String argument = props.argument;
    if(argument != null && argument.length() > 0)
    {
      request.setArg("argument", argument);
    }
    Hashtable nameValueTable = props.nameValues;

    // Key/value pairs are sent in order from key1 up to the first missing key: with key1, key2 and
    // key4 present, only pairs 1 and 2 are sent.
    int parmNumber = 1;
    String key = (String) nameValueTable.get("key" + parmNumber);

    while(key != null)
    {
      String value = (String) nameValueTable.get("value" + parmNumber);
      request.setArg("key" + parmNumber, key);
      request.setArg("value" + parmNumber, value);
      ++parmNumber;
      key = (String) nameValueTable.get("key" + parmNumber);
    }

    String whereClause = (String)nameValueTable.get("where");

    // The where clause is URL-decoded before it is sent as whereClause.
    if (whereClause != null)
      request.setArg("whereClause", URLDecoder.URLdecode(whereClause));

    if (props.modeToString() != null)
      request.setArg("sessionMode", props.modeToString());
    else
      request.setArg("sessionMode", "OVERVIEW");

    // Mode 2 asks for a single record; other modes use the numRecords name value, or "15" when it
    // is absent.
    if(props.mode == 2)
    {
      request.setArg("numRecords", "1");
    }
    else
    {
      String numRecords = (String) props.nameValues.get("numRecords");
      if (numRecords == null)
      {
        numRecords = "15";
      }
      request.setArg("numRecords", numRecords);
    }
    Response response = request.send();

    SessionList sessionList = null;
    SessionList result = null;

    if (response != null)
    {
      sessionList = buildSessionList(response.getArg("callResult"));
    }

    String errorMessage;
    if (sessionList == null || response == null)
    {
      errorMessage = "Backend returned invalid response!";
      throw new RuntimeException(errorMessage);
    }
    else if(sessionList.hasGenericError())
    {
      errorMessage = sessionList.getGenericError();
      throw new RuntimeException(errorMessage);
    }
    else if(sessionList.getSessionCount() == 0)
    {
      errorMessage = "No session was started!";
      throw new RuntimeException(errorMessage);
    }
    else
    {
      result = sessionList;
    }

    return result;
  }


  /**
   * A total tuple is not counted: 5 tuples that include a total tuple become "4".
   */
  public boolean startApplication(Session session)
  {
    String code = session.getCode();
    String mode = session.getMode();
    String type = session.getType();
    String state = session.getState();
    String pid = session.getID();
    String index = session.getIndex();
    int tupleCount = session.getTupleCount();
    if(session.hasTotalTuple())
      tupleCount = tupleCount - 1;

    return startApplication(code, mode, index, state, type, pid, java.lang.Integer.toString(tupleCount), session);
  }


  public boolean startApplication(String session,
                                  String mode,
                                  String index,
                                  String state,
                                  String type,
                                  String pid,
                                  String tupleCount)
  {
    return startApplication(session, mode, index, state, type, pid, tupleCount, null);
  }

  /**
   * Builds the start parameters and asks the framework to start the session code under this
   * backend's id; tupleCount must be numeric text, or new Integer throws NumberFormatException.
   */
  public boolean startApplication(String session,
                                  String mode,
                                  String index,
                                  String state,
                                  String type,
                                  String pid,
                                  String tupleCount,
                                  Session s)
  {
    Hashtable params = new Hashtable();
    params.put("mode", mode);
    params.put("index", index);
    params.put("state", state);
    params.put("type", type);
    params.put("pid", pid);
    params.put("tuplecount", new Integer(tupleCount));
    if(s != null)
      params.put("session", s);

    return getFramework().startApplication(this.getId(), session, params, false);
  }

  public boolean replaceApplication(String oldPID,
                                    String code,
                                    String mode,
                                    String index,
                                    String newPID,
                                    Session s)
  {
    // Equal old and new PIDs (ignoring case) get a "~" appended to the new one, so "p1" becomes
    // "p1~".
    if(oldPID.equalsIgnoreCase(newPID))
    {
      newPID = newPID + "~";
    }

    Hashtable params = new Hashtable();
    params.put("mode", mode);
    params.put("index", index);
    params.put("pid", newPID);
    // The session's old ID is cleared before the session goes into the parameters.
    s.setOldID(null);
    params.put("session", s);


    // Returns false, with a trace, when no open application or form has the old PID; otherwise the
    // framework replaces that form.
    ERPApplication appWithOldPID = getERPApplication(oldPID);
    if(appWithOldPID == null || appWithOldPID.getForm() == null)
    {
      Tracer.getInstance().trace("Error find application object with session id " + oldPID);
      return false;
    }

    Tracer.getInstance().trace("getFramework().replaceApplication....");
    return getFramework().replaceApplication("erp", code, params, appWithOldPID.getForm());
  }

  public Enumeration getDefaultShortcuts()
  {
    // A single docked internet shortcut is returned as the default.
    Vector defaultShortcuts = new Vector();
    defaultShortcuts.addElement(new ShortcutItem(this, "Vendor", "internet", "", "http://www.vendor.example", "docked"));
    return defaultShortcuts.elements();
  }

  public String getDefaultType()
  {
    return "session";
  }

  /**
   * The server is told the new index first. The cached id is then read from m_companyItemIds, so
   * an index outside that list throws after the request has been sent.
   */
  public void setCurrentCompany(int index)
  {
    Request request = getFramework().getCommLib().createRequest("DataServlet", "erp");
    request.setArg("method", "setCompany");
    request.setArg("companyIndex", Integer.toString(index));
    request.send();
    m_currentCompanyIndex = index;
    m_currentCompany = ((Integer)m_companyItemIds.elementAt(m_currentCompanyIndex)).toString();
  }

  public String getCurrentCompany()
  {
    // An empty value triggers the server lookup in getCurrentCompanyIndex, which also fills the
    // cached id.
    if (m_currentCompany.equals(""))
    {
      getCurrentCompanyIndex();
    }
    return m_currentCompany;
  }

  public void activateApplicationERP(String pid)
  {
    // The pid must belong to an open application, because the result is used without a null check.
    ERPApplication  app = this.getERPApplication(pid);
    ((IFormWidget) app.getForm()).select();
  }

  public void showSessionHelp(String sessionCode)
  {
    // Codes shorter than 6 characters are ignored.
    if ( sessionCode.length() < 6 ) return;

    // For example, "xyabcd1" gives package initials "xy" and module "abc", and the help path joins
    // these with the full code.
    String packageInitials = sessionCode.substring( 0, 2 );
    String moduleName = sessionCode.substring( 2, 5 );
    String fileName = "/baanerp/" + packageInitials + "/" + moduleName
                      + "/" + sessionCode;

    // Uses the framework's registered "eboks" backend when there is one, otherwise the lazily
    // created local one.
    com.garrarix.bfe.eboks.client.Backend eboksBackend =
      (com.garrarix.bfe.eboks.client.Backend) getFramework().getBackend( "eboks" );

    if ( eboksBackend == null )
    {
      if ( m_eboksBackend == null )
      {
        m_eboksBackend = new com.garrarix.bfe.eboks.client.Backend( this );
      }

      eboksBackend = m_eboksBackend;
    }

    // The version cache must exist before getPackageVersion runs below.
    if ( m_packageVersions == null )
    {
      m_packageVersions = new Hashtable();
    }

    eboksBackend.startApplicationWithVersion( fileName,
                                              getPackageVersion( packageInitials ),
                                              null );
  }

  /**
   * Reads backend info first so the company fields are filled before the menu is built.
   */
  protected void addMenuItems(IMenu menu)
  {
    // Get backend information
    getBackendInfo();

    Framework fw = getFramework();

    // Add the company menu item
    m_companyMenu = WidgetFactory.createMenuItem(this, menu, fw.getResource("WT_COMPANIES.text"),
                                                             fw.getResource("WT_COMPANIES.description"),
                                                             fw.getResource("WT_COMPANIES.accesskey"));
    ((IWidget) m_companyMenu).enableEventPriorToBuild((short) 1, new Command(this, this, "openCompanyDialog", new Object[]{"open.company"}));

    WidgetFactory.createMenuSeparator(this, menu);
  }

  protected void initIcons()
  {
    super.initIcons();
    ImageStore iconImageStore = getImageStoreApplicationIcons();
    iconImageStore.addImage("session", "baan_ses16.gif", "baan_ses32.gif", "baan_ses16_mo.gif", "baan_ses32_mo.gif");
    // "sessionopen" and "sessionclosed" reuse the images registered for "session".
    iconImageStore.addAlias("session", "sessionopen", "sessionclosed");
  }

  public void close()
  {
    Tracer tracer = Tracer.getInstance();
    tracer.traceStart("Closing ERP connection...");

    // Sends closeConnection; only an exact "TRUE" callResult counts as success, and a missing one
    // counts as "FALSE".
    Request logoutRequest = new Request(getFramework().getCommLib(), "DataServlet", "erp");
    logoutRequest.setArg("method", "closeConnection");
    Response logoutResponse = logoutRequest.send();

    // When there is no response at all, the started trace gets no end entry.
    if(logoutResponse != null)
    {
      String ok = logoutResponse.getArg("callResult");
      if(ok == null) ok = "FALSE";
      if(ok.equals("TRUE"))
        tracer.traceEnd("Ok");
      else
        tracer.traceEnd("Failed!");
    }
 }

public boolean runApplication(String code, String mode, String state, String jsFunctionName)
{
  return runApplication(code, mode, state, jsFunctionName, true);
}

/**
 * The JavaScript function named jsFunctionName is taken from the last active form, which must be
 * an ERPForm, and passed as callbackOnClose. The startOnBackEnd flag travels as text that
 * createForm reads back.
 */
public boolean runApplication(String code, String mode, String state, String jsFunctionName, boolean startOnBackEnd)
{
  Hashtable params = new Hashtable();
  params.put("mode", mode);
  params.put("state", state);
  if(startOnBackEnd)
    params.put("startOnBackEnd", new String("true"));
  else
    params.put("startOnBackEnd", new String("false"));

  JSObject jsFunction = (JSObject)((ERPForm) this.getLastActiveForm()).getJSERPForm().getMember(jsFunctionName);
  params.put("callbackOnClose", jsFunction);
  return getFramework().startApplication("erp", code, params);
}

private String getPackageVersion( String packageName )
{
  // Returns the cached version when present; otherwise it derives one and caches it under the
  // package name.
  String packageVersion = (String) m_packageVersions.get(packageName);

  if ( packageVersion == null )
  {
    // For CORELLI servers the versions are fixed strings, one for "tt" and one for every other
    // package; no server call is made.
    if (m_erpVersion.equals(CORELLI) )
    {
      if (packageName.equals("tt")) packageVersion = "71a";
      else packageVersion = "B50c";
    }
    else
    {
      Request request = new Request(getFramework().getCommLib(), "DataServlet", "erp");
      request.setArg( "method", "getPackageVersion" );
      request.setArg( "package", packageName );

      Response response = request.send();

      // If the server sends no response, the stored version is "noversion".
      if ( response == null )
      {
        packageVersion = "noversion";
      }
      else
      {
        packageVersion = response.getArg( "packageVersion" );
      }
    }

    m_packageVersions.put( packageName, packageVersion );
  }

  return packageVersion;
}

  /**
   * Valid only once getBackendInfo has received a package combination.
   */
  public final boolean isValid()
  {
   if (m_packageCombination == null) return false;
   return true;
  }

  public Enumeration getAllApplicationERP()
  {
    return getBackendForms();
  }

  public Backend(IFrameworkChild parent)
  {
    // Registers this backend with the parent under the id "erp".
    super(parent, "erp");
  }

  public boolean hasHelp()
  {
    return true;
  }

  /**
   * Asks the server for user info and updates the shared fields; a null response leaves every
   * field unchanged.
   */
  private final void getBackendInfo()
  {
    // Get company info
    Request companyInfoRequest = new Request(getFramework().getCommLib(), "DataServlet", "erp");
    companyInfoRequest.setArg("method", "getUserInfo");
    Response companyInfoResponse = companyInfoRequest.send();
    if (companyInfoResponse == null)
      return;
    m_companies = companyInfoResponse.getArg("companies");
    m_packageCombination = companyInfoResponse.getArg("packageCombination");
    m_language = companyInfoResponse.getArg("language");

    String languageNumber = companyInfoResponse.getArg("languageNumber");

    try
    {
      // A missing or non-numeric value makes parseInt throw NumberFormatException, which resets
      // the number to 2.
      m_languageNumber = Integer.parseInt(languageNumber);
    }
    catch  (NumberFormatException e) { m_languageNumber= 2;}

    // Checks if this is a Corelli or Reger server
    String version = (String) companyInfoResponse.getArg("thinERPVersion");

    // Only the exact string "1.1" selects REGER; any other value, or none, selects CORELLI.
    if ("1.1".equals(version))
      m_erpVersion = REGER;
    else
      m_erpVersion = CORELLI;
  }

  public int getLanguageNumber()
  {
    return m_languageNumber;
  }

  public boolean hasHelpPage()
  {
    return true;
  }

  public ERPApplication getActiveApplicationERP()
  {
    // The last active form must be an ERPForm, or the cast fails.
    return ( (ERPForm) this.getLastActiveForm() ).getApplication();
  }

  private void retrieveCompanies()
  {
    // The info request runs on a separate thread that the caller joins, so this method blocks
    // until it ends; an interrupt is ignored.
    if(m_companies == null)
    {
      getFramework().setBusy(true);
      Thread infoRetriever = new Thread()
      {
        public void run()
          {
            getBackendInfo();
          }
        };
      infoRetriever.start();
      try
      {
        infoRetriever.join();
      }
      catch (InterruptedException e) {}
      }
      // The busy flag is cleared on every call, even when nothing was fetched.
      getFramework().setBusy(false);
    }

  /**
   * Returns null for a null pid or when nothing matches. The search runs from the last form back
   * to the first, so with duplicate PIDs the latest form wins.
   */
  public ERPApplication getERPApplication(String pid)
  {
    if(pid == null) return null;
    Vector forms = getBackendFormsAsVector();
    int count = forms.size();
    for(int i = count-1; i >= 0; i--)
    {
      ERPApplication resultApp = ((IERPForm) forms.elementAt(i)).getApplication();
      if(pid.equals(resultApp.getPID()))
      {
        return resultApp;
      }
    }
    return null;
  }

  public String getERPVersion()
  {
    return m_erpVersion;
  }

  protected INodeProvider createNodeProvider()
  {
    return new ERPNodeProvider(this);
  }

  public XMLDocument onParallelCommand(String sessionId, String list, String command)
  {
    // Merge keys: SESSION and COMMAND elements are matched by ID and TUPLE elements by NUMBER when
    // the later replies are merged in.
    Hashtable mergeElements = new Hashtable();
    mergeElements.put("SESSION", "ID");
    mergeElements.put("COMMAND", "ID");
    mergeElements.put("TUPLE", "NUMBER");

    Request backendRequest = new Request(getFramework().getCommLib(), "DataServlet", "erp");
    // The first call runs the FORM command for the given list and returns its reply as-is when the
    // reply has no SESSION element or that element has no CODE.
    backendRequest.setArg("method", "callBusinessLogic");
    backendRequest.setArg("sessionId", list);
    backendRequest.setArg("commandId", command);
    backendRequest.setArg("commandType", "FORM");
    backendRequest.setArg("tuples", "");

    Response backendResponse = backendRequest.send();
    XMLDocument resultDoc = new XMLDocument(backendResponse.getArg("callResult"));

    Element sessionTag = resultDoc.findElement("SESSION");
    if(sessionTag == null)
      return resultDoc;

    // Store ERP starting information in local variables.
    String pid          = sessionTag.getAttr("ID");
    String programName  = sessionTag.getAttr("CODE");

    if(programName == null)
      return resultDoc;

    // The second call starts the returned program with its PID through the
    // start.session.from.webtop function, and its reply is merged into the result.
    backendRequest = new Request(getFramework().getCommLib(), "DataServlet", "erp");
    backendRequest.setArg("method", "functionCall");
    backendRequest.setArg("sessionId", list);
    backendRequest.setArg("functionName", "start.session.from.webtop");
    backendRequest.setArg("arg0", "");
    backendRequest.setArg("arg1", "0");
    backendRequest.setArg("arg2", programName);
    backendRequest.setArg("arg3", pid);
    backendResponse = backendRequest.send();
    XMLDocument tempDoc= new XMLDocument(backendResponse.getArg("callResult"));
    resultDoc.merge(tempDoc, mergeElements);

    // The third call refreshes the view of the new PID and merges that reply too, so the caller
    // receives one combined document.
    backendRequest = new Request(getFramework().getCommLib(), "DataServlet", "erp");
    backendRequest.setArg("method", "callBusinessLogic");
    backendRequest.setArg("sessionId", pid);
    backendRequest.setArg("commandId", "view.refresh");
    backendResponse = backendRequest.send();
    tempDoc= new XMLDocument(backendResponse.getArg("callResult"));
    resultDoc.merge(tempDoc, mergeElements);

    return resultDoc;
  }

  public boolean recognizedAsProgram(String programName)
  {
    boolean recognized = false;
    // Requires exactly 13 characters in the pattern shown below; for example, "abcde1234f567" is
    // recognized and "abcde1234567f" is not.
    if(programName.length() == 13)
    {
      char[] chars = programName.toCharArray();

      //  5 letters + 4 digits + 1 letter + 3 digits
      recognized = Character.isLetter(chars[0]) &&
                   Character.isLetter(chars[1]) &&
                   Character.isLetter(chars[2]) &&
                   Character.isLetter(chars[3]) &&
                   Character.isLetter(chars[4]) &&
                   Character.isDigit(chars[5]) &&
                   Character.isDigit(chars[6]) &&
                   Character.isDigit(chars[7]) &&
                   Character.isDigit(chars[8]) &&
                   Character.isLetter(chars[9]) &&
                   Character.isDigit(chars[10]) &&
                   Character.isDigit(chars[11]) &&
                   Character.isDigit(chars[12]);

    }
    return recognized;
  }

  public final String getPackageCombination()
  {
    return m_packageCombination;
  }
}
