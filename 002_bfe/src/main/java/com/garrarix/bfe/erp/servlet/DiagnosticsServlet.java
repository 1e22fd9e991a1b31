package com.garrarix.bfe.erp.servlet;

import com.garrarix.bfe.webtop.servlet.WebTopServlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet which can be accessed from a browser to get debugging
 * information of the Java ERP components, such as general info,
 * Baan environment info, connection tests and active info.
 *
 */
public class DiagnosticsServlet extends WebTopServlet {

	/**
	 * handles a HTTP get request.
	 * @param req HTTP get Request.
	 * @param resp HTTP response.
	 */
	public final void handleDoGet(
		HttpServletRequest req,
		HttpServletResponse resp)
		throws ServletException, IOException {
		resp.setContentType("text/html");
		resp.setHeader("Pragma", "no-cache");
		resp.setHeader("Cache-Control", "no-cache");
		resp.setDateHeader("Expires", 0);
		PrintWriter out = resp.getWriter();
		String refreshUrl = req.getRequestURI();
		int sessionTimeoutSecs = req.getSession(true).getMaxInactiveInterval();
		Diagnostic m_diagnostic = new Diagnostic(m_servletContext);
		m_diagnostic.setServerName(req.getServerName());
		if (m_diagnostic != null) {
			String category = req.getParameter("category");
			if (category == null) {
				m_diagnostic.showGeneralInfo(refreshUrl, out, sessionTimeoutSecs);
			}
			else if (category.equalsIgnoreCase("connect")) {
				String baanEnvironmentName = req.getParameter("name");
				String userName = req.getParameter("userName");
				String password = req.getParameter("password");
				m_diagnostic.showTestConnection(baanEnvironmentName, userName, password, refreshUrl, out);
			}
			else if (category.equalsIgnoreCase("baanEnvironment")) {
				String baanEnvironmentName = req.getParameter("name");
				m_diagnostic.showBaanEnvironmentInfo(baanEnvironmentName, refreshUrl, out);
			}
			else if (category.equalsIgnoreCase("active")) {
				m_diagnostic.showActiveInfo(refreshUrl, out);
			}
			else if (category.equalsIgnoreCase("resetpeak")) {
				m_diagnostic.resetPeak(refreshUrl, out);
			}
		}
		out.close();
	}

	/**
	 * handles a HTTP post request. For the Diagnostic Servlet ,this will be the
	 * handled as if it were a HTTP get request.
	 * @param req the HTTP post request.
	 * @param resp the HTTP post answer.
	 * @throws ServletException This is thrown if an error occurs.
	 * @throws IOException general I/O exception - possible cause may be: connection reset.
	 */
	public final void handleDoPost(
		HttpServletRequest req,
		HttpServletResponse resp)
		throws ServletException, IOException {
		handleDoGet(req, resp);
	}


	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		m_servletContext = config.getServletContext();
	}

	// the diagnostic for this servlet
	private Diagnostic m_diagnostic = null;
	// the servlet context for this servlet
	private ServletContext m_servletContext;
}
