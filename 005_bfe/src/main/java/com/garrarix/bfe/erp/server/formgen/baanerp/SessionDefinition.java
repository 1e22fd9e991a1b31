/*
 * Turns a parsed XFE dump of a BaanERP session into an output XML form document. The static create
 * method reads the session header and picks a dynamic or static subclass. readAllInfo stores the
 * session info, forms, groups, merged fields, common commands and tabs, and buildSession reads all
 * of these, so readAllInfo has to run first. buildSession then writes the FORM attributes and
 * standard commands, builds one CONTROLS tree per chosen representation, appends the data-source
 * description and runs a sanity checker. The representation and index currently being built are
 * kept in fields, which other code reads through getRepresentationType and getCurrentIndex.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.webtopform.IWFCanvasOrGroup;
import com.garrarix.bfe.webtop.server.webtopform.WFBaseCommandGroup;
import com.garrarix.bfe.webtop.server.webtopform.WFCanvas;
import com.garrarix.bfe.webtop.server.webtopform.WFCommandArea;
import com.ibm.xml.dom.DocumentImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Subclasses supply the factories for collections and infos, the tab building, and the choice of
 * overview, detail and zoom representations.
 */
public abstract class SessionDefinition extends InfoObject
{
    /**
     * set to true if we need to generate for a dynamic session
     */
    private boolean m_sessionIsDynamic = false;

    /**
     * Created first in readAllInfo, because later steps read its index collection, window type and
     * description.
     */
    private SessionInfo m_sessionInfo = null;       // Info about the session.
    private FormCollection m_formCollection = null; // Forms in this session
    /**
     * Only filled by readAllInfo when isDynamic() holds; otherwise it stays null unless
     * setGroupCollection is called.
     */
    private GroupCollection m_groupCollection = null;   // Group info related to
                                                    // dynamic forms
    private FieldCollection m_fieldCollection = null;  // Union of all fields
    /**
     * Set only through setCommonCommandCollection, which rejects field-bound commands.
     */
    private CommandCollection m_commonCommandCollection = null; // These are
                                                     // the commands from COMMON_FORM_COMMANDS

    private RepresentationType m_representationType = null;
    /**
     * Lazily filled once by getRepresentations and reused on later calls.
     */
    private Vector m_representationsToBeBuild = null;

    /**
     * A fresh document is created on every buildSession call.
     */
    private Document m_outDoc = null;// Field contains final XML after
                                     // buildSession()
    private int m_nextSeqMode = 10005;// next sequence number to assign to a
                                      // seq mode property
    private String m_currentIndex = "1";//Number of the current index

    /**
     * Not read in this class; subclasses decide its meaning through setRichView and hasRichView.
     */
    protected boolean m_richView = false;

    SessionDefinition()
    {
        // Points the inherited session-definition reference at this object, so getSessDefReference
        // on this instance returns it.
        super.setSessDefReference(this);
    }

    /**
     * Marks this session as a static session.
     */
    void setSessionIsStatic()
    {
        m_sessionIsDynamic = false;
    }

    /**
     * Marks this session as a dynamic session.
     */
    void setSessionIsDynamic()
    {
        m_sessionIsDynamic = true;
    }

    /**
     * Called first by buildAllUnder for every CONTROLS element, before the session and print
     * command areas are added.
     */
    abstract void buildAllTabs(Element parent) throws FormParseException;

    /**
     * Creates an area of the given type under the parent, fills it from the sorted subset and
     * returns it, so the caller can serialize it with toXML.
     */
    final WFCommandArea buildAreaUnder(IWFCanvasOrGroup parent, WFCommandArea.AreaType type, CommandCollection.SortedSubset css)
    {
        WFCommandArea result = parent.creaddWFCommandArea(type);
        buildCommandListUnder(result, css);
        return result;
    }

    /**
     * Commands go straight into the area until a separator is met; each separator opens a new
     * command group. For example, three commands in a subset that has a separator, with a
     * separator after the second: group A gets commands 1 and 2, then group B gets command 3. A
     * subset of one command never gets groups.
     */
    private final void buildCommandListUnder(WFCommandArea parent, CommandCollection.SortedSubset css)
    {
        WFBaseCommandGroup lastCG = parent;
        // A subset of 1 does not need a command groups
        if(css.hasSeparator() && css.size()>1)
            lastCG  = parent.creaddWFCommandGroup();

        // Enumerates the commands in the subset's sorted order, so grouping follows that order.
        for(Enumeration k= css.getCommands(); k.hasMoreElements();)
        {
            CommandInfo comminfo = (CommandInfo) k.nextElement();
            comminfo.buildCommandTreeUnder(lastCG);
            if(comminfo.hasSeparator() && css.size()>1)
                lastCG = parent.creaddWFCommandGroup();
        }
    }

    /**
     * Hands out numbers in steps of 10: the first call returns 10005, the second 10015, the third
     * 10025.
     */
    final int getNextAvailableSeqMode()
    {
        int sm = m_nextSeqMode;
        m_nextSeqMode += 10;
        return sm;
    } 

    final String getCurrentIndex() {return m_currentIndex;}

    /**
     * When a form has multiple occurrences, the actual number of occurrences is
     * unknown until run-time. Therefore the loop controls must be built.
     */
    abstract boolean hasRepeatingGroup();

    final boolean sessionIsDynamic()
    {
        return m_sessionIsDynamic;
    }

    abstract void setRichView(boolean b);

    abstract boolean hasRichView();

    /**
     * Follows the same factory pattern as the other create methods: construct the object, then let
     * initialize parse the node against this session; initialize may throw FormParseException.
     */
    StandardCommandCollection createStandardCommandCollection(Node formNode)
        throws FormParseException
    {
        StandardCommandCollection sCommandCollection =
            new StandardCommandCollection();
        sCommandCollection.initialize(this, formNode);
        return sCommandCollection;
    }

    /**
     * Are there form commands of type PRINT or tab commands of type PRINT_GROUP?
     * Then skip the file.print command.
     */
    private boolean hasFormCommandsOfTypePrint()
    {
        boolean result = false;
        // Session-level common commands bound as PRINT are checked first; the tabs are scanned
        // only if there are none.
        CommandCollection.SortedSubset sessionSubset = new CommandCollection.SortedSubset(getCommandCollection(), BindType.PRINT);
        if (sessionSubset.size() > 0)
            result = true;
        else
            for(Enumeration e3 = getTabCollection().getTabInfos().elements(); e3.hasMoreElements() && !result;)    
            {                
                // The loop condition stops at the first tab whose own commands contain a
                // PRINT_GROUP binding.
                TabInfo tabInfo = (TabInfo)e3.nextElement();
                CommandCollection.SortedSubset tabSubset = new CommandCollection.SortedSubset(tabInfo.getTabCommandCollection(), BindType.PRINT_GROUP);
                if(tabSubset.size()>0) result=true;
            }
        return(result);
    }

    MenuCollection createMenuCollection(Node menuNode)
    {
        MenuCollection mcollection = new MenuCollection();
        mcollection.initialize(this, menuNode);
        return mcollection;
    }

    MenuInfo createmenuInfo(Node menuNode)
    {
        MenuInfo minfo = new MenuInfo();
        minfo.initialize(this, menuNode);
        return minfo;
    }

    /**
     * Reads session info, forms, groups, fields, common commands and tabs.
     */
    void readAllInfo(Node root) throws FormParseException
    {
        // Order matters: the forms must exist before mergeAllFieldCollections unions their fields,
        // and a field-bound common command aborts reading with a FormParseException before the
        // tabs are read.
        m_sessionInfo = new SessionInfo(this, root);
        m_formCollection = createFormCollection(root);
        if(isDynamic())
            m_groupCollection = createGroupCollection(root);
        m_fieldCollection = mergeAllFieldCollections();
        setCommonCommandCollection(createCommandCollection(Util.matchPath(root, "\\ROOT\\FORMS\\COMMON_FORM_COMMANDS")));
        setTabCollection(createTabCollection(root));
    }

    private void buildRepresentation(Element parent) throws FormParseException
    {
        // The index collection can be null; this null check comes before hasIndicesInSort is
        // called.
        IndexCollection indexCollection = getSessionInfo().getIndexCollection();
        // Per-index trees are made only when the session switches index dynamically, sort indices
        // exist, and the current representation is overview or zoom. For example, with sort
        // indices 1 and 3 in overview, two CONTROLS elements are built, with INDEX 1 and INDEX 3.
        if(getSessionInfo().hasDynamicIndexSwitching() && indexCollection!=null && indexCollection.hasIndicesInSort() && (inOverview() || inZoom()))
            for(Enumeration en = indexCollection.getIndicesInSort(); en.hasMoreElements();)
            {
                IndexCollection.Index idx = (IndexCollection.Index)en.nextElement();
                // Set before the tree is built, so code that calls getCurrentIndex during
                // buildAllUnder sees this index. It is not reset afterwards, so it keeps the last
                // index id.
                m_currentIndex = idx.getId();
                Element controls = Util.appendElement(parent, "CONTROLS");
                addControlsType(controls);
                controls.setAttribute("INDEX", idx.getId());
                controls.setAttribute("TITLE", getSessionInfo().getDescription());
                buildAllUnder(controls);
            }
        else 
        {
            // Single tree with no INDEX attribute; m_currentIndex keeps whatever value it already
            // had.
            Element controls = Util.appendElement(parent, "CONTROLS");
            addControlsType(controls);
            controls.setAttribute("TITLE", getSessionInfo().getDescription());

            buildAllUnder(controls);
        }
    }

    /**
     * Builds all widjets and commandtrees to form the menu tree
     */
    private void buildAllUnder(Element controls) throws FormParseException
    {
        // Tabs are serialized first, so their XML comes before the session and print areas inside
        // controls.
        buildAllTabs(controls);

        // The menu command, session command, print command
        // and function commands are bound to the form 
        WFCanvas dummyWFC = createDummyCanvas("dummy", "");

        // The dummy canvas serves only as a parent for creating the areas; it is not added to
        // controls, and only the areas' XML ends up there.
        buildAreaUnder(dummyWFC, WFCommandArea.AreaType.SESSION, new CommandCollection.SortedSubset(getCommandCollection(), BindType.FORM)).toXML(controls);
        buildAreaUnder(dummyWFC, WFCommandArea.AreaType.PRINT, new CommandCollection.SortedSubset(getCommandCollection(), BindType.PRINT)).toXML(controls);
   }

    GroupCollection getGroupCollection()
    {
        return m_groupCollection;
    }

    void setGroupCollection(GroupCollection gc)
    {
        m_groupCollection = gc;
    }

    FieldCollection getFieldCollection()
    {
        return m_fieldCollection;
    }

    /**
     * Returns null instead of failing when no group collection was created.
     */
    GroupInfo getGroupInfo(int index)
    {
        if(m_groupCollection == null)
            return null;
        return m_groupCollection.getGroupInfo(index);
    }

    GroupInfo getRootGroupInfo()
    {
        if(m_groupCollection == null)
            return null;
        return m_groupCollection.getRootGroupInfo();
    }

    Vector getGroupInfo()
    {
        return m_groupCollection.getGroupInfo();
    }

    /**
     * Builds the form definition.
     * 
     * @return Document of XML after build
     */
    public Document buildSession() throws FormParseException
    {
        // Each call starts a new document and overwrites m_outDoc.
        m_outDoc = new DocumentImpl();
        // Created detached; it is appended to the document only after all building, and only if it
        // has content.
        Element parent = m_outDoc.createElement("FORM");
        //Set backend version needed for this form into xml
        parent.setAttribute("BACKEND_VERSION",getSessionInfo().getBackendVersionName());
        parent.setAttribute("XFE_VERSION",getSessionInfo().getXFEVersion());
        parent.setAttribute("PROTOCOL_VERSION",getSessionInfo().getThinERPVersion());
        // Standard commands always come from the first form.
        StandardCommandCollection scmds = getFirstFormInfo().getStandardCommandCollection();
        
        // When the form or its tabs define their own print commands, the standard file.print
        // command is removed before the standard commands are written.
        if(hasFormCommandsOfTypePrint())
        {
           scmds.removeStandardCommand("file.print");
        }
        scmds.buildStandardCommands(parent);
        
        // Representations come in the order overview, detail, zoom, as queued by
        // getRepresentations.
        for(Enumeration k=getRepresentations(); k.hasMoreElements();)
        {
            RepresentationType representationType = (RepresentationType)k.nextElement();
            /*
             * NEVER SHOW A MODAL DIALOG AS OVERVIEW IN A TOP LEVEL SESSION.
             */
            if (representationType.hasRepresentationType(1)) // detail
            {
                // Set before building, so getRepresentationType reports the representation being
                // built.
                m_representationType = representationType;
                buildRepresentation(parent);
            }
            else if (representationType.hasRepresentationType(2) && // overview
                     getSessionInfo().getWindowType() == WindowType.MODAL_DIALOG) 
                 {
                     /*
                      * Not built for modal dialogs.
                      */
                 }
                 else
                 {
                     m_representationType = representationType;
                     buildRepresentation(parent);
            }
        }

        // Nothing was built, for example when only an overview was requested and the window is a
        // modal dialog. The document is then returned without a FORM element, data sources or
        // sanity check.
        if(m_representationType == null)
            return m_outDoc;
        buildDataSources(parent);
        // Only append the form element when it has content
        if(Util.hasNonCommentChildNodes(parent))
           m_outDoc.appendChild(parent);
        // Checks the finished document's root element; the checker is created by the subclass.
        SanityChecker checker = createSanityChecker(m_outDoc.getDocumentElement());
        checker.run();
      
        return(m_outDoc);
    }

    private void addControlsType(Element parent)
        /* use this method when making <CONTROLS> tree,
         * it sets type of tree element
         */
    {
        // The first true test wins, in the order overview, zoom, detail; if none holds, no TYPE
        // attribute is set.
        if (inOverview())
            parent.setAttribute("TYPE","overview");
        else if(inZoom())
            parent.setAttribute("TYPE","zoom");
        else if(inDetail())
            parent.setAttribute("TYPE","detail");
    }

    /**
     * Add information needed for seq modes custom senders to XML.
     * Information added is about sort orders, selected fields etc.
     * @param parent parent element
     */
    private void buildDataSources(Element parent)
    {
        // One BACKENDSTORAGE per session, identified by the session's short name.
        Element dataSources = Util.appendElement(parent, "DATASOURCES");

        Element bes = Util.appendElement(dataSources, "BACKENDSTORAGE");
        bes.setAttribute("ID", getSessionInfo().getShortName());
        Element location = Util.appendElement(bes, "LOCATION");
        location.setAttribute("BACKEND", "BaanERP");
        location.setAttribute("SOURCE", getSessionInfo().getShortName());
        // Written as TRUE or FALSE, because the boolean's string form is upper-cased.
        location.setAttribute("FOCUSEVENTS", String.valueOf(getSessionInfo().getFocusEventsNeeded()).toUpperCase());

        // With a view.sortby standard command, the sort order lists the sort indices if any exist,
        // otherwise all indices. Without view.sortby, only the first index is used.
        if(getFirstFormInfo().getStandardCommandCollection().hasStandardCommand("view.sortby"))
            if(getSessionInfo().getIndexCollection().hasIndicesInSort())
                getSessionInfo().getIndexCollection().buildSortOrder(bes);
            else
                getSessionInfo().getIndexCollection().buildSortOrderWithAllIndices(bes);
        else
            getSessionInfo().getIndexCollection().buildSortOrderWithFirstIndex(bes);

        Element selectedfields = Util.appendElement(bes, "SELECTEDVIEW");
        // The short name plus ".selected"; a short name of "abc" gives "abc.selected".
        selectedfields.setAttribute("ID", getSessionInfo().getShortName()+"."+"selected");
        // Records every field already written by name, so index fields are not written a second
        // time.
        Hashtable usedFields = new Hashtable();

        for(Enumeration e = getFieldInfoUnion().elements(); e.hasMoreElements();)
        {
            FieldInfo fi = (FieldInfo)e.nextElement();
            fi.addPropertyView(selectedfields);
            usedFields.put(fi.getName(), fi);
        }
        // Check for fields in the implicit sort order that are "new". If they are not
        // yet present in selectedfields, add them.
        Hashtable indfields = getSessionInfo().getIndexCollection().getIndexFieldInfoInSortUnion();
        // Index fields from the sort order that are not in the field union are appended after it,
        // so every field used for sorting is in the selected view.
        if(indfields != null)
            for(Enumeration e2 = indfields.keys(); e2.hasMoreElements();)
            {
                String fieldname = (String)e2.nextElement();
                if(!usedFields.containsKey(fieldname))
                {
                    IndexCollection.IndexFieldInfo ffi = (IndexCollection.IndexFieldInfo)indfields.get(fieldname);
                    ffi.addPropertyView(selectedfields);
                }
            }
    }

    private FieldCollection mergeAllFieldCollections()
    {
        // Gathers each form's field collection in form order and lets FieldCollection.union
        // combine them; the forms must already be read.
        Vector vec = new Vector();
        for(Enumeration fiEnum = getAllFormInfo().elements();
            fiEnum.hasMoreElements(); )
        {
            FormInfo fi = (FormInfo)fiEnum.nextElement();
            vec.addElement(fi.getFieldCollection());
        }
        return FieldCollection.union(vec.elements());
    } // =========== end of method SessionDefinition.mergeAllFieldCollections()

    FieldCollection createFieldCollection(FormInfo formInfo, Node fieldsNode)
        throws FormParseException
    {
        FieldCollection fcollection = new FieldCollection();
        fcollection.initialize(this, fieldsNode, formInfo);
        return fcollection;
    }

    CommandCollection createCommandCollection(Node commandsNode)
        throws FormParseException
    {
        CommandCollection ccollection = new CommandCollection();
        ccollection.initialize(this, commandsNode);
        return ccollection;
    }

    FormInfo createFormInfo(Node formNode) throws FormParseException
    {
        FormInfo finfo = new FormInfo();
        finfo.initialize(this, formNode);
        return finfo;
    }

    /**
     * Returns the GROUP element of type "area" with the given label, or null.
     */
    private Element getArea(Element parent, String label)
    {
        // Searches every descendant GROUP element in document order and keeps the first whose TYPE
        // is "area" and whose LABEL matches; returns null if none does.
        NodeList groups = parent.getElementsByTagName("GROUP");
        Element result = null;
        for(int i = 0; i < groups.getLength() && result == null; i++)
        {
            if(((Element)groups.item(i)).getAttribute("TYPE").equals("area")
               && ((Element)groups.item(i)).getAttribute("LABEL").equals(label))
                result = (Element)groups.item(i);
        }
        return result;
    }

    /**
     * Sets the common form commands; these must not contain field commands.
     * 
     * @param x a <code>CommandCollection</code> value
     * @exception FormParseException if a field command is found
     */
    private void setCommonCommandCollection(CommandCollection x) throws FormParseException
    {
        // The first field-bound command throws. In that case the field is not assigned and keeps
        // its previous value.
        for(Enumeration e = x.getCommandInfo().elements(); e.hasMoreElements();)
        {
            CommandInfo ci = (CommandInfo)e.nextElement();
            if(ci.getBindType() == BindType.FIELD)
                throw new FormParseException("The COMMON_FORM_COMMANDS section in the XFE dump "
                                             + "should not contain any fieldcommands ("
                                             + ci.getCallObject()
                                             + ")");
        }
        m_commonCommandCollection = x;
    } // =========== end of method SessionDefinition.setCommonCommandCollection()


    Vector getFieldInfoUnion()
    {
        // Fields from the union of all forms, as merged in readAllInfo.
        return m_fieldCollection.getFieldInfo();
    }

    Vector getFieldInfoOnFirstForm()
    {
        return getFirstFormInfo().getFieldCollection().getFieldInfo();
    }

    Vector getFieldInfoOnForm(String name)
    {
        return getFormInfo(name).getFieldCollection().getFieldInfo();
    }

    /**
     * Commands from the common command collection, not a per-form collection.
     */
    Vector getCommandInfo()
    {
        return m_commonCommandCollection.getCommandInfo();
    }

    FormInfo getFormInfo(String name)
    {
        return m_formCollection.getFormInfo(name);
    } // =========== end of method SessionDefinition.getFormInfo(String)

    FormInfo getFirstFormInfo()
    {
        return m_formCollection.getFirstFormInfo();
    } // =========== end of method SessionDefinition.getFirstFormInfo()

    Vector getAllFormInfo()
    {
        return m_formCollection.getAllFormInfo();
    } // =========== end of method SessionDefinition.getAllFormInfo()

    int getFormsType()
    {
        return getFirstFormInfo().getFormType();
    } // =========== end of method SessionDefinition.getFormsType()

    CommandCollection getCommandCollection()
    {
        return m_commonCommandCollection;
    } // =========== end of method SessionDefinition.getCommandCollection()

    SessionInfo getSessionInfo()
    {
        return m_sessionInfo;
    } // =========== end of method SessionDefinition.getSessionInfo()

    private void setSessionInfo(SessionInfo x)
    {
        m_sessionInfo = x;
    } // =========== end of method SessionDefinition.setSessionInfo()

    void setFormCollection(FormCollection x)
    {
        m_formCollection = x;
    } // =========== end of method SessionDefinition.setFormCollection()

    private Enumeration getRepresentations()
    {
        if(m_representationsToBeBuild == null)
        {
            // Built once per instance; a session may queue several representations. Overview (2)
            // is added first, then detail (1), then zoom (3); buildSession tests codes 1 and 2.
            m_representationsToBeBuild = new Vector();
            if(isOverviewSession())
                m_representationsToBeBuild.addElement(RepresentationType.create(2));
            if(isDetailSession())
                m_representationsToBeBuild.addElement(RepresentationType.create(1));
            if(isZoomSession())
                m_representationsToBeBuild.addElement(RepresentationType.create(3));
        } // end if()
        return m_representationsToBeBuild.elements();
    } // =========== end of method SessionDefinition.getRepresentations()

    abstract LabelCollection createLabelCollection(Node node)
        throws FormParseException;

    abstract GroupInfo createGroupInfo(Node node);

    abstract FormCollection getFormCollection();

    abstract FormCollection createFormCollection(Node node)
        throws FormParseException;

    abstract GroupCollection createGroupCollection(Node gcwjd)
        throws FormParseException;

    abstract FieldInfo createDateFieldInfo(FieldCollection fc, Node fieldN,
                                           Node dataN, Node panelFieldN)
        throws FormParseException;

    abstract CommandInfo createCommandInfo(Node commN);

    abstract GroupBoxCollection createGroupBoxCollection(Node node)
        throws FormParseException;

    abstract TabCollection getTabCollection();

    abstract void setTabCollection(TabCollection t);

    abstract TabCollection createTabCollection(Node tabCollectionNode)
        throws FormParseException;

    abstract SanityChecker createSanityChecker(Element outElmt);

    abstract FieldInfo createFieldInfo(FieldCollection fc, Node fieldN,
                                       Node dataN, Node panelFieldN)
        throws FormParseException;

    abstract FieldInfo createSegFieldInfo(FieldCollection fc, Node fieldN,
                                          Node dataN, Node panelFieldN) throws
        FormParseException;

    abstract FieldInfo createOptionSetFieldInfo(FieldCollection fc,
                                                Node fieldN,
                                                Node dataN,
                                                Node panelFieldN)
        throws FormParseException;

    abstract DynSessionDefinition asDynamic() throws FormParseException;

    abstract StatSessionDefinition asStatic() throws FormParseException;

    /**
     * @param x root node of BaanERP generation script
     * @return a <code>SessionDefinition</code> value
     */
    public static SessionDefinition create(Node x) throws FormParseException
    {
        // Located by path from the document root; the check below reports a missing header when
        // contracts are on.
        Element header =
            (Element)Util.matchPath(x, "\\ROOT\\SESSION\\HEADER");
        Contract.check(!Contract.isOff() && header == null
               ? "XFE dump should contain ROOT/SESSION/HEADER element"
               : null);
        SessionDefinition result = null;

        // use ERP engine to determine if static/dynamic session
        if( Util.getERPEngineBoolean(header, "DYNAMIC_FORM") )
            result = new DynSessionDefinition(x);
        else
            result = new StatSessionDefinition(x);

        // Only the header's DYNAMIC_FORM engine flag chooses between the two subclasses.
        return result;
    } // =========== end of method SessionDefinition.create()

    boolean isOneOccurrence()
    {
        // True only for exactly one occurrence on the first form; 0 or 5 occurrences both give
        // false.
        if(getFirstFormInfo().getNumberOfOccurrences() != 1)
            return false;
        return true;
    } // =========== end of method SessionDefinition.isOneOccurrence()

    /**
     * Choose representation type for this session.
     */
    abstract boolean isOverviewSession();

    /**
     * Choose representation type for this session.
     */
    abstract boolean isDetailSession();

    /**
     * Choose representation type for this session.
     */
    abstract boolean isZoomSession();
    
    
    RepresentationType getRepresentationType()
    {
        // Reports an unset value when contracts are on, that is, a call made before buildSession
        // has picked a representation.
        Contract.require(!Contract.isOff() && m_representationType == null
                 ? "RepresentationType not set"
                 : null);
        return m_representationType;
    } // =========== end of method SessionDefinition.getRepresentationType()

} // end of class SessionDefinition
