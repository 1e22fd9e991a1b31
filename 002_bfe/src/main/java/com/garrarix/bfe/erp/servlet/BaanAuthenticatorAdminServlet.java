/*
 * Lets an administrator manage named environments kept in WebtopProperties, each mapping a display
 * name to a bus component distinguished name. GET and POST both go through handleDoGet, which
 * dispatches on the baanauthenticator.method parameter. An empty value shows the page.
 * add.buscomponent validates the display name, then either takes an existing bus component from
 * the directory or creates and stores a new one before registering the mapping. remove.<name>
 * drops a mapping. Each of these three outcomes redraws the page through
 * createConfigBaanAuthenticatorPage, which lists current mappings, offers an add form over the
 * directory's bus component identifiers and shows an optional failure. The properties instance is
 * fetched once in init and shared by all requests.
 */
package com.garrarix.bfe.erp.servlet;

import com.garrarix.bfe.webtop.server.directory.BusComponentFactoryImpl;
import com.garrarix.bfe.webtop.server.directory.BusPropertiesImpl;
import com.garrarix.bfe.webtop.server.directory.DirectoryImpl;
import com.garrarix.bfe.webtop.server.directory.IBusComponent;
import com.garrarix.bfe.webtop.server.directory.IBusComponentFactory;
import com.garrarix.bfe.webtop.server.directory.IBusProperties;
import com.garrarix.bfe.webtop.server.directory.IDirectory;
import com.garrarix.bfe.webtop.server.util.BubbleSort;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;
import com.garrarix.bfe.webtop.util.URLDecoder;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet to add/remove Baan ERP-systems (i.e. buscomponents under the hood) and configure the webtop properties for later usage of displayname to login
 */
public class BaanAuthenticatorAdminServlet extends WebTopServlet{

	/**
	 * Set in init and read by every request, so it is null if a request arrives before init has
	 * run.
	 */
	private WebtopProperties m_webtopProperties;

	public void handleDoGet( HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		// The prefix before /servlet becomes the base for stylesheet links; for example
		// /SMS/webtop/servlet/xxx gives index 11 and so /SMS/webtop.
		String requestURI = req.getRequestURI(); // e.g. /SMS/webtop/servlet/xxx
		int index = requestURI.indexOf("/servlet");
		String virtWebtopDir = "";
		// When /servlet is absent or the URI starts with it, there is no usable prefix, so /webtop
		// is used instead.
		if( ( index == -1 ) || ( index == 0 ) )
		{
			virtWebtopDir = "/webtop";
		}
		else
		{
			virtWebtopDir = requestURI.substring( 0, index );
		}

		// Do not cache this page
		resp.setContentType("text/html");
		// These headers together with Expires 0 stop browsers and proxies from reusing the page,
		// so the list reflects the latest add or remove.
		resp.setHeader("Pragma", "no-cache");
		resp.setHeader("Cache-Control", "no-cache");
		resp.setDateHeader ("Expires", 0);

		PrintWriter out = resp.getWriter();

		HttpSession session = req.getSession( true );
		String isAdministrator = (String)session.getValue( "isAdministrator" );

		if ( isAdministrator!=null && isAdministrator.equalsIgnoreCase( "true" ) )
		{
			// A command that is not empty, add.buscomponent or something starting with remove
			// matches no branch and writes nothing.
			String command = req.getParameter("baanauthenticator.method");
			if (command==null) command="";

			if( command.equals("") )
			{
				createConfigBaanAuthenticatorPage(out, virtWebtopDir, null);
			}
			else if( command.equalsIgnoreCase( "add.buscomponent" ) )
			{
				// The name is trimmed before the checks, so input made only of spaces counts as
				// empty.
				String displayName = URLDecoder.URLdecode( req.getParameter( "displayname" ) ).trim();
				if( displayName.equals( "" ) )
				{
					createConfigBaanAuthenticatorPage( out, virtWebtopDir, "Display Name cannot be empty." );
					return;
				}
				else if( displayName.indexOf( " ") != -1) // prohibit to enter a name containing spaces
				{
					createConfigBaanAuthenticatorPage( out, virtWebtopDir, "Display Name cannot contain space characters." );
					return;
				}

				String add = req.getParameter( "addbuscomponent" );
				String buscomponent = "";
				// Any value other than addExisting, including the form's addNew, takes the create
				// branch.
				if( add.equals( "addExisting" ) )
				{
					buscomponent = URLDecoder.URLdecode( req.getParameter( "buscomponent" ) ).trim();
				}
				else
				{
					IBusProperties busProperties = new BusPropertiesImpl();
					String directoryServerRoot = busProperties.getDirectoryServerRoot();  // o=<organisation>
					// The distinguished name is built with a comma and a space; for example bcid
					// prod and root o=org give cn=prod, o=org.
					buscomponent = "cn=" + URLDecoder.URLdecode( req.getParameter( "bcid" ) ) + ", " + directoryServerRoot;
					String baanhost = URLDecoder.URLdecode( req.getParameter( "baanhost" ) );
					String asmport = URLDecoder.URLdecode( req.getParameter( "asmport" ) );
					String bsepath = URLDecoder.URLdecode( req.getParameter( "bsepath" ) );
					// create it in directory server
					IBusComponentFactory busComponentFactory = new BusComponentFactoryImpl();
					IBusComponent bc = busComponentFactory.createStandardBusComponent( buscomponent, baanhost, asmport, bsepath );
					IDirectory directory = new DirectoryImpl();
					// The new bus component is stored in the directory before the mapping is
					// added, so it remains there even when the add below returns false.
					directory.storeBusComponent( bc );
				}

				// put it in properties
				if( m_webtopProperties.addBaanEnvironment( displayName, buscomponent ) )
				{
					createConfigBaanAuthenticatorPage(out, virtWebtopDir, null);
				}
				else
				{
					String failure = "Buscomponent already exists.";
					createConfigBaanAuthenticatorPage(out, virtWebtopDir, failure);
				}
			}
			else if( command.startsWith("remove") )
			{
				// Everything after the first dot is the display name, so remove.prod gives prod
				// and dots inside the name are kept; with no dot, indexOf gives -1 and the whole
				// command is used.
				int index2 = command.indexOf( "." );
				String displayName = command.substring( index2 + 1, command.length() );
				// remove from properties
				m_webtopProperties.removeBaanEnvironment( displayName );
				createConfigBaanAuthenticatorPage( out, virtWebtopDir, null );
			}
		}
		else
		{
			// The refusal page is written here directly, not through
			// createConfigBaanAuthenticatorPage, so it shows no list and no links.
			out.println("<HTML>");
			out.println("<TITLE>Webtop Administration Console</TITLE>");
			out.println("<link rel='stylesheet' type='text/css' href='" + virtWebtopDir + "/stylesheets/corporate/dialog.css'>");
			out.println("<BODY oncontextmenu='return false'>");
			out.println("<TABLE HEIGHT='100%' ALIGN='CENTER'>");
			out.println("<TR valign='middle'>");
			out.println("<TD>");
			out.println("Sorry, you are not authenticated as an Administrator");
			out.println("</TD>");
			out.println("</TR>");
			out.println("</TABLE>");
			out.println("</BODY>");
			out.println("</HTML>");
		}
	}

	public void handleDoPost( HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		// The add form posts, so POST must reach the same dispatcher as GET.
		handleDoGet( req, resp );
	}

	/**
	 * Writes the whole admin page in one pass: the current mappings, the add form and navigation
	 * links, with a failure table only when errorMessage is neither null nor empty.
	 */
	private void createConfigBaanAuthenticatorPage( PrintWriter out, String virtWebtopDir, String errorMessage )
	{
		out.println( "<HTML>" );
		out.println("<link rel='stylesheet' type='text/css' href='" + virtWebtopDir + "/stylesheets/corporate/dialog.css'>");
		out.println( "<BODY oncontextmenu='return false' LINK='#001D61' ALINK='#001D61' VLINK='#001D61'>" );

		// Display Baan environment sections in the admin page
		String tablewidth = "600px";
		out.println( "<CENTER>" );

		/// List of environment sections
				out.println("<TABLE>");
				out.println(" <TR CLASS='clsAdminLabel'>");
				out.println("     <TD COLSPAN=3>Baan Environments (for thinERP and Baan Authentication)<BR><BR></TD>");
				out.println(" </TR>");

				// Table displaying environment sections
				out.println( " <TR CLASS='clsAdminTableHeader'>" );
				out.println( "     <TD COLSPAN=3>Baan ERP systems to be able to connect to:<BR><BR></TD>" );
				out.println( " </TR>" );

				out.println(" <TR CLASS='clsAdminTableHeader'>");
				out.println("     <TD>Display name</TD>");
				out.println("     <TD>Baan OpenWorld buscomponent<BR><DIV CLASS=clsAdminTableHeaderSmall>(Format: cn=&lt;buscomponent&gt;,o=&lt;organisation&gt;)</DIV></TD>");
				out.println("     <TD></TD>");
				out.println(" </TR>");

				// display all environment sections in the properties
				Enumeration environmentSections = m_webtopProperties.getBaanEnvironments();
				String environmentName;
				while( environmentSections.hasMoreElements() )
				{
					environmentName = (String)environmentSections.nextElement();
					String buscomponent = m_webtopProperties.getBusComponentName(environmentName);

					out.println(" <TR CLASS='dialogText'>");
					out.println( "     <TD><INPUT type=text value='" + escapeHtml( environmentName ) + "' size=20 READONLY STYLE='BACKGROUND-COLOR: transparent;'></TD>" );
					out.println( "     <TD><INPUT type=text value='" + escapeHtml( buscomponent ) + "' size=50 READONLY STYLE='BACKGROUND-COLOR: transparent;'></TD>" );
					// The name is URL-encoded so that reserved characters survive in the query
					// string; parameter decoding turns it back into the remove.<name> command
					// parsed in handleDoGet.
					out.println( "     <TD><A href='com.garrarix.bfe.erp.servlet.BaanAuthenticatorAdminServlet?baanauthenticator.method="+ "remove." + URLEncoder.encode(environmentName)+"'>" + "remove</A></TD>" );
					out.println(" </TR>");
				}

				// Form for adding a new Baan environment
				IDirectory directory = new DirectoryImpl( );
				// The directory is queried on every render, and identifiers are collected into a
				// Vector that BubbleSort.sort orders before the select is filled.
				Enumeration buscomponents = directory.getAllBusComponents();
				Vector sortedBCIDs = new Vector();
				while( buscomponents.hasMoreElements() )
				{
					IBusComponent buscomponent = (IBusComponent)buscomponents.nextElement();
					sortedBCIDs.addElement( buscomponent.getIdentifier() );
				}
				BubbleSort.sort( sortedBCIDs );
				IBusProperties busProperties = new BusPropertiesImpl();
				// This root is shown after the cn input so the user sees the full name that
				// handleDoGet will build.
				String directoryServerRoot = busProperties.getDirectoryServerRoot(); // o=<organisation>, for buscomponent administration

				out.println(" <TR CLASS='dialogText'>");
				out.println(" <TD colspan=3 STYLE='border:thin solid #5C81AA'>");
				out.println("  <TABLE style='width:100%'>");

				out.println( "   <TR CLASS='clsAdminTableHeader'>" );
				out.println( "     <TD COLSPAN=3>Add Baan ERP system to be able to connect to<BR><BR></TD>" );
				out.println( "   </TR>" );
				// The form carries a hidden add.buscomponent command, and the addbuscomponent
				// radio, with addExisting checked by default, decides which branch handleDoGet
				// takes.
				out.println( "   <FORM NAME='add' ACTION='com.garrarix.bfe.erp.servlet.BaanAuthenticatorAdminServlet' METHOD='post' TARGET='_self'>" );
				out.println("   <TR CLASS='dialogText'>");
				out.println( "     <TD>Display name:</TD>" );
				out.println( "     <TD><INPUT name='displayname' type=text value='' size=20></TD>" );
				out.println( "     <TD rowspan=3><INPUT type=submit value='add'><INPUT type=hidden name='baanauthenticator.method' value='add.buscomponent'></TD>" );
				out.println("   </TR>");

				out.println("   <TR CLASS='dialogText'>");
				out.println( "     <TD><INPUT name=addbuscomponent type=radio value='addExisting' CHECKED>Add existing</TD>" );
				out.println( "     <TD><SELECT name=buscomponent size=1>" );
				Enumeration bcids = sortedBCIDs.elements();
				while( bcids.hasMoreElements() )
				{
					String bcid = (String)bcids.nextElement();
					out.println( "     <OPTION value='" + escapeHtml( bcid ) + "'>" + escapeHtml( bcid ) );
				}
				out.println( "     </SELECT></TD>" );
				out.println("   </TR>");

				out.println("   <TR CLASS='dialogText' valign=top>");
				out.println( "     <TD><INPUT name=addbuscomponent type=radio value='addNew'>Add new</TD>" );
				out.println("     <TD STYLE='border:thin solid #5C81AA'>");
				out.println("      <TABLE>"); // kleine (baan) tabel bcid, baanhost, asmport, bsepath

				out.println("       <TR CLASS='dialogText'>");
				out.println( "        <TD>Buscomponent identifier</TD><TD>cn=<INPUT name='bcid' type=text value='' size=10>,"+escapeHtml( directoryServerRoot )+"</TD>" );
				out.println("       </TR>");
				out.println("       <TR CLASS='dialogText'>");
				out.println( "        <TD>Baan host name</TD><TD><INPUT name='baanhost' type=text value='' size=20></TD>" );
				out.println("       </TR>");
				out.println("       <TR CLASS='dialogText'>");
				out.println( "        <TD>ASM Port</TD><TD><INPUT name='asmport' type=text value='' size=20></TD>" );
				out.println("       </TR>");
				out.println("       <TR CLASS='dialogText'>");
				out.println( "        <TD>BSE path</TD><TD><INPUT name='bsepath' type=text value='' size=20></TD>" );
				out.println("       </TR>");

				out.println( "      </TABLE>" ); // kleine (baan) tabel bcid, baanhost, asmport, bsepath
				out.println( "     </TD>" );
				out.println( "   </TR>" );

				out.println("   </TR>");
				out.println( "   </FORM>" );
				out.println(" </TABLE>"); // grote (baan) tabel
				out.println(" </TD>");
				out.println(" </TR>");

				out.println("</TABLE>"); // grote tabel

				// The message goes out unescaped; callers in this class pass only fixed texts.
				if( errorMessage != null && !errorMessage.equals( "" ) )
				{
					out.println("<BR>");
					out.println("<BR>");
					out.println("<TABLE width="+tablewidth+">");
					out.println( " <TR CLASS='clsAdminTableHeader'>" );
					out.println( "     <TD>*Failure: " + errorMessage + "</TD>" );
					out.println( " </TR>" );
					out.println("</TABLE>");
				}

		out.println("<BR>");
		out.println("<BR>");

		// a href to formdump admin
		out.println("<A href='" + AdminServlet.class.getName() + "'>Form dumps</A><BR>");
		out.println("<A href='com.garrarix.bfe.erp.servlet.SmartLinksServlet" + "'>Smart links</A>");

		out.println( "</CENTER>" );

		out.println("</HTML>");
	}

	/**
	 * super.init must run first so the base servlet is configured before the properties instance
	 * is cached.
	 */
	public void init( ServletConfig config ) throws ServletException
	{
		super.init(config);
		m_webtopProperties = WebtopProperties.getInstance();
    }

	/**
	 * Same entity replacement as AdminServlet's private helper: the five markup characters become
	 * entities and null gives null, so a value like o='x' becomes o=&#39;x&#39;.
	 */
	private static String escapeHtml( String s )
	{
		if( s == null ) return null;
		StringBuffer sb = new StringBuffer( s.length() );
		for( int i = 0; i < s.length(); i++ )
		{
			char c = s.charAt( i );
			switch( c )
			{
				case '&': sb.append( "&amp;" ); break;
				case '<': sb.append( "&lt;" ); break;
				case '>': sb.append( "&gt;" ); break;
				case '"': sb.append( "&quot;" ); break;
				case '\'': sb.append( "&#39;" ); break;
				default: sb.append( c );
			}
		}
		return sb.toString();
	}
}
