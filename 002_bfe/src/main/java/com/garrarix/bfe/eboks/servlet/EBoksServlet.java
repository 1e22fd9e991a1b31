/*
 * Abstract base for the help-content servlets, sending GET and POST alike to the subclass's
 * handleDoGetAndPost. On init it fills three static directory paths that every subclass in the JVM
 * shares: the web root, the help directory and the languages directory. Each is set only while
 * still null, and refresh recomputes all of them. The static helpers write admin HTML fragments to
 * a PrintStream. A header call opens a PRE block that footer closes. The action variants render
 * buttons whose script navigates with window.location.replace, adding the chosen value to the
 * target URL as a query parameter.
 */
package com.garrarix.bfe.eboks.servlet;

import com.garrarix.bfe.eboks.server.EBoksException;
import com.garrarix.bfe.eboks.server.FileUtil;
import com.garrarix.bfe.webtop.server.util.WebtopUtils;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class EBoksServlet extends WebTopServlet {

    /**
     * Subclasses implement their request handling here; handleDoGet and handleDoPost both delegate
     * to it, so GET and POST behave the same.
     */
    public abstract void handleDoGetAndPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;

    /**
     * Null means not yet resolved; initEBoksServlet fills this from the servlet context's real
     * path and gives it a trailing separator.
     */
    public static String WEBTOP_HTML_DIR;
    /**
     * Resolved by initHelpDir or refresh; read by HtmlServlet to confine image requests to this
     * directory.
     */
    public static String WEBTOP_HELP_DIR;
    public static String WEBTOP_LANGUAGES_DIR;

    public static void writeBack(PrintStream ps, String message) {
        ps.println(message + " <A href='javascript:history.back()'>Back</A>");
    }

    /**
     * Only the first call sets the web root. initHelpDir runs after it because the help-dir
     * fallback is built from WEBTOP_HTML_DIR.
     */
    public static void initEBoksServlet(ServletConfig config) {
        if (WEBTOP_HTML_DIR == null) {
            WEBTOP_HTML_DIR = config.getServletContext().getRealPath("/");
            // The trailing separator lets the fallback append "help" as a subdirectory, e.g.
            // "/srv/app" becomes "/srv/app/" and then "/srv/app/help/".
            if (WEBTOP_HTML_DIR != null && !WEBTOP_HTML_DIR.endsWith(File.separator)) {
                WEBTOP_HTML_DIR += File.separator;
            }
        }
        initHelpDir();
    }

    /**
     * This function handles the doGet event.
     * It calls the handleDoGetAndPost function because in that function the real behaviour is defined.
     *
     * @param request  The request of the do get.
     * @param response The response of the do get.
     * @throws ServletException
     * @throws IOException
     */
    public void handleDoGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        handleDoGetAndPost(request, response);
    }

    /**
     * Same markup as header without an id; the PRE and HR it opens are closed by
     * footerShowingBodyOnTheFly.
     */
    public static void headerShowingBodyOnTheFly(PrintStream ps, String text) {
        ps.println("<DIV CLASS='clsAdminLabel'>" + text + "</DIV>");
        ps.println("<PRE><HR>");
    }

    /**
     * This function handles the doPost event.
     * It calls the handleDoGetAndPost function because in that function the real behaviour is defined.
     *
     * @param request  The request of the doPost.
     * @param response The response of the doPost.
     * @throws ServletException
     * @throws IOException
     */
    public void handleDoPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        handleDoGetAndPost(request, response);
    }

    /**
     * The id becomes an unquoted ID attribute on the DIV so that addToHeader scripts can later
     * find the label and add to it; the open PRE must be closed with footer.
     */
    public static void header(PrintStream ps, String text, String id) {
        String idAttr = "";
        if (id != null) {
            idAttr = "ID=" + id;
        }
        ps.println("<DIV " + idAttr + " CLASS='clsAdminLabel'>" + text + "</DIV>");
        ps.println("<PRE><HR>");
    }

    public static void header(PrintStream ps, String text) {
        header(ps, text, null);
    }

    public static void newLine(PrintStream ps) {
        ps.println("<BR>");
    }

    public static void footerShowingBodyOnTheFly(PrintStream ps) {
        ps.println("<HR></PRE>");
        ps.println("<BR>");
        ps.println("<BR>");
    }

    /**
     * Each directory is resolved only while null, so repeated init calls from several servlets
     * keep the first result. The help dir prefers the base path from the webtop properties; the
     * fallback is the web root plus "help", which is also registered with FileUtil together with
     * the relative "../help/". The languages dir is where english.properties is found, else the
     * webtop config path, normalized by checkPath.
     */
    public static void initHelpDir() {
        if (WEBTOP_HELP_DIR == null) {
            WEBTOP_HELP_DIR = FileUtil.getBasePathFromWebtopProperties();
            if (WEBTOP_HELP_DIR == null) {
                WEBTOP_HELP_DIR = WEBTOP_HTML_DIR + "help" + File.separator;
                FileUtil.setEBoksBasePath(WEBTOP_HELP_DIR, "../help/");
            }
        }
        if (WEBTOP_LANGUAGES_DIR == null) {
            WEBTOP_LANGUAGES_DIR = WebtopUtils.getDirectory("english.properties");
            if (WEBTOP_LANGUAGES_DIR == null) {
                WEBTOP_LANGUAGES_DIR = WebtopUtils.getWebtopConfigPath();
            }
            if (WEBTOP_LANGUAGES_DIR != null) {
                WEBTOP_LANGUAGES_DIR = FileUtil.checkPath(WEBTOP_LANGUAGES_DIR);
            }
        }

    }

    /**
     * Emits a script that appends the text to the innerText of the element with this id, normally
     * the DIV written by header(ps, text, id); the text goes into a single-quoted script literal
     * as given.
     */
    public static void addToHeader(PrintStream ps, String id, String text) {
        ps.println("<SCRIPT language='JSCRIPT'>" + id + ".innerText += " + "'" + text + "';</SCRIPT>");
    }

    /**
     * Maps the flag to a status suffix, for example after a labelled step finishes.
     */
    public static void addToHeader(PrintStream ps, String id, boolean success) {
        String text = "-> OK";
        if (!success) {
            text = "-> FAILED (see stack trace)";
        }
        addToHeader(ps, id, text);
    }

    public static void action(PrintStream ps, String text, String method) {
        action(ps, text, method, false, null);
    }

    /**
     * With confirm set, navigation happens only after window.confirm returns true; the dialog
     * shows linkToBeConfirmed. replace() swaps the current history entry instead of adding one.
     */
    public static void action(PrintStream ps, String text, String method, boolean confirm, String linkToBeConfirmed) {
        if (confirm) {
            ps.println("<INPUT TYPE='submit' width='100%' onclick='javascript: if (window.confirm(\"Are you sure? " + linkToBeConfirmed + "\")) {window.location.replace(\"" + method + "\")}' VALUE='" + text + "'>");
        } else {
            ps.println("<INPUT TYPE='submit' width='100%' onclick='javascript: window.location.replace(\"" + method + "\")' VALUE='" + text + "'>");
        }
    }

    /**
     * The OPTION whose value equals initial, ignoring case, is preselected. The script function
     * m<name> appends "&name=value" to method, so method must already carry a query string: method
     * "AdminServlet?x=1" with name "startdir" navigates to "AdminServlet?x=1&startdir=<choice>".
     * possibilities and initial must be non-null.
     */
    public static void action(PrintStream ps, String text, String method, String name, String[] possibilities, String initial) {
        String select = "<SELECT Name='" + name + "' Size='1' >";
        for (int i = 0; i < possibilities.length; i++) {
            String onthefly = "";
            if (initial.equalsIgnoreCase(possibilities[i])) {
                onthefly = "SELECTED";
            }
            select += "<OPTION Value='" + possibilities[i] + "' " + onthefly + ">" + possibilities[i];
        }
        select += "</SELECT>";
        ps.println(select + "<SCRIPT language='JSCRIPT'>function m" + name + "(){window.location.replace('" + method + "&" + name + "='+" + name + ".value);}</SCRIPT>" +
                "<INPUT TYPE='submit' width='100%' onclick='m" + name + "()' VALUE='" + text + "'>");
    }

    /**
     * Checkbox variant: the navigation sends the checkbox's checked state, true or false, as the
     * value of name.
     */
    public static void action(PrintStream ps, String text, String method, String label, String name, boolean initial) {
        String checked = "";
        if (initial) {
            checked = " CHECKED ";
        }
        String getValue = "<INPUT type='checkbox' " + checked + " Name='" + name + "'></INPUT><SPAN>" + label + "</SPAN>";
        ps.println("<SCRIPT language='JSCRIPT'>function m" + name + "(){window.location.replace('" + method + "&" + name + "='+" + name + ".checked);}</SCRIPT>" +
                "<INPUT TYPE='submit' width='100%' onclick='m" + name + "()' VALUE='" + text + "'>" + getValue);
    }

    /**
     * Unlike initHelpDir, this always recomputes both directories. It works on locals and assigns
     * the fields at the end, so the fields never hold the unnormalized languages path.
     */
    public static void refresh() {
        String helpDir = FileUtil.getBasePathFromWebtopProperties();
        if (helpDir == null) {
            helpDir = WEBTOP_HTML_DIR + "help" + File.separator;
            FileUtil.setEBoksBasePath(helpDir, "../help/");
        }
        String languagesDir = WebtopUtils.getDirectory("english.properties");
        if (languagesDir == null) {
            languagesDir = WebtopUtils.getWebtopConfigPath();
        }
        if (languagesDir != null) {
            languagesDir = FileUtil.checkPath(languagesDir);
        }
        WEBTOP_HELP_DIR = helpDir;
        WEBTOP_LANGUAGES_DIR = languagesDir;
    }

    /**
     * Text-field variant: the typed value is appended to method as "&name=value".
     */
    public static void action(PrintStream ps, String text, String method, String label, String name, String initial) {
        String getValue = "<SPAN>" + label + "</SPAN><INPUT type='text' value='" + initial + "' Name='" + name + "' style='width:70%'></INPUT>";
        ps.println("<SCRIPT language='JSCRIPT'>function m" + name + "(){window.location.replace('" + method + "&" + name + "='+" + name + ".value);}</SCRIPT>" +
                "<INPUT TYPE='submit' width='100%' onclick='m" + name + "()' VALUE='" + text + "'>" + getValue);
    }

    /**
     * super.init must run first so that the servlet context is available before the directories
     * are resolved.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        initEBoksServlet(config);
    }

    /**
     * If the LC directories can't be read, writes an error block that links to the admin help-dir
     * settings and returns without a selector.
     */
    public static void lcDirsAction(PrintStream ps, String text, String method) {
        String[] lcDirectories = new String[0];
        boolean showLinks = true;
        try {
            lcDirectories = FileUtil.getLCDirectories();
        } catch (EBoksException e) {
            showLinks = false;
            header(ps, "Error");
            ps.println("There is a problem in your help content directory settings: " + e.getLoggingInfo());
            ps.println("Please fix <A href='com.garrarix.bfe.eboks.servlet.AdminServlet?helpdir=true'>these settings</A>.");
            footer(ps);
        }
        if (!showLinks) {
            return;
        }
        // One extra slot for the "<all>" entry (entity-escaped for display), so two LC directories
        // give three options, each further option formatted as backend/version/lc/.
        String[] possibilities = new String[lcDirectories.length + 1];
        String initial = "&lt;all&gt;";
        possibilities[0] = initial;
        for (int i = 1; i < possibilities.length; i++) {
            possibilities[i] = FileUtil.getBackend(lcDirectories[i - 1]) + File.separator + FileUtil.getVersion(lcDirectories[i - 1]) + File.separator + FileUtil.getLC(lcDirectories[i - 1]) + File.separator;
        }
        header(ps, text);
        action(ps, text, method, "startdir", possibilities, initial);
        footer(ps);
    }

    /**
     * Same markup as footerShowingBodyOnTheFly; closes the PRE opened by header.
     */
    public static void footer(PrintStream ps) {
        ps.println("<HR></PRE>");
        ps.println("<BR>");
        ps.println("<BR>");
    }

    public void print(PrintStream ps) {
        ps.println("Webtop html directory      : " + WEBTOP_HTML_DIR);
        ps.println("Webtop help directory      : " + WEBTOP_HELP_DIR);
        ps.println("Webtop languages directory : " + WEBTOP_LANGUAGES_DIR);
    }

    /**
     * Writes the message inside a complete header/footer block labelled "Error".
     */
    public static void error(PrintStream ps, String message) {
        header(ps, "Error");
        ps.println(message);
        footer(ps);
    }
}
