/*
 * Turns a server XML reply into a SessionList. build walks the top-level elements under the
 * document root: it hands each SESSION to parseSession and records an ERROR body as the list's
 * generic error. parseSession copies the session's attributes, then sends each child container to
 * a parseX helper. Most helpers get the container's first child and walk its siblings with
 * getNext, creating inner objects through session.new so each belongs to that Session. Unknown
 * element names are only reported to the Tracer as warnings, so parsing goes on past them, and
 * main reads a file and prints each session's header attributes.
 */
package com.garrarix.bfe.applet;

import com.garrarix.bfe.xml.Element;
import com.garrarix.bfe.xml.XMLDocument;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This class will parse XML into session objects (Session).
 * Essentially it is part of the XML to java transformation.
 */
public class SessionBuilder
{
   /**
    * Element names below are compared with String.equals, so a tag must match this upper-case
    * spelling exactly; the ATTR_ names are looked up through getAttr.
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

   private static String ELT_MESSAGE = "MESSAGE";

   private static String ELT_PROGRESS = "PROGRESS";

   private static String ATTR_ID = "ID";

   private static String ATTR_CODE = "CODE";

   private static String ATTR_MODE = "MODE";

   private static String ATTR_TYPE = "TYPE";

   private static String ATTR_STATE = "STATE";

   private static String ATTR_LABEL = "LABEL";

   private static String ATTR_DATE = "DATE";

   private static String ATTR_ACTIVE = "ACTIVE";

   private static String ATTR_NUMBER = "NUMBER";

   private static String ATTR_PARENT = "PARENT";

   private static String ATTR_ICON = "ICON";

   private static String ATTR_DEFAULTCOMMAND = "DEFAULTCOMMAND";

   private static String ATTR_BAR = "BAR";

   private static String ATTR_VALUE = "VALUE";

   private static String ATTR_BUTTON = "BUTTON";

   private static String ATTR_TITLE = "TITLE";

   private static String ATTR_TEXT = "TEXT";
   
   private static String ATTR_REPORTURL = "REPORTURL";
   
   private static String ATTR_ADDMODE = "ADDMODE";
   
   private static String ATTR_COMPANY = "COMPANY";
   
   /**
    * The attribute name differs from the constant's name; parseFields passes its value to
    * Field.setEnumMask.
    */
   private static String ATTR_HIDDEN = "HIDDEN_VALUES";

   private String m_error = null;

   /**
    * Reference to tracer.
    */
   private Tracer _tracer = null;

   public SessionBuilder ()
   {
      _tracer = Tracer.getInstance();
   }

   public SessionList build (String xml)
   {

      m_error = null;

      XMLDocument doc = new XMLDocument (xml);
      // The root element itself is skipped: the sessions are its children, reached as the first
      // child and then its siblings, and a root with no children yields an empty list.
      Element rootElem = doc.getRootElement ().getChild ();

      if (rootElem == null) return new SessionList();

      SessionList sessionList = new SessionList ();

      while (rootElem != null)
      {
         String elemName = rootElem.getName ();

         // Each SESSION becomes one Session, added in document order, while an ERROR contributes
         // its trimmed body text.
         if (elemName.equals (ELT_SESSION))
            sessionList.addSession (parseSession (rootElem));
         else if (elemName.equals (ELT_ERROR))
         {
            sessionList.setGenericError (rootElem.getValueTrimmed ());
         }
         else
            warning ("Unknown element <" + elemName + ">");

         rootElem = rootElem.getNext ();
      }

      return sessionList;
   }

   private final void parseTuples(Session session, Element elem)
   {
      while (elem != null)
      {
         // NUMBER goes through Integer.parseInt, so a missing or non-numeric value throws
         // NumberFormatException out of build; STATE is passed on as read.
         String number = elem.getAttr(ATTR_NUMBER);
         String state = elem.getAttr(ATTR_STATE);

         Session.Tuple tuple = session.new Tuple(Integer.parseInt(number), state);

         // The tuple's child elements are its fields; parseFields walks them starting from this
         // first child.
         Element child = elem.getChild();

         parseFields(session, tuple, child);

         // The tuple is added to the session only after all its fields are filled.
         session.addTuple(tuple);

         elem = elem.getNext();
      }
   }

   private final Session parseSession(Element elem)
   {
      // Only CODE is trimmed below; the other attributes reach Session exactly as getAttr returned
      // them.
      String code = elem.getAttr(ATTR_CODE);
      String id = elem.getAttr(ATTR_ID);
      String mode = elem.getAttr(ATTR_MODE);
      String state = elem.getAttr(ATTR_STATE);
      String type = elem.getAttr(ATTR_TYPE);
      String parent = elem.getAttr(ATTR_PARENT);
      String defaultCommand = elem.getAttr(ATTR_DEFAULTCOMMAND);
      String reportURL = elem.getAttr(ATTR_REPORTURL);
      String addmode = elem.getAttr(ATTR_ADDMODE);
      String company = elem.getAttr(ATTR_COMPANY);

      // Trim code
      if (code != null)
         code = code.trim();

      Session session = new Session (code, id, mode, state, parent);
      session.setDefaultCommand (defaultCommand);
      session.setReportURL(reportURL);
      session.setInsertMode(addmode);
      session.setCompany(company);
      session.setType(type);

      // Each child is a container; for most, its first child is handed on so the helper walks the
      // items with getNext.
      Element child = elem.getChild();

      while (child != null)
      {
         String elemName = child.getName();

         // ERROR and PROGRESS receive the element itself rather than its first child, because they
         // read its own body or attributes.
         if (elemName.equals(ELT_TUPLES))
            parseTuples(session, child.getChild());
         else if (elemName.equals(ELT_COMMANDS))
            parseCommands(session, child.getChild());
         else if (elemName.equals(ELT_SORTS))
            parseSorts(session, child.getChild());
         else if (elemName.equals(ELT_TEXTS))
            parseTexts(session, child.getChild());
         else if (elemName.equals(ELT_TOOLBAR))
            parseToolbar(session, child.getChild());
         else if (elemName.equals(ELT_INPUT))
            parseInput(session, child.getChild());
         else if (elemName.equals(ELT_MENU))
            parseMenu(session, child.getChild());
         else if (elemName.equals(ELT_ERROR))
            parseError(session, child);
         else if (elemName.equals(ELT_PROGRESS))
            parseProgress(session, child);
         else
            warning("Unknown element <" + elemName + ">");

         child = child.getNext();
      }

      return session;
   }

   private final void parseFields(Session session,
      Session.Tuple tuple, Element elem)
   {
      while (elem != null)
      {
         String name = elem.getName();
         // The body text is trimmed, while state, label, date and the HIDDEN_VALUES mask come from
         // attributes.
         String value = elem.getValueTrimmed();
         String state = elem.getAttr(ATTR_STATE);
         String label = elem.getAttr(ATTR_LABEL);
         String date = elem.getAttr(ATTR_DATE);
         String hiddenMask = elem.getAttr(ATTR_HIDDEN);

         // Replace a trailing '$' by an underscore
         if (name.endsWith("$"))
            name = name.substring(0, name.length() - 1) + "_";

         // For example a field element named AMOUNT$ is stored as AMOUNT_, while a name with no
         // trailing '$' is kept unchanged.
         Session.Field field = session.new Field(name, value, state, label, date);
         field.setEnumMask(hiddenMask);

         tuple.addField(field);

         elem = elem.getNext();
      }
   }

   private final void warning(String what)
   {
      // Warnings go to the same tracer as other output, marked with a WARNING prefix.
      trace("WARNING: " + what);
   }

   private final void parseProgress(Session session, Element elem)
   {
      // Get attributes
      String value = elem.getAttr(ATTR_VALUE);
      String state = elem.getAttr(ATTR_STATE);
      String bar = elem.getAttr(ATTR_BAR);
      String button = elem.getAttr(ATTR_BUTTON);
      String title = elem.getAttr(ATTR_TITLE);

      // Progress takes state before value, the reverse of the order in which they were read above.
      Session.Progress prog = session.new Progress(state, value, bar, button, title);

      // Every child counts as a step whatever its name, and its text comes from the TEXT
      // attribute, not the body as with menu options.
      Element child = elem.getChild();

      // Get progress steps
      while (child != null)
      {
         // Obtain id
         String id = child.getAttr(ATTR_ID);

         // Obtain text contents
         String text = child.getAttr(ATTR_TEXT);

         // Create option object
         Session.Option opt = session.new Option(text, id);

         // Add option to list
         prog.addMessage(opt);

         child = child.getNext();
      }

      session.setProgress(prog);
   }

   private final void parseMenu(Session session, Element elem)
   {
      // Stays null when the menu has no MESSAGE element, whereas parseInput falls back to a
      // default text.
      String message = null;

      // elem is the first item inside MENU, so this first pass scans its siblings looking only for
      // the message.
      Element child = elem;

      while (child != null)
      {
         if (child.getName().equals(ELT_MESSAGE))
         {
            message = child.getValue();
            // break keeps the first MESSAGE; its body is taken untrimmed, while option texts below
            // are trimmed.
            break;
         }

         child = child.getNext();
      }

      Session.Menu menu = session.new Menu(message);

      // The second pass restarts from the first item and collects OPTION elements in document
      // order; other names, MESSAGE included, are skipped with no warning.
      child = elem;

      while (child != null)
      {
         if (child.getName().equals(ELT_OPTION))
         {
            // Obtain text contents
            String text = child.getValueTrimmed();

            // Obtain id
            String id = child.getAttr(ATTR_ID);

            // Create option object
            Session.Option opt = session.new Option(text, id);

            // Add option to list
            menu.addOption(opt);
         }

         child = child.getNext();
      }

      session.setMenu(menu);
   }

   private final void parseToolbar(Session session, Element elem)
   {
      while (elem != null)
      {
         // Each toolbar child becomes one icon from its LABEL, ID and ICON attributes; the element
         // name is not checked.
         String label = elem.getAttr(ATTR_LABEL);
         String id = elem.getAttr(ATTR_ID);
         String icon = elem.getAttr(ATTR_ICON);
         Session.Icon icn = session.new Icon(label, id, icon);
         session.addIcon(icn);
         elem = elem.getNext();
      }
   }

   private final void parseSorts(Session session, Element elem)
   {
      while (elem != null)
      {
         // The label is the trimmed body, the ID attribute serves as the sort's number and ACTIVE
         // is passed through unparsed.
         String label = elem.getValueTrimmed();
         String number = elem.getAttr(ATTR_ID);
         String active = elem.getAttr(ATTR_ACTIVE);

         Session.Sort sort = session.new Sort(label, number, active);

         session.addSort(sort);

         elem = elem.getNext();
      }
   }

   private final void parseTexts(Session session, Element elem)
   {
      while (elem != null)
      {
         // Each text is keyed by its ID attribute and holds the trimmed body.
         String value = elem.getValueTrimmed();
         String id = elem.getAttr(ATTR_ID);
         Session.Text text = session.new Text(value, id);
         session.addText(text);
         elem = elem.getNext();
      }
   }

   private final void parseInput(Session session, Element elem)
   {
      // Default used when no MESSAGE element is present, unlike parseMenu which leaves the message
      // null.
      String message = "Untitled message";

      Element child = elem;

      while (child != null)
      {
         if (child.getName().equals(ELT_MESSAGE))
         {
            message = child.getValue();
            break;
         }

         child = child.getNext();
      }

      Session.Input input = session.new Input(message);

      // Same two-pass scan as parseMenu: first the MESSAGE, then every OPTION in document order.
      child = elem;

      while (child != null)
      {
         if (child.getName().equals(ELT_OPTION))
         {
            // Obtain text contents
            String text = child.getValueTrimmed();

            // Obtain id
            String id = child.getAttr(ATTR_ID);

            // Create option object
            Session.Option opt = session.new Option(text, id);

            // Add option to list
            input.addOption(opt);
         }

         child = child.getNext();
      }

      session.setInput(input);
   }

   /**
    * Command-line check: args[0] is the XML file path, and a missing argument throws
    * ArrayIndexOutOfBoundsException.
    */
   public static void main(String args[]) throws IOException
   {
      FileInputStream is = new FileInputStream (args[0]);
      // InputStreamReader without a charset decodes the file with the platform default.
      BufferedReader reader = new BufferedReader (new InputStreamReader (is));

      StringBuffer buffer = new StringBuffer ();
      try
      {
         String line = reader.readLine ();

         while (line != null)
         {
            // readLine strips line ends, so a newline is added back after each line before
            // parsing.
            buffer.append (line + "\n");
            line = reader.readLine ();
         }
      }
      finally
      {
         // Closing the reader also closes the wrapped FileInputStream, and the finally block does
         // so even when reading throws.
         reader.close ();
      }

      SessionBuilder builder = new SessionBuilder();
      SessionList list = builder.build (buffer.toString ());

      // Only each session's header attributes are printed; tuples, commands and other contents are
      // not shown.
      for (int i = 0; i < list.getSessionCount (); i++)
      {
         Session session = list.getSession (i);

         System.out.println ("<SESSION ID='" + session.getID () +
            "' CODE='" + session.getCode () +
            "' MODE='" + session.getMode () +
            "' STATE='" + session.getState () + "'>");
         System.out.println ("</SESSION>");
      }
   }

   private final void parseError(Session session, Element elem)
   {
      // The untrimmed body of the session's ERROR element becomes its error text, unlike the
      // list-level error, which is trimmed.
      session.setError(elem.getValue());
   }

   private final void parseCommands(Session session, Element elem)
   {
      while (elem != null)
      {
         // The ID attribute is passed as the command's number; STATE and TYPE are passed as read.
         String number = elem.getAttr(ATTR_ID);
         String state = elem.getAttr(ATTR_STATE);
         String type = elem.getAttr(ATTR_TYPE);

         session.addCommand(session.new Command(number, state, type));

         elem = elem.getNext();
      }
   }

   private final void trace(String info)
   {
      _tracer.trace(info);
   }
}
