package com.garrarix.bfe.dem.client;

import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.ExceptionUtil;
import com.garrarix.bfe.webtop.client.util.Messagebox;
import com.garrarix.bfe.webtop.client.util.Url;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Skinable;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.ApplicationFooter;
import com.garrarix.bfe.webtop.client.widgets.ie.DynamicMenuItem;
import com.garrarix.bfe.webtop.client.widgets.ie.InternetWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.PopUpMenu;
import com.garrarix.bfe.webtop.client.widgets.ie.Separator;
import com.garrarix.bfe.webtop.client.widgets.ie.ShortcutItem;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;
import com.garrarix.bfe.webtop.client.widgets.ie.WBTabCommandsWidget;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * PVForm manages the form that will contain the applet
 * which renders the model.
 * 
 */
public class PVForm extends AbstractFormWidget implements Skinable
{

    private InternetWidget m_jsPVForm;

    private WBTabCommandsWidget m_wbTabCommandsWidget;
    private Command m_printCommand;
    private Command m_zoomInCommand;
    private Command m_zoomOutCommand;
    private Command m_actualSizeCommand;
    private Command m_locateCommand;
    private Command m_backCommand;
    private Command m_forwardCommand;

    private String m_demkey;
    private String m_processId;
    private String m_processDesc;
    private String m_companyNr;
    private String m_companyDesc;
    private String m_versionId;
    private String m_versionDesc;
    private String m_projectModelId;
    private String m_projectModelDesc;
    private String m_phaseId;
    private String m_phaseDesc;
    private String m_language;
    private String m_showMain; //applet parameter to show main.eboks only. No sublevels.

    private boolean m_printAfterCreate = false;

	/**
	 * Holds list of ID's associated with the current process so that
	 * executable applications can be determined.
	 */
	private String m_idList;
    
	/**
	 * Create a form showing the process.
	 * @param parent the framework child owning the form
	 * @param backend the DEM backend
	 * @param label the form label
	 * @param position the tab position
	 * @param demData the process data (keys such as "demkey", "processid", "treepath")
	 */
	protected PVForm(IFrameworkChild parent, AbstractBackend backend, String label, int position, Hashtable demData)
	{
		super(parent, backend, label, position);

		m_jsPVForm = new InternetWidget(this, new Url("dem/viewer.htm", true));
		m_jsPVForm.addStyle("apps.css");
		
		Framework framework = parent.getFramework();

		//set iconnames for tab and initialize title

		setTabIconActiveTab("tabs/dem_activeprocess16.gif");
		setTabIconInactiveTab("tabs/dem_inactiveprocess16.gif");
		
		addWidget(m_jsPVForm);
		// The size must be set before the widget is built. Together with the 100% row style it
		// lets the viewer fill the form.
		m_jsPVForm.setStylePriorToBuild(NameValuePair.create("width", "100%", "height", "100%"));
		setRowStyle("style='height:100%'");
	
		// Every command starts disabled. formCreated enables zoom, actual size, print and locate.
		// Back and forward stay disabled until enableBack/enableForward or a history step turns
		// them on.
		m_printCommand = new Command(parent, "pv.print", framework.getResource("PV_BUTTON_PRINT.label"), "");
		m_printCommand.setExecutable(this, "print");
		m_printCommand.disable();
	
		m_zoomInCommand = new Command(parent, "pv.zoomin", framework.getResource("PV_BUTTON_ZOOMIN.label"), "");
		m_zoomInCommand.setExecutable(this, "zoomin");
		m_zoomInCommand.disable();

		m_zoomOutCommand = new Command(parent, "pv.zoomout", framework.getResource("PV_BUTTON_ZOOMOUT.label"), "");
		m_zoomOutCommand.setExecutable(this, "zoomout");
		m_zoomOutCommand.disable();

		m_actualSizeCommand = new Command(parent, "pv.actualsize", framework.getResource("PV_BUTTON_ACTUALSIZE.label"), "");
		m_actualSizeCommand.setExecutable(this, "actualSize");
		m_actualSizeCommand.disable();

		m_locateCommand = new Command(parent, "pv.locate", framework.getResource("PV_BUTTON_LOCATE.label"), "");
		m_locateCommand.setExecutable(this, "locate");
		m_locateCommand.disable();

		m_backCommand = new Command(parent, "pv.back", framework.getResource("PV_BUTTON_BACK.label"), "");
		m_backCommand.setExecutable(this, "back");
		m_backCommand.disable();

		m_forwardCommand = new Command(parent, "pv.forward", framework.getResource("PV_BUTTON_FORWARD.label"), "");
		m_forwardCommand.setExecutable(this, "forward");
		m_forwardCommand.disable();

		m_demkey = (String) demData.get("demkey");
		m_processId = (String) demData.get("processid");
		m_processDesc = (String) demData.get("title");
		m_companyDesc = (String) demData.get("companydesc");
		m_versionDesc = (String) demData.get("versiondesc");
		m_projectModelDesc = (String) demData.get("modeldesc");
		m_phaseDesc = (String) demData.get("phasedesc");
		m_language = (String) demData.get("language");
		m_showMain = (String) demData.get("main");
		m_idList = (String) demData.get("idlist");
		
		// Get information after Backend initialization
		DEMNodeProvider dnp = (DEMNodeProvider)backend.getNodeProvider();
		// The node provider must already be initialized. The company number is an int turned into
		// text, so it is never null here.
		m_companyNr = Integer.toString(dnp.getCentralModelingCompany());
		m_projectModelId = dnp.getModelId();
		m_phaseId = dnp.getPhaseId();
		m_versionId = dnp.getVersionId();
		
		// Boolean(String) is true only for "true" in any case. A missing key or any other text
		// means no print after creation.
		m_printAfterCreate = (new Boolean((String) demData.get("printAfterCreation"))).booleanValue();
		
		setTreePath((String) demData.get("treepath"));
		
	}

	/**
	 * Enable forward command.
	 */
	public void enableForward() {
		m_forwardCommand.enable();			
	}
	/**
	 * Create the form's pop-up menu.
	 */
	private PopUpMenu createFramePopupMenu() {
		
		PopUpMenu popupMenu = new PopUpMenu(this, 200, 18, 50, 50);
	
		// Add button
		DynamicMenuItem item = new DynamicMenuItem(this, popupMenu, getFramework().getResource("WT_APPLPOPUP_SC.text"), getFramework().getResource("WT_APPLPOPUP_SC.description"), null);
		item.enableEventPriorToBuild((short) 1, new Command(this, this, "onAddShortcut"));

		// Additional items
		addAdditionalPopupMenuItems(popupMenu, item);

		return popupMenu;
	}
	/**
	 * Show the model at its actual size.
	 */
	public void actualSize() {
		JSObject jsObject = m_jsPVForm.getDOMObject();
		jsObject.call("focus", null);
		jsObject.call("genericFunctionCall", new String[]{"viewer", "actualSize"});
		// Returning to actual size makes zooming in possible again, so zoom in is re-enabled even
		// if disableZoomIn had turned it off.
		m_zoomInCommand.enable(); 
	}
	/**
	 * Get the list of id's for the current PV form.
	 */
	public String getIdList() {
		if (m_idList != null) {
			return m_idList;
		}
		return "";
	}
	/**
	 * Set the list of id's for the current PV form.
	 */
	public void setIdList(String l) {
		m_idList = l;
	}
	/**
	 * Load the viewer and update the form.
	 */
	public void open() {
		m_jsPVForm.load();
		update();
	}
	/**
	 * Disable zoom out command.
	 */
	public void disableZoomOut() {
		m_zoomOutCommand.disable();		
	}
	/**
	 * Disable zoom in command.
	 */
	public void disableZoomIn() {
		m_zoomInCommand.disable();
	}
	/**
	 * The string is in the following format.
     * 
     * <br>ProcessDesc (ProcessId) [company] [version] [model] [phase]
     * 
     * <br>The phase part is only added when a phase is set.
	 */
	public String getTitleForHeader() 
	{
		StringBuffer title = new StringBuffer();

		title.append(getProcessDesc());
		title.append(" (");
		title.append(getProcessId());
		title.append(") [");
		title.append(getFramework().getResource("WT.company"));
		title.append(getCompanyNr());
		title.append("] [");
		title.append(getFramework().getResource("DEM_VERSION"));
		title.append(getVersionId());
		title.append("] [");
		title.append(getFramework().getResource("DEM_MODEL"));
		title.append(getProjectModelId());
		title.append("]");
		// getPhaseId never returns null, so the phase part is left out exactly when no phase id is
		// set.
		if (!getPhaseId().equals("")) {
			title.append(" [");
			title.append(getFramework().getResource("DEM_PHASE"));
			title.append(getPhaseId());
			title.append("]");
		}
		return title.toString();
	}
	/**
	 * Start the session of an activity of this process.
	 * The argument of the activity's tree node is passed along
	 * to the started application.
	 */
	public void startApplication(String session, String program)
	{
		// In eboks mode the call returns silently, without any message box.
		if (getFramework().isInEboksMode()) {
    		//We don't accept applications in EBOKS mode.
			return;
    	}
    	//Detect whether the activity belongs to this process.
    	if ((";" + getIdList()).indexOf(";" + program + ";") == -1) {
    		String detail = getFramework().getResource("DEM_CANNOT_START_ACTIVITY");
    		Messagebox.showInfo(this, getFramework().getResource("DEM_NOT_AUTHORIZED"), detail, false);
    		return;
    	}

		Hashtable data = new Hashtable();
		
		TreeNode node = showNavigationPath(program);
		String arguments = node.getArgument();

		// Arguments are passed only when the node has non-empty text, wrapped in a one-element
		// Vector.
		if (arguments != null && arguments.length() > 0) {
			Vector argumentsVec = new Vector(1);			
			argumentsVec.addElement(arguments);			
			data.put("arguments", argumentsVec);
		}
		data.put("treepath", getTreePath());
		data.put("actiontype", "application");
		data.put("originalbackend", "dem");
		Backend backend = (Backend)getBackend();

		if (backend.checkCentralModelingCompany() == null) {
			// An empty session gets an error box. A null session would throw NullPointerException
			// in equals.
			if (!session.equals("")) {
				getFramework().startApplication("erp", session, data);		
			} else {
				String detail = getFramework().getResource("DEM_CANNOT_LAUNCH_SESSION");
				Messagebox.showError(this, getFramework().getResource("DEM_SESSION_NOT_DEFINED"), detail, false);				
			}
		} else {
			String detail = getFramework().getResource("DEM_CANNOT_LAUNCH_SESSION");
			// The stack trace of a freshly created exception is attached for diagnostics. No
			// exception was thrown.
			Messagebox.showError(this, getFramework().getResource("DEM_INVALID_COMPANY"), detail, false, ExceptionUtil.stackTraceFor(new Exception()));				
		}
	}
	/**
	 * Get company number.
	 */
	protected String getCompanyNr() {
		if (m_companyNr != null) {
			return m_companyNr;			
		} else {
			return "";
		}
	}
	/**
	 * Get process description.
	 * Some old processes do not have descriptions in Model Center.
	 * In that case use the process id as its description.
	 */
	public String getProcessDesc()
	{
		// A null description yields "", not the process id. Only an empty description falls back
		// to getProcessId(), which may itself be null.
		if (m_processDesc != null) {
			if (!m_processDesc.equals("")) {
				return m_processDesc;								
			} else {
				return getProcessId();
			}
		} else {
			return "";
		}
	}
	/**
	 * Get company description.
	 */
	protected String getCompanyDesc() {
		if (m_companyDesc != null) {
			return m_companyDesc;
		} else {
			return "";			
		}
	}
	/**
	 * Get version description.
	 */
	protected String getVersionDesc()
	{
		if (m_versionDesc != null) {
			return m_versionDesc;			
		} else {
			return "";
		}
	}
	/**
	 * Show navigation path (e.g. expand in navigator).
	 */
	public void locate()
	{
		getFramework().showNavigationPath("dem", getTreePath());
	}
	/**
	 * Execute a print command.
	 */
	public synchronized void executePrint() {
		// sleep a few milliseconds first.
		try {
			// wait() needs the monitor, which is why the method is synchronized. It pauses up to
			// 200 ms and releases the lock while waiting. An interrupt is only logged, and the
			// print still runs.
			wait(200);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		
		m_printCommand.execute(this);
	}
	/**
	 * Get the title for the tab.
	 */
	public String getTitleForTab() {
		return getProcessDesc();
	}
	/**
	 * Form is created - enable buttons and print the form if requested.
	 */
	public void formCreated() {
		
		m_zoomInCommand.enable();
		m_zoomOutCommand.enable();
		m_actualSizeCommand.enable();
		m_printCommand.enable();
		m_locateCommand.enable();
		// The busy state is cleared only here, once the viewer reports the form as created.
		getFramework().setBusy(false);
		getFramework().traceTime("Form created ");
		// do print if flag is set
		if (m_printAfterCreate) {
			// The flag is cleared before printing so that a repeated formCreated call does not
			// print a second time.
			m_printAfterCreate = false;
			executePrint();
		}					
	}
	/**
	 * Set the process description.
	 */
	public void setProcessDesc(String desc) {
		m_processDesc = desc;
	}
	/**
	 * Show the next form in the history list.
	 */
	public void forward() {
		JSObject jsObject = m_jsPVForm.getDOMObject();
		jsObject.call("focus", null);
		jsObject.call("genericFunctionCall", new String[]{"viewer", "forward"});
		// A step forward means there is history to go back to, so back is enabled.
		m_backCommand.enable();
	}
	/**
	 * Update the titles of the tab header and the dialog frame.
	 */
	public void updateTitles() 
	{
		setTitle(getTitleForHeader());
		// The header title is set first so the container copies the updated text.
		getFormContainer().updateTitlesFromForm();
	}
	/**
	 * Show the previous form in the history list.
	 */
	public void back() {
		JSObject jsObject = m_jsPVForm.getDOMObject();
		jsObject.call("focus", null);
		jsObject.call("genericFunctionCall", new String[]{"viewer", "back"});
		// A step back means there is history to go forward to, so forward is enabled.
		m_forwardCommand.enable();
	}
	/**
	 * Zoom out.
	 */
	public void zoomout() {
		JSObject jsObject = m_jsPVForm.getDOMObject();
		jsObject.call("focus", null);
		jsObject.call("genericFunctionCall", new String[]{"viewer", "zoomOut"});
		// After zooming out, zoom in is always possible again.
		m_zoomInCommand.enable();
	}
	/**
	 * Zoom in.
	 */
	public void zoomin() {
		JSObject jsObject = m_jsPVForm.getDOMObject();
		jsObject.call("focus", null);
		jsObject.call("genericFunctionCall", new String[]{"viewer", "zoomIn"});
		// After zooming in, zoom out is always possible again.
		m_zoomOutCommand.enable();
	}
	/**
	 * Add shortcut - event handler.
	 */
	public void onAddShortcut() {
		getFramework().addShortcut(new ShortcutItem(this, getProcessDesc(), "dem", getTreePath(), getDemkey(),"processflow"));
	}
	/**
	 * Start URL in new browser window.
	 */
	public void startUrl(String urlText) {
		Framework framework = getFramework();
		// Null or empty text shows a warning that uses the same resource for title and detail.
		// Nothing is opened.
		if (urlText != null && !urlText.equals("")) {
			Url url = new Url(urlText, false);
			
			framework.hidePopupMenu();
			
			framework.getWindow().call("open", url.toString());
			
		} else {
			String detail = framework.getResource("DEM_CANNOT_START_EMPTY_URL");
			Messagebox.showWarning(this, framework.getResource("DEM_CANNOT_START_EMPTY_URL"), detail, false);
		}
	}
	/**
	 * Add additional items to the form's pop-up menu.
	 * Override this method to add menu items specific for the form.
	 */
	protected void addAdditionalPopupMenuItems(PopUpMenu popupMenu, DynamicMenuItem item)
	{		
		Framework framework = getFramework();
		//Locate	
		DynamicMenuItem locateItem = new DynamicMenuItem(this, popupMenu, framework.getResource("PV_BUTTON_LOCATE.label"), framework.getResource("PV_BUTTON_LOCATE.label"));
		locateItem.enableEventPriorToBuild((short) 1, m_locateCommand);
			
		// Separator
		new Separator(framework, popupMenu);
		
		// The print entry depends on this version check. createApplicationFooter uses the same
		// check, so keep both in step to stop menu and footer disagreeing.
		if (BrowserVersion.getVersionNumber() >= 5.5) {
			
			//The printing button is only displayed for browser version 5.5 and higher.
			DynamicMenuItem printItem = new DynamicMenuItem(this, popupMenu, framework.getResource("PV_BUTTON_PRINT.label"), framework.getResource("PV_BUTTON_PRINT.label"), null, framework.getImageRef("toolbar/print_data.gif"));
			printItem.enableEventPriorToBuild((short) 1,  m_printCommand);
	                
			// Separator
			new Separator(framework, popupMenu);	
		}
			
		// Zoom In
		DynamicMenuItem zoomInItem = new DynamicMenuItem(this, popupMenu, framework.getResource("PV_BUTTON_ZOOMIN.label"), framework.getResource("PV_BUTTON_ZOOMIN.label"));
		zoomInItem.enableEventPriorToBuild((short) 1, m_zoomInCommand);
		// The item copies the command's state when the menu is built. A new menu is built on every
		// show, so it reflects the current enabled state.
		zoomInItem.setState(m_zoomInCommand.getStateType());			

		// Zoom Out
		DynamicMenuItem zoomOutItem = new DynamicMenuItem(this, popupMenu, framework.getResource("PV_BUTTON_ZOOMOUT.label"), framework.getResource("PV_BUTTON_ZOOMOUT.label"));
		zoomOutItem.enableEventPriorToBuild((short) 1, m_zoomOutCommand);
		zoomOutItem.setState(m_zoomOutCommand.getStateType());			
		
		//Actual Size
		DynamicMenuItem actualSizeItem = new DynamicMenuItem(this, popupMenu, framework.getResource("PV_BUTTON_ACTUALSIZE.label"), framework.getResource("PV_BUTTON_ACTUALSIZE.label"));
		actualSizeItem.enableEventPriorToBuild((short) 1,  m_actualSizeCommand);

	}
	/**
	 * Show the form's pop-up menu.
	 * The pop-up menu contains the "Add shortcut" action and the viewer actions.
	 */
	public void showFramePopupMenu() {
		
		if (getFormCode() != null) {
			PopUpMenu popupMenu = createFramePopupMenu();
			
			showPopupMenu(popupMenu);
		}
	}
	/**
	 * Process text operation.
	 */
	public void requestText(String parameter, String type) 
	{
		if (type.equals("url")) {
			startUrl(parameter);
		} else if (type.equals("text.code") ||
				   type.equals("model.text.code")) {
			// Create parameter 
			Hashtable demData = new Hashtable();		
			demData.put("frombackend", "dem");

			String processTreePath = getTreePath();					
			// Cut the program piece and keep only the process piece.

			int indexOf0000 = processTreePath.lastIndexOf("0000");
			if (indexOf0000 != -1) processTreePath = processTreePath.substring(0, indexOf0000);
			
			// No closing quote is added after the path, so the caller's parameter must carry the
			// rest of the demhelp markup.
			parameter = "<demhelp node_path=\"" + processTreePath + parameter;
			
			getFramework().startApplication("eboks", parameter, demData);
		} else {
			System.out.println("Type requested text is " + type);
			getFramework().startApplication("internet", parameter, null);
		}
	}
	/**
	 * Get process identification. 
	 */
	public String getProcessId() {
		return m_processId; 
	}	
	/**
	 * Set process identification.
	 */
	public void setProcessId(String id) {
		m_processId = id; 
	}		
	/**
	 * Locate the support session from either a deliverable or an activity.
	 */
	public void locateSupportSessions(String treePath, String supportAppID) {
		// The support id is joined to the given path with a comma. showNavigationPath then trims
		// two nodes from the form's own path and appends this whole string.
		String id = treePath + ',' + supportAppID;
		showNavigationPath(id);		
	}
	/**
	 * Change the skin of the viewer.
	 */
	public void changeSkin(String skinName) {		
		JSObject jsObject = m_jsPVForm.getDOMObject();
		try {
			jsObject.call("changeSkin", skinName);
		}
		catch (Exception e) {
			//no problem... change will be effective after new modeltree is opened				
		}		
	}
	protected String getVersionId() {
		if (m_versionId != null) {
			return m_versionId;
		}
		return "";
	}
	/**
	 * Show navigation path (e.g. expand, select in navigator).
	 */
	public TreeNode showNavigationPath(String id)
	{
		String treePath = getTreePath();
		// Drop the last node of the tree path
		int index0000 = treePath.lastIndexOf(",");
		treePath = treePath.substring(0, index0000);
		// Drop one more node
		int indexOf1000 = treePath.lastIndexOf(",");
		treePath = treePath.substring(0, indexOf1000);
		// Append the id, ending with a comma
		treePath += ",";
		treePath += id;
		treePath += ","; // insert a comma for supporting applications
		return getFramework().showNavigationPath("dem", treePath);
	}
	/**
	 * Locate the sub-process in the navigator.
	 * The method returns a list of activity IDs that are executable.
	 * The purpose of the list is that only those activities will be
	 * available to the user in the Sub-Process tab.
	 * @param eboksNumber String
	 * @return String
	 */
	public String locateSubProcess(String eboksNumber){
		// The resulting navigation path ends in ",0000,". After the first-child lookup, the node's
		// parent is taken as the sub-process, and its label becomes the form's description.
		String id = eboksNumber + ",0000";
		TreeNode node = showNavigationPath(id);
		
		// Set new tree path to new location
		setTreePath(node.getNavigationPath());
		setProcessDesc(node.getParent().getLabel());
		// Get list of executable activities
		String idList = "";
		// Only the siblings of the located node are scanned. Process flows, support applications,
		// help and URL nodes are skipped, so the result holds only activity ids, each followed by
		// ";", for example "A1;A2;". startApplication later tests membership against this string.
		for (Enumeration e = node.getParent().getChildren(); e.hasMoreElements();) {
			TreeNode peer = (TreeNode) e.nextElement();
			if (!peer.getType().equals("processflow") &&
				!peer.getType().equals("support_app") &&
				!peer.getType().equals("demhelp") && 
				!peer.getType().equals("url")
			) {
				idList += peer.getNodeId() + ";"; 
			}
		}
		setIdList(idList);
				
		return idList;
	}
	/**
     * Get the CSS styles for the form.
     * Return a text string which can be placed on an HTML page.
     */
	public final String buildStyleLinks() {
		return m_jsPVForm.buildStyleLinks();
	}
	protected String getProjectModelId() {
		if (m_projectModelId != null) {
			return m_projectModelId;
		} else {
			return "";
		}
	}
	/**
	 * Disable back button.
	 */
	public void disableBack() {
		m_backCommand.disable();	
	}
	/**
	 * Enable back.
	 */
	public void enableBack() {
		m_backCommand.enable();		
	}
	/**
	 * Start a file-based activity.
	 */
	public void startFileBasedActivity(String demkey, String id) {
        
		if (getFramework().isInEboksMode()) {
            //We don't accept applications in EBOKS mode.
            return;
        }
		
		// The key is opened as a URL through startUrl, so an empty key shows the empty-URL
		// warning.
		startUrl(demkey);
	}
	/**
	 * Print the form.
	 */
	public void print() {
		Framework framework = getFramework();
		framework.hidePopupMenu();
		JSObject jsObject = m_jsPVForm.getDOMObject();
		jsObject.call("focus", null);
		// call the applet method directly
		jsObject.call("doPrint", null);
	}
	/**
	 * Get DEM key.
	 */
	public String getDemkey() {
		return m_demkey;
	}
	protected String getShowMain() {
		if (m_showMain != null) {
			return m_showMain;
		} else {
			return "";
		}
	}
	/**
	 * Get the language.
	 */
	protected String getLanguage() {
		if (m_language != null) {
			return m_language;
		} else {
			return "";
		}
	}
	/**
	 * Disable the forward command.
	 */
	public void disableForward() {
		m_forwardCommand.disable();
	}
	/**
	 * Create application footer.
	 */
	protected ApplicationFooter createApplicationFooter() 
	{
		m_wbTabCommandsWidget = new WBTabCommandsWidget(this);
		
		// Place the commands on the tabcommands widget
		m_wbTabCommandsWidget.showTabCommandButton(m_zoomInCommand, false,false);
		m_wbTabCommandsWidget.showTabCommandButton(m_zoomOutCommand, false,false);
		m_wbTabCommandsWidget.showTabCommandButton(m_actualSizeCommand, false,false);

		if (BrowserVersion.getVersionNumber() >= 5.5) {
			m_wbTabCommandsWidget.showTabCommandButton(m_printCommand, false,false);
		}
		
		m_wbTabCommandsWidget.showTabCommandButton(m_locateCommand, false,false);
		m_wbTabCommandsWidget.showTabCommandButton(m_backCommand, false,false);
		m_wbTabCommandsWidget.showTabCommandButton(m_forwardCommand, false,false);
		
		return m_wbTabCommandsWidget;
	}
	protected String getPhaseId() {
		if (m_phaseId != null) {
			return m_phaseId;
		} else {
			return "";
		}			
	}
	/**
	 * Show first form in the history.
	 */
	public void first() {
		JSObject jsObject = m_jsPVForm.getDOMObject();
		jsObject.call("focus", null);
		jsObject.call("genericFunctionCall", new String[]{"viewer", "first"});			
	}
	protected String getProjectModelDesc() {
		if (m_projectModelDesc != null) {
			return m_projectModelDesc;
		} else {
			return "";
		}
	}
	/**
	 * Get phase description.
	 */
	protected String getPhaseDesc() {
		if (m_phaseDesc != null) {
			return m_phaseDesc;
		} else {
			return "";
		}	
	}
	/**
	 * Enable the zoom in and zoom out commands.
	 */
	public void enableZoomInAndZoomOut() {
		m_zoomInCommand.enable();
		m_zoomOutCommand.enable();
	}
	/**
	 * Show popup menu.
	 */
	public void showPopupMenuFromApplet(Object oX, Object oY) {
		String sX = oX.toString();		
		String sY = oY.toString();		
		int x, y;
		// The applet passes coordinates as objects whose text parses as a double, for example
		// "12.7" becomes 12. Non-numeric text throws NumberFormatException, and null throws
		// NullPointerException.
		x = new Double(sX).intValue();		
		y = new Double(sY).intValue();
		
		// No menu is built or shown while getFormCode() is null. showFramePopupMenu follows the
		// same rule.
		if(getFormCode() != null){
			PopUpMenu popupMenu = createFramePopupMenu();		
			// offset the menu from the applet coordinates
			getFramework().showPopupMenu(popupMenu, this, x + 10, y + 50);	
		}
	}
    
    
}
