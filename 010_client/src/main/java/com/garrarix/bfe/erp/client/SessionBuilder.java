/*
 * Turns a parsed XML reply into a SessionList: build walks the direct children of the document
 * root, and hands each SESSION element to parseSession. parseSession reads the session's
 * attributes, then dispatches each child element by name to a parse helper that fills the same
 * Session object. The helpers walk sibling chains with getChild and getNext, creating Session
 * inner objects (Tuple, Field, Message, Option and others) tied to the Session passed in. Unknown
 * element names are traced and skipped, so parsing carries on. Numeric attributes go through
 * Integer.parseInt, so a missing or non-numeric value throws NumberFormatException out of build.
 */
package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.communication.Tracer;
import com.garrarix.bfe.webtop.util.xml.Element;
import com.garrarix.bfe.webtop.util.xml.XMLDocument;

/**
* This class parses a document which contains the XML representation of sessions.
* It builds and returns a list of these sessions. When we refer a session in
* this documentation, it may also be a form, a report, a list, but here
* it does not matter.
*/

public abstract class SessionBuilder
{
	/**
	 * Element names are compared with String.equals, so matching against the XML tags is
	 * case-sensitive.
	 */
	private static String ELT_SESSION = "SESSION";
	private static String ELT_TUPLES = "TUPLES";
	private static String ELT_TUPLE = "TUPLE";
	private static String ELT_COMMANDS = "COMMANDS";
	private static String ELT_COMMAND = "COMMAND";
	private static String ELT_FILTERS = "FILTERS";
	private static String ELT_FILTER = "FILTER";
	private static String ELT_SORTS = "SORTS";
	private static String ELT_SORT = "SORT";
	private static String ELT_TEXTS = "TEXTS";
	private static String ELT_TEXT = "TEXT";
	private static String ELT_TOOLBAR = "TOOLBAR";
	private static String ELT_MENU = "MENU";
	private static String ELT_OPTION = "OPTION";
	private static String ELT_INPUT = "INPUT";
	private static String ELT_ERROR = "ERROR";
	private static String ELT_MESSAGES = "MESSAGES";
	private static String ELT_MESSAGE = "MESSAGE";
	private static String ELT_PROGRESS = "PROGRESS";
	private static String ELT_TABS = "TABS";
	private static String ELT_TAB = "TAB";
	private static String ELT_GROUPS = "GROUPS";
	private static String ELT_GROUP = "GROUP";
	private static String ELT_KEY = "KEY";
	private static String ELT_GBFCOMMANDS = "GBFCOMMANDS";
	private static String ELT_ACTIONS = "ACTIONS";
	private static String ELT_SELECTED = "SELECTED";
	private static String ELT_NODES = "NODES";
	private static String ELT_ICONSETS = "ICONSETS";

	/**
	 * Attribute names passed to getAttr; HIDDEN_VALUES is the one whose constant name differs from
	 * its text, and it feeds a field's enum mask.
	 */
	private static String ATTR_ID = "ID";
	private static String ATTR_SUBSTID = "SUBSTID";
	private static String ATTR_CODE = "CODE";
	private static String ATTR_MODE = "MODE";
	private static String ATTR_TYPE = "TYPE";
	private static String ATTR_STATE = "STATE";
	private static String ATTR_RUNNING = "RUNNING";
	private static String ATTR_LABEL = "LABEL";
	private static String ATTR_DATE = "DATE";
	private static String ATTR_ACTIVE = "ACTIVE";
	private static String ATTR_NUMBER = "NUMBER";
	private static String ATTR_PARENT = "PARENT";
	private static String ATTR_ICON = "ICON";
	private static String ATTR_DEFAULTCOMMAND = "DEFAULTCOMMAND";
	private static String ATTR_MAXFORMTABS = "MAXFORMTABS";
	private static String ATTR_BAR = "BAR";
	private static String ATTR_VALUE = "VALUE";
	private static String ATTR_BUTTON = "BUTTON"; 
	private static String ATTR_TITLE = "TITLE";  
	private static String ATTR_TEXT = "TEXT";
	private static String ATTR_REPORTURL = "REPORTURL";
	private static String ATTR_REPORTHTMLFILE =	"REPORTHTMLFILE";
	private static String ATTR_ADDMODE = "ADDMODE";
	private static String ATTR_COMPANY = "COMPANY";
	private static String ATTR_HIDDEN = "HIDDEN_VALUES";
	private static String ATTR_SEVERITY = "SEVERITY";
	private static String ATTR_MOVEFOCUS = "MOVEFOCUS";
	private static String ATTR_VERSION = "VERSION";
	private static String ATTR_GRID = "GRID";
	private static String ATTR_INDEX = "INDEX";
	private static String ATTR_OLDID = "OLDID";
	private static String ATTR_STARTCOMMAND = "STARTCOMMAND";

    /**
    * Builds the list of sessions described by the given document.
    */
	public static SessionList build( XMLDocument doc )
	{
		// Starts at the root's first child, and the loop then follows getNext through the root's
		// direct children only; anything nested inside a session is left to parseSession.
		Element root = doc.getRootElement().getChild();
		 
		// Check if there are no sessions to display.
		if ( root == null ) return new SessionList();

		SessionList rc = new SessionList();

		while ( root != null )
		{
			String elementName = root.getName();
			
			// If it is a session
			if ( elementName.equals(ELT_SESSION) ) {
				rc.addSession( SessionBuilder.parseSession( root ) );
			}
			// If it is a generic error.
			else if ( elementName.equals(ELT_ERROR) ) {
			    // Each ERROR overwrites the stored text, so with several ERROR elements the last
			    // one wins; sessions before and after it are still added.
			    rc.setGenericError( root.getValueTrimmed() );
			}
			 // Invalid XML Element in the current XMLDocument
			else 
			{ 
				// Anything else is traced and skipped rather than stopping the build.
				warning("Unknown element <" + elementName + ">");
			}      
			    
			root = root.getNext();
		}

		return( rc );
	}

	/**
	 * e is the first TUPLE, not the TUPLES container; every sibling from there on is read as a
	 * tuple. NUMBER must be an integer string: NUMBER="3" gives tuple 3, while an absent NUMBER
	 * makes parseInt throw. Each tuple's child elements become its fields.
	 */
	private final static void parseTuples( Session s, Element e ) 
	{
		while (e != null) {

			String number  = e.getAttr(ATTR_NUMBER);
			String tupleStateStr   = e.getAttr(ATTR_STATE);

			Session.Tuple tuple = s.new Tuple(Integer.parseInt(number), tupleStateStr);

			SessionBuilder.parseFields(s, tuple, e.getChild());
			s.addTuple(tuple);
					 
			e = e.getNext();
		}
	}
        
	/**
	 * Builds one Session from a SESSION element: all attributes are read first, then the children
	 * are handled one by one in document order.
	 */
	private final static Session parseSession(Element elt) 
	{
		String code = elt.getAttr(ATTR_CODE);
		String id = elt.getAttr(ATTR_ID);
		String substId = elt.getAttr(ATTR_SUBSTID);
		String mode = elt.getAttr(ATTR_MODE);
		String state = elt.getAttr(ATTR_STATE);
		String type = elt.getAttr(ATTR_TYPE);
		String parent = elt.getAttr(ATTR_PARENT);
		String strRunning = elt.getAttr(ATTR_RUNNING);
		String defaultCommandID = elt.getAttr(ATTR_DEFAULTCOMMAND); 
		// MAXFORMTABS defaults to "-1", so an absent attribute sets -1 as the maximum, while a
		// non-numeric value throws.
		String modFormTabs = elt.getAttr(ATTR_MAXFORMTABS,"-1");
		String reportURL = elt.getAttr(ATTR_REPORTURL);	
		String reportHtmlFile = elt.getAttr(ATTR_REPORTHTMLFILE);
		String addMode = elt.getAttr(ATTR_ADDMODE);
		String company = elt.getAttr(ATTR_COMPANY);
		String indexType = elt.getAttr(ATTR_INDEX);
		String title = elt.getAttr(ATTR_TITLE);
		String startCommand = elt.getAttr(ATTR_STARTCOMMAND);

		// Only the code is trimmed, the id is kept as sent.
		if ( code != null ) code = code.trim();

		Session s = new Session(code,id,mode,state,parent);
		s.setSubstID(substId);
		s.setDefaultCommand(defaultCommandID);
		s.setMaxFormTabs( Integer.parseInt( modFormTabs ) );
		s.setReportURL(reportURL);
		s.setReportHtmlFile(reportHtmlFile);

		s.setRunning(strRunning);
		s.setInsertMode(addMode);
		s.setCompany(company);
		s.setType(type);
		s.setTitle(title);
		s.setStartCommand(startCommand);

		if (indexType != null) 
		{
	 
			// OLDID is read only when INDEX is present; the session then receives the old ID, its
			// current ID and the index type together.
			String oldID = elt.getAttr(ATTR_OLDID);
			s.setIndexSwitch(oldID,id,indexType);
		}

		Element rootElt = elt.getChild(); 

		while ( rootElt != null )
		{
			String elementName = rootElt.getName();
			// Handlers differ in what they receive: list containers (TUPLES, COMMANDS, SORTS,
			// TEXTS, TOOLBAR, INPUT, MENU, TABS, GROUPS) pass their first child. KEY, ERROR,
			// PROGRESS and MESSAGES pass the element itself. GBFCOMMANDS, NODES, ACTIONS, SELECTED
			// and ICONSETS are handed to the Session as elements.
			if ( elementName.equals(ELT_TUPLES) ) {
				SessionBuilder.parseTuples(s,rootElt.getChild());
			}
			else if ( elementName.equals(ELT_KEY) ) {
				SessionBuilder.parseKey(s,rootElt);
			}
			else if ( elementName.equals(ELT_COMMANDS) ) {
				SessionBuilder.parseCommands(s,rootElt.getChild());
			}
			else if ( elementName.equals(ELT_SORTS) ) {
				SessionBuilder.parseSorts(s,rootElt.getChild());
			}
			else if ( elementName.equals(ELT_TEXTS) ) {
				SessionBuilder.parseTexts(s,rootElt.getChild());
			}
			else if ( elementName.equals(ELT_TOOLBAR) ) {
				SessionBuilder.parseToolbar(s,rootElt.getChild());
			}
			else if ( elementName.equals(ELT_INPUT) ) {
				SessionBuilder.parseInput(s,rootElt.getChild());
			}
			else if ( elementName.equals(ELT_MENU) ) {
				SessionBuilder.parseMenu(s,rootElt.getChild());
			}
			else if ( elementName.equals(ELT_ERROR) ) {
				SessionBuilder.parseError(s,rootElt);
			}
			else if ( elementName.equals(ELT_PROGRESS) ) {
				SessionBuilder.parseProgress(s,rootElt);
			}
			else if ( elementName.equals(ELT_TABS) ) {
				SessionBuilder.parseTabs(s,rootElt.getChild());
			}
			else if ( elementName.equals(ELT_GROUPS) ) {
				SessionBuilder.parseGroups(s,rootElt.getChild());
			}
			else if ( elementName.equals(ELT_GBFCOMMANDS) ) {
				s.setGBFCommands(rootElt);
			}
			else if ( elementName.equals(ELT_NODES) ) {
				s.setNodes(rootElt);
			}
			else if ( elementName.equals(ELT_ACTIONS) ) {
				s.setActions(rootElt);
			}
			else if ( elementName.equals(ELT_SELECTED) ) {
				s.setSelectedNode(rootElt);
			}
			else if ( elementName.equals(ELT_ICONSETS) ) {
				s.setIconsets(rootElt);
			}
			else if ( elementName.equals(ELT_MESSAGES) ) {
				SessionBuilder.parseMessages(s,rootElt);  
			}
			else 
			{
				warning("Unknown element <" + elementName + ">");
			}
			rootElt = rootElt.getNext();
		}
		return( s );
	}
	/**
	 * MOVEFOCUS defaults to "true". Every child is taken as a message whatever its tag, with
	 * NUMBER parsed as an integer and the element's untrimmed value as its text.
	 */
	private final static void parseMessages(Session s,Element elt) 
    {
		s.setMoveFocus(elt.getAttr(ATTR_MOVEFOCUS,"true"));
		
		Element e = elt.getChild();
        while (e != null) 
        {
            
            String number  = e.getAttr(ATTR_NUMBER);
            String code = e.getAttr(ATTR_CODE);
            String severity = e.getAttr(ATTR_SEVERITY);    
            String value = e.getValue();    
    
            Session.Message msg = s.new Message(Integer.parseInt(number), code,severity,value);
            s.addMessage(msg);

            e = e.getNext();
        }   
    }

	/**
	 * Each sibling from e on becomes one field named by its element tag, with the trimmed value as
	 * content and its state, label, date, hidden-values mask and grid attributes attached.
	 */
	private final static void parseFields(Session s, Session.Tuple t, Element e)
	{
		while ( e != null ) 
		{
			String fieldName = e.getName();
			String fieldValue = e.getValueTrimmed();
			String fieldStateStr = e.getAttr(ATTR_STATE);
			String fieldLabel = e.getAttr(ATTR_LABEL);
			String fieldDate = e.getAttr(ATTR_DATE);
			String enumMask = e.getAttr(ATTR_HIDDEN);
			String gridName = e.getAttr(ATTR_GRID);

			// A trailing '$' in the field name is replaced by an underscore.
			if (fieldName.endsWith("$")) {
				// Only one trailing character is changed: a field tagged "price$" is stored as
				// "price_".
				fieldName = fieldName.substring(0, fieldName.length() - 1) + "_";
			}
		    
			Session.Field field = s.new Field(fieldName, fieldValue, fieldStateStr,fieldLabel,fieldDate);            
			// Mask of the hidden enum values of this field
			field.setEnumMask(enumMask);
			// we've got a read-grid for this field
			field.setMoveToGrid(gridName);
			t.addField(field);
			
			e = e.getNext();
		}
	}
    
    /**
    * Write the warning message.
    * @param message Warning message.
    */  
	private final static void warning( String message )
	{
		trace( "WARNING: " + message );
	}
    
	/**
	 * Progress attributes come from the PROGRESS element itself. Each child, whatever its tag,
	 * adds an option built from its ID and TEXT attributes. The progress is stored with
	 * setProgress only after all children are read.
	 */
	private final static void parseProgress(Session s, Element elt) 
	{
		String value = elt.getAttr(ATTR_VALUE);
		String stateStr = elt.getAttr(ATTR_STATE);
		String bar = elt.getAttr(ATTR_BAR); 
		String button = elt.getAttr(ATTR_BUTTON);
		String title = elt.getAttr(ATTR_TITLE);

		Session.Progress p = s.new Progress(stateStr, value, bar,button,title);

		Element e = elt.getChild();
		
		while (e != null) 
		{    
			String optionID = e.getAttr(ATTR_ID);
			String optionText = e.getAttr(ATTR_TEXT);           
			p.addMessage(s.new Option(optionText, optionID));
			e = e.getNext();
		}   
		s.setProgress(p);
	}

	/**
	 * elt is the first child of MENU. The first pass takes the value of the first MESSAGE sibling
	 * for the menu, or null if there is none. The second pass adds every OPTION with its trimmed
	 * text and ID. Other tags are ignored without a warning.
	 */
	private final static void parseMenu(Session s, Element elt) 
	{
		String message = null;

		Element e = elt;
		while (e != null) 
		{
			String elem = e.getName();
			if (elem.equals(ELT_MESSAGE)) 
			{
			  message = e.getValue();
			  break;
			}
			e = e.getNext();
		}

		// The menu takes its message at construction, which is why the message is found in a
		// separate pass before any option is added.
		Session.Menu m = s.new Menu(message);

		e = elt;
		while (e != null) 
		{
			String elem = e.getName();
			if (elem.equals(ELT_OPTION)) 
			{
				String optionText = e.getValueTrimmed();
				String optionID = e.getAttr(ATTR_ID);

				m.addOption(s.new Option(optionText, optionID));
			}
			e = e.getNext();
		}

		s.setMenu(m);
	}

	/**
	 * Each toolbar child becomes an icon from its LABEL, ID and ICON attributes, added in document
	 * order.
	 */
	private final static void parseToolbar(Session s, Element e) 
	{
		while (e != null) 
		{
			String iconLabel = e.getAttr(ATTR_LABEL);
			String commandID = e.getAttr(ATTR_ID);
			String iconName = e.getAttr(ATTR_ICON);

			Session.Icon icon = s.new Icon(iconLabel, commandID, iconName);

			s.addIcon(icon);

			e = e.getNext();
		}
	}

	/**
	 * A sort's label is the element's trimmed text, while ID and ACTIVE come from attributes.
	 */
	private final static void parseSorts(Session s, Element e)
	{
		while (e != null) 
		{
			String sortLabel = e.getValueTrimmed();

			String sortID = e.getAttr(ATTR_ID);
			String sortActive = e.getAttr(ATTR_ACTIVE);

			Session.Sort sort = s.new Sort(sortLabel, sortID, sortActive);

			s.addSort(sort);

			e = e.getNext();
		}
	}

	/**
	 * Same pattern as the sorts, without an active flag.
	 */
	private final static void parseTexts( Session s, Element e ) 
	{
		while (e != null) 
		{
			String textLabel = e.getValueTrimmed();

			String textID = e.getAttr(ATTR_ID);

			Session.Text text = s.new Text(textLabel, textID);

			s.addText(text);

			e = e.getNext();
		}
	}

	/**
	 * The KEY element becomes a tuple numbered 0 with state "DESELECT", whose fields are parsed
	 * from KEY's children exactly like an ordinary tuple's.
	 */
	private final static void parseKey(Session s, Element elt) 
	{  
		Session.Tuple t = s.new Tuple(0,"DESELECT");    
		SessionBuilder.parseFields(s, t, elt.getChild() );
		s.addTuple(t);
	}

	/**
	 * Uses the same two-pass scan as parseMenu. With no MESSAGE sibling, the input keeps a
	 * placeholder message numbered 0 with empty code, severity "info" and text "Untitled message".
	 * A MESSAGE replaces it, with its untrimmed value as the text.
	 */
	private final static void parseInput(Session s, Element elt) 
	{
		Session.Message m = s.new Message(0,"","info","Untitled message");

		// Read message...
		Element e = elt;
		while (e != null) 
		{
		  String elem = e.getName();
		  if (elem.equals(ELT_MESSAGE)) 
		  {
			String code = e.getAttr(ATTR_CODE);
			String severity = e.getAttr(ATTR_SEVERITY);
			String value = e.getValue();
			m = s.new Message(0,code,severity,value);
			break;
		  }
		  e = e.getNext();
		}

		Session.Input i = s.new Input(m);

		e = elt;
		while (e != null) 
		{
		  String elem = e.getName();
		  if (elem.equals(ELT_OPTION)) 
		  {
			String optionText = e.getValueTrimmed();
			String optionID = e.getAttr(ATTR_ID);
			i.addOption(s.new Option(optionText, optionID));
		  }
		  e = e.getNext();
		}
		s.setInput(i);
	}

	private final static void parseTabs(Session s, Element e) 
	{
		while (e != null) 
		{
			String tabNumber = e.getAttr(ATTR_NUMBER);
			String activeTab = e.getAttr(ATTR_ACTIVE);
			// Each tab needs an integer NUMBER; ACTIVE is passed on as the raw string.
			Session.Tab t = s.new Tab(Integer.parseInt(tabNumber), activeTab);
			s.addTab(t);
			e = e.getNext();
		}
	}

	private final static void parseError( Session s, Element e ) 
	{
		// Stores the untrimmed value, unlike the generic error in build, which is trimmed.
		s.setError( e.getValue() );
	}

	private final static void parseCommands(Session s, Element e) 
	{ 
		while (e != null) 
		{
			// The ID attribute is what gets passed as the command's label argument.
			String commandLabel = e.getAttr(ATTR_ID);
			String commandState = e.getAttr(ATTR_STATE);
			String commandType = e.getAttr(ATTR_TYPE);

			s.addCommand(s.new Command(commandLabel,commandState,commandType));

			e = e.getNext();
		}
	}

	private final static void parseGroups(Session s, Element e) 
	{
		while (e != null) 
		{
			String groupName = e.getAttr(ATTR_ID);
			String state = e.getAttr(ATTR_STATE);  
        
			s.addGroup(s.new Group(groupName,state));

			e = e.getNext();
		}
	}
    
	private final static void trace(String msg)
	{
		// Every warning from this parser ends up in the Tracer singleton.
		Tracer.getInstance().trace( msg );
	}
}
