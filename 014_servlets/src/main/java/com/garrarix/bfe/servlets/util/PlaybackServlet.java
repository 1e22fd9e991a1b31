/*
 * Serves a web form that replays a recorded XML scenario of servlet calls and compares each
 * replayed result with the result stored for an earlier build. The command parameter selects one
 * of three steps in handleRequest. No command shows a login form prefilled from cookies, login
 * stores user and context in the session and in cookies, and playback resolves the scenario and
 * compare files under the recording directory and calls playbackScenario. playbackScenario walks
 * both XML files call by call in step, and playbackRecordedCall re-sends each call to the data or
 * GBF playback helper, rewrites session ids through a shared table and compares the XML text.
 * Session, cookies, the write flag and the result file live in instance fields that the methods
 * share, and handleRequest is synchronized.
 */
package com.garrarix.bfe.servlets.util;

import com.garrarix.bfe.servlets.WebTopServlet;
import com.garrarix.bfe.util.PropertiesView;
import com.garrarix.bfe.util.VersionInfo;
import com.garrarix.bfe.util.WebServerProperties;
import com.garrarix.bfe.xml.Attribute;
import com.garrarix.bfe.xml.Element;
import com.garrarix.bfe.xml.XMLDocument;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet supports the playback function.
 *
 */
public class PlaybackServlet extends WebTopServlet {

	/**
	 * Session of the current request, handed to the playback helpers with every replayed call;
	 * handleRequest sets it before any replay starts.
	 */
	private HttpSession				m_session = null;
	private String					m_webtopuser = "";
	private String					m_webtopusercontext = "";
	/**
	 * Cookies of the current request, set at the start of every handleRequest and read only
	 * through lookupCookie.
	 */
	private Cookie[]                m_cookies = null;
	/**
	 * Both playback helpers are created once in the constructor and shared by all requests to this
	 * servlet.
	 */
	private ERPDataPlaybackServlet	m_dataServlet;
	private GBFPlaybackServlet		m_GBFServlet;
	/**
	 * Opened by the three-argument playbackScenario and written by playbackRecordedCall, but only
	 * while m_writeResult is true.
	 */
	private BufferedWriter			m_resultFile = null;
	private boolean							m_writeResult = false;

	private String buildBodyEnd()
	{
		return "</form></body></html>";
	}

	/**
	 * Replays the calls of the scenario file against the recorded results in the compare file and
	 * concatenates the report of each call. An exception from any call stops the replay, and the
	 * report collected so far is returned with the exception text appended instead of being
	 * thrown.
	 */
	private String playbackScenario(String scenariofilename, String comparefilename)
	{
		StringBuffer			result = new StringBuffer("");
		FileInputStream			scenariofileInputStream = null;
		FileInputStream			comparefileInputStream = null;
		
		try
		{
			scenariofileInputStream = new FileInputStream(scenariofilename);
			comparefileInputStream = new FileInputStream(comparefilename);
			XMLDocument scenario = new XMLDocument(scenariofileInputStream);
			XMLDocument compare = new XMLDocument(comparefileInputStream);
			Element playbackcall;
			Element basecall;
			Element scenarioindex,compareindex;

			// Fixup table with session ids
			Hashtable sessions = new Hashtable();

			scenarioindex = scenario.getRootElement();
			compareindex = compare.getRootElement();
			// Each child of a root element is one call, and the two lists advance together, so
			// both files must list the same calls in the same order.
			playbackcall = scenarioindex.getChild();
			basecall = compareindex.getChild();

			// ********
			// collect call information
			// ********
			
			while (playbackcall != null || basecall != null)
			{
				StringBuffer callresult = new StringBuffer("");

				// Replay a recorded call
				if (playbackRecordedCall(playbackcall,basecall,callresult,sessions) != 0)
					result.append(callresult.toString());
				else
					result.append(callresult.toString());
				// next call
				playbackcall = playbackcall.getNext();
				basecall = basecall.getNext();
			}

			scenariofileInputStream.close();
			comparefileInputStream.close();
		}
		catch (IOException e)
		{
			try
			{
				if (scenariofileInputStream != null) scenariofileInputStream.close();
				if (comparefileInputStream != null) comparefileInputStream.close();
			}
			catch (IOException ne)
			{
			}
			// An I/O failure, such as a missing scenario or compare file, is reported as text to
			// the user together with whatever report was already built.
			return result.toString() + e.toString();
		}
		catch (Exception e)
		{
			try
			{
				scenariofileInputStream.close();
				comparefileInputStream.close();
			}
			catch (IOException ne)
			{
			}
			return result.toString() + e.toString();
		}

		return result.toString();
	}

	/**
	 * Runs the same replay but also writes every replayed call into a file inside resultfilename
	 * that has the scenario's file name, wrapped in a RECORDER root element. Example: scenario
	 * '.../recordings/test.xml' with result dir '.../plb_results/123' writes
	 * '.../plb_results/123/test.xml'.
	 */
	private String playbackScenario(String scenariofilename, String comparefilename, String resultfilename)
	{
		try
		{
			File	dir = new File(resultfilename);
			
			if (!dir.isDirectory())
				dir.mkdirs();

			String filename = scenariofilename.toString();
			int index = filename.lastIndexOf("/");
			
			if (index > -1)
			{
				// A scenario path ending in '/' gives an empty file name, so the result path would
				// be the directory itself.
				if (index == (filename.length() - 1))
					filename = "";
				else
					filename = filename.substring(index+1, filename.length());
			}
			
			String filesep = resultfilename.endsWith("/") ? "" : "/";
			String fullpath = resultfilename.toString() + filesep;
			String fullfilename = fullpath.concat(filename);
			File resultbase = dir.getAbsoluteFile().getParentFile();
			// The target must lie inside the parent of the result directory; otherwise nothing is
			// written and an error text is returned.
			if (!isWithin(resultbase != null ? resultbase : dir, fullfilename))
				return "Cannot create file: " + resultfilename;
			File file = new File(fullfilename);
			// Any earlier result for this scenario in the same build folder is replaced.
			if (file.isFile()) file.delete();
			FileOutputStream fileOutputStream = new FileOutputStream(fullfilename);
			OutputStreamWriter streamWriter = new OutputStreamWriter(fileOutputStream);
			m_resultFile = new BufferedWriter(streamWriter);
	
			m_resultFile.write("<RECORDER>");
		}
		catch (IOException e)
		{
			return "Cannot create file: " + resultfilename;
		}

		// m_resultFile has to be open at this point, because playbackRecordedCall writes each call
		// to it while m_writeResult is set.
		String result = playbackScenario(scenariofilename,comparefilename);
		try
		{
			m_resultFile.write("</RECORDER>");
			m_resultFile.close();
		}
		catch (IOException e)
		{
			// A failure while closing the file keeps the replay report and only appends a note to
			// it.
			result = result.concat("\nAn error occured during saving the result!");
		}
		
		return result;
	}

	/**
	 * Constructor.
	 * @exception ServletException 
	 */
	public PlaybackServlet()
		throws ServletException
	{
		// The helpers do the actual re-execution of ERP data calls and GBF calls for
		// playbackRecordedCall.
		m_dataServlet = new ERPDataPlaybackServlet();
		m_GBFServlet = new GBFPlaybackServlet();
	}

	/**
	 * Builds the playback form with the scenario and build fields prefilled and the report shown
	 * in a read-only text area. Every inserted value passes through escapeHtml, since it comes
	 * from the request or from replay output. The hidden command field makes the next submit a
	 * playback request.
	 */
	private String buildPlaybackScreen(String scenariofile, String resultfile, String result)
	{
		StringBuffer screen = new StringBuffer(buildBodyStart());

		screen.append("<h1 align=center>Webtop playback utility</h1>");
		screen.append("<p>");
		screen.append("<table border=0 cellpadding=3 cellspacing=0>");
		screen.append("<tr>");
		screen.append("<td>Scenario:</td>");
		screen.append("<td><input name=scenario size=50 value='" + escapeHtml(scenariofile) + "'></td>");
		screen.append("</tr>");
		screen.append("<tr>");
		screen.append("<td>Compare with results from build:</td>");
		screen.append("<td><input name=compareWithBuild size=10 value='" + escapeHtml(resultfile) + "'></td>");
		screen.append("</tr>");
		screen.append("<tr>");
		// A ticked checkbox sends a non-empty writeresult value, which handleRequest reads as the
		// request to save results.
		screen.append("<td colspan=2><input type=checkbox name='writeresult'>Write results of current build during playback:</td>");
		screen.append("</tr>");
		screen.append("<tr>");
		screen.append("<td>&nbsp;</td>");
		screen.append("<td align=right><input type=submit value='Play'></td>");
		screen.append("</tr>");
		screen.append("</table>");
		screen.append("<textarea rows=20 cols=80 wrap=off readonly>"+escapeHtml(result)+"</textarea>");
		screen.append("<input name=command type=hidden value='playback'>");
		screen.append(buildBodyEnd());
		return screen.toString();
	}
	
	private String buildBodyStart()
	{
		return "<html><body bgcolor=#a4cce5 style='color:#003366'><form>";
	}
	
	/**
	 * Handle a playback request from the user.
	 *
	 * @param request HttpServletRequest.
	 * @param response HttpServletResponse.
	 * @exception IOException 
	 */
	public synchronized void handleRequest(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		PropertiesView 	props = null;
		String			recordingpath;
		
		// Get the cookie information
		m_cookies = request.getCookies();

	    response.setContentType("text/html");
	    PrintWriter out = response.getWriter();

		String command = request.getParameter("command");

		// First visit: the login form is prefilled with the user and context remembered in cookies
		// from an earlier login.
		if (command == null)
		{
			Cookie cookie;
			m_webtopuser = "";
			m_webtopusercontext = "";
			cookie = lookupCookie("webtopuser");
			if (cookie != null)
				m_webtopuser = cookie.getValue();
			cookie = lookupCookie("webtopusercontext");
			if (cookie != null)
				m_webtopusercontext = cookie.getValue();
			out.println(buildLoginScreen());
		}
		else if (command.equals("login"))
		{
			Cookie cookie;
			
			// First store the information into the Session
			m_webtopuser = request.getParameter("webtop.user");
			m_webtopusercontext = request.getParameter("webtop.user.context");
			// Use the session mechanism
			m_session = request.getSession();
			// The session passed to the playback helpers thereby carries the user and the context
			// entered at login.
			m_session.putValue("webtop.user", request.getParameter("webtop.user"));
			m_session.putValue("webtop.user.context", request.getParameter("webtop.user.context"));

			// Remember the user in cookies for ten years
			cookie = new Cookie("webtopuser", m_webtopuser);
			// 10*365*24*60*60 = 315,360,000 seconds, which still fits in an int.
			cookie.setMaxAge(10 * 365 * 24 * 60 * 60);
			response.addCookie(cookie);
			cookie = new Cookie("webtopusercontext", m_webtopusercontext);
			cookie.setMaxAge(10 * 365 * 24 * 60 * 60);
			response.addCookie(cookie);
			
			out.println(buildPlaybackScreen("","",""));
		}
		else if (command.equals("playback"))
		{
			// Read the property file
			props = new WebServerProperties();
			// The default directory is used when the property recording.dir is not set.
			recordingpath = props.getProperty("recording.dir","C:\\TEMP"); // Default recording dir
			// A separator is added only when missing, so a path with or without a trailing
			// separator gives the same root.
			String recordingroot = recordingpath + (recordingpath.endsWith(File.separator) ? "" : File.separator);

			String util = request.getParameter("util");
			m_session = request.getSession();
			// util=1 marks a call from a tool rather than the form: user and context arrive as
			// request parameters, and the reply is plain text.
			if (util != null && util.equals("1"))
			{
				// Restore session information
				m_session = request.getSession();
				m_session.putValue("webtop.user", request.getParameter("webtop.user"));
				m_session.putValue("webtop.user.context", request.getParameter("webtop.user.context"));
			}

			// Read the scenario to be played back.
			String scenario = request.getParameter("scenario");
			// Layout under the root: recordings/<scenario> holds the recorded calls, and
			// plb_results/<build>/<scenario> holds the results saved for a build.
			String fullscenarioname = recordingroot + "recordings/" + scenario;

			String buildid = request.getParameter("compareWithBuild");
			String fullcomparename = recordingroot + "plb_results/" + buildid + "/" + scenario;
			String writeresult = request.getParameter("writeresult");

			// Check if the call is valid and which play.
			String currentbuild = VersionInfo.getBuildNumber();
			StringBuffer plbmessage = new StringBuffer("");
			
			plbmessage.append("\n*** PLAYING BACK SCENARIO: "+scenario+" (current build:"+currentbuild+", comparing with build:"+buildid+") ***\n\n");
			// With equal builds, a result saved for the current build would land on the very
			// compare file being read, so the replay is refused.
			if (buildid.equalsIgnoreCase(currentbuild))
			{
				plbmessage.append("Current build is: "+currentbuild+". You try to compare with the same build as the current build. "+
					"This is not possible.");
			}
			else
			if (!isWithin(new File(recordingroot), fullscenarioname) || !isWithin(new File(recordingroot), fullcomparename))
			{
				plbmessage.append("Scenario or build is not located in the recording directory.");
			}
			else
            if (writeresult != null && writeresult.length() > 0)
            {
				// The flag is set before replay because playbackRecordedCall checks it for every
				// call.
				m_writeResult = true;
				String fullresultname = recordingroot + "plb_results/" + currentbuild;
				// Start playback
				plbmessage.append(playbackScenario(fullscenarioname,fullcomparename,fullresultname));
            }
            else
            {
				m_writeResult = false;
				plbmessage.append(playbackScenario(fullscenarioname,fullcomparename));
            }

			if (util != null && util.equals("1"))
			{
				// Tool callers receive the bare report instead of the HTML form.
				response.setContentType("text/plain");
				out.println(plbmessage.toString());
			}
			else
			{
				out.println(buildPlaybackScreen(scenario,buildid,plbmessage.toString()));
			}
		}
	}

	/**
	 * Replays one recorded call and compares its result with the recorded one, appending a report
	 * line to callresult. Returns 0 when the XML text of both results is equal, and -1 when it
	 * differs or the service is unknown. Throws when the paired calls, their SESSION children or a
	 * session mapping do not match. The sessions table maps recorded session ids to ids created
	 * during this replay, filled as results return sessions, so that later calls use the live ids.
	 */
	private short playbackRecordedCall (Element playbackcall, Element basecall, StringBuffer callresult, Hashtable sessions)
		throws ServletException,Exception
	{
		String result = "";

		// Calls are paired only when sequence number, service and method agree; a mismatch aborts
		// the whole replay through the exception.
		if (playbackcall.getAttr("SEQUENCENUMBER").equals(basecall.getAttr("SEQUENCENUMBER")) &&
			playbackcall.getAttr("SERVICE").equals(basecall.getAttr("SERVICE")) &&
			playbackcall.getAttr("METHOD").equals(basecall.getAttr("METHOD")))
		{
			String sequencenumber = playbackcall.getAttr("SEQUENCENUMBER");
			String service = playbackcall.getAttr("SERVICE");
			String method = playbackcall.getAttr("METHOD");
			// Copy the Recorder info element
			Element callindo = playbackcall.deepCopy();
			Element child = callindo.getChild();
			// Clear all children. We add the results later to it.
			while (child != null)
			{
				callindo.delChild(child);
				child = child.getNext();
			}
	
			// Get the call data
			Element calldata = playbackcall.getChild();
			// The compare call's first child is the result recorded for this call, and its
			// children are walked against the replayed result below.
			Element basecalldata = basecall.getChild();

			// Replace the recorded session id with the corresponding
			// session id of this playback.
			if (service.toLowerCase().equals("erpdataservlet"))
			{
				Attribute sessionIdAttr = calldata.getAttrRef("SESSIONID");
				if (sessionIdAttr != null)
				{
					String baseSessionId = (String)sessions.get(sessionIdAttr.getValue());
					if (baseSessionId == null)
						throw new Exception("No playback sessionID mapped to recorded sessionID");
					sessionIdAttr.setValue(baseSessionId);
				}
			}
			else if (service.toLowerCase().equals("gbfservlet"))
			{
				Element sessionIdElem = calldata.getChild();
				if (sessionIdElem != null)
					sessionIdElem = sessionIdElem.getChild();
				if (sessionIdElem != null && sessionIdElem.getName().equals("PID"))
				{
					String baseSessionId = (String)sessions.get(sessionIdElem.getValue());
					if (baseSessionId == null)
						throw new Exception("No playback sessionID mapped to recorded sessionID");
					sessionIdElem.setValue(baseSessionId);
				}
			}
			else
			{
				// Service not known for playback!
				// error!
				return -1;				
			}
			
			// Serialized after the id rewrite, so the helper receives the session ids of this
			// replay.
			String data = calldata.toXMLString();

			if (service.toLowerCase().equals("erpdataservlet"))
			{
				if (method.toLowerCase().equals("callbusinesslogic"))
				{
					result = m_dataServlet.playbackBusinessLogic(data, m_session) + "\n";
				}
				else if (method.toLowerCase().equals("callfunctiononsession"))
				{
					result = m_dataServlet.playbackFunctionOnSession(data, m_session) + "\n";
				}
				else if (method.toLowerCase().equals("getformfielddata"))
				{
					result = m_dataServlet.playbackFormFieldData(data, m_session) + "\n";
				}
			}
			else if (service.toLowerCase().equals("gbfservlet"))
			{
				if (method.toLowerCase().equals("getformtreedata"))
				{
					result = m_GBFServlet.playbackGetFormTreeData(data, m_session) + "\n";
				}
				else
				{
					result = m_GBFServlet.playbackBusinessLogic(data, m_session) + "\n";
				}
			}
				
			// parse the result
			XMLDocument resultDocument = new XMLDocument(result);
			// The replayed result is parsed so that its top-level children can be walked in step
			// with those of the recorded result.
			Element callresulttest = resultDocument.getRootElement();
				
			Element calldatabase = basecalldata.getChild();
			Element calldatatest = callresulttest.getChild();
				
			// The walk stops at the end of the shorter list; extra children are not checked here,
			// but they still make the final text comparison fail.
			while (calldatabase != null && calldatatest != null)
			{
				// We are expecting sessions!
				if (calldatabase.getName().equals("SESSION"))
				{
					Attribute ref = null;
					String id = null;
					String baseid = null;
					
					if (calldatatest.getName().equals("SESSION"))
					{
						// Replace the session id by the one from the base call information.
						if (service.toLowerCase().equals("erpdataservlet"))
						{
							ref = calldatatest.getAttrRef("ID");
							id = calldatatest.getAttr("ID");
							baseid = calldatabase.getAttr("ID");
							ref.setValue(baseid);
							ref = calldatatest.getAttrRef("PARENT");
							if (ref != null)
								ref.setValue(calldatabase.getAttr("PARENT"));
						}
						else
						{
							ref = calldatatest.getAttrRef("PID");
							id = calldatatest.getAttr("PID");
							baseid = calldatabase.getAttr("PID");
							ref.setValue(baseid);
						}
						// Later calls that carry recorded id baseid are rewritten to the live id.
						if (baseid != null && id != null)
							sessions.put(baseid,id); // Map base session to test session id
					}
					else
					{
						throw new Exception("Session childs of callresult during playback and record time do not match");
					}
				}
				else
				{
					if (calldatatest.getName().equals("SESSION"))
					{
						throw new Exception("Session childs of callresult during playback and record time do not match");
					}
				}

				calldatabase = calldatabase.getNext();
				calldatatest = calldatatest.getNext();
			}

			// OK, done information stored into callindo element
			callindo.addChild(callresulttest);
			// Written before the comparison, so the result file holds every replayed call, passed
			// or failed, with its ids already rewritten.
			if (m_writeResult)
				m_resultFile.write(callindo.toXMLString());

			String basecalldataresult = basecalldata.toXMLString();
			String resultPlayback = callresulttest.toXMLString();

			// The sequence number is padded to six digits without grouping, so 42 becomes 000042.
			NumberFormat fmt = NumberFormat.getInstance();
			fmt.setGroupingUsed(false);
			fmt.setMinimumIntegerDigits(6);
			callresult.append("Call# " + fmt.format(Integer.parseInt(sequencenumber)));
			
			// Long method names get one tab fewer, which keeps the testresult column roughly
			// aligned.
			if (method.length() > 20)
				callresult.append(": method="+method+"\t; testresult=");
			else
				callresult.append(": method="+method+"\t\t; testresult=");

			// A call passes only on exact XML text equality between the rewritten replay result
			// and the recorded result.
			if (resultPlayback.equals(basecalldataresult))
			{
				callresult.append("passed\n");
				return 0;
			}
			else
			{
				callresult.append("failed\n");

				callresult.append("\ncallResult during recording time was:\n");
				callresult.append(basecalldataresult);
				callresult.append("\ncallResult during playback time was:\n");
				callresult.append(resultPlayback);
				
				return -1;
			}
		}
		else
		{
			throw new Exception ("CALLINFO and CALLRESULT attributes do not match!");
		}
	}

	/**
	 * Login form prefilled from m_webtopuser and m_webtopusercontext, which handleRequest fills
	 * from cookies just before; the hidden command makes the submit a login request.
	 */
	private String buildLoginScreen()
	{
		StringBuffer screen = new StringBuffer(buildBodyStart());

		screen.append("<h1 align=center>Webtop playback utility</h1>");
		screen.append("<p align=center>");
		screen.append("<table border=0 cellpadding=3 cellspacing=0>");
		screen.append("<tr>");
		screen.append("<td colspan=2>Please login:</td>");
		screen.append("</tr>");
		screen.append("<tr>");
		screen.append("<td>Webtop user:</td>");
		screen.append("<td><input type=text name=webtop.user value='"+escapeHtml(m_webtopuser)+"'></td>");
		screen.append("</tr>");
		screen.append("<tr>");
		screen.append("<td>Webtop user context:");
		screen.append("<td><input type=text name=webtop.user.context value='"+escapeHtml(m_webtopusercontext)+"'></td>");
		screen.append("</tr>");
		screen.append("<tr>");
		screen.append("<td>&nbsp;</td>");
		screen.append("<td><input type=submit value='Login'></td>");
		screen.append("</tr>");
		screen.append("</table>");
		screen.append("</p>");
		screen.append("<input name=command type=hidden value='login'>");
		screen.append(buildBodyEnd());
		return screen.toString();
	}

	/**
	 * Returns the first cookie with the given name from the current request, or null when the
	 * request had no cookies or no match; handleRequest must set m_cookies first.
	 */
	private Cookie lookupCookie(String name)
	{
		if (m_cookies == null)
			return null;

		for (int i = 0; i < m_cookies.length; i++)
		{
			if (m_cookies[i].getName().equals(name))
			{
				return m_cookies[i];
			}
		}
		
		return null;
	}

	// Check that a path lies inside the given base directory
	private static boolean isWithin(File base, String path)
		throws IOException
	{
		// Canonical paths resolve '..' and links before the prefix test, and the added separator
		// keeps a base '/rec' from matching '/recordings'.
		String basepath = base.getCanonicalPath();
		if (!basepath.endsWith(File.separator))
			basepath = basepath + File.separator;
		return new File(path).getCanonicalPath().startsWith(basepath);
	}

	// Escape text for use inside HTML attribute values and elements
	private static String escapeHtml(String value)
	{
		// String.valueOf turns null into the text 'null', so a missing value shows up as that
		// word.
		String text = String.valueOf(value);
		StringBuffer escaped = new StringBuffer();

		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Replaces the five characters that can end an attribute value or open markup; all
			// others pass through unchanged.
			switch (c)
			{
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '\'': escaped.append("&#39;"); break;
				case '"': escaped.append("&quot;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
