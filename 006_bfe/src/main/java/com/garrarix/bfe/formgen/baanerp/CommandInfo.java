package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.EnumeratedType;

import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One form command read from a FIELDS element. Subclasses decide how the command is placed in a
 * field group.
 */
public abstract class CommandInfo extends InfoObject {
    
    /* -------- MEMBER VARIABLES -------- */
    private CommandCollection    m_collection;
    private int                  m_id;
    private String               m_label = null; 
    private String               m_shortLabel = null;
    private BindType             m_bindType;
    private ActivationType       m_activationType;
    private int                  m_bindObject;
    private String               m_callObject;
    private int                  m_parentID;
    private int                  m_seqNo;
    private boolean              m_showAsButton = false;
    private boolean              m_hasSeparator;
    private MenuCollection       m_menuCollection = null;
    
    /* -------- ACCESSORS -------- */
    
    protected int getId() {
        return m_id;
    }
    
    protected BindType getBindType() {
        return m_bindType;
    }
    
    protected void setBindType(BindType type) {
        m_bindType = type;
    }
    
    protected abstract void buildFieldCommandUnder(Element parent, int rowCount);
    
    /* -------- INITIALIZATION -------- */
    
    /**
     * initializes CommandInfo object
     */
    protected void initialize(SessionDefinition sessionDef, Node commandNode) {
        commandNode.getNodeName();
        setSessDefReference(sessionDef);
        // The session definition is set before reading, because a MENU command asks it to create
        // its menu collection.
        readOneCommandInfo(commandNode);
    }

    /**
     * Sets the collection this command belongs to; done separately
     * since it is only known after allocation.
     */
    protected void setCollection(CommandCollection collection) {
        m_collection = collection;
    }
    
    /**
     * @return Returns the bindObject.
     */
    protected int getBindObject() {
        return m_bindObject;
    }
    
    /**
     * @return Returns if the command should be shown as button on the form.
     */
    protected boolean showAsButton() {
        return m_showAsButton;
    }
    
    /**
     * @return Returns the m_shortLabel.
     */
    protected String getShortLabel() {
        // An empty short label is treated as absent, so callers only need to check for null.
        if (m_shortLabel == null || m_shortLabel.equals(""))
            return null;
        else
            return m_shortLabel;
    }
    
   
    /* -------- CONSTRUCTION -------- */
    
    /**
     * Constructs a commandinfo object
     * 
     */
    protected CommandInfo() {
    }

    /* -------- METHODS -------- */

    /**
     * Reads commandinfo data out of the XML object model
     * 
     * @param commandNode XML node from which to read the command data
     */
    protected void readOneCommandInfo(Node commandNode) {
        // ID, GROUP_FIELD_NUMBER and SORT_SEQUENCE are parsed as integers; a non-integer value
        // throws NumberFormatException.
        Element node = (Element) commandNode;
        
        // get identifier of command; used for ordering of commands 
        m_id = Integer.valueOf(Util.getDataValueOf(node, "ID")).intValue();
        
        // get activation indicator; how to start command  
        String sActivation   = Util.getDataValueOf(node, "ACTIVATE_A");
        m_activationType = (ActivationType) ActivationType.info.baanValue(sActivation);
        
        // read menu elements if this command is activated as a menu
        if (m_activationType.equals(ActivationType.MENU)) {
        	// The menu collection exists only for MENU activation and stays null otherwise.
        	// buildCorelliCommandTreeUnder depends on it.
        	m_menuCollection = getSessDefReference().createMenuCollection(node);
        }
        
        // The call object is read before the labels, because both label setters fall back to it.
        m_callObject    = Util.getDataValueOf(node, "SESSION_FUNCTION_BUSINESSOBJECT");
        setLabel(node);
        setShortLabel(node);
        
        m_bindObject	    = (new Integer(Util.getDataValueOf(node, "GROUP_FIELD_NUMBER"))).intValue();
        
        String sBindType  = Util.getDataValueOf(node, "BIND_TYPE");
        setBindType((BindType) BindType.info.baanValue(sBindType));
        
        m_seqNo        = Integer.valueOf(Util.getDataValueOf(node, "SORT_SEQUENCE")).intValue();
        
        m_hasSeparator  = Util.getERPEngineBoolean(node, "SEPARATOR");
        
        setShowAsButton(Util.getERPEngineBoolean(node, "SHOW_ON_BROWSE_LIST")); 
        
        String parent   = Util.getDataValueOf(node, "PARENT_MENU");
        // A missing or empty parent menu becomes 0.
        m_parentID      = parent == null || parent.equals("") ? 0 : new Integer(parent).intValue();
    }

    /**
     * Builds a corelli command tree under supplied element
     * 
     * @param parent element under which tree should be built
     */
    protected final void buildCommandTreeUnder(Element parent) {
        // Contract.require gets a message only when the check fails and contracts are on; null
        // means the requirement holds.
        Contract.require(!Contract.isOff() && parent == null
            ? "expected a valid element to build under" : null);

        // SUBMENU activation adds nothing here.
        if (m_activationType.equals(ActivationType.MENU)) {
            buildCorelliCommandTreeUnder(parent);
        } else if (m_activationType.equals(ActivationType.SUBMENU)){
        } else {
        	buildCommandUnder(parent);
        }
    }

    /**
     * Builds a command under supplied element (using Corelli syntax)
     * 
     * @param parent element under which to build tree
     */
    private final void buildCorelliCommandTreeUnder(Element parent) {
        Contract.require(!Contract.isOff() && !m_activationType.equals(ActivationType.MENU)
            ? "activation type should be 'menu', but is '" + m_activationType + "'" : null);
        Contract.require(!Contract.isOff() && m_menuCollection == null
            ? "expect MENU_FIELDS element to be set" : null);

        // build the commands inside a group when there is more than one menu entry

        Element commandTree = parent;

        // A single menu entry goes straight under the parent. Several entries are wrapped in a
        // GROUP, which is labelled except for PRINT commands.
        if (m_menuCollection.getMenuInfo().size() > 1) {
            commandTree = Util.createElement(parent, "GROUP");
            if (this.getBindType() != BindType.PRINT)
                commandTree.setAttribute("LABEL", getLabel());
        }

        Enumeration menuInfos = m_menuCollection.getMenuInfo().elements();
        while(menuInfos.hasMoreElements()) {
            MenuInfo menuInfo = (MenuInfo)menuInfos.nextElement();
            
            String label = menuInfo.getLabel();
            // Menu entries without a label get no COMMAND element.
            if (label == null )
                continue;
            Element command = Util.createElement(commandTree, "COMMAND");
            command.setAttribute("LABEL", label);
            command.setAttribute("ACTIONID", "form:" + menuInfo.getSessionCode());
            if (this.getBindType() == BindType.PRINT && inZoom())
                command.setAttribute("TYPE", "button");
        }
    }
                    
    protected ActivationType getActivationType() {
    	return m_activationType;
    }
    
    /**    
     * @return Returns the parentID.
     */
    protected int getParentID() {
        return m_parentID;
    }

    
    /**    
     * @return Returns the sequence number.
     */
    protected int getSequenceNumber() {
        return m_seqNo;
    }
        
    /**
     * Builds a corelli command group tree under supplied element
     * 
     * @param parent element under which the tree should be built
     */
    protected final void buildRegerCommandTreeUnder(Element parent) { 

        // Only the labelled GROUP is created; no commands are added under it here.
        Element group    = Util.createElement(parent, "GROUP");
        String sLabel = getLabel();
        if (sLabel != null)
            group.setAttribute("LABEL", sLabel);
    }

    protected String getCallObject() {
    	return m_callObject;
    }
    
    /**
	 * Sets if the command should be shown as button on the form.
	 */
	protected void setShowAsButton(boolean showAsButton) {
		m_showAsButton = showAsButton;
	}
	
    private final void buildCommandUnder(Element parent) {
    	//GET THE DISPLAY WINDOW TYPE
    	EnumeratedType windowType = getSessDefReference().getSessionInfo().getWindowType();
    	// Outside a detail form the command is always built. Inside one, it is built only when
    	// shown as a button or when the window is modeless or a modal child.
    	if ( !inDetail() ||
    		(inDetail() && (showAsButton() ||
    						windowType.equals(WindowType.MODELESS) ||
    						windowType.equals(WindowType.MODAL_CHILD)))) {
	        String label      = getLabel();
    		if (label != null) {
    			Element command   = Util.createElement(parent, "COMMAND");
    			command.setAttribute("LABEL", label);
    			command.setAttribute("ACTIONID", "form:" + getCallObject());
    			// SEQNO orders by sequence number, then by id. Example: seq 3 and id 12 give
    			// 30012. The ordering holds while ids stay below 10000.
    			command.setAttribute("SEQNO", String.valueOf(getSequenceNumber() * 10000 + getId()).toString());
    			// The command becomes a button when it is shown as a button outside an overview,
    			// or when it is a PRINT command in a zoom.
    			if ((!inOverview() && showAsButton()) || (getBindType() == BindType.PRINT && inZoom()))
    				command.setAttribute("TYPE", "button");
    			}
    		}
    }
    
    /**
     * @return Returns the adjusted Label for a button in the form
     */
    protected String getLabel() {
        if (m_label == null ||  m_label.equals(""))
            return null;
        else
            return m_label;
    }

    /**
     * Sets the m_label value
     */
    private void setLabel(Element node) {
        if (node != null) {
            // Tries the long label, then the short one, then the description, stopping at the
            // first non-empty value.
            String documentationKeys[] = { "form command (long)", "form command (short)", "description" };
            // long label has precedence over short label
            for (int i=0 ; i < documentationKeys.length && 
                    (m_label == null || m_label.equals("")); ++i) {
                m_label = Util.readLabelWithContext(node, "LABEL", documentationKeys[i]);
            }
        }
        // With no label text found, the call object is used with dots replaced by spaces, e.g.
        // "ab.cd" becomes "ab cd".
        if (m_label.equals("")) {
            m_label = getCallObject().replace('.', ' ');
        }
    }
    
    /**
     * Sets the m_shortLabel value
     */
    private void setShortLabel(Element node) {
        // Same lookup as setLabel, but the short label is tried first.
        String documentationKeys[] = { "form command (short)", "form command (long)", "description" };
        // short label has precedence over long label
        for (int i=0 ; i < documentationKeys.length && 
                (m_shortLabel == null || m_shortLabel.equals("")); ++i) {
            m_shortLabel = Util.readLabelWithContext(node,"LABEL", documentationKeys[i]);
        }
        if (m_shortLabel.equals("")) {
            m_shortLabel = getCallObject().replace('.', ' ');
        }
    }
    	 
    protected boolean hasSeparator() {
    	return m_hasSeparator;
    }
    
}
