package com.garrarix.bfe.dem.client;

import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.INodeProvider;
import com.garrarix.bfe.webtop.client.communication.Request;
import com.garrarix.bfe.webtop.client.communication.Response;
import com.garrarix.bfe.webtop.client.communication.UserContext;
import com.garrarix.bfe.webtop.client.util.ExceptionUtil;
import com.garrarix.bfe.webtop.client.util.Messagebox;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.ImageStore;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Backend of the "dem" application
 */
public class Backend extends AbstractBackend
{
	/**
	 * One cache per skin, static, so all Backend instances share it; entries are never removed.
	 */
	private static Hashtable m_corporateMetaFiles = new Hashtable ();
	private static Hashtable m_windowsMetaFiles = new Hashtable ();
	private static Hashtable m_purpleMetaFiles = new Hashtable ();

/**
 * createForm method 
 */
protected AbstractFormWidget createForm (String procId, Hashtable args, int mode)
{
	// Arguments are filled in only when the caller passed none; otherwise they go to PVForm
	// unchanged. The caller's Hashtable is modified in place.
	if (args.size() == 0)
	{
		args.put ("processid", procId);

		//////////////////////////////////////////////////////////////////////////////////////////
		// In case of no valid  arguments, we must open the first process form of the first model
		//////////////////////////////////////////////////////////////////////////////////////////
		DEMNodeProvider nodeProvider = (DEMNodeProvider)getNodeProvider();
		String versionId = nodeProvider.getVersionId();
		String demKey = "";

		// Key matched against a tree node's info1 below; process.id and nested.proc.id are always
		// empty here.
		demKey = "<process id=\"" + procId
			+ "\" process.id=\"\" proc_vers=\"" + versionId + "\" nested.proc.id=\"\"/>";

		String processId = procId;
		// The navigation pane is first moved to the first node of the tree, and the search starts
		// from the node it returns.
		TreeNode treeNode = getStartUpTreeNode((DEMNodeProvider.DEMTreeNode)getFramework().getNavigationPane().showNavigationPath ("dem", ((DEMNodeProvider)getNodeProvider()).getTree().getFirstNodeInTree().getNavigationPath()),
			processId, demKey);
		if (treeNode != null)
		{
			getFramework().getNavigationPane().showNavigationPath ("dem", treeNode.getNavigationPath());
			String idlist = "", nodeId = "";

			TreeNode parent = treeNode.getParent();
			// Collects the ids of the found node's siblings, the process flow node itself left
			// out, each followed by ";", e.g. "A;B;".
			Enumeration enumer = parent.getChildren();
			for ( ; enumer.hasMoreElements(); )
			{
				TreeNode node = (TreeNode)enumer.nextElement();

				// These node types are left out of the id list.
				if (node.getType().equals("processflow") || node.getType().equals("support_app") ||
					node.getType().equals("demhelp") || node.getType().equals("url"))
					continue;

				nodeId = node.getNodeId();
				idlist += nodeId + ";";
			}

			args.put ("idlist", idlist);
			// Overwrites the processid put at the start with the found node's argument.
			args.put ("processid", treeNode.getArgument());
			args.put ("title", treeNode.getDescription());
			args.put ("demkey", treeNode.getInfo1());
		}
		else
		{
			args.put ("demkey", demKey);
			// With no matching node, the form gets the constructed key as its process id.
			procId = demKey;
		}

		// Each value falls back to "" when the user context has none, so no null goes into the
		// table.
		args.put ("companynr", getDatasetInfoFromWUC ("company"));
		args.put ("companydesc", getDatasetInfoFromWUC ("companydesc"));
		args.put ("versionid", getDatasetInfoFromWUC ("version"));
		args.put ("versiondesc", getDatasetInfoFromWUC ("versiondesc"));
		args.put ("modelid", getDatasetInfoFromWUC ("model"));
		args.put ("modeldesc", getDatasetInfoFromWUC ("modeldesc"));
		args.put ("phaseid", getDatasetInfoFromWUC ("optimization.phase"));
		args.put ("phasedesc", getDatasetInfoFromWUC ("phasedesc"));
		args.put ("language", getDatasetInfoFromWUC ("language"));
		args.put ("main", getDatasetInfoFromWUC ("main"));

		args.put ("printAfterCreation", "false");
	}

	// create the pv form  with given arguments
	return new PVForm (getFramework(), this, procId, mode, args);
}

/**
 * Registers the icons of the node types.
 */
protected void initIcons ()
{
	ImageStore images = getImageStoreApplicationIcons();
	images.addImage ("user", "user16.gif", "user32.gif", "user16_mo.gif", "user32_mo.gif");
	images.addAlias ("user", "useropen", "userclosed");

	images.addImage ("role", "role16.gif", "role32.gif", "role16_mo.gif", "role32_mo.gif");
	images.addAlias ("role", "roleopen", "roleclosed");

	images.addImage ("processflow", "process16.gif", "process32.gif", "process16_mo.gif", "process32_mo.gif");
	images.addAlias ("processflow", "processflowopen", "processflowclosed");

	images.addImage ("process", "process_folder16.gif", "process_folder32.gif", "process_folder16_mo.gif", "process_folder32_mo.gif");
	images.addAlias ("process", "processopen", "processclosed");

	images.addImage ("app_by_support_app", "app_by_support_app16.gif", "app_by_support_app32.gif", "app_by_support_app16_mo.gif", "app_by_support_app32_mo.gif");
	images.addAlias ("app_by_support_app", "app_by_support_appopen", "app_by_support_appclosed");

	images.addImage ("application", "application16.gif", "application32.gif", "application16_mo.gif", "application32_mo.gif");
	images.addAlias ("application", "applicationopen", "applicationclosed");

	images.addImage ("demhelp", "demhelp16.gif", "demhelp32.gif", "demhelp16_mo.gif", "demhelp32_mo.gif");
	images.addAlias ("demhelp", "demhelpopen", "demhelpclosed");

	images.addImage ("file_based", "file_based16.gif", "file_based32.gif", "file_based16_mo.gif", "file_based32_mo.gif");
	images.addAlias ("file_based", "file_basedopen", "file_basedclosed");

	images.addImage ("manual", "manual16.gif", "manual32.gif", "manual16_mo.gif", "manual32_mo.gif");
	images.addAlias ("manual", "manualopen", "manualclosed");

	images.addImage ("support_app", "support_app16.gif", "support_app32.gif", "support_app16_mo.gif", "support_app32_mo.gif");
	images.addAlias ("support_app", "support_appopen", "support_appclosed");

	images.addImage ("url", "url16.gif", "url32.gif", "url16_mo.gif", "url32_mo.gif");
	images.addAlias ("url", "urlopen", "urlclosed");
	// A second alias pair, so "docked" and "undocked" also show the url icon.
	images.addAlias ("url", "docked", "undocked");
}

public String requestModel (String procId, String key)
{
	String retval = "";
	Request req = new Request (getFramework().getCommLib(), "ProcessViewerServlet", "dem");
	req.setArg ("method", "getDiagram");
	req.setArg ("processid", procId);
	req.setArg ("demkey", key);

	Response response = req.send();
	if (response != null)
		retval = response.getArg ("returnValue");

	// An empty return value is treated as failure. The error is shown, and "" is still returned to
	// the caller.
	if (retval.equals (""))
	{
		String message = getFramework().getResource("DEM_CANNOT_LAUNCH_SESSION");
		String title = getFramework().getResource("DEM_PV_ERROR");

		String errorMessage = (response != null) ? response.getArg ("errorMessage") : null;
		if (errorMessage != null)
		{
			// The new Exception only captures the current call stack for the details text.
			Messagebox.showError (this, title, message, false, errorMessage + "\n\n" + ExceptionUtil.stackTraceFor(new Exception()));
		}
		else
		{
			Messagebox.showError (this, title, message, false, ExceptionUtil.stackTraceFor(new Exception()));
		}
	}

	return retval;
}

/**
 * sync method 
 */
public void sync (String nodePath)
{
	getFramework().showNavigationPath ("dem", nodePath);
}

public Backend (IFrameworkChild parent)
{
	super (parent, "dem");
}

/**
 * Searches below the given node for the process flow node of the process
 * with the given id and dem key.
 */
private TreeNode getStartUpTreeNode (DEMNodeProvider.DEMTreeNode node, String processId, String demKey)
{
	// Expanded before its children are read.
	node.expand();

	for (Enumeration enumer = node.getChildren(); enumer.hasMoreElements(); )
	{
		DEMNodeProvider.DEMTreeNode child = (DEMNodeProvider.DEMTreeNode)enumer.nextElement();
		// A child matches if it or its parent has the process id. Only the first matching child is
		// followed. If that branch has no hit, null is returned and later siblings are not
		// searched.
		if (child.getNodeId().equals (processId) || child.getParent().getNodeId().equals (processId))
		{
			if (child.getInfo1().equals (demKey) && child.getType().equals("processflow"))
			{
				return child;
			}

			return getStartUpTreeNode (child, processId, demKey);
		}
	}

	return null;
}

/**
 * Translates the node path of a navigation node into a path of the help tree.
 */
public String translateNavigationPathFromNode (String navigationPath)
{
	// "%20" is decoded first so the path is parsed with real spaces.
	String demCurrentTree = StringUtil.replace (navigationPath, "%20", " ");

	// 11 is the length of node_path=" so start points at the first character of the value.
	int start = demCurrentTree.indexOf ("node_path=\"") + 11;
	int end = demCurrentTree.indexOf ("\"",start+1);

	String tree = (String)DEMHelpNodeProvider.getUserId();
	// Example: user "u" and node_path "a;demhelp" give "u,a;demhelp", then "u,a,demhelp" after the
	// ";" replace.
	tree += "," + demCurrentTree.substring (start, end);

	tree = StringUtil.replace (tree, ";", ",");

	String helpId = DEMNodeProvider.getHelpIdFromNodeId (demCurrentTree);
	// The longer pattern is checked first so that ",ao.document" is replaced along with "demhelp"
	// rather than left behind.
	if (tree.indexOf ("demhelp,ao.document") != -1)
		tree = StringUtil.replace (tree, "demhelp,ao.document", helpId);
	else
		tree = StringUtil.replace (tree, "demhelp", helpId);

	return tree;
}

    /**
     * Whether this backend has help.
     * 
     * @return True
     */
    public boolean hasHelp()
    {
        return true;
    }

    /**
     * Whether this backend has navigation help nodes.
     * 
     * @return True
     */
    public boolean hasNavigationHelpNodes()
    {
        return true;
    }
	
    /**
     * Overrides a method in AbstractBackend class.
     * 
     * @return True is a "When this dialog closes this task flow will be terminated" message must be displayed
     * when a object launched in this backend is that winform is closing.
     */
    public boolean hasCloseMessage()
    {
        return true;
    }

    /**
     * Whether the executables of an application backend should be re executed. The webapp decides whether this should be done.
     * 
     * @return True The executables should be re executed under certain conditions. False if not.
     */
    public boolean hasRunProgram()
    {
        return false;
    }

	/**
	 * Request MetaData
	 * 
	 * @return the content of the meta data file as a String
	 *
	 */
	public String requestMetaData (String file)
	{
		String skinName = getFramework().getSkin();
		Hashtable metaDataTable = null;

		// Any skin other than "corporate" or "ms" uses the third table, while the URL still uses
		// the actual skin name.
		if(skinName.equals("corporate"))
			metaDataTable = m_corporateMetaFiles;
		else 
			if(skinName.equals("ms"))
				metaDataTable = m_windowsMetaFiles;
			else
				metaDataTable = m_purpleMetaFiles;

		// is the file already loaded ?
		if (metaDataTable.containsKey (file))
			return (String)metaDataTable.get (file);

		String metaData = getFramework().getCommLib().loadPlainURL("/dem/meta/" + skinName + "/" + file, true);

		// Only non-empty content is cached, so null or empty loads are retried on the next call
		// and returned as they are.
		if(metaData != null && !metaData.equals(""))
		{
			// put the file in the cache
			metaDataTable.put (file, metaData);
		}

		return metaData;
	}

	/**
	 * Only launch application/support app when it exist in the navigation tree
	 *
	 */
	public boolean onlyStartIfExistInNavigationTree()
	{
		return true;
	}

	public boolean ownStyleSheetTree()
	{
		return true;
	}

/**
 * Requests the html help with the given id.
 */
public String getHtmlHelp (String id)
{
	Request request = new Request (getFramework().getCommLib(), "HtmlServlet", "dem");
	request.setArg ("id", id);

	return request.submit (false);
}

	public String getDatasetInfoFromWUC (String wucKey)
	{
		String dataset = null;
		UserContext userContext = UserContext.getInstance (getFramework().getCommLib());
		// Any exception is swallowed, and null becomes "", so callers always get a non-null
		// string.
		try {
			dataset = userContext.getWUCValue ("erp", "demsettings", "dataset", wucKey);
		} catch (Exception e) {
		} finally {
			if (dataset == null)
				dataset = "";
		}
		return dataset;
	}

	protected INodeProvider createHelpNodeProvider()
	{
		return new DEMHelpNodeProvider(this); 
	}

    /**
     * Return if user can add feedback to a help document
     * 
     * @return True if user can add feedback 
     */
	public boolean addHelpFeedback()
	{
		return false;
	}

/**
 * Check if central modeling company is in sync
 *
 */
public String[] checkCentralModelingCompany()
{
	int productiondatabase = 1;
	int cmcompany = -1;
	String demCmcompany = "";

	Request request = new Request (getFramework().getCommLib(), "DataServlet", "dem");
	request.setArg ("method", "getCentralModelingCompany");

	com.garrarix.bfe.erp.client.Backend backend = (com.garrarix.bfe.erp.client.Backend)getFramework().getBackend ("erp");
	backend.retrieveCompanies();

	request.setArg ("companyIndex", backend.getCurrentCompany());

	Response response = request.send();
	// A null response gives null, the same result as "in sync".
	if (response == null)
		return null;

	String valueString = response.getArg ("cmcompany");
	// An empty value leaves cmcompany at -1. A non-numeric value throws NumberFormatException.
	if (valueString.length() > 0)
		cmcompany = Integer.parseInt (valueString);
	demCmcompany = getDatasetInfoFromWUC ("cm.company");
	
	boolean isOk = false;
	// The user-context value wins. The node provider's value is used only when that is empty.
	if (!demCmcompany.equals (""))
		isOk = (cmcompany != Integer.parseInt (demCmcompany)) ? false : true;
	else
	{
		DEMNodeProvider demNodeProvider = (DEMNodeProvider)getNodeProvider();
		demCmcompany = Integer.toString(demNodeProvider.getCentralModelingCompany());
		isOk = (cmcompany != demNodeProvider.getCentralModelingCompany()) ? false : true;			
	}
		
	// Returns null when in sync. Otherwise it returns {server company, dem company}, e.g. {"100",
	// "200"}. The parse at index 1 normalizes "007" to "7".
	if (isOk == true)
		return null;
	else
	{
		String[] result = new String[2];
		result[0] = Integer.toString(cmcompany);
		result[1] = Integer.toString(Integer.parseInt(demCmcompany));		
		return result;
	}
}

	protected INodeProvider createNodeProvider()
	{
		return new DEMNodeProvider (this); 
	}

}
