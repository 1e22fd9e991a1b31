/*
 * Reads an XML configuration that names a web server, login details and a batch file. It then logs
 * in to a playback servlet over HTTP and asks it to replay each scenario in the batch against a
 * build. Each servlet reply is appended to one of three HTML string fields on the instance. Only
 * after every scenario has run is the log file opened, written and closed, and one entry appended
 * to the history script. The constructor must run first, because it fixes the timestamp and the
 * file paths. Failures are rethrown as IOExceptions carrying one of three tag messages, which main
 * turns into a console message.
 */
package com.garrarix.bfe.erp.server.testutil;

import com.garrarix.bfe.webtop.server.util.VersionInfo;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.util.xml.Element;
import com.garrarix.bfe.webtop.util.xml.XMLDocument;
import com.garrarix.bfe.webtop.util.xml.XMLParseException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Calendar;

/**
 * The Playback Util will call the PlaybackServlet with the necessary information gathered from
 * the configuration file and it will then parse the servlet's response and write information into
 * the Log File and History File.
 *
 */

public class PlaybackUtil {

	// Private members
	//
	private String m_configFile = "";

	/**
	 * Recording directory from WebtopProperties, set by getConfig so that it always ends with a
	 * separator.
	 */
	private String m_rootdir = "";
	private String m_webserver = "";
	private String m_servletmapping = "";
	/**
	 * The user name and the batch path are required; getConfig throws ConfigFileException while
	 * either is still empty.
	 */
	private String m_webtopUser = "";
	private String m_batch = "";

	/**
	 * Full log file path, built from the root directory, the results folder and the timestamped
	 * m_logFileName.
	 */
	private String m_logFile = "";
	private String m_logFileName = "";
	/**
	 * Non-null only from openLogFile on; closeLogFile closes it.
	 */
	private BufferedWriter m_outLog = null;

	/**
	 * Set once by getDateFields in the constructor, so the log file name and the history entry
	 * carry the same timestamp.
	 */
	private String m_year = "";
	private String m_month = "";
	private String m_day = "";
	private String m_hour = "";
	private String m_min = "";
	private String m_sec = "";

	private String m_historyFile = "";

	private String m_sessionCookie = "";
	private String m_webtopUserPassword = "";
	private String m_environment = "";

	// Private constants
	//
	private static final String HISTORY_FILENAME = "history.js";

	/**
	 * Appended after "/servlet/" in every request URL built by callServlet.
	 */
	private static final String SERVLETCLASS = "com.garrarix.bfe.erp.servlet.util.PlaybackServlet";
	private static final String SESSION_COOKIE = "sesessionid";

	private static final String DIR_HTML_RESULT = "plb_results_html";
	/**
	 * Together with the quoted timestamp and build these form a history line such as
	 * entries.addEntry('YYYYMMDDhhmmss', 'build');
	 */
	private static final String HIS_ENTRY_BEGIN = "entries.addEntry(";
	private static final String HIS_ENTRY_END = ");\n";

	// Exception messages used to tell the failure apart in main.
	//
	private static final String EX_CALL_SERVLET_EXCEPTION         = "CALLSERVLETEXCEPTION";
	/**
	 * main tells failures apart only by comparing getMessage() with these strings, so each throw
	 * site must use exactly one of them.
	 */
	private static final String EX_WRITE_LOG_FILE_EXCEPTION       = "WRITELOGFILEEXCEPTION";
	private static final String EX_WRITE_HISTORY_FILE_EXCEPTION   = "WRITEHISTORYFILEEXCEPTION";

	// Error Messages
	//
	private static final String ERR_ARGUMENT_MISSING      = "The first argument (Configuration File) is missing!\nCorrect usage: PlaybackUtil <Configuration File>";
	private static final String ERR_CFG_CORRUPT           = "The Configuration File is corrupt!";
	private static final String ERR_CFG_READ_ERROR        = "Cannot read the Configuration File!";
	private static final String ERR_PBS_CONNECTION        = "Cannot connect to the Playback Servlet!";
	private static final String ERR_PBS_PARSE             = "Cannot parse the response from Playback Servlet!";
	private static final String ERR_PBS_WRITE_LOG_FILE    = "Cannot write the Log File!";
	private static final String ERR_PBS_WRITE_HISTORY_FILE = "Cannot write the History File!";

	// HTML fragments collected for the log file
	private String passedFiles = "<BR><font size=+1 color='blue'> Files that passed the test are: </font><BR><BR>";
	private String changedFilesList = "<BR><BR><font size=+1 color='blue'>Files that were changed are: </font><BR><BR>";
	private String changedFiles = "<DIV class=visNonVisual><BR><BR><font size=+1 color='blue'>Changes in files: </font><BR><BR>";

	/**
	 * Runs every scenario in the batch, then writes the log and the history entry. If the root
	 * element is not PLAYBACKBATCH, no login or playback happens, but a log with only the headings
	 * and a history entry are still written.
	 */
	private void playbackBatch(String xmlBatchFile) throws IOException
	{
		FileInputStream batchFs = new FileInputStream(xmlBatchFile);
		XMLDocument xmlDoc;
		try
		{
			xmlDoc = new XMLDocument(batchFs);
		}
		finally
		{
			// The stream is closed whether or not parsing succeeds.
			batchFs.close();
		}
		Element playbackElem = xmlDoc.getRootElement();

		if (playbackElem.getName().equals("PLAYBACKBATCH"))
		{
			// Batch-wide default build. A scenario's own COMPAREWITHBUILD wins; for example, a
			// batch value "100" with a scenario value "98" compares that scenario with "98".
			String build = playbackElem.getAttr("COMPAREWITHBUILD");
			Element scenarioElem = playbackElem.getChild();

			// Log in before playing back the scenarios
			loginPlayback();

			while (scenarioElem != null)
			{
				String scenName = scenarioElem.getAttr("NAME");
				String sceneBuild = scenarioElem.getAttr("COMPAREWITHBUILD");
				if (sceneBuild != null)
					playback(scenName, sceneBuild);
				else
					playback(scenName, build);

				scenarioElem = scenarioElem.getNext();
			}
		}

		// Write the collected results into the log file
		try
		{
			// Reached only if all scenarios returned; an exception from playback skips the log and
			// the history entry.
			openLogFile();
			m_outLog.write(passedFiles + "\n");
			m_outLog.write(changedFilesList + "\n");
			m_outLog.write(changedFiles + "</DIV>\n");
			closeLogFile();
		}
		catch (IOException e)
		{
			// The cause is replaced by the tag so that main prints the log-file message.
			throw new IOException(EX_WRITE_LOG_FILE_EXCEPTION);
		}
		try
		{
			modifyHistoryFile();
		}
		catch (IOException e)
		{
			throw new IOException(EX_WRITE_HISTORY_FILE_EXCEPTION);
		}
	}

	/**
	 * Create a new PlaybackUtil object.
	 * @param cfgFile The full path to the configuration file.
	 */
	public PlaybackUtil(String cfgFile) throws IOException, XMLParseException, ConfigFileException
	{
		this.m_configFile = cfgFile;
		getDateFields();
		getConfig(m_configFile);
	}

	private URLConnection callServlet(String params) throws IOException
	{
		String sServletPath =
			m_servletmapping != null && !m_servletmapping.equals("") ? '/' + m_servletmapping : "";
		// Build the URL
		String sUrl =
			"http://" + m_webserver + sServletPath + "/servlet/" + SERVLETCLASS + "?" + params;

		// Create the URL connection.
		URL url;
		URLConnection urlc;
		url = new URL(sUrl);
		urlc = url.openConnection();
		return urlc;
	}

	/**
	 * Fills the fields from the CONFIG element's children. Unknown children are ignored, and a
	 * repeated child overwrites the earlier value. Fields never given stay "".
	 */
	private void getConfig(String config) throws IOException, XMLParseException, ConfigFileException
	{
		FileInputStream fs = new FileInputStream(config);
		XMLDocument xmlDoc;
		try
		{
			xmlDoc = new XMLDocument(fs);
		}
		finally
		{
			fs.close();
		}
		Element cfgElem = xmlDoc.getRootElement();

		if (!cfgElem.getName().equals("CONFIG"))
			throw new ConfigFileException();

		for (Element e = cfgElem.getChild(); e != null; e = e.getNext())
		{
			if (e.getName().equals("WEBSERVER"))
				m_webserver = e.getValue();
			else if (e.getName().equals("SERVLETMAPPING"))
				m_servletmapping = e.getValue();
			else if (e.getName().equals("USERNAME"))
				m_webtopUser = e.getValue();
			else if (e.getName().equals("USERPASSWORD"))
				m_webtopUserPassword = e.getValue();
			else if (e.getName().equals("BAANENVIRONMENT"))
				m_environment = e.getValue();
			else if (e.getName().equals("BATCH"))
				m_batch= e.getValue();
		}
		if (m_webtopUser.equals("") || m_batch.equals(""))
			throw new ConfigFileException();

		// A trailing separator is added only when missing, so "/rec" becomes "/rec/" and "/rec/"
		// is left as it is.
		m_rootdir = WebtopProperties.getInstance().getRecordingDirectory();
		m_rootdir = m_rootdir + (m_rootdir.endsWith(File.separator) ? "" : File.separator);
		m_logFileName = getLogFileName();

		// Both output files sit in the plb_results_html folder under the root, which
		// FileOutputStream and RandomAccessFile do not create.
		m_logFile = m_rootdir + DIR_HTML_RESULT + File.separator + m_logFileName;
		m_historyFile = m_rootdir + DIR_HTML_RESULT + File.separator + HISTORY_FILENAME;
	}

	/**
	 * Must follow openLogFile; it ends the document begun there and releases m_outLog.
	 */
	private void closeLogFile() throws IOException
	{
		m_outLog.write("</body>");
		m_outLog.write("</html>");
		m_outLog.close();
	}

	/**
	 * Asks the servlet to replay one scenario and sorts the reply. A first line of "PASSED" adds a
	 * line to passedFiles; any other reply adds link entries to changedFilesList and its full text
	 * to changedFiles.
	 */
	private void playback(String fileid, String build) throws IOException
	{
		String params;
		// A null build is sent as an empty compareWithBuild value.
		params =
			"scenario=" + URLEncoder.encode(fileid)+ "&compareWithBuild=" + URLEncoder.encode(build != null ? build : "") + "&writeresult=1"
			+ "&webtop.user=" + URLEncoder.encode(m_webtopUser) + "&webtop.password=" + URLEncoder.encode(m_webtopUserPassword)
			+ "&environment="+ m_environment + "&command=playback" + "&util=1";
		InputStream is = null;
		URLConnection urlc = null;
		try
		{
			// Errors while building the URL, connecting or opening the response all become the
			// servlet-connection tag.
			urlc = callServlet(params);
			urlc.connect();

			// Get the input stream
			//
			is = urlc.getInputStream();
		}
		catch (IOException e)
		{
			throw new IOException(EX_CALL_SERVLET_EXCEPTION);
		}

		// Now read from the stream what the servlet wrote.
		//
		InputStreamReader in = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(in);

		try
		{
			// The first line is "PASSED" or the start of the differences.
			//
			String sLine = br.readLine();
			// Trimmed, so a reply line such as "PASSED " with spaces still counts as passed.
			if (!sLine.trim().equals("PASSED"))
			{
				// Two entries are added per changed scenario: a hidden one that links to the
				// anchor in the diff section, and a visible one that calls compareFiles.
				changedFilesList =
					changedFilesList
					+ "<DIV class=visNonVisual><A HREF='#"
					+ fileid
					+ "'>"
					+ fileid
					+ "</A>"
					+ " &nbsp;&nbsp; -- compared with build - "
					+ build
					+ "<BR></DIV>";

				// Each Java "\\\\\\\\" yields four backslashes in the HTML, which the JavaScript
				// string turns into two. compareFiles therefore gets
				// \\server\regtest\plb_results\<build>\<fileid> and the same path under the
				// current build number.
				changedFilesList =
					changedFilesList
					+ "<DIV class=visVisual>"
					+ "<A HREF='javascript:void()' onclick='compareFiles(\"\\\\\\\\"
					+ m_webserver
					+ "\\\\regtest\\\\plb_results\\\\"
					+ build
					+ "\\\\"
					+ fileid
					+ "\",\"\\\\\\\\"
					+ m_webserver
					+ "\\\\regtest\\\\plb_results\\\\"
					+ VersionInfo.getBuildNumber()
					+ "\\\\"
					+ fileid
					+ "\")'>"
					+ fileid
					+ "</A>"
					+ " &nbsp;&nbsp; -- compared with build - "
					+ build
					+ "<BR></DIV>";

				changedFiles =
					changedFiles
					+ fileid
					+ "<BR><A NAME='"
					+ fileid
					+ "'> </A><textarea rows=10 cols=100 wrap=off>";
				// The first line was already consumed by the PASSED check, so it is added here
				// before the loop reads the rest.
				changedFiles = changedFiles + escapeHtml(sLine) + "\n";

				while ((sLine = br.readLine()) != null)
				{
					changedFiles = changedFiles + escapeHtml(sLine.toString()) + "\n";
				}
				changedFiles = changedFiles + "</textarea><BR><BR>";
			}
			else
			{
				passedFiles = passedFiles + fileid + "&nbsp;&nbsp; -- compared with build - " + build + "<BR>";
			}
		}
		catch (IOException e)
		{
			// Read failures from the reply are reported as a log-file failure.
			throw new IOException(EX_WRITE_LOG_FILE_EXCEPTION);
		}
		finally
		{
			// Closing the reader also closes the servlet response stream.
			br.close();
		}
	}

	/**
	 * Sends the login command; the response body is opened and closed without being read. Failures
	 * get the servlet-connection tag.
	 */
	private void loginPlayback()  throws IOException
	{
		String params;
		params = 	"webtop.user=" + URLEncoder.encode(m_webtopUser) + "&webtop.password=" + URLEncoder.encode(m_webtopUserPassword)
		+ "&environment="+ m_environment + "&command=login"		+ "&util=1";

		InputStream is = null;
		URLConnection urlc = null;
		try
		{
			urlc = callServlet(params);
			urlc.connect();
			is = urlc.getInputStream();
			is.close();
		}
		catch (IOException e)
		{
			throw new IOException(EX_CALL_SERVLET_EXCEPTION);
		}
	}

	public static void main(String[] args)
	{
		// The first argument must be the configuration file
		//
		if (args.length == 0 || args[0].equals(""))
		{
			System.out.print(ERR_ARGUMENT_MISSING);
			return;
		}
		// Backslashes become forward slashes, so "C:\cfg\pb.xml" becomes "C:/cfg/pb.xml".
		String cfgFile = args[0].replace('\\', '/');
		PlaybackUtil pbu = null;
		try
		{
			// A read error prints ERR_CFG_READ_ERROR; a parse error or ConfigFileException prints
			// ERR_CFG_CORRUPT.
			pbu = new PlaybackUtil(cfgFile);
		}
		catch (IOException e)
		{
			System.out.println(ERR_CFG_READ_ERROR);
			return;
		}
		catch (XMLParseException e)
		{
			System.out.println(ERR_CFG_CORRUPT);
			return;
		}
		catch (ConfigFileException e)
		{
			System.out.println(ERR_CFG_CORRUPT);
			return;
		}

		try
		{
			// The batch path comes from the BATCH element of the configuration.
			pbu.playbackBatch(pbu.m_batch);
		}
		catch (IOException e)
		{
			// Maps the tag set by the throwing method to its console message.
			if (e.getMessage().equals(EX_CALL_SERVLET_EXCEPTION))
			{
				System.out.println(ERR_PBS_CONNECTION);
				return;
			}
			else if (e.getMessage().equals(EX_WRITE_LOG_FILE_EXCEPTION))
			{
				System.out.println(ERR_PBS_WRITE_LOG_FILE);
				return;
			}
			else if (e.getMessage().equals(EX_WRITE_HISTORY_FILE_EXCEPTION))
			{
				System.out.println(ERR_PBS_WRITE_HISTORY_FILE);
				return;
			}
		}
	}

	/**
	 * Creates or truncates the log file and writes the page head. The visNonVisual class starts
	 * hidden. If the OBJECT fails to load, its onerror calls switchToNonVisualMode, which shows
	 * the hidden entries and hides the compareFiles links.
	 */
	private void openLogFile() throws IOException
	{
		FileOutputStream fs = new FileOutputStream(m_logFile);
		OutputStreamWriter out = new OutputStreamWriter(fs);
		m_outLog = new BufferedWriter(out);

		// Write HTML code
		//
		m_outLog.write("<html>");
		m_outLog.write("<head>");
		m_outLog.write("<STYLE>");
		m_outLog.write("    .visNonVisual { visibility:hidden }");
		m_outLog.write("    .visVisual { visibility:visibile }");
		m_outLog.write("</STYLE>");
		m_outLog.write("<script language='javascript'>");
		m_outLog.write("function compareFiles(file1, file2)");
		m_outLog.write("{");
		m_outLog.write("    var dobj = document.getElementById('diffObj');");
		m_outLog.write("    var res = dobj.DiffTwoFiles(file1,file2,0);");
		m_outLog.write("}");
		m_outLog.write("function switchToNonVisualMode()");
		m_outLog.write("{");
		m_outLog.write("    document.styleSheets[0].rules[0].style.visibility='visible';");
		m_outLog.write("    document.styleSheets[0].rules[1].style.visibility='hidden';");
		m_outLog.write("}");
		m_outLog.write("</script>");
		m_outLog.write("</head>");
		m_outLog.write("<body>");
		m_outLog.write("<OBJECT ID=diffObj classid='clsid:5DC92A51-C010-11D0-9A9A-00C04FC3066A' onerror=switchToNonVisualMode() style='visibility:hidden'>");
		m_outLog.write("</OBJECT>");
		m_outLog.write(
			"<BR><font color='darkblue' size=+2>Regression test result for build: "
				+ VersionInfo.getBuildNumber()
				+ "</font><BR>");
	}

	/**
	 * Opening in "rw" mode creates the file if needed, and seeking to its length makes every run
	 * append one line. writeBytes keeps only the low byte of each char.
	 */
	private void modifyHistoryFile() throws IOException
	{
		RandomAccessFile raFile;
		raFile = new RandomAccessFile(m_historyFile, "rw");
		try
		{
			raFile.seek(raFile.length());
			raFile.writeBytes(HIS_ENTRY_BEGIN);
			raFile.writeBytes("'");
			raFile.writeBytes(m_year);
			raFile.writeBytes(m_month);
			raFile.writeBytes(m_day);
			raFile.writeBytes(m_hour);
			raFile.writeBytes(m_min);
			raFile.writeBytes(m_sec);
			raFile.writeBytes("', '");
			raFile.writeBytes(VersionInfo.getBuildNumber());
			raFile.writeBytes("'");
			raFile.writeBytes(HIS_ENTRY_END);
		}
		finally
		{
			raFile.close();
		}
	}


	/**
	 * Diff text goes inside a textarea, so markup characters are escaped. For example, "a<b"
	 * becomes "a&lt;b".
	 */
	private static String escapeHtml(String text)
	{
		// Sized to the input; the buffer grows as entities lengthen the text.
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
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

	/**
	 * Fourteen digits in order year, month, day, hour, minute, second, followed by ".htm".
	 */
	private String getLogFileName()
	{
		String date = m_year + m_month + m_day + m_hour + m_min + m_sec;
		String filename = date + ".htm";
		return filename;
	}

	/**
	 * Reads the current local time once, so both output files share one timestamp.
	 */
	private void getDateFields()
	{
		Calendar date = Calendar.getInstance();
		m_year = String.valueOf(date.get(Calendar.YEAR));
		// Calendar months count from zero, so January is 0 and becomes "1" before padding.
		m_month = String.valueOf(date.get(Calendar.MONTH) + 1);
		m_day = String.valueOf(date.get(Calendar.DATE));
		m_hour = String.valueOf(date.get(Calendar.HOUR_OF_DAY));
		m_min = String.valueOf(date.get(Calendar.MINUTE));
		m_sec = String.valueOf(date.get(Calendar.SECOND));
		// All fields after the year are padded to two digits. For example, March 7 gives "03" and "07".
		m_month = (m_month.length() == 1) ? "0" + m_month : m_month;
		m_day = (m_day.length() == 1) ? "0" + m_day : m_day;
		m_hour = (m_hour.length() == 1) ? "0" + m_hour : m_hour;
		m_min = (m_min.length() == 1) ? "0" + m_min : m_min;
		m_sec = (m_sec.length() == 1) ? "0" + m_sec : m_sec;
	}
}
