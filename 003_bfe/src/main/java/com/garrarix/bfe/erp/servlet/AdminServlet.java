/*
 * Serves an admin page for form dump conversion: it shows and stores four directory properties
 * (source, log, fd and cache) and can run ConvertXFEDumps over them. Only a session whose
 * "isAdministrator" attribute equals "true", ignoring case, passes; any other session gets an
 * error message. A query with "fill" saves the four query values and runs the conversion,
 * streaming its output into the page. Otherwise a query with "cacheDir" saves the values first,
 * and the form is then shown with the stored properties, or defaults under the webtop config path.
 * The form's buttons rebuild this servlet's URL from the inputs, adding fill=true to run the
 * conversion.
 */
package com.garrarix.bfe.erp.servlet;

import com.garrarix.bfe.eboks.servlet.EBoksServlet;
import com.garrarix.bfe.erp.server.fd.pipeline.ConvertXFEDumps;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.server.util.WebtopUtils;
import com.garrarix.bfe.webtop.server.util.XMLProperties;
import com.garrarix.bfe.webtop.server.util.XMLReadWriteProperties;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;
import com.garrarix.bfe.webtop.servlet.WebtopServletRequest;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AdminServlet extends EBoksServlet {

    public void handleDoGetAndPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        ServletOutputStream sos = response.getOutputStream();
        PrintStream ps = new PrintStream(sos);
        ps.println("<HTML>");
        String vdir = WebTopServlet.getVirtualDirectory(request);
        // Wraps ps and is flushed at once, so the CSS link comes after "<HTML>" and before
        // "<BODY>".
        PrintWriter pw = new PrintWriter(ps);
        com.garrarix.bfe.webtop.servlet.AdminServlet.includeCSSLink(pw, vdir);
        pw.flush();
        ps.println("<BODY>");

        // Creates a session if there is none; a new session has no isAdministrator value and so
        // fails the check below.
        HttpSession session = request.getSession(true);
        String isAdministrator = (String)session.getValue("isAdministrator");
        if (isAdministrator != null && isAdministrator.equalsIgnoreCase("true")){
            // Values come from the query string, matching the GET URLs that saveDirs and fillCache
            // build.
            Hashtable hash = WebtopServletRequest.getNameValues(request.getQueryString(),true);
            // The mere presence of "fill" selects the conversion, whatever its value.
            if (hash.containsKey("fill")){
                headerShowingBodyOnTheFly(ps, "Results");
                // An absent key gives null here, which is stored as is and appears as "null" in
                // the argument strings built below.
                String sourceDir  = (String)hash.get("sourceDir");
                String logDir     = (String)hash.get("logDir");
                String fdDir      = (String)hash.get("fdDir");
                String cacheDir   = (String)hash.get("cacheDir");
                ((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("BaanERP", "form.source.dir", sourceDir);
                ((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("BaanERP", "form.log.dir",    logDir);
                ((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("BaanERP", "form.fd.dir",     fdDir);
                ((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("BaanERP", "form.cache.dir",  cacheDir);
                try {
                    // Sends the conversion's output into the page while main runs; it is set back
                    // to System.out when main returns normally.
                    ConvertXFEDumps.setPrintStream(ps);
                    ConvertXFEDumps.main( new String[] {   "-source-directory=" + sourceDir,
                                                           "-log-directory=" + logDir,
                                                           "-fd-directory=" + fdDir,
                                                           "-cache-directory=" + cacheDir }  );
                    ConvertXFEDumps.setPrintStream(System.out);
                } catch (Throwable t){
                    // Any Throwable, Errors included, is written into the page, so the footer and
                    // closing tags are still sent.
                    t.printStackTrace(ps);
                }
                footerShowingBodyOnTheFly(ps);
            } else {
                // Without "fill", values are saved only when "cacheDir" is present, which the
                // saveDirs URL always includes; a plain visit only shows the form.
                if (hash.containsKey("cacheDir")){
                    String sourceDir  = (String)hash.get("sourceDir");
                    String logDir     = (String)hash.get("logDir");
                    String fdDir      = (String)hash.get("fdDir");
                    String cacheDir   = (String)hash.get("cacheDir");
                    ((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("BaanERP", "form.source.dir", sourceDir);
                    ((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("BaanERP", "form.log.dir",    logDir);
                    ((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("BaanERP", "form.fd.dir",     fdDir);
                    ((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("BaanERP", "form.cache.dir",  cacheDir);
                }
                header(ps, "Form dumps admin");
                ps.println("<BR>");
                // Source, log and fd directories default to the "forms" subdirectory of the config
                // path and the cache to "cache"; each default applies only when its property is
                // null. Example: with config path P and no stored log dir, the field shows P +
                // "forms".
                String defaultSubdir = WebtopUtils.getWebtopConfigPath() + "forms";
                String defaultCacheSubdir = WebtopUtils.getWebtopConfigPath() + "cache";
                String sourceDir = ((XMLProperties)WebtopProperties.getInstance()).getProperty("BaanERP", "form.source.dir");
                if (sourceDir == null) { sourceDir = defaultSubdir; }
                String logDir = ((XMLProperties)WebtopProperties.getInstance()).getProperty("BaanERP", "form.log.dir");
                if (logDir == null) { logDir = defaultSubdir; }
                String fdDir = ((XMLProperties)WebtopProperties.getInstance()).getProperty("BaanERP", "form.fd.dir");
                if (fdDir == null) { fdDir = defaultSubdir; }
                String cacheDir = ((XMLProperties)WebtopProperties.getInstance()).getProperty("BaanERP", "form.cache.dir");
                if (cacheDir == null) { cacheDir = defaultCacheSubdir; }
                String dirs = "";
                // Each value sits in a single-quoted value attribute, so it is passed through
                // escapeHtml, which also converts quotes.
                dirs += "<SPAN>Source directory              </SPAN><INPUT type='text' value='" + escapeHtml(sourceDir) + "' Name='sourceDir' style='width:60%'></INPUT><BR>";
                dirs += "<SPAN>Log directory                 </SPAN><INPUT type='text' value='" + escapeHtml(logDir) +    "'    Name='logDir'    style='width:60%'></INPUT><BR>";
                dirs += "<SPAN>XML fd directory              </SPAN><INPUT type='text' value='" + escapeHtml(fdDir) +     "'     Name='fdDir'     style='width:60%'></INPUT><BR>";
                dirs += "<SPAN>Target (i.e. cache) directory </SPAN><INPUT type='text' value='" + escapeHtml(cacheDir) +  "'  Name='cacheDir'  style='width:60%'></INPUT><BR>";
                // The script reads each input through its Name (sourceDir.value and the others),
                // and location.replace loads the URL without adding a history entry.
                dirs += "<SCRIPT language='JSCRIPT'>function saveDirs(){window.location.replace('com.garrarix.bfe.erp.servlet.AdminServlet?formconv=true&sourceDir='+sourceDir.value+'&logDir='+logDir.value+'&fdDir='+fdDir.value+'&cacheDir='+cacheDir.value);}</SCRIPT>";
                dirs += "<INPUT TYPE='submit' width='100%' onclick='saveDirs()' VALUE='Save the directories'>";
                // Same URL as saveDirs plus fill=true, which sends the request to the conversion
                // branch above.
                dirs += "<SCRIPT language='JSCRIPT'>function fillCache(){window.location.replace('com.garrarix.bfe.erp.servlet.AdminServlet?formconv=true&fill=true&sourceDir='+sourceDir.value+'&logDir='+logDir.value+'&fdDir='+fdDir.value+'&cacheDir='+cacheDir.value);}</SCRIPT>";
                dirs += "<INPUT TYPE='submit' width='100%' onclick='fillCache()' VALUE='Fill the form cache'>";
                ps.println(dirs);
                footer(ps);
            }
        } else {
            // Reached when the attribute is missing or is anything other than "true".
            error(ps, "Sorry, you are not authenticated as an Administrator");
        }

        ps.println("</BODY></HTML>");
    }

    // Escapes a value for use inside a quoted html attribute; null stays null.
    private static String escapeHtml(String s){
        if (s == null) { return s; }
        StringBuffer sb = new StringBuffer();
        // Each of & < > ' " becomes its entity and every other character is copied, so "a'b&c"
        // becomes "a&#39;b&amp;c"; since each character is handled once, nothing is escaped twice.
        for (int i=0; i<s.length(); i++){
            char c = s.charAt(i);
            switch (c){
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '\'': sb.append("&#39;");  break;
                case '"':  sb.append("&quot;"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

}
