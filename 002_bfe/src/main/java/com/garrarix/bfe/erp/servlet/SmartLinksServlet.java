/*
 * Renders and handles an administrator page for managing smart links, where a link maps a "from"
 * session and field to a "to" session in one of the ERP environments listed in m_baanVersions.
 * Each request passes through handleDoGetAndPost, which checks the session's administrator flag,
 * builds a SmartLink from the request parameters, applies the requested update, remove or
 * removeall to the shared SmartLinkProperties, and then writes the page. The page is built in
 * order: generateSmartLinkPage writes the head, the edit panels and the hidden post-back form, and
 * generateView writes the table of existing links, one printSessionLink row per link. The hidden
 * form field "lastaction" is kept in the HTTP session, so a filtered "viewfrom" list survives a
 * following "edit".
 */
package com.garrarix.bfe.erp.servlet;

import com.garrarix.bfe.eboks.servlet.EBoksServlet;
import com.garrarix.bfe.erp.server.SmartLink;
import com.garrarix.bfe.erp.server.SmartLinkProperties;
import com.garrarix.bfe.webtop.server.util.SortedList;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebtopUtils;
import com.garrarix.bfe.webtop.servlet.AdminServlet;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SmartLinksServlet extends EBoksServlet
{
	/**
	 * Set once in init from SmartLinkProperties.getInstance() and read by every request, so all
	 * requests share its contents.
	 */
	private SmartLinkProperties m_smartLinkProperties;
	/**
	 * Static and filled from the first request that reaches handleDoGetAndPost; every later
	 * request and instance reuses that value for image paths.
	 */
	private static String m_htmlDirectory;
	/**
	 * An option's position in this array is the value the environment select submits, and
	 * getBaanEnvironment maps that index back to the name, so reordering entries changes which
	 * environment a submitted index means.
	 */
	public static String[] m_baanVersions =
		{ "iBaanERP 5.0c", "iBaanERP 5.2a", "iBaanERP 6.0" };

	static
	{
		m_htmlDirectory = null;
	}

	/**
	 * Escapes the five HTML-special characters so a value can sit in element text or in a quoted
	 * attribute. A null argument becomes the four letters "null" through String.valueOf, not an
	 * empty string.
	 */
	private static String escapeHtml(String value)
	{
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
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

	private static String escapeJs(String value)
	{
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				case '&': sb.append("\\x26"); break;
				case '%': sb.append("\\x25"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default:
					if (c < 0x20)
					{
						String hex = Integer.toHexString(c);
						sb.append("\\u").append("0000".substring(hex.length())).append(hex);
					}
					else
					{
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}



	/**
	 * Writes the environment drop-down with each option's value set to its array index, and marks
	 * selected the entry whose name equals baanEnv. baanEnv must be non-null, because equals is
	 * called on it.
	 */
	private void printBaanEnvironments(PrintWriter outPrintWriter, String baanEnv)
	{
		outPrintWriter.println("\t<tr CLASS='clsAdminLabel'>");
		outPrintWriter.println("\t\t<td colspan=2> Smart links on <select name='baanEnvEdit' onchange='onClearForm()'>");

		for (int i = 0; i < m_baanVersions.length; i++)
			if (baanEnv.equals(m_baanVersions[i]))
			{
				outPrintWriter.println("\t\t\t<option selected value='" + i + "' size = 40>" + m_baanVersions[i]);
			}
			else
			{
				outPrintWriter.println("\t\t\t<option value='" + i + "' size = 40>" + m_baanVersions[i]);
			}

		outPrintWriter.println("\t</select></td></tr>");
	}

	/**
	 * Turns the submitted index string into an environment name. A null or empty string falls back
	 * to index 0, so "iBaanERP 5.0c" is used, while "2" gives "iBaanERP 6.0". Text that is not a
	 * number makes Integer.valueOf throw NumberFormatException, and "3" or higher is outside the
	 * array; both happen before the try block, so they are not wrapped in WebTopException.
	 */
	private String getBaanEnvironment(String baanVersionIndex)
	{
		int iBaanVersionIndex = 0;

		if (baanVersionIndex != null && !baanVersionIndex.equals(""))
		{
			iBaanVersionIndex = Integer.valueOf(baanVersionIndex).intValue();
		}

		return m_baanVersions[iBaanVersionIndex];
	}

	/**
	 * Handles both GET and POST. The order is: no-cache headers, administrator check, building the
	 * SmartLink, applying the change, then rendering. Only the rendering step converts failures
	 * into a WebTopException.
	 */
	public void handleDoGetAndPost(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws ServletException, IOException
	{
		if (m_htmlDirectory == null)
		{
			m_htmlDirectory = WebtopUtils.getHTMLDirectory(httpservletrequest);
		}

		PrintWriter outPrintWriter ;

		httpservletresponse.setContentType("text/html");
		httpservletresponse.setHeader("Pragma", "no-cache");
		httpservletresponse.setHeader("Cache-Control", "no-cache");
		httpservletresponse.setDateHeader("Expires", 0L);
		outPrintWriter = httpservletresponse.getWriter();
		outPrintWriter.println("<HTML>");
		HttpSession httpsession = httpservletrequest.getSession(true);
		String isAdministrator = (String) httpsession.getValue("isAdministrator");
		// The check passes only when the session attribute is the string "true", ignoring case; a
		// missing attribute or any other value ends the response with a short refusal page.
		if (isAdministrator == null || !isAdministrator.equalsIgnoreCase("true"))
		{
			AdminServlet.includeCSSLink(outPrintWriter, WebTopServlet.getVirtualDirectory(httpservletrequest));
			outPrintWriter.println("<BODY oncontextmenu='return false'><h1>Sorry, you are not authenticated as an Administrator</h1></BODY></HTML>");
			return;
		}

		String method = httpservletrequest.getParameter("method");
		SmartLink smartLink = new SmartLink();

		// For "viewall" and "viewfrom" the request fields are not copied into the SmartLink. For
		// every other method, null included, fillFromRequest fills it from the request.
		if (method == null || !method.equalsIgnoreCase("viewall") && !method.equalsIgnoreCase("viewfrom"))
		{
			smartLink.fillFromRequest(httpservletrequest);
		}

		smartLink.baanEnvIndex = httpservletrequest.getParameter("baanenv");
		// baanEnv is always set from the index, so the select and the later property lookups
		// receive a non-null environment name.
		smartLink.baanEnv = getBaanEnvironment(smartLink.baanEnvIndex);

		String errorMsg = "";

		// Make sure that the information is complete


		if ("update".equalsIgnoreCase(method) &&
            smartLink.toOverviewSession != null &&
            smartLink.fromSession != null &&
            smartLink.keyFields != null &&
            smartLink.refFields != null)

		{
			// try to save in SmartLinksProperties
			boolean success = m_smartLinkProperties.editSmartLink(smartLink);
			// On a successful save, the new link's session and field become the selection, and
			// generateView then marks that row with the arrow and bold text.
			if (success)
			{
				// reset the fields stored in the (selected from session,from
				// field)
				// combination.
				smartLink.selFromSession = smartLink.fromSession;
				smartLink.selFromField = smartLink.fromField;
			}
			else
			{
				// inform user by message and do nothing.
				errorMsg = "<SCRIPT language='JSCRIPT'>alert('A smart link is already defined for session " + escapeJs(smartLink.fromSession);
				errorMsg += " and field " + escapeJs(smartLink.fromField);
				errorMsg += ". Smart link not saved.')</SCRIPT>";
			}
		}
		else if ("remove".equalsIgnoreCase(method))
		{
			// After the removal, the from session, to session and from field are blanked, so
			// generateFromToSessionInformation finds no complete from pair and renders empty edit
			// panels.
			m_smartLinkProperties.removeSmartLink(smartLink.baanEnv, smartLink.fromSession, smartLink.fromField);
			smartLink.fromSession = "";
			smartLink.toOverviewSession = "";
			smartLink.fromField = "";
		}

		else if ("removeall".equalsIgnoreCase(method))
		{
			m_smartLinkProperties.removeAll();
		}

		// Generate the smartlinkpage.
		// Catch every error that has to do with the SmartLinks so an error
		// message can be shown
		try
		{
			// Generate HTML page
			generateSmartLinkPage(outPrintWriter, httpservletrequest, smartLink);

			// A plain "viewfrom" or an "edit" that directly follows a "viewfrom" keeps the
			// filtered list. In that branch viewFromSession is set to the current fromSession
			// before the view is written.
			if ("viewfrom".equalsIgnoreCase(method) || ("edit".equalsIgnoreCase(method) && "viewfrom".equalsIgnoreCase(
													(String) httpsession.getValue("lastaction"))))
			{
				httpsession.putValue("lastaction", "viewfrom");
				smartLink.viewFromSession = smartLink.fromSession;
				generateView(outPrintWriter, smartLink);
			}
			else
			{
				generateView(outPrintWriter, smartLink);
				// Any other method clears lastaction, so a later "edit" shows the unfiltered list.
				httpsession.putValue("lastaction", "");
			}

			// write errorMsg if no error has occured.
			if (errorMsg.length() > 0)
			{
				// The alert script goes after the view table so it runs once the list is already
				// in the page.
				outPrintWriter.println(errorMsg);
			}

			outPrintWriter.println("</body>");
			outPrintWriter.println("</html>");
		}
		catch (Throwable exc)
		{
			// Every failure during rendering, including runtime errors, is rethrown as a
			// WebTopException with a fixed user message and the original cause.
			throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "Error retrieving smart link information", "Smart link error", exc);
		}
	}

	/**
	 * Writes one table row for an existing link, with a remove link, an edit link and a
	 * description. The title has the form from(field) --> to(detail=...).
	 */
	private void printSessionLink(PrintWriter outPrintWriter, String fromSession, String fromField, String baanEnv, boolean selected)
	{
		String sToDetailSession = m_smartLinkProperties.getDetailSession(baanEnv, fromSession, fromField);
		String sToSession = m_smartLinkProperties.getToSession(baanEnv, fromSession, fromField);

		// A link stored without a detail session is shown with the text "not available".
		if (sToDetailSession == null)
		sToDetailSession = "not available";

		StringBuffer sbTitle = new StringBuffer(escapeHtml(fromSession));
		sbTitle.append("(").append(escapeHtml(fromField));
		sbTitle.append(") --&gt; ").append(escapeHtml(sToSession));
		sbTitle.append("(").append("detail=").append(escapeHtml(sToDetailSession)).append(")");

		// The arguments sit in a JS string literal inside a single-quoted href attribute. The
		// browser decodes the HTML first and parses the JS second, so escape for JS first and HTML
		// second. Example: a'b becomes a\'b, then a\&#39;b, which the browser decodes back to
		// a\'b.
		StringBuffer sbArguments = new StringBuffer(escapeHtml(escapeJs(fromSession)));
		// The arguments close the JavaScript call and the attribute as well. For session S and
		// field F, the href becomes javascript:onRemove("S","F") followed by the closing '> of the
		// anchor tag.
		sbArguments.append("\",\"").append(escapeHtml(escapeJs(fromField)));
		sbArguments.append("\")'>");

		// Image paths are built from the cached m_htmlDirectory, so they point to the directory
		// found for the first request.
		StringBuffer sbDeleteImage = new StringBuffer(m_htmlDirectory);
		sbDeleteImage.append("/images/corporate/popupmenu/delete.gif");

		StringBuffer sbEditImage = new StringBuffer(m_htmlDirectory);
		sbEditImage.append("/images/corporate/customize_label.gif");

		StringBuffer sbArrowImage = new StringBuffer("<td><img src=\"");
		sbArrowImage.append(m_htmlDirectory).append("/images/corporate/calendar/arrow-right.gif\">");
		sbArrowImage.append("</td>");

		StringBuffer sbSessionInformation = new StringBuffer();
		// The selected row gets an extra arrow cell and a bold title, so it is one cell wider than
		// the others.
		if (selected)
		{
			sbSessionInformation.append(sbArrowImage.toString()).append("<td CLASS='dialogText'><b>").append(sbTitle);
			sbSessionInformation.append("</b></td>");
		}
		else
		{
			sbSessionInformation.append("<td CLASS='dialogText'>").append(sbTitle).append("</td>");
		}

		// Print session link with possibility to remove the link or edit the
		// parameters
		outPrintWriter.println("<tr>");
		outPrintWriter.println("\t<td><a href='javascript:onRemove(\"" + sbArguments
								+ " <img border='0' src='" + sbDeleteImage + "'></a></td>");
		outPrintWriter.println("\t<td><a href='javascript:onEditLink(\"" + sbArguments
								+ " <img border='0' src='" + sbEditImage + "'></a></td>");
		outPrintWriter.println("\t<td><table border='0'>" + sbSessionInformation + "</table></td>");
		outPrintWriter.println("</tr>");
	}

	/**
	 * Writes everything from head to the hidden form but does not close body or html;
	 * handleDoGetAndPost closes them after generateView and any error script.
	 */
	public void generateSmartLinkPage(PrintWriter outPrintWriter, HttpServletRequest httpservletrequest, SmartLink smartLink)
	{
		outPrintWriter.println("<head>");
		outPrintWriter.println("<link rel='stylesheet' type='text/css' href='"
								+ WebTopServlet.getVirtualDirectory(httpservletrequest) + "/stylesheets/corporate/dialog.css'>");
		outPrintWriter.println("<script TYPE='text/javascript' src='"
								+ WebTopServlet.getVirtualDirectory(httpservletrequest) + "/erp/scripts/SmartLinks.js'></script>");
		outPrintWriter.println("</head>");
		outPrintWriter.println("<body onload='init()' oncontextmenu='return false'>");
		outPrintWriter.println("<table>");
		printBaanEnvironments(outPrintWriter, smartLink.baanEnv);
		outPrintWriter.println("\t<tr>");
		// The "from" panel is written first and the "to" panel second, so both cells share one
		// table row.
		generateFromToSessionInformation(outPrintWriter, true, smartLink);
		generateFromToSessionInformation(outPrintWriter, false, smartLink);
		outPrintWriter.println("\t</tr>");
		outPrintWriter.println("\t<tr CLASS='dialogText'>");
		outPrintWriter.println("\t\t<td align='center' colspan=2>");
		outPrintWriter.println("\t \t\t<input type=button value='Clear fields' style='width:100' onclick='onClearForm()'>");
		outPrintWriter.println("\t \t\t<input type=button value='Add/Save link' style='width:100' onclick='onUpdate()'>");
		outPrintWriter.println("  \t</td>");
		outPrintWriter.println("\t</tr>");
		outPrintWriter.println("</table> <hr>");
		outPrintWriter.println("<p CLASS='clsAdminLabel'>Current smart links</p>");
		outPrintWriter.println("<table width = \"35%\">");
		outPrintWriter.println("  <tr CLASS='dialogText'>");
		outPrintWriter.println("    <td align = 'left'><input type=button value='View all' style='width:100' tabindex=-1 onclick='onListAll()'></td>");
		outPrintWriter.println("    <td></td>");
		outPrintWriter.println("  </tr>");
		outPrintWriter.println("  <tr CLASS='dialogText'>");
		outPrintWriter.println("    <td align = 'left'><input type=button value='View all (from)' style='width:100' tabindex=-1 onclick='onListFrom()'></td>");
		outPrintWriter.println("    <td align = 'left'><input type=text name='viewFromEdit' style='width:100' tabindex=-1></td>");
		outPrintWriter.println("  </tr>");
		outPrintWriter.println("</table> <br>");
		// The form posts back to this servlet. Only selFromSession and selFromField get
		// server-side values here, so the current selection is carried into the next request.
		outPrintWriter.println("<form id='submitLink' action='" + WebTopServlet.getVirtualDirectory(httpservletrequest)
								+ "/servlet/com.garrarix.bfe.erp.servlet.SmartLinksServlet' method='post'>");
		outPrintWriter.println("    <input type=hidden name='fromSession' >");
		outPrintWriter.println("    <input type=hidden name='fromField'>");
		outPrintWriter.println("    <input type=hidden name='refFields'>");
		outPrintWriter.println("    <input type=hidden name='toOverviewSession'>");
		outPrintWriter.println("    <input type=hidden name='keyFields'>");
		outPrintWriter.println("    <input type=hidden name='toDetailSession'>");
		outPrintWriter.println("    <input type=hidden name='method'>");
		outPrintWriter.println("    <input type=hidden name='selFromSession' value='" + escapeHtml(smartLink.selFromSession) + "'>");
		outPrintWriter.println("    <input type=hidden name='selFromField' value='" + escapeHtml(smartLink.selFromField) + "'>");
		outPrintWriter.println("\t   <input type=hidden name='baanenv'>");
		outPrintWriter.println("</form>");
	}

	/**
	 * super.init must run before the properties instance is fetched.
	 */
	public void init(ServletConfig servletconfig) throws ServletException
	{
		super.init(servletconfig);
		m_smartLinkProperties = SmartLinkProperties.getInstance();
	}

	/**
	 * The heading names smartLink.fromSession, while the filter passed to getAllFromFields is
	 * viewFromSession. A null viewFromSession gives the "All smart links" heading.
	 */
	public void generateView(PrintWriter outPrintWriter, SmartLink smartLink)
	{
		if (smartLink.viewFromSession != null)
		{
			outPrintWriter.println("<p CLASS='clsAdminLabel'>All smart links from " + escapeHtml(smartLink.fromSession) + "</p>");
		}
		else
		{
			outPrintWriter.println("<p CLASS='clsAdminLabel'>All smart links</p>");
		}

		outPrintWriter.println("<table border='1'>");

		SortedList sortedlist = m_smartLinkProperties.getAllFromFields(smartLink.baanEnv, smartLink.viewFromSession);

		for (int i = 0; i < sortedlist.size(); i++)
		{
			// entries have the form "session,field"
			String fromfield = (String) sortedlist.elementAt(i);
			// Each entry is split at its first comma, so "S1,F1" gives session S1 and field F1,
			// and "S1,F1,X" gives field F1,X. An entry without a comma makes substring throw, and
			// the catch in handleDoGetAndPost wraps that error.
			String fromSession = fromfield.substring(0, fromfield.indexOf(","));
			String field = fromfield.substring(fromfield.indexOf(",") + 1);
			// The comparison ignores case, and a null selection part becomes the text "null"
			// through string concatenation.
			boolean selected = fromfield.equalsIgnoreCase(smartLink.selFromSession + "," + smartLink.selFromField);
			printSessionLink(outPrintWriter, fromSession, field, smartLink.baanEnv, selected);
		}

		outPrintWriter.println("</table>");
	}

	/**
	 * Writes one edit panel. When from is true it shows the from session, the from field and the
	 * reference fields; when false it shows the to session, the detail session and the key fields.
	 * The element ids are put together from the something and thirdLabel strings.
	 */
	public void generateFromToSessionInformation(PrintWriter outPrintWriter, boolean from, SmartLink smartLink)
	{

		String something = from == true ? "from" : "to";
		String title = from == true ? "Session containing smart link" : "Smart linked session";
		String firstLabel = from == true ? "From session:" : "To session:";
		String secondLabel = from == true ? "Reference fields" : "Key fields";
		String thirdLabel = from == true ? "refs" : "keys";
		String fromSession = smartLink.fromSession != null ? smartLink.fromSession : "";
		String fromField = smartLink.fromField != null ? smartLink.fromField : "";
		String toSession = "";
		String toDetailSession = "";

		// The value is 1 only when both the from session and the from field are non-empty. With a
		// value of 0 no lookup is done and every box in both panels renders blank.
		int iFromToNonEmpty = fromSession.length() == 0 || fromField.length() == 0 ? 0 : 1;
		if (from == false && iFromToNonEmpty != 0)
		{
			toSession = m_smartLinkProperties.getToSession(smartLink.baanEnv, smartLink.fromSession, smartLink.fromField);
			// retrieve the detail session derived from fromSession and
			// fromField
			toDetailSession = m_smartLinkProperties.getDetailSession(smartLink.baanEnv, smartLink.fromSession, smartLink.fromField);
			// when the retrieved detail session is not available(null) use the
			// default detail session
			if (toDetailSession == null)
			{
				// When the link has no detail session of its own, the default detail for its to
				// session is shown instead.
				toDetailSession = m_smartLinkProperties.getDefaultDetail(toSession);
			}
		}

		String firstEdit = from == true ? fromSession : toSession;
		String arr[] = null;
		if (from == true && iFromToNonEmpty != 0)
		{
			arr = m_smartLinkProperties.getRefFields(smartLink.baanEnv, smartLink.fromSession, smartLink.fromField);
		}
		else if (from == false && iFromToNonEmpty != 0)
		{
			arr = m_smartLinkProperties.getKeyFields(smartLink.baanEnv, smartLink.fromSession, smartLink.fromField);
		}

		StringBuffer secondEdit = new StringBuffer();
		if (arr != null)
		{
			// The fields are joined with a trailing space after each one, so {"a","b"} becomes "a
			// b ".
			for (int i = 0; i < arr.length; i++)
			{
				secondEdit.append(arr[i]).append(" ");
			}
		}

		outPrintWriter.println("<td>");
		outPrintWriter.println("  <div style='border:groove black 1px; height:25'>");
		outPrintWriter.println("    <table style='vertical-align:top' >");
		outPrintWriter.println("      <tr CLASS='clsAdminTableHeader'><td colspan=2>" + title + "<br><br></td></tr>");
		outPrintWriter.println("      <tr CLASS='dialogText'>");
		outPrintWriter.println("        <td style='width:50%'>" + firstLabel + "</td>");
		outPrintWriter.println("        <td>");
		// The value is HTML-escaped because it sits inside a single-quoted value attribute.
		outPrintWriter.println("          <input type=text size=20 value='" + escapeHtml(firstEdit) + "' id='" + something + "SessionEdit'>");
		outPrintWriter.println("        </td>");
		outPrintWriter.println("      </tr>");
		outPrintWriter.println("      <tr CLASS='dialogText'>");

		if (from == false)
		{
			outPrintWriter.println("        <td style='width:50%'>To details session:</td>");
			outPrintWriter.println("        <td><input type=text size=20 value='" + escapeHtml(toDetailSession) + "' id='toDetailEdit'" + " onfocus='onDetailSessionFocus()'></td>");
		}
		else
		{
			outPrintWriter.println("        <td style='width:50%'>From field:</td>");
			outPrintWriter.println("\t\t   <td>");
			outPrintWriter.println("          <input type=text size=20 value='" + escapeHtml(fromField) + "' id='fromFieldEdit'>");
			outPrintWriter.println("        </td>");
		}

		outPrintWriter.println("      </tr>");
		outPrintWriter.println("      <tr CLASS='dialogText'><td colspan=2>" + secondLabel + " (space separated):</td></tr>");
		outPrintWriter.println("      <tr CLASS='dialogText'><td colspan=2 align=right><input type=text size=60 value='" + escapeHtml(secondEdit.toString()) + "' id='" + thirdLabel + "Edit'></td></tr>");
		outPrintWriter.println("    </table>");
		outPrintWriter.println("  </div>");
		outPrintWriter.println("</td>");
	}
}
