/*
 * Serves an admin page that maps company numbers to background colors, and handles GET and POST
 * the same way. A request may carry a method parameter: "add" stores a color for a numeric company
 * and "del" removes one, both through the shared WebtopProperties instance. Either action runs
 * only when the session attribute isAdministrator equals "true", ignoring case. After any action
 * the page is rendered again: an add form offering the fixed palette, then a table of stored
 * company colors sorted by number. Failures reach the page as a message string, not as an
 * exception.
 */
package com.garrarix.bfe.erp.servlet;

import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;
import com.garrarix.bfe.webtop.util.URLDecoder;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <code>CompanyColorServlet</code> is a utility servlet that is used to define
 * company dependent background colors.
 */
public class CompanyColorServlet extends WebTopServlet
{
    /**
     * CSS color names offered in the select list; each name is used both as the option's
     * background style and as the submitted value.
     */
    private static final String[] colors = { "white", "antiquewhite", "aqua", "cornflowerblue", "blue", "darkblue", "blueviolet", "cadetblue",
			                                 "brown", "chocolate", "sandybrown",
			                                 "red", "darkred", "orangered", "lightgreen", "green", "darkgreen", "yellow", "orange",
                                           "lightgrey", "gray", "dimgray", "black" };

    /**
     * GET goes to the shared handler, because the "remove" links in the table send "del" requests
     * as GET.
     */
    public void handleDoGet ( HttpServletRequest req, HttpServletResponse resp )
        throws IOException, ServletException {
        handleDoGetAndPost(req, resp);
    }


    /**
     * Sorts the company numbers in ascending order.
     * @return sorted vector of company numbers.
     */
    private Vector sortCompanies(Enumeration companies)
    {
        // Parses each stored key with Integer.valueOf, so a non-numeric key throws
        // NumberFormatException while the page is rendered; e.g. keys "12", "3", "7" come back as
        // [3, 7, 12].
        Vector result = new Vector();
        while (companies.hasMoreElements()) {
            String company = (String) companies.nextElement();
            insertCompany(result, Integer.valueOf(company));
        }
        return result;
    }

	/**
	 * Processes the post method from the HTTP protocol.
	 * @param req The HttpServletRequest.
	 * @param resp The HttpServletResponse.
	 *
	 * @exception IOException
	 * @exception ServletException
	 */
	public void handleDoPost ( HttpServletRequest req, HttpServletResponse resp )
		throws IOException, ServletException {
		handleDoGetAndPost(req,resp);
	}

	/**
	 * Handle all requests for this servlet
	 * @param req The HttpServletRequest.
	 * @param resp The HttpServletResponse.
	 *
	 * @exception IOException
	 * @exception ServletException
	 */
    public void handleDoGetAndPost(HttpServletRequest req, HttpServletResponse resp)
        throws IOException, ServletException
    {
        // With no method parameter nothing is changed and only the page is shown.
        String method = req.getParameter("method");
        String errorMessage = null;

        // Echoes the request URI and every parameter name and value to standard output.
        System.out.println("CompanyColorServlet:" + req.getRequestURI());
        Enumeration parameters = req.getParameterNames();
        while (parameters.hasMoreElements()) {
            String param = (String) parameters.nextElement();
            String value = req.getParameter(param);
            System.out.println(param + "=" + value);
        }


        // Only the administrator of the admin console changes the company colors
        HttpSession session = req.getSession( true );
        // The attribute is cast to String, and the check only applies when an action was
        // requested; a plain page view needs no administrator flag.
        String isAdministrator = (String)session.getValue( "isAdministrator" );
        if (method != null && (isAdministrator == null || !isAdministrator.equalsIgnoreCase( "true" )))
        {
            errorMessage = "Sorry, you are not authenticated as an Administrator";
        }
        else if (method != null)
        {
            // Any other method value falls through without action or error message.
            if (method.equals("del"))
            {
                // The company is passed on as given, without the numeric check that "add" applies.
                String company = req.getParameter("company");
                WebtopProperties webtopProperties = WebtopProperties.getInstance();
                webtopProperties.removeCompanyColor(company);
            }

            else if (method.equals("add"))
            {
                String company = req.getParameter("company");
                String color = URLDecoder.URLdecode(req.getParameter("color")).trim();
                try
                {
                    // The parsed value is discarded; the call only validates, so "12a" leads to
                    // the error branch and nothing is stored.
                    Integer.valueOf(company);
                    WebtopProperties webtopProperties = WebtopProperties.getInstance();
                    webtopProperties.addCompanyColor(company, color);
                }
                catch (NumberFormatException e)
                {
                    // The company text comes from the request and is written into HTML, so it is
                    // escaped first.
                    errorMessage = "Invalid company number (" + escapeHtml(company) + ")";
                }
            }
        }

        // Runs for every request, including after an error, so the form and table are always
        // shown.
        showDefaultPage(req, resp, errorMessage);
    }

    /**
     * Generates default overview page.
     * @param errorMessage message to be shown indicating occured error.
     */
	private void showDefaultPage(HttpServletRequest req, HttpServletResponse resp, String errorMessage)
        throws IOException, ServletException
    {
        resp.setContentType("text/html");
        PrintWriter out = resp.getWriter();

        out.println("<HTML>");
        out.println("<HEAD>");
        out.println("<LINK REL='stylesheet' TYPE='text/css' HREF='" + getVirtualDirectory(req) + "/stylesheets/corporate/dialog.css'>");
        out.println("</HEAD>");

        out.println("<BODY CLASS='dialogText'>");

        if (errorMessage != null)
        {
            // The message is written unescaped, so any request text placed in it must be escaped
            // beforehand.
            out.println("<BR><B STYLE='color:red'>" + errorMessage + "</B>");
        }

        out.println("<FORM ACTION='" + getVirtualDirectory(req) + "/servlet/com.garrarix.bfe.erp.servlet.CompanyColorServlet?method=add' METHOD='POST'>");
        out.println("Company:<INPUT TYPE='text' NAME='company' SIZE='4'>");
        out.println("Color:<SELECT NAME='color'>");
        for (int i = 0; i < colors.length; i++)
        {
            out.println("<OPTION STYLE='background-color:" + colors[i] + "' VALUE='" + colors[i] + "'>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + colors[i] + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</OPTION>");
        }
        out.println("</SELECT>");
        // Repeats the method=add already in the form's action URL, so the parameter is also sent
        // as a form field.
        out.println("<INPUT type='hidden' NAME='method' VALUE='add'>");
        out.println("<INPUT type='submit' VALUE='Add'>");
        out.println("</FORM>");
        out.println("<BR><B>Companies not listed are colored according to the selected skin!</B>");
        out.println("<BR>");
        out.println("<P CLASS='clsAdminLabel'>Existing company colors</P>");
        out.println("<TABLE>");
        out.println("<TR CLASS='clsAdminTableHeader'>");
        out.println("<TD WIDTH='100'>Company</TD>");
        out.println("<TD WIDTH='100'>Color</TD>");
        out.println("<TD WIDTH='100'></TD>");

        WebtopProperties webtopProperties = WebtopProperties.getInstance();
        // Keys come from getCompanyColors and are returned as Integers in ascending order.
        Vector companies = sortCompanies(webtopProperties.getCompanyColors());
        for (int i = 0; i < companies.size(); i++)
        {
            // The key is rebuilt from the Integer, so the lookup and the remove link use its plain
            // decimal form.
            String company = ((Integer) companies.elementAt(i)).toString();
            String color = webtopProperties.getCompanyColor(company);
            out.println("<TR CLASS='dialogText'>");
            out.println("<TD>" + company + "</TD>");
            // The stored color may be any text entered through "add", so it is escaped before it
            // goes into the style attribute.
            out.println("<TD STYLE='background-color:" + escapeHtml(color) + "'></TD>");
            out.println("<TD>");
            out.println("<A HREF='" + getVirtualDirectory(req) + "/servlet/com.garrarix.bfe.erp.servlet.CompanyColorServlet?method=del&company=" + company + "'>remove</A>");
            out.println("</TD>");
        }

        out.println("</TABLE>");


        out.println("</BODY>");


        out.println("</HTML>");
        out.close();
    }


    /**
     * Inserts before the first element strictly greater, so equal numbers go after existing ones;
     * e.g. 5 into [3, 7, 12] stops at index 1 and gives [3, 5, 7, 12], while 20 is appended.
     */
    private void insertCompany(Vector result, Integer company) {
        for (int i = 0; i < result.size(); i++) {
            Integer compNum = (Integer) result.elementAt(i);
            if (company.intValue() < compNum.intValue())  {
                // Insert in sorted order
                result.insertElementAt(company, i);
                return;
            }
        }
        // Add at end.
        result.addElement(company);
    }

    /**
     * Escapes the HTML special characters of the given text; null is returned as is.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '&': escaped.append("&amp;"); break;
                // Single quotes are escaped because this page quotes its HTML attributes with
                // single quotes.
                case '\'': escaped.append("&#39;"); break;
                case '"': escaped.append("&quot;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

}
