/*
 * Serves ERP forms by giving AbstractFormServlet a default language code, a version string and a
 * configured DHTML generator. getVersionInfo and createDHTMLGenerator both read the B3 connection
 * stored for the HTTP session through B3ConnectionManagerForHttp, and both turn a B3Exception into
 * a FORM_FATAL WebTopException.
 */
package com.garrarix.bfe.servlets.erp;

import com.garrarix.bfe.b3.B3Connection;
import com.garrarix.bfe.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.b3.B3Exception;
import com.garrarix.bfe.fd.pipeline.DHTMLGenerator;
import com.garrarix.bfe.fd.pipeline.OnlineSessionPipeline;
import com.garrarix.bfe.fd.pipeline.SessionPipeline;
import com.garrarix.bfe.servlets.AbstractFormServlet;
import com.garrarix.bfe.util.ExceptionUtil;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.WebTopException;

import javax.servlet.http.HttpSession;

public class ERPFormServlet extends AbstractFormServlet {

	private static final Log LOG = Log.create("ERPFormServlet");

	public ERPFormServlet() {
		super();
	}

	/**
	 * @see com.garrarix.bfe.servlets.AbstractFormServlet#getDefaultLanguageCode()
	 */
	public String getDefaultLanguageCode() {
		// The language is returned as the code "2", not as a locale name.
		return "2";
	}

	/**
	 * Returns the package combination of the B3 connection of the given session.
	 */
	protected String getVersionInfo(HttpSession session) {
		String pc = null;
		try {
			B3Connection connection = B3ConnectionManagerForHttp.getConnection(session);
			// The value is read from the connection's data under the key "package.combination".
			pc = connection.getConnectionData().getValue("package.combination");
		} catch (B3Exception e) {
			LOG.error("Package Combination could not be obtained from B3ConnectionData");
			// No value is returned on failure. The form request ends with a fatal form error that
			// carries the original exception.
			throw new WebTopException(WebTopException.Category.FORM_FATAL, "error.internal", "Package Combination not available", e);
		}
		return pc;
	}

	/**
	 * @see com.garrarix.bfe.servlets.AbstractFormServlet#createDHTMLGenerator(javax.servlet.http.HttpSession,
	 * 		java.lang.String, java.lang.String, java.lang.String)
	 */
	protected DHTMLGenerator createDHTMLGenerator(HttpSession session, String requestedFormID, String languageCode, String versionInfo) {
		// The pipeline needs the form ID, the language, the version, the session's B3 connection
		// and the template directory set before it is returned.
		OnlineSessionPipeline gen = new OnlineSessionPipeline();
		gen.setRequestedFormID(requestedFormID);
		gen.setLanguageCode(languageCode);
		gen.setVersionInfo(versionInfo);
		try {
			gen.setB3Connection(B3ConnectionManagerForHttp.getConnection(session));
		} catch (B3Exception e) {
			throw new WebTopException(WebTopException.Category.FORM_FATAL, "b3.exception", ExceptionUtil.stackTraceFor(e));
		}
		((SessionPipeline) gen).setNon4GLTemplatesDirectory(getWebServerProperties().getProperty("baanerp.forms.template.dir"));
		return gen;
	}
}
