/*
 * Reads the session header of a BaanERP XML form definition dump into a value object and answers
 * later queries about it. The constructor stores the session definition reference and then parses,
 * and getDescription later relies on that reference for its title fallback. Parsing fills the
 * short name, main table name, description, focus-event flag, index collection, window type,
 * dynamic index switching and version values, with defaults where the dump leaves them out. The
 * backend checks prefer an explicit backend version name and otherwise look at the version prefix.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.server.lang.Contract;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class SessionInfo extends InfoObject {

  private String    m_mainTableName;
  private String    m_shortName;
  private String    m_description;
  private WindowType     m_windowType;
  private IndexCollection m_indexCollection;
  private boolean   m_focusEventsNeeded = true;
  private boolean   m_dynamicIndexSwitching = false;
  private String    m_thinERPVersion;
  private String    m_backendVersionName = "";
  
  // Constructors
  //------------------------------------------------------------
  
  SessionInfo() {
  }

  SessionInfo(SessionDefinition sessDef, Node sessionHeaderNode) throws FormParseException {
    super.setSessDefReference(sessDef); 
    readSessionInfo(sessionHeaderNode);
  }


  // Methods
  //------------------------------------------------------------
  
  private void readSessionInfo(Node baanXMLFormDefDump) throws FormParseException {

    Element formFields = (Element) Util.matchPath(baanXMLFormDefDump, "\\ROOT\\FORMS\\FORM\\CHILDREN\\FORM_FIELDS");
    // The ternary yields a failure message only when contracts are enabled and the tag is missing;
    // in every other case require receives null.
    Contract.require( !Contract.isOff() && formFields == null
                      ? "BaanERP form definition is ill-formed (contains no FORM_FIELDS tag)" : null);
    Element sessionTree = (Element) Util.matchPath(baanXMLFormDefDump, "\\ROOT\\SESSION\\HEADER");                    
    Contract.require( !Contract.isOff() && sessionTree == null
                      ? "BaanERP form must always contain a SESSION tag" : null);
    // With contracts off, a missing SESSION HEADER leaves sessionTree null, so this call throws
    // NullPointerException.
    this.setShortName(sessionTree.getAttribute("ID"));
    String mainTable_Pak = Util.getDataValueOf(sessionTree, "MAIN_TABLE_PACKAGE");
    String mainTable_Mod = Util.getDataValueOf(sessionTree, "MAIN_TABLE_MODULE");
    String mainTable_Num = Util.getDataValueOf(sessionTree, "FILE_NUMBER_OF_MAIN_TAB");
    // The three parts are joined with no separator, so package "ab", module "cde" and number "012"
    // give "abcde012".
    this.setMainTableName(mainTable_Pak + mainTable_Mod + mainTable_Num);
    this.setDescription(Util.readLabelWithContext(sessionTree, "DESCRIPTION_LABEL", "description"));
    String needFocusEvents = Util.getDataValueOf(sessionTree, "NEED_FOCUS_EVENTS");
    // Only the exact text "0" turns focus events off; a null, empty or any other value keeps them
    // needed.
    m_focusEventsNeeded = "0".equals(needFocusEvents) ? false: true;    
    m_indexCollection = new IndexCollection(this, sessionTree);
    setWindowType(sessionTree);

    {
      Element headerForm = (Element) Util.matchPath(baanXMLFormDefDump, "\\ROOT\\FORMS\\FORM\\HEADER");
      String         value = Util.getDataValueOf(headerForm,   "DYNAMIC_INDEX_SWITCHING");

      // Both the yes and restart values turn switching on; any other value, or none, leaves the
      // default false.
      if ("ttadv.dis.yes".equals(value) || 
          "ttadv.dis.restart".equals(value)) {
          m_dynamicIndexSwitching = true;
      }
    }
    
    m_thinERPVersion = Util.getDataValueOf(sessionTree, "THINERP_VERSION");
    // A missing or empty version becomes "1.0", so with no backend name isBackendCorelli then
    // returns true.
    if (m_thinERPVersion == null || m_thinERPVersion.equals("") ) {
      // default when the backend does not produce this value
      m_thinERPVersion = "1.0";
    }
    m_backendVersionName = Util.getDataValueOf(sessionTree, "BACKEND_VERSION_NAME");
    if (m_backendVersionName == null) {
      m_backendVersionName = "";
    }
  }
  
  final boolean hasDynamicIndexSwitching() {
    return m_dynamicIndexSwitching;
  }
  final boolean getFocusEventsNeeded() {
    return m_focusEventsNeeded;
  }
    
  final boolean isBackendCorelli() {
    // A non-empty backend name decides on its own, compared ignoring case; otherwise the prefix
    // decides, so "1.0" and "1.05" both count here.
    if (m_backendVersionName.length() > 0) {
      return m_backendVersionName.equalsIgnoreCase("Corelli");
    }  
    return m_thinERPVersion.startsWith("1.0");
  }
  
  final boolean isBackendReger() {
    if (m_backendVersionName.length() > 0) {
      return m_backendVersionName.equalsIgnoreCase("Reger");
    }  
    // Checked the same way as isBackendCorelli, but against "Reger" and the "1.1" prefix.
    return m_thinERPVersion.startsWith("1.1");
  }
  
  final String getThinERPVersion() {
    return m_thinERPVersion;
  }
    
  final IndexCollection getIndexCollection() {
    return m_indexCollection;
  }

  final String getMainTableName() {
    return m_mainTableName;
  }

  final String getDescription() {
    // The fallback order is the stored description, then the first form's title, then the short
    // name.
    String ret = m_description;
    if (ret == null || ret.equals("")) {
      try {
        ret = getSessDefReference().getFirstFormInfo().getTitle();
      }
      catch (NullPointerException npex) {
        ret = null;
      }
    }
    if (ret == null || ret.equals("")) {
      ret = m_shortName;
    }
    return ret;
  }
  
  final WindowType getWindowType() {
    return m_windowType;
  }
  
  final String getBackendVersionName() {
    return m_backendVersionName;
  }
  
  final String getShortName() {
    return m_shortName;
  }
  
  final void setDescription(String description) {
    m_description = description;
  }

  final void setMainTableName(String mainTableName) {
    m_mainTableName = mainTableName;
  }

  final void setShortName(String shortName) {
    m_shortName = shortName;
  }

  private void setWindowType(Element sessionTree) {
    String windowType = Util.getDataValueOf(sessionTree, "WINDOW_TYPE");
    m_windowType = (WindowType)(WindowType.info.baanValue(windowType));
  }

}
