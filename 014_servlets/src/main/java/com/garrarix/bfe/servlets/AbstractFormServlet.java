package com.garrarix.bfe.servlets;

import com.garrarix.bfe.fd.pipeline.DHTMLGenerator;
import com.garrarix.bfe.fd.pipeline.SessionPipeline;
import com.garrarix.bfe.util.CachedForm;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.PropertiesView;
import com.garrarix.bfe.util.ReaderContents;
import com.garrarix.bfe.util.WebTopException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This is the base class for the FormServlet.
 * FormServlet is responsible for generating forms and
 * sending them to the client.
 */
public abstract class AbstractFormServlet  extends WebTopServlet {
    private static final Log LOG = Log.create("AbstractFormServlet");

    abstract protected String getDefaultLanguageCode();

    /**
    * Returns true if in literal testing (html) mode, after sending the
    * literal file; otherwise returns false.
    */
    private boolean handleLiteralTestMode(HttpServletRequest request, HttpServletResponse response, String sessionCode) throws IOException {
    // Literal mode is switched on only by the exact request parameter test=literal.
    boolean literalMode = "literal".equals(request.getParameter("test"));
        if (literalMode) {
        // The file name is the directory prefix plus the session code plus ".html", so
        // test.html.dir needs its trailing separator.
        String testDir = ((PropertiesView)getWebServerProperties()) .getProperty("test.html.dir");
        String fileName = testDir+sessionCode+".html";
        // The session code is accepted only if the resulting file canonically resolves to the same
        // directory as test.html.dir. For example, "../x" would move the file one level up and is
        // rejected.
        if (!isInSameFolder(testDir+".html", fileName)) {
            throw new IOException("Invalid session code for literal test mode: "+sessionCode);
        }
        LOG.info("Literal test mode: using literal DHTML file: "+fileName);
        printFileToPrintWriter(fileName, response.getWriter());
            return true;
        } else {
            return false;
        }
    }


    /**
     * Order matters here: version info is fetched first, then literal test mode, then form
     * generation.
     */
    public void handleRequest(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {

    request.getParameter("target");
    String id = request.getParameter("id");
    String type = request.getParameter("type");

    // A parallel session ignores the type parameter. An empty type then becomes null, so
    // generateForType gets null for both cases.
    if (SessionPipeline.isParallelSession(id)) {
        type = "";
    }
    if ("".equals(type)) {
        type = null;
    }
    String langCode = request.getParameter("lang");
    if (langCode==null) {
        langCode = getDefaultLanguageCode();
    }
    HttpSession session = request.getSession();

    CachedForm form = null;
    String versionInfo = null;
    try {
        versionInfo = getVersionInfo(session);
    } catch (WebTopException exc) {
         throw new ServletException(exc);
    }

    // Literal test mode writes the test file in place of the generated form and skips caching
    // headers.
    if (handleLiteralTestMode(request, response, id)) {
        return;
    }
    try {
        DHTMLGenerator generator = createDHTMLGenerator(session, id, langCode, versionInfo);
        form = generator.generateForType(type);
    //date in the request
    long ifModDate = request.getDateHeader("If-Modified-Since");
    //date of the form
    long fileDate = form.lastModified();
    //these times are dates, so rounded to seconds and milliseconds are lost (fileDate as well). 
    ifModDate = convertDate(ifModDate);
    // An absent If-Modified-Since header gives -1, which rounds to -1000. Any real form date is
    // therefore newer and the form is sent.
    fileDate = convertDate(fileDate);

    if (fileDate>ifModDate) {
        //return the form and set the last modified date
        LOG.info("Returning form and set Last-Modified-Date");
            // Last-Modified carries the value rounded to whole seconds, so the client sends back
            // an equal value and later requests get 304.
            response.setHeader("Last-Modified",convertToHttpDate(fileDate));
            PrintWriter out = response.getWriter();
            form.copy(out);
    } else {
            //return a status indicating the client can use 
            //the cached information
            LOG.info("Returning 304 Not Modified");
            // A 304 response has no body, so nothing is written to the writer.
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
    }
    } catch (WebTopException exc) {
       // The session code is attached only to the form-not-found error, to say which form was
       // missing.
       if (exc.getErrorCode().equals("session.form.not.found")) {
         exc.setInfo("sessionCode", id);
       }
       throw new ServletException(exc);
    }
    }

    /**
     * Locale.US keeps day and month names in English, and GMT is the zone HTTP dates use.
     */
    private static Locale locale = Locale.US;
    private static TimeZone timeZone = TimeZone.getTimeZone("GMT");

    /**
     * Format used to parse and format HTTP dates.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", locale);

    static {
       dateFormat.setTimeZone(timeZone);
    }

    /**
     * Drops the milliseconds of the date by formatting
     * and parsing it as an HTTP date.
     * @param millis the date in milliseconds
     * @return the converted date, or -1 if the conversion fails
     */
    private long convertDate(long millis)  {
         try {
        String newDate = convertToHttpDate(millis);
            Calendar calendar = new GregorianCalendar(timeZone, locale);
                synchronized (dateFormat) {
                calendar.setTime(dateFormat.parse(newDate));
                }
        return calendar.getTime().getTime();
         } catch(Throwable t) {
        // Any failure while formatting or parsing yields -1, which the caller treats as the oldest
        // possible date.
        return -1;
         }
    }

    private String convertToHttpDate( long date ) {
    Calendar calendar = new GregorianCalendar(timeZone, locale);
    calendar.setTime(new Date(date));
    Date gmtDate = calendar.getTime();
    String gmt = null;
    synchronized (dateFormat) {
    gmt = dateFormat.format(gmtDate);
    }
    return gmt;
    }

    /**
     * Parent directories are compared after canonicalisation, so ".." segments and links are
     * resolved first. A reference with no parent never matches.
     */
    private static boolean isInSameFolder(String referenceFile, String fileName) throws IOException {
        File expectedDir = new File(referenceFile).getCanonicalFile().getParentFile();
        File actualDir = new File(fileName).getCanonicalFile().getParentFile();
        return expectedDir != null && expectedDir.equals(actualDir);
    }

    private static void printFileToPrintWriter(String fileName, PrintWriter pw) throws IOException {
    ReaderContents rc = new ReaderContents(fileName);
    String str = rc.contents();
        pw.print(str);
    }

    protected abstract String getVersionInfo(HttpSession session);

    protected abstract DHTMLGenerator createDHTMLGenerator(HttpSession session, String id, String langCode, String versionInfo);
}
