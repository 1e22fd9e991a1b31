/*
 * Serves the help index and search over HTTP. handleRequest reads the method parameter and sends
 * the call to getIndexList or getSearchList. Each of these asks the shared DataSourceContainer for
 * the language's IndexAndSearchDataSource and writes one WebTopResponse argument. The container is
 * static, so all instances share it, and it is created by the first init call, which must run
 * before any request. main builds its own container, so the index can be listed from the command
 * line without a servlet engine.
 */
package com.garrarix.bfe.servlets.eboks;

import com.garrarix.bfe.servlets.WebTopServlet;
import com.garrarix.bfe.util.WebTopResponse;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The class makes an index driven search of the online help.<br>
 * The hit list consists of the titles of the html pages to open.<br>
 * The  index list consists of the words of the dictionary starting with a given value
 *
 */
public class IndexAndSearchServlet extends WebTopServlet {
  /**
   * Shared by every instance and null until init runs; getIndexAndSearchSource depends on it.
   */
  private static DataSourceContainer m_container = null;
  private static boolean m_initialized = false;

  public void handleRequest(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    String method = ((ServletRequest) req).getParameter("method");
    if (method == null)
      throw new EBoksException("eboks.error.fatal", "No method argument given");

    String lc = WebTopServlet.getLanguageCode(req);
    // The method name is matched without regard to case, so getIndexList and GETINDEXLIST both
    // work; any other value, including an empty one, is rejected.
    if (method.toLowerCase().equals("getindexlist"))
      getIndexList(req, res, lc);
    else if (method.toLowerCase().equals("getsearchlist"))
      getSearchList(req, res, lc);
    else
      throw new EBoksException("eboks.error.fatal", "Unknown method: " + method);
  }

  /**
   * Returns the hits for the words in searchCode as one string under the searchList argument. The
   * hits are joined with no separator.
   */
  public void getSearchList(HttpServletRequest req, HttpServletResponse res, String lc)
    throws ServletException, IOException {
    String code = ((ServletRequest) req).getParameter("searchCode");
    if (code == null)
      throw new EBoksException("eboks.error.fatal", "No searchCode given in call to servlet.");
    Enumeration hits = null;
      StringBuffer sb = new StringBuffer();
      // The dictionary values are stored as title||id<>, so the trailing <> is what divides one
      // hit from the next in the joined string.
      hits = getIndexAndSearchSource(lc).getSearchList(code);
      while (hits.hasMoreElements()) {
        String newItem = (String) hits.nextElement();
        sb.append(newItem);
      }
      WebTopResponse resp = new WebTopResponse();
      resp.setArg("searchList", sb.toString());
      resp.send(((ServletResponse) res).getWriter());
  }

  /**
   * Sends every index word starting with indexCode, joined by '|', under the indexList argument.
   * An empty indexCode matches all words.
   */
  public void getIndexList(HttpServletRequest req, HttpServletResponse res, String lc)
    throws ServletException, IOException {
    String reqCode = ((ServletRequest) req).getParameter("indexCode");
    if (reqCode == null)
      throw new EBoksException("eboks.error.fatal", "No indexCode given in call to servlet.");
    StringBuffer sb = new StringBuffer();

    Enumeration indexList = getIndexAndSearchSource(lc).getIndexList(reqCode);
    while (indexList.hasMoreElements()) {
      String currWord = (String) indexList.nextElement();
      sb.append(currWord + '|');
    }
    String indexList2 = sb.toString();
    // Drops the trailing separator: the words a and b build a|b|, which becomes a|b. When nothing
    // matches, an empty string is sent. Since sb was not changed, sb.length() equals the string's
    // length here.
    if (indexList2.length() > 0)
      indexList2 = indexList2.substring(0, sb.length() - 1);
    WebTopResponse resp = new WebTopResponse();
    resp.setArg("indexList", indexList2);
    resp.send(((ServletResponse) res).getWriter());
  }

  /**
   * The first argument is the language code and the optional second is the prefix; with no prefix,
   * every word is printed.
   */
  public static void main(String[] args) {
    if (args.length < 1) {
      System.out.println(
        "Usage: java com.garrarix.bfe.servlets.eboks.IndexAndSearchServlet <language-code> [<index>]");
      return;
    }
    DataSourceContainer container =
      new DataSourceContainer(new IndexAndSearchDataSourceCreator());
    IndexAndSearchDataSource source =
      (IndexAndSearchDataSource) container.getFirstDataSource(args[0]);
    String prefix = "";
    if (args.length >= 2)
      prefix = args[1];
    Enumeration words = source.getIndexList(prefix);
    System.out.println("Getting all sorted words starting with: " + prefix);
    System.out.println("-----------------------------------------------");
    while (words.hasMoreElements()) {
      String word = (String) words.nextElement();
      System.out.println(word);
    }
  }

  private IndexAndSearchDataSource getIndexAndSearchSource(String lc) throws ServletException {
    return (IndexAndSearchDataSource) m_container.getFirstDataSource(lc);
  }

  /**
   * Only the first call creates the container; later inits keep the existing one, so indices that
   * are already loaded are not loaded again.
   */
  public synchronized void init() throws ServletException {
    // Needs to be synchronized since it contains an object used by the
    // servlet. We do not want it to be initialized more than once.
    if (!m_initialized) {
      m_initialized = true;
      m_container = new DataSourceContainer(new IndexAndSearchDataSourceCreator());
    }
    // Now, do the standard init.

    super.init();
  }
}
