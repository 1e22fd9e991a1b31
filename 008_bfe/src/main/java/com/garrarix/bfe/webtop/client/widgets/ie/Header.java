/*
 * Renders the header bar of the IE webtop as a DIV and lets the user start programs from it. The
 * constructor configures the child widgets before build: a label, a text edit, a drop-down of each
 * visible backend that can run programs, a run button and a minimize button. buildInnerHtml later
 * emits these children inside a fixed table layout. Each keypress in the edit calls
 * onRunProgramChange, which selects the backend that recognizes the typed text. The edit's action
 * event or a run-button click calls runProgram, which splits the text, validates it with
 * checkProgram, and then either opens a browser window or starts an application through the
 * framework.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.internet.client.Backend;
import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.Messagebox;
import com.garrarix.bfe.webtop.client.util.Url;
import com.garrarix.bfe.webtop.client.widgets.IHeader;
import com.garrarix.bfe.webtop.client.widgets.IMenuBarListener;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Skinable;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.javascript.JSObject;

public class Header extends Widget implements IHeader, Skinable, IMenuBarListener {
    private Label m_label = null;
    private Edit m_runProgram = null;
    private List m_selectProgramType = null;
    private Widget m_runbutton = null;

    /**
     * Maps the selected option value back to a backend. Option values were assigned 0, 1, 2 and so
     * on in the same order backends were appended to m_runProgramBackends, so the value doubles as
     * a vector index.
     */
    public String getRunProgramBackendId() {
        int selected = m_selectProgramType.getSelectedValue();
        return ((AbstractBackend)m_runProgramBackends.elementAt(selected)).getId();
    }
    /**
     * Holds the option value of the last Backend-typed entry added in the constructor, or -1 if
     * none was added.
     */
    private int m_internetBackendValue = -1;
    /**
     * Backends offered in the drop-down, in option order: position i holds the backend whose
     * option value is i.
     */
    private java.util.Vector m_runProgramBackends = new java.util.Vector();
    /**
     * Reverse map from a backend to its Integer option value, so onRunProgramChange can select the
     * option for a backend it finds.
     */
    private java.util.Hashtable m_backendList = new java.util.Hashtable();
    /**
     * Widens the optionsBarSpace cell written by buildInnerHtml to at least minWidth and never
     * shrinks it. With the initial width of 80 and minWidth 120, the style width becomes 120;
     * minWidth 60 leaves it unchanged. Nothing happens when the framework has no document or no
     * element carries that id.
     */
    public void updateFromMenuBar(int minWidth) {
        JSObject document = getFramework().getDocument();
        if (document != null) {
        Object menu = document.call("getElementById",new String[] {"optionsBarSpace"});
        if (menu != null && menu instanceof JSObject) {
        int width = BrowserVersion.getMember((JSObject)menu,"offsetWidth");
            if (width < minWidth) {
                JSObject tbl = (JSObject)((JSObject)menu).getMember("style");
                BrowserVersion.setMember(tbl,"width",minWidth);
            }
        }
        }
    }
    /**
     * Registers this header in the framework's key registry under the given key.
     */
    public void setAccessKey(String key) {
        getFramework().getKeyRegistry().addEntry(key,this);
    }

    public void changeSkin(String theme) {
        refresh();
    }
    public void postAccessKeyPressed() {
    m_runProgram.setFocus();
            }
    public Header(IFrameworkChild parent) {
        super(parent);
        Framework framework = getFramework();
        setClassNamePriorToBuild("header");
        // The DIV spans the full width, and TABINDEX -1 keeps the header DIV itself out of
        // sequential tab order.
        setOtherAttributesPriorToBuild(NameValuePair.create("width","100%","TABINDEX","-1"));
        // The header registers the same access-key resource that the label displays.
        setAccessKey(framework.getResource("WT_HEADER.accesskey"));
        m_label = new Label(this,framework.getResource("WT_HEADER.session"),framework.getResource("WT_HEADER.accesskey"));
        m_label.setTooltipPriorToBuild(framework.getResource("WT_HEADER.sessiontip"));
        m_label.setClassNamePriorToBuild("sessionText");
        m_runProgram = new Edit(this);
        m_runProgram.setClassNamePriorToBuild("sessionBox");
        // Tab indices 2, 3 and 4 give the edit, the drop-down and the run button a fixed keyboard
        // order.
        m_runProgram.setTabIndexPriorToBuild(2);
        m_runProgram.setSizePriorToBuild(30);
        // One command is shared by the edit's action event and the run button's click, so both
        // paths end in runProgram.
        Command runProgramCommand = new Command(this,this,"runProgram");
        // Each keypress re-evaluates which backend the typed text belongs to.
        m_runProgram.enableEventPriorToBuild(EVENT_ONKEYPRESS,new Command(this,"",this,"onRunProgramChange"));
        m_runProgram.enableEventPriorToBuild(EVENT_ONACTION,runProgramCommand);
        m_selectProgramType = new List(this);
        m_selectProgramType.setClassNamePriorToBuild("sessionBox");
        m_selectProgramType.setTabIndexPriorToBuild(3);
        AbstractBackend[] backends = framework.getAvailableBackends();
        int backendCounter = 0;
        // Only backends that are not hidden and can run programs get options, and option values
        // stay consecutive from 0 even when entries are skipped. For backends [A hidden, B, C
        // without run program, D], B gets 0 and D gets 1, stored at the same positions in
        // m_runProgramBackends.
        for (int i = 0, n = backends.length; i < n; ++i) {
            if (!backends[i].isHidden() && backends[i].hasRunProgram()) {
                if (backends[i] instanceof Backend) m_internetBackendValue = backendCounter;
                m_selectProgramType.addOption(backendCounter,backends[i].getApplicationLabel());
                m_runProgramBackends.addElement(backends[i]);
                m_backendList.put(backends[i],new Integer(backendCounter));
                ++backendCounter;
            }
        }
        m_runbutton = new RunButton(this,"runbutton.gif","runbutton_over.gif");
        m_runbutton.setTooltipPriorToBuild(framework.getResource("WT_RUNBUTTON.tooltip"));
        m_runbutton.setStylePriorToBuild(NameValuePair.create("margin-top","1pt"));
        m_runbutton.enableEventPriorToBuild(EVENT_ONCLICK,runProgramCommand);
        m_runbutton.setOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX","4"));
        // The minimize command invokes toggleHeader on the parent, not on this header.
        Command minimizeCommand = new Command(parent,parent,"toggleHeader");
        m_minimizeButton = new ImageButton(this,"minimizeheader.gif","minimizeheader_mo.gif");
        m_minimizeButton.addOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX","-1"));
        m_minimizeButton.setClassNamePriorToBuild("titlebarimage");
        m_minimizeButton.setTooltipPriorToBuild(framework.getResource("WT_HEADER.minimize"));
        m_minimizeButton.enableEventPriorToBuild(EVENT_ONCLICK,minimizeCommand);
    }

    public String getTag() {
        return "DIV";
    }

    /**
     * Guesses the backend from the text being typed and selects its option.
     */
    public void onRunProgramChange() {
        String text = getRunProgramValue();
        try {
        // The pressed key's code is appended as a character to the edit's current first token, so
        // the text includes this keystroke. Any RuntimeException while reading the event is
        // swallowed, and the token is used as it is.
        int key = BrowserVersion.getMember(getFramework().getEvent(),"keyCode");
        text = text+(char)key;
        } catch (RuntimeException e) {}
        text = text.toLowerCase();
    // With zero or one backend there is nothing to choose, so the selection is left alone.
    if (m_runProgramBackends.size() <= 1) return;
        Enumeration enumeration = m_runProgramBackends.elements();
        // Every backend that recognizes the lowercased text sets the selection, so when several
        // match, the last one in option order wins. If none match, the selection stays unchanged.
        while (enumeration.hasMoreElements()) {
        AbstractBackend backend = (AbstractBackend)enumeration.nextElement();
        if (backend.recognizedAsProgram(text)) {
                m_selectProgramType.setSelectedValue((Integer)m_backendList.get(backend));
            }
        }
    }

    private ImageButton m_minimizeButton = null;

    /** returns the left part of the runprogram-line, as a string */
    public String getRunProgramValue() {
        // Returns an empty string when the edit holds no value.
        Vector vec = getRunProgramValues();
        if (vec == null || vec.size() <= 0) return "";
        return (String)vec.elementAt(0);
    }

    /**
     * Validates the first token against the currently selected backend. On failure it shows an
     * error box whose message is the invalid-program resource followed by that backend's default
     * program, and returns false.
     */
    private boolean checkProgram() {
        int selectedIndex = m_selectProgramType.getSelectedValue();
    AbstractBackend appl = (AbstractBackend)m_runProgramBackends.elementAt(selectedIndex);
        boolean correct = appl.isValidProgram(getRunProgramValue());
        String mess = "";
        if (!correct) {
             mess = getFramework().getResource("WT_INVALIDRUNPROGRAMECODE")+appl.getApplicationDefault();
             Messagebox.showError(this,mess,getFramework().getResource("WT.failed"),true);
        }
        return correct;
    }

    /**
     * Emits the header markup in three parts. A top row holds the application text and the logo. A
     * title-bar row holds the optionsBarSpace cell, the label, edit, drop-down and run button, and
     * then the minimize button. A final row holds the bottom image. Children are built inline, so
     * the PriorToBuild settings from the constructor must already be in place.
     */
    public void buildInnerHtml(StringBuffer builder) {
        Framework framework = getFramework();
        framework.getSkin();
        builder.append("<TABLE width=100% cellspacing=0 border=0 cellpadding=0><tr><td width='100%' class='headermiddle'>");
        builder.append("<table border='0' width='500' align='left' cellspacing='0' cellpadding='0' height='40'><tr><td background='");
        builder.append(framework.getImageRef("left.gif"));
        builder.append("' nowrap valign='bottom'><font class='headerlefttext'>");
        builder.append(framework.getResource("WT_HEADER.application"));
        builder.append("</font>&nbsp;<font class='headerrighttext'>");
        builder.append(framework.getResource("WT_HEADER.name"));
        builder.append("</font></td></tr></table>");
        builder.append("<table border='0' width='200' align='right' cellspacing='0' cellpadding='0' height='40'><tr><td background='");
        builder.append(framework.getImageRef("right.gif"));
        builder.append("' nowrap><p align='right'><img border='0' src='");
        builder.append(framework.getImageRef("companylogo.gif"));
        builder.append("'></td></tr></table></td></tr><tr><td width='67%' class='titlebar'>");
        builder.append("<table border='0' cellspacing='0' cellpadding='0' align='left' height='24'>");
        // optionsBarSpace starts at width 80, and updateFromMenuBar looks up this id and may widen
        // it.
        builder.append("<tr><td valign='middle' width='8'></td><td id='optionsBarSpace' valign='middle' width=80>&nbsp;</td><td valign='middle' nowrap width='15'>");
        builder.append("<p align='center'><img src='");
        builder.append(framework.getImageRef("line.gif"));
        builder.append("' width='1' height='16' align='absbottom'></td>");
        builder.append("<td valign='middle'>");
        m_label.build(builder);
        builder.append("</td><td valign='middle'>&nbsp;");
        m_runProgram.build(builder);
        builder.append("</td><td valign='middle'>&nbsp;");
        m_selectProgramType.build(builder);
        builder.append("</td><td valign='middle'>&nbsp;");
        m_runbutton.build(builder);
        builder.append("</td></tr></table>");
        builder.append("<table border='0' cellspacing='0' cellpadding='0' align=right>");
        builder.append("<tr><td width=14 height=10 class='headerutmostright'></td></tr>");
        builder.append("<tr><td width=14 height=14 valign='bottom' nowrap>");
        m_minimizeButton.build(builder);
        builder.append("</td></tr></table>");
        builder.append("<table border='0' cellspacing='0' cellpadding='0' align=right><tr><td width='200' height='24' nowrap background='");
        builder.append(framework.getImageRef("right_under.gif"));
        builder.append("'></td></tr></table></td></tr>");

        builder.append("<tr><td background='");
        builder.append(framework.getImageRef("bottom.gif"));
        builder.append("'");
        builder.append(" nowrap></td></tr></TABLE>");
    }

    /**
     * Returns null when the edit value is null or empty. Otherwise it trims the value and splits
     * it at the space character, so the first element is the program and the rest are its
     * arguments.
     */
    protected java.util.Vector getRunProgramValues() {
        String programarg = m_runProgram.getValue();
        Vector split = null;
        if (programarg != null && !programarg.equals("")) {
                programarg = programarg.trim();
                split = StringUtil.split(programarg,' ');
        }
        return split;
    }

    public void refresh() {
        super.refresh();
    }

    /**
     * Blanks keyCode on the window's current event before moving focus to the edit.
     */
    public void accessKeyPressed() throws NullPointerException {
        JSObject event = getFramework().getWindow();
        event = (JSObject)event.getMember("event");
        event.setMember("keyCode","");
        m_runProgram.setFocus();
    }

    /**
     * Runs the entered program with the backend chosen in the drop-down.
     */
    public void runProgram() {
        // Re-synchronizes the drop-down with the current text first, so validation and dispatch
        // use the backend that matches it.
        onRunProgramChange();
        Vector values = getRunProgramValues();
        String programarg = "";
        if (values != null) {
            programarg = (String) values.elementAt(0);
            // The program token is removed from the vector, leaving only its arguments in values.
            values.removeElementAt(0);
        }
        // Nothing is started when validation fails, because checkProgram has already shown the
        // error.
        if (checkProgram()) {
            String backendId = getRunProgramBackendId();
            // The id "internet" is matched by string, independently of the Backend instanceof
            // check in the constructor.
            if (backendId.equals("internet")) {
                Url url = new Url(programarg);
                // open the url in a new browser window
                JSObject window = getFramework().getWindow();
                window.call("open",new Object[] {url.toString()});
            }
            else {
                // pass the remaining arguments in a dictionary
                Hashtable args = new Hashtable();
                // The arguments entry is added only when at least one argument follows the
                // program, so a bare program gets an empty table.
                if (values.size() > 0) args.put("arguments",values);
                getFramework().startApplication(backendId,programarg,args);
            }
        }
    }
}
