package com.garrarix.bfe.testutil;

import com.garrarix.bfe.util.VersionInfo;
import com.garrarix.bfe.util.WebServerProperties;
import com.garrarix.bfe.xml.Element;
import com.garrarix.bfe.xml.XMLDocument;
import com.garrarix.bfe.xml.XMLParseException;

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
 * This class is the implementation of the Playback Utility.
 *
 */
public class PlaybackUtil {
	
	// Config File
	private String m_configFile = ""; // name of the config file
	private String m_rootdir = "";
	private String m_webserver = "";
	private String m_webtopUser = "";
	private String m_webtopUserContext = "";
    private String m_batch = ""; // full path of the playback batch file
    
	// Log File
	private String m_logFile = ""; // its name and path
	private String m_logFileName = ""; // file name only
	private BufferedWriter m_outLog = null;
	
	// History File
	private String m_year = "";
	private String m_month = "";
	private String m_day = "";
	private String m_historyFile = "";
	
	// Session Cookie
	private String m_sessionCookie = "";
	
	// Constants
	
	// Misc. constants
	private final static String LOG_FILENAME = "res";
	private final static String HISTORY_FILENAME = "index.htm";
	private final static String SERVLETCLASS = "com.garrarix.bfe.servlets.util.PlaybackServlet";
	private final static String SESSION_COOKIE = "sesessionid";
	private final static String DIR_HTML_RESULT = "plb_results_html";
	
	
	// playbackBatch throws IOExceptions with the following messages; these exceptions are handled
	// in the main method, which displays an error message on System.out and exits the program
	private final static String EX_CALL_SERVLET_EXCEPTION = "CALLSERVLETEXCEPTION";
	private final static String EX_WRITE_LOG_FILE_EXCEPTION = "WRITELOGFILEEXCEPTION";
	private final static String EX_WRITE_HISTORY_FILE_EXCEPTION = "WRITEHISTORYFILEEXCEPTION";
	
	//  Error messages
	private final static String ERR_ARGUMENT_MISSING = "The first argument (Configuration File) is missing!\nCorrect usage: PlaybackUtil <Configuration File>";
	private final static String ERR_CFG_CORRUPT = "The Configuration File is corrupt!";
	private final static String ERR_CFG_READ_ERROR = "Cannot read the Configuration File!";
	private final static String ERR_PBS_CONNECTION = "Cannot connect to the Playback Servlet!";
	private final static String ERR_PBS_PARSE = "Cannot parse the response from Playback Servlet!";
	private final static String ERR_PBS_WRITE_LOG_FILE = "Cannot write the Log File!";
	private final static String ERR_PBS_WRITE_HISTORY_FILE = "Cannot write the History File!";	
	
	// Text constants for editing the History File
	
	// Header, footer and element(playback result) template
	private final static String HIS_HEADER = "<HTML>\n<BODY bgcolor=#a4cce5>\n<FONT color=#003366 link=#003366 vlink=#003366 alink=#003366>\n<DIV align=center><FONT size=5>Webtop playback utility</FONT></DIV>\n";
	private final static String HIS_FOOTER = "</FONT>\n</BODY>\n</HTML>\n";
	private final static String HIS_ENTRY = "<P><A HREF=\"<!LINK>\">Playback Result for <!DATE></A></P>";
	
	// Link and Date placeholders
	private final static String HIS_LINK = "<!LINK>";
	private final static String HIS_DATE = "<!DATE>";
	
	
	/**
	 * This method plays back a playback batch
	 */
	private void playbackBatch(String batchPath) throws IOException {
		
		FileInputStream stream = new FileInputStream(batchPath);
		XMLDocument doc;
		try {
			doc = new XMLDocument(stream);
		}
		finally {
			stream.close();
		}
		
		Element root = doc.getRootElement();
        String name = root.getName();
        
        // Open the response file
		try {
			// Opened before any scenario runs, because playback appends each servlet response to
			// m_outLog.
			openLogFile();
		}
		
		catch (IOException e) {
			// cannot open the log file
			throw new IOException(EX_WRITE_LOG_FILE_EXCEPTION);
		}
		
        try {
        if (name.equals("PLAYBACKBATCH")) {		
			// get the defaults compare with build
			String  def_compareWithBuild = root.getAttr("COMPAREWITHBUILD");
			// Each child of the root is one scenario; its own COMPAREWITHBUILD overrides the batch
			// default.
			for(Element sce = root.getChild(); sce != null; sce = sce.getNext()) {
        		// get all the single scenario playback params
        		String scenario = sce.getAttr("NAME");
        		String compareWithBuild = sce.getAttr("COMPAREWITHBUILD");
        		// read compare with build
        		if (compareWithBuild != null) {
        			this.playback(scenario,compareWithBuild);
        		}
        		// no compare with build, use the defaults
        		else {
        			this.playback(scenario,def_compareWithBuild);
        		}
			}
        }
        }
        catch (IOException e) {
			try {
				closeLogFile();
			}
			catch (IOException closeEx) {
			}
			throw e;
        }
        
        // close the log file
		try {
			// Closed before the history is touched, so the history links only to a finished log
			// file.
			closeLogFile();
		}
		
		catch (IOException e) {
			// cannot close the log file
			throw new IOException(EX_WRITE_LOG_FILE_EXCEPTION);
		}
		
        // modify the history file
		try {
			modifyHistoryFile();
		}
		
		catch (IOException e) {
			// cannot write the history file
			throw new IOException(EX_WRITE_HISTORY_FILE_EXCEPTION);
		}  
	}
	
	/**
	 * Constructor
	 *
	 */
	public PlaybackUtil(String configPath) throws IOException, XMLParseException, ConfigFileException {
		
		// getDateFields must run before getConfig, which builds the log file name from the date
		// fields.
		m_configFile = configPath;
		
		// get the date fields
		getDateFields();		
		
		// get the config params
		getConfig(m_configFile);
	}
	
	/**
	 * Setup a connection to the Playback Servlet
	 */
	private URLConnection callServlet(String queryString) throws IOException {
	
     // The query string is appended as given, so its values must already be URL-encoded.
     String urlString = 
     	new StringBuffer("http://").append(m_webserver).append("/servlet/")
      		.append(SERVLETCLASS).append("?").append(queryString).toString();
      URL url = new URL(urlString);
      // openConnection does not contact the server; playback calls connect afterwards.
      URLConnection urlConnection = url.openConnection();
      return urlConnection;
	}

	/**
	 * Read all the config params and init the log file and history file paths
	 *
	 */
	private void getConfig(String configPath) throws IOException, XMLParseException, ConfigFileException {
		
		// open and parse the config file
		FileInputStream stream = new FileInputStream(configPath);
		XMLDocument doc;
		try {
			doc = new XMLDocument(stream);
		}
		finally {
			stream.close();
		}
		Element root = doc.getRootElement();
		if (root.getName().equals("CONFIG")) {
			// Unknown children are ignored; if a tag repeats, the last value wins.
			for(Element child = root.getChild(); child != null; child = child.getNext()) {
				if (child.getName().equals("WEBSERVER")) {
					m_webserver = child.getValue();
				}
				else if (child.getName().equals("USERNAME")) {
					m_webtopUser = child.getValue();
				}
				else if (child.getName().equals("USERCONTEXT")) {
					m_webtopUserContext = child.getValue();
				}
				else if (child.getName().equals("BATCH")) {
					m_batch = child.getValue();
				}
			}
		}
		else {
			throw new ConfigFileException();
		} 
		// WEBSERVER is not checked here, so an empty value only fails later, when the URL is
		// opened.
		if (m_webtopUser.equals("") || m_webtopUserContext.equals("") || m_batch.equals("")) {
			throw new ConfigFileException();
		}
		
		// get the directory root path from the web server properties
		m_rootdir = new WebServerProperties().getProperty("recording.dir", "C:\\TEMP"); 
		// add the separator, if necessary
		m_rootdir = m_rootdir + (m_rootdir.endsWith(File.separator) ? "" : File.separator);
		
		// get the file names for the log file and the history file
		m_logFileName = getLogFileName();
		m_logFile = m_rootdir + DIR_HTML_RESULT + File.separator + m_logFileName; 
		m_historyFile = m_rootdir + DIR_HTML_RESULT + File.separator + HISTORY_FILENAME; 
		
	}
	
	/**
	 * Writes the footer and closes the Log File
	 */
	private void closeLogFile() throws IOException {
		
		// write footer to log file
		m_outLog.write("</textarea>");
		m_outLog.write("</body>");
		m_outLog.write("</html>");
		// close the file
		m_outLog.close();
	}

    /**
     * Plays back a single scenario
     */
    private void playback(String logicalName, String compareWithBuild) throws IOException {
    	
    	
     	// URLEncoder.encode(String) uses the platform default charset.
     	String query = 
     		new StringBuffer()
     				.append("scenario=").append(URLEncoder.encode(logicalName))
     				.append("&compareWithBuild=").append(URLEncoder.encode(compareWithBuild != null ? compareWithBuild : "")) 
     				.append("&writeresult=1")
     				.append("&webtop.user=").append(URLEncoder.encode(m_webtopUser))
     				.append("&webtop.user.context=").append(URLEncoder.encode(m_webtopUserContext))
     				.append("&command=playback&util=1")
     				.toString();
      
		// call the servlet
		InputStream in = null;
		URLConnection con = null;
		try {
			con = callServlet(query);
			// connect
			con.connect();
      
			// get the response document's InputStream
			in = con.getInputStream(); 
		}
		catch (IOException e) {
			// cannot call the servlet
			throw new IOException(EX_CALL_SERVLET_EXCEPTION);
		}
      
		// The wrapped message is the code that main maps to a user message.
		try {
        // Append results to the HTML response file
        writeLogFile(in, logicalName); 
		}
		catch (IOException e) {
			// cannot write the result file
			throw new IOException(EX_WRITE_LOG_FILE_EXCEPTION);
		}
    }
    
    
    /**
     * The entry point of the Playback Utility 
     */
	public static void main(String[] args) {
		
		// check if the first argument exists
		if ( (args.length == 0) || (args[0].equals("")) ) {
			// Arguments are not right
			System.out.print(ERR_ARGUMENT_MISSING);
			return;
		}
		// get the name and the path of the config file
		String configPath = args[0].replace('\\', '/');
		PlaybackUtil pbutil = null;
		
		try {
			// read the config file
			pbutil = new PlaybackUtil(configPath);
		}
		// handle the exceptions thrown by the constructor
		
		catch (IOException e) {
			//cannot read the config file
			System.out.println(ERR_CFG_READ_ERROR);
			return;
		} 
		
		catch (XMLParseException e) {
			//cannot parse the config file
			System.out.println(ERR_CFG_CORRUPT);
			return;
		}		

		catch (ConfigFileException e) {
			//the config file is corrupt
			System.out.println(ERR_CFG_CORRUPT);
			return;
		}			
    
		try {
			// play all the scenarios from the batch
			pbutil.playbackBatch(pbutil.m_batch);
		}		
		// handle the exceptions thrown by playbackBatch
		
		catch (IOException e) {
	
			// Only the three coded messages print an error. Any other IOException, such as one
			// from opening the batch file, ends the program without output.
			String exMsg = e.getMessage();
	
			if (exMsg.equals(EX_CALL_SERVLET_EXCEPTION)) {
  
				// cannot connect to the Playback Servlet
				System.out.println(ERR_PBS_CONNECTION);
				return;
			}
 
			if (exMsg.equals(EX_WRITE_LOG_FILE_EXCEPTION)) {
  
				// cannot  write the log file		
				System.out.println(ERR_PBS_WRITE_LOG_FILE);
				return;
			}

			if (exMsg.equals(EX_WRITE_HISTORY_FILE_EXCEPTION)) {
  
				// cannot write the history file		
				System.out.println(ERR_PBS_WRITE_HISTORY_FILE);
				return;
			}			
		} 
	}

    /**
     * Creates the file for the logged messages and writes the header info
     */
    private void openLogFile() throws IOException {
    	
    	// The file name holds only the date and build, so a second run on the same day with the
    	// same build overwrites this log.
    	FileOutputStream fout = new FileOutputStream(m_logFile);
		OutputStreamWriter writer = new OutputStreamWriter(fout);
		m_outLog = new BufferedWriter(writer);
		m_outLog.write("<html>");
		m_outLog.write("<body>");
		// Every scenario's response lines go into this single read-only textarea until
		// closeLogFile.
		m_outLog.write("<textarea rows=30 cols=100 wrap=off readonly>");
	}
	
	/**
	 * Appends a link to the playback response page to the History File
	 */
	private void modifyHistoryFile() throws IOException {

		// open or create the file
		RandomAccessFile file = new RandomAccessFile(m_historyFile, "rw");

		if (file.length() == 0) {
	  
			// write the byte order mark and the header; writeChars writes UTF-16 big-endian
			file.writeChar('\uFEFF');
			file.writeChars(HIS_HEADER);
		}
	
		else {
	  
			// move to the before-the-footer position (writeChars writes two bytes per char)
			long pos = file.length() - HIS_FOOTER.length() * 2L;
			file.seek(pos);
		}

		// fill in the template
	
		// link
		String entry = HIS_ENTRY;
		// HIS_ENTRY must contain each placeholder; if indexOf returns -1, substring throws.
		int linkIndex = entry.indexOf(HIS_LINK, 0);
		StringBuffer strb = new StringBuffer(entry.substring(0, linkIndex));
		strb.append(m_logFileName).append(entry.substring(linkIndex + HIS_LINK.length(), entry.length()));
		entry = strb.toString();
		
		// date
		int dateIndex = entry.indexOf(HIS_DATE, 0);
		strb = new StringBuffer(entry.substring(0, dateIndex));
		// The link text reads month.day.year. followed by the build number, for example
		// "03.07.<year>. build: <n>".
		strb.append(m_month).append(".").append(m_day).append(".").append(m_year).append(".").append(" build: ").append(VersionInfo.getBuildNumber()).append(entry.substring(dateIndex + HIS_DATE.length(), entry.length()));
		entry = strb.toString();
	  
		// write the new entry
		file.writeChars(entry);
		// write the footer
		file.writeChars(HIS_FOOTER);
		file.close();
	}
 
  
  
	/**
	 * Returns the name of the file where playback results for a particular date will be written
	 */
	private String getLogFileName() {
     
		// Result is "res", then year, two-digit month and two-digit day, "_", the build number and
		// ".htm". The history entry links to this name relative to index.htm.
		String filename = "";
		// add the prefix to the filename
		filename = filename + LOG_FILENAME;
		// add the year, month and day
		filename = filename + m_year + m_month + m_day;
		// append the build number
		filename = filename + "_" + VersionInfo.getBuildNumber();
		// append the extension
		filename = filename + ".htm";
	
		return filename;
	} 
  
	/**
	 * Stores the current date as month, day and year (as strings)
	 */
	private void getDateFields() {
       
		// get today's date
		Calendar today = Calendar.getInstance();
		m_year = String.valueOf(today.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based
		m_month = String.valueOf(today.get(Calendar.MONTH) + 1);
		m_day = String.valueOf(today.get(Calendar.DAY_OF_MONTH));
       
		// change month and day to be 2 digits (ex 07 rather than 7)
		m_month = (m_month.length() == 1) ? "0" + m_month : m_month;
		m_day = (m_day.length() == 1) ? "0" + m_day : m_day;
	}
	
	/**
	 * Writes a message to the response file
	 */
	private void writeLogFile(InputStream in, String scenName) throws IOException  {

		// Reads with the platform default charset; each line is written back with "\n", whatever
		// line ending the response used.
		InputStreamReader reader = new InputStreamReader(in);
		BufferedReader buffReader = new BufferedReader(reader);
		String line = "";
		try {
			while ((line = buffReader.readLine()) != null) {
				m_outLog.write(line + "\n");
			}
		}
		finally {
			buffReader.close();
		}
	}  
}
