/*
 * Serves the login-time profile dialogs as XML strings and, once a profile is chosen, connects its
 * backends and builds the start URL. handleDoPost dispatches on the "webtop.method" parameter, and
 * almost every value it tests is the ID of a button in a dialog built here, so each answer leads
 * to the next request. A profile can be chosen, created, modified, removed, or configured per
 * backend through a paged wizard. Handlers share state only through HttpSession attributes: the
 * login user, the current profile name and object, a lock holder, and a table of backends disabled
 * after a failed connection. A modify session runs from storing and locking the profile object in
 * the session until OK (save, unlock, flush) or Cancel (restore backups).
 */
package com.garrarix.bfe.webtop.servlet.login;

import Acme.Crypto.SE;

import com.garrarix.bfe.webtop.server.AbstractBackend;
import com.garrarix.bfe.webtop.server.login.IConfigurator;
import com.garrarix.bfe.webtop.server.login.LoginParameters;
import com.garrarix.bfe.webtop.server.usercontext.UserContext;
import com.garrarix.bfe.webtop.server.usercontext.UserContextException;
import com.garrarix.bfe.webtop.server.usercontext.UserContextPool;
import com.garrarix.bfe.webtop.server.util.ResourceManager;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

/**
 * <P>
 * This class delivers the dialogs needed for logging on to the Webtop. This
 * login component in Webtop allows the customer to choose between several
 * profiles in order to log on to Webtop. If user changes are allowed, the user
 * may also modify his profile or create a new one. This means that passwords,
 * webtop backends or webtop style and language choice may change based on the
 * profile selection.
 * </P>
 */
/*
 * This documentation uses some abbrevations:
 * 
 * ulc = user profile content = settings for one profile ulcname = name of one
 * profile currentulc = the settings a user is modifying or the settings that
 * are used by the current session.
 * 
 * The servlet dispatches on the request parameter 'webtop.method'.
 */
public class UserSettingsServlet extends WebTopServlet {

	/**
	 * Log4j category. Failures are logged as fatal here before being rethrown as WebTopException,
	 * so the log and the user-facing error come from the same spot.
	 */
	private static Category		LOG					= Category.getInstance(UserSettingsServlet.class);

	/**
	 * Shared login settings. Only its authorizer is used: it decides whether the user may change
	 * profiles or override backend passwords, and those answers hide buttons and can skip the
	 * selection dialog entirely.
	 */
	private static LoginParameters s_loginParameters = LoginParameters.getInstance();

	/**
	 * Shared configuration that lists the backends, skins and languages, resolves backend
	 * identifiers to AbstractBackend objects, and reports which authentication environment mode is
	 * active.
	 */
	private static WebtopProperties s_webtopProperties = WebtopProperties.getInstance();

	/**
	 * Per-backend override credentials live in the profile at (backend, OVERRIDE_CATEGORY,
	 * backend, fragment), with the fragments override, user and password below it.
	 * handleOpenWebtop, handleModifyCredentials and saveCredentialsToWuc all use this same
	 * four-part address.
	 */
	private final static String	OVERRIDE_CATEGORY	= "overridecredentials";
	private final static String	OVERRIDE_FRAGMENT	= "override";
	private final static String	USERNAME_FRAGMENT	= "user";
	private final static String	PASSWORD_FRAGMENT	= "password";
	/**
	 * Suffix of the copy made of a backend fragment when its wizard starts. For backend "mail" the
	 * copy is "mail_BACKUP". Wizard or form cancel moves the copy back over "mail"; form OK
	 * deletes it, which keeps the wizard's changes.
	 */
	private final static String BACKUP_CATEGORY		= "_BACKUP";

    /**
     * Address of the profile value that records the authentication environment a profile was saved
     * in. saveWebtopSettingsToWUC writes it and needsWucToBeFiltered compares it with the
     * session's environment.
     */
    private final static String AUTH_ENV_USERCONTEXT_CATEGORY= "erp";
    private final static String AUTH_ENV_USERCONTEXT_CLUSTER= "settings";
    private final static String AUTH_ENV_USERCONTEXT_FRAGMENT= "environment";
	// session related methods

	private WebTopResponse handleOpenWebtop(HttpServletRequest request, String ulcname)
			throws WebTopException {
		// Opens the named profile and tries to connect every backend it enables. The name and
		// object go into the session first, because addCredentialsToHttpSession reads the profile
		// back from the session to decide which backends put their credentials there. The loop can
		// stop early with a credentials dialog. Otherwise it ends with either the list of failed
		// backends or the start URL in the "webtopurl" argument.
		HttpSession session = getHttpSession(request);
		String language = getLanguage(request);
		String username = getWebtopUsername(session);
		setCurrentWucName(ulcname, session);
		
		UserContext ulc = createUserContext(username, ulcname);
		setCurrentWucObject(ulc, session);
		addCredentialsToHttpSession(request);
		// The disabled table lives in the session for the whole login. A backend that already
		// failed is skipped here rather than retried, until handleDisabledBackendsOk clears the
		// table.
		Hashtable disabledBackends = getDisabledBackends(session);
		if (disabledBackends == null) disabledBackends = new Hashtable();
		
		Enumeration e = getAvailableBackends();
		while (e.hasMoreElements()) {
			String backend = (String) e.nextElement();
			// Only backends that have a fragment in this profile are tried; the rest are neither
			// connected nor reported.
			if (isBackendEnabled(ulc, backend)) {
				if (!disabledBackends.containsKey(backend)) {
					// get the connection
					AbstractBackend ab = getBackend(backend);
					String password = "";
					String user = "";
					Object connect = null;
					try {
						
						// These keys are the ones the backend's addBackendCredentialsToHttpSession
						// is expected to fill, in the form "<backend>.username" and
						// "<backend>.password".
						user = (String)session.getValue(backend+".username");
						password = (String)session.getValue(backend+".password");
						
						// An empty username returns the credentials dialog for this backend
						// immediately, so backends later in the enumeration are not tried in this
						// request. The dialog's OK button later re-enters this method through
						// handleModifyCredentials.
						if (user.equals("")) {
							// username is blank, so force the user to enter the credentials.
							return createModifyCredentialsDialog(backend,user,password,ulcname,language);	
						}						
						connect = ab.getConnection(user, password, request);
						
						// A null connection means the credentials did not work. If the profile's
						// override flag for this backend is "TRUE" (any case), the user can
						// correct the credentials. Otherwise the backend is recorded as disabled
						// with the invalid-password reason and the loop moves on.
						if (null == connect) {
							String override = null;
							override = ulc.getWUCValue(backend, OVERRIDE_CATEGORY, backend, OVERRIDE_FRAGMENT);
							if (override != null && override.equalsIgnoreCase("TRUE")) {
								// present the modify username/password screen
								return createModifyCredentialsDialog(backend,user,password,ulcname,language);	
							}
							else {
								disabledBackends.put(backend,
										i18n(language,"webtop.disabled.invalidpassword1"));
								setDisabledBackends(disabledBackends, session);
							}
						}
					} catch (Exception notconfigured) {
						// Any exception while connecting disables the backend with a generic "not
						// configured" reason. The exception is a WebTopException whose error code
						// starts with "webtop.license.no", that code is localized and used as the
						// reason instead.
						String reason = i18n(language, "webtop.disabled.notconfigured");
						if (notconfigured instanceof WebTopException) {
							String errorCode = ((WebTopException) notconfigured).getErrorCode();
							if (errorCode.startsWith("webtop.license.no"))
							{
							    reason = i18n(language, ((WebTopException) notconfigured).getErrorCode());
                            }
						}
						disabledBackends.put(backend, reason);
						setDisabledBackends(disabledBackends, session);
					}
				}
			}
		}
		WebTopResponse r = null;
		// When at least one backend failed, the user first sees the failure list, and the URL is
		// only built after its OK button, in handleDisabledBackendsOk.
		if (!disabledBackends.isEmpty()) {						
			r = createDisabledBackendsDialog(request);
		} else {
			r = new WebTopResponse();
			String url = computeWebtopURL(request);
			r.setArg("webtopurl", url);
		}
		return r;
	}

	private WebTopResponse createDisabledBackendsDialog(HttpServletRequest request) {
		// Lists each disabled backend as "<localized backend>: <reason>". Rows follow the session
		// Hashtable's key order, not the configured order. Callers reach this only after checking
		// that the table is non-empty, so it is read without a null test. The OK button ID
		// "disabledbackends.ok" routes to handleDisabledBackendsOk.
		HttpSession session = getHttpSession(request);
		String language = getLanguage(request);
		Hashtable disabledBackends = getDisabledBackends(session);
		//////// DIALOG
		String dialog = "<DIALOG NAME=\"" + i18n(language, "webtop.disabled.title")
				+ "\">\n";
		//////// GROUP
		dialog += "<GROUP>";
		//////// LABEL FIELD			
		dialog += "<LABEL NAME=\""
				+ i18n(language, "webtop.disabled.noconnection") + "\"/>\n";
		// Empty label used as a blank spacer line between the heading and the backend rows.
		dialog += "<LABEL NAME=\"\"/>\n";
		Enumeration e = disabledBackends.keys();
		while (e.hasMoreElements()) {
			String backend = (String) e.nextElement();
			String error = (String) disabledBackends.get(backend);
			dialog += "<LABEL NAME=\"" + i18n(language, backend)
					+ ": " + error + "\"/>\n";
		}
		dialog += "</GROUP>";
		//////// NAVBAR
		dialog += "<GROUP ADD=\"COL\" ALIGN=\"CENTER\">\n";
		dialog += "<BUTTON NAME=\"" + i18n(language, "webtop.setprofile.ok")
				+ "\"   ID=\"disabledbackends.ok\"   " + "TARGET=\"webtop\" "
				+ "SERVICE=\"UserSettingsServlet\" "
				+ "DEFAULT=\"TRUE\" LOCATION=\"BOTTOM\"/>\n";
		dialog += "</GROUP>";
		dialog += "</DIALOG>";
		WebTopResponse r = new WebTopResponse();
		r.setArg("dialog", dialog);
		return r;
	}

	private WebTopResponse createRenamedTemplateWucWarningDialog(HttpServletRequest request) {
		// One-message warning shown by handleModifyWucOk after a profile that shares its old name
		// with a template has been renamed. Its OK button "renamewucwarning.ok" returns to the
		// selection dialog.
		HttpSession session = getHttpSession(request);
		String language = getLanguage(request);
		WebTopResponse r = null;
		//////// DIALOG
		String dialog = "<DIALOG NAME=\"" + i18n(language, "webtop.renamewarning.title")
				+ "\">\n";
		//////// GROUP
		dialog += "<GROUP>";
		//////// LABEL FIELD			
		dialog += "<LABEL NAME=\""
				+ i18n(language, "webtop.renamewarning.message") + "\"/>\n";
		dialog += "<LABEL NAME=\"\"/>\n";
		dialog += "</GROUP>";
		//////// NAVBAR
		dialog += "<GROUP ADD=\"COL\" ALIGN=\"CENTER\">\n";
		dialog += "<BUTTON NAME=\"" + i18n(language, "webtop.setprofile.ok")
				+ "\"   ID=\"renamewucwarning.ok\"   " + "TARGET=\"webtop\" "
				+ "SERVICE=\"UserSettingsServlet\" "
				+ "DEFAULT=\"TRUE\" LOCATION=\"BOTTOM\"/>\n";
		dialog += "</GROUP>";
		dialog += "</DIALOG>";
		r = new WebTopResponse();
		r.setArg("dialog", dialog);
		return r;
	}

	private String computeWebtopURL(HttpServletRequest request) 
			throws WebTopException {
		// Builds "<dir>/webtop.htm?<look><backends>&<language><startup args>". Example: a profile
		// storing look "skin=blue" and i18n "lang=german", with visible backends a and b and no
		// startup parameters, gives
		// "<dir>/webtop.htm?skin=blue&system=a&system=b&language=german". The look value is
		// inserted exactly as stored, so it must already have the "skin=..." form that
		// saveWebtopSettingsToWUC writes.
		HttpSession session = getHttpSession(request);
		String username = getWebtopUsername(session);
		String ulcname = getCurrentWucName(session);
		Hashtable disabledBackends = getDisabledBackends(session);
		if (disabledBackends == null) disabledBackends = new Hashtable();

		// Fallbacks used when the profile has no look or i18n value.
		String defaultLook = "skin=corporate";
		String defaultLang = "language=english";

		String backendstring = "";
		String langstring = "";
		String lookstring = "";
		String stringContextVariables = "";
		String startupbackendstring = "";
		String startupformstring = "";
		UserContext ulc;
		Enumeration backends;
		String backend;
		// startupbackend and startupform are forwarded by name. The loop below forwards every
		// other parameter whose name starts with "startup", excluding those two (case-insensitive)
		// so they are not appended twice.
		String startup = request.getParameter("startupbackend");
		String startup2 = request.getParameter("startupform");

		if (startup != null)
			startupbackendstring = "&startupbackend=" + startup;
		if (startup2 != null)
			startupformstring = "&startupform=" + startup2;
		//
		// Pass all other startup* parameters on to the webtop.
		//
		Enumeration params = request.getParameterNames();
		while (params.hasMoreElements()) {
			String name = (String) params.nextElement();
			if ((name.startsWith("startup")) && (!name.equalsIgnoreCase("startupform")) && (!name.equalsIgnoreCase("startupbackend"))) {
				String value = request.getParameter(name);
				stringContextVariables += "&"
						+ name
						+ "="
						+ value;
			}
		}
		try {
			ulc = new UserContext(username, ulcname);
			lookstring = ulc.getWUCValue("webtop", "framework", "look",
					"NameValue");

			if (lookstring == null)
				lookstring = defaultLook;

			// The stored value has the form "lang=german". Everything after the first '=' is kept
			// and relabeled, giving "language=german". With no '=', indexOf returns -1 and the
			// whole value is kept.
			langstring = ulc.getWUCValue("webtop", "framework", "i18n",
					"NameValue");
			if (langstring == null)
				langstring = defaultLang;
			else
				langstring = "language=" + langstring.substring(langstring.indexOf("=") + 1);
			backends = getAvailableBackends();
			while (backends.hasMoreElements()) {
				backend = (String) backends.nextElement();
				// Same filter as handleOpenWebtop: the backend is enabled in the profile and has
				// not failed earlier in this session.
				if (isBackendEnabled(ulc,backend) && !disabledBackends.containsKey(backend)) {
					AbstractBackend backendObject = s_webtopProperties.getBackend(backend);
					// Backends that must be hidden in the front end are still passed along, but as
					// hiddenSystem instead of system.
					if (backendObject.mustBeHiddenInFrontEnd(request)) {
						backendstring += "&hiddenSystem=" + backend;
					}
					else {
						backendstring += "&system=" + backend;
					}
					// Dependent backends are named by class name. Each one that resolves is
					// appended as well, whether or not the profile enables it; names that resolve
					// to null are skipped.
					Enumeration e = backendObject.getDependentBackends();
					while (e.hasMoreElements()) {
						String dependentBackendClass = (String) e.nextElement();
						AbstractBackend dependentBackendObject = s_webtopProperties.getBackendByClassName(dependentBackendClass);
						if (dependentBackendObject != null) {
							if (dependentBackendObject.mustBeHiddenInFrontEnd(request)) {
								backendstring += "&hiddenSystem=" + dependentBackendObject.getIdentifier();
							}
							else {
								backendstring += "&system=" + dependentBackendObject.getIdentifier();
							}
						}
					}
				}
			}
		} catch (UserContextException pe) {
			LOG.fatal("Cannot get settings from usercontext", pe);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Cannot get settings from usercontext", pe);
		}

		String url = "webtop.htm?" + lookstring + backendstring
				+ "&" + langstring + startupbackendstring + startupformstring + stringContextVariables;
		// A "webtop.virtual.dir" request parameter takes precedence over the servlet's own virtual
		// directory.
		String setupURL = request.getParameter("webtop.virtual.dir");
		if (setupURL == null) {
			setupURL = WebTopServlet.getVirtualDirectory(request);
		}
		return (setupURL + "/" + url);
	}

	/** 
	 * Removes a wuc and returns to the wuc-selection dialog.
	 */
	private WebTopResponse handleRemoveWuc(HttpServletRequest request) {
		try {
			// Deletes the profile named by "wuc.name" and clears the session's current name and
			// object before rebuilding the selection list. Because listAvailableWUCs copies any
			// template the user lacks, removing a profile that has a template of the same name
			// brings a fresh copy back in the new list.
			HttpSession session = getHttpSession(request);
			String username = getWebtopUsername(session);
			String wucname = request.getParameter("wuc.name");
			UserContextPool pool = UserContextPool.getInstance();
			pool.deleteWUC(username, wucname);
			session.removeValue("webtop.user.context");
			session.removeValue("webtop.user.context.object");
			return createWUCSelectionDialog(request);
		} catch (Exception e) {
            LOG.fatal("could not delete WUC", e);
            throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "could not delete WUC", e);
		}
	}

	private WebTopResponse createWUCSelectionDialog(
			HttpServletRequest request) throws WebTopException {
		// Builds the profile chooser. With no profiles, it shows a first-time explanation, or an
		// error for users who may not change settings. With exactly one profile and no change
		// right, it opens that profile directly. Otherwise it shows radio buttons or a select
		// list, plus buttons chosen by the authorizer.
		HttpSession session = getHttpSession(request);
		WebTopResponse r = null;
		String username = getWebtopUsername(session);
		String currentWUCName = getCurrentWucName(session);
		String language = getLanguage(request);

		///// CREATE EXAMPLE USER CONTEXTS
		Vector contexts = listAvailableWUCs(username, getBaanAuthenticationEnvironment(session));
		String dialog = "";
		String dialogTitle;
		String group1Title;
		// empty dialog
		int len = contexts.size();
		Enumeration e = contexts.elements();
		// With nothing to list, a user who may not change settings can neither open nor create a
		// profile, so a custom message is thrown. Other users get the explanation, with New as the
		// default button.
		if (len == 0) {
			dialog += "<DIALOG NAME=\"" + i18n(language, "webtop.profile.group2")
					+ "\">";
			if (!s_loginParameters.getAuthorizer().canUserChangeSettings(username)) {
				// this is the case when a user is required to login but cannot change the settings.
				// and the admin forgot to define template wuc's
				throw new WebTopException(
						WebTopException.Category.CUSTOM_MESSAGE,
						"webtop.profile.nousercontexts");
			}
			dialog += "<GROUP>";
			dialog += "<LABEL NAME=\""
					+ i18n(language, "webtop.profile.group2.firsttime1")
					+ "\"/>";
			dialog += "<LABEL NAME=\""
					+ i18n(language, "webtop.profile.group2.firsttime2")
					+ "\"/>";
			dialog += "<LABEL NAME=\""
					+ i18n(language, "webtop.profile.group2.firsttime3")
					+ "\"/>";
			dialog += "</GROUP>";
		} 
		// as soon as a user can change settings, the select wuc dialog (which is more generic) is shown.
		else {
			// One profile and no right to change it means there is nothing to choose, so the
			// dialog is skipped and handleOpenWebtop runs at once.
			if (contexts.size() == 1 && !s_loginParameters.getAuthorizer().canUserChangeSettings(username)) {
				// this the case when a user is required to login and is only allowed to
				// enter the webtop without changing his settings. in this case use the first
				// context available.
				String wucName = (String)contexts.elementAt(0);
				return handleOpenWebtop(request,wucName);
			}
			dialogTitle = "webtop.profile.title";
			group1Title = "webtop.profile.group1";
			dialog += "<DIALOG NAME=\"" + i18n(language, dialogTitle)
					+ "\">";
			dialog += "<GROUP NAME=\"" + i18n(language, group1Title) + "\">";
			String wucName = null;
			// Up to six profiles appear as radio buttons and seven or more as a select list. Every
			// radio uses ID "wuc.name", so the chosen one arrives as that parameter.
			if (contexts.size() <= 6) {
				// radio button group
				boolean first = true;
				while (e.hasMoreElements()) {
					wucName = (String) e.nextElement();
					// Preselection: the profile matching the session's current name, or the first
					// one when no name is set. When a name is set but not listed, no radio is
					// checked. The first flag keeps the null-name case to a single TRUE.
					if ((currentWUCName == null && first)
							|| (currentWUCName != null && currentWUCName
							.equals(wucName))) {
						first = false; // only one radio-button has a TRUE
						// argument.
						dialog += "<RADIO NAME=\"" + wucName
								+ "\" ID=\"wuc.name\">TRUE</RADIO>";
					} else {
						// plain radio button
						dialog += "<RADIO NAME=\"" + wucName
								+ "\" ID=\"wuc.name\"/>";
					}
				}
			} else {
				// select-list
				dialog += "<SELECT NAME=\""
						+ i18n(language, "webtop.profile.group1.profiles")
						+ "\" ID=\"wuc.name\">" + currentWUCName;
				// The session's current name is written as the select's content ahead of the
				// option list.
				while (e.hasMoreElements()) {
					wucName = (String) e.nextElement();
					dialog += "<OPTION VALUE=\"" + wucName + "\">" + wucName
							+ "</OPTION>";
				}
				dialog += "</SELECT>";
			}
			dialog += "</GROUP>";
		}
		//////// NAVBAR
		dialog += "<GROUP ADD=\"COL\" ALIGN=\"CENTER\">";
		String defaultString = "";
		// open button
		if (contexts.size() != 0) {
			dialog += "<BUTTON NAME=\""
					+ i18n(language, "webtop.profile.open")
					+ "\" ID=\"wuc.open\" DEFAULT=\"TRUE\" TARGET=\"webtop\" "
					+ "SERVICE=\"UserSettingsServlet\" LOCATION=\"BOTTOM\" TOOLTIP=\""
					+ i18n(language, "webtop.profile.open.tooltip") + "\"/>";
		}
		if (s_loginParameters.getAuthorizer().canUserChangeSettings(username)) {
			if (contexts.size() != 0) {
				// modify button
				dialog += "<BUTTON NAME=\""
						+ i18n(language, "webtop.profile.modify")
						+ "\" ID=\"wuc.modify\" TARGET=\"webtop\" "
						+ "SERVICE=\"UserSettingsServlet\" LOCATION=\"BOTTOM\" TOOLTIP=\""
						+ i18n(language, "webtop.profile.modify.tooltip")
						+ "\"/>";
				// remove button
				dialog += "<BUTTON NAME=\""
						+ i18n(language, "webtop.profile.remove")
						+ "\" ID=\"wuc.remove\" TARGET=\"webtop\" "
						+ "SERVICE=\"UserSettingsServlet\" LOCATION=\"BOTTOM\" TOOLTIP=\""
						+ i18n(language, "webtop.profile.remove.tooltip")
						+ "\"/>";
			}
			if (contexts.size() == 0)
				defaultString = " DEFAULT=\"TRUE\"";
			dialog += "<BUTTON NAME=\""
					+ i18n(language, "webtop.profile.new")
					+ "\" ID=\"wuc.new\" TARGET=\"webtop\" "
					+ "SERVICE=\"UserSettingsServlet\""
					+ defaultString
					+ " LOCATION=\"BOTTOM\" TOOLTIP=\""
					+ i18n(language, "webtop.profile.new.tooltip") + "\"/>";
		}
		dialog += "</GROUP>";
		dialog += "</DIALOG>";
		r = new WebTopResponse();
		r.setArg("dialog", dialog);
		return r;
	}

	private WebTopResponse createNewWUCDialog(HttpServletRequest request) {
		// A null profile makes the shared form render empty fields and the "new profile" title.
		return createWUCDialog(request, null);
	}

	private WebTopResponse createModifyCredentialsDialog(String backend,
			String username, String password, String ulcname, String language) {
		// Two headings exist: an empty username asks for credentials to be entered, while a
		// non-empty one explains a password change. Both continue with fields "user" and
		// "password" and three buttons. OK and Validate carry the backend in their IDs:
		// handleModifyCredentials takes the text after the last '.', and handleValidateCredentials
		// takes it after the first '.'. For backend "mail" both yield "mail"; the two parsings
		// agree only while backend names contain no '.'.
		WebTopResponse r = null;
		//////// labels
		String nameLabel = i18n(language, "erp.login.group1.name");
		String passwordLabel = i18n(language, "erp.login.group1.password");
		String validateLabel = i18n(language, "webtop.setprofile.validate");
		
	
		//////// DIALOG
		String dialog = "";
		if (username.equals("")) {
			dialog += "<DIALOG NAME=\"" + i18n(language, "webtop.modifycredentials.empty")	+ "\">";
			//////// GROUP
			dialog += "<GROUP>\n";
			//////// LABEL FIELD			
			dialog += "<LABEL NAME=\"" + i18n(language, "webtop.modifycredentials.emptylabel1") + " " +
											i18n(language, backend) + " " +				
											i18n(language, "webtop.modifycredentials.emptylabel2") + "\"/>\n";
			// Empty label, used as a blank line under the prompt.
			dialog += "<LABEL NAME=\"" + "" + "\"/>";			
			dialog += "</GROUP>\n";
		}
		else {
			//////// DIALOG
			dialog += "<DIALOG NAME=\"" + i18n(language, "webtop.modifycredentials.title")	+ "\">";
			//////// GROUP
			dialog += "<GROUP>\n";
			//////// LABEL FIELD			
			dialog += "<LABEL NAME=\"" + i18n(language, "webtop.modifycredentials.changepassword1") + " " +
											i18n(language, backend) + "\"/>";
	
			dialog += "<LABEL NAME=\"" + i18n(language, "webtop.modifycredentials.changepassword2") + "\"/>";
			dialog += "</GROUP>\n";
		
			//////// GROUP		
			dialog += "<GROUP>\n";
	
			//////// LABEL FIELD			
			dialog += "<LABEL NAME=\"" + i18n(language, "webtop.modifycredentials.changepasswordnote1") + "\"/>";
			dialog += "<LABEL NAME=\"" + i18n(language, "webtop.modifycredentials.changepasswordnote2") + " " +
											i18n(language, backend) + "\"/>";
			dialog += "<LABEL NAME=\"" + i18n(language, "webtop.modifycredentials.changepasswordnote3") + "\"/>";
			dialog += "</GROUP>\n";
		}
		dialog += "<GROUP COLSPAN=\"2\">\n";
		//////// TEXT FIELD
		dialog += "<EDIT NAME=\"" + nameLabel + "\" ID=\"user\" SIZE=\"15\">" + username + "</EDIT>\n";
		//////// PASSWORD
		dialog += "<PASSWORD NAME=\"" + passwordLabel + "\" ID=\"password\" SIZE=\"15\" ENCRYPT=\"TRUE\">" + 
				   password + "</PASSWORD>\n";		
		dialog += "</GROUP>\n";
		dialog += "<GROUP ADD=\"COL\" ALIGN=\"CENTER\">\n";
		//////// OK
		dialog += "<BUTTON NAME=\""
				+ i18n(language, "webtop.setprofile.ok")
				+ "\"   ID=\"modifycredentials.ok." + backend
				+ "\"   TARGET=\"webtop\" "
				+ "SERVICE=\"UserSettingsServlet\" LOCATION=\"BOTTOM\" />\n";
		//////// CANCEL
		dialog += "<BUTTON NAME=\""
				+ i18n(language, "webtop.setprofile.cancel")
				+ "\"   ID=\"modifycredentials.cancel\"   "
				+ "TARGET=\"webtop\" SERVICE=\"UserSettingsServlet\" LOCATION=\"BOTTOM\" />\n";
		//////// VALIDATE
		dialog += "<BUTTON NAME=\""
				+ validateLabel
				+ "\" ID=\"validatecredentials." + backend
				+ "\"   TARGET=\"webtop\" "
				+ "SERVICE=\"UserSettingsServlet\" LOCATION=\"BOTTOM\" TOOLTIP=\""
				+ i18n(language, "webtop.setprofile.validate.tooltip") + "\"/>\n";
		dialog += "</GROUP>\n";
		// /////// END
		dialog += "</DIALOG>\n";
		r = new WebTopResponse();
		r.setArg("dialog", dialog);
		return r;
	}

	//-----LOCALIZATION METHODS-----//

	private String i18n(String language, String res) {
		// Every visible string goes through ResourceManager with the request's language code.
		// Backend identifiers are used directly as resource keys, which is how checkboxes and
		// error rows get readable names.
		return ResourceManager.getMessage(language, res);
	}

	//-----SESSION METHODS-----//
	private HttpSession getHttpSession
	(HttpServletRequest request) {
		// getSession(false) returns null instead of creating a session. Only
		// getCurrentWucObjectFromRequest checks for that; every other caller relies on a session
		// created earlier in the login.
		return request.getSession(false);
	}

	private String getCurrentWucName
	(HttpSession session) {
		// Attribute keys "webtop.user.context" and "webtop.user.context.object" are also removed
		// by literal in handleRemoveWuc, handleModifyWucOk and handleModifyWucCancel, so changing
		// a key here means changing those lines too.
		return (String) session
				.getValue("webtop.user.context");
	}

	private void setCurrentWucName(String ulcname, HttpSession session) {
		session.putValue("webtop.user.context", ulcname);
	}

	private String getWebtopUsername
	(HttpSession session) {
		// Set before this servlet is reached; handleOverrideCredentials also reads the
		// "webtop.user" and "webtop.password" keys directly.
		return (String) session
				.getValue("webtop.user");
	}

	private String getBaanAuthenticationEnvironment(HttpSession session) {
		// Environment value held in the session. When it is null, needsWucToBeFiltered hides
		// nothing.
		return (String) session.getValue("baan.environment");
	}

	private Hashtable getDisabledBackends
	(HttpSession session) {
		// Maps a backend identifier to its localized failure reason; absent until the first
		// failure in this session.
		return (Hashtable) session
				.getValue("disabled.backends.due.connectionfailure");
	}

	private void setDisabledBackends(Hashtable disabledBackends,
			HttpSession session) {
		// handleOpenWebtop may create the table locally, so it is put back after each change so
		// later requests see it.
		session.putValue("disabled.backends.due.connectionfailure",
				disabledBackends);
	}

	private UserContext getCurrentWucObjectFromRequest
	(HttpServletRequest request) {		
		// The only session lookup that tolerates a missing session: it returns null, which
		// isBackendEnabled treats as "no backend enabled".
		HttpSession session = getHttpSession(request);
		if (session==null) {
			return null;
		}
		return getCurrentWucObject(session);
	}

	private UserContext getCurrentWucObject(HttpSession session) {
		return (UserContext) session.getValue("webtop.user.context.object");
	}

	private void setCurrentWucObject(UserContext ulc, HttpSession session) {
		session.putValue("webtop.user.context.object", ulc);
	}

	//-----COMMON (SHARED) DIALOG METHODS-----//

	private WebTopResponse createWUCDialog(HttpServletRequest request, UserContext ulc) {
		// Shared form for a new profile (null) and a modified one. Field IDs env.name, skin,
		// language and target.<backend> are read back by saveWebtopSettingsToWUC, handleConfigure
		// and handleModifyWucOk. The name edit uses the "mandatory" domain declared at the end,
		// which requires a value of letters, digits, spaces, '_' or '-'.
		String language = getLanguage(request);
		String dialog = "";
		String title = "";
		//////// DIALOG
		if (ulc != null) {
			title = i18n(language, "webtop.modprofile.title");
		} else {
			title = i18n(language, "webtop.newprofile.title");
		}
		dialog = "<DIALOG NAME=\"" + title + "\" COLS=\"2\">\n";
		///////////////////////////////////////////////////////////////////
		//
		// GROUP 1
		//
		///////////////////////////////////////////////////////////////////
		//////// GROUP
		dialog += "<GROUP COLSPAN=\"2\" >\n";
		//////// EDIT
		dialog += "<EDIT NAME=\"" + i18n(language, "webtop.setprofile.group1.name")
				+ "\" ID=\"env.name\" DOMAIN=\"mandatory\" SIZE=\"15\" >";
		if (ulc != null)
			dialog += ulc.getWUCName();
		dialog += "</EDIT>";
		dialog += "</GROUP>\n";
		///////////////////////////////////////////////////////////////////
		//
		// GROUP 2
		//
		///////////////////////////////////////////////////////////////////
		//////// GROUP
		dialog += "<GROUP NAME=\"" + i18n(language, "webtop.setprofile.group2")
				+ "\" COLSPAN=\"2\">\n";
		//////// SELECT
		dialog += "<SELECT NAME=\""
				+ i18n(language, "webtop.setprofile.group2.skin")
				+ "\" ID=\"skin\">\n";
		// The profile's current skin, or "corporate" when there is no profile or value, is written
		// as the select's content ahead of the options. The language select below does the same
		// with "english".
		dialog += getSkinFromWUC(ulc);
		Enumeration skins = getAvailableSkins();
		String skin = null;
		while (skins.hasMoreElements()) {
			skin = (String) skins.nextElement();
			String skinLabel = i18n(language, "webtop.skin." + skin);
			dialog += "<OPTION ID=\"" + skin + "\" >" + skinLabel
					+ "</OPTION>\n";
		}
		dialog += "</SELECT>\n";
		//////// SELECT
		dialog += "<SELECT NAME=\""
				+ i18n(language, "webtop.setprofile.group2.language")
				+ "\" ID=\"language\">\n";
		dialog += getLanguageFromWUC(ulc);
		Enumeration languages = getAvailableLanguages();
		String lang = null;
		while (languages.hasMoreElements()) {
			lang = (String) languages.nextElement();
			String langLabel = i18n(language, "webtop.lang." + lang);
			dialog += "<OPTION ID=\"" + lang + "\">" + langLabel + "</OPTION>\n";
		}
		dialog += "</SELECT>\n";
		dialog += "</GROUP>\n";
		///////////////////////////////////////////////////////////////////
		//
		// GROUP 3
		//
		///////////////////////////////////////////////////////////////////
		//////// GROUP
		dialog += "<GROUP NAME=\"" + i18n(language, "webtop.setprofile.group3")
				+ "\" ADD=\"COL\" COLS=\"2\" COLSPAN=\"2\">\n";
		// The count lets a new profile start with its only backend checked. With exactly one
		// configured backend and a null profile, the checkbox below gets TRUE even though the
		// profile has no fragment yet.
		int backendCount = getAvailableBackendsCount();

		Enumeration backends = getAvailableBackends();
		String backend = null;
		while (backends.hasMoreElements()) {
			backend = (String) backends.nextElement();
			//////// CHECKBOX
			dialog += "<CHECKBOX NAME=\"" + i18n(language, backend)
					+ "\" ID=\"target." + backend
					+ "\" ONCLICK=\"dlg.setElementEnableState(&apos;configure."
					+ backend + "&apos;, this.checked" + ")\">";
			boolean enableConfigureButton = false;
			if (isBackendEnabled(ulc, backend)
					|| (backendCount == 1 && ulc == null)) {
				dialog += "TRUE";
				enableConfigureButton = true;
			}
			dialog += "</CHECKBOX>\n";
			/////// CONFIGURE BUTTON
		
			if (isBackendConfigurable(backend,request)) {
				dialog += "<BUTTON NAME=\""
						+ i18n(language, "webtop.setprofile.configure")
						+ "\" ID=\"configure." + backend
						+ "\" TARGET=\"webtop\" "
						+ "SERVICE=\"UserSettingsServlet\" "
						+ (enableConfigureButton ? "" : "ENABLED=\"FALSE\"")
						+ " LOCATION=\"INLINE\" " + "TOOLTIP=\""
						+ i18n(language, "webtop.setprofile.configure.tooltip")
						+ "\"/>\n";
			} else {
				//////// LABEL
				dialog += "<LABEL NAME=\" \"/>";
			}
		}
		dialog += "</GROUP>\n";
		///////////////////////////////////////////////////////////////////
		//
		// buttons
		//
		///////////////////////////////////////////////////////////////////
		dialog += "<GROUP ADD=\"COL\" ALIGN=\"CENTER\" COLSPAN=\"2\">\n";
		dialog += "<BUTTON  NAME=\""
				+ i18n(language, "webtop.setprofile.ok")
				+ "\" ID=\"modify.ok\" TARGET=\"webtop\" "
				+ "SERVICE=\"UserSettingsServlet\" DEFAULT=\"TRUE\" LOCATION=\"BOTTOM\" TOOLTIP=\""
				+ i18n(language, "webtop.setprofile.ok.tooltip") + "\"/>";
		dialog += "<BUTTON  NAME=\""
				+ i18n(language, "webtop.setprofile.cancel")
				+ "\" ID=\"modify.cancel\" TARGET=\"webtop\" "
				+ "SERVICE=\"UserSettingsServlet\" LOCATION=\"BOTTOM\" TOOLTIP=\""
				+ i18n(language, "webtop.setprofile.cancel.tooltip") + "\"/>";
		
		// OK ("modify.ok") and Cancel ("modify.cancel") end the modify session in
		// handleModifyWucOk and handleModifyWucCancel.
		dialog += "</GROUP>\n";
        // /////// DOMAINS
		dialog += "<DOMAINS>\n" 
			+ "<DOMAIN ID=\"mandatory\" REQUIRED=\"YES\" VALID=\"[a-zA-Z0-9 _\\-]\"/>" 
			+ "</DOMAINS>\n";

		dialog += "</DIALOG>\n";

		WebTopResponse r = new WebTopResponse();
		r.setArg("dialog", dialog);
		return r;
	}

	private String getSkinFromWUC(UserContext ulc) {
		// The stored value has the form "skin=blue", which yields "blue". When the value is
		// missing, getWUCValue returns null, substring throws, the catch logs a warning, and
		// "corporate" is returned. getLanguageFromWUC below behaves the same way with "english".
		if (ulc != null) {
			try {
				String lookstring = ulc.getWUCValue("webtop", "framework",
						"look", "NameValue");
				return lookstring.substring(lookstring.indexOf("=") + 1);
			} catch (Exception ex) {
				LOG.warn("Could not obtain skin from WUC, selecting default skin", ex);
			}
		}
		return "corporate";
	}

	private String getLanguageFromWUC(UserContext ulc) {
		if (ulc != null) {
			try {
				String langstring = ulc.getWUCValue("webtop", "framework",
						"i18n", "NameValue");
				return langstring.substring(langstring.indexOf("=") + 1);
			} catch (Exception ex) {
				LOG.warn("Could not obtain language from WUC, selecting default language", ex);
			}
		}
		return "english";
	}

	private boolean isBackendEnabled(UserContext ulc, String backend) {
		// A backend counts as enabled when the profile contains a top-level fragment named after
		// it. A null profile or a read error both count as disabled.
		if (ulc != null) {
			try {
				return ulc.existsWUCFragment(backend);
			} catch (UserContextException e) {
				LOG.warn("Could not obtain backend info from wuc, reverting to default", e);
			}
		}
		return false;
	}

	private IConfigurator getConfigurator(String backend) {
		// Resolves the identifier through the shared configuration. The result is null for
		// backends without a configurator, which isBackendConfigurable checks before calling this.
		AbstractBackend backendObject = s_webtopProperties.getBackend(backend);
		return backendObject.getConfigurator();		
	}

	private AbstractBackend getBackend(String backend) {
		return s_webtopProperties.getBackend(backend);
	}
	
	private boolean isBackendConfigurable(String backend, HttpServletRequest request) {
		// Configurable means a configurator exists and it reports a page 0 for this request, the
		// same page createFirstConfigureDialog shows.
		AbstractBackend backendObject = s_webtopProperties.getBackend(backend);
		IConfigurator backendConfigurator = backendObject.getConfigurator();
		if (backendConfigurator == null) {
			return false;
		}
		IConfigurator configurator = getConfigurator(backend);
		if (configurator.hasDialog(0,request)) {
			return true;
		}		
		return false;
	}

	/**
	 * Rename the current usercontext, refusing a name that already exists.
	 */
	private void renameCurrentWuc(String name, HttpSession session) {
		// Refuses a name that already exists for the user, with a custom message key that depends
		// on whether multiple environments with multiple passwords are configured. After the
		// rename, the same session object is locked again and the session's current name is
		// updated to match.
		String username;
		UserContext ulc = getCurrentWucObject(session);	
		username = getWebtopUsername(session);
		try {
			if (UserContext.existsWUCName(username,name)) {
				if (s_webtopProperties.useBaanAuthentication() && s_webtopProperties.hasMultipleBaanServersWithMultiplePasswords()) {
					throw new WebTopException(
							WebTopException.Category.CUSTOM_MESSAGE,
							"webtop.modprofile.alreadyexistsmultienv");
				}
				else {
					throw new WebTopException(
						WebTopException.Category.CUSTOM_MESSAGE,
						"webtop.modprofile.alreadyexists");
				}
			}
			ulc.rename(name);
			ulc.lock();
			setCurrentWucName(name,session);
		} catch (UserContextException e) {
			LOG.fatal("Could not rename usercontext", e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Could not rename usercontext", e);
		}
	}

	private UserContext createNewUsercontext(String name, String username) throws WebTopException {
		// Checks that the name is present and unused before creating the profile. A null or empty
		// name gives "webtop.modprofile.nowucname"; an existing name gives one of the two "already
		// exists" keys, as in renameCurrentWuc. A failed existence check becomes a fatal error.
		try {
			if (name == null || name.equals(""))
				throw new WebTopException(
						WebTopException.Category.CUSTOM_MESSAGE,
						"webtop.modprofile.nowucname");
			if (UserContext.existsWUCName(username,name)) {
				if (s_webtopProperties.useBaanAuthentication() && s_webtopProperties.hasMultipleBaanServersWithMultiplePasswords()) {
					throw new WebTopException(
							WebTopException.Category.CUSTOM_MESSAGE,
							"webtop.modprofile.alreadyexistsmultienv");
				}
				else {
					throw new WebTopException(
						WebTopException.Category.CUSTOM_MESSAGE,
						"webtop.modprofile.alreadyexists");
				}
			}
		} catch (UserContextException pe) {
			LOG.fatal("Usercontext failure", pe);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Usercontext failure", pe);
		}
		return createUserContext(username, name);
	}

	private UserContext createUserContext(String username, String ulcname) throws WebTopException {
		// Wraps a failure to open or create the profile in a fatal WebTopException; no caller
		// catches it.
		try {
			return new UserContext(username, ulcname);
		} catch (UserContextException e) {
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Unable to open WUC ", e);
		}
	}

	private void storeUserContextInSession(UserContext ulc, HttpSession session) throws WebTopException {
		// Stores a UserContextLockForHttp holder under "webtop.user.context.lock", sets the
		// current name and object, and then locks the profile. A UserContextException here is
		// reported as the custom message "webtop.modprofile.locked"; any other exception is fatal.
		// handleModifyWucCancel removes the holder key.
		try {
			session.putValue("webtop.user.context.lock", new UserContextLockForHttp(ulc));
			setCurrentWucName(ulc.getWUCName(), session);
			setCurrentWucObject(ulc, session);
			ulc.lock();
		} catch (UserContextException e) {
			LOG.fatal("Could not open userContext file ", e);
			throw new WebTopException(
					WebTopException.Category.CUSTOM_MESSAGE,
				"webtop.modprofile.locked", e);
		} catch (Exception e) {
			LOG.fatal("store UserContext in session failure", e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "store UserContext in session failure", e);
		}
	}

	private WebTopResponse createModifyWUCDialog(HttpServletRequest request, String ulcname) 
			throws WebTopException {
		// From here until OK or Cancel of the form, the locked profile object lives in the
		// session, and configure and wizard requests work on that same object.
		HttpSession session = getHttpSession(request);
		// create a new usercontext, it gets locked immediately.		
		UserContext ulc = createUserContext(getWebtopUsername(session), ulcname);
		storeUserContextInSession(ulc,session);
		return createWUCDialog(request, ulc);
	}

	private Vector listAvailableWUCs(String username, String baanEnvironment) 
			throws WebTopException {
		// Two passes. First, each template the user does not have is copied into the user's store.
		// Then the user's names are listed, leaving out those filtered by environment. Example:
		// templates {A, B} and user profiles {B, C} copy A and return A, B and C in the order
		// listWUCNames gives. A null name array is treated as empty.
		Vector result = new Vector();
		try {
			String names[] = UserContext.listWUCNames("templates");
			if (names != null) {
				for (int i = 0; i < names.length; i++) {
					if (!UserContext.existsWUCName(username,names[i])) {
						UserContext ulc = new UserContext("templates",names[i]);
						ulc.copyTo(username);
					}
				}
			}
			names = UserContext.listWUCNames(username);
			if (names != null) {
				for (int i = 0; i < names.length; i++) {
					if (needsWucToBeFiltered(username,names[i],baanEnvironment)) {
						continue;
					}
					result.addElement(names[i]);
				}
			}
			return result;
		} catch (UserContextException e) {
			LOG.fatal("Could not get list of UserContexts", e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Could not get list of UserContexts", e);
		}
	}

	private Enumeration getAvailableBackends() {
		return s_webtopProperties.getAvailableBackends(false);
	}

	private Enumeration getAvailableSkins() {
		return s_webtopProperties.getSkins();
	}

	private Enumeration getAvailableLanguages() {
		return s_webtopProperties.getLanguages();
	}
	
	private int getAvailableBackendsCount() {
		int result=0;
		// Counts by exhausting its own enumeration. createWUCDialog therefore asks
		// getAvailableBackends again for the list it actually iterates.
		Enumeration e = getAvailableBackends();
		while (e.hasMoreElements()) {
			e.nextElement();
			result++;
		}
		return result;
	}

	private void handleValidateCredentials(HttpServletRequest request,
			String method) throws WebTopException {
		// The backend is the text after the first '.' of "validatecredentials.<backend>". This
		// method never returns normally: success is thrown as a custom message with an info icon,
		// and failure as "validatenotok". Opening the current profile and discarding the result
		// only serves to turn a profile that cannot be opened into a fatal error.
		String backend = method.substring(method.indexOf('.')+1);
		HttpSession session = getHttpSession(request);
		String username = getWebtopUsername(session);
		String ulcname = getCurrentWucName(session);
		AbstractBackend backendObject;
		try {
			backendObject = getBackend(backend);
			String user = request.getParameter("user");
			if (user==null) 
				user = "";
			String password = request.getParameter("password");
			if (password==null)
				password = "";
			else
				password = SE.getInstance().ds(password);
			new UserContext(username,ulcname);
			boolean ok = backendObject.validateUser(user,password,request);
			if (ok) {
				WebTopException info = new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "webtop.setprofile.validateok");
				info.setInfo("icon", "info");
				throw info;
			}
			else
				throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "webtop.setprofile.validatenotok");
		} catch (UserContextException e) {
			LOG.fatal("Cannot get settings from usercontext", e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Cannot get settings from usercontext", e);
		}				
	}

	private WebTopResponse handleDisabledBackendsOk(HttpServletRequest request) {		
		// Builds the URL before the disabled table is removed, because computeWebtopURL reads that
		// table to leave the failed backends out of the URL. Removing it afterwards keeps the
		// failure dialog from showing again in this session.
		HttpSession session = getHttpSession(request);
		WebTopResponse r = new WebTopResponse();
		r = new WebTopResponse();
		String url = computeWebtopURL(request);
		r.setArg("webtopurl", url);
		// remove disabled backends from session, this dialog should not be shown multiple times
		session.removeValue("disabled.backends.due.connectionfailure");
		return r;
	}

	/**
	 * Dispatches the request on the value of the webtop.method parameter.
	 */
	public void handleDoPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException,
			WebTopException, IOException {		
		WebTopResponse r = null;
		// Each tested value matches a button ID built in this class. Exact matches are checked
		// before prefix ones. "modifycredentials.ok" is a prefix because its ID carries the
		// backend, while "modifycredentials.cancel" is distinct. "button.login" is also the No
		// button of the removal dialog. Silent login writes its own response and returns before
		// send.
		String method = request.getParameter("webtop.method");
		LOG.debug("method: " + method);
		// create username/password combination dialog
		if (method.equals("button.login")) {
			r = createWUCSelectionDialog(request);
		} else if (method.equals("silent.login")) {
			handleSilentLogin(request, response);
			return;
		}
		else if (method.equals("silent.login.with.wuc.selection")) {
			r = createWUCSelectionDialog(request);
		} else if (method.equals("wuc.new")) {
			r = createNewWUCDialog(request);
		} else if (method.equals("wuc.open")) {
			r = handleOpenWebtop(request, request.getParameter("wuc.name") );
		} else if (method.equals("wuc.modify")) {
			r = createModifyWUCDialog(request, request.getParameter("wuc.name"));
		} else if (method.equals("wuc.remove")) {
			r = createRemoveWucDialog(request, request.getParameter("wuc.name"));
		} else if (method.equals("wuc.remove.ok")) {
			r = handleRemoveWuc(request);
		} else if (method.equals("modify.ok")) {
			r = handleModifyWucOk(request);
		} else if (method.equals("modify.cancel")) {
			r = handleModifyWucCancel(request);
		} else if (method.startsWith("configure.")) {
			r = handleConfigure(request,method);
		} else if (method.startsWith("wizard.")) {
			r = handleWizard(request,method);
		} else if (method.startsWith("validatecredentials.")) {
			handleValidateCredentials(request, method);
		} else if (method.startsWith("modifycredentials.ok")) {
			r = handleModifyCredentials(request, method);
		} else if (method.equals("modifycredentials.cancel")) {
			r = createWUCSelectionDialog(request);
		} else if (method.equals("disabledbackends.ok")) {
			r = handleDisabledBackendsOk(request);
		} else if (method.equals("renamewucwarning.ok")) {
			r = createWUCSelectionDialog(request);
		} else {
			// when a new method was added, normally the above list must be adapted!
			LOG.fatal("Request " + method + " could not be handled! ");
		}
		r.send(response);
	}

	private void handleSilentLogin(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// Picks a profile without any dialog. None is an error; exactly one is used. With several,
		// the first whose name starts with "Silent", "silent" or "SILENT" wins, otherwise the
		// first listed. Example: ["Default", "silentOps"] picks "silentOps", while "SiLent" would
		// not match. It then runs the session setup of handleOpenWebtop without connection checks
		// and writes a frameset page directly.
		HttpSession session = getHttpSession(request);
		String username = getWebtopUsername(session);
		String ulcname = null;
		UserContext ulc;

		// gets all WUCs available to the user
		Vector contexts = listAvailableWUCs(username, getBaanAuthenticationEnvironment(session));
		if (contexts.size() == 0) {
            throw new WebTopException(
					WebTopException.Category.CUSTOM_MESSAGE,
					"webtop.profile.nousercontexts");
		} else {
			if (contexts.size() == 1) {
				// if there is only ONE WUC, use it
				ulcname = (String) contexts.firstElement();
			} else {
				// prefer a silent wuc, otherwise take the first one
				Enumeration e = contexts.elements();
				while (e.hasMoreElements()) {
					String wucName = (String) e.nextElement();
					if (wucName.startsWith("Silent") || wucName.startsWith("silent")
							|| wucName.startsWith("SILENT")) {
						ulcname = wucName;
						break;
					}
				}
				if (ulcname == null) {
					ulcname = (String) contexts.firstElement();
				}
			}
		}
		setCurrentWucName(ulcname,session);
		ulc = createUserContext(username, ulcname);
		setCurrentWucObject(ulc, session);
		addCredentialsToHttpSession(request);
		String url = computeWebtopURL(request);
		// computeWebtopURL always contains "webtop.htm?", so the index is found. The frame loads
		// only the path before '?', and the full URL with its arguments goes into the
		// urlWithArguments script variable.
		int index = url.indexOf('?');
		String urlstring = url.substring(0, index);
		String title = "Webtop - Login";
		PrintWriter out = response.getWriter();
		out.println("<HTML>");
		out.println("<TITLE>" + title + "</TITLE>");
		out.println("<SCRIPT type='text/javascript' SRC='scripts/util.js'></SCRIPT>");
		out.println("<SCRIPT>");
		// Each value is escaped for where it lands: the script variable is a single-quoted
		// JavaScript literal, and the frame source is an HTML attribute in single quotes.
		out.println("var urlWithArguments = '" + escapeJavaScriptString(url) + "';");
		out.println("var sunvm = false;");
		out.println("</SCRIPT>");

		out
				.println("<FRAMESET ROWS='0%,*' BORDER=0><FRAME NAME='Hidden' SRC='empty.htm' TABINDEX=-1><FRAME NAME='WebtopStart' SRC='"
						+ escapeHtmlAttribute(urlstring) + "' BORDER=0></FRAMESET>");
		out.println("</HTML>");
	}

	private static String escapeJavaScriptString(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
					|| c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String escapeHtmlAttribute(String s) {
		// Replaces the five characters that are special in HTML attributes with entities. Example:
		// "a&b'c" becomes "a&amp;b&#39;c"; every other character is copied unchanged.
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	
	/** 
	 * See if the usercontext needs to be filtered by the erp.environment (Baan)
	 * @param username
	 * @param ulcname
	 * @param baanEnvironment
	 * @return
	 * @throws UserContextException
	 * @throws WebTopException
	 */
	private boolean needsWucToBeFiltered(String username, String ulcname,
			String baanEnvironment) throws UserContextException, WebTopException {
		// A profile is hidden only when environment authentication is on in the multi-password or
		// single-server mode, the session holds an environment, and the profile's stored
		// environment differs. Example: session "prod" and profile "test" is hidden. A profile
		// with no stored value is hidden too, because equals(null) is false. Each check opens the
		// profile to read the value.
		if (s_webtopProperties.useBaanAuthentication()) { 
			// if the baan environment is not used, them it should not be stored in the WUC
			if ( (s_webtopProperties.hasMultipleBaanServersWithMultiplePasswords() ||
				  s_webtopProperties.hasSingleBaanServer()) ) {				
				if (baanEnvironment==null)
					return false;
				UserContext ulc;
				ulc = new UserContext(username,ulcname);
				String wucEnvironment = ulc.getWUCValue(
					AUTH_ENV_USERCONTEXT_CATEGORY,
					AUTH_ENV_USERCONTEXT_CLUSTER,
					AUTH_ENV_USERCONTEXT_FRAGMENT,
					"baan.environment");
				return !baanEnvironment.equals(wucEnvironment); 
			}
			else
				return false;
		}
		else
			return false;
	}

	private WebTopResponse createRemoveWucDialog(HttpServletRequest request, String ulcname) {
		// Sets the session's current name to the profile being removed, so choosing No
		// ("button.login") returns to a selection dialog with that profile preselected. When a
		// template of the same name exists, the template variant of the message is used, since
		// listing will copy that template back. An error in that check is ignored and the plain
		// message is kept.
		String language = getLanguage(request);
		setCurrentWucName(ulcname,getHttpSession(request));
		String dialog = "";
		WebTopResponse r = null;
		String template = i18n(language, "webtop.delprofile.group1.message");
		try {
			if (UserContext.existsWUCName("templates",ulcname)) {
				template = i18n(language, "webtop.deltemplateprofile.group1.message");
			}
		} catch (UserContextException e) {
		}
		//////// DIALOG
		dialog += "<DIALOG NAME=\"" + i18n(language, "webtop.delprofile.title")
				+ "\">\n";
		//////// GROUP
		dialog += "<GROUP NAME=\"" + i18n(language, "webtop.delprofile.group1")
				+ "\">\n";
		//////// EDIT
		dialog += "<EDIT ID=\"wuc.name\" NAME=\""
				+ i18n(language, "webtop.delprofile.group1.name")
				+ "\" READONLY=\"YES\">" + ulcname + "</EDIT>\n";

		dialog += "</GROUP>";
		//////// GROUP
		dialog += "<GROUP>";
		//////// LABEL FIELD
		dialog += "<LABEL NAME=\"" + template + "\"/>\n";
		dialog += "</GROUP>";
		//////// NAVBAR
		dialog += "<GROUP ID=\"NAVBAR\" ADD=\"COLS\" ALIGN=\"CENTER\">";
		//////// YES BUTTON
		dialog += "<BUTTON NAME=\""
				+ i18n(language, "webtop.delprofile.yes")
				+ "\" ID=\"wuc.remove.ok\" TARGET=\"webtop\" "
				+ "SERVICE=\"UserSettingsServlet\" DEFAULT=\"TRUE\" LOCATION=\"BOTTOM\"/>\n";
		//////// NO BUTTON
		dialog += "<BUTTON NAME=\""
				+ i18n(language, "webtop.delprofile.no")
				+ "\" ID=\"button.login\" TARGET=\"webtop\" "
				+ "SERVICE=\"UserSettingsServlet\" LOCATION=\"BOTTOM\" />\n";
		dialog += "</GROUP>";
		dialog += "</DIALOG>";
		r = new WebTopResponse();
		r.setArg("dialog", dialog);
		return r;
	}
	private WebTopResponse handleConfigure(
			HttpServletRequest request, String method) {
		// Reached from the form's configure.<backend> button. A new profile is created from
		// "env.name", stored and locked; an existing one is renamed if the name field changed. The
		// form's choices are saved into the profile before the wizard starts, because finish and
		// cancel rebuild the form from the profile. That save requires at least one ticked
		// backend.
		HttpSession session = getHttpSession(request);
		String username = getWebtopUsername(session);
		String language = getLanguage(request);
		String backend = method.substring(method.indexOf(".") + 1);
		LOG.debug("going to configure backend " + backend);
		UserContext ulc = getCurrentWucObject(session);
		if (ulc == null) {
			ulc = createNewUsercontext(request.getParameter("env.name"), username);
			storeUserContextInSession(ulc,session);
		}
		else {
			String name = request.getParameter("env.name");
			if (!name.equals(ulc.getWUCName())) {
				renameCurrentWuc(name,session);
			}						
		}
		saveWebtopSettingsToWUC(ulc,request);
		return createFirstConfigureDialog(request, username, language, backend);
	}
	private String computeDialogButtons(String username, String language,
			int dialogNo, IConfigurator conf, String backend, HttpServletRequest request) {
		//////// NAVBAR
		AbstractBackend backendObject = s_webtopProperties.getBackend(backend);
		String dialogXML = "<GROUP ADD=\"COL\" ALIGN=\"RIGHT\">\n";
		String nextButStr = "FALSE";
		String finishButStr = "FALSE";
		String backButStr = "FALSE";
		int backPage = 0;
		if (conf.hasDialog(dialogNo + 1,request)
				|| (backendObject.autoShowOverrideCredentials() && s_loginParameters.getAuthorizer().canUserOverridePassword(username)) ) {
			nextButStr = "TRUE";
		} else {
			finishButStr = "TRUE";
		}
		if (!conf.canContinue()) {
			nextButStr = "FALSE";
			finishButStr = "FALSE";
		}
		// Back is possible from page 1 onward and points to the previous page number.
		if (dialogNo != 0) {
			backButStr = "TRUE";
			backPage = dialogNo - 1;
		}
		//////// CANCEL BUTTON
		dialogXML += "<BUTTON NAME=\""
				+ i18n(language, "webtop.setprofile.cancel")
                + "\" ID=\"wizard.cancel." + backend + "." + dialogNo + "\" TARGET=\"webtop\" "
				+ "SERVICE=\"UserSettingsServlet\" LOCATION=\"BOTTOM\" " + "TOOLTIP=\""
				+ i18n(language, "webtop.setprofile.cancel.tooltip") + "\"/>\n";
		//////// BACK BUTTON
		dialogXML += "<BUTTON NAME=\"" + i18n(language, "webtop.setprofile.back")
				+ "\" ID=\"wizard.back." + backend + "." + backPage
				+ "\"   " + "TARGET=\"webtop\" "
				+ "SERVICE=\"UserSettingsServlet\" LOCATION=\"BOTTOM\" "
				+ "ENABLED=\"" + backButStr + "\" TOOLTIP=\""
				+ i18n(language, "webtop.setprofile.back.tooltip") + "\"/>\n";
		//////// NEXT BUTTON
		dialogXML += "<BUTTON NAME=\"" + i18n(language, "webtop.setprofile.next")
				+ "\" ID=\"wizard.next." + backend + "."
				+ (dialogNo + 1) + "\"   " + "TARGET=\"webtop\" "
				+ "SERVICE=\"UserSettingsServlet\" " + "DEFAULT=\"TRUE\" LOCATION=\"BOTTOM\" "
				+ "ENABLED=\"" + nextButStr + "\" TOOLTIP=\""
				+ i18n(language, "webtop.setprofile.next.tooltip") + "\"/>\n";
		//////// FINISH BUTTON
		dialogXML += "<BUTTON NAME=\"" + i18n(language, "webtop.setprofile.finish")
				+ "\" ID=\"wizard.finish." + backend + "."
				+ dialogNo + "\"     "
				+ "TARGET=\"webtop\" SERVICE=\"UserSettingsServlet\" DEFAULT=\"TRUE\" LOCATION=\"BOTTOM\" "
				+ "ENABLED=\"" + finishButStr + "\" TOOLTIP=\""
				+ i18n(language, "webtop.setprofile.finish.tooltip") + "\"/>\n";
		dialogXML += "</GROUP>\n";
		return dialogXML;
	}

	private WebTopResponse createFirstConfigureDialog(HttpServletRequest request, String username,
			String language, String backend) throws WebTopException {
		// Page 0 of a backend's wizard. The backup is copied only when none exists, so reopening
		// the wizard before OK or Cancel keeps the original state as the one cancel restores.
		HttpSession session = getHttpSession(request);
		UserContext ulc = getCurrentWucObject(session);
		String dialog = "";
		try {
			if(!ulc.existsWUCFragment(backend + BACKUP_CATEGORY)) {
				ulc.copyWUCFragment(backend, backend + BACKUP_CATEGORY);
			}
			//////// DIALOG
			dialog = "<DIALOG NAME=\""
					+ i18n(language, "webtop.setprofile.configuretitle") + " (" + i18n(language, backend) + ")"
					+ "\">";
			int dialogNo = 0;
			IConfigurator conf = getConfigurator(backend);
			dialog += conf.getSettingsDialog(backend, dialogNo, language, request);
			dialog += computeDialogButtons(username, language, dialogNo, conf, backend, request);
			dialog += "</DIALOG>";
			WebTopResponse r = new WebTopResponse();
			r.setArg("dialog", dialog);
			return r;
		} catch (UserContextException e) {
			LOG.fatal("UserContext failure" , e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "UserContext failure", e);
		}
	}

	/**
	 * Handles the cancel, back, next and finish buttons of a backend configuration wizard.
	 * The method has the form wizard.action.backend.dialogNo.
	 */
	private WebTopResponse handleWizard(
			HttpServletRequest request, String method) throws WebTopException {
		// All request fields are copied into pagevars for the configurator or the override
		// handler.
		Hashtable pagevars = new Hashtable();
		Enumeration e = request.getParameterNames();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			pagevars.put(key, request.getParameter(key));
		}
		WebTopResponse r = new WebTopResponse();
		HttpSession session = getHttpSession(request);
		UserContext ulc = getCurrentWucObject(session);
		String username = getWebtopUsername(session);
		String language = getLanguage(request);

		// Parses "wizard.<action>.<backend>.<page>". For "wizard.next.mail.1", action is the whole
		// tail "next.mail.1", so it is tested with startsWith or indexOf. The page is the text
		// after the last '.', and the backend is the text between the last two dots, so backend
		// names must not contain '.'.
		int start = method.indexOf('.') + 1;
		String action = method.substring(start);
		LOG.debug("action: " + action);
		int xx = method.indexOf('.', start);
		start = method.lastIndexOf('.');
		String dialog = method.substring(start + 1);
		start = method.lastIndexOf('.',start-1);
		String backend = method.substring(start+1,method.lastIndexOf('.'));
				
		LOG.debug("action: " + action + " method: " + method + " backend: "
				+ backend + "  dialog: " + dialog);
		// Cancel moves the backup back over the backend fragment, undoing every page of this
		// wizard, and returns to the profile form with the same session profile.
		if (action.startsWith("cancel")) {
			try {
				ulc.moveWUCFragment(backend + BACKUP_CATEGORY, backend);
			} catch (UserContextException e1) {
				LOG.fatal("Unable to delete " + backend + BACKUP_CATEGORY + " wuc fragment");
				throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Unable to delete " + backend + BACKUP_CATEGORY + " wuc fragment", e1);
			}
			return createWUCDialog(request, ulc);
		}
		String dialogXML = "";
		try {
			int dialogNo;
			IConfigurator conf = getConfigurator(backend);
			AbstractBackend backendObject = s_webtopProperties.getBackend(backend);
			// A non-numeric page raises NumberFormatException, which the catch below turns into a
			// fatal error.
			dialogNo = Integer.parseInt(dialog);
			// Finish saves the current page, or checks override credentials, and returns to the
			// form. The backup stays in place, so the form's Cancel can still undo the wizard.
			if (action.startsWith("finish")) {
				LOG.debug("getting dialog: " + dialogNo);
				LOG.debug("saving results for dialog " + dialogNo);
				// An action containing "fromoverride" comes from the backend's override page. A
				// failed connection is reported with a key that depends on whether the override
				// box, whose checked value is "-1", was ticked.
				if (action.indexOf("fromoverride")!=-1) {
					// called from the override dialog
					if (!handleOverrideCredentials(backend,pagevars,request)) {						
						String passwordOverride = (String) pagevars.get("password.override");
						boolean overrideEnabled = (passwordOverride != null && passwordOverride.equals("-1"));
						if (overrideEnabled) {
							throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "webtop.setprofile.validatenotok");
						}
						else {
							throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "webtop.setprofile.validatewebtopnotok");
						}
					}					
				}
				else {
					conf.handleResult(backend,dialogNo, pagevars,request);
				}
				return createWUCDialog(request, ulc);
			} else {
				dialogXML = "<DIALOG NAME=\""
						+ i18n(language, "webtop.setprofile.configuretitle") + " (" + i18n(language, backend) + ")"
						+ "\">";
				LOG.debug("getting dialog: " + dialogNo);
				int saveNo = 0;
				// The IDs name the target page, so the page being left is derived from it.
				// "next.mail.2" saves page 1, and "back.mail.0" saves page 1.
				if (action.startsWith("next")) {
					saveNo = dialogNo-1;
				} else {
					saveNo = dialogNo+1;
				}
				LOG.debug("saving results for dialog " + saveNo);
				// From the override page, Next requires a working connection, while Back saves the
				// fields without checking the result.
				if (action.indexOf("fromoverride")!=-1) {
					// called from the override dialog							
					if (action.startsWith("next")) {
						if (!handleOverrideCredentials(backend,pagevars,request)) {
							String passwordOverride = (String) pagevars.get("password.override");						
							boolean overrideEnabled = (passwordOverride != null && passwordOverride.equals("-1"));
							if (overrideEnabled) {
								throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "webtop.setprofile.validatenotok");
							}
							else {
								throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "webtop.setprofile.validatewebtopnotok");
							}
						}
					}
					else
						handleOverrideCredentials(backend,pagevars,request);
				}
				else {
					conf.handleResult(backend,saveNo,pagevars,request);
				}
				if (conf != null) {
					if (conf.hasDialog(dialogNo,request)) {
						String settingsDialog = conf.getSettingsDialog(backend,dialogNo,language,request);
						// A configurator page that is exactly this marker asks the backend to
						// render its override page instead. That page brings its own buttons, so
						// computeDialogButtons is not added.
						if (settingsDialog.equals("<STANDARDDIALOG NAME=\"overridecredentials\"/>")) {
							dialogXML += backendObject.createOverrideCredentialsDialog(language,dialogNo,request);
						}
						else {
							dialogXML += settingsDialog;
							dialogXML += computeDialogButtons(username,language,dialogNo,conf,backend, request);
						}
					}
					else {
						// Past the configurator's last page, the override page follows only under
						// the same condition that enabled Next in computeDialogButtons. Otherwise
						// the dialog has a title and no content.
						if (backendObject.autoShowOverrideCredentials() && s_loginParameters.getAuthorizer().canUserOverridePassword(username)) {
							dialogXML += backendObject.createOverrideCredentialsDialog(language,dialogNo,request);
						}
					}
				}
				dialogXML += "</DIALOG>";
			}

		} catch (NumberFormatException pe) {
			LOG.fatal("Dialog number failure");
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Dialog number failure", pe);
		}
		r.setArg("dialog", dialogXML);
		return r;
	}

	/**
	 * Read the hashtable for the fields that make up the override credentials,
	 * save them to the usercontext and test whether a connection can be made.
	 */
	private boolean handleOverrideCredentials(String backend, Hashtable pagevars, HttpServletRequest request) {
		// Saves the entered fields into the profile first, whatever the outcome, and then tests a
		// connection. With override ticked ("-1"), it uses the entered user and the password
		// passed through ds; otherwise it uses the login user and password from the session. The
		// result is true only for a non-null connection. A UserContextException counts as false;
		// other exceptions propagate.
		HttpSession session = getHttpSession(request);
		UserContext ulc = getCurrentWucObject(session);
		String s = (String) pagevars.get("password.override");
		boolean overrideEnabled = (s != null && s.equals("-1"));
		s = (String) pagevars.get(USERNAME_FRAGMENT);
		String user = "";
		String password = "";
		if (s!=null)
			user = s;
		s = (String) pagevars.get(PASSWORD_FRAGMENT);
		if (s!=null)
			password = s;
		saveCredentialsToWuc(backend,overrideEnabled,user,password,ulc);
		AbstractBackend ab = s_webtopProperties.getBackend(backend);
		boolean ok = false;
		try {
			String webtopUsername = (String)session.getValue("webtop.user");
			String webtopPassword = (String)session.getValue("webtop.password");
			if (overrideEnabled) {
				webtopUsername = user;
				webtopPassword = SE.getInstance().ds(password);
			}
			Object connect = ab.getConnection(webtopUsername, webtopPassword, request);
			if (null != connect)
			{
				ok = true;
			}
		} catch (UserContextException e) {
			ok = false;
		}
		return ok;
	}

	/**
	 * Handles the modify credentials dialog.
	 * @param request
	 * @param method
	 * @return
	 * @throws WebTopException
	 */
	private WebTopResponse handleModifyCredentials(HttpServletRequest request,
			String method) throws WebTopException {
		// The backend is the text after the last '.' of "modifycredentials.ok.<backend>". The
		// profile is reopened from the store by name rather than taken from the session. Entered
		// credentials are saved and flushed only when its override flag is "TRUE"; otherwise they
		// are dropped. Either way the whole open flow is retried, with the session's disabled
		// table still applying.
		int lastPt = method.lastIndexOf('.');
		String backend = method.substring(lastPt+1);
		HttpSession session = getHttpSession(request);
		String username = getWebtopUsername(session);
		String ulcname = getCurrentWucName(session);
		String user = request.getParameter("user");
		if (user==null)
			user = "";
		String password = request.getParameter("password");
		if (password==null)
			password = "";
		UserContext ulc = createUserContext(username, ulcname);
		try {
			String override = ulc.getWUCValue(backend, OVERRIDE_CATEGORY, backend, OVERRIDE_FRAGMENT);
			if (override!=null) {
				if (override.equalsIgnoreCase("TRUE")) {
					saveCredentialsToWuc(backend,true,user,password, ulc);
					ulc.flush();
				}
			}
		} catch (UserContextException e) {
			LOG.warn("could not read override credentials from UserContext.", e);
		}
		return handleOpenWebtop(request,ulcname);		
	}

	/**
	 * Save the username and password of the specified backend to the usercontext
	 * @param backend
	 * @param overrideEnabled
	 * @param user
	 * @param password
	 * @param ulc
	 */
	private void saveCredentialsToWuc(String backend, boolean overrideEnabled, String user, String password,
			UserContext ulc) {
		// Replaces the whole override cluster. The old one is deleted, then the override flag
		// ("TRUE" or "FALSE"), user and password fragments are added, so repeated saves leave a
		// single set. Nothing is flushed here: handleModifyCredentials flushes, while wizard saves
		// reach the store with the form's OK.
		try {
			ulc.deleteWUCFragment(backend, OVERRIDE_CATEGORY, backend);
			Element e;
			e = ulc.addWUCFragment(backend, OVERRIDE_CATEGORY, backend, OVERRIDE_FRAGMENT);
			if (overrideEnabled) {
				ulc.setWUCValue(e,"TRUE");
			}
			else {
				ulc.setWUCValue(e,"FALSE");
			}
			e = ulc.addWUCFragment(backend, OVERRIDE_CATEGORY, backend, USERNAME_FRAGMENT);
			ulc.setWUCValue(e,user);
			e = ulc.addWUCFragment(backend, OVERRIDE_CATEGORY, backend, PASSWORD_FRAGMENT);						
			ulc.setWUCValue(e, password);
		} catch (UserContextException e) {
			LOG.fatal("could not save password ", e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "could not save password", e);
		}			
	}

	/**
	 * For all current webtop services read from the request whether these should be enabled or not,
	 * and store the skin, language and baan environment.
	 */
	private void saveWebtopSettingsToWUC(UserContext ulc, HttpServletRequest request) throws WebTopException {
		// Validation runs before any write. At least one "target.<backend>" must equal "-1", the
		// checked value, or the custom message "nobackends" is thrown with the profile untouched.
		// The skin is stored as "skin=<id>" and the language as "lang=<id>", the forms that
		// computeWebtopURL and the form readers parse.
		try {
			boolean selected = false;

			Enumeration e = getAvailableBackends();
			while (e.hasMoreElements()) {
				String backend = (String) e.nextElement();
				if (request.getParameter("target." + backend).equals("-1")) {
					selected = true;
					break;
				}
			}
			if (!selected)
				throw new WebTopException(
						WebTopException.Category.CUSTOM_MESSAGE,
						"webtop.modprofile.nobackends");
			String skin = request.getParameter("skin");
			if (skin != null) {
				ulc.deleteWUCFragment("webtop", "framework", "look");
				Element node = ulc.addWUCFragment("webtop", "framework", "look",
						"NameValue");
				ulc.setWUCValue(node,"skin=" + skin);
			}
			String language = request.getParameter("language");
			if (language != null) {
				ulc.deleteWUCFragment("webtop", "framework", "i18n");
				Element node = ulc.addWUCFragment("webtop", "framework", "i18n",
						"NameValue");
				ulc.setWUCValue(node,"lang=" + language);
			}
			// A ticked backend keeps its existing fragment and any configuration in it; an
			// unticked one has its fragment deleted, which discards that configuration.
			e = getAvailableBackends();
			while (e.hasMoreElements()) {
				String backend = (String) e.nextElement();
				if (request.getParameter("target." + backend).equals("-1")) {
					LOG.debug("enabling backend " + backend);
					if (!ulc.existsWUCFragment(backend)) {
						ulc.addWUCFragment(backend);
					}
				} else {
					ulc.deleteWUCFragment(backend);
				}
			}
			// In the two environment modes checked by needsWucToBeFiltered, the session's
			// environment is stamped into the profile, so the profile stays visible in that
			// environment.
			if ( s_webtopProperties.useBaanAuthentication() ) {
				if ( s_webtopProperties.hasMultipleBaanServersWithMultiplePasswords() ||
					 s_webtopProperties.hasSingleBaanServer()) { 					
					String baanEnvironment = (String)request.getSession().getValue("baan.environment");
					ulc.deleteWUCFragment(AUTH_ENV_USERCONTEXT_CATEGORY,AUTH_ENV_USERCONTEXT_CLUSTER,AUTH_ENV_USERCONTEXT_FRAGMENT);
					Element node = ulc.addWUCFragment(AUTH_ENV_USERCONTEXT_CATEGORY,AUTH_ENV_USERCONTEXT_CLUSTER,AUTH_ENV_USERCONTEXT_FRAGMENT,"baan.environment");
					ulc.setWUCValue(node, baanEnvironment);				
				}
			}
		} catch (UserContextException pe) {
			LOG.debug("Unable to save wuc");
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Unable to save WUC ", pe);
		}
	}

	/**
	 * Handle the case that the user presses the ok button on the modifywucdialog
	 * @param request
	 * @return
	 */
	private WebTopResponse handleModifyWucOk(HttpServletRequest request) throws WebTopException {
		// Ends a modify session. The profile is created or renamed, the backups are deleted to
		// keep the wizard changes, and the form is saved. The profile is then unlocked, flushed
		// and removed from the session. A profile renamed away from a template's name gets a
		// warning, because the next listing copies that template back under the old name.
		String oldwucname = "";
		HttpSession session = getHttpSession(request);
		String username = getWebtopUsername(session);
		WebTopResponse r = null;
		boolean isRenamed = false;
		try {
			String name = request.getParameter("env.name");
			UserContext ulc = getCurrentWucObject(session);
			if (ulc == null) {
				ulc = createNewUsercontext(name,username);
				storeUserContextInSession(ulc,session);
			}
			else {				
				isRenamed = !name.equals(ulc.getWUCName()); 
				if (isRenamed) {
					oldwucname = ulc.getWUCName();
					renameCurrentWuc(name,session);
				}				
			}
			Enumeration backends = getAvailableBackends();
			while (backends.hasMoreElements()) {
				String backend = (String) backends.nextElement();
				if (ulc.existsWUCFragment(backend + BACKUP_CATEGORY)) {
					ulc.deleteWUCFragment(backend + BACKUP_CATEGORY);
				}
			}
			saveWebtopSettingsToWUC(ulc,request);
			ulc.unlock();	
			LOG.debug("unlocked wuc");
			ulc.flush();
			LOG.debug("flushed wuc");
			session.removeValue("webtop.user.context.object");
			if (isRenamed && UserContext.existsWUCName("templates", oldwucname)) {
				// the user renamed  a templates wuc, we show a dialog that warns the
				// user about this fact.
				r = createRenamedTemplateWucWarningDialog(request);
			}
			else {
				// standard behavior: create the wuc selection dialog.
				r = createWUCSelectionDialog(request);
			}			
		} catch (UserContextException e) {
			LOG.fatal("could not save WUC", e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "could not save WUC", e);
		}				
		return r;
	}

	/**
	 * Handle the case when the user presses cancel on the modify wuc button
	 * @param request
	 * @return
	 */
	private WebTopResponse handleModifyWucCancel(HttpServletRequest request) {
		// Ends a modify session without saving. Each backend's backup is moved back over its
		// fragment, then the lock holder and object are dropped from the session. Nothing is
		// flushed here. A restore failure is only logged, so the user still returns to the
		// selection dialog.
		HttpSession session = getHttpSession(request);
		UserContext ulc = getCurrentWucObject(session);
		if (ulc != null) {
			try {
				Enumeration backends = getAvailableBackends();
				while (backends.hasMoreElements()) {
					String backend = (String) backends.nextElement();
					if (ulc.existsWUCFragment(backend + BACKUP_CATEGORY)) {
						ulc.moveWUCFragment(backend + BACKUP_CATEGORY,backend);
					}
				}
			} catch (UserContextException e) {
				LOG.fatal("could not restore backends in WUC", e);				
			}
		}
		session.removeValue("webtop.user.context.lock");
		session.removeValue("webtop.user.context.object");
		return createWUCSelectionDialog(request);
	}
	
	/**
	 * This method adds the credentials of all backends that belong to this wuc to the session.
	 * @param request
	 */
	private void addCredentialsToHttpSession(HttpServletRequest request)  {
		// Lets each backend enabled in the session's profile put its own credentials into the
		// session. handleOpenWebtop then reads them as "<backend>.username" and
		// "<backend>.password". With no profile in the session, no backend is enabled and nothing
		// is added.
		UserContext ulc = getCurrentWucObjectFromRequest(request);
		Enumeration e = getAvailableBackends();
		while (e.hasMoreElements()) {
			String backend = (String) e.nextElement();
			if (isBackendEnabled(ulc,backend)) {
				AbstractBackend backendObject = s_webtopProperties.getBackend(backend);
				backendObject.addBackendCredentialsToHttpSession(request);
			}
		}
    }
	
	private String getLanguage(HttpServletRequest request) {
		// Language code for resource lookups, taken from "webtop.language" with "en" as the
		// default. It is separate from the profile's stored language, which uses values like
		// "english".
		String result = request	.getParameter("webtop.language");
		if (result == null)
			result = "en";
		return result;
	}

}
