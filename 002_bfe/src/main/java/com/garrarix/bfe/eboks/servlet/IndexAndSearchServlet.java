/*
 * Serves three help lookups chosen by the "method" request parameter: the list of available
 * content codes, an index of words and a keyword search. Content codes combine a backend and a
 * version. Index and search requests take a comma-separated list of these codes, look up one data
 * source per code and language in a shared container, merge what each returns, sort it and write
 * at most 100 entries into one response argument. The container is created once by staticInit,
 * which init calls, and every lookup depends on it being set. A static print method runs an index
 * lookup and then a search against the first content directory, and writes both to a stream.
 */
package com.garrarix.bfe.eboks.servlet;

import com.garrarix.bfe.eboks.server.DataSourceContainer;
import com.garrarix.bfe.eboks.server.EBoksException;
import com.garrarix.bfe.eboks.server.FileUtil;
import com.garrarix.bfe.eboks.server.IndexAndSearchDataSource;
import com.garrarix.bfe.eboks.server.IndexAndSearchDataSourceCreator;
import com.garrarix.bfe.eboks.util.GeneralUtil;
import com.garrarix.bfe.eboks.util.SortUtil;
import com.garrarix.bfe.webtop.server.util.LanguageToLCConverter;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IndexAndSearchServlet extends EBoksServlet {
	/**
	 * Shared by all instances and null until staticInit runs. After that, getDataSource resolves a
	 * backend, version and language to an IndexAndSearchDataSource, or to null.
	 */
	private static DataSourceContainer m_container = null;
	/**
	 * Guards staticInit so the container is created only once per class load.
	 */
	private static boolean m_initialized = false;

	public IndexAndSearchServlet() {
	}

	/**
	 * Answers getbackendlist with one content code per language-content directory, joined by '|'.
	 */
	public void getBackendList(HttpServletRequest req,
			HttpServletResponse res, String languageCode) throws ServletException, IOException {
		StringBuffer buf = new StringBuffer();
		getBackendList(buf, languageCode);
		String value = buf.toString();
		// Drops the trailing '|' that the helper leaves after each code, e.g. "b1|b2|" becomes
		// "b1|b2"; an empty list stays empty.
		if (value.length() > 0) value = value.substring(0, buf.length() - 1);
		//
		WebTopResponse output = new WebTopResponse();
		//
		output.setArg("backendList", value);
		//
		output.send(res);
	}

	/**
	 * For each directory FileUtil returns for the given code, appends a code combining that
	 * directory's backend and version, followed by '|'. The caller passes the request's language
	 * code here.
	 */
	private static void getBackendList(StringBuffer pBuf, String titleCode) {
		String[] lcDirs = FileUtil.getLCDirectories(titleCode);
		for (int i = 0; i < lcDirs.length; i++) {
			String path = lcDirs[i];
			String me = "";
			me = GeneralUtil.includeBackendAndVersion(me,
					FileUtil.getBackend(path), FileUtil.getVersion(path));
			pBuf.append(me + '|');
		}
	}
	
	public void getSearchList(HttpServletRequest req,
			HttpServletResponse res, String languageCode) throws ServletException, IOException {
    	String searchCode = req.getParameter("searchCode");
    	String fullTextStr = req.getParameter("fullText");
    	String contentCodes = req.getParameter("content");
    	//
    	boolean fullText = true;
    	// Full text is on when the parameter is absent. When it is present, only "yes" or "true"
    	// in any case keep it on, so "no" or "1" turn it off.
    	if (fullTextStr != null) fullText = fullTextStr.toLowerCase().equals("yes") || fullTextStr.toLowerCase().equals("true");
    	//
    	if (searchCode == null) {
    		// Both searchCode and content are required, and the EBoksException is raised before
    		// any data source is touched.
    		throw new EBoksException("eboks.error.fatal", "No searchCode given in call to servlet.");
    	}
    	//
    	if (contentCodes == null) {
    		throw new EBoksException("eboks.error.fatal", "No content given in call to servlet.");
    	}
    	//
    	StringBuffer buf = new StringBuffer();
	   	getSearchList(buf, languageCode, searchCode, fullText, contentCodes);
		// 
		WebTopResponse output = new WebTopResponse();
		//
		output.setArg("searchList", buf.toString());
		//
		output.send(res);
	}

	/**
	 * Unlike the index list, search results are appended with an empty separator, and each
	 * SearchResult contributes only its link.
	 */
	private static void getSearchList(StringBuffer pBuf, String languageCode, String pCode, boolean pFullText, String pContentCodes) {
		//
		// search through all source types
		//
		Vector allSearchResults = new Vector();
		// Each comma-separated entry is a combined code that GeneralUtil splits back into a
		// backend and a version.
		Enumeration biterator = StringUtil.split(pContentCodes, ',').elements();
		while (biterator.hasMoreElements()) {
			String binCode = (String)biterator.nextElement();
			String backend = GeneralUtil.getIncludedBackend(binCode);
			String version = GeneralUtil.getIncludedVersion(binCode);
			IndexAndSearchDataSource navDs = (IndexAndSearchDataSource) m_container
					.getDataSource(backend, version, languageCode);
			// Codes with no data source for this language are skipped rather than failing the
			// whole search.
			if (navDs == null) continue;
			//
			Enumeration vals = navDs.getSearchList(pCode, pFullText);
			// Results from all sources are pooled before sorting, so the order runs across content
			// codes, not per code.
			while (vals.hasMoreElements()) {
				allSearchResults.addElement(vals.nextElement());
			}
		}
		//
		addValues(pBuf, IndexAndSearchDataSource.sortResults(allSearchResults)
				.elements(), "");
	}

	public void handleDoGetAndPost(HttpServletRequest req,
			HttpServletResponse res) throws ServletException, IOException {
		String method = req.getParameter("method");
		if (method == null) {
			throw new EBoksException("eboks.error.fatal", "No method argument given");
		}
		String languageCode =  WebTopServlet.getLanguageCode(req);
		// Method names are matched case-insensitively; any name other than the three known ones
		// raises a fatal EBoksException.
		if (method.toLowerCase().equals("getindexlist")) {
			getIndexList(req, res, languageCode);
		}
		else {
			if (method.toLowerCase().equals("getsearchlist")) {
				getSearchList(req, res, languageCode);
			}
			else {
				if (method.toLowerCase().equals("getbackendlist")) {
					getBackendList(req, res, languageCode);
				}
				else {
					throw new EBoksException("eboks.error.fatal", "Unknown method: " + method);
				}
			}
		}
	}

	public void getIndexList(HttpServletRequest req,
			HttpServletResponse res, String languageCode) throws ServletException, IOException {
		String indexCode = req.getParameter("indexCode");
    	if (indexCode == null) {
    		throw new EBoksException("eboks.error.fatal", "No indexCode given in call to servlet.");
    	}
    	String contentCodes = req.getParameter("content");
    	if (contentCodes == null) {
    		throw new EBoksException("eboks.error.fatal", "No content given in call to servlet.");
    	}
    	//
    	StringBuffer buf = new StringBuffer();
	   	getIndexList(buf, languageCode, indexCode, contentCodes);
	   	//
	   	String value = buf.toString();
	   	// Applies the same trailing-'|' trim as the backend list.
	   	if (value.length() > 0) value = value.substring(0, buf.length() - 1);
	   	//
		WebTopResponse output = new WebTopResponse();
		//
		output.setArg("indexList", value);
		//
		output.send(res);
	}

	/**
	 * Merges the index entries from each content code's source and sorts them with the locale
	 * derived from the language code, then writes them separated by '|'.
	 */
	private static void getIndexList(StringBuffer pBuf, String languageCode, String pCode, String pContentCodes) {
		//
		// search through all source types
		//
		Vector allSearchResults = new Vector();
		Enumeration biterator = StringUtil.split(pContentCodes, ',').elements();
		while (biterator.hasMoreElements()) {
			String binCode = (String)biterator.nextElement();
			String backend = GeneralUtil.getIncludedBackend(binCode);
			String version = GeneralUtil.getIncludedVersion(binCode);
			IndexAndSearchDataSource navDs = (IndexAndSearchDataSource) m_container
					.getDataSource(backend, version, languageCode);
			if (navDs == null)
				continue;
			//
			Enumeration vals = navDs.getIndexList(pCode);
			while (vals.hasMoreElements()) {
				allSearchResults.addElement(vals.nextElement());
			}
		}
		//
		addValues(pBuf, SortUtil.sort(
				LanguageToLCConverter.getLocale(languageCode),
				allSearchResults, true)
				.elements(), "|");
	}

	
	private static void addValues(StringBuffer pBuf, Enumeration values,
			String separator) {
		int maxCnt = 100;
		int addedCnt = -1;
		//
		while (values.hasMoreElements()) {
			// addedCnt starts at -1 and is pre-incremented, so the first element makes it 0 and
			// the 101st makes it 100 and stops the loop: at most 100 values are written.
			if (++addedCnt >= maxCnt)
				break;
			Object o = values.nextElement();
			// SearchResult entries are written as their link; any other object is written through
			// its string form.
			if (o instanceof IndexAndSearchDataSource.SearchResult) {
				o = ((IndexAndSearchDataSource.SearchResult) o).m_link;
			}
			pBuf.append(o + separator);
		}
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config); 
		staticInit();
	}

	/**
	 * Synchronized so concurrent init and print calls build only one container. The flag is set
	 * before create runs, so if create throws, later calls do not retry it.
	 */
	private synchronized static void staticInit() {
		if (!m_initialized) {
			m_initialized = true;
			m_container = DataSourceContainer
					.create(new IndexAndSearchDataSourceCreator());
		}
	}
	
	/**
	 * With no content directories, prints a notice. Otherwise it uses the language, backend and
	 * version of the first directory.
	 */
	public static void print(PrintWriter pOut) {
		if (FileUtil.getLCDirectories().length == 0) pOut.println("No help content available.");
		else {
			String first = FileUtil.getLCDirectories()[0];
		   	//
		   	String languageCode = FileUtil.getLC(first);
		   	String contentCode = FileUtil.getVersion(first);
		   	String backend = FileUtil.getBackend(first);
		   	contentCode = GeneralUtil.includeBackendAndVersion("", backend, contentCode);
		   	String indexCode = "index";
		   	String searchCode = "a";
			//
			staticInit();
			//
			if (indexCode.equalsIgnoreCase("index")) {
				pOut.println("Getting all sorted words starting with: '" + searchCode + "' for content: " + contentCode);
				pOut.println("----------------------------------------------------------------------------------");
				
				StringBuffer buf = new StringBuffer();
			   	getIndexList(buf, languageCode, searchCode, contentCode);
			   	//
			   	String value = buf.toString();
			   	// The first index word becomes the search term, e.g. "apple|ant|" yields "apple";
			   	// with an empty index list the term stays "a".
			   	int i = value.indexOf('|');
			   	value = i >= 0 ? value.substring(0, i) : searchCode;
				//
				pOut.println(buf.toString());
			   	//
				indexCode = "search";
				searchCode = value;
			}
			//
			pOut.println("Getting all links containing keywords: '" + searchCode + "' for content: " + contentCode);
			pOut.println("---------------------------------------------------------------------------------");
			StringBuffer buf = new StringBuffer();
			// Runs the search with full text off.
			getSearchList(buf, languageCode, searchCode, false, contentCode);
			pOut.println(buf.toString());
		}
	}

}
