package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Session information
 */
class SessionInfo extends InfoObject
{
    private String m_mainTableName;
    private String m_shortName;
    private String m_description;
    private SessionType m_sessionType;
    private WindowType  m_windowType;
    private IndexCollection m_indexCollection;
    private boolean m_focusEventsNeeded = true;
    private boolean m_dynamicIndexSwitching = false;

    private String m_thinERPVersion;
    private String m_backendVersionName = "";
    private String m_xfeVersion = "";
    
    final String getMainTableName()
    {
        return m_mainTableName;
    }

    final void setMainTableName(String x)
    {
        m_mainTableName = x;
    } // =========== end of method SessionInfo.setMainTableName()

    final void setShortName(String x)
    {
        m_shortName = x;
    } // =========== end of method SessionInfo.setShortName()

    final String getShortName()
    {
        return m_shortName;
    } // =========== end of method SessionInfo.getShortName()

    final void setDescription(String x)
    {
        m_description = x;
    } // =========== end of method SessionInfo.setDescription()

    /**
     * Falls back from the description to the first form's title and then to the short name; an
     * empty string counts as missing.
     */
    final String getDescription()
    {
        String result = m_description;
        if (result == null || result.equals("")) {
            try {
                result =
                    getSessDefReference().getFirstFormInfo().getTitle();
            } catch (NullPointerException ex) {
                //Sometimes, the first form can or somehow has no title,
                //so we might get a NullPointerException here,
                //not to worry.
                result = null;
            }
        }
        if (result == null || result.equals("")) {
            result = m_shortName;
        }
        return result;
    }

    private void setSessionType(Element d)
    {
        String val = Util.getDataValueOf(d, "SESSION_TYPE" );
        // Maps the dump value to one of the constants through info.
        m_sessionType = (SessionType)SessionType.info.baanValue(val);
    } // =========== end of method SessionInfo.setSessionType()

    private void setWindowType(Element d)
    {
        String val = Util.getDataValueOf(d, "WINDOW_TYPE" );
        m_windowType = (WindowType)WindowType.info.baanValue(val);
    } // =========== end of method SessionInfo.setWindowType()

    final SessionType getSessionType()
    {
        return m_sessionType;
    } // =========== end of method SessionInfo.getSessionType()

    final String getThinERPVersion()
    {
        return m_thinERPVersion;
    } // =========== end of method SessionInfo.getThinERPVersion()

    /**
     * The name is compared ignoring case. Only an empty name falls back to the version prefix, and
     * since the version defaults to "1.0", a header with neither value counts as Corelli.
     */
    final boolean isBackendReger() {
        boolean result = m_backendVersionName.equalsIgnoreCase("Reger");
        
        // Without a backend version name we must
        // derive the backend from the XFE version.
        if(m_backendVersionName.length() == 0) {
            result = m_thinERPVersion.startsWith("1.1");
        }

        return result;
    } // =========== end of method SessionInfo.isBackendReger()

    final boolean isBackendCorelli() {
        boolean result = m_backendVersionName.equalsIgnoreCase("Corelli");
        
        // Without a backend version name we must
        // derive the backend from the XFE version.
        if(m_backendVersionName.length() == 0) {
            result = m_thinERPVersion.startsWith("1.0");
        }

        return result;
    } // =========== end of method SessionInfo.isBackendCorelli()

    final boolean isBackendGemini() {
        boolean result = m_backendVersionName.equalsIgnoreCase("Gemini");
        
        // For gemini, the XFE version is no valid test.

        return result;
    } // =========== end of method SessionInfo.isBackendGemini()
    
    final boolean getFocusEventsNeeded()
    {
	    return m_focusEventsNeeded;
    } // =========== end of method SessionInfo.getFocusEventsNeeded()

    final WindowType getWindowType() {
        return m_windowType;
    }

    final IndexCollection getIndexCollection()
    {
        return m_indexCollection;
    } // =========== end of method SessionInfo.getIndexCollection()

    final boolean hasDynamicIndexSwitching()
    {
        return m_dynamicIndexSwitching;
    }

    private void readSessionInfo(Node node) throws FormParseException 
    {
        Element dynamicNode =
            (Element)Util.matchPath(node, "\\ROOT\\FORMS\\FORM\\CHILDREN\\FORM_FIELDS");
        Contract.require(!Contract.isOff() && dynamicNode == null
             ? "BaanERP form definition is ill-formed "
             + "(contains no FORM_FIELDS tag)"
             : null);
        Element header = (Element)Util.matchPath(node, "\\ROOT\\SESSION\\HEADER");
        Contract.require(!Contract.isOff() && header == null
             ? "BaanERP form must always contain a SESSION tag"
             : null);

        setShortName(header.getAttribute("ID"));
        // Package, module and file number are joined without a separator, e.g. "ab" + "cde" +
        // "123" gives "abcde123".
        setMainTableName(Util.getDataValueOf(header, "MAIN_TABLE_PACKAGE") +
                         Util.getDataValueOf(header, "MAIN_TABLE_MODULE") +
                         Util.getDataValueOf(header, "FILE_NUMBER_OF_MAIN_TAB") );
        setDescription(Util.readLabelWithContext(header, "DESCRIPTION_LABEL", "description"));
        // True unless the value is exactly "0", so a missing value also means focus events are
        // needed.
        m_focusEventsNeeded = (!Integer.toString(0).equals(Util.getDataValueOf(header, "NEED_FOCUS_EVENTS")));
        m_indexCollection = new IndexCollection(this, header);
        setSessionType(header);
        setWindowType(header);
        String dyndis = Util.getDataValueOf((Element)Util.matchPath(node, "\\ROOT\\FORMS\\FORM\\HEADER"),"DYNAMIC_INDEX_SWITCHING");
        // Only these two values turn switching on; any other value leaves it false.
        if("ttadv.dis.yes".equals(dyndis) || "ttadv.dis.restart".equals(dyndis)) m_dynamicIndexSwitching = true;
        m_thinERPVersion = Util.getDataValueOf(header, "THINERP_VERSION");
        // Defaults to "1.0" so the version prefix checks always have a value to test.
        if(m_thinERPVersion == null || m_thinERPVersion.equals(""))
            m_thinERPVersion = "1.0";
        
        m_backendVersionName = Util.getDataValueOf(header, "BACKEND_VERSION_NAME");
        // Read from the root element itself, not from the header; the node must be an Element.
        m_xfeVersion = ((Element)node).getAttribute("XFE_VERSION");
    } // =========== end of method SessionInfo.readSessionInfo()

    /**
     * Leaves all fields at their declared defaults.
     */
    SessionInfo()
    {
    }
    
    SessionInfo(SessionDefinition sessDef, Node n) throws FormParseException
    {
        // The reference is set before reading so lookups through the session definition work
        // during and after the read.
        setSessDefReference(sessDef);
        readSessionInfo(n);
    }

    /**
     * Backend version name
     */
    final String getBackendVersionName()
    {
        return m_backendVersionName;
    }
    
    /**
     * XFE version
     */
    public String getXFEVersion()
    {
        return m_xfeVersion;
    }
    
} // end of class SessionInfo
