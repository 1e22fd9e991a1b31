/*
 * Holds the header facts of one BaanERP session read from the dump: short name, main table name,
 * description, window type and index collection. The two-argument constructor links the owning
 * SessionDefinition and then reads ROOT/SESSION/HEADER. The no-argument constructor leaves every
 * field null until the setters fill them.
 */
package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SessionInfo extends InfoObject{
    private String m_mainTableName;

    private String m_shortName;

    private String m_description;
    
    
    private WindowType m_windowType; 

    private IndexCollection m_indexCollection;

    public String getMainTableName() {
        return m_mainTableName;
    }
    public void setShortName(String shortName) {
        m_shortName = shortName;
    }
    public String getShortName() {
        return m_shortName;
    }

    protected WindowType getWindowType() {
        return m_windowType;
    }


    public void setDescription(String desc){
        m_description = desc;
    }

    public String getDescription(){
        return m_description;
    }

    private void setWindowType(Element header) {
        // Maps the raw WINDOW_TYPE data value through WindowType.info to a WindowType, which
        // buildSession compares with MODAL_DIALOG.
        String windowType = Util.getDataValueOf(header,"WINDOW_TYPE");
        m_windowType = (WindowType)WindowType.info.baanValue(windowType);
    }


    
    public SessionInfo() {
    }
    
    public SessionInfo(SessionDefinition def, Node doc) throws FormParseException {
        setSessDefReference(def);
        readSessionInfo(doc);
    }
    protected IndexCollection getIndexCollection() {
        return m_indexCollection;
    }

    private void readSessionInfo(Node doc) throws FormParseException {

        // This element is only checked for presence: a dump whose first form has no FORM_FIELDS
        // fails the contract even though nothing here reads it.
        Element firstFormFields = (Element) Util.matchPath(doc,
                "\\ROOT\\FORMS\\FORM\\CHILDREN\\FORM_FIELDS");

        Contract
                .require(
                        !Contract.isOff() && firstFormFields == null
                                ? "BaanERP form definition is ill-formed (contains no FORM_FIELDS tag)" : null);

        Element header = (Element) Util.matchPath(doc, "\\ROOT\\SESSION\\HEADER");
        Contract.require(!Contract.isOff() && header == null
                ? "BaanERP form must always contain a SESSION tag" : null);

        setShortName(header.getAttribute("ID"));
        // Concatenates package, module and file number with no separator, e.g. "ab" + "cde" +
        // "123" gives "abcde123".
        setMainTableName(Util.getDataValueOf(header, "MAIN_TABLE_PACKAGE")
                + Util.getDataValueOf(header, "MAIN_TABLE_MODULE")
                + Util.getDataValueOf(header, "FILE_NUMBER_OF_MAIN_TAB"));
        setDescription(Util.readLabelWithContext(header, "DESCRIPTION_LABEL", "description"));
        m_indexCollection = new IndexCollection(this,header);
        setWindowType(header);
    }

    
    public void setMainTableName(String str) {
        m_mainTableName = str;
    }


}
