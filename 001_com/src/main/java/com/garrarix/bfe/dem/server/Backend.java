/*
 * Registers the "dem" backend's servlets and builds the company selection list for the front end.
 * getCompanyMenuItems calls the DLL function getcompanies over the session's B3 connection.
 * storeCompanies copies the returned company nodes into the connection data as numbered
 * available.company entries. convertCompaniesToString reads those entries back into a quoted,
 * comma-separated list, so the connection data is the state both steps share and storing must
 * finish before the string is built. mustBeHiddenInFrontEnd leaves the visibility decision to the
 * erp backend.
 */
package com.garrarix.bfe.dem.server;

import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3ConnectionData;
import com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.erp.server.b3.B3Element;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.erp.server.b3.BaanDLLCall;
import com.garrarix.bfe.webtop.server.AbstractBackend;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Node;

public class Backend extends AbstractBackend {
	public boolean isDependent() {
		return true;
	}

	public String getIdentifier() {
		return "dem";
	}
	
	public boolean mustBeHiddenInFrontEnd(HttpServletRequest req) {
		// if the user may not open a Process Browser, return true:
		addBackendCredentialsToHttpSession(req);
		// Runs after addBackendCredentialsToHttpSession so the session is prepared before the
		// erp.username and erp.password values are read from it.
		HttpSession session = getHttpSession(req);
		String username = (String) session.getValue("erp.username");
		String password = (String) session.getValue("erp.password");
		com.garrarix.bfe.erp.server.Backend erpBackend = (com.garrarix.bfe.erp.server.Backend)WebtopProperties.getInstance().getBackend("erp");
		if(erpBackend.userWantsProcessBrowser(username, password, req))
		   return false;
		return true;
	}
	
	/**
	 * Maps each service name to the servlet class that handles it; FormServlet reuses the erp
	 * module's form servlet.
	 */
	public Backend() {
		addService("NavigationServlet", "com.garrarix.bfe.dem.servlet.NavigationServlet");
		addService("DataServlet", "com.garrarix.bfe.dem.servlet.DEMDataServlet");
		addService("FormServlet", "com.garrarix.bfe.erp.servlet.ERPFormServlet");
		addService("ProcessViewerServlet", "com.garrarix.bfe.dem.servlet.ProcessViewerServlet");
		addService("NavigationHelpServlet", "com.garrarix.bfe.dem.servlet.help.NavigationServlet");
		addService("HtmlServlet", "com.garrarix.bfe.dem.servlet.help.HtmlServlet");
	}
	
	/**
	 * A filterCompanyCode of -1 lists every company; any other value keeps only companies whose
	 * cm.company attribute equals it.
	 */
	public static String getCompanyMenuItems(HttpServletRequest req, int filterCompanyCode) {
		B3Connection conn = getB3Connection(req.getSession());

		BaanDLLCall call = conn.createDLLCall("otgintwebtop", "getcompanies", "i8");
		
		// Reuses a dataset stored under dem.dataset in the connection data; without one, an empty
		// dataset element is sent.
		B3Element inXml = (B3Element) conn.getConnectionData().getObject("dem.dataset");
		
		if ( inXml == null ){
			inXml = B3Element.createFromString("<dataset/>");
		}
		
		call.addXMLParameter(inXml, "in");
		
		call.addXMLOutputParameter("output.node.id");
	
		// show.all is 1 when no filter company is given, otherwise 0
		if(filterCompanyCode == -1)
			call.addPrimitiveParameter("show.all", "in", "i8", "1");
		else
			call.addPrimitiveParameter("show.all", "in", "i8", "0");
	   
		// error.mess is an in/out string parameter of length 132 that starts empty.
		call.addPrimitiveParameter("error.mess", "inout", "string", "132", "");
		
		try {
			call.execute();
		} catch (B3Exception be) {
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL,
					"DEMDataServlet could not retrieve companies");
		}
			
		// A null return value skips this check; only a negative value is treated as failure.
		if(call.getReturnValue() != null)
		{
			Long returnVal = (Long) call.getReturnValue();
			
			if(returnVal.longValue() < 0)
			{
				throw new WebTopException(WebTopException.Category.WEBTOP_FATAL,
						"DEMDataServlet could not retrieve companies");
			}
		}
		
		B3ConnectionData connData = conn.getConnectionData();
		// The companies are the children of the output node; storeCompanies starts at the first
		// child and walks its siblings.
		Node companyNode = call.getXMLOutputParameter("output.node.id").getFirstChild();
		storeCompanies(companyNode, filterCompanyCode, connData);

		//Build menu items for all companies:
		String companyMenuItems = convertCompaniesToString(connData);
		
		return companyMenuItems;
	}

	/**
	 * put companies from node in connection data as available.company.{index}
	 * and central.modeling.company.{id}
	 * 
	 * @param node
	 * @param filterCompanyCode
	 * @param connData
	 */
	private static void storeCompanies(Node node, int filterCompanyCode, B3ConnectionData connData) {
		// index counts only the companies that are stored, and after the loop it is the first
		// unused slot; convertCompaniesToString stops at the first missing available.company
		// entry, so clearing that slot hides entries left over from an earlier, longer list.
		int index = 0;
		String description, id;
		String internalErrorMsg = "";
		String lastCompanyCode = "";
		
		Node companyNode = node;

		while(companyNode != null){
			String central_modeling_company = ((org.w3c.dom.Element)companyNode).getAttribute("cm.company");
			description = ((org.w3c.dom.Element)companyNode).getAttribute("description");
			id = ((org.w3c.dom.Element)companyNode).getAttribute("id");
			
			// Left-pads the id with zeros to at least three characters, so "7" becomes "007" while
			// "1234" stays unchanged.
			while(id.length() < 3){
				id = "0" + id;
			}
			
			//If filterCompanyCode is -1, we show companies of all log modules:
			if((filterCompanyCode == -1) || filterCompanyCode == Integer.parseInt(central_modeling_company)){
				// The stored text is the padded id, two spaces and the description, and the keys
				// stay consecutive from 0 even when filtered companies are skipped.
				connData.putValue("available.company" + "." + index, id + "  " + description);
				// Parsing the padded id drops the leading zeros again, so id "007" is stored under
				// central.modeling.company.7.
				String company = new Integer(id).toString();
				connData.putValue("central.modeling.company." + company, central_modeling_company);
				index++;
			}
			companyNode = companyNode.getNextSibling();
		}
		//Remove the stale entry directly after the last stored company:
		connData.removeValue("available.company." + index);
	}
	
	/**
	 * Joins available.company.0, .1 and so on in quotes until the first missing index, and puts
	 * the index of the entry starting with company.number plus a comma in front; entries "001  A"
	 * and "002  B" with company.number "002" give "1,'001  A','002  B'".
	 */
	private static String convertCompaniesToString(B3ConnectionData connData)
	{
		StringBuffer companyMenuItems = new StringBuffer();
		int i = 0;
		String companyDescr = connData.getValue("available.company.0");
		String defaultCompanyName = connData.getValue("company.number");
		
		while(companyDescr != null)
		{
			if(companyMenuItems.length() > 0)
				companyMenuItems.append(",");
			
			companyMenuItems.append("'" + companyDescr + "'");
			//Make sure that default company gets pre-selected:
			if(companyDescr.startsWith(defaultCompanyName)){
				// Inserting at position 0 puts the selected index before the whole list, wherever
				// the match appears.
				companyMenuItems.insert(0, i + ",");
			}
			
			i++;
			companyDescr = connData.getValue("available.company." + i);
		}
		return companyMenuItems.toString();
	}

	/**
	 * Turns a B3Exception into a WebTopException: the exact message "Username or password
	 * incorrect" becomes a custom message with key asm.password, and any other failure becomes a
	 * fatal internal error carrying the exception's class and text.
	 */
	public static B3Connection getB3Connection(HttpSession session) {
		BaanDLLCall baanDLLCall = null;
		try {
			return B3ConnectionManagerForHttp.getConnection(session);
		} catch (B3Exception e) {
			if ("Username or password incorrect".equals(e.getMessage())) {
				throw new WebTopException(
						WebTopException.Category.CUSTOM_MESSAGE, "asm.password", e);
			} else {
				throw new WebTopException(
						WebTopException.Category.WEBTOP_FATAL, "error.internal",
						"Exception (" + e.getClass().getName()
								+ ") while executing BaanDLL call: "
								+ e.toString());
			}
		}		
	}
}
