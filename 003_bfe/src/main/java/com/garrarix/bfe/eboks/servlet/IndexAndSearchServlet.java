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
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  This servlet returns the list of words that start with a certain prefix to the
 *  client. It can be called from the java script page that generates the index
 *  or the search page.
 *  You can pass a parameter called indexCode that will be used to determine the
 *  index to be returned, or you can pass a parameter called searchCode together
 *  with a parameter called content. This will return a list of hyper link object
 *  for which the title matches the given search-string.
 */
public class IndexAndSearchServlet extends EBoksServlet {
  private static boolean m_initialized = false;
  private static DataSourceContainer m_container = null;


  /**
   *  This method retrieves the entire backend list
   *
   *@param  request               HttpServletRequest
   *@param  response              HttpServletResponse
   *@param  languageCode          The language code
   *@exception  ServletException  thrown
   *@exception  IOException       thrown
   */
  public void getBackendList(HttpServletRequest request, HttpServletResponse response, String languageCode)
          throws ServletException, IOException {
    StringBuffer content = new StringBuffer();
    getBackendList(content, languageCode);
    String backendList = content.toString();
    if (backendList.length() > 0) {
      backendList = backendList.substring(0, content.length() - 1);
    }
    WebTopResponse webTopResponse = new WebTopResponse();
    webTopResponse.setArg("backendList", backendList);
    webTopResponse.send(response);
  }


  /**
   *  This method fills the buffer with the backend and version ids available for
   *  the language code, each followed by a '|'.
   *
   *@param  content     The buffer to fill
   *@param  languageCode   The language code to consider
   */
  private static void getBackendList(StringBuffer content, String languageCode) {
    // First we get all the language code directories available
    String[] languageCodes = FileUtil.getLCDirectories(languageCode);
    for (int i = 0; i < languageCodes.length; i++) {
      String languageCodeI = languageCodes[i];
      String link = GeneralUtil.includeBackendAndVersion("", FileUtil.getBackend(languageCodeI), FileUtil.getVersion(languageCodeI));
      content.append(link + '|');
    }
  }


  /**
   *  This method retrieves the search list for this servlet
   *
   *@param  request               HttpServletRequest
   *@param  response              HttpServletResponse
   *@param  languageCode          The language code for which the search list
   *                                is requested.
   *@exception  ServletException  thrown
   *@exception  IOException       thrown
   */
  public void getSearchList(HttpServletRequest request,
                            HttpServletResponse response,
                            String languageCode) throws ServletException, IOException {
    String searchCode = request.getParameter("searchCode");
    String fullText = request.getParameter("fullText");
    String content = request.getParameter("content");
    boolean fullTextSearch = true;
    if (fullText != null) {
      fullTextSearch = fullText.toLowerCase().equals("yes") || fullText.toLowerCase().equals("true");
    }


    if (searchCode == null) {
      throw new EBoksException("eboks.error.fatal", "No searchCode given in call to servlet.");
    }
    if (content == null) {
      throw new EBoksException("eboks.error.fatal", "No content given in call to servlet.");
    }
    StringBuffer searchList = new StringBuffer();
    getSearchList(searchList, languageCode, searchCode, fullTextSearch, content);
    WebTopResponse webTopResponse = new WebTopResponse();
    webTopResponse.setArg("searchList", searchList.toString());
    webTopResponse.send(response);
  }



  /**
   *  This method retrieves the search list for this servlet
   *
   *@param  searchList              The buffer to fill
   *@param  languageCode            The language code to consider
   *@param  searchCode              The searchCode given
   *@param  fullText                If set to true, full text search will be done
   *@param  content                 The content to consider
   */
  private static void getSearchList(StringBuffer searchList,
                             String languageCode,
                             String searchCode,
                             boolean fullText,
                             String content) {
    Vector sl = new Vector();
    // Collect the search list from the content
    Enumeration e = StringUtil.split(content, ',').elements();
    while (e.hasMoreElements()) {
      String id = (String) e.nextElement();
      String backend = GeneralUtil.getIncludedBackend(id);
      String version = GeneralUtil.getIncludedVersion(id);
      // Now we get the source
      IndexAndSearchDataSource src = (IndexAndSearchDataSource) m_container.getDataSource(backend, version, languageCode);
      Enumeration indexList = src.getSearchList(searchCode, fullText);
      while (indexList.hasMoreElements()) {
        sl.addElement(indexList.nextElement());
      }
    }

    // Sort the results

    e = IndexAndSearchDataSource.sortResults(sl).elements();
    addValues(searchList, e, "");
  }


  /**
   *  Handle HTTP Get or HTTP Post
   *
   *@param  request               HttpServletRequest
   *@param  response              HttpServletResponse
   *@exception  ServletException  thrown
   *@exception  IOException       thrown
   */
  public void handleDoGetAndPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    // we know we need a method name
    String method = request.getParameter("method");
    if (method == null) {
      throw new EBoksException("eboks.error.fatal", "No method argument given");
    }
    String languageCode = WebTopServlet.getLanguageCode(request);
    if (method.toLowerCase().equals("getindexlist")) {
      getIndexList(request, response, languageCode);
    } else if (method.toLowerCase().equals("getsearchlist")) {
      getSearchList(request, response, languageCode);
    } else if (method.toLowerCase().equals("getbackendlist")) {
      getBackendList(request, response, languageCode);
    } else {
      throw new EBoksException("eboks.error.fatal", "Unknown method: " + method);
    }
  }


  /**
   *  This method retrieves the index list for this servlet
   *
   *@param  request               HttpServletRequest
   *@param  response              HttpServletResponse
   *@param  languageCode          The language code for which the search list
   *                                is requested.
   *@exception  ServletException  thrown
   *@exception  IOException       thrown
   */
  public void getIndexList(HttpServletRequest request,
                           HttpServletResponse response,
                           String languageCode)
                           throws ServletException, IOException {
    String indexCode = request.getParameter("indexCode");
    if (indexCode == null) {
      throw new EBoksException("eboks.error.fatal", "No indexCode given in call to servlet.");
    }
    String content = request.getParameter("content");
    if (content == null) {
      throw new EBoksException("eboks.error.fatal", "No content given in call to servlet.");
    }
    StringBuffer indexList = new StringBuffer();
    getIndexList(indexList, languageCode, indexCode, content);
    String indexListString = indexList.toString();

    if (indexListString.length() > 0) {
      indexListString = indexListString.substring(0, indexList.length() - 1);
    }

    WebTopResponse webTopResponse = new WebTopResponse();
    webTopResponse.setArg("indexList", indexListString);
    webTopResponse.send(response);
  }


  /**
   *  This method retrieves the index list for this servlet
   *
   *@param  indexList             The buffer to fill
   *@param  languageCode          The language code to consider
   *@param  indexCode             The indexCodes given
   *@param  content               The content to consider
   */ 
  private static void getIndexList(StringBuffer indexList,
                                  String languageCode,
                                  String indexCode,
                                  String content) {
    Vector v = new Vector();
    // Collect the index list from the content
    Enumeration e = StringUtil.split(content, ',').elements();
    while (e.hasMoreElements()) {
      String id = (String) e.nextElement();
      String backend = GeneralUtil.getIncludedBackend(id);
      String version = GeneralUtil.getIncludedVersion(id);
      // Now we get the source
      IndexAndSearchDataSource src = (IndexAndSearchDataSource) m_container.getDataSource(backend, version, languageCode);
      Enumeration indexList2 = src.getIndexList(indexCode);
      while (indexList2.hasMoreElements()) {
        v.addElement(indexList2.nextElement());
      }
    }

    // Sort the index
    Locale locale = LanguageToLCConverter.getLocale(languageCode);
    e = SortUtil.sort(locale, v, true).elements();
    addValues(indexList, e, "|");
  }


  /**
   *  Private utility method to add at most 100 values of an enumeration to the
   *  buffer
   *
   *@param  index                   The buffer to add the strings to
   *@param  e                       The enumeration of string values or search results to
   *                                add. For search results the link is added. Each value
   *                                is followed by the separator, sep.
   *@param  sep                     The separator to add behind each enumeration
   *                                value.
   */
  private static void addValues(StringBuffer index, Enumeration e, String sep) {
    int i = -1;
    while (e.hasMoreElements()) {
      i++;
      if (i >= 100) {
        break;
      }
      Object value = e.nextElement();
      if (value instanceof IndexAndSearchDataSource.SearchResult) {
        value = ((IndexAndSearchDataSource.SearchResult) value).m_link;
      }
      index.append(value + sep);
    }
  }


  /**
   *  Initialization method to start up the servlet.
   *
   *@param  config                ServletConfig
   *@exception  ServletException  thrown
   */
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    // Static initialization
    staticInit();
  }


  /**
   *  Static initalization method.
   */
  private static synchronized void staticInit() {
    if (! m_initialized) {
      m_initialized = true;
      m_container = DataSourceContainer.create(new IndexAndSearchDataSourceCreator());
    }
  }


  /**
   *  This method prints some output to the stream
   *
   *@param  out  Print stream to write to.
   */
  public static void print(PrintWriter out) {
    String languageCode = "en";
    String ids = "(webtop version 2.0)";
    String method = "index";
    String value = "a";

    staticInit();


    if (method.equalsIgnoreCase("index")) {
      out.println("Getting all sorted words starting with: '" + value + "' for content: " + ids);
      out.println("----------------------------------------------------------------------------------");
      StringBuffer stringBuffer = new StringBuffer();
      getIndexList(stringBuffer, languageCode, value, ids);
      int sepIndex = stringBuffer.toString().indexOf('|');
      if (sepIndex >= 0) {
        value = stringBuffer.toString().substring(0, sepIndex);
      }
      out.println(stringBuffer.toString());
      method = "search";
    }

    out.println("Getting all links containing keywords: '" + value + "' for content: " + ids);
    out.println("---------------------------------------------------------------------------------");
    StringBuffer stringBuffer2 = new StringBuffer();
    getSearchList(stringBuffer2, languageCode, value, false, ids);
    out.println(stringBuffer2.toString());
  }
}
