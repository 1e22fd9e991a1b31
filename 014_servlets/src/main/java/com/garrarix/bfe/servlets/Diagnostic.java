package com.garrarix.bfe.servlets;

import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.bfe.b3.B3ConnectionManager;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.PropertiesView;
import com.garrarix.bfe.util.VersionInfo;
import com.garrarix.bfe.util.WebServerProperties;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.services.directory.Activation;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.Directory;
import com.valmeren.services.directory.DirectoryEntry;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.icl.saxon.Version;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServlet;

/** 
 * Diagnostics page for the Web server.
*/
public class Diagnostic {
	private HttpServlet m_servlet;

	/** 
	 * Print the version of the Saxon Java XSLT implementation.
	 * 
	 * @param writer The HTML <code>PrintWriter</code>.
	 */
	private void printSaxonVersion(PrintWriter writer) {
		writer.println("<H2>Saxon </H2>");
		writer.println("<TABLE Border=\"2\" WIDTH=\"100%\">");
		writer.println("<TR><TD>Product</TD><TD>" + Version.getProductName() + "</TD></TR>");
		writer.println("<TR><TD>Saxon Version</TD><TD>" + Version.getVersion() + "</TD></TR>");
		writer.println("<TR><TD>XSL Version</TD><TD>" + Version.getXSLVersionString() + "</TD></TR>");
		writer.println("<TR><TD>Website</TD><TD>" + Version.getWebSiteAddress() + "</TD></TR>");
		writer.println("</TABLE>");
		writer.println("<HR>");
	}

	/** 
	 * Print the available Baan environments as links to detailed information about the environment.
	 * 
	 * @param url The link which has to be followed.
	 * @param writer The HTML <code>PrintWriter</code>.
	 */
	private void printBaanEnvironments(String url, PrintWriter writer) {
		try {
			PropertiesView props = new WebServerProperties().getPropertiesStartingWith("baanerp.environment");

			writer.println("<H2>Available Baan environments</H2>");
			writer.println("<UL>");
			for (Enumeration e = sortEnumeration(props.propertyNames()); e.hasMoreElements();) {
				String propertyName = (String) e.nextElement();
				String envName = propertyName.substring(0, propertyName.indexOf("."));
				writer.println("<LI><A HREF=" + url + "?category=baanEnvironment&name=" + envName + ">" + envName + "</A></LI>");
			}
			writer.println("</UL>");
			writer.println("<HR>");
		} catch (Exception e) {
			writer.println("<FONT color=red>Unable to list Baan environments: " + e + "</FONT>");
		}
	}

	/** 
	 * Print the web server details (name, servlet api version).
	 * 
	 * @param writer The HTML <code>PrintWriter</code>.
	 */
	private void printWebserverVersion(PrintWriter writer) {
		writer.println("<H2>Web server identification</H2>");
		writer.println("<TABLE Border=\"2\" WIDTH=\"100%\">");
		writer.println("<TR><TD>Web server</TD><TD>" + m_servlet.getServletContext().getServerInfo() + "</TD></TR>");
		writer.println("<TR><TD>Servlet API major version</TD><TD>" + m_servlet.getServletContext().getMajorVersion() + "</TD></TR>");
		writer.println("<TR><TD>Servlet API minor version</TD><TD>" + m_servlet.getServletContext().getMinorVersion() + "</TD></TR>");
		writer.println("</TABLE>");
		writer.println("<HR>");
	}

	/** 
	 * Sort an <code>Enumeration</code> alphabetically.
	 * 
	 * @param e The <code>Enumeration</code> which needs to be sorted.
	 */
	private Enumeration sortEnumeration(Enumeration e) {
		Enumeration resultEnum = e;

		Vector list = new Vector();

		try {
			while (e.hasMoreElements()) {
				Object element = e.nextElement();
				int size = list.size();
				int i;

				for (i = 0; i < size && element.toString().toLowerCase().compareTo(list.elementAt(i).toString().toLowerCase()) >= 0; ++i)
					;
				list.insertElementAt(element, i);
			}

			resultEnum = list.elements();
		} catch (Exception ex) {
			return resultEnum;
		}

		return resultEnum;
	}
	
	/** 
	 * Constructor, initializes the servlet class member.
	 * 
	 * @param servlet The <code>HttpServlet</code> on behalf of which the diagnostics is carried out.
	 */
	public Diagnostic(HttpServlet servlet) {
		m_servlet = servlet;
	}

	/**
	 * Encode a text for use as HTML content or a quoted attribute value.
	 * 
	 * @param s The text to encode.
	 */
	private static String escapeHtml(String s) {
		String text = String.valueOf(s);
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Encode a text for use as a query parameter value in a link.
	 * 
	 * @param s The text to encode.
	 */
	private static String encodeQueryValue(String s) {
		try {
			return escapeHtml(URLEncoder.encode(String.valueOf(s), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return escapeHtml(s);
		}
	}

	/** 
	 * Print logging info
	 * 
	 * @param action Suppress log if true; resume otherwise.
	 * @param url The link which has to be followed.
	 * @param writer The HTML <code>PrintWriter</code>.
	 */
	public void showLoggingInfo(String action, String url, PrintWriter writer) {
		if (action != null) {
			if (action.equalsIgnoreCase("true")) {
				Log.stopAllLogging();
			} else {
				Log.resumeAllLogging();
			}
		}
		writer.println("<HTML><HEAD><TITLE>Web server logging info</TITLE></HEAD>");
		writer.println("<BODY>");
		writer.println("<H1>Logging information</H1>");

		writer.println("<H2>Suppress/resume logging</H2>");
		writer.println("<FORM ACTION=\"" + url + "\" METHOD=\"POST\">");
		writer.println("<INPUT TYPE=\"HIDDEN\" NAME=\"category\" VALUE=\"logging\">");
		writer.println("Logging is");
		if (Log.isLoggingSuppressed()) {
			writer.println("suppressed<BR><BR>");
			writer.println("<INPUT TYPE=\"HIDDEN\" NAME=\"suppressLog\" VALUE=\"false\">");
			writer.println("<INPUT TYPE=\"SUBMIT\" VALUE=\"Resume\">");
		} else {
			writer.println("active<BR><BR>");
			writer.println("<INPUT TYPE=\"HIDDEN\" NAME=\"suppressLog\" VALUE=\"true\">");
			writer.println("<INPUT TYPE=\"SUBMIT\" VALUE=\"Suppress\">");
		}
		writer.println("</FORM>");
		writer.println("<HR>");

		try {
			PropertiesView props = new WebServerProperties().getPropertiesStartingWith("log.file");

			writer.println("<H2>Logging targets</H2>");
			writer.println("<TABLE Border=\"2\" WIDTH=\"100%\">");
			writer.println("<TR><TH>Target</TH><TH>Categories</TH></TR>");

			boolean first = true;

			for (Enumeration e = sortEnumeration(props.propertyNames()); e.hasMoreElements();) {
				String key = (String) e.nextElement();

				if (key.endsWith(".to")) {
					if (first == false) {
						writer.println("</TD></TR>");
					}
					String value = props.getProperty(key);
					writer.println("<TR><TD>" + value + "</TD><TD>");
					first = false;
				} else {
					writer.println(key.substring(key.lastIndexOf(".") + 1));
				}
			}
			if (first == false) {
				writer.println("</TD></TR>");
			}
			writer.println("</TABLE>");
			writer.println("<HR>");
		} catch (IOException e) {

		}

		writer.println("<A HREF=" + url + ">Back</A> to Web server configuration information");
		writer.println("</BODY></HTML>");
		writer.flush();
	}

	/** 
	 * Print the JVM details (system properties).
	 * 
	 * @param writer The HTML <code>PrintWriter</code>.
	 */
	private void printSystemProperties(PrintWriter writer) {
		try {
			DirectoryServiceProvider provider = new DirectoryServiceProvider();
			provider.getDirectoryService();
		} catch (DirectoryException e) {

		}

		writer.println("<H2>Java system properties</H2>");
		writer.println("<TABLE Border=\"2\" WIDTH=\"100%\">");
		// sort the properties
		for (Enumeration e = sortEnumeration(System.getProperties().keys()); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith("[")) {
				// hide the parts of the properties that back up the "real"
				// properties
				continue;
			}
			String value = System.getProperty(key);
			writer.println("<TR><TD>" + key + "</TD>" + "<TD>" + value + "</TD></TR>");
		}
		writer.println("</TABLE>");
		writer.println("<HR>");
	}

	/** 
	 * Print the Web Server details (properties).
	 * 
	 * @param action Allows distinct requests for info or actions.
	 * @param writer The HTML <code>PrintWriter</code>.
	 */
	private void printWebserverProperties(String action, PrintWriter writer) {
		try {
			PropertiesView props = (PropertiesView) new WebServerProperties();

			// sort the properties
			Enumeration e = sortEnumeration(props.propertyNames());

			writer.println("<H2>Web server properties</H2>");
			writer.println("<TABLE Border=\"2\" WIDTH=\"100%\">");
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				// filter out any keys that start with '['
				// and those that are available through the more specific
				// views.
				if (key.startsWith("[") || key.startsWith("baanerp.environment.") || key.startsWith("log.file.")) {
					continue;
				}

				String value = props.getProperty(key);
				writer.println("<TR><TD>" + key + "</TD>" + "<TD>" + value + "</TD></TR>");
			}

			writer.println("</TABLE>");
			writer.println("<HR>");

			writer.println("<H2>Logging information</H2>");
			writer.println("<A HREF=" + action + "?category=logging" + ">Logging settings</A>");
			writer.println("<HR>");

			writer.println("<H2>Active Connections</H2>");
			writer.println("<A HREF=" + action + "?category=active" + ">Active connections</A>");
			writer.println("<HR>");

			writer.println("<H2>Test multiple instances</H2>");
			writer.println("<A HREF=" + action + "?category=multiwait" + ">Wait in multi-instance test</A>");
			writer.println("<HR>");
			writer.println("<A HREF=" + action + "?category=multirelease" + ">Release all multi-instance tests</A>");
			writer.println("<HR>");
		} catch (IOException e) {

		}

	}

	/** 
	 * Print the Baan OpenWorld Adapter version details.
	 * 
	 * @param writer The HTML <code>PrintWriter</code>.
	 */
	private void printOWVersion(PrintWriter writer) {
		writer.println("<H2>Version of Baan OpenWorld Adapter</H2>");
		writer.println("<TABLE Border=\"2\" WIDTH=\"100%\">");
		writer.println("<TR><TD>Version</TD><TD>" + com.valmeren.version.Version.getB3VersionString() + "</TD></TR>");
		writer.println("<TR><TD>Patch level</TD><TD>" + com.valmeren.version.Version.getB3PatchLevel() + "</TD></TR>");
		writer.println("<TR><TD>Protocol version</TD><TD>" + com.valmeren.version.Version.getProtocolVersionString() + "</TD></TR>");
		writer.println("<TR><TD>Build date</TD><TD>" + com.valmeren.version.Version.getBuildDateString() + "</TD></TR>");
		writer.println("</TABLE>");
		writer.println("<HR>");
	}

	/** 
	 * Show diagnostic info on a selectable Baan ERP environment.
	 * 
	 * @param env The Baan ERP environment VALUE.
	 * @param url The link which has to be followed.
	 * @param writer The HTML <code>PrintWriter</code>.
	 */
	public void showBaanEnvironmentInfo(String env, String url, PrintWriter writer) {
		PropertiesView props = null;
		try {
			props = (PropertiesView) new WebServerProperties();
		} catch (IOException e) {

		}

		Directory directrory = null;
		try {
			DirectoryServiceProvider provider = new DirectoryServiceProvider();
			directrory = provider.getDirectoryService();
		} catch (DirectoryException e) {

		}

		String bc = props.getProperty("baanerp.environment." + env + ".buscomponent");
		String dsURL = System.getProperty("bus.services.directory.ServerURL");
		boolean asm = false;

		writer.println("<HTML><HEAD><TITLE>Baan environment info</TITLE></HEAD>");
		writer.println("<BODY>");
		writer.println("<H1>Baan environment \"" + escapeHtml(env) + "\" information</H1>");

		writer.println("<HR>");

		// display bus component info
		writer.println("<H2>Bus component information</H2>");
		writer.println("<TABLE Border=\"2\" WIDTH=\"100%\">");
		writer.println("<TR><TD>Directory Server URL</TD><TD>" + dsURL + "</TD></TR></TABLE>");
		writer.println("<TABLE Border=\"2\" WIDTH=\"100%\">");
		try {
			BusComponent comp = directrory.retrieveBusComponent(bc);
			String identifier = "";
			String description = "";
			String owner = "";
			String administratorId = "";
			String company = "";
			String preferredConn = "";
			try {
				identifier = ((DirectoryEntry) comp).getIdentifier();
			} catch (Exception e) {

			}
			try {
				description = comp.getDescription();
			} catch (Exception e) {

			}
			try {
				owner = comp.getOwnerID();
			} catch (Exception e) {

			}
			try {
				administratorId = comp.getAdministratorID();
			} catch (Exception e) {

			}
			try {
				company = String.valueOf(comp.getCompanyNumber());
			} catch (Exception e) {

			}
			try {
				preferredConn = comp.getPreferredConnection().getURI().toString();
			} catch (Exception e) {

			}
			writer.println("<TR><TD>Identifier</TD><TD>" + identifier + "</TD></TR>");
			writer.println("<TR><TD>Description</TD><TD>" + description + "</TD></TR>");
			writer.println("<TR><TD>Owner</TD><TD>" + owner + "</TD></TR>");
			writer.println("<TR><TD>Administrator</TD><TD>" + administratorId + "</TD></TR>");
			writer.println("<TR><TD>Company number</TD><TD>" + company + "</TD></TR>");
			writer.println("<TR><TD>Preferred connection</TD><TD>" + preferredConn + "</TD></TR>");

			Activation act = comp.getActivation();
			if (act != null) {
				String actIdentifier = "";
				String actType = "";
				String actPolicy = "";
				String actSvcRef = "";
				String actTimeOut = "";
				try {
					actIdentifier = ((DirectoryEntry) act).getIdentifier();
				} catch (Exception e) {

				}
				try {
					actType = act.getType();
				} catch (Exception e) {

				}
				try {
					actPolicy = act.getPolicy();
				} catch (Exception e) {

				}
				try {
					actSvcRef = act.getServiceReference();
				} catch (Exception e) {

				}
				try {
					actTimeOut = act.getServerTimeout();
				} catch (Exception e) {

				}
				asm = "asm".equalsIgnoreCase(actType);

				writer.println("<TR><TD>Activation Identifier</TD><TD>" + actIdentifier + "</TD></TR>");
				writer.println("<TR><TD>Activation Type</TD><TD>" + actType + "</TD></TR>");
				writer.println("<TR><TD>Activation Policy</TD><TD>" + actPolicy + "</TD></TR>");
				writer.println("<TR><TD>Activation Service Reference</TD><TD>" + actSvcRef + "</TD></TR>");
				writer.println("<TR><TD>Activation Server Time-out</TD><TD>" + actTimeOut + "</TD></TR>");
			}
		} catch (Exception e) {

		}
		writer.println("</TABLE>");
		writer.println("<HR>");

		// if bus component has ASM activation then display a test connection
		// form
		if (asm) {
			writer.println("<H2>Test whether this bus component can be activated via ASM</H2>");
			writer.println("Supply a valid username/password combination for the Baan system.<BR>");
			writer.println("<B>Warning:</B> your username and password will be sent unencrypted via a HTTP POST request");
			writer.println("<FORM ACTION=\"" + url + "\" METHOD=\"POST\">");
			writer.println("Username <INPUT TYPE=\"TEXT\" NAME=\"userName\"/><BR>");
			writer.println("Password <INPUT TYPE=\"PASSWORD\" NAME=\"password\"><BR>");
			writer.println("Press here <INPUT TYPE=\"SUBMIT\" VALUE=\"Test connection\"/><BR>");
			writer.println("<INPUT TYPE=\"HIDDEN\" NAME=\"category\" VALUE=\"connect\"/>");
			writer.println("<INPUT TYPE=\"HIDDEN\" NAME=\"name\" VALUE=\"" + escapeHtml(env) + "\"/>");
			writer.println("</FORM>");
			// else if activation mode is not ASM, then test for active bus
			// component
		} else {
			BusinessDocumentManager tester = null;
			try {
				tester = new BusinessDocumentManager();
				if (tester.getConnection() != null) {
					tester.close();
				}
				tester.initialize(bc);
				BaanDLLCall call = tester.getFactory().createBaanDLLCall();
				String dll = "ottdllreadmenu";
				call.setDLL(dll);
				String method = "getStartupMenu";
				String returnType = "string";
				call.setMethod(method, returnType, null);
				try {
					tester.retrieveData(call);
					writer.println("The bus component is up and running.");
				} catch (Exception e) {
					writer.println("A connection to the bus component could <B>not</B> be established.");
					writer.println("The bus component is not active.<BR>");
					writer.println("Exception during B3 call:<BR><CODE>");
					writer.println(e);
					writer.println("</CODE>");
				}
				tester.close();
			} catch (Exception e) {
				writer.println("A connection to the bus component could <B>not</B> be established.<BR>");
				writer.println("Exception during initialization of manager:<BR><CODE>");
				writer.println(e);
				writer.println("</CODE>");
				if (tester != null) {
					try {
						tester.close();
					} catch (Exception ex) {

					}
				}
			}
		}
		writer.println("<HR>");
		writer.println("<A HREF=" + url + ">Back</A> to Web server configuration information");
		writer.println("</BODY></HTML>");
		writer.flush();
	}

	/** 
	 * Show which users are currently connected to the Baan system through the Web server.
	 * 
	 * @param action Allows distinct requests for info or actions.
	 * @param writer The HTML <code>PrintWriter</code>.
	 */
	public void showActiveInfo(String action, PrintWriter writer) {
		writer.println("<HTML><HEAD><TITLE>Web server OpenWorld Connections</TITLE></HEAD>");
		writer.println("<BODY>");
		writer.println("<H1>Active OpenWorld Connections</H1>");
		
		writer.println("<TABLE border ><TR><TH>User</TH><TH>BusComponent</TH></TR>");
		String[] sArr = new String[2];
		Enumeration list = B3ConnectionManager.getConnectedUsersAndBusComponents();
		while (list.hasMoreElements()) {
			sArr = (String[]) list.nextElement();			
			writer.println("<TR><TD>" + sArr[0] + "</TD><TD>" + sArr[1] + "</TD></TR>");
		}
		writer.println("</TABLE>");

		writer.println("<A HREF=" + action + ">Back</A> to Web server configuration information");
		writer.println("</BODY></HTML>");
		writer.flush();	
	}
	
	/** 
	 * Test whether a connection via a Baan ERP bus component can be established.
	 * 
	 * @param env The Baan ERP environment VALUE
	 * @param userName the Baan ERP user, as submitted.
	 * @param password the Baan ERP password, as submitted.
	 * @param action Allows distinct requests for info or actions.
	 * @param writer The HTML <code>PrintWriter</code>.
	 */
	public void showTestConnection(String env, String userName, String password, String action, PrintWriter writer) {
		PropertiesView props = null;
		try {
			props = (PropertiesView) new WebServerProperties();
		} catch (IOException e) {

		}

		String bc = props.getProperty("baanerp.environment." + env + ".buscomponent");

		writer.println("<HTML><HEAD><TITLE>Connection test</TITLE></HEAD>");
		writer.println("<BODY>");
		writer.println("<H1>Baan environment \"" + escapeHtml(env) + "\" connection test</H1>");

		writer.println("<HR>");
		
		// start a test connection
		try {
			BusinessDocumentManager tester = new BusinessDocumentManager();
			if (tester.getConnection() != null) {
				tester.close();
			}
			IUserInfo userInfo = BoiToolkit.getDefaultToolkit().createUserInfo();
			userInfo.setUsername(userName);
			userInfo.setPassword(password);
			// add session to BusinessDocumentManager
			tester.addToUserSession(BoiToolkit.getDefaultToolkit().createUserSession(userInfo));
			tester.initialize(bc);
			tester.close();
			writer.println("<H3>Connection successfully established</H3>");
		} catch (Exception e) {
			writer.println("A connection to the bus component could <B>not</B> be established.<BR>");
			writer.println("Exception during initialization of manager:<BR><CODE>");
			writer.println(e);
			writer.println("</CODE>");
		}

		writer.println("<HR>");

		writer.println("<A HREF=" + action + "?category=baanEnvironment&name=" + encodeQueryValue(env) + ">Back</A> to \"" + escapeHtml(env) + "\" information<BR>");
		writer.println("<A HREF=" + action + ">Back</A> to Web server configuration information");
		writer.println("</BODY></HTML>");
		writer.flush();
	}

	/**
	 * Print a link to the file listing the installed files of the current build,
	 * if that file is available.
	 * 
	 * @param writer The HTML <code>PrintWriter</code>.
	 */
	private void printInstalledFiles(PrintWriter writer) {
		try {
			InputStream inStream = new URL("http:/webtop/BuildInfo.txt").openStream();
			if (inStream.read() == '[') {
				writer.println("<H2>Installed files</H2>");
				writer.println("See <A HREF=\"/webtop/BuildInfo.txt\">BuildInfo.txt</A>");
				writer.println("<HR>");
			}
			inStream.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Print some general information about the Webtop configuration.
	 * 
	 * @param action Allows distinct requests for info or actions.
	 * @param writer The HTML <code>PrintWriter</code>.
	 */
	public void showGeneralInfo(String action, PrintWriter writer) {
		writer.println("<HTML><HEAD><TITLE>Web server info</TITLE></HEAD>");
		writer.println("<BODY>");
		writer.println("<H1>Web server configuration information</H1>");

		writer.println("<HR>");

		printWebtopVersion(writer);

		printInstalledFiles(writer);

		printWebserverVersion(writer);

		printBaanEnvironments(action, writer);

		printOWVersion(writer);

		printSaxonVersion(writer);

		printSystemProperties(writer);

		printWebserverProperties(action, writer);

		writer.println("</BODY></HTML>");
		writer.flush();
	}

	/**
	 * Print version of the Webtop / Webtop Build Info
	 * 
	 * @param writer The HTML <code>PrintWriter</code>.
	 */
	private void printWebtopVersion(PrintWriter writer) {
		String buildDate = VersionInfo.getBuildDate();
		String buildTime = VersionInfo.getBuildTime();
		String buildNumber = VersionInfo.getBuildNumber();
		String version = VersionInfo.getVersion();
				
		writer.println("<H2>Webtop build info</H2>");
		writer.println("<TABLE Border=\"2\" WIDTH=\"100%\">");
		
		writer.println("<TR><TD>Webtop version</TD><TD>"+version+"</TD></TR>");
		writer.println("<TR><TD>Build number</TD><TD>"+buildNumber+"</TD></TR>");
		writer.println("<TR><TD>Build date</TD><TD>"+buildDate+"</TD></TR>");
		writer.println("<TR><TD>Build time</TD><TD>"+buildTime+"</TD></TR>");

		writer.println("</TABLE>");
		writer.println("<HR>");
		
		writer.println("<H2>EBoks diagnostics</H2>");
		writer.println("<UL><LI><A HREF=com.garrarix.bfe.servlets.eboks.EBoksTestServlet>Settings and runtime behaviour</A></LI></UL>");
		writer.println("<HR>");
	}

}
