/*
 * Connects the webtop client to the ERP server. It sends "DataServlet" requests targeted at "erp"
 * and turns the replies into sessions, forms and company or version settings. In createForm, a
 * form request runs through startSession and buildSessionList. Each returned session is then
 * routed: one becomes the form's own session, satellites and started sessions are kept for later,
 * and others are closed or handed to a page script handler. The data shared by the methods is held
 * in fields: user and company data loaded by getBackendInfo, a lazily fetched current company
 * index and number, and a per-package version cache. A queue of sessions to open plus an index
 * into it lets isBusy report busy until every queued session has been taken.
 */
package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.erp.client.widgets.XCharacterGroupHelper;
import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.INodeProvider;
import com.garrarix.bfe.webtop.client.communication.Request;
import com.garrarix.bfe.webtop.client.communication.Response;
import com.garrarix.bfe.webtop.client.communication.Tracer;
import com.garrarix.bfe.webtop.client.communication.UserContext;
import com.garrarix.bfe.webtop.client.util.Messagebox;
import com.garrarix.bfe.webtop.client.widgets.IFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.ImageStore;
import com.garrarix.bfe.webtop.client.widgets.ie.MenuBarMenu;
import com.garrarix.bfe.webtop.client.widgets.ie.MenuItem;
import com.garrarix.bfe.webtop.client.widgets.ie.Separator;
import com.garrarix.bfe.webtop.client.widgets.ie.ShortcutItem;
import com.garrarix.bfe.webtop.util.StringUtil;
import com.garrarix.bfe.webtop.util.URLDecoder;
import com.garrarix.bfe.webtop.util.xml.Element;
import com.garrarix.bfe.webtop.util.xml.XMLDocument;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.javascript.JSObject;

public class Backend extends AbstractBackend {

	/**
	 * Version tags. getBackendInfo maps one exact backendVersion string to CORELLI, another to
	 * REGER, and any other value to GEMINI.
	 */
	public static final String CORELLI = "CORELLI";
	public static final String REGER = "REGER";
	public static final String GEMINI = "GEMINI";

	/**
	 * Set by getBackendInfo; isValid stays false while this is null.
	 */
	private String m_packageCombination = null;
    /**
     * Raw company list from getUserInfo. null means not yet fetched, which is the only case in
     * which retrieveCompanies asks the server; openCompanyDialog passes the string unchanged to
     * the dialog page.
     */
    String m_companies = null;
    private String m_language = null;
    /**
     * Used as the default, and again whenever the server's languageNumber is missing or not an
     * integer.
     */
    private int m_languageNumber = 2;
    
    /**
     * Integer company numbers, positioned by company index; setCurrentCompany reads by index and
     * getIndexFromCompany searches it.
     */
    Vector m_companyItemIds = new Vector();
    /**
     * -1 means unknown; getCurrentCompanyIndex asks the server while it is -1.
     */
    int m_currentCompanyIndex = -1;
    /**
     * Empty string means no company number known yet; getCurrentCompany and
     * switchToDEMRuntimeCompany test for "".
     */
    String m_currentCompany = "";
    /**
     * Stays CORELLI until getBackendInfo reads backendVersion; getPackageVersion skips the server
     * request when it is CORELLI.
     */
    private String m_erpVersion = CORELLI;
    /**
     * Set by startSession when the reply has linkSessionCode; createForm uses it once as the form
     * code and then clears it.
     */
    private String m_smartLinkSessionCode = null;
    private Hashtable m_companyColors = new Hashtable();
    /**
     * Fallback help backend, created on first use by showSessionHelp when the framework has no
     * "eboks" backend, and reused afterward.
     */
    private com.garrarix.bfe.eboks.client.Backend m_eboksBackend;
     //lookup table for packagename-version pairs.
    private Hashtable m_packageVersions;
    

    /**
     * Session that replaceApplication works on; it must be set through setSession before that
     * call.
     */
    private Session m_session = null;
    /**
     * Held until startApplication starts the application whose pid equals this session's parent
     * ID; it is then attached there and cleared.
     */
    private Session m_satelliteSession = null;
    /**
     * null until initSessionsToBeOpened runs; getSessionsToBeOpened can therefore return null.
     */
    private Vector m_sessionsToBeOpened = null;
    /**
     * Position of the next session to take from the queue; isBusy compares it with the queue size.
     */
    private int m_sessionIdx = 0;
    private String m_activeSessionID = "";
    private String m_newTextField = "";
    private String m_findSessionID = "";
   
    private String m_findSatelliteID = "";
    
    /**
     * Passes the parent and the "erp" key to AbstractBackend.
     */
    public Backend(IFrameworkChild parent) {
      super(parent, "erp");
    }


    

    /**
     * Intentionally empty; messages passed to sync are ignored.
     */
    public void sync(String msg) {}

    /**
     * Busy while queued sessions are still unopened, for example three queued with index 1.
     * Otherwise the framework's own busy flag decides.
     */
    public boolean isBusy() {
      if (getSessionsToBeOpened() != null
      &&  getSessionIdx() < getSessionsToBeOpened().size()) return true;
      else{      
        return getFramework().getBusy();
      }      
    }

    public boolean hasStartPage() {
      return true;
    }

    public boolean hasCloseMessage() {
        return true;
    }

    /**
     * Asks the server (method getFormFieldData) to start sessionCode and returns the parsed
     * session list. It throws RuntimeException if there is no reply, if the list has a generic
     * error, or if no session was started, so a caller never gets null.
     */
    protected SessionList startSession(String sessionCode, ERPFormProperties p) {
		Request req = new Request(getFramework().getCommLib(), "DataServlet", "erp");
		
		req.setArg("method", "getFormFieldData");
		req.setArg("sessionCode", sessionCode);

		String argument = p.argument;
		if (argument != null && argument.length() > 0) req.setArg("argument", argument);

		//now process the key/value name-value pairs
		Hashtable nameValues = p.nameValues;    
    
		// Pairs are sent as key1/value1, key2/value2 and so on. The loop stops at the first
		// missing key, so with key1 and key3 only key1 is sent.
		String key =  (String)nameValues.get("key"+1);
		for (int i=1; key!=null; i++, key =  (String)nameValues.get("key"+i)){
			String value = (String)nameValues.get("value"+i);
			req.setArg("key"+i, key);
			req.setArg("value"+i, value);
		}
		//find-clause
		String where = (String)nameValues.get("where");
		// The where clause arrives URL-encoded and is decoded before it becomes whereClause.
		if (null != where)
			req.setArg("whereClause",URLDecoder.URLdecode(where));
    	//get zooming fields if any
      	String zoomField = (String)nameValues.get("fromField");
      	// Zoom requests copy ref<i>/value<i> pairs until the first missing ref, then add
      	// zoomSession and fromField.
      	if (null != zoomField){
      		// Starts as "" rather than null so the loop below is entered at least once.
      		String ztmp="";
			String ztmp1="";

      		for (int i=1; ztmp!=null; i++){
      			ztmp =  (String)nameValues.get("ref"+i);
          		ztmp1 = (String)nameValues.get("value"+i);
      			if (null != ztmp){
      				req.setArg("ref"+i,ztmp);
      				req.setArg("value"+i,ztmp1);
      			}
      		}
      		req.setArg("zoomSession",(String)nameValues.get("zoomSession"));
      		req.setArg("fromField", zoomField);
      	}
      	// Falls back to OVERVIEW when the properties carry no mode.
      	if (p.modeToString() != null) req.setArg("sessionMode", p.modeToString());
      	else req.setArg("sessionMode", "OVERVIEW");
      	
      	//Without a stored record count, the number of lines is derived
      	//from the workbook height: (height - 105) / 25.

      	if (p.mode == 2) {
		  // Mode 2 asks for a single record and sends no numLines.
		  req.setArg("numRecords","1");
      	}else{  
        	String numRecords = (String)p.nameValues.get("numRecords");
        	if (numRecords==null){
        	    // Example: a height of 600 gives 495. A "yes" filter header takes off 30 more,
        	    // giving 465, so numLines is 465/25 = 18 by integer division. numRecords then
        	    // defaults to "15".
        	    int wb=getFramework().getWorkbookHeight()-105;
				//adjusted the number of displayed records if a filter header.
        	    String header = getFramework().getCommLib().getKeyValue("erp","BaanERP","filter","header");
        	    // A missing header setting counts as no header; the comparison ignores case.
        	    if (header == null ? false : header.equalsIgnoreCase("yes")){
        	    	wb -= 30;
				}
	            req.setArg("numLines",""+(wb/25));
            	numRecords="15";
        	}
        	req.setArg("numRecords",numRecords);
      	}
       
      	// The reply is checked below; a null reply leads to the "invalid response" exception.
      	Response r = req.send();
      	SessionList sl = null;
     
		if (r != null){
			String callResult = r.getArg("callResult");	    	
    
			sl = buildSessionList(callResult);
			// Saved for createForm, which takes this code in place of the requested form code.
			if (r.getArg("linkSessionCode")!= null){
				m_smartLinkSessionCode = r.getArg("linkSessionCode");
			}
		}

		if (sl != null && r != null) 
		{
			// Checks run in order: a generic error first, then an empty list, and only then is the
			// list returned.
			if (sl.hasGenericError()){ //check for an error
				throw new RuntimeException(sl.getGenericError());
		   	}else if (sl.getSessionCount() == 0){
		        throw new RuntimeException("No session was started!");  
   	    	}else{
     		   	return sl; 
     		}
	   	}else{
	      	throw new RuntimeException("Backend returned invalid response!");
	   	}            
    }
  
	/**
	 * Unpacks the session and starts it through the full overload, keeping the Session object in
	 * the properties.
	 */
	public boolean startApplication(Session session) {

    	String code = session.getCode();
    	String mode = session.getMode();
    	String type = session.getType();
    	String state = session.getState();
    	String pid = session.getID();
    	String index = session.getIndex();
    
		//The 'TUPLE count' returned by the backend includes the total count
    	int tupleCount  = session.getTupleCount();
	
		// Example: a count of 11 with a total tuple becomes 10.
		if (session.hasTotalTuple()) tupleCount --;

		return startApplication(code,mode,index,state,type,pid,Integer.toString(tupleCount),session); 
    
    }
  
    /**
     * Same as the full overload, with no Session object.
     */
    public boolean startApplication(String code, 
                                  String mode, 
                                  String index,
                                  String state, 
                                  String type,
                                  String pid,
                                  String tupleCount) {
        return startApplication(code,mode,index,state,type,pid,tupleCount,null);    
    }
  
    /**
     * Builds the property table that the framework passes to createForm for code.
     */
    public boolean startApplication(String code, 
                                  String mode, 
                                  String index,
                                  String state, 
                                  String type,
                                  String pid,
                                  String tupleCount,
                                  Session session) {

      Hashtable h = new Hashtable();
      h.put("mode",mode);
      h.put("index",index);
      h.put("state",state);
      h.put("type",type);
      h.put("pid",pid);
      // tupleCount must be a decimal integer string, otherwise new Integer throws
      // NumberFormatException.
      h.put("tuplecount", new Integer(tupleCount));
      h.put("session", session);
      //If the new application is a satellite, set the property
      if(m_satelliteSession != null){
		String parentID = m_satelliteSession.getParentID();
		// The satellite is attached only to its parent's application; clearing it means it is
		// attached once.
		if(parentID != null && parentID.equals(pid)){
			h.put("satelliteSession", m_satelliteSession);	
			m_satelliteSession = null;
		}
      }

      return getFramework().startApplication(getId(), code, h, false);
    }
  
  
    /**
     * Replaces the form of the application with m_session's old ID by a new one under the
     * session's current ID. m_session and its old ID must be non-null. It returns false when no
     * open application with a form has the old ID.
     */
    public boolean replaceApplication(String code) {
		String pid = m_session.getOldID();
		String mode = m_session.getMode();
		String index = m_session.getIndex();
		String pidNew = m_session.getID();
		// Keeps the new pid different from the old one, even when they differ only in case, for
		// example "S12" becomes "S12~".
		if(pid.equalsIgnoreCase(pidNew)) pidNew += "~";
		Hashtable h = new Hashtable();
		h.put("mode", mode);
		h.put("index", index);
		h.put("pid", pidNew);
		// The old ID is cleared on the session after it has been read, before the session is
		// stored.
		m_session.setOldID(null);
		h.put("session", m_session);
		ERPApplication erpApp = getERPApplication(pid);
		if(erpApp != null && erpApp.getForm() != null){
			Tracer.getInstance().trace("getFramework().replaceApplication....");
			return getFramework().replaceApplication("erp",code, h, erpApp.getForm());
		}
		else{
			Tracer.getInstance().trace("Error find application object with session id " + pid);
			return false;
		}
	}
	 
    
    public void setSession(Session session) {
        m_session = session;
    }
    
    /**
     * True only when getBackendInfo stored a color for this company.
     */
    public boolean hasCompanyColor(String cmp){
    	
    	Object color=m_companyColors.get(cmp);
    	if (color == null) return false;
    	return true;
    }
    public Session getSession() {
        return m_session;
    }
    
    /**
     * Starts an empty queue; isBusy then depends on the framework flag until sessions are added.
     */
    public void initSessionsToBeOpened() {
      m_sessionsToBeOpened = new Vector();
    }
    
    /**
     * If any session has already been taken (index above 0), the queue is replaced and the index
     * reset before adding, so a new batch starts at 0.
     */
    public void openSession(Session session) {
      if (getSessionIdx() > 0){
      	setSessionIdx(0);
      	initSessionsToBeOpened();
      }
      getSessionsToBeOpened().addElement(session);
    }
    
    
    /**
     * Tells the server the new company index, then caches the index and the company number. The
     * index must be valid for m_companyItemIds, or elementAt throws after the request has already
     * been sent.
     */
    public void setCurrentCompany(int company) {

        Request req = getFramework().getCommLib().createRequest("DataServlet","erp");
    
        req.setArg("method", "setCompany");
        req.setArg("companyIndex", Integer.toString(company));

        req.send();

      	m_currentCompanyIndex = company;
        
        m_currentCompany = (((Integer) m_companyItemIds.elementAt(m_currentCompanyIndex)).toString());
        
    }
    
        
	/**
	 * Acts only when no company number is cached. The dem company value must be a decimal integer,
	 * or parseInt throws.
	 */
	public void switchToDEMRuntimeCompany(){
		//If only the dem backend is available, switch to the dem's current runtime company.
		boolean demBackendAvailable = getFramework().getBackend("dem") !=null &&
			!getFramework().getBackend("dem").isHidden();
		boolean erpBackendAvailable = getFramework().getBackend("erp") !=null &&
			!getFramework().getBackend("erp").isHidden();
		if (demBackendAvailable && !erpBackendAvailable){
			if (m_currentCompany.equals("")){
				int c = Integer.parseInt(((com.garrarix.bfe.dem.client.Backend)getFramework().getBackend("dem")).getDatasetInfoFromWUC("company"));
				setCurrentCompanyByNumber(c);
			}
		}
	}
    
	/**
	 * A first call with no cached number triggers getCurrentCompanyIndex, which fills both company
	 * fields.
	 */
	public String getCurrentCompany(){
	  	if (m_currentCompany.equals("")){
	   		getCurrentCompanyIndex();
    	}
    	return m_currentCompany; 
    }
    
    /**
     * id must belong to an open application, since the lookup result is used directly.
     */
    public void activateApplicationERP(String id) {
      ((IFormWidget)getERPApplication(id).getForm()).select();

    }
   
    /**
     * helpid must have at least 6 characters. After "^~" is turned into "^", its first two
     * characters and the next three build the URL; for example "abcde12" gives
     * "/baanerp/ab/cde/abcde12".
     */
    public void showSessionHelp(String helpid) {
        if (helpid.length() < 6) return;
        helpid = StringUtil.replace(helpid, "^~", "^");
        String apglc = helpid.substring(0, 2);
        String ackey = helpid.substring(2, 5);
        String url = "/baanerp/" + apglc + "/" + ackey + "/" + helpid;

            // Prefers the framework's "eboks" backend and falls back to the private one.
            com.garrarix.bfe.eboks.client.Backend back=(com.garrarix.bfe.eboks.client.Backend)getFramework().getBackend("eboks");
            if (back == null){
                if (m_eboksBackend == null){
                    m_eboksBackend = new com.garrarix.bfe.eboks.client.Backend(this);
                }
                back = m_eboksBackend;
            }
            // The version cache is created here because getPackageVersion dereferences it.
            if (null == m_packageVersions){
                m_packageVersions = new Hashtable();
            }
            // The package version may cost a server round trip; after that it is cached.
            back.startApplicationWithVersion(url,getPackageVersion(apglc), null);    
    }

    /**
     * Adds the session icon in small, large and mouse-over forms, and maps sessionopen and
     * sessionclosed to the same images.
     */
    protected void initIcons() {
      super.initIcons();
    
      ImageStore is = getImageStoreApplicationIcons();
      is.addImage("session", "baan_ses16.gif", "baan_ses32.gif", "baan_ses16_mo.gif", "baan_ses32_mo.gif" );
      is.addAlias("session", "sessionopen", "sessionclosed");
    }
    
    /**
     * True once getBackendInfo has received a packageCombination.
     */
    public final boolean isValid() {
        if (m_packageCombination == null) return false;
        else return true;
    }

    public  Enumeration getAllApplicationERP() {
      return super.getBackendForms();
    }

    public boolean hasHelp() {
      return true;
    }

    public String getActiveSessionID() {
      return m_activeSessionID;
    }

    public void setActiveSessionID(String id) {
      m_activeSessionID = id;
    }

    public String getFindSessionID() {
      return m_findSessionID;
    }

    public void setFindSessionID(String id) {
      m_findSessionID = id;
    }

  
    public boolean hasHelpPage(){
    	return true;
    }


    /**
     * retrieve the list of companies
     */
    public void retrieveCompanies(){
      // getBackendInfo runs on its own thread, but join makes the caller wait for it. An interrupt
      // is ignored. If the reply was empty, m_companies stays null and the next call tries again.
      if (m_companies==null) {
      	getFramework().setBusy(true);
      	Thread thread = new Thread(){
      	  
      	  public void run(){
          	getBackendInfo();
          	}
      	};
      	thread.start();    
      	try{ 
          	thread.join();
      	} catch(InterruptedException err) {
      	}  
        
      }

      // The busy flag is cleared on every call, even when no fetch was needed.
      getFramework().setBusy(false);  	
    }



    /**
     * Searches from the last form to the first, so if two forms share a pid the most recently
     * added wins. Every backend form must be an IERPForm.
     */
    public ERPApplication getERPApplication(String pid) {
      if(pid == null){
      	return null;
      }
      
      Vector v = super.getBackendFormsAsVector();
	  int size = v.size();

      for (int i=size-1; i >= 0; i--) {
        ERPApplication app = ((IERPForm)v.elementAt(i)).getApplication();
	    
        if (pid.equals(app.getPID())) return app;
      }

      return null;
    }

  public String getERPVersion() {
  	return m_erpVersion;
  }

    protected INodeProvider createNodeProvider(){
      return new ERPNodeProvider(this);
    }

    /**
     * Only the company number is cached; m_currentCompanyIndex is left as it was.
     */
    public void setCurrentCompanyByNumber(int company) {
        Request req = getFramework().getCommLib().createRequest("DataServlet", "erp");

        req.setArg("method", "setCompanyByNumber");
        req.setArg("company", Integer.toString(company));

        req.send();

        m_currentCompany = "" + company;
    }


	    
    /**
     * This method allows to send parallel commands.
     * After the call, the erp p-client should have all
     * the tuples of the target parallel session.
     *
     * @param dataset - not used
     * @param sessionId - the id of the current session
     * @param commandId - the id of the parallel command to call
     *
     * @return XMLDocument - the merged result of the calls
     */
     public XMLDocument onParallelCommand(String dataset, String sessionId, String commandId){
     
		// Column types passed to merge: SESSION and COMMAND are treated as IDs and TUPLE as a
		// number.
		Hashtable columnTypeList = new Hashtable();
		String type = "ID";
		XMLDocument result;
		columnTypeList.put("SESSION",type);
		columnTypeList.put("COMMAND",type);
		type = "NUMBER";
		columnTypeList.put("TUPLE",type);
		
		//call parallel business functions
        Request req = new Request(getFramework().getCommLib(), "DataServlet", "erp");
        // Step one: run the command on the current session with an empty tuple list.
        req.setArg("method", "callBusinessLogic");
        req.setArg("sessionId",sessionId);
     	req.setArg("commandId",commandId);
     	req.setArg("commandType","FORM");
     	req.setArg("tuples","");

        Response res = req.send();
        XMLDocument xmlDoc = new XMLDocument(res.getArg("callResult"));     

		//call function to start the parallel session
		Element element = xmlDoc.findElement("SESSION");
		// Without a SESSION element, or without its CODE, only the first reply is returned.
		if(element == null) return xmlDoc;
		        
		String id = element.getAttr("ID");
		String code = element.getAttr("CODE");
		if(code == null) return xmlDoc;
		req = new Request(getFramework().getCommLib(), "DataServlet", "erp");
		// Step two: start the returned session code under its ID, passing "" and "0" as the first
		// two arguments.
		req.setArg("method","functionCall");
		req.setArg("sessionId",sessionId);
		req.setArg("functionName","start.session.from.webtop");
		req.setArg("arg0","");
		req.setArg("arg1","0");
		req.setArg("arg2",code);
		req.setArg("arg3",id);
		res = req.send();
		result = new XMLDocument(res.getArg("callResult"));
		xmlDoc.merge(result,columnTypeList);
		//do a view refresh
		req = new Request(getFramework().getCommLib(), "DataServlet", "erp");
		req.setArg("method","callBusinessLogic");
		req.setArg("sessionId",id);
		req.setArg("commandId","view.refresh");
		res = req.send();
		result = new XMLDocument(res.getArg("callResult"));
		xmlDoc.merge(result,columnTypeList);

	    // Holds the first reply with both later replies merged in.
	    return xmlDoc;
	}
      
   public Vector  getSessionsToBeOpened() {
      return m_sessionsToBeOpened;
   };
   
   /**
    * initSessionsToBeOpened must have run first.
    */
   public void resetSessionsToBeOpened() {
      m_sessionsToBeOpened.removeAllElements();
   };
   
   public final String getPackageCombination() {
      return m_packageCombination;
   }
   
   public void setSatelliteSession(Session session){
   		m_satelliteSession = session;
   }
   
   public void setNewTextField(String newTextField){
   	 m_newTextField = newTextField;
   }
   public String getNewTextField(){
  	  return m_newTextField;
   }
   
   /**
    * Starts code as a modeless detail zoom. Comma lists of names and values become ref<i>/value<i>
    * pairs. Example: "a,b,c" with "1,,3" gives a=1, b="" and c=3.
    */
   public boolean smartLinkApplication(String code,String zoomSession, String fromField,String refNames,String refValues){
	boolean startOK = false;
   	Hashtable h = new Hashtable();
	h.put("mode","DETAIL");
	h.put("state","MODELESS");
	h.put("zoomSession",zoomSession);
	h.put("fromField",fromField);
	int index = 1;
	int lastPos = 0;
	int nextPos = refNames.indexOf(",");
	String refName;
	String refValue;
	int valuePos = 0;
	int nextValuePos = refValues.indexOf(",");
	
	// Each step cuts one name before a comma and the value at the same position. A value list that
	// runs out gives "" or the rest of the value string.
	while (nextPos > 0){
		refName = refNames.substring(lastPos,nextPos);
		if (nextValuePos < 0) nextValuePos = refValues.length();
		refValue = valuePos < nextValuePos ? refValues.substring(valuePos,nextValuePos) : "";
		h.put("ref"+ index,refName);
		h.put("value"+ index,refValue);
		index++;
		lastPos = nextPos + 1;
		nextPos = refNames.indexOf(",",lastPos + 1);
		valuePos = nextValuePos + 1;
		nextValuePos = refValues.indexOf(",", nextValuePos + 1);
	}
	
	// Handles the part after the last comma, or the whole list when there is no comma; for example
	// "a" with "1" gives ref1=a, value1=1.
	if (lastPos < refNames.length()){
		refName = refNames.substring(lastPos);
		if (valuePos < refValues.length()){
			refValue = refValues.substring(valuePos);
		}else{
			refValue = "";
		}
		h.put("ref"+ index,refName);
		h.put("value"+ index,refValue);
	}
	
	
	startOK = getFramework().startApplication(getId(), code, h, false);

	return startOK;
   }
   
   /**
    * Resets only on first use (queue still null), so later calls keep the queue, index and active
    * ID.
    */
   public void initERPHandler(){
   		if(getSessionsToBeOpened() ==null)
   		{
   			setActiveSessionID("");
   			initSessionsToBeOpened();
   			setSessionIdx(0);
   		}
   }

  
	/**
	 * Loads the company data first, then searches linearly; it returns -1 when the number is not
	 * listed.
	 */
	public int getIndexFromCompany(int companyId){
		retrieveCompanies();
		int size = m_companyItemIds.size();
		for(int i = 0;i<size;i++){
			if(((Integer)m_companyItemIds.elementAt(i)).intValue() == companyId)
				return i;
		}
		return -1;
	}
	
    /**
     * Accepts 5 to 14 characters, of which the first five are letters and the rest letters or
     * digits. For example "abcde12" passes and "abc1e" fails; null fails.
     */
    public boolean isValidProgram(String program){
    
        boolean valid = false;
	    
        if (null == program ||program.length() > 14 || program.length() < 5) return valid;
	    
        char[] progChar = program.toCharArray();
	    
        valid = (Character.isLetter(progChar[0]) && Character.isLetter(progChar[1])
              && Character.isLetter(progChar[2]) && Character.isLetter(progChar[3]) 
              && Character.isLetter(progChar[4]));
	    
	    
        if (valid){
      	   for (int i=5; i<progChar.length; i++){
      		valid = (valid && Character.isLetterOrDigit(progChar[i]));
      	   }
        }
	
        return valid;
    
	}
  
	
	
   /**
    * The server's currentCompany must be a decimal integer. If it is not in m_companyItemIds, the
    * index stays -1 and the next call asks again.
    */
   public int getCurrentCompanyIndex(){
      if (m_currentCompanyIndex == -1) {

        Request req = getFramework().getCommLib().createRequest("DataServlet","erp");
        req.setArg("method", "getCurrentCompany");
        Response res = req.send();
        String company = res.getArg("currentCompany");
	//store current company index
        m_currentCompanyIndex = getIndexFromCompany(Integer.parseInt(company));
	//store current company number
        m_currentCompany = String.valueOf(company);

      }

      return m_currentCompanyIndex;
   }
  
   public XCharacterGroupHelper createXCGHelper(int tupleWindowStart,
						int numVisibleRows, 
						boolean extraRows){
						
	return new XCharacterGroupHelper(tupleWindowStart, numVisibleRows, extraRows);
   }
   

    protected AbstractFormWidget createForm(String mainForm, 
                                          Hashtable properties,
                                          int policy) {
    	
    	// Customize requests skip session start and get a customize form.
    	String customize=(String)properties.get("customize");
		if("true".equals(customize)) return createCustomizeForm(mainForm, properties, policy);
		
      	ERPFormProperties p = new ERPFormProperties(properties);
      	
      	
  		
      	String sBackEnd = (String)properties.get("startOnBackEnd");
		// Missing startOnBackEnd counts as true; only "true", in any case, starts a server
		// session.
		if (null==sBackEnd) sBackEnd="true";

		SessionList sl = null;
		Session session = null;
		
		Vector sessionToBeOpened = new Vector();
		//If there is no session in the properties object, start the session 
		if((properties.get("session") == null) && sBackEnd.equalsIgnoreCase("true")){   		
	   		
	   		//restore WUC setting for number of records of this session
		   	String wuc = UserContext.getInstance(getFramework().getCommLib()).getWUCValue("erp", "BaanERP", mainForm, "numRecords");

	        // The stored record count overrides numRecords before startSession reads it.
	        if (wuc != null) p.nameValues.put("numRecords", wuc);  
      
      		sl = startSession(mainForm, p);
			// The link code replaces mainForm for the rest of this method, including the calls to
			// the script handler.
			if (m_smartLinkSessionCode != null){	
				mainForm = m_smartLinkSessionCode;
				m_smartLinkSessionCode = null;
			}

      		//retrieve started session
      		if (null == sl){
	      		return null;
      		}
      
      		for( int i=0; i < sl.getSessionCount(); i++) {
         		session = sl.getSession(i);
		//invoke the javascript API of the workbookform for sessions
		//that are not handled here.

        		if(session.isController()&&(session.getCode() == null)&&!session.isClosed()&&(session.isStartable() || session.getMode().equals("GBF"))){
           			properties.put("session",session);
           			properties.put("index",session.getIndex());
				}else if(session.isSatellite()){
					properties.put("satelliteSession",session);
				}else if(session.isStarted()){
					sessionToBeOpened.addElement(session);
				}else if(session.isClosed()){
					// A closed session with an open application is closed with true. Otherwise,
					// like the final branch, it goes to the page's GlobalERPHandler on the top
					// window.
					ERPApplication erpApp = getERPApplication(session.getID());
					if(erpApp != null)
						erpApp.close(true);
					else{
						JSObject top = (JSObject)getFramework().getWindow().getMember("top");
						JSObject globalHandler = (JSObject)top.getMember("GlobalERPHandler");
						globalHandler.call("setSessionCode",mainForm);
						globalHandler.call("setBackend",this);
						globalHandler.call("handleSession",session);
					}
				}else{
					JSObject top = (JSObject)getFramework().getWindow().getMember("top");
					JSObject globalHandler = (JSObject)top.getMember("GlobalERPHandler");
					globalHandler.call("setSessionCode",mainForm);
					globalHandler.call("setBackend",this);
					globalHandler.call("handleSession",session);
				}
         		 
     		
         		}
	    		
      		
      	}
		// The session either came from the caller's properties or was picked in the loop.
		session = (Session)properties.get("session");
		//Finish starting the session in the browser
 		AbstractFormWidget f = null;
    
  		// With no controller session, the queued sessions are started as separate applications and
  		// no form is created.
  		if (session == null && sBackEnd.equalsIgnoreCase("true")){
	   		for(int i = 0; i < sessionToBeOpened.size(); i++){
	   			Session sesTmp = (Session)sessionToBeOpened.elementAt(i);
	   			startApplication(sesTmp);
	   		}
	   		return null;
   		}
    
   
      	String modeString = (String)properties.get("mode");
      	// Text management zooms are recognized by the "tttxt" code prefix together with mode ZOOM.
      	boolean startedFromTextManagement = (mainForm.startsWith("tttxt")&&
											modeString != null &&
											modeString.equalsIgnoreCase("ZOOM"));
		
		if (session != null) {
			ERPApplication app;
        	String mode = session.getMode();

        	// Non-empty session values override the mode, type and state from the caller.
        	if (!mode.equals("")) properties.put("mode",
                                        	mode);
                                       
        	String type = session.getType();
        	if (!type.equals("")) properties.put("type",type);
         
        	String state = session.getState();
        	if (!state.equals("")) properties.put("state",state);
         
        	properties.put("pid",session.getID());
			app = null;
			// A text management zoom becomes a modal secondary zoom whose parent is the last
			// active form, which must be an ERPForm.
			if(startedFromTextManagement){
				if(type.equalsIgnoreCase("primary")){
					properties.put("type","secondary");
				}
              	properties.put("mode", "ZOOM");
          	  	properties.put("state","MODAL");
          	  	properties.put("parent", ((ERPForm)getLastActiveForm()).getApplication().getPID());   		
			}
			else{
				String parentID = session.getParentID();
			
				// A parent is recorded only when the parent application is currently open.
				if(null != parentID && session.hasParent()){
					app = getERPApplication(parentID);
					if(app != null){
						properties.put("parent", parentID);
					}
				}
			}
        	properties.put("tuplecount",
                	new Integer(session.getTupleCount()));


        }
      
        // Without a mode, OVERVIEW is used unless there is no session or the tuple count is below
        // 2. For example, a count of 1 opens in DETAIL.
        String sessionMode = (String) properties.get("mode");      
        if(null == sessionMode || sessionMode.equals("")){
	      	String openMode = "OVERVIEW";
	      	if (session == null || session.getTupleCount() < 2){
	         	openMode = "DETAIL";
	      	}
		properties.put("mode", openMode);
        }

        // The form properties are refreshed from the updated table; state 2 then stops creation
        // with null.
        p.setProperties(properties);
    
      	//abort create form processing for this state
      	if (p.state == 2){
      		return null;	
      	}
         
       	f = null;
      
      	// Mode 5 gets a GBFForm; every other mode gets an ERPForm.
      	if (p.mode == 5) {
         	f = new GBFForm(this, this, mainForm, p,policy);
      	}else{         		 
	       	f = new ERPForm(this, this,
                   mainForm,
                   p,policy);
	    	if(startedFromTextManagement){
				ERPForm tmpForm = (ERPForm)f;
				tmpForm.setShowStacked(true);
		   		tmpForm.setStartedFromTextManagement(startedFromTextManagement);
		   	}
    	} 
      
		if (session != null){
         	// The substituted application must still be open; its form is placed below the new
         	// one.
         	if(session.getSubstID() != null){
            	ERPApplication app = getERPApplication(session.getSubstID());
            
            	((IFormWidget) f).setFormBelowThisForm(app.getForm());
            	//Clear the substID so it is not set again for the next session.
		    	session.clearSubstID();   
         	}

      	  	((IERPForm)f).setShowStacked(session.getShowStacked());
			
      	}
     
      	// Sessions queued by the loop are handed to the new form.
      	if(sessionToBeOpened.size() > 0){
			((IERPForm)f).setSessionsToBeOpened(sessionToBeOpened);
      	}

	    return f;
    }
   
    /**
     * Loads the company data, shows an error if none is available, and otherwise opens the company
     * dialog page. The page receives the raw company string, the current index and this backend.
     */
    public void openCompanyDialog() {
    	
    	retrieveCompanies();

		if (m_companies == null) { 
			Messagebox.showError(this, getFramework().getResource("WT_NOCOMPANIES"), getFramework().getResource("WT_APPS.unknown"), true);
			return;
		}
		Object[] params =
			{ "erp/companydialog.htm",
				getFramework().getSkin(),
				getFramework().getResource("WT_COMPANIES.text"),
				getFramework().getResource("OK"),
				getFramework().getResource("CANCEL"),
				m_companies, 
				Integer.toString(m_currentCompanyIndex),
				this,
				"dialogWidth:400px; dialogHeight:255px; help:no; scroll:no; status:no;" };

		getFramework().getWindow().call("showDialog", params);
		
	}
	
	/**
	 * Parses the XML reply and builds the session list, tracing the parse time in milliseconds.
	 * The full document is traced only when the tracer is enabled.
	 */
	public final SessionList buildSessionList(String resultXMLString){

    
		Tracer tracer = Tracer.getInstance();
		tracer.trace("Parsing response (size=" + resultXMLString.length() + ")...");
		long lStartTime = System.currentTimeMillis();
		XMLDocument result = new XMLDocument(resultXMLString);
		SessionList sl = SessionBuilder.build(result);
    
		long lEndTime = System.currentTimeMillis();
		long duration = (lEndTime - lStartTime);
		  tracer.trace("done (time="+ duration +"ms)\n");
		  
		if(tracer.isEnabled()){
			tracer.trace(result.toString());
		}

		return sl;
		
	}
	
	/**
	 * Returns null for a company without a stored color.
	 */
	public String getCompanyColor(String comp){
		return (String)m_companyColors.get(comp);
	}
	/**
	 * Fetches user info (method getUserInfo) and fills the company, package, language, version and
	 * color fields. A null reply leaves every field unchanged.
	 */
	private final void getBackendInfo(){
		
		  Request req = new Request(getFramework().getCommLib(), "DataServlet","erp");
		  req.setArg("method", "getUserInfo");
		  Response res = req.send();
		  
		  if(res == null) {
		  	return;
		  }
			
		  // unmarshalling
		  m_companies             = res.getArg("companies");
		  m_packageCombination    = res.getArg("packageCombination");
		  m_language              = res.getArg("language");
		  String languageNumber = res.getArg("languageNumber");
		  try{
		  	m_languageNumber = Integer.parseInt(languageNumber);
		  }catch(NumberFormatException err){
		  	m_languageNumber = 2;
		  }
		  
		  String erpVersion = res.getArg("backendVersion");
		  if ("iBaanERP 5.0c".equals(erpVersion)) m_erpVersion = CORELLI;
		  else if("iBaanERP 5.2a".equals(erpVersion)) m_erpVersion = REGER;
		  else m_erpVersion = GEMINI;
	
		  // thinERPVersion must be present and numeric. Any value above 1.1 only shows a warning;
		  // loading goes on.
		  double version = Double.valueOf(res.getArg("thinERPVersion")).doubleValue();
		  if ( version > 1.1)
			  Messagebox.showWarning(this,"The Acme backend is more recent than this webtop version.\n" + 
			  						"Please upgrade webtop to the latest version available.\n" +
			  						"(Continuing might cause all sorts of errors.)","Warning",true);
			  						
		  //get all companies colors...
		  Enumeration names = res.getArgNames();
		  // Each argument named "company.<x>" stores its value as the color for <x>; for example
		  // "company.100" is stored under "100". The cut is made at the first dot.
		  while (names.hasMoreElements()){
			 String name = (String)names.nextElement();
			 if (name.startsWith("company.")){
			 	String comp = name.substring(name.indexOf(".") + 1);
			 	m_companyColors.put(comp ,res.getArg(name));
			 }
		  }
		  
	}

	public int getLanguageNumber()
	{
		return m_languageNumber;
	}

      /**
       * The last active form must be an ERPForm.
       */
      public ERPApplication getActiveApplicationERP() {
        return ((ERPForm)getLastActiveForm()).getApplication();
      }
      
      public boolean recognizedAsProgram(String program){
	  //check for syntax 5 letters 4 numbers letter 3 numbers
	  boolean valid = false;
	  // Example: "abcde1234f567" passes, and any string not exactly 13 characters long fails.
	  if (program.length() != 13) return valid;
	    
	  char[] progChar = program.toCharArray();
	  valid = (Character.isLetter(progChar[0]) && Character.isLetter(progChar[1])
	  && Character.isLetter(progChar[2]) && Character.isLetter(progChar[3]) 
	  && Character.isLetter(progChar[4])
	  && Character.isDigit(progChar[5]) && Character.isDigit(progChar[6]) 
	  && Character.isDigit(progChar[7]) && Character.isDigit(progChar[8])
	  && Character.isLetter(progChar[9])
	  && Character.isDigit(progChar[10]) && Character.isDigit(progChar[11]) 
	  && Character.isDigit(progChar[12]));
	    
	  return valid;
    
	}
   
    /**
     * Builds an ERPForm in customize mode (last argument true) without starting a server session.
     */
    protected AbstractFormWidget createCustomizeForm(String mainForm, 
                                          Hashtable properties,
                                          int policy) {
      ERPFormProperties p = new ERPFormProperties(properties);
      return new ERPForm(this, this, mainForm, p,policy,true);
    }
    
	/**
	 * Returns exactly one default shortcut.
	 */
	public Enumeration getDefaultShortcuts(){

		Vector shortcuts = new Vector();
		shortcuts.addElement(new ShortcutItem(this,"Acme", "internet", "", "http://www.acme.example", "docked"));
	
		return shortcuts.elements();
	}

    public String getDefaultType() {
      return "session";
    }
    
    public int getSessionIdx(){
      return m_sessionIdx;
    };
    public void setSessionIdx(int idx){
      m_sessionIdx = idx;
    };
    
    public void setFindSatelliteID(String id){
   		m_findSatelliteID = id;
   	}
	public String getFindSatelliteID(){
		return m_findSatelliteID;
	}

   	protected void addMenuItems(MenuBarMenu parent){
   
	  // User info is requested again each time the menu is built, before the company item is
	  // added.
	  getBackendInfo();
	  Framework fw = getFramework();
	  //company
	  MenuItem item = new MenuItem(this, parent, fw.getResource("WT_COMPANIES.text"),
                               fw.getResource("WT_COMPANIES.description"), 
                               fw.getResource("WT_COMPANIES.accesskey"), 
                               fw.getResource("WT_COMPANIES.shortcut"));
	  // Choosing the item calls openCompanyDialog on this backend with no arguments.
	  item.enableEventPriorToBuild((short) 1, new Command(this, this, "openCompanyDialog", new Object[0]));
	  
	  new Separator(this, parent);
   	}
	
	public void close(){

		// Sends closeConnection. It traces "Ok" only for an exact "TRUE" result; a missing result
		// counts as failure, and a null reply ends no trace.
		Tracer tracer = Tracer.getInstance();
      	tracer.traceStart("Closing ERP connection...");
      
      	Request req = new Request(getFramework().getCommLib(), "DataServlet", "erp");
      	req.setArg("method", "closeConnection");
     	
       	Response res = req.send();
	    
      	if (null != res){
			String rtn = res.getArg("callResult");
			if (null == rtn) rtn = "FALSE";
	      		if (rtn.equals("TRUE")){
				  	tracer.traceEnd("Ok");
			}else{
				  tracer.traceEnd("Failed!");
			}

		}
	}
	
	public boolean runApplication(String program, String mode,
			String state, String callbackFunctionName){
		// Defaults to starting the session on the server.
		return runApplication(program, mode, state, callbackFunctionName,true );
	}
	
	//supports the JS api
	public boolean runApplication(String program, String mode,
			String state, String callbackFunctionName, boolean startOnBackEnd){
   		
   		// The flag travels as the string "true" or "false", which createForm reads back.
   		Hashtable h = new Hashtable();
		h.put("mode",mode);
		h.put("state",state);
		
		if (startOnBackEnd) {
			h.put("startOnBackEnd", "true");	
		} else {
			h.put("startOnBackEnd", "false");	
		}		
		
		// The callback is looked up by name on the script form of the last active form, which must
		// be an ERPForm, and is stored as callbackOnClose.
		JSObject jsForm = ((ERPForm)getLastActiveForm()).getJSERPForm();
		Object callbackFcn =  (JSObject)jsForm.getMember(callbackFunctionName);
		h.put("callbackOnClose", callbackFcn);		
		
		return getFramework().startApplication("erp", program, h);
	}
	
	public boolean customizeApplication(String program, String mode,	String state, String type, String index){
		
		// The "customize" entry makes createForm take the createCustomizeForm path; the tuple
		// count is fixed at 1.
		Hashtable h = new Hashtable();
		h.put("customize","true");
		h.put("mode",mode);
		h.put("index",index);
		h.put("state",state);
		h.put("type",type);
		h.put("tuplecount", new Integer(1));
		
		return getFramework().startApplication(getId(), program, h, false);
	}
  
  /**
   * Cached per package. Under CORELLI, fixed versions are used with no request ("71a" for "tt",
   * otherwise "B50c"). Under other versions the server is asked, and a null reply is cached as
   * "noversion". m_packageVersions must exist before the first call.
   */
  private String getPackageVersion(String packageName){
	 
  	String version = (String)m_packageVersions.get(packageName);
	if (null == version){
		if (m_erpVersion.equals(CORELLI)){
			if (packageName.equals("tt")){
				version = "71a";
			}else{
				version = "B50c";
			}
		}
		else{
			Request req = new Request(getFramework().getCommLib(), "DataServlet", "erp");
			
			req.setArg("method", "getPackageVersion");
			req.setArg("package", packageName);
			Response r = req.send();
			if(r == null) version = "noversion";
			else{
				version = r.getArg("packageVersion"); 
			}
		}
		m_packageVersions.put(packageName,version);
	}
	
    return version ; 
  
  }
  }
