/*
 * Serves help content chosen by request parameters: an image file under the help directory, a
 * frameset page that loads webtop.htm, a Word/RTF document, or topic HTML built by HTMLGenerator.
 * The skin comes from the request, else from a per-session cache filled once by parsing the WUC
 * data, falling back to "corporate". The id is normalized first: an embedded backend/version sets
 * the version, and a '#' or '^' splits off the anchor. Failures become EBoksException and are
 * rethrown unless the "ebokslight" parameter is present, in which case a small error page is
 * written instead. Image confinement relies on WEBTOP_HELP_DIR, which EBoksServlet resolves in
 * init.
 */
package com.garrarix.bfe.eboks.servlet;

import com.garrarix.bfe.eboks.server.EBoksException;
import com.garrarix.bfe.eboks.server.FileUtil;
import com.garrarix.bfe.eboks.server.HTMLGenerator;
import com.garrarix.bfe.eboks.util.GeneralUtil;
import com.garrarix.bfe.webtop.server.util.LanguageToLCConverter;
import com.garrarix.bfe.webtop.servlet.WUCServlet;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet serves the help content as HTML, documents and images.
 */
public class HtmlServlet extends EBoksServlet {

    /**
     * This function handles the doGet and the doPost event.
     * It writes an image file, a framework page, a document or the generated HTML of a help topic
     * to the browser, depending on the request parameters.
     *
     * @param request  The request of the doGet or the doPost.
     * @param response The response for the doGet or the doPost.
     * @throws ServletException
     * @throws IOException
     */
    public void handleDoGetAndPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Declared outside the try so the catch block can choose between rethrowing and writing an
        // error page.
        boolean lightParam = false;

        //Get the skin
        String skin = request.getParameter("skin");
        String languageCode = WebTopServlet.getLanguageCode(request);
        String userid = request.getParameter("userid");
        String imgFilePath = request.getParameter("imgfilepath");
        String virtualDirectory = WebTopServlet.getVirtualDirectory(request);

        // The image branch runs before skin resolution and always returns, writing nothing when
        // the file is missing or lies outside the help directory. Forward slashes become the
        // platform separator first.
        if (imgFilePath != null) {
            imgFilePath = imgFilePath.replace('/', File.separatorChar);
            File imgFile = new File(imgFilePath);

            if (imgFile.exists() && isInsideHelpDir(imgFile)) {
                FileInputStream fis = new FileInputStream(imgFile);
                try {
                    BufferedInputStream in = new BufferedInputStream(fis);
                    BufferedOutputStream out = new BufferedOutputStream(response.getOutputStream());
                    // Copies byte by byte until read returns -1; closing the buffered output
                    // flushes what remains, and the finally block closes the file even if the copy
                    // throws.
                    int character = -1;
                    character = in.read();
                    while (character != -1) {
                        out.write(character);
                        character = in.read();
                    }
                    out.close();
                    in.close();
                } finally {
                    fis.close();
                }
            }
            return;
        }

        // Uses only an existing session (getSession(false)) and caches the skin there, so the WUC
        // data is loaded at most once per session.
        if (skin == null) {
            HttpSession session = request.getSession(false);
            // Cache the skin
            if(session.getValue("skin") == null)
            {
                String stWUC = WUCServlet.loadWUC(request, response);
                // Takes the text between the marker and the next "]]": "<![CDATA[skin=blue]]>"
                // yields "blue".
                String search = "<![CDATA[skin=";
                int start = stWUC.indexOf(search);
                if (start != -1) {
                    stWUC = stWUC.substring(start + search.length(), stWUC.length());
                    stWUC = stWUC.substring(0, stWUC.indexOf("]]"));
                    skin = stWUC;
                } else skin = "corporate";
                // Put value
                session.putValue("skin", skin);
            // Get cached value
            }else {
                skin = (String) session.getValue("skin");
            }
        }

        PrintWriter out = null;
        try {
            // A request may name the topic by "id" or by "helpid"; "id" wins when both are
            // present.
            String id = request.getParameter("id");
            if (id == null) {
                id = request.getParameter("helpid");
            }

            //Get the version.
            String version = request.getParameter("version");
            String ebokslightParam = request.getParameter("ebokslight");

            // If userid is empty, we don't consider it to be a valid userid.
            if((userid != null) && userid.equals("")) {
                userid = null;
            }

            // Caring about the framework
            boolean showFramework = (request.getParameter("showframework") != null) || ("/baanerp/nothing".equals(id));
            lightParam = ebokslightParam != null;

            if (showFramework) {
                // Derives the webtop page from this servlet's own URI, e.g.
                // "/app/servlet/com.garrarix.bfe.eboks.servlet.HtmlServlet" becomes
                // "/app/webtop.htm". The full URL with startup arguments goes into a script
                // variable through escapeJs, while the frame source gets only the HTML-escaped
                // base URL.
                String webtopURL = StringUtil.replace(request.getRequestURI(), "/servlet/com.garrarix.bfe.eboks.servlet.HtmlServlet", "/webtop.htm");
                String arguments = "?startupbackend=eboks&startupform=" + id + "&startupversion=" + version + "&eboks=true&theme=" + skin;
                PrintWriter html = response.getWriter();
                html.println("<HTML>");
                html.println("<SCRIPT language='JScript'>");
                html.println("var urlWithArguments = '" + escapeJs(webtopURL + arguments) + "';");
                html.println("</SCRIPT>");
                html.println("<FRAMESET ROWS='100%' BORDER=0><FRAME NAME='eboksframe' SRC='" + escapeHtml(webtopURL) + "' BORDER=0></FRAMESET>");
                html.println("</HTML>");
            } else {
                // Only "%20" is decoded. An id carrying backend and version supplies the version;
                // the backend/version prefix is removed unless the id starts with "booklet:".
                id = StringUtil.replace(id, "%20", " ");
                if (GeneralUtil.containsBackendAndVersion(id)) {
                    version = GeneralUtil.getIncludedVersion(id);
                    if (!id.startsWith("booklet:")) {
                        id = GeneralUtil.excludeBackendAndVersion(id);
                    }
                }

                // Version priority: embedded in the id, then the request parameter, then the
                // literal "noversion".
                if (version == null) {
                    version = request.getParameter("version");
                }
                if (version == null) {
                    version = "noversion";
                }

                String targetId = null;
                // The anchor follows a '#' or '^' in the id, otherwise it comes from the request.
                String anchor;
                // '#' is checked before '^' and only the first occurrence splits: "topic#sec"
                // gives id "topic" and anchor "sec".
                if (id.indexOf('#') != -1) {
                    int index = id.indexOf('#');
                    anchor = id.substring(index + 1, id.length());
                    id = id.substring(0, index);
                } else if (id.indexOf('^') != -1) {
                    int index = id.indexOf('^');
                    anchor = id.substring(index + 1, id.length());
                    id = id.substring(0, index);
                } else {
                    anchor = request.getParameter("anchor");
                }
                // Matched by extension, ignoring case; both types are sent as application/msword.
                // If the resolved file does not exist, the method ends without writing anything.
                if (id.toLowerCase().endsWith(".doc") || id.toLowerCase().endsWith(".rtf")) {
                    String savedId = GeneralUtil.getRealID(id);
                    String savedVers = version;
                    // Language and version are wrapped in FileUtil.InOutString holders for
                    // getXMLFile, with the id first mapped through getRealID.
                    FileUtil.InOutString newLC = new FileUtil.InOutString(languageCode);
                    FileUtil.InOutString newVers = new FileUtil.InOutString(savedVers);
                    File source = FileUtil.getXMLFile(savedId, newVers, newLC);
                    if (source.exists()) {
                        response.setContentType("application/msword");
                        FileInputStream fis = new FileInputStream(source);
                        try {
                            BufferedInputStream in = new BufferedInputStream(fis);
                            BufferedOutputStream bout = new BufferedOutputStream(response.getOutputStream());
                            int character = -1;
                            character = in.read();
                            while (character != -1) {
                                bout.write(character);
                                character = in.read();
                            }
                            bout.close();
                            in.close();
                        } finally {
                            fis.close();
                        }
                        return;
                    }
                } else {
                    response.setContentType("text/html; charset=utf-8");
                    out = getResponseWriter(response);
                    HTMLGenerator generator = new HTMLGenerator();
                    // A missing anchor, a missing "nolinks" parameter and a present "webtop"
                    // parameter each become a boolean flag for the generator.
                    generator.fillHTML(version, languageCode, id, out, anchor, skin, lightParam, userid, (anchor == null), (request.getParameter("nolinks")==null), request.getParameter("webtop") != null, virtualDirectory);
                }
            }
        } catch (Throwable t) {
            // Catching Throwable means any failure, not just EBoksException, ends in one handling
            // path; other throwables are wrapped with the "eboks.error.fatal" key and their
            // message.
            EBoksException e = null;
            if (t instanceof EBoksException) {
                e = (EBoksException) t;
            } else {
                e = new EBoksException("eboks.error.fatal", t.getMessage(), t);
            }

            // Not a light request: re-throw
            if (!lightParam) {
                throw e;
            }

            // Light request: write a page with the error message
            // as topic title and as paragraph.
            e.setLanguage(languageCode);
            // The language is set before getErrorMsg is read below.
            LanguageToLCConverter.getLanguage(languageCode);
            // Escaped once because the message goes into both the title and the page body.
            String topicTitle = escapeHtml(e.getErrorMsg());
            // out is already set when the failure happened after the generator got the writer; the
            // error page is then appended to whatever was already written.
            if (out == null) {
                response.setContentType("text/html; charset=utf-8");
                out = getResponseWriter(response);
            }

            // Write HEADER
            out.println("<html>");
            out.println("<head><title>" + topicTitle + "</title>");
            out.println("<link rel='stylesheet' type='text/css' href='../stylesheets/" + escapeHtml(skin) + "/helpfiles.css'></link>");
            out.println("</head>");

            // Write BODY
            out.println("<body id='body' oncontextmenu='return false'>");
            out.println("<div class='ManualTopicTitle'>" + topicTitle + "</div>");
            out.println("<div class='GeneralSection'><p class='Paragraph'>");
            out.println(topicTitle);
            out.println("</p></div>");

            // Write FOOTER
            out.println("</body></html>");
            out.flush();
        }
    }

    /**
     * Replaces the five HTML-significant characters with entities, e.g. "a<b" becomes "a&lt;b".
     * Null passes through as null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String escapeJs(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c > 0x7e || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&') {
                sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns false while the help dir is unresolved. Both paths are canonicalized, so
     * "/srv/help/../secret" becomes "/srv/secret" and fails the prefix test. The trailing
     * separator keeps a sibling like "/srv/help2" from matching "/srv/help".
     */
    private static boolean isInsideHelpDir(File file) throws IOException {
        if (WEBTOP_HELP_DIR == null) {
            return false;
        }
        String base = new File(WEBTOP_HELP_DIR).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Renders the fixed introduction topic with fixed values: version "noversion", language "en",
     * skin "corporate", light mode on, and the anchor, links and webtop flags all off.
     */
    public static void print(PrintWriter writer, String virtualDirectory) {
        new HTMLGenerator().fillHTML("noversion", "en", "/webtop/help_welcome/introduction", writer, null, "corporate", true, "test", false, false, false, virtualDirectory);
    }

}
