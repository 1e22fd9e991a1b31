/*
 * Serves ERP form pages to the browser as gzip-compressed UTF-8 DHTML. handleDoGetAndPost reads
 * the form id, type and language, takes the package combination from the session's B3 connection,
 * and builds an OnlineSessionPipeline through createDHTMLGenerator. It then produces a cached form
 * for the requested type and sends it only when the browser's copy is out of date. A request with
 * test=literal instead serves a plain HTML file from the configured test directory, after a
 * canonical-path check keeps the file inside that directory. Failures reaching the B3 connection
 * or the form cache become WebTopExceptions wrapped in ServletException.
 */
package com.garrarix.bfe.erp.servlet;

import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.erp.server.fd.pipeline.DHTMLGenerator;
import com.garrarix.bfe.erp.server.fd.pipeline.OnlineSessionPipeline;
import com.garrarix.bfe.erp.server.fd.pipeline.SessionPipeline;
import com.garrarix.bfe.util.CachedForm;
import com.garrarix.bfe.util.ExceptionUtil;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.server.util.XMLProperties;
import com.garrarix.bfe.webtop.servlet.AbstractFormServlet;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

public class ERPFormServlet extends AbstractFormServlet {
    /**
     * erpFormServletClass still holds its default null while LOG is initialized, so the class is
     * looked up by name, cached in that field, and used as the log category.
     */
    private static final Category LOG = Category.getInstance(ERPFormServlet.erpFormServletClass != null ? ERPFormServlet.erpFormServletClass : (ERPFormServlet.erpFormServletClass = classForName("com.garrarix.bfe.erp.servlet.ERPFormServlet")));

    /**
     * It has no initializer, so the value assigned while LOG was set up is kept.
     */
    private static Class erpFormServletClass;

    /**
     * Used by handleDoGetAndPost when the request has no "lang" parameter; subclasses may override
     * it.
     */
    public String getDefaultLanguageCode() {
        return "2";
    }

    /**
     * Returns true whenever test=literal is present, even when the file is rejected, so the caller
     * skips normal form generation and nothing else is written.
     */
    private boolean handleLiteralTestMode(HttpServletRequest httpRequest, HttpServletResponse httpResponse, String formCode) throws IOException {
        boolean literal = "literal".equals(httpRequest.getParameter("test"));
        if (literal) {
            String prop = ((XMLProperties) WebtopProperties.getInstance()).getProperty("webserver", "test.html.dir");
            // Plain concatenation, so the directory property needs its trailing separator. For
            // example, "/t/" and "abc" give "/t/abc.html".
            String filename = prop + formCode + ".html";
            if (!isInsideDirectoryOf(prop, filename)) {
                LOG.warn("Literal test mode: DHTML file is outside the test directory: " + filename);
                return literal;
            }
            LOG.info("Literal test mode: using literal DHTML file: " + filename);
            AbstractFormServlet.printFileToPrintWriter(filename, httpResponse.getWriter());
        }
        return literal;
    }

    public void handleDoGetAndPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        request.getParameter("target");
        String formId = request.getParameter("id");
        String formType = request.getParameter("type");
        // Parallel session ids ignore the requested type; the blank is then turned into null
        // below.
        if (SessionPipeline.isParallelSession(formId)) {
            formType = "";
        }
        // An empty type and a missing type both reach generateForType as null.
        if ("".equals(formType)) {
            formType = null;
        }
        String languageCode = request.getParameter("lang");
        if (languageCode == null) {
            languageCode = this.getDefaultLanguageCode();
        }
        HttpSession session = request.getSession();
        String versionInfo = null;
        try {
            // getVersionInfo throws the unchecked WebTopException, which is wrapped so the
            // container sees a ServletException.
            versionInfo = this.getVersionInfo(session);
        } catch (WebTopException e) {
            throw new ServletException((Throwable) e);
        }
        if (!this.handleLiteralTestMode(request, response, formId)) {
            // Normal generation needs a form-cache directory; without one the request fails with a
            // custom error that carries the form id.
            if (WebtopProperties.getInstance().getFormCacheDirectory() != null) {
                try {
                    DHTMLGenerator formGenerator = this.createDHTMLGenerator(session, formId, languageCode, versionInfo);
                    CachedForm cachedForm = formGenerator.generateForType(formType);
                    // Only when the browser's copy is stale is a body written; otherwise the
                    // response is left as formInBrowserIsUptodate set it.
                    if (!this.formInBrowserIsUptodate(request, response, cachedForm)) {
                        // The header must be set before the output stream is opened and the first
                        // bytes are written.
                        response.setHeader("Content-Encoding", "gzip");
                        PrintWriter out = new PrintWriter(new OutputStreamWriter(new GZIPOutputStream(response.getOutputStream()), "UTF8"));
                        cachedForm.copy(out);
                        // Closing the writer closes the GZIPOutputStream, which writes the gzip
                        // trailer; without it the browser would get a truncated stream.
                        out.close();
                    }
                } catch (WebTopException ex) {
                    // For a missing form, the stack trace is printed and the form id is attached
                    // as sessionCode before the exception is wrapped.
                    if (ex.getErrorCode().equals("session.form.not.found")) {
                        ex.printStackTrace();
                        ex.setInfo("sessionCode", formId);
                    }
                    throw new ServletException((Throwable) ex);
                }
            } else {
                WebTopException wex = new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "error.internal", "No form-cache directory specified on the web server. Please contact you administrator!");
                wex.setInfo("sessionCode", formId);
                throw new ServletException((Throwable) wex);
            }
        }
    }

    protected String getVersionInfo(HttpSession session) {
        try {
            B3Connection con = B3ConnectionManagerForHttp.getConnection(session);
            // The package combination is read from the B3 connection data and passed to the
            // generator as its version info.
            return con.getConnectionData().getValue("package.combination");
        } catch (B3Exception e) {
            LOG.error((Object) "Package Combination could not be obtained from B3ConnectionData");
            throw new WebTopException(WebTopException.Category.FORM_FATAL, "error.internal", "Package Combination not available", e);
        }
    }

    /**
     * prefix + "x" makes a prefix ending in a separator count as the directory itself: "/t/html/"
     * gives "/t/html", while "/t/html" gives "/t". A prefix with no parent, such as "", falls back
     * to ".". Canonical paths resolve ".." and links, so "/t/html/../s.html" becomes "/t/s.html"
     * and fails the check. The added separator stops "/t/htmlx/a" from matching "/t/html".
     */
    private static boolean isInsideDirectoryOf(String prefix, String filename) throws IOException {
        File baseDir = new File(prefix + "x").getParentFile();
        if (baseDir == null) {
            baseDir = new File(".");
        }
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return new File(filename).getCanonicalPath().startsWith(basePath);
    }

    /**
     * The checked ClassNotFoundException becomes a NoClassDefFoundError, so the static LOG
     * initializer needs no try block.
     */
    private static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Both the form and the language come from here. The ERP language number stored on the
     * session's B3 connection takes precedence over the languageCode argument, which is used only
     * when that value is null.
     */
    protected DHTMLGenerator createDHTMLGenerator(HttpSession session, String formCode, String languageCode, String packageCombination) {
        OnlineSessionPipeline formGenerator = new OnlineSessionPipeline();
        formGenerator.setRequestedFormID(formCode);
        B3Connection c = null;
        try {
            c = B3ConnectionManagerForHttp.getConnection(session);
        } catch (B3Exception e) {
            throw new WebTopException(WebTopException.Category.FORM_FATAL, "b3.exception", ExceptionUtil.stackTraceFor(e));
        }
        String erpLangCode = c.getConnectionData().getValue("erp.language.number");
        if (erpLangCode != null) {
            formGenerator.setLanguageCode(erpLangCode);
        } else {
            formGenerator.setLanguageCode(languageCode);
        }
        formGenerator.setVersionInfo(packageCombination);
        formGenerator.setB3Connection(c);
        return formGenerator;
    }
}
