/*
 * Turns a parsed XML reply into a SessionList of Session objects. build walks the root's children.
 * It adds each SESSION element through parseSession and passes the trimmed text of each ERROR
 * element to the list as a generic error. parseSession copies the session attributes into a new
 * Session, then hands each child element, chosen by name, to a helper that adds tuples, commands,
 * sorts, a menu, an input, progress and other parts to that Session. All members are static and
 * hold no state between calls; the only shared data is the tables of element and attribute names.
 * An unknown element name does not stop parsing: it is sent to the Tracer as a warning and
 * skipped.
 */
package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.communication.Tracer;
import com.garrarix.bfe.webtop.util.xml.Element;
import com.garrarix.bfe.webtop.util.xml.XMLDocument;

/**
 * --- Content of DTD -------------------------------------------------------
 *    <?xml version="1.0" encoding="UTF-8">
 *    <!DOCTYPE SESSION_LIST [
 *    <!ELEMENT SESSION_LIST (ERROR? | SESSION_LIST)>
 *
 *    <!ELEMENT ERROR (#PCDATA)>
 *    <!ELEMENT SESSION (TUPLES? | KEY? | MESSAGES? | COMMANDS? | SORTS? | TEXTS? | TOOLBAR? | INPUT? | MENU? | ERROR? | PROGRESS? | TABS? | GROUPS?)>
 *
 *    <!ATTLIST SESSION_LIST VERSION CDATA #FIXED "@(#) $ID$">
 *
 *    <!ATTLIST SESSION CODE      CDATA #REQUIRED>
 *    <!ATTLIST SESSION ID        CDATA #REQUIRED>
 *    <!ATTLIST SESSION SUBSTID   CDATA #IMPLIED>
 *    <!ATTLIST SESSION STATE     CDATA #IMPLIED>
 *    <!ATTLIST SESSION MODE      CDATA #IMPLIED>
 *    <!ATTLIST SESSION TYPE      CDATA #IMPLIED>
 *    <!ATTLIST SESSION PARENT    CDATA #IMPLIED>
 *    <!ATTLIST SESSION RUNNING   CDATA #IMPLIED>
 *
 *    <!-- Different possible starts of the session-element -->
 *    <!ELEMENT TUPLES    (FIELD | TUPLE)>
 *    <!ELEMENT KEY       (FIELD)>
 *    <!ELEMENT COMMANDS  (COMMAND)>
 *    <!ELEMENT SORTS     (SORT)>
 *    <!ELEMENT TEXTS     (TEXT)>
 *    <!ELEMENT TOOLBAR   (ICON)>
 *    <!ELEMENT MENU      (OPTION)>
 *    <!ELEMENT PROGRESS  (MESSAGE)>
 *    <!ELEMENT INPUT     (OPTION)>
 *    <!ELEMENT TABS      (TAB)>
 *    <!ELEMENT GROUPS    (GROUP)>
 *
 *    <!ELEMENT TUPLE     (FIELD)>
 *    <!ELEMENT FIELD     (#PCDATA)>
 *    <!ATTLIST TUPLE     NUMBER      CDATA #REQUIRED>
 *    <!ATTLIST TUPLE     STATE       CDATA #REQUIRED>
 *    <!ATTLIST FIELD     LABEL       CDATA #REQUIRED>
 *    <!ATTLIST FIELD     STATE       CDATA #IMPLIED>
 *    <!ATTLIST TABS      DEFAULT     CDATA #IMPLIED>
 *
 *    <!ELEMENT COMMAND   EMPTY>
 *    <!ATTLIST COMMAND   STATE       CDATA #IMPLIED>
 *    <!ATTLIST COMMAND   ID          CDATA #REQUIRED>
 *    <!ATTLIST COMMAND   TYPE        CDATA #IMPLIED>
 *
 *    <!ELEMENT OPTION    (#PCDATA)>
 *    <!ATTLIST OPTION    ID          CDATA #REQUIRED>
 *
 *    <!ELEMENT SORT      (#PCDATA)>
 *    <!ATTLIST SORT      ID          CDATA #REQUIRED>
 *    <!ATTLIST SORT      ACTIVE      CDATA #IMPLIED>
 *
 *    <!ELEMENT TEXT      (#PCDATA)>
 *    <!ATTLIST TEXT      ID          CDATA #REQUIRED>
 *
 *    <!ELEMENT MESSAGE   (#PCDATA)>
 *    <!ATTLIST MESSAGE   CODE        CDATA #IMPLIED>
 *    <!ATTLIST MESSAGE   SEVERITY    CDATA #IMPLIED>
 *    <!ATTLIST PROGRESS  VALUE       CDATA #IMPLIED>
 *    <!ATTLIST PROGRESS  BAR         CDATA #IMPLIED>
 *    <!ATTLIST PROGRESS  BUTTON      CDATA #IMPLIED>
 *
 *    <!ELEMENT TAB       EMPTY>
 *    <!ATTLIST TAB       ACTIVE      CDATA #IMPLIED>
 *    <!ATTLIST TAB       NUMBER      CDATA #REQUIRED>
 *
 *    <!ELEMENT ICON      EMPTY>
 *    <!ATTLIST ICON      ID          CDATA #REQUIRED>
 *    <!ATTLIST ICON      LABEL       CDATA #REQUIRED>
 *    <!ATTLIST ICON      ICON        CDATA #IMPLIED>
 *
 *    <!ELEMENT GROUP     EMPTY>
 *    <!ATTLIST GROUP     ID          CDATA #REQUIRED>
 *    <!ATTLIST GROUP     LABEL       CDATA #REQUIRED>
 *    <!ATTLIST GROUP     STATE       CDATA #IMPLIED>]>
 * ---------------------------------------------------------------------------
 */
public abstract class SessionBuilder
{
	/**
	 * Element names compared with String.equals against Element.getName(), so matching is
	 * case-sensitive: "session" would be reported as unknown.
	 */
	private static String ELT_SESSION       = "SESSION";
	private static String ELT_TUPLES        = "TUPLES";
	private static String ELT_COMMANDS      = "COMMANDS";
	private static String ELT_SORTS         = "SORTS";
	private static String ELT_TEXTS         = "TEXTS";
	private static String ELT_TOOLBAR       = "TOOLBAR";
	private static String ELT_MENU          = "MENU";
	private static String ELT_OPTION        = "OPTION";
	private static String ELT_INPUT         = "INPUT";
	private static String ELT_ERROR         = "ERROR";
    private static String ELT_MESSAGES      = "MESSAGES";
	private static String ELT_MESSAGE      	= "MESSAGE";
	private static String ELT_PROGRESS      = "PROGRESS";
	private static String ELT_TABS          = "TABS";
	private static String ELT_GROUPS        = "GROUPS";
	private static String ELT_KEY           = "KEY";
	private static String ELT_SATELLITES   	= "SATELLITES";
	private static String ELT_GBFCOMMANDS   = "GBFCOMMANDS";
	private static String ELT_ACTIONS       = "ACTIONS";
	private static String ELT_SELECTED      = "SELECTED";
	private static String ELT_NODES         = "NODES";
	private static String ELT_ICONSETS      = "ICONSETS";
    
	/**
	 * Attribute names passed to Element.getAttr; the two-argument form used below supplies a
	 * default when the attribute is absent.
	 */
	private static String ATTR_ID           = "ID";
	private static String ATTR_SUBSTID      = "SUBSTID";
	private static String ATTR_CODE         = "CODE";
	private static String ATTR_MODE         = "MODE";
	private static String ATTR_TYPE         = "TYPE";
	private static String ATTR_STATE        = "STATE";
	private static String ATTR_RUNNING      = "RUNNING";
	private static String ATTR_LABEL        = "LABEL";
	private static String ATTR_DATE        	= "DATE";
	private static String ATTR_ACTIVE       = "ACTIVE";
	private static String ATTR_NUMBER       = "NUMBER";
	private static String ATTR_PARENT       = "PARENT";
	private static String ATTR_ICON         = "ICON";
	private static String ATTR_DEFAULTCOMMAND = "DEFAULTCOMMAND";
	private static String ATTR_MAXFORMTABS  = "MAXFORMTABS";
	private static String ATTR_BAR          = "BAR";
	private static String ATTR_VALUE        = "VALUE";
	private static String ATTR_BUTTON       = "BUTTON";
	private static String ATTR_TITLE        = "TITLE";
	private static String ATTR_TEXT         = "TEXT";
    private static String ATTR_REPORTURL    = "REPORTURL";
    private static String ATTR_REPORTHTMLFILE = "REPORTHTMLFILE";
    private static String ATTR_ADDMODE         = "ADDMODE";
    private static String ATTR_COMPANY         = "COMPANY";
    private static String ATTR_HIDDEN       = "HIDDEN_VALUES";
    private static String ATTR_SEVERITY    	= "SEVERITY";
    private static String ATTR_MOVEFOCUS    = "MOVEFOCUS";
    private static String ATTR_GRID         = "GRID";
    private static String ATTR_INDEX        = "INDEX";
    private static String ATTR_OLDID        = "OLDID";
    private static String ATTR_STARTCOMMAND  = "STARTCOMMAND";
    private static String ATTR_SID          = "SID";
    private static String ATTR_CUSTOMIZED   = "CUSTOMIZED";
    private static String ATTR_ORDERCUSTOMIZED = "ORDERCUSTOMIZED";
    
	public SessionBuilder() {}

    //returns a list of sessions
	public static SessionList build(XMLDocument xml)
	{
        // Only the root's direct children are scanned, and the root's own name is never checked. A
        // root with no children gives an empty SessionList with no generic error set.
        Element element = xml.getRootElement().getChild();
        if(element == null)
            return new SessionList();
        String name;
		SessionList global = new SessionList();
		for (; element != null; element = element.getNext())
		{
			name = element.getName();
			// Sessions are added in document order. setGenericError is called once for each ERROR
			// element met, so a reply with both sessions and an error fills both.
			if(name.equals(ELT_SESSION))
				global.addSession(parseSession(element));
			else if(name.equals(ELT_ERROR))
				global.setGenericError(element.getValueTrimmed());
			else
				warning("Unknown element <" + name + ">");
		}
		return global;
    }
    
	/**
	 * Receives the first TUPLE child, not the TUPLES element itself, so ORDERCUSTOMIZED is read
	 * from that first tuple. An empty TUPLES element skips the call to setOrderCustomized. The
	 * flag is true only for "YES" in any letter case, so "yes" gives true and an absent attribute
	 * gives false.
	 */
	private static final void parseTuples(Session session, Element element)
	{
		String number, state;
        Session.Tuple tuple;
        if (element != null) {
            String attrValue = element.getAttr(ATTR_ORDERCUSTOMIZED);
            session.setOrderCustomized("YES".equalsIgnoreCase(attrValue));
        }
        
		for (; element != null; element = element.getNext())
		{
			number = element.getAttr(ATTR_NUMBER);
			state = element.getAttr(ATTR_STATE);
			// NUMBER goes through Integer.parseInt, so a non-numeric value such as "3a" throws
			// NumberFormatException and aborts the whole build. NUMBER="3" gives tuple 3. The
			// fields come from this tuple's own children.
			tuple = session.new Tuple(Integer.parseInt(number), state);
			parseFields(session, tuple, element.getChild());
			session.addTuple(tuple);
		}
    }
    
	/**
	 * All attributes are read before the Session is constructed, because the constructor needs
	 * code, id, mode, state and parent together. The optional ones are then applied through
	 * setters.
	 */
	private static final Session parseSession(Element element)
	{
		Session session;
        
		String substid, state, mode, id, code, type, sparent, running, defcommand,
			   maxformtabs, insertMode;
        String report_url, report_htmlfile, company, oldid, title, startcmd;
        String sid, customized;
        
		code = element.getAttr(ATTR_CODE);
		id = element.getAttr(ATTR_ID);
		substid = element.getAttr(ATTR_SUBSTID);
		mode = element.getAttr(ATTR_MODE);
		state = element.getAttr(ATTR_STATE);
		type = element.getAttr(ATTR_TYPE);
		sparent = element.getAttr(ATTR_PARENT);
		running = element.getAttr(ATTR_RUNNING);
		defcommand = element.getAttr(ATTR_DEFAULTCOMMAND);
		// A missing MAXFORMTABS becomes "-1", so setMaxFormTabs gets -1. A present but non-numeric
		// value makes the parseInt further down throw.
		maxformtabs = element.getAttr(ATTR_MAXFORMTABS, "-1");
		report_url = element.getAttr(ATTR_REPORTURL);
		report_htmlfile = element.getAttr(ATTR_REPORTHTMLFILE);
		insertMode = element.getAttr(ATTR_ADDMODE);
		company = element.getAttr(ATTR_COMPANY);
        // The local named oldid actually holds the INDEX attribute. OLDID itself is read only when
        // INDEX is present, inside the index-switch call below.
        oldid = element.getAttr(ATTR_INDEX);
        title = element.getAttr(ATTR_TITLE);
        startcmd = element.getAttr(ATTR_STARTCOMMAND);
        // SID defaults to "0" and CUSTOMIZED to "NO". With those defaults, setSatelliteID gets "0"
        // and setCustomized gets false.
        sid = element.getAttr(ATTR_SID, "0");
        customized = element.getAttr(ATTR_CUSTOMIZED, "NO");
        
        // Only code is trimmed: " 42 " becomes "42". id, mode and the other attributes are passed
        // exactly as read.
        if(code != null) code = code.trim();
		session = new Session(code, id, mode, state, sparent);
		session.setSubstID(substid);
        session.setDefaultCommand(defcommand);
		session.setMaxFormTabs(Integer.parseInt(maxformtabs));
        session.setReportURL(report_url);
        session.setReportHtmlFile(report_htmlfile);
        session.setRunning(running);
        session.setInsertMode(insertMode);
        session.setCompany(company);
        session.setType(type);
        session.setTitle(title);
        session.setStartCommand(startcmd);
        session.setSatelliteID(sid);
        // Same rule as ORDERCUSTOMIZED: "Yes" or "YES" gives true, while "Y", "TRUE" or the
        // default "NO" give false.
        session.setCustomized("YES".equalsIgnoreCase(customized));
        
        // check if we have a new logical id
        if ( oldid != null )
            session.setIndexSwitch(element.getAttr(ATTR_OLDID), id, oldid);
        
		// The parameter is reused as the child cursor, so the SESSION element itself can no longer
		// be reached after this point. Most helpers get the first grandchild. KEY, ERROR, PROGRESS
		// and MESSAGES get the element itself because they read its attributes, its value or its
		// children. GBFCOMMANDS, NODES, ACTIONS, SELECTED and ICONSETS are handed to the Session
		// as raw Elements without parsing.
		for (element = element.getChild() ; element != null; element = element.getNext())
		{
			String name = element.getName();
            
			if		(name.equals(ELT_TUPLES))   parseTuples(session, element.getChild()); 
			else if (name.equals(ELT_KEY))      parseKey(session, element);
			else if (name.equals(ELT_COMMANDS)) parseCommands(session, element.getChild());
			else if (name.equals(ELT_SORTS))    parseSorts(session, element.getChild());
			else if (name.equals(ELT_TEXTS))    parseTexts(session, element.getChild());
			else if (name.equals(ELT_TOOLBAR))  parseToolbar(session, element.getChild());
			else if (name.equals(ELT_INPUT))    parseInput(session, element.getChild());
			else if (name.equals(ELT_MENU))     parseMenu(session, element.getChild());
			else if (name.equals(ELT_ERROR))    parseError(session, element);
			else if (name.equals(ELT_PROGRESS)) parseProgress(session, element);
			else if (name.equals(ELT_TABS))     parseTabs(session, element.getChild());
			else if (name.equals(ELT_GROUPS))   parseGroups(session, element.getChild());
			else if (name.equals(ELT_GBFCOMMANDS)) session.setGBFCommands(element);
			else if (name.equals(ELT_NODES))    session.setNodes(element);
			else if (name.equals(ELT_ACTIONS))  session.setActions(element);
			else if (name.equals(ELT_SELECTED)) session.setSelectedNode(element);
			else if (name.equals(ELT_ICONSETS)) session.setIconsets(element);
			else if (name.equals(ELT_MESSAGES)) parseMessages(session, element);
			else if (name.equals(ELT_SATELLITES))  parseSatellites(session, element.getChild());
			else 
				warning("Unknown element <" + name + ">");
		}
		return session;
    }
    
    /**
     * MOVEFOCUS is passed on as a string and defaults to "true". Each child needs a numeric NUMBER
     * or parseInt throws. The message text uses getValue, not the trimmed form, so surrounding
     * whitespace is kept.
     */
    private static final void parseMessages(Session session, Element element) {
        session.setMoveFocus(element.getAttr(ATTR_MOVEFOCUS, "true"));
        Session.Message msg;
        for (element = element.getChild(); element != null; element = element.getNext()) {
            String number = element.getAttr(ATTR_NUMBER);
            String code = element.getAttr(ATTR_CODE);
            String severity = element.getAttr(ATTR_SEVERITY);
            String msgtext = element.getValue();
            msg = session.new Message(Integer.parseInt(number), code, severity, msgtext);
            session.addMessage(msg); 
        }
    }
    
	/**
	 * Each child element becomes one field named after the element. A trailing "$" is swapped for
	 * "_", so "PRICE$" becomes "PRICE_", while "A$B" is left as it is. The value is trimmed, and
	 * the hidden-values mask and GRID are attached after construction.
	 */
	private static final void parseFields(Session session, Session.Tuple tup, Element element)
	{
		Session.Field f;
        String fname, value, state, label, date, attrEnumMask, grid;
        
		for (; element != null; element = element.getNext())
		{
			fname = element.getName();
			value = element.getValueTrimmed();
			state = element.getAttr(ATTR_STATE);
			label = element.getAttr(ATTR_LABEL);
			date = element.getAttr(ATTR_DATE);
            attrEnumMask = element.getAttr(ATTR_HIDDEN);
            grid = element.getAttr(ATTR_GRID);
			if (fname.endsWith("$"))
				fname = fname.substring(0, fname.length() - 1) + "_";
			f = session.new Field(fname, value, state, label, date);
            f.setEnumMask(attrEnumMask);
            f.setMoveToGrid(grid);
            
			tup.addField(f);
		}
	}
	
	/**
	 * Warnings go out through trace with a "WARNING: " prefix; parsing continues after the call.
	 */
	private final static void warning (String message) 
	{
		trace("WARNING: " + message);
	}
    
	/**
	 * The progress attributes are all optional strings. Each child becomes an Option built from
	 * its ID and TEXT attributes rather than its element text, and is added to the Progress before
	 * setProgress stores it.
	 */
	private static final void parseProgress (Session session, Element e) 
	{
		String value  = e.getAttr(ATTR_VALUE);
		String state  = e.getAttr(ATTR_STATE);
		String bar    = e.getAttr(ATTR_BAR);
		String button = e.getAttr(ATTR_BUTTON);
		String title  = e.getAttr(ATTR_TITLE);
        
		Session.Progress p = session.new Progress(state, value, bar, button, title);
		for (e = e.getChild(); e != null; e = e.getNext()) {
			String id = e.getAttr(ATTR_ID);
			String text = e.getAttr(ATTR_TEXT);
			Session.Option msg = session.new Option(text, id);
			p.addMessage(msg);
        }
		session.setProgress(p);
	}
    
	/**
	 * Makes two passes over the same sibling list. The first looks for a MESSAGE to use as the
	 * menu description, leaving it null when there is none. The second collects only OPTION
	 * elements, so other names are ignored here without a warning.
	 */
	private static final void parseMenu(Session session, Element element)
	{
		Session.Menu menu;
		String id;
		String descr = null;
		// The break keeps the first MESSAGE. With MESSAGE "A" followed by MESSAGE "B", the
		// description is "A".
		for (Element e = element; e != null; e = e.getNext()) {
			if (e.getName().equals(ELT_MESSAGE)) {
				descr = e.getValue();
				break;
			}
		}
		menu = session.new Menu(descr);
		for (; element != null; element = element.getNext())
		{
			if(element.getName().equals(ELT_OPTION))
			{
				String text = element.getValueTrimmed();
				id = element.getAttr(ATTR_ID);
				menu.addOption(session.new Option(text, id));
			}
		}
		session.setMenu(menu);
    }

	/**
	 * Every child becomes an Icon whatever its element name, using its LABEL, ID and ICON
	 * attributes.
	 */
	private static final void parseToolbar(Session session, Element element)
	{
		Session.Icon ico;
		String label, id, icon; 
        
		for (; element != null; element = element.getNext())
		{
			label = element.getAttr(ATTR_LABEL);
			id = element.getAttr(ATTR_ID);
			icon = element.getAttr(ATTR_ICON);
			ico = session.new Icon(label, id, icon);
			session.addIcon(ico);
		}
	}

	/**
	 * The sort text is trimmed. ACTIVE is passed as a raw string, which may be absent.
	 */
	private static final void parseSorts(Session session, Element element)
	{
		String text, id, active;
		Session.Sort sort;
        
		for (; element != null; element = element.getNext())
		{
			text = element.getValueTrimmed();
			id = element.getAttr(ATTR_ID);
			active = element.getAttr(ATTR_ACTIVE);
			sort = session.new Sort(text, id, active);
			session.addSort(sort);
		}
	}

	/**
	 * Each child becomes a Text from its trimmed value and its ID attribute.
	 */
	private static final void parseTexts(Session session, Element element)
	{
		Session.Text txt;
		String tval, id;
		for (; element != null; element = element.getNext())
		{
			tval = element.getValueTrimmed();
			id = element.getAttr(ATTR_ID);
			txt = session.new Text(tval,id);
			session.addText(txt);
		}
	}

	/**
	 * The KEY fields are wrapped in a tuple numbered 0 with state "DESELECT". It is added through
	 * the same addTuple as the TUPLES data, so it sits in the same tuple collection.
	 */
	private static final void parseKey(Session session, Element key)
	{
		Session.Tuple tuple = session.new Tuple(0, "DESELECT");
		parseFields(session,tuple,key.getChild());
		session.addTuple(tuple);
	}

	/**
	 * Starts with a fallback message (number 0, empty code, "info", "Untitled message"), which is
	 * used when no MESSAGE child exists. Otherwise the first MESSAGE replaces it, keeping its
	 * code, severity and untrimmed text, with the number always 0.
	 */
	private static final void parseInput(Session session, Element element)
	{
		Session.Input input;
		Session.Message msg = session.new Message(0, "", "info", "Untitled message");
		Session.Option option;
        
        Element tmpelem = element;
        while (tmpelem != null) {
            if (tmpelem.getName().equals(ELT_MESSAGE)) {
				String code = tmpelem.getAttr(ATTR_CODE);
				String severity = tmpelem.getAttr(ATTR_SEVERITY);
				String text = tmpelem.getValue();
				msg = session.new Message(0, code, severity, text);
                break;
			}
            else
                tmpelem = tmpelem.getNext();
        }
        
		input = session.new Input(msg);
		// The same sibling list is scanned again from its start, and only OPTION elements become
		// options on the Input.
		for (; element != null; element = element.getNext())
		{
			if(element.getName().equals(ELT_OPTION))
			{
				String text = element.getValueTrimmed();
				String id = element.getAttr(ATTR_ID);
				option = session.new Option(text, id);
				input.addOption(option);
			}
		}
		session.setInput(input);
	}

	/**
	 * Tab NUMBER goes through parseInt, so a missing or non-numeric value throws. ACTIVE stays a
	 * string.
	 */
	private static final void parseTabs(Session session, Element element)
	{
		Session.Tab tb;
		String num, active;
		for (; element != null; element = element.getNext())
		{
			num = element.getAttr(ATTR_NUMBER);
			active = element.getAttr(ATTR_ACTIVE);
			tb = session.new Tab(Integer.parseInt(num), active);
			session.addTab(tb);
		}
	}

	/**
	 * Stores the untrimmed text, unlike the session-list error in build, which uses
	 * getValueTrimmed.
	 */
	private static final void parseError(Session session, Element e)
	{
		String error = e.getValue();
		session.setError(error);
	}

	/**
	 * Each child becomes a Satellite from its ID and STATE attributes, whatever its element name.
	 */
	private static final void parseSatellites(Session session, Element element)
	{
		String id;
		String state;
		Session.Satellite cmd;
		for (; element != null; element = element.getNext())
		{
			id = element.getAttr(ATTR_ID);
			state = element.getAttr(ATTR_STATE);
			cmd = session.new Satellite(id, state);
			session.addSatellite(cmd);
		}
	}

	/**
	 * Each child becomes a Command from its ID, STATE and TYPE attributes, whatever its element
	 * name.
	 */
	private static final void parseCommands(Session session, Element element)
	{
		String id, state, type;
		Session.Command cmd;
		for (; element != null; element = element.getNext())
		{
			id = element.getAttr(ATTR_ID);
			state = element.getAttr(ATTR_STATE);
			type = element.getAttr(ATTR_TYPE);
			cmd = session.new Command(id,state,type);
			session.addCommand(cmd);
		}
	}

	/**
	 * Each child becomes a Group from its ID, STATE and LABEL attributes, added in document order.
	 */
	private static final void parseGroups(Session session, Element element)
	{
		String id, state, label;
		Session.Group group;
		for (; element != null; element = element.getNext())
		{
			id = element.getAttr(ATTR_ID);
			state = element.getAttr(ATTR_STATE);
			label = element.getAttr(ATTR_LABEL);
			group = session.new Group(id, state, label);
			session.addGroup(group);
		}
	}

	/**
	 * All output goes through the shared Tracer instance returned by getInstance.
	 */
	private static final void trace(String message) { Tracer.getInstance().trace(message); }
}
