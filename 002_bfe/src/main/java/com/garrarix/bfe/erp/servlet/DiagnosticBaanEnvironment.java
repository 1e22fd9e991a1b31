/*
 * Renders HTML diagnostic pages for one named ERP environment onto a caller-supplied PrintWriter.
 * The environment name is mapped to a bus component name through the shared WebtopProperties
 * instance held in a field. The info page reads that component and its activation settings from
 * the directory service. It then either prints a login form, when the activation type is "asm", or
 * probes the component with a DLL call. The form posts back with category "connect", which leads
 * to the connection-test page. That page initializes a manager under the entered credentials and
 * maps the exception message text to likely causes; both pages flush the writer but leave closing
 * it to the caller.
 */
package com.garrarix.bfe.erp.servlet;

import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.services.directory.Activation;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.Directory;
import com.valmeren.services.directory.DirectoryEntry;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;

import java.io.PrintWriter;

/**
 * Show information about a particular Baan environment invoked by this
 * servlet. The bus component of the environment is looked up through the
 * WebTopProperties.xml file.
 */
public class DiagnosticBaanEnvironment {

	/**
	 * Constructor.
	 */
	public DiagnosticBaanEnvironment() {
	}

	/**
	 * Show information about a particular Baan environment invoked by this
	 * servlet.
	 *
	 * @param baanEnvironmentName identifies the Baan environment to be inspected
	 */
	public void showBaanEnvironmentInfo(String baanEnvironmentName, String refreshUrl, PrintWriter out) {
		// Stays null if the provider throws; retrieveBusComponent below then raises a
		// NullPointerException, which the outer catch turns into the "unable to find" rows.
		Directory directory = null;
		try {
			directory = (new DirectoryServiceProvider()).getDirectoryService();
		} catch (DirectoryException e) {
		}
		String busComponentName = m_webtopProperties.getBusComponentName(baanEnvironmentName);
		// Printed unchanged, so an unset property appears as the text "null".
		String server = System.getProperty("bus.services.directory.ServerURL");
		// Set only from the activation type and decides later whether the login form or the DLL
		// probe is shown.
		boolean asmIsUsed = false;
		out.println("<HTML><HEAD><TITLE>Baan environment info</TITLE></HEAD>");
		out.println("<BODY oncontextmenu='return false' topmargin=5>");
		out.println(com.garrarix.bfe.webtop.servlet.Diagnostic.getHeader("Baan environment \"" + escapeHtml(baanEnvironmentName) + "\" information"));
		out.println("<H2>Bus component information</H2>");
		// Empty defaults mean any getter that fails leaves a blank cell instead of aborting the
		// table.
		String identifier = "";
		String description = "";
		String owner = "";
		String administrator = "";
		String company = "";
		String connection = "";

		/**
		 * Test bus component properties.
		 */
		out.println("<TABLE Border=\"2\" WIDTH=\"100%\">");
		out.println("<TR><TD>Directory Server URL</TD><TD>" + server + "</TD></TR></TABLE>");
		out.println("<TABLE Border=\"2\" WIDTH=\"100%\">");
		// Any exception from retrieval or from printing the component rows ends up in the list of
		// possible causes; rows already printed stay on the page.
		try {
			BusComponent busComponent = directory.retrieveBusComponent(busComponentName);
			// Each getter has its own try so one failing property does not blank the others.
			try {
				identifier = ((DirectoryEntry) busComponent).getIdentifier();
			} catch (Exception e) {
			}
			try {
				description = busComponent.getDescription();
			} catch (Exception e) {
			}
			try {
				owner = busComponent.getOwnerID();
			} catch (Exception e) {
			}
			try {
				administrator = busComponent.getAdministratorID();
			} catch (Exception e) {
			}
			try {
				company = String.valueOf(busComponent.getCompanyNumber());
			} catch (Exception e) {
			}
			try {
				// A null preferred connection or URI throws inside this chain and leaves the cell
				// empty.
				connection = busComponent.getPreferredConnection().getURI().toString();
			} catch (Exception e) {
			}
			out.println("<TR><TD>Identifier</TD><TD>" + identifier + "</TD></TR>");
			out.println("<TR><TD>Description</TD><TD>" + description + "</TD></TR>");
			out.println("<TR><TD>Owner</TD><TD>" + owner + "</TD></TR>");
			out.println("<TR><TD>Administrator</TD><TD>" + administrator + "</TD></TR>");
			out.println("<TR><TD>Company number</TD><TD>" + company + "</TD></TR>");
			out.println("<TR><TD>Preferred connection</TD><TD>" + connection + "</TD></TR>");
			// Failures here are swallowed, so activation rows may be partly printed or absent; a
			// null activation prints none and keeps asmIsUsed false.
			try {
				Activation activation = busComponent.getActivation();
				if (activation != null) {
					String activationIdentifier = "";
					String activationType = "";
					String activationPolicy = "";
					String serviceReference = "";
					String serverTimeout = "";
					try {
						activationIdentifier = ((DirectoryEntry) activation).getIdentifier();
					} catch (Exception e) {
					}
					try {
						activationType = activation.getType();
					} catch (Exception e) {
					}
					try {
						activationPolicy = activation.getPolicy();
					} catch (Exception e) {
					}
					try {
						serviceReference = activation.getServiceReference();
					} catch (Exception e) {
					}
					try {
						serverTimeout = activation.getServerTimeout();
					} catch (Exception e) {
					}
					// Case-insensitive, so "ASM" or "Asm" also select the form; a null type gives
					// false.
					asmIsUsed = "asm".equalsIgnoreCase(activationType);
					out.println("<TR><TD>Activation Identifier</TD><TD>" + activationIdentifier + "</TD></TR>");
					out.println("<TR><TD>Activation Type</TD><TD>" + activationType + "</TD></TR>");
					out.println("<TR><TD>Activation Policy</TD><TD>" + activationPolicy + "</TD></TR>");
					out.println("<TR><TD>Activation Service Reference</TD><TD>" + serviceReference + "</TD></TR>");
					// time-outs below 720 are reported as a warning
					boolean lowTimeout = false;
					// Only a parsable value below 720 is flagged: "600" is shown in red, "720"
					// plainly, and an empty or non-numeric value also plainly, because the parse
					// failure leaves lowTimeout false.
					try {
						lowTimeout = Integer.parseInt(serverTimeout) < 720;
					} catch (NumberFormatException e) {
					}
					if (lowTimeout) {
						out.println("<TR><TD><FONT color=red>Activation Server Time-out</FONT></TD><TD><FONT color=red>"
									+ serverTimeout
									+ " (warning: the adviced value is greater than 719)</FONT></TD></TR>");
					}
					else {
						out.println("<TR><TD>Activation Server Time-out</TD><TD>" + serverTimeout + "</TD></TR>");
					}
				}
			}
			catch (Exception e) {
			}
		}
		catch (Exception e) {
			out.println("<TR><TD colspan=2><FONT color=red>Unable to find the OpenWorld bus component configuration</FONT></TD></TR>");
			out.println("<TR><TD colspan=2><B>Possible cause 1:</B> The directory server is not available.</TD></TR>");
			out.println("<TR><TD colspan=2><B><I>Solution:</B></I> Make sure the directory server is running.<BR><BR></TD></TR>");
			out.println("<TR><TD colspan=2><B>Possible cause 2:</B> The bus component does not exist in the directory server.</TD></TR>");
			out.println("<TR><TD colspan=2><B><I>Solution:</B></I> Add the component to the directory server.<BR><BR></TD></TR>");
			out.println("<TR><TD colspan=2><B>Possible cause 3:</B> The reference to the bus component in WebtopProperties.xml is not correct.</TD></TR>");
			out.println("<TR><TD colspan=2><B><I>Solution:</B></I> Correct the reference to the bus component in WebtopProperties.xml and press 'Reread web server properties' in the start page of this DiagnosticsServlet, or restart the servlet engine.<BR><BR></TD></TR>");
			out.println("<TR><TD colspan=2><B>Possible cause 4:</B> The Open World configuration refers to a file with UNC path notation. OW does not support UNC paths.</TD></TR>");
			out.println("<TR><TD colspan=2><B><I>Solution:</B></I> Correct the reference to a &lt;drive&gt;:\\&lt;path&gt; notation.</TD></TR>");
		}

		// Closes the second table on both the success and the failure path.
		out.println("</TABLE>");
		out.println("<HR>");
		if (asmIsUsed) {
			out.println("<H2>Test whether this bus component can be activated via ASM</H2>");
			out.println("Supply a valid username/password combination for the Baan system.<BR>");
			out.println("<B>Warning:</B> your username and password will be sent unencrypted via a HTTP POST request");
			// Posts back to the same URI; the hidden fields below route the request to the
			// connection test for this environment.
			out.println("<FORM ACTION=\"" + refreshUrl + "\" METHOD=\"POST\">");
			out.println("Username <INPUT TYPE=\"TEXT\" NAME=\"userName\"/><BR>");
			out.println("Password <INPUT TYPE=\"PASSWORD\" NAME=\"password\"><BR>");
			out.println("Press here <INPUT TYPE=\"SUBMIT\" VALUE=\"Test connection\"/><BR>");
			out.println("<INPUT TYPE=\"HIDDEN\" NAME=\"category\" VALUE=\"connect\"/>");
			out.println("<INPUT TYPE=\"HIDDEN\" NAME=\"name\" VALUE=\"" + escapeHtml(baanEnvironmentName) + "\"/>");
			out.println("</FORM>");
		}
		else {
			// Declared outside the try so the finally block can close it.
			BusinessDocumentManager manager = null;
			try {
				manager = new BusinessDocumentManager();
				// close the manager if it was already connected
				if (manager.getConnection() != null) {
					manager.close();
				}
				// No user session is added here, unlike showTestConnection, so this probe needs no
				// credentials from the page.
				manager.initialize(busComponentName);
				// The startup-menu DLL call only checks that the component answers; its returned
				// data is not used.
				BaanDLLCall baanDLL = manager.getFactory().createBaanDLLCall();
				baanDLL.setDLL("ottdllreadmenu");
				baanDLL.setMethod("getStartupMenu", "string", null);
				manager.retrieveData(baanDLL);

				// Reached only if initialize and retrieveData both returned without throwing.
				out.println("The bus component is up and running.<BR>");
				out.println("<FONT color=red>"
							+ "WARNING: This component is for debugging only and should not be used during normal operation."
							+ "</FONT>");
			}
			catch (Exception e) {
				out.println("<FONT color=red>A connection to the bus component could <B>not</B> be established.");
				out.println("The bus component is not active.<BR>");
				out.println("Exception during B3 call:<BR><CODE>");
				// Prints the exception's toString, that is its class name and message.
				out.println(e);
				out.println("</CODE></FONT>");
				out.println("<BR>");
				out.println("<B>Possible cause:</B> The component is not configured to be activated via ASM.<BR>");
				out.println("<B><I>Solution:</B></I> Check the Open World documentation on how to configure a component for use with ASM.<BR>");
			}
			finally {
				// Runs after success or failure; exceptions from close are swallowed so the page
				// footer is still written.
				if (manager != null) {
					try {
						manager.close();
					}
					catch (Exception e) {
					}
				}
			}
		}

		out.println("<HR>");
		// The bare URI carries no category, so the link leads back to the general info page.
		out.println("<A HREF=" + refreshUrl + ">Back</A> to Thin ERP diagnostics");
		out.println("</BODY></HTML>");
		// Flushes without closing; closing the writer is left to the caller.
		out.flush();
	}

	/**
	 * Test whether we can connect to a Baan system via B3/ASM. This test fails if no
	 * username/password combination is provided that is valid for the Baan system.
	 *
	 * @param baanEnvironmentName identifies the relevant Baan environment to be connected to
	 * @param userName should be the userName of a valid Baan user
	 * @param password should be the password corresponding to the <CODE>userName</CODE>
	 * @param refreshUrl the Url to return to in any result page
	 */
	public void showTestConnection(String baanEnvironmentName, String userName, String password, String refreshUrl, PrintWriter out) {
		String busComponentName = m_webtopProperties.getBusComponentName(baanEnvironmentName);

		out.println("<HTML><HEAD><TITLE>Connection test</TITLE></HEAD>");
		out.println("<BODY oncontextmenu='return false' topmargin=5>");
		out.println(com.garrarix.bfe.webtop.servlet.Diagnostic.getHeader("Baan environment \"" + escapeHtml(baanEnvironmentName) + "\" connection test"));
		try {
			BusinessDocumentManager manager = new BusinessDocumentManager();
			// close the manager if it was already connected
			if (manager.getConnection() != null) {
				manager.close();
			}
			// The credentials from the request form a user session that is attached before
			// initialize, so initialization runs as that user.
			IUserInfo user = BoiToolkit.getDefaultToolkit().createUserInfo();
			user.setUsername(userName);
			user.setPassword(password);
			manager.addToUserSession(BoiToolkit.getDefaultToolkit().createUserSession(user));

			manager.initialize(busComponentName);

			// Closed straight away, because success here only means that initialize returned.
			manager.close();
			out.println("<H3>Connection successfully established</H3>");
		}
		catch (Exception e) {
			out.println("<FONT color=red>A connection to the bus component could <B>not</B> be established.<BR>");
			out.println("Exception during initialization of manager:<BR><CODE>");
			out.println(e);
			out.println("</CODE></FONT");
			// A null message is normalized to empty so the indexOf checks below cannot throw.
			String errorDescription = e.getMessage();
			if (errorDescription == null) {
				errorDescription = "";
			}
			out.println("<BR><BR><BR>");
			// Branches are tested in order and the first match wins: "ASM ... -8" gives the five
			// causes, while "ASM ... -4" falls through to the credentials branch. A message
			// matching nothing shows only the exception.
			if (errorDescription.indexOf("ASM") != -1 && errorDescription.indexOf("-8") != -1) {
				out.println("<B>Possible cause 1:</B> Open World (tm package) is not in package combination of this user.<BR>");
				out.println("<B><I>Solution:</B></I> Add Open World (tm package) to the package combination of the user.<BR><BR>");
				out.println("<B>Possible cause 2:</B> Baan-Java integration is not working or Baan Common License Manager (BCLM) is not working.<BR>");
				out.println("<B><I>Solution:</B></I> Log into the worktop with the user name password combination you entered for this test. Try to start the session tmboaserver. If this fails, then Open World or BCLM is not working.<BR><BR>");
				out.println("<B>Possible cause 3:</B> The ASM configuration might not be correct.<BR>");
				out.println("<B><I>Solution:</B></I> Check the ASM configuration.<BR><BR>");
				out.println("<B>Possible cause 4:</B> The user is known as OS user but NOT as Baan user.<BR>");
				out.println("<B><I>Solution:</B></I> Add the user as Baan user.<BR><BR>");
				out.println("<B>Possible cause 5:</B> The home directory of the user is not accessible.<BR>");
				out.println("<B><I>Solution:</B></I> Make sure the user has a home directory, and that it is accessible. For Unix: In some cases also the the root account needs access to the user's home directory.<BR><BR>");
			}
			else if (errorDescription.indexOf("ASM") != -1 && errorDescription.indexOf("-2") != -1) {
				out.println("<B>Possible cause:</B> The bse path configured in the Open World bus component differs from the bse path configured in ASM. Note that these two must be exactly the same.<BR>");
				out.println("<B><I>Solution:</B></I> Check for lower case/upper case differences. Check for trailing slashes. Just make sure the bse paths are identical.<BR>");
			}
			else if (errorDescription.indexOf("Cannot open connection to ASM") != -1) {
				out.println("<B>Possible cause 1:</B> The ASM service is not started on the Baan backend.<BR>");
				out.println("<B><I>Solution:</B></I> Start the ASM service on the Baan backend.<BR><BR>");
				out.println("<B>Possible cause 2:</B> The ASM service is started, but is listening to a different port than is configured in the bus component.<BR>");
				out.println("<B><I>Solution:</B></I> Make sure the port numbers match.<BR><BR>");
			}
			else if (errorDescription.indexOf("ASM") != -1 && errorDescription.indexOf("-4") != -1) {
				out.println("<B>Possible cause:</B> The user name password combination is not valid.<BR>");
				out.println("<B><I>Solution:</B></I> Try again with a valid user name password combination.<BR>");
			}
			else if (errorDescription.indexOf("Cannot open connection to ASM") != -1) {
				out.println("<B>Possible cause 1:</B> The ASM service is not started on the Baan backend.<BR>");
				out.println("<B><I>Solution:</B></I> Start the ASM service on the Baan backend.<BR><BR>");
				out.println("<B>Possible cause 2:</B> The ASM service is started, but is listening to a different port than is configured in the bus component.<BR>");
				out.println("<B><I>Solution:</B></I> Make sure the port numbers match.<BR><BR>");
			}
		}
		out.println("<HR>");
		// Returns to the info page for the same environment through category=baanEnvironment and
		// an escaped name.
		out.println("<A HREF=\"" + refreshUrl + "?category=baanEnvironment&name=" + escapeHtml(baanEnvironmentName) + "\">Back</A> to \"" + escapeHtml(baanEnvironmentName) + "\" information<BR>");
		out.println("<A HREF=" + refreshUrl + ">Back</A> to Web server configuration information");
		out.println("</BODY></HTML>");
		out.flush();
	}

	/**
	 * Fetched once for each instance and used by both pages to resolve the bus component name.
	 */
	private WebtopProperties m_webtopProperties = WebtopProperties.getInstance();

	/**
	 * Escapes the five HTML-special characters; "&" goes first so entities produced by later
	 * replacements are not escaped again, e.g. "a<b" becomes "a&lt;b". A null input returns null,
	 * which concatenation prints as "null".
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
