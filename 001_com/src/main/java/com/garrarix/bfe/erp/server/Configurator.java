/*
 * Steps the webtop login through its ERP settings dialogs. For a step type 0 to 3, getDialogMethod
 * picks one of four public dialog builders by reflection: environment, DEM configuration, override
 * credentials or summary. getSettingsDialog invokes the chosen builder to produce the dialog
 * markup, and hasDialog reports whether any builder applies. handleResult makes the same choice
 * again and routes the submitted form values to the matching handler. The handlers store the
 * values in the user context kept in the HTTP session, through the getWUCValue and setWUCValue
 * helpers.
 */
package com.garrarix.bfe.erp.server;

import com.garrarix.bfe.dem.server.DEMModel;
import com.garrarix.bfe.dem.server.DEMModelingCompany;
import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.webtop.server.login.IConfigurator;
import com.garrarix.bfe.webtop.server.login.LoginParameters;
import com.garrarix.bfe.webtop.server.usercontext.UserContext;
import com.garrarix.bfe.webtop.server.usercontext.UserContextException;
import com.garrarix.bfe.webtop.server.util.ResourceManager;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * One instance holds the authentication flags read in the constructor, and every dialog decision
 * consults them through onlyDEMConfigurationNeeded.
 */
public class Configurator implements IConfigurator {
	private boolean m_useBaanAuthentication = false;
	private boolean m_hasSingleBaanServer = false;
	private boolean m_hasMultipleBaanServersWithSinglePassword = false;
	private boolean m_hasMultipleBaanServersWithMultiplePasswords = false;
	private boolean m_canContinue = true;

	/**
	 * Shared by all instances; it supplies the authentication mode, the Baan environment list and
	 * the "erp" backend.
	 */
	private static WebtopProperties s_webtopProperties = WebtopProperties.getInstance();
	private static Category LOG = Category.getInstance(Configurator.class);

	// Determine method. We need to know if we need to override credentials and choose environment BEFORE showing summary dialog.
	private Method getDialogMethod(int type, HttpServletRequest request) {
		// The decision calls needsDEMConfiguration, which may copy backend credentials into the
		// session and clear cached browsers, so each call to getSettingsDialog, hasDialog or
		// handleResult can change session state.
		try {
			HttpSession session = getHttpSession(request);
			String userName = (String) session.getValue("webtop.user");
			LoginParameters lp = LoginParameters.getInstance();
			// Evaluated for every type before branching, so the authorizer is consulted even when
			// the chosen branch ignores the result.
			boolean canOverride = lp.getAuthorizer().canUserOverridePassword(userName);

			// getMethod only finds public methods with exactly these parameter types. All four
			// builders are looked up before branching, so if one of them is missing the whole
			// method returns null for every type.
			Class[] methodParamType = { Class.forName("java.lang.String"), Class.forName("java.lang.String"), Class.forName("javax.servlet.http.HttpServletRequest") };
			Method environment = getClass().getMethod("getEnvironmentDialog", methodParamType);
			Method dem = getClass().getMethod("getDEMConfigurationDialog", methodParamType);
			Method override = getClass().getMethod("getOverrideCredentialsDialog", methodParamType);
			Method summary = getClass().getMethod("getSummaryDialog", methodParamType);

			// Type 0 offers environment selection unless only DEM configuration is needed. In that
			// case it falls through to the DEM dialog, or to null when no process browser is
			// wanted.
			if (type == 0) { // before login dialog
				// environment selection needed
				if (!onlyDEMConfigurationNeeded()) {
					return environment;
				}

				// Only need DEM config if user wants processbrowser.
				if (needsDEMConfiguration(request)) {
					return dem;
				}
			}
			else if (type == 1) { // before confirmation dialog
				if (!onlyDEMConfigurationNeeded()) {
					// Only ask for override credentials if user (administrator) can override the credentials.
					if (canOverride) {
						return override;
					}

					try {
						// Without a user context or a selected environment, go straight to the summary dialog.
						UserContext userContext = getUserContextFromRequest(request);
						if (userContext == null) {
							return summary;
						}
						// This calls the user context directly rather than the private helper, so
						// an unset environment arrives as null here and sends the flow straight to
						// the summary.
						String baanEnvironment = userContext.getWUCValue("erp", "settings", "environment", "baan.environment");
						if (baanEnvironment == null) {
							return summary;
						}
					}
					catch (UserContextException ex) {
						return summary;
					}

					// If user wants a demconfig, show it, otherwise show summary
					if (needsDEMConfiguration(request)) {
						return dem;
					}

					return summary;
				}

			}
			else if (type == 2) { // before override credentials dialog
				if (!onlyDEMConfigurationNeeded() && canOverride) {
					// We override the credentials, so show DEM configuration dialog
					if (needsDEMConfiguration(request)) {
						return dem;
					}

					// No DEM method, so we can already go to summary dialog. (checking if override is allowed is done before)
					return summary;
				}
			}
			else if (type == 3) {
				// Type 3 only yields the summary when the DEM dialog was reachable on the override
				// path, where type 2 returned dem. Because && short-circuits,
				// needsDEMConfiguration is not called when onlyDEMConfigurationNeeded is true.
				if (!onlyDEMConfigurationNeeded() && needsDEMConfiguration(request) && canOverride) {
					return summary;
				}
			}

			// Null means no dialog for this step; hasDialog turns that into false.
			return null;

		}
		catch (ClassNotFoundException ex) {
			LOG.fatal("Class does not exist");
			return null;
		}
		catch (NoSuchMethodException ex) {
			LOG.fatal("Method in ERP Configurator does not exist");
			return null;
		}
	}

	private HttpSession getHttpSession(HttpServletRequest request) {
		// Passing false means no new session is created; with none, the method logs and returns
		// null.
		HttpSession httpSession = request.getSession(false);
		if (httpSession == null) {
			LOG.error("Could not obtain HttpSession object");
			return null;
		}

		return httpSession;
	}

	public String getEnvironmentDialog(String name, String locale, HttpServletRequest request) {
		UserContext userContext = getUserContextFromRequest(request);
		if (userContext == null) {
			LOG.fatal("Couldn't get handle to usercontext");
		}

		i18n(locale, "erp.login.title");
		String g1Name = i18n(locale, "erp.login.group1");
		String selName = i18n(locale, "erp.login.group1.environment");
		String environment = "";

		try {
			// Reads under the application given as name, while handleEnvironmentDialog writes
			// under "erp".
			String a = userContext.getWUCValue(name, "settings", "environment", "baan.environment");
			if (a != null)
			  {
			    // Keeps the text after the first '='. For example, "env=prod" becomes "prod". With
			    // no '=', indexOf gives -1, so the whole string is kept.
			    environment = a.substring(a.indexOf('=') + 1);
			  }
		}
		catch (Exception ex) {
		  LOG.debug("error",ex);
		}

		String dialog = "";
		dialog = dialog + "<GROUP NAME=\"" + g1Name + "\">\n";
		dialog = dialog + "</GROUP>\n";
		dialog = dialog + "<GROUP>\n";
		// The current environment is written right after the opening SELECT tag, ahead of the
		// OPTION elements.
		dialog = dialog + "<SELECT NAME=\"" + selName + "\" ID=\"baan.environment\">" + environment;
		// One OPTION is added for each configured Baan environment, in the order the enumeration
		// returns them.
		Enumeration en = s_webtopProperties.getBaanEnvironments();
		while (en.hasMoreElements()) {
			String env = (String) en.nextElement();
			dialog = dialog + "<OPTION>" + env + "</OPTION>";
		}
		dialog = dialog + "</SELECT>";
		dialog = dialog + "</GROUP>\n";
		return dialog;
	}

	public void handleEnvironmentDialog(Hashtable input, HttpServletRequest request) {
		HttpSession httpSession = getHttpSession(request);
		UserContext userContext = getUserContextFromRequest(request);
		String environment = (String) input.get("baan.environment");
		LOG.debug("user selected environment " + environment);

		// check if environment has changed. If it has, remove previous processbrowser from session object.
		if (!environment.equals(getWUCValue(userContext, "erp", "settings", "environment", "baan.environment"))) {
			setWUCValue(userContext, "erp", "settings", "environment", "baan.environment", environment);
			httpSession.removeValue("PROCESSBROWSER");
			httpSession.removeValue("MENUBROWSER");
		}
	}

	private boolean needsBaanERPConfiguration() {
		// Returns exactly the negation of onlyDEMConfigurationNeeded.
		if (m_useBaanAuthentication && (m_hasSingleBaanServer || m_hasMultipleBaanServersWithMultiplePasswords)) {
			return false;
		}

		return true;
	}

	private String i18n(String locale, String label) {
		return ResourceManager.getMessage(locale, label);
	}

	public String getSettingsDialog(String name, int type, String locale, HttpServletRequest request) {
		String strContent = null;
		// The same type, with the same request, selects the builder that handleResult later pairs
		// with a handler.
		Method dialog = getDialogMethod(type, request);

		try {
			if (dialog != null) {
				// Every builder takes (name, locale, request) in this order, matching the
				// parameter types looked up in getDialogMethod.
				strContent = (String) dialog.invoke(this, new Object[] { name, locale, request });
			}
		}
		catch (IllegalAccessException ex) {
			LOG.fatal("Could not invoke dialog method");
			return null;
		}
		catch (InvocationTargetException ex) {
			LOG.fatal("Could not invoke dialog method");
			return null;
		}

		return strContent;

	}

	public boolean hasDialog(int type, HttpServletRequest request) {
		Method dialog = getDialogMethod(type, request);
		if (dialog != null) {
			return true;
		}

		return false;
	}

	public String getOverrideCredentialsDialog(String name, String locale, HttpServletRequest httpRequest) {
		// Returns a fixed standard-dialog tag; all arguments are ignored.
		return "<STANDARDDIALOG NAME=\"overridecredentials\"/>";
	}

	public String getSummaryDialog(String name, String locale, HttpServletRequest request) {
		HttpSession httpSession = getHttpSession(request);
		UserContext userContext = getUserContextFromRequest(request);

		String strContent = "";
		// Builds an info group with one label, then a two-column CONFIG group of caption/value
		// label pairs.
		strContent = strContent + "<GROUP ID=\"INFO\">\n";
		strContent = strContent + "<LABEL NAME=\"" + i18n(locale, "webtop.verifyconfig.label1") + "\"/>\n";
		strContent = strContent + "</GROUP>\n";
		strContent = strContent + "<GROUP ID=\"CONFIG\" ADD=\"COL\" COLS=\"2\">\n";

		String environment = getWUCValue(userContext, "erp", "settings", "environment", "baan.environment");
		strContent = strContent + "<LABEL NAME=\"" + i18n(locale, "webtop.verifyconfig.label2") + ":\"/>\n";
		strContent = strContent + "<LABEL NAME=\"" + environment + "\"/>\n";

		// Read from the session, where needsDEMConfiguration has the backend place the ERP
		// credentials.
		String user = (String) httpSession.getValue("erp.username");
		strContent = strContent + "<LABEL NAME=\"" + i18n(locale, "webtop.verifyconfig.label3") + ":\"/>\n";
		strContent = strContent + "<LABEL NAME=\"" + user + "\"/>\n";

		String selectedOptimizationPhase = "";
		String selectedOptModel = "";
		String selectedOptCompany = getWUCValue(userContext, "erp", "demsettings", "dataset", "company");
		strContent = strContent + "<LABEL NAME=\"" + i18n(locale, "webtop.verifyconfig.label4") + ":\"/>\n";
		// With no company stored, the DEM row shows the label6 text instead of a model.
		if (selectedOptCompany == null || selectedOptCompany.equals("")) {
			strContent = strContent + "<LABEL NAME=\"" + i18n(locale, "webtop.verifyconfig.label6") + "\"/>\n";
		}
		else {
			selectedOptModel = getWUCValue(userContext, "erp", "demsettings", "dataset", "model");
			selectedOptimizationPhase = getWUCValue(userContext, "erp", "demsettings", "dataset", "optimization.phase");

			if (selectedOptimizationPhase != null && !selectedOptimizationPhase.equals("")) {
				// For example, model "M1", phase "P2" and company "100" give the label "M1 (P2)
				// (<label5>: 100)".
				selectedOptModel = selectedOptModel + " (" + selectedOptimizationPhase + ")";
			}

			strContent = strContent + "<LABEL NAME=\"" + selectedOptModel + " (" + i18n(locale, "webtop.verifyconfig.label5") + ": " + selectedOptCompany + ")\"/>\n";
		}

		strContent = strContent + "</GROUP>\n";
		return strContent;
	}

	private boolean onlyDEMConfigurationNeeded() {
		// True under Baan authentication with either a single server or multiple servers with
		// multiple passwords. Then environment selection, override and summary are skipped, and at
		// most the DEM dialog is shown.
		if (m_useBaanAuthentication && (m_hasSingleBaanServer || m_hasMultipleBaanServersWithMultiplePasswords)) {
			return true;
		}

		return false;
	}

	public Configurator() throws WebTopException {

		// All server flags stay false unless Baan authentication is enabled.
		if (!s_webtopProperties.useBaanAuthentication()) {
			m_useBaanAuthentication = false;
		}
		else {
			m_useBaanAuthentication = true;
			m_hasMultipleBaanServersWithMultiplePasswords = s_webtopProperties.hasMultipleBaanServersWithMultiplePasswords();
			m_hasMultipleBaanServersWithSinglePassword = s_webtopProperties.hasMultipleBaanServersWithSinglePassword();
			m_hasSingleBaanServer = s_webtopProperties.hasSingleBaanServer();
		}
	}

	private UserContext getUserContextFromRequest(HttpServletRequest request) {
		HttpSession httpSession = getHttpSession(request);
		// Returns null when the session has no context stored under this key.
		UserContext userContext = (UserContext) httpSession.getValue("webtop.user.context.object");
		return userContext;
	}

	public boolean canContinue() {
		// Initialized to true and not assigned anywhere else in this class.
		return m_canContinue;
	}

	public void handleResult(String name, int type, Hashtable input, HttpServletRequest request) {
		// Repeats the selection for the same type and dispatches by method name. Override and
		// summary steps store nothing here.
		Method dialog = getDialogMethod(type, request);
		String methodName = dialog.getName();
		if (methodName.equalsIgnoreCase("getEnvironmentDialog")) {
			handleEnvironmentDialog(input, request);
		}
		else if (methodName.equalsIgnoreCase("getDEMConfigurationDialog")) {
			handleDEMConfigurationDialog(input, request);
		}

		return;
	}

	public String getDEMConfigurationDialog(String name, String locale, HttpServletRequest request) {
		UserContext userContext = getUserContextFromRequest(request);
		DEMModelingCompany company;
		DEMModelingCompany selectedDEMCompany = null;

		// An unset company becomes "", which matches no company number below.
		String selectedCompanyNumber = getWUCValue(userContext, "erp", "demsettings", "dataset", "company");
		if (selectedCompanyNumber == null) {
			selectedCompanyNumber = "";
		}

		// Determine default selection in browser
		String selectedVersion = getWUCValue(userContext, "erp", "demsettings", "dataset", "version");
		String selectedModel = getWUCValue(userContext, "erp", "demsettings", "dataset", "model");
		String selectedOptimizationPhase = getWUCValue(userContext, "erp", "demsettings", "dataset", "optimization.phase");

		// Uses the same "version,model,phase" layout as the OPTION IDs built further down.
		String currentSelection = selectedVersion + "," + selectedModel + "," + selectedOptimizationPhase;

		// Create vector of dem companies.
		Vector demCompanies = new Vector();
		B3Connection b3Connection = com.garrarix.bfe.dem.server.Backend.getB3Connection(getHttpSession(request));
		// The result is a comma-separated list whose first token is skipped below.
		String ss = com.garrarix.bfe.dem.server.Backend.getCompanyMenuItems(request, -1);

		StringTokenizer st = new StringTokenizer(ss, ",");

		// -- The first token is not a company --
		if (st.hasMoreTokens()) st.nextToken();

		while (st.hasMoreTokens()) {
			String companyString = st.nextToken();
			// Drops the first and last character, takes the first three as the company number and
			// the rest from index 4 as the short name. For example, "[100-Main]" becomes
			// "100-Main", giving number "100" and name "Main"; the character at index 3 is
			// skipped.
			companyString = companyString.substring(1, companyString.length() - 1);
			String companyNumber = companyString.substring(0, 3);
			String shortName = companyString.substring(4);
			DEMModelingCompany comp = new DEMModelingCompany(companyNumber, shortName);

			// Only companies whose model list is non-null are kept. A stored company is only
			// preselected if it survives this filter.
			if (comp.getModels(b3Connection) != null) {
				if (companyNumber.equals(selectedCompanyNumber)) {
					selectedDEMCompany = comp;
				}
				demCompanies.addElement(comp);
			}
		}

		// Create string
		String dialog = "";
		dialog = dialog + "<DOMAINS>\n";
		// The "mandatory" domain marks each select below as required and restricts values to
		// letters, digits, spaces, '_' and '-'.
		dialog = dialog + "<DOMAIN ID=\"mandatory\" REQUIRED=\"YES\" VALID=\"[a-zA-Z0-9 _\\-]\"/>";
		dialog = dialog + "</DOMAINS>\n";
		dialog = dialog + "<GROUP ID=\"LABELPART\">\n";
		dialog = dialog + "<LABEL NAME=\"" + i18n(locale, "webtop.demconfig.label1") + "\"/>\n";
		dialog = dialog + "<LABEL NAME=\"\"/>\n";

		if (demCompanies.size() == 0) {
			dialog = dialog + "<LABEL NAME=\"" + i18n(locale, "webtop.demconfig.no_valid_company") + "\"/>\n";
		}
		else {
			dialog = dialog + "<LABEL NAME=\"" + i18n(locale, "webtop.demconfig.label2") + "\"/>\n";
		}

		dialog = dialog + "</GROUP>\n";

		dialog = dialog + "<GROUP ID=\"SELECTPART\" ADD=\"COL\" COLS=\"2\">\n";

		String defaultSelectedNumber = "";
		// Default company: the stored one if kept, otherwise the first kept company, otherwise "".
		if (selectedDEMCompany != null) {
			defaultSelectedNumber = selectedDEMCompany.getCompanyNumber();
		}
		else if (demCompanies.size() != 0) {
			defaultSelectedNumber = ((DEMModelingCompany) demCompanies.firstElement()).getCompanyNumber();
		}

		if (demCompanies.size() > 0) {
			// The ONCHANGE script finds each company's model list by the ID "models" plus the
			// option value. It shows the list for the selected index and hides the rest.
			dialog = dialog + "<SELECT NAME=\"" + i18n(locale, "webtop.demconfig.label3") + "\" ID=\"demcompany\" DOMAIN=\"mandatory\" " + "SIZE=\"2\" WIDTH=\"200px\" HEIGHT=\"150px\" " + "ONCHANGE=\"for (var i=0;i<this.options.length;i++){var model=document.getElementById(&apos;models&apos;+this.options[i].value).parentElement; if (i!=this.selectedIndex) model.style.display=&apos;none&apos;; " + "else model.style.display=&apos;block&apos;;}\">" + defaultSelectedNumber;

			Enumeration en = demCompanies.elements();
			while (en.hasMoreElements()) {
				DEMModelingCompany comp = (DEMModelingCompany) en.nextElement();
				dialog = dialog + "<OPTION ID=\"" + comp.getCompanyNumber() + "\">" + comp.getCompanyNrAndDescription() + "</OPTION>\n";
			}

			dialog = dialog + "</SELECT>\n";
		}

		// Generate lists of models for all companies
		Enumeration en = demCompanies.elements();
		boolean isFirst = true;
		while (en.hasMoreElements()) {
			company = (DEMModelingCompany) en.nextElement();
			String hide = "";
			// Only the default company's model list starts visible. Every list after the first
			// carries KEEPWITHPREVIOUS.
			if (!defaultSelectedNumber.equals(company.getCompanyNumber())) {
				hide = "HIDE=\"TRUE\"";
			}

			if (isFirst == false) {
				hide = hide + " KEEPWITHPREVIOUS=\"TRUE\"";
			}
			isFirst = false;

			// Show all models of company as list of string to user
			dialog = dialog + "<SELECT NAME=\"" + i18n(locale, "webtop.demconfig.label4") + "\" ID=\"models" + company.getCompanyNumber() + "\" DOMAIN=\"mandatory\" " + "SIZE=\"2\" WIDTH=\"200px\" HEIGHT=\"150px\" " + hide + ">" + currentSelection;

			// getModels is called again here with the same connection, for the companies kept
			// above.
			Enumeration models = company.getModels(b3Connection).elements();
			while (models.hasMoreElements()) {
				DEMModel model = (DEMModel) models.nextElement();
				String modelName = model.getModel();
				String versionName = model.getVersion();
				String optPhase = model.getOptPhase();

				// For example, model "A", phase "P" and version "2" give the label "A (P) : 2" and
				// the ID "2,A,P". An empty phase or version leaves out its part.
				String showLabel = modelName;
				if (!optPhase.equals("")) {
					showLabel = showLabel + " (" + optPhase + ") ";
				}
				if (!versionName.equals("")) {
					showLabel = showLabel + ": " + versionName;
				}

				String optionVal = model.getVersion();
				dialog = dialog + "<OPTION ID=\"" + optionVal + "," + modelName + "," + optPhase + "\" >" + showLabel + "</OPTION>\n";
			}

			dialog = dialog + "</SELECT>\n";
		}

		dialog = dialog + "</GROUP>\n";
		return dialog;
	}

	public void handleDEMConfigurationDialog(Hashtable input, HttpServletRequest request) {
		HttpSession httpSession = getHttpSession(request);
		UserContext userContext = getUserContextFromRequest(request);
		String selectedCompany = (String) input.get("demcompany");
		int index = -1;
		// The company is stored even when the form sent none, which stores null.
		setWUCValue(userContext, "erp", "demsettings", "dataset", "company", selectedCompany);

		B3Connection b3Connection = com.garrarix.bfe.dem.server.Backend.getB3Connection(httpSession);
		String companyName = "";

		if (selectedCompany != null) {
			// Converting through Integer drops leading zeros, so "010" looks up the key ending in
			// "10".
			companyName = b3Connection.getConnectionData().getValue("central.modeling.company." + new Integer(selectedCompany).toString());
		}

		setWUCValue(userContext, "erp", "demsettings", "dataset", "cm.company", companyName);

		// Reads the model list field named for the chosen company, matching the IDs generated by
		// getDEMConfigurationDialog.
		String modelName = (String) input.get("models" + selectedCompany);
		String version = "";
		String modelId = "";
		String optPhase = "";
		if (modelName != null) {
			// First comma
			index = modelName.indexOf(",");
			int afterSecondComma = modelName.indexOf(",", index + 1);

			version = modelName.substring(0, index);
			modelId = modelName.substring(index + 1, afterSecondComma);

			String afterTheSecondComma = "";
			// Phase may be empty, so afterTheSecondComma will be empty
			if (afterSecondComma + 1 >= modelName.length()) {
				afterTheSecondComma = "";
			}
			else {
				afterTheSecondComma = modelName.substring(afterSecondComma + 1);
			}

			optPhase = afterTheSecondComma;

			// These three values are only written when a model was submitted; otherwise the
			// earlier model settings remain.
			setWUCValue(userContext, "erp", "demsettings", "dataset", "version", version);
			setWUCValue(userContext, "erp", "demsettings", "dataset", "model", modelId);
			setWUCValue(userContext, "erp", "demsettings", "dataset", "optimization.phase", optPhase);
		}

	}

	private String getWUCValue(UserContext userContext, String application, String node1, String node2, String node3) {
		// Null context gives null, an unset value gives "", and a UserContextException gives null.
		// Callers can therefore tell "unset" apart from "failed".
		if (userContext == null) {
			LOG.fatal("Couldn't get handle to usercontext");
			return null;
		}

		String result;
		try {
			result = userContext.getWUCValue(application, node1, node2, node3);
			if (result == null) {
				return "";
			}
		}
		catch (UserContextException ex) {
			result = null;
		}

		return result;
	}

	private void setWUCValue(UserContext userContext, String application, String node1, String node2, String node3, String value) {
		if (userContext == null) {
			LOG.fatal("Couldn't get handle to usercontext");
			return;
		}

		try {
			// The fragment path is created first when absent, so the value has a node to go into.
			// Failures are logged and not rethrown.
			if (userContext.existsWUCFragment(application, node1, node2, node3) == false) {
				userContext.addWUCFragment(application, node1, node2, node3);
			}
			userContext.setWUCValue(application, node1, node2, node3, value);
		}
		catch (UserContextException ex) {
			LOG.fatal("Couldn't set value in usercontext");
		}

		return;
	}

	private boolean needsDEMConfiguration(HttpServletRequest request) {
		HttpSession httpSession = getHttpSession(request);

		// Snapshots the credentials so changes made by the backend call can be detected.
		String userNameBefore = (String) httpSession.getValue("erp.username");
		String passwordBefore = (String) httpSession.getValue("erp.password");

		// The "erp" backend is cast to the Backend class of this package, and its call may rewrite
		// erp.username and erp.password in the session.
		Backend backend = (Backend) s_webtopProperties.getBackend("erp");
		backend.addBackendCredentialsToHttpSession(request);

		String userNameAfter = (String) httpSession.getValue("erp.username");
		String passwordAfter = (String) httpSession.getValue("erp.password");

		// remove backend from session object if credentials have changed
		if ((!userNameAfter.equals(userNameBefore)) || (!passwordAfter.equals(passwordBefore))) {
			httpSession.removeValue("PROCESSBROWSER");
			httpSession.removeValue("MENUBROWSER");
		}

		// The backend decides with the credentials now in the session; this result alone decides
		// whether the DEM dialog is offered.
		return backend.userWantsProcessBrowser(userNameAfter, passwordAfter, request);
	}

}
