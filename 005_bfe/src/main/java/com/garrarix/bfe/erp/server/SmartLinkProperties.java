/*
 * Stores smart link settings as an XML document that is held in memory and written to a file in
 * the webtop config directory, and lazily creates one shared instance through getInstance. The
 * tree runs from a smartlinks root to baan_environment elements keyed by ID, then to session-level
 * from elements with a session attribute, then to nested field-level from elements with a field
 * attribute. Each field-level element holds one to element carrying session and detail attributes
 * and indexed key and ref children. Lookups match IDs, sessions and fields case-insensitively.
 * Every edit rewrites the whole file through flush, and editSmartLink also deletes cached form
 * files for the edited session.
 */
package com.garrarix.bfe.erp.server;

import com.garrarix.bfe.webtop.server.Log4jProperties;
import com.garrarix.bfe.util.DOMWriter;
import com.garrarix.bfe.webtop.server.util.SortedList;
import com.garrarix.bfe.webtop.server.util.WebtopUtils;
import com.ibm.xml.dom.DocumentImpl;
import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SmartLinkProperties {

   /**
    * File name appended to the webtop config path, both for the file read at startup and for the
    * file flush writes.
    */
   private static String DEFAULT_FILENAME = "smartlink.properties";
   /**
    * Stays null until getInstance assigns it, so every method that logs depends on getInstance
    * having run first.
    */
   private static Category LOG = null;
   private static SmartLinkProperties s_smartLinkProperties = null;
   /**
    * Root of the in-memory tree; flush replaces a null value with an empty smartlinks document
    * before writing.
    */
   private Document m_document = null;
   /**
    * Assigned only inside flush, where it defaults to the config path plus DEFAULT_FILENAME.
    */
   private File m_file = null;

   /**
    * Drops character 6 from the first nine characters when the code has at least 13 characters,
    * and returns an empty string for null or shorter input. For example, "abcdefghijklm" gives
    * "abcde" + "f" + "hi" = "abcdefhi".
    */
   public String getDefaultTable(String p_session) {
      if (p_session != null && p_session.length() >= 13) {
         return (p_session.substring(0,5) + p_session.substring(5,6) + p_session.substring(7,9));
      }
      return "";
   }

   /**
    * With the document nulled, flush builds a fresh tree holding only a smartlinks root and writes
    * it to the file just deleted.
    */
   public void removeAll() {
      m_file.delete();
      m_document = null;
      flush();
   }

   public void removeForm(String p_FormID) {
      // Cached forms live under formcache/erp/<dir>/<account>/package-<chars 0-1>/module-<chars
      // 2-4>. For form ID "abcdefg" this is package-ab/module-cde, so the ID needs at least 5
      // characters.
      String formcacheDir = WebtopUtils.getWebtopConfigPath() + "formcache" + File.separator + "erp";
      String packageFolder = "package-" + p_FormID.substring(0,2);
      String moduleFolder = "module-" + p_FormID.substring(2,5);
      int i = 0;
      int ii = 0;
      // Searches two levels under formcache/erp, one directory name and then one account name, and
      // deletes matching forms in every account that has the package/module folder. A null listing
      // means that path is not a readable directory, so it is skipped.
      String[] rootFolder = (new File(formcacheDir)).list();
      if (rootFolder == null) {
         return;
      }
      int rootSize = rootFolder.length;
      for (i = 0; i < rootSize; i++) {
         String accountFolder = formcacheDir + File.separator + rootFolder[i];
         String[] accounts = (new File(accountFolder)).list();
         if (accounts == null) {
            continue;
         }
         int accSize = accounts.length;
         for (ii = 0; ii < accSize; ii++) {
            String formIDFolder = accountFolder + File.separator + accounts[ii] + File.separator + packageFolder + File.separator + moduleFolder;
            File checkForm = new File(formIDFolder);
            if (checkForm.exists()) {
                removeAllFormTypes(p_FormID, checkForm);
            }
         }
      }
   }

   /**
    * Finds the field-level from element under the session's element. When the session is not
    * found, envElement is null and the resulting exception is caught and logged, so the method
    * returns null.
    */
   private Element getFromFieldElement(String p_baanEnv, String p_Session, String p_REF_FIELD) {
      try {
            Element envElement = getFromSessionElement(p_baanEnv, p_Session);
            NodeList nl = envElement.getElementsByTagName("from");
            for (int i = 0; i < nl.getLength(); i++) {
                Element element = (Element)nl.item(i);
                if (p_REF_FIELD.equalsIgnoreCase((element.getAttribute("field")))) {
                    return element;
                }
            }
            return null;
      } catch (Throwable ex) {
          LOG.info("Failure when finding reference (from) field " + p_REF_FIELD + "\n" + ex.toString());
      }
      return null;
    }

    private Element getToSessionElement(String p_baanEnv, String p_Session, String p_REF_FIELD) {
      return getToSessionElement(getFromFieldElement(p_baanEnv, p_Session, p_REF_FIELD));
    }

    /**
     * Takes the first to element below the field; editSmartLink keeps at most one per field.
     */
    private Element getToSessionElement(Element p_FromField) {
      if (p_FromField == null) return null;
      try {
         NodeList nl = p_FromField.getElementsByTagName("to");
         if (nl.getLength() > 0) {
            return (Element) nl.item(0);
         }
      } catch (Throwable ex) {
          LOG.info("Failure when finding to session from field element");
      }
      return null;
    }

    /**
     * Returns null, after logging, when the document is null or has no root.
     */
    private Element getRootElement() {
       try {
           Element rootElement = m_document.getDocumentElement();
           if (rootElement == null) {
               throw new RuntimeException("No root element!");
           }
           return rootElement;
       } catch (Throwable ex) {
            LOG.info("Failed getting root element\n" + ex.toString());
            return null;
       }
    }

    /**
     * Matches the ID case-insensitively. When no match is found it creates and appends a new,
     * empty environment element, so even a read for an unknown environment changes the in-memory
     * tree, and the next flush writes that change out.
     */
    private Element getBaanEnvironmentElement(String p_baanEnv) {
       Element root = getRootElement();
       if (root != null) {
          NodeList nl = root.getElementsByTagName("baan_environment");
          for (int i = 0; i < nl.getLength(); i++) {
             Element currentEnv = (Element) nl.item(i);
             if (currentEnv.getAttribute("ID").equalsIgnoreCase(p_baanEnv)) {
                return currentEnv;
             }
          }
       }
       Element p_BaanEnv = m_document.createElement("baan_environment");
       p_BaanEnv.setAttribute("ID", p_baanEnv);
       getRootElement().appendChild(p_BaanEnv);
       return p_BaanEnv;
    }

   /**
    * A missing file is created empty by flush. An IOException propagates, so getInstance leaves
    * the singleton null. A parse error is logged and leaves an empty document in memory.
    */
   private SmartLinkProperties(String filename) throws IOException {
      // The parser is used once, for this file only.
      NonValidatingDOMParser parser = new DOMParser();
      try {
         InputSource inputSource = null;
         FileInputStream fis = null;
         File propFile = new File(filename);
         if (propFile.exists()) {
            fis = new FileInputStream(propFile);
         }
         if (fis == null) {
            // A missing file is replaced by an empty smartlinks document written to disk.
            flush();
            LOG.info("Cannot find smart link file");
         } else {
            inputSource = new InputSource(fis);
            try {
               parser.parse(inputSource);
            } finally {
               // Closing in finally releases the stream even when parse throws a SAXException.
               fis.close();
            }
            m_document = parser.getDocument();
            if (m_document == null) {
               flush();
            }
         }
      } catch (IOException ie) {
         LOG.fatal("Failed reading smartlink.properties");
         System.out.println("Error reading XML properties file " + filename);
         throw ie;
      } catch (SAXException se) {
         LOG.fatal("Failed parsing smartlink.properties");
         System.out.println("Error parsing XML properties file " + filename + "\n" + se.toString());
         m_document = new DocumentImpl();
         m_document.appendChild(m_document.createElement("smartlinks"));
      }
   }

   /**
    * The session element is removed as well when removing the field leaves it without child nodes.
    * The file is rewritten even when no matching link was found.
    */
   public void removeSmartLink(String p_baanEnv, String p_Session, String p_REF_FIELD) {
      Element fromField = getFromFieldElement(p_baanEnv, p_Session, p_REF_FIELD);
      if (fromField != null) {
         Node fromSession = getFromSessionElement(p_baanEnv, p_Session);
         if (fromSession != null) {
            fromSession.removeChild(fromField);
         }
         if (fromSession.getFirstChild() == null) {
            Node baanEnv = getBaanEnvironmentElement(p_baanEnv);
            baanEnv.removeChild(fromSession);
         }
      }
      flush();
   }

   /**
    * Returns true only when the target from session and field are already linked and differ from
    * the selected (original) pair. Editing a link in place, for example sel "a,x" to from "A,X",
    * compares equal and returns false, so a link never conflicts with itself.
    */
   public boolean smartLinkAlreadyExists(SmartLink p_SmartLink) {
      if (p_SmartLink.fromSession.equalsIgnoreCase(p_SmartLink.selFromSession) &&
          p_SmartLink.fromField.equalsIgnoreCase(p_SmartLink.selFromField)) {
         return false;
      }
      Element fromSessionElement = getFromSessionElement(p_SmartLink.baanEnv, p_SmartLink.fromSession);
      Element checkFromField = null;
      if (fromSessionElement != null) {
         checkFromField = getFromFieldElement(p_SmartLink.baanEnv, p_SmartLink.fromSession, p_SmartLink.fromField);
         if (checkFromField != null) {
            return true;
         }
      }
      else {
         return false;
      }
      return false;
   }

   /**
    * Returns null when no link exists. Under the DOM contract, a to element without a detail
    * attribute yields an empty string.
    */
   public String getDetailSession(String p_baanEnv, String p_Session, String p_REF_FIELD) {
      Element toElement = getToSessionElement(p_baanEnv, p_Session, p_REF_FIELD);
      if (toElement == null) {
         return null;
      }
      String detailSession = null;
      try {
         detailSession = toElement.getAttribute("detail");
         if (detailSession == null) {
            LOG.info("Detail session unspecified for session " + p_Session + " field " + p_REF_FIELD);
         }
      }
      catch (Throwable ex) {
          LOG.info("Session " + p_Session + " field " + p_REF_FIELD + " not found");
      }
      return detailSession;
   }

   /**
    * Get the target (overview) session of the smart link for a from field
    */
   public String getToSession(String p_baanEnv, String p_Session, String p_REF_FIELD) {
      Element toElement = getToSessionElement(p_baanEnv, p_Session, p_REF_FIELD);
      if (toElement == null) {
         return null;
      }
      // A to element without a session attribute yields an empty string here, not null.
      return toElement.getAttribute("session");
   }

   /**
    * Deletes, in p_folder, every file the filter accepts for the form ID joined with "overview",
    * then "zoom", then "detail". A SecurityException stops the remaining deletions and is logged.
    */
   public void removeAllFormTypes(String p_FormID, File p_folder) {
      try {
         String[] files = p_folder.list(new FormFilter(p_FormID + "overview"));
         int size = files.length;
         for (int i = 0; i < size; i++) {
            File form = new File(p_folder + File.separator + files[i]);
            form.delete();
         }

         files = p_folder.list(new FormFilter(p_FormID + "zoom"));
         size = files.length;
         for (int i = 0; i < size; i++) {
            File form = new File(p_folder + File.separator + files[i]);
            form.delete();
         }

         files = p_folder.list(new FormFilter(p_FormID + "detail"));
         size = files.length;
         for (int i = 0; i < size; i++) {
            File form = new File(p_folder + File.separator + files[i]);
            form.delete();
         }
      } catch (SecurityException se) {
         LOG.info("Failed removing cached form fields");
      }
   }

   /**
    * The index attributes must form exactly 1..n for n matching elements, so each slot is filled
    * once. For example, key index 2 "b" and key index 1 "a" give ["a", "b"]. An out-of-range or
    * repeated index throws a RuntimeException, and a non-numeric index throws
    * NumberFormatException.
    */
   private String[] getFields(String p_Type, Element p_toElement) {
      NodeList nl = p_toElement.getElementsByTagName(p_Type);
      String[] fields = new String[nl.getLength()];
      for (int i = 0; i < nl.getLength(); i++) {
         Element field = (Element) nl.item(i);
         int index = Integer.parseInt(field.getAttribute("index"));
         if (index < 1 || index > nl.getLength()) {
            throw new RuntimeException("Invalid index sequence");
         }
         Node value = field.getFirstChild();
         if (fields[index - 1] != null) {
            throw new RuntimeException("Redundant index value!");
         }
         // The value is the trimmed text of the element's first child node.
         fields[index - 1] = value.getNodeValue().trim();
      }
      return fields;
   }

   /**
    * Get the default detail (zoom) session for an overview
    */
   public String getDefaultDetail(String overviewSession) {
      // For codes longer than 8 characters whose character 6 is '5', the result keeps characters
      // 0-5, writes '1', keeps characters 7-8, drops the rest and appends "s000". For example,
      // "abcdef5ghxyz" gives "abcdef1ghs000". Any other code is returned unchanged.
      if (overviewSession == null) return "";
      if (overviewSession.length() > 8 && overviewSession.charAt(6) == '5') {
         return overviewSession.substring(0,6)
                + "1"
                + overviewSession.substring(7, 9)
                + "s000";
      }
      return overviewSession;
   }

    /**
     * does smartlink exist for from field ?
     */
    public boolean linkExists(String p_baanEnv, String p_fromSession, String p_REF_FIELD) {
        Element fromField = getFromFieldElement(p_baanEnv, p_fromSession, p_REF_FIELD);
        if (fromField == null) return false;
        return true;
    }


   /**
    * Get the key fields of the smart link target session, ordered by index
    */
   public String[] getKeyFields(String p_baanEnv, String p_Session, String p_REF_FIELD) {
      // When there is no link, toSession is null and getFields throws. The exception is caught
      // below, so null means either no link or invalid key data.
      Element toSession = getToSessionElement(p_baanEnv, p_Session, p_REF_FIELD);
      try {
         return getFields("key", toSession);
      } catch (Throwable ex) {
         LOG.info("Invalid key fields for session " + p_Session + " field " + p_REF_FIELD + "\n" + ex.toString());
      }
      return null;
   }

   /**
    * Get the field names needed to calculate the smart link, ordered by index
    */
   public String[] getRefFields(String p_baanEnv, String p_Session, String p_REF_FIELD) {
      // As in getKeyFields, a missing link or invalid ref data produces null after a log line.
      Element toSession = getToSessionElement(p_baanEnv, p_Session, p_REF_FIELD);
      try {
         return getFields("ref", toSession);
      } catch (Throwable ex) {
         LOG.info("Invalid reference fields for session " + p_Session + " field " + p_REF_FIELD + "\n" + ex.toString());
      }
      return null;
   }

   /**
    * getAllFromSessions also returns field-level from elements. Those have no session attribute
    * and read as empty, so the length check keeps only session codes.
    */
   public SortedList getAllFromSessionCodes(String p_baanEnv) {
      SortedList lst = new SortedList(Locale.US, true);
      NodeList nl = getAllFromSessions(p_baanEnv);
      for (int i = 0; i < nl.getLength(); i++) {
         Element e = (Element) nl.item(i);
         String session = e.getAttribute("session");
         if (session.length() > 0) {
            lst.addObject(session);
         }
      }
      return lst;
   }

   /**
    * Get a list of all from session/field pairs
    * @return sorted list of strings, each "session,field"
    */
   public SortedList getAllFromFields(String p_baanEnv, String p_Session) {
      // A null p_Session lists the fields of every session. Field-level elements in nl carry no
      // nested from elements, so only session-level elements add entries.
      SortedList lst = new SortedList(Locale.US, true);
      NodeList nl = getAllFromSessions(p_baanEnv);
      try {
         for (int i = 0; i < nl.getLength(); i++) {
            Element sess = (Element) nl.item(i);
            String session = sess.getAttribute("session");
            NodeList nl2 = sess.getElementsByTagName("from");
            for (int j = 0; j < nl2.getLength(); j++) {
               Element field = (Element) nl2.item(j);
               String fieldName = field.getAttribute("field");
               if (p_Session == null  || session.equalsIgnoreCase(p_Session)) {
                  lst.addObject(session + "," + fieldName);
               }
            }
         }
      } catch (Throwable ex) {
          LOG.info("Failure when reading session codes\n" + ex.toString());
      }
      return lst;
   }

   /**
    * getElementsByTagName searches all descendants, so the list mixes session-level and
    * field-level from elements. Callers tell them apart by their attributes.
    */
   private NodeList getAllFromSessions(String p_baanEnv) {
      Element baanEnv = getBaanEnvironmentElement(p_baanEnv);
      return baanEnv.getElementsByTagName("from");
   }

   /**
    * Get reference (FROM) session node
    * @param p_Session session code
    * @return the element node for the reference session
    */
   private Element getFromSessionElement(String p_baanEnv, String p_Session) {
      // A null p_Session throws inside the loop; the exception is caught and logged, and the
      // method returns null.
      try {
      Element envElement = getBaanEnvironmentElement(p_baanEnv);
      NodeList nl = envElement.getElementsByTagName("from");
      for (int i = 0; i < nl.getLength(); i++) {
          Element currentSession = (Element)nl.item(i);
          if (p_Session.equalsIgnoreCase(currentSession.getAttribute("session"))) {
              return currentSession;
          }
      }
      return null;
      } catch (Throwable ex) {
         LOG.info("Failure when finding reference (from) session " + p_Session + "\n" + ex.toString());
      }
      return null;
   }

   /**
    * Replaces all p_tagName children with one element per value, indexed from 1 in Vector order,
    * which is the layout getFields reads back. For example, ["a", "b"] gives key index 1 "a" and
    * key index 2 "b".
    */
   private void updateFields(String p_tagName, Element p_Parent, Vector p_Values) {
      NodeList nl = p_Parent.getElementsByTagName(p_tagName);
      if (nl != null) {
         // The NodeList is live and shrinks on each removal, so the loop keeps taking item(0)
         // until the list is empty.
         while (nl.getLength() > 0) {
            Node n = nl.item(0);
            p_Parent.removeChild(n);
         }
      }
      Element keyNode[] = new Element[p_Values.size()];
      for (int i = 0; i < p_Values.size(); i++) {
         keyNode[i] = m_document.createElement(p_tagName);
         keyNode[i].setAttribute("index", (new Integer(i + 1)).toString());
         String value = (String) p_Values.elementAt(i);
         Text text = m_document.createTextNode(value);
         keyNode[i].appendChild(text);
         p_Parent.appendChild(keyNode[i]);
      }
   }

   /**
    * Writes the whole document in property-file mode through the platform default charset. An
    * IOException is only printed, so the in-memory tree and the file can then differ.
    */
   private void flush() {
      try {
         if (m_document == null) {
            m_document = new DocumentImpl();
            m_document.appendChild(m_document.createElement("smartlinks"));
         }
         if (m_file == null) {
             m_file = new File(WebtopUtils.getWebtopConfigPath() + DEFAULT_FILENAME);
         }
         FileOutputStream fos = new FileOutputStream(m_file);
         try {
            OutputStreamWriter fw = new OutputStreamWriter(fos);
            DOMWriter dw = new DOMWriter(fw);
            dw.setPropertyFile(true);
            dw.print(m_document, 0);
            fos.flush();
            // Closing the writer flushes its buffered characters to fos before the finally block
            // closes the stream.
            fw.close();
         } finally {
            fos.close();
         }
      } catch (IOException e) {
          System.out.println("Error writing smart link properties file " + m_file.getPath());
      }
   }

    /**
     * Update smart link settings
     * @return true - OK
     *         false - this smart link combination already exists
     */
    public boolean editSmartLink(SmartLink p_SmartLink) {
       if (!smartLinkAlreadyExists(p_SmartLink)) {
          if (p_SmartLink.selFromSession.length() == 0 && p_SmartLink.selFromField.length() == 0) {
              p_SmartLink.selFromSession = p_SmartLink.fromSession;
              p_SmartLink.selFromField = p_SmartLink.fromField;
          }
          Element sessionEle = getFromSessionElement(p_SmartLink.baanEnv, p_SmartLink.selFromSession);
          Element fieldEle = null;
          if (sessionEle == null) {
              sessionEle = m_document.createElement("from");
              sessionEle.setAttribute("session", p_SmartLink.fromSession);
              // A new session element is created under fromSession, so the later attribute
              // comparison matches and no move happens.
              getBaanEnvironmentElement(p_SmartLink.baanEnv).appendChild(sessionEle);
          }
          else {
              fieldEle = getFromFieldElement(p_SmartLink.baanEnv, p_SmartLink.selFromSession, p_SmartLink.selFromField);
          }
          if (fieldEle == null) {
             fieldEle = m_document.createElement("from");
             fieldEle.setAttribute("field", p_SmartLink.fromField);
             sessionEle.appendChild(fieldEle);
          }
          Element toEleOLD = null;
          // getElementsByTagName returns an empty list when there is no to element, and item(0)
          // then yields null.
          if (fieldEle.hasChildNodes()) {
             toEleOLD = (Element)fieldEle.getElementsByTagName("to").item(0);
          }
          if (toEleOLD != null) {
             fieldEle.removeChild(toEleOLD);
          }
          // Setting the field name here renames an existing field element when fromField differs
          // from selFromField.
          fieldEle.setAttribute("field", p_SmartLink.fromField);
          if (sessionEle.getAttribute("session").equalsIgnoreCase(p_SmartLink.fromSession)) {
             // The attribute is rewritten even when it matches, so a change that differs only in
             // letter case takes the new spelling.
             sessionEle.setAttribute("session", p_SmartLink.fromSession);
          } else {
             Element newSessionEle = getFromSessionElement(p_SmartLink.baanEnv, p_SmartLink.fromSession);
             if (newSessionEle == null) {
                newSessionEle = m_document.createElement("from");
                newSessionEle.setAttribute("session", p_SmartLink.fromSession);
                getBaanEnvironmentElement(p_SmartLink.baanEnv).appendChild(newSessionEle);
             }
             sessionEle.removeChild(fieldEle);
             if (sessionEle.getFirstChild() == null) {
                getBaanEnvironmentElement(p_SmartLink.baanEnv).removeChild(sessionEle);
             }
             newSessionEle.appendChild(fieldEle);
          }

          Element toSession = m_document.createElement("to");
          toSession.setAttribute("session", p_SmartLink.toOverviewSession);
          // A null detail session falls back to the default derived from the overview session by
          // getDefaultDetail.
          if (p_SmartLink.toDetailsSession == null) {
              p_SmartLink.toDetailsSession = getDefaultDetail(p_SmartLink.toOverviewSession);
           }
          toSession.setAttribute("detail", p_SmartLink.toDetailsSession);
          updateFields("key", toSession, p_SmartLink.keyFields);
          updateFields("ref", toSession, p_SmartLink.refFields);
          fieldEle.appendChild(toSession);
          // The file is written before removeForm runs. removeForm takes substrings up to index 5
          // of fromSession, so a code shorter than 5 characters throws only after the change is
          // saved.
          flush();
          removeForm(p_SmartLink.fromSession);
          return true;
       }
       return false;
    }

   /**
    * Get a reference to the smart link properties singleton
    */
   public static SmartLinkProperties getInstance() {
      if (s_smartLinkProperties == null) {
         try {
            // Log4j setup and the LOG assignment come before the constructor, because the
            // constructor logs through LOG.
            Log4jProperties.getInstance();
            LOG = Category.getInstance(SmartLinkProperties.class);
            s_smartLinkProperties = new SmartLinkProperties(WebtopUtils.getWebtopConfigPath() + DEFAULT_FILENAME);
         } catch (IOException ie) {
            s_smartLinkProperties = null;
         }
      }
      return s_smartLinkProperties;
   }
}
