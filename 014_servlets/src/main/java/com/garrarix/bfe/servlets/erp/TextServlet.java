/*
 * Serves HTTP requests that write, rewrite and read stored texts, check text-group permission and
 * report a field's default window size. It relays each request to a TextFieldManager kept in the
 * user's HTTP session. handleRequest picks the operation from the "method" parameter and loads the
 * session's manager into m_tfm. It then calls one private helper, which parses string parameters
 * to ints, calls the manager while holding its lock and puts named arguments on a WebTopResponse.
 * A helper treats a status from the manager's result object outside its accepted range as failure
 * and throws TextException carrying that status; handleRequest sends it back as "returnValue".
 */
package com.garrarix.bfe.servlets.erp;

import TextProject.Defaults_retobj;
import TextProject.Delete_retobj;
import TextProject.Permission_retobj;
import TextProject.Properties_retobj;
import TextProject.Read_retobj;
import TextProject.Rewrite_retobj;
import TextProject.TextBufferAsc;
import TextProject.TextBufferRtf;
import TextProject.TextEditorType_retobj;
import TextProject.TextFieldManager;
import TextProject.TextProperties;
import TextProject.Window_retobj;
import TextProject.Write_retobj;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.bfe.b3.B3Connection;
import com.garrarix.bfe.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.b3.B3Exception;
import com.garrarix.bfe.servlets.WebTopServlet;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.WebTopException;
import com.garrarix.bfe.util.WebTopResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class TextServlet extends WebTopServlet {

	private static final Log LOG = Log.create("*** TextServlet ***");

	/**
	 * Dispatches on "method", compared ignoring case, to one of five operations. A missing or
	 * unrecognised name raises ServletException. A TextException from a helper is answered by
	 * sending the response with its message as returnValue.
	 */
	public void handleRequest(
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException {

		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
// haal de sessie op
		HttpSession session = request.getSession();
// maak een response
		WebTopResponse webTopResponse = new WebTopResponse();
// get method
		String method = request.getParameter("method");
		LOG.info(LOG.isOff() ? null :
			"doPost() starts handling request for method: " + method);

// de servlet heeft een hulpklasse (text field manager) die de command wrapperklassen bevat
		try {
			if (method == null) {
				LOG.error(LOG.isOff() ? null :
					"doPost() didn't receive a \"method\" parameter");
				throw new ServletException(
					"Request doesn't contain \"method\" parameter");

			}
			// The servlet instance serves all requests, so m_tfm is assigned and the whole
			// dispatch runs while holding the servlet's own lock. The manager must be fetched
			// first because every helper reads m_tfm.
			synchronized (this) { // gebruik de text field manager van de sessie van deze request
				m_tfm = getSessionTextFieldManager(session);

			if (method.equalsIgnoreCase("boi_TextWrite")) {
				boi_TextWrite(
				request.getParameter("textField"),
				request.getParameter("language"),
				request.getParameter("company"),
				request.getParameter("bidi"),
				request.getParameter("cols"),
				request.getParameter("text"),
				webTopResponse);
				// Sent only after the helper returns normally; on TextException the catch block
				// sends this same response object instead.
				webTopResponse.send(out);
			} else if (method.equalsIgnoreCase("boi_TextRewrite")) {
				boi_TextRewrite(
				request.getParameter("textField"),
					request.getParameter("language"),
					request.getParameter("company"),
					request.getParameter("textNumber"),
					request.getParameter("bidi"),
					request.getParameter("cols"),
					request.getParameter("text"),
					webTopResponse);
				webTopResponse.send(out);
			} else if (method.equalsIgnoreCase("boi_TextRead")) {
				boi_TextRead(
					request.getParameter("company"),
					request.getParameter("language"),
					request.getParameter("textField"),
					request.getParameter("textNumber"),
					session,
					webTopResponse);
				webTopResponse.send(out);
			} else if (method.equalsIgnoreCase("boi_TextPermission")) {
				boi_TextPermission(
					request.getParameter("textGroup"),
					request.getParameter("company"),
					webTopResponse);
				webTopResponse.send(out);
			} else if (
				method.equalsIgnoreCase("boi_TextDefaultSettings")) {
				TextDefaultSettings(
					request.getParameter("textField"),
					request.getParameter("company"),
					webTopResponse);
				webTopResponse.send(out);

			} else {
				LOG.error(LOG.isOff() ? null :
					"doPost() doesn't support \""
						+ method
						+ "\" method");
				throw new ServletException(
					"Request posted for unknown method \""
						+ method
						+ "\"");
			}
			}
			// The writer is closed only on this normal path; the TextException branch sends
			// without reaching this close.
			out.close();
			LOG.info(LOG.isOff() ? null :
				"doPost() finished handling request for method " + method);

		} catch (TextException te) {
			// The message is the decimal status the helper threw, for example "-9930" when Write
			// itself threw. Clients therefore read failures from the same returnValue key as
			// successes.
			String returnValue = te.getMessage();
			_debugTextServlet("...TextException catch : " + returnValue);
			webTopResponse.setArg("returnValue", returnValue);
			webTopResponse.send(out);
		}
	}

	/**
	 *convertTextToLines
	 *converts an edited text into lines
	 */

	private void convertTextToLines(String textasext, TextBufferAsc lines) {
		// Cleared first so the buffer holds only the lines of this text.
		lines.removeAllString();
		// Consecutive newlines produce no empty tokens, so blank lines are dropped. For example,
		// "a\n\nb" becomes the two lines "a\n" and "b\n", each token terminated again with a
		// newline.
		StringTokenizer st = new StringTokenizer(textasext, "\n");
		if (st.countTokens() > 0) {
			while (st.hasMoreTokens()) // check if there are tokens to be read
				lines.addString(st.nextToken() + "\n");
		} else {
			// With no tokens, as for "" or "\n\n", the whole input is stored unchanged as a single
			// line.
			lines.addString(textasext);
		}
	}

	/**
	 * @see TextProject.TextFieldManager#Write
	 */
	private void boi_TextWrite(
		String text_field,
		String language,
		String company,
		String bidi,
		String cols,
		String text,
		WebTopResponse response)
		throws TextException {
		// Status reported if Write throws BoiException before its result is assigned.
		int ret = -9930;
		// Integer.valueOf throws NumberFormatException for a missing or non-numeric parameter.
		// That exception is not a TextException, so handleRequest's catch does not answer it.
		int comp = Integer.valueOf(company).intValue();
		int bidiInt = Integer.valueOf(bidi).intValue();
		int keyChars = new Integer(cols).intValue();

		TextProperties textProperties = new TextProperties();
		TextBufferAsc text_asc = new TextBufferAsc();
		TextBufferRtf text_rtf = new TextBufferRtf();

		convertTextToLines(text, text_asc);

		// The defaults lookup supplies two names: the window name feeds the window lookup and the
		// group name feeds the editor-type lookup below.
		TextDefaults defaults = boi_TextDefaults(text_field, company);
		if (defaults != null) {
		    textProperties.setTextGroup(defaults.getGroup());
			textProperties.setTextWindow(defaults.getWindow());
		}

		// The window's column and row counts become the stored text's dimensions.
		TextWindow window = boi_TextWindow(defaults.getWindow(), comp);
		if (window!=null){
		    textProperties.setNumberOfColumns(window.getCols());
		    textProperties.setNumberOfRows(window.getRows());
		} 

		// Editor type is looked up by field name and the defaults' group.
		EditorType type =
		    boi_TextEditorType(text_field, defaults.getGroup(), company);
		if (type != null){
			textProperties.setEditorType(type.getTypeOfEditor());}
			
		// Keyword1 is set to the field name; Rewrite restores this value when the stored keyword
		// is empty.
		textProperties.setKeyword1(text_field);

		Write_retobj write = null;
		try {
			// Locking the manager serialises calls from concurrent requests that share this
			// session's manager.
			synchronized (m_tfm) {
				write =
					m_tfm.Write(
						text_field,
						language,
						comp,
						text_asc,
						text_rtf,
						textProperties,
						bidiInt);
			}

			ret = write.getBoi_text_write();
			_debugTextServlet("...Method:boi_textWrite writeReturnValue=" +  ret);
			// A status of 1 or more is success; 0 or a negative status raises TextException. For
			// example, a Write status of -3 reaches the client as returnValue "-3".
			if (ret < 1) {
				LOG.error(LOG.isOff() ? null :
					"Boi function Write returns error : " + ret);
				throw new TextException(Integer.toString(ret));
			}
		} catch (BoiException e) {
			LOG.error(LOG.isOff() ? null :
				"Exception occured on calling method Write from TFM." + e.toString());
			throw new TextException(Integer.toString(ret));
		}

		// The new text number is read only after success and is returned as TextNumber, which Read
		// and Rewrite take as textNumber.
		int newTextNumber = write.getTextNumber();
		response.setArg("TextNumber", Integer.toString(newTextNumber));
		response.setArg("returnValue", Integer.toString(ret));
	}

	/**
	 * @param company
	 * @param language
	 * @param text_field
	 * @param textNumberAsc
	 * @throws TextException
	 */
	private void boi_TextRead(
		String company,
		String language,
		String text_field,
		String textNumberAsc,
		HttpSession session,
		WebTopResponse response)
		throws TextException {
		int text_number = Integer.valueOf(textNumberAsc).intValue();
		int comp = Integer.valueOf(company).intValue();
		// Status reported if Read throws BoiException before assigning its result.
		int returnValue = -9910;
		Read_retobj read = null;
		_debugTextServlet("...Method:boi_TextRead( company=" + comp + " language=" + language + " textfield=" + text_field + " textnumber=" + text_number + " )");

		try {
			_debugTextServlet("...Method:boi_TextRead -> m_tfm=" + m_tfm);
			synchronized (m_tfm) {
				read = m_tfm.Read(text_field, text_number, comp, language);
			}
			_debugTextServlet("...Method:boi_TextRead -> textRead=" + read);
			returnValue = read.getBoi_text_read();
			_debugTextServlet("...Method:boi_TextRead -> readReturnValue=" + returnValue);
			// Same threshold as Write: anything below 1 is a failure.
			if (returnValue < 1) {
				LOG.error(LOG.isOff() ? null :
					"Boi function Read returns error : " + returnValue);
				throw new TextException(Integer.toString(returnValue));
			}
		} catch (BoiException e) {
			LOG.error(LOG.isOff() ? null :
				"Boi exception - Read returns error : " + returnValue);
			throw new TextException(Integer.toString(returnValue));
		}

		String NrOfColumns = "";
		String NrOfLines = "";

		try {
			TextProperties textProperties = read.getTextProperties();
			TextBufferAsc text_asc = read.getTextBufferAsc();
			TextBufferRtf text_rtf = read.getTextBufferRtf();

			// Dimensions come from the stored properties, not from the field's defaults.
			int columns = textProperties.getNumberOfColumns();
			int rows = textProperties.getNumberOfRows();
			NrOfColumns = Integer.toString(columns);
			NrOfLines = Integer.toString(rows);
			response.setArg("NumberOfColumns", NrOfColumns);
			response.setArg("NumberOfRows", NrOfLines);

			String textAsc = "";
			// Each stored line is appended followed by a newline. For example, lines "x" and "y"
			// give "x\ny\n"; with no lines the text stays "".
			int rowCount = text_asc.sizeString();
		
			if (rowCount > 0) {
				for (int i = 0; i < rowCount; i++) {
					textAsc = textAsc + text_asc.getStringAt(i);
					textAsc = textAsc + "\n";
				}	
			}
			response.setArg("TextBufferAsc", textAsc);

		} catch (Exception e) {
			LOG.error(LOG.isOff() ? null :
				"Exception occured on get-functions from textRead." + e.toString());
			throw new TextException(Integer.toString(-9910));
		}

		// Set last, so returnValue appears only when all other arguments were set.
		response.setArg("returnValue", Integer.toString(returnValue));
	}

	/**
	 * Deletes one stored text, following the same pattern as the other helpers: a status below 1
	 * or a BoiException becomes TextException, here without logging.
	 */
	private void boi_TextDelete(
		String textField,
		String textNumber,
		String company,
		String langCode,
		WebTopResponse response)
		throws TextException {
		int text_number = Integer.valueOf(textNumber).intValue();
		int comp = Integer.valueOf(company).intValue();
		int returnValue = -9950;
		Delete_retobj delete = null;
		try {
			synchronized (m_tfm) {
				delete =
					m_tfm.Delete(
						textField,
						text_number,
						comp,
						langCode);
			}
			returnValue = delete.getBoi_text_delete();
			_debugTextServlet("...Method:boi_textWrite deleteReturnValue=" +  returnValue);
			if (returnValue < 1) {
				throw new TextException(Integer.toString(returnValue));
			}
		} catch (BoiException e) {
			throw new TextException(Integer.toString(returnValue));
		}
		response.setArg("returnValue", Integer.toString(returnValue));
	}

	/**
	 * @see TextProject.TextFieldManager#Defaults
	 */
	private TextDefaults boi_TextDefaults(String specification, String company)
		throws TextException {
		// Status reported if Defaults throws BoiException.
		int returnValue = -9920;
		Defaults_retobj defaultObject = null;
		TextDefaults def = null;
		_debugTextServlet("... method:boi_TextDefaults : argumenten=" + specification + " : " + company);

		try {
			// An empty company raises WebTopException rather than TextException, so it is not
			// turned into a returnValue by handleRequest's catch.
			if (company.equals("")) // controle of er een company is ingevuld
				{
				throw new WebTopException(
					WebTopException.Category.TEXTMAN_FATAL,
					"Company is not filled.");
			}
			if (specification != "") {
				int comp = Integer.valueOf(company).intValue();
				synchronized (m_tfm) {
					defaultObject = m_tfm.Defaults(specification, comp);
				}
				returnValue = defaultObject.getBoi_text_defaults();
				_debugTextServlet("...method:boi_TextDefaults : object=" + defaultObject + " ret=" + returnValue);
				// Only negative statuses fail here; 0 is accepted, unlike Write and Read, which
				// require at least 1.
				if (returnValue < 0) {
					LOG.error(LOG.isOff() ? null :
						"Boi function Defaults returns " + returnValue);
					throw new TextException(Integer.toString(returnValue));
				} else
					def = new TextDefaults(defaultObject);
			}
		} catch (BoiException e) {
			LOG.error(LOG.isOff() ? null :
				"Boi exception - Defaults returns " + returnValue);
			throw new TextException(Integer.toString(returnValue));
		}
		// Returns null when the lookup branch is not entered, and otherwise a TextDefaults built
		// from the result.
		return def;
	}

	/**
	 * @see TextProject.TextFieldManager#Permission
	 */
	private void boi_TextPermission(
		String textgroup,
		String company,
		WebTopResponse response) throws TextException
	{
		int comp = Integer.valueOf(company).intValue();
		Permission_retobj permissionObject = null;
		int returnValue = -9960;
		try {
			synchronized (m_tfm) {
				permissionObject = m_tfm.Permission(textgroup, comp);
			}
			returnValue = permissionObject.getBoi_text_permission();
			// Only exactly 1 is accepted; 0, 2 or any other status raises TextException.
			if (returnValue != 1) {
				LOG.error(LOG.isOff() ? null :
					"Boi function Permission returns error : " + returnValue);
				throw new TextException(Integer.toString(returnValue));
			}
		} catch (BoiException e) {
			LOG.warning(new StringBuffer().
				append("Exception occured on calling method Text Permissions from TFM.").
				append(e.toString()).toString());
			throw new TextException(Integer.toString(returnValue));
		}
		// The group permission is read only after success and is returned as "Permission" beside
		// returnValue.
		int tx_permission = permissionObject.getTextGroupPermission();
		response.setArg("returnValue", Integer.toString(returnValue));
		response.setArg("Permission", Integer.toString(tx_permission));
	}

	/**
	 * Reports the default window size and text group for a field. returnValue is "1" whenever this
	 * returns normally, because failures leave through exceptions from the defaults and window
	 * lookups.
	 */
	private void TextDefaultSettings(
		String textField,
		String companyAsc,
		WebTopResponse response) throws WebTopException, TextException
	{
		String NrOfColumns = "";
		String NrOfLines = "";
		String language = "";
		// These initial values are overwritten by the window's counts before use.
		int columns = 9999;
		int rows = 9999;
		int retVal = 0;
		String textGroup = "";
		String windowName = "";
		int company = 0;

		TextDefaults def = boi_TextDefaults(textField, companyAsc);
		// The group from the defaults is returned as TextGroup.
		textGroup = def.getGroup();

		company = Integer.valueOf(companyAsc).intValue();
		TextWindow window = boi_TextWindow(def.getWindow(), company);
		columns = window.getCols();
		rows = window.getRows();
		NrOfColumns = Integer.toString(columns);
		NrOfLines = Integer.toString(rows);
		if (NrOfColumns.equals("") || NrOfLines.equals("")) {
			NrOfColumns = "80";
			NrOfLines = "23";
		}
		response.setArg("NumberOfColumns", NrOfColumns);
		response.setArg("NumberOfRows", NrOfLines);
		response.setArg("TextGroup", textGroup);
		retVal = 1;
		response.setArg("returnValue", Integer.toString(retVal));
	}

	/**
	 * @see TextProject.TextFieldManager#Window
	 */
	private TextWindow boi_TextWindow(String windowName, int company)
		throws WebTopException, TextException {
		Window_retobj windowObject = null;
		try {
			synchronized (m_tfm) {
				windowObject = m_tfm.Window(windowName, company);
			}
			// Any negative window status becomes TextException "-4" whatever its actual value,
			// while a BoiException becomes WebTopException.
			if (windowObject.getBoi_text_window() < 0) {
				throw new TextException(
					Integer.toString(-4));
			}
		} catch (BoiException boie) {
			LOG.error(LOG.isOff() ? null :
				"Exception occured on calling method Text Window from TFM." + boie.toString());
			throw new WebTopException(
				WebTopException.Category.TEXTMAN_FATAL,
				"Exception in TextManager (Window).");
		}
		// TextWindow copies the column and row counts from the result.
		return new TextWindow(windowObject);
	}

	/**
	 * @see TextProject.TextFieldManager#Rewrite
	 */
	private void boi_TextRewrite(
		String textField,
		String language,
		String companyAsc,
		String textNumberAsc,
		String bidiAsc,
		String cols,
		String text,
		WebTopResponse response) throws TextException
	{
		// new Integer(String) parses like Integer.valueOf and throws NumberFormatException on bad
		// input.
		int company = new Integer(companyAsc).intValue();
		int text_number = new Integer(textNumberAsc).intValue();
		int bidi = new Integer(bidiAsc).intValue();
		int keyChars = new Integer(cols).intValue();
		// Status reported if Rewrite throws BoiException before assigning.
		int rewriteReturnValue = -9940;

		TextBufferAsc text_asc = new TextBufferAsc();
		TextBufferRtf text_rtf = new TextBufferRtf();

		Rewrite_retobj rewrite = null;
		// Properties are read from the stored text so the rewrite keeps its existing settings. A
		// BoiException there surfaces as WebTopException, not TextException.
		TextProperties textProperties = boi_TextProperties(textField, textNumberAsc, companyAsc, language);
		// An empty Keyword1 is filled with the field name, matching what Write stores.
		if ("".equals(textProperties.getKeyword1()))
			textProperties.setKeyword1(textField);
		
		// The edited text is split into lines exactly as for Write.
		convertTextToLines(text,text_asc);

		try {
			synchronized (m_tfm) {
				rewrite =
					m_tfm.Rewrite(
						textField,
						language,
						company,
						text_number,
						text_asc,
						text_rtf,
						textProperties,
						bidi);
			}
			rewriteReturnValue = rewrite.getBoi_text_rewrite();
			_debugTextServlet("...Method:boi_textRewrite rewriteReturnValue=" +  rewriteReturnValue);
			// Same threshold as Write: anything below 1 is a failure.
			if (rewriteReturnValue < 1) {
				LOG.error(LOG.isOff() ? null :
					"Boi function Rewrite returns error : " + rewriteReturnValue);
				throw new TextException(Integer.toString(rewriteReturnValue));
			}
		} catch (BoiException e) {
			LOG.error(LOG.isOff() ? null :
				"Exception occured on calling method Rewrite from TFM." + e.toString());
			throw new TextException(Integer.toString(rewriteReturnValue));
		}

		response.setArg("returnValue", Integer.toString(rewriteReturnValue));
	}

	/**
	 * @see TextProject.TextFieldManager#TextEditorType
	 */
	private EditorType
		boi_TextEditorType(
			String specification,
			String textGroup,
			String company)
		throws TextException {
		// Status reported unshifted if TextEditorType throws BoiException.
		int editorType = -9970;
		int companyAsc = Integer.valueOf(company).intValue();
		EditorType editType = null;
		TextEditorType_retobj tet = null;
		_debugTextServlet("... Method:boi_TextEditorType : argumenten = textField=" + specification + " textGroup=" + textGroup + " company=" + companyAsc);
		try {
			synchronized (m_tfm) {
				tet =
					m_tfm.TextEditorType(specification, textGroup, companyAsc);
			}
			editorType = tet.getBoi_text_editor_type();
			_debugTextServlet("... Method:boi_TextEditorType object=" + tet + "returnValue=" + editorType);
			// A negative status is shifted down by 30 before being thrown, so a status of -2
			// reaches the client as "-32".
			if (editorType < 0) {
				throw new TextException(
					Integer.toString(editorType - 30));
			} else {
				editType = new EditorType(tet);
			}
		} catch (BoiException e) {
			throw new TextException(Integer.toString(editorType));
		}
		return editType;
	}

	/**
	 * may be extended with all relevant public aspects
	 * of the Defaults_retobj
	 */
	private static class TextDefaults {
		/**
		 * Group and window names from a Defaults result; both are final and set once by a
		 * constructor.
		 */
		private final String m_group;
		private final String m_window;

	/**
	 * A null result yields empty group and window names instead of nulls.
	 */
	public TextDefaults(Defaults_retobj retObj) {
		if (retObj != null)
		{
			m_group = retObj.getTextGroup();
			m_window = retObj.getTextWindow();
		}
		else
		{
			m_group = "";
			m_window = "";
		}
	}

	/**
	 * Builds defaults directly from given names without a manager call.
	 */
	public TextDefaults(String group, String window) {
	    m_group = group;
	    m_window = window;
	}

		public String getGroup() {
			return m_group;
		}
		public String getWindow() {
			return m_window;
		}

	}

	/**
	 * Column and row counts of a text window taken from a Window result.
	 */
	private static class TextWindow {

		private final int m_columns;
		private final int m_rows;

	public int getCols() {
			return m_columns;
		}
		public TextWindow(Window_retobj window) {
			
	
		if (window != null)
		{
			m_columns = window.getNumberColumn();
			m_rows = window.getNumberRow();
		}
		else
		{
			// A null result is marked by -1 for both counts.
			m_columns = -1;
			m_rows = -1;
		}
	}

		public int getRows() {
			return m_rows;
		}
	}

	/**
	 * Carries a manager status as its message, which handleRequest returns verbatim as
	 * returnValue.
	 */
	private static class TextException extends Exception {
		public TextException(String s) {
			super(s);
		}
	}

	/**
	 * Holds the editor type from a TextEditorType result, or -1 for a null result.
	 */
	private static class EditorType {
		private final int m_editorType;


	public EditorType(TextEditorType_retobj retObj) {
		if (retObj != null) {
			m_editorType = retObj.getEditorType();
		} else {
			m_editorType = -1;
		}
	}

		public int getTypeOfEditor() {
			return m_editorType;
		}
	}

	/**
	 * Shared by all requests to this servlet instance and reassigned to the current session's
	 * manager inside handleRequest's lock. Every boi_ helper reads it, so it must be set before
	 * any of them runs.
	 */
	private TextFieldManager m_tfm = null;

	/**
	 * While false, _debugTextServlet prints nothing.
	 */
	private boolean debugFlag = false;
	
 	/**
 	 * Prints the trace text to standard output when debugFlag is set.
 	 */
 	private void _debugTextServlet(String debugText) {
		if (debugFlag) {
		    System.out.println(debugText);
		}
	}

	/**
	 * @see TextProject.TextFieldManager#Properties
	 */
	private TextProperties boi_TextProperties(
		String textField,
		String textNumberAsc, 
		String company,
		String language) throws WebTopException {
		// Both numeric parameters are parsed before the manager call; bad input throws
		// NumberFormatException.
		int comp = Integer.valueOf(company).intValue();
		int textNumber = Integer.valueOf(textNumberAsc).intValue();
		Properties_retobj pro_retOb = null;
		try {
			synchronized (m_tfm) {
				pro_retOb = m_tfm.Properties(textField,textNumber,comp,language);
			}
		} catch (BoiException ex) {
			LOG.warning(new StringBuffer().
				append("Exception occured on calling method TFM:Text Properties.").
				append(ex.toString()).toString());
			throw new WebTopException(
				WebTopException.Category.TEXTMAN_FATAL,
				"Exception in TextManager (Properties).");
		}
		// Only the properties are taken from the result; no status is checked.
		return pro_retOb.getTextProperties();
	}

	/**
	 * haal de TextFieldmanager van de sessie op, of maak er een aan
	 */
	private TextFieldManager getSessionTextFieldManager(HttpSession session) throws WebTopException {
		// The manager is stored under its class name, giving one manager per session.
		String key = TextFieldManager.class.getName();
		Object stored = session.getAttribute(key);
		// instanceof is false for a missing attribute or one of another type, and in both cases a
		// new manager is created and stored.
		if (stored instanceof TextFieldManager) {
			return (TextFieldManager) stored;
		}
		TextFieldManager tfm = initTextFieldManager(session);
		session.setAttribute(key, tfm);
		return tfm;
	}

	/**
	 * init een TextFieldmanager
	 */
	private TextFieldManager initTextFieldManager(HttpSession session) throws WebTopException {
		B3Connection conn = null;
		TextFieldManager tfm = null;

		try {
			// The manager is bound to the session's B3 connection; failure to obtain that
			// connection becomes WebTopException.
			conn = B3ConnectionManagerForHttp.getConnection(session);
		} catch (B3Exception e) {
			throw new WebTopException(
				WebTopException.Category.TEXTMAN_FATAL,
				"Exception with instantiating TextFieldManager.");
		}
		try {
			tfm = new TextFieldManager();
			// The manager is registered with the connection before it is returned and cached in
			// the session. A BoiException or B3Exception here becomes WebTopException.
			conn.addBusinessObjectManager(tfm);
		} catch (BoiException be) {
			LOG.warning(LOG.isOff() ? null :
				"BoiException occured on initializing TextFieldManager.");
			throw new WebTopException(
				WebTopException.Category.TEXTMAN_FATAL,
				"BoiException with init TextFieldManager.");
		} catch (B3Exception be3) {
			LOG.warning(LOG.isOff() ? null :
				"B3Exception occured on initializing TextFieldManager.");
			throw new WebTopException(
				WebTopException.Category.TEXTMAN_FATAL,
				"B3 Exception in TextFieldManager.");
		}
		return tfm;
	}
	
}
