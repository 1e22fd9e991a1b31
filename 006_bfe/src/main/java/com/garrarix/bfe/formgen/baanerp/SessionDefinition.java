/*
 * Turns a parsed BaanERP form dump (a DOM) into an output FORM document. The static create reads
 * the DYNAMIC_FORM flag of ROOT/SESSION/HEADER and picks the dynamic or static subclass.
 * readAllInfo fills the session info and the form, group, field, common command and tab
 * collections from the dump. buildSession then walks the representations (overview, detail, zoom),
 * adding one CONTROLS element for each representation it builds, followed by DATASOURCES. The
 * inDetail, inOverview and inZoom checks read m_representationType, which only buildSession sets,
 * so they answer only during or after its loop; readAllInfo (or the setters) must have filled the
 * collections before buildSession runs.
 */
package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.Log;
import com.ibm.xml.dom.DocumentImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class representing the content of a BaanERP Form.
 */

public abstract class SessionDefinition {
    /**
     * Header data for the session (short name, description, indices, window type); set by
     * readAllInfo or the setters and read throughout buildSession and buildDataSources.
     */
    private SessionInfo m_sessionInfo = null;

    /**
     * Source of the first form and of all forms; it must be set before mergeAllFieldCollections,
     * buildSession or any form accessor runs.
     */
    private FormCollection m_formCollection = null;

    /**
     * readAllInfo fills this only for dynamic sessions; otherwise it stays null unless
     * setGroupCollection is called, so the group accessors need one or the other.
     */
    private GroupCollection m_groupCollection = null;

    /**
     * Union of the field collections of every form, produced by mergeAllFieldCollections.
     */
    private FieldCollection m_fieldCollection = null;

    /**
     * Commands shared by all forms; when set through readAllInfo it holds no FIELD-bound commands,
     * while setCommandCollection stores a collection without that check.
     */
    private CommandCollection m_commonCommandCollection = null;

    /**
     * Starts UNDEFINED; it must be given a type through setSessionType before isDynamic or
     * isStatic is called, or the getter's contract fails.
     */
    private SessionType m_sessionType = new SessionType();

    /**
     * The representation currently being built; null until buildSession reaches its first built
     * representation, after which it keeps the last one built.
     */
    private RepresentationType m_representationType = null;

    /**
     * Lazily filled and cached list of representations to build; see getRepresentations.
     */
    private Vector m_representationsToBeBuild = null;

    /**
     * Output document, replaced by a fresh DocumentImpl on each buildSession call.
     */
    private Document m_outDoc = null;

    private static Log m_log = Log.create("Formgen");

    /**
     * Validates the children of a SELECTEDVIEW element: any element that is not PROPERTYVIEW, or
     * two PROPERTYVIEWs with the same ID attribute, yields an error message, and null means no
     * problem was found. Each element is compared with every later sibling, so the first clash in
     * document order is the one reported.
     */
    private String performSanityCheckOnProperties(Element propertyViewSection) {
        NodeList propertyView = propertyViewSection.getChildNodes();
        for (int i = 0; i < propertyView.getLength(); i++) {
            if (propertyView.item(i).getNodeType() == Node.ELEMENT_NODE) {
                if (!propertyView.item(i).getNodeName().equals("PROPERTYVIEW")) {
                    return "Tag " + propertyView.item(i).getNodeName()
                            + " is no legal child of <SELECTEDVIEW>";
                }
                else {
                    for (int j = i + 1; j < propertyView.getLength(); j++) {
                        if (((Element) propertyView.item(i)).getAttribute("ID")
                                .equals(
                                        ((Element) propertyView.item(j))
                                                .getAttribute("ID"))) {
                            return "Multiple occurence of <PROPERTYVIEW> with ID=\""
                                    + ((Element) propertyView.item(i))
                                            .getAttribute("ID") + "\"";
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Test hook with the same effect as setSessionInfo.
     */
    public void setSessionInfoForTest(SessionInfo si) {
        setSessionInfo(si);
    }

    /**
     * True while the zoom representation (code 3, as created in getRepresentations) is being
     * built. The contract message is produced only when contracts are not off and no
     * representation has been set yet, that is, before buildSession's loop.
     */
    protected boolean inZoom() {
        Contract.require(!Contract.isOff() && m_representationType == null
                ? "RepresentationType not set" : null);
        return m_representationType.hasRepresentationType(3);
    }

    /**
     * Same as inZoom, for the overview representation, code 2.
     */
    protected boolean inOverview() {
        Contract.require(!Contract.isOff() && m_representationType == null
                ? "RepresentationType not set" : null);
        return m_representationType.hasRepresentationType(2);
    }

    /**
     * Subclass hook that fills the CONTROLS element for the current representation;
     * buildRepresentation calls it after TYPE and TITLE are set.
     */
    protected abstract void buildAllTabs(Element parent)
            throws FormParseException;

    public GroupCollection getGroupCollection() {
        return m_groupCollection;
    }

    public void setGroupCollection(GroupCollection gc) {
        m_groupCollection = gc;
    }

    /**
     * Delegates to the group collection, so one must exist (a dynamic session or a prior
     * setGroupCollection).
     */
    public void setGroupInfoForTest(Vector groupInfo) {
        m_groupCollection.setGroupInfoForTest(groupInfo);
    }

    public FieldCollection getFieldCollection() {
        return m_fieldCollection;
    }

    public void setFieldInfoForTest(Vector fieldInfo) {
        m_fieldCollection.setFieldInfoForTest(fieldInfo);
    }

    /**
     * Builds and initializes a standard command collection bound to this definition; parse errors
     * from initialize propagate to the caller.
     */
    protected StandardCommandCollection createStandardCommandCollection(
            Node formCommands) throws FormParseException {
        StandardCommandCollection sc = new StandardCommandCollection();
        sc.initialize(this, formCommands);
        return sc;
    }
    
    /**
     * Same pattern as createStandardCommandCollection, for menus, with no checked parse error.
     */
    protected MenuCollection createMenuCollection(
        Node formMenus) {
    		MenuCollection sc = new MenuCollection();
    		sc.initialize(this, formMenus);
    		return sc;
    }

    /**
     * Adds one CONTROLS element to the form for the representation held in m_representationType.
     * TYPE is chosen by testing detail, then overview, then zoom. Tabs come from the subclass,
     * then common FORM-bound commands go into the 'session' area and PRINT-bound ones into the
     * 'print' area. buildAreaUnder searches only inside this new CONTROLS, so areas are never
     * shared between representations.
     */
    private void buildRepresentation(Element form) throws FormParseException {
        Element controls = Util.createElement(form, "CONTROLS");
        // Attribute TYPE
        if (inDetail()) {
            controls.setAttribute("TYPE", "detail");
        }
        else if (inOverview()) {
            controls.setAttribute("TYPE", "overview");
        }
        else if (inZoom()) {
            controls.setAttribute("TYPE", "zoom");
        }

        // Attribute TITLE
        controls.setAttribute("TITLE", getSessionInfo().getDescription());
        buildAllTabs(controls);

        // displayed on the top of the screen
        buildAreaUnder(controls, "session", new CommandCollection.SortedSubset(
                getCommandCollection(), BindType.FORM));

        // displayed in the File menu
        buildAreaUnder(controls, "print", new CommandCollection.SortedSubset(
                getCommandCollection(), BindType.PRINT));

    }

    /**
     * Together with isDetailSession and isZoomSession, decides which representations
     * getRepresentations lists.
     */
    protected abstract boolean isOverviewSession();

    /**
     * Joins the non-empty ID attributes of the ERROR children of ERRORLOG with commas; e.g. IDs
     * "12", "" and "7" give "12,7", and no ERROR children give the empty string.
     */
    private static String getErrorId(Node doc) {
        Node errorlog = (Element) Util.matchPath(doc, "\\ERRORLOG");
        // With contracts off, a missing ERRORLOG element is not reported by this check.
        Contract.require(!Contract.isOff() && errorlog == null
                ? "BaanERP form definition is ill-formed" : null);

        NodeList error = errorlog.getChildNodes();
        String errorId = "";
        for (int i = 0; i < error.getLength(); ++i) {
            if (error.item(i).getNodeName().equals("ERROR")) {
                String id = ((Element) error.item(i)).getAttribute("ID");
                if (!id.equals("")) {
                    if (!errorId.equals("")) {
                        errorId = errorId + ",";
                    }
                    errorId = errorId + id;
                }
            }
        }
        return errorId;
    }

    public Vector getGroupInfo() {
        return m_groupCollection.getGroupInfo();
    }

    public GroupInfo getGroupInfo(int postionIndex) {
        return m_groupCollection.getGroupInfo(postionIndex);
    }

    public GroupInfo getRootGroupInfo() {
        return m_groupCollection.getRootGroupInfo();
    }

    protected MenuInfo createmenuInfo(Node mainMenuPosition) {
        MenuInfo mi = new MenuInfo();
        mi.initialize(this,mainMenuPosition);
        
        return mi;
       
    }
    
    /**
     * Reads the dump in a fixed order: session info first, then forms, since
     * mergeAllFieldCollections walks the form collection. Groups are read only for dynamic
     * sessions, which needs the session type set beforehand. Then come the shared commands under
     * ROOT/FORMS/COMMON_FORM_COMMANDS, and finally the tabs via the subclass.
     */
    protected void readAllInfo(Node doc) throws FormParseException {
        m_sessionInfo = new SessionInfo(this, doc);
        m_formCollection = createFormCollection(doc);
        if (isDynamic()) {
            m_groupCollection = createGroupCollection(doc);
        }
        m_fieldCollection = mergeAllFieldCollections();
        // setCommonCommandCollection throws FormParseException if any shared command is
        // FIELD-bound.
        setCommonCommandCollection(createCommandCollection(Util.matchPath(doc,
                "\\ROOT\\FORMS\\COMMON_FORM_COMMANDS")));
        setTabCollection(createTabCollection(doc));
    }

    /**
     * Appends DATASOURCES/BACKENDSTORAGE/LOCATION, keyed by the session short name, then a sort
     * order and the SELECTEDVIEW listing every field.
     */
    protected void buildDataSources(Element form) {
        Element dataSources = Util.createElement(form, "DATASOURCES");
        Element backEndStorage = Util.createElement(dataSources,
                "BACKENDSTORAGE");
        backEndStorage.setAttribute("ID", getSessionInfo().getShortName());
        Element location = Util.createElement(backEndStorage, "LOCATION");
        location.setAttribute("BACKEND", "BaanERP");
        location.setAttribute("SOURCE", getSessionInfo().getShortName());
        // The sort order depends on whether the first form offers view.sortby. With it, the
        // indices marked for sorting are used if any exist, else all indices; without it, only the
        // first index.
        if (getFirstFormInfo().getStandardCommandCollection().hasStandardCommand(
                "view.sortby")) {
            if (getSessionInfo().getIndexCollection().hasIndexInSort()) {
                getSessionInfo().getIndexCollection().buildSortOrder(
                        backEndStorage);
            }
            else {
                getSessionInfo().getIndexCollection().buildSortOrderWithAllIndices(
                        backEndStorage);
            }
        }
        else {
            getSessionInfo().getIndexCollection().buildSortOrderWithFirstIndex(
                    backEndStorage);
        }
        Element selectedView = Util.createElement(backEndStorage,
                "SELECTEDVIEW");
        // E.g. a short name "abc" gives the view ID "abc.selected".
        selectedView.setAttribute("ID", getSessionInfo().getShortName() + "."
                + "selected");
        // removing duplicates
        Hashtable checkTable = new Hashtable();
        // Each field of the merged union adds its property view, and checkTable records the names
        // so that the index fields below are not added a second time.
        Enumeration f = getFieldInfoUnion().elements();
        while (f.hasMoreElements()) {
            FieldInfo fi = (FieldInfo) f.nextElement();
            fi.addPropertyView(selectedView);
            checkTable.put(fi.getName(), fi);
        }

        // Index fields used in sorting are added only when no form field of the same name was
        // already added; a null table skips this step.
        Hashtable indexFields = getSessionInfo().getIndexCollection().getIndexFieldInfoInSortUnion();
        if (indexFields != null) {
            Enumeration iF = indexFields.keys();
            
            while (iF.hasMoreElements()) {
                String key = (String)iF.nextElement();
                if (!(checkTable.containsKey(key))) {
                    IndexCollection.IndexFieldInfo indexField = (IndexCollection.IndexFieldInfo)indexFields.get(key);
                    indexField.addPropertyView(selectedView);
                }
            }
        }
        
        // Only when contracts are on: the finished SELECTEDVIEW is checked for foreign children
        // and duplicate PROPERTYVIEW IDs, and the first problem becomes the contract message.
        if (Contract.isOn()) {
            String errorReason = performSanityCheckOnProperties(selectedView);
            Contract.require(!Contract.isOff() && errorReason != null
                    ? errorReason : null);
        }

    }

    /**
     * Gathers each form's field collection in form order and hands them to FieldCollection.union;
     * m_formCollection must already be set.
     */
    private FieldCollection mergeAllFieldCollections() {
        Vector fc = new Vector();
        Enumeration f = getAllFormInfo().elements();
        while (f.hasMoreElements()) {
            fc
                    .addElement(((FormInfo) f.nextElement()).getFieldCollection());
        }
        return FieldCollection.union(fc.elements());
    }

    /**
     * Reads the session type, whose getter fails its contract while the type is still UNDEFINED.
     */
    protected boolean isDynamic() {
        boolean res = false;
        if (m_sessionType.getSessionType() == SessionType.DYNAMIC) {
            res = true;
        }
        return res;
    }

    protected abstract DynSessionDefinition asDynamic()
            throws FormParseException;

    /**
     * Factory: the ERP boolean DYNAMIC_FORM in ROOT/SESSION/HEADER selects DynSessionDefinition,
     * otherwise StatSessionDefinition, and either one receives the whole dump. Contract.check
     * reports a missing header when contracts are not off.
     */
    public static SessionDefinition create(Node doc) throws FormParseException {
        Element header = (Element) Util.matchPath(doc,
                "\\ROOT\\SESSION\\HEADER");
        Contract.check(!Contract.isOff() && header == null
                ? "XFE dump should contain ROOT/SESSION/HEADER element" : null);
        boolean dynamic = Util.getERPEngineBoolean(header, "DYNAMIC_FORM");
        if (dynamic) {
            return new DynSessionDefinition(doc);
        }
        else {
            return new StatSessionDefinition(doc);
        }

    }

    /**
     * Fields of the named form, looked up through the form collection.
     */
    public Vector getFieldInfoOnForm(String formName) {
        return getFormInfo(formName).getFieldCollection().getFieldInfo();
    }

    protected int getFormsType() {
        return getFirstFormInfo().getFormType();

    }

    /**
     * Given an element tree this method creates or extends the area with the
     * argument label. Each 'adjacent' list of commands in the sorted subset is
     * commented to be 'a normal list', and thus secluded by a separator.
     * 
     * @label is the label of the area
     * @subset is a sorted subset of commands
     */
    protected final void buildAreaUnder(Element tree, String label,
            CommandCollection.SortedSubset subset) {
        // An existing area with this label anywhere below tree is reused, so repeated calls with
        // the same label append to one area.
        Element area = getArea(tree, label);

        if (area == null) {
            // The new area is built detached and attached only if buildCommandListUnder gave it
            // children, so an empty subset leaves no empty GROUP behind.
            Element newArea = tree.getOwnerDocument().createElement("GROUP");

            newArea.setAttribute("TYPE", "area");
            // With a null label no LABEL is set, and getArea can never match null because
            // getAttribute returns a string, so every call with a null label makes a new area.
            if (label != null)
                newArea.setAttribute("LABEL", label);
            buildCommandListUnder(newArea, subset);

            if (newArea.hasChildNodes()) {
                tree.appendChild(newArea);
            }
        }
        else {
            buildCommandListUnder(area, subset);
        }
    }

    /**
     * Creates and initializes a field collection for one form; parse errors propagate to the
     * caller.
     */
    public FieldCollection createFieldCollection(FormInfo fi, Node fields)
            throws FormParseException {
        FieldCollection fc = new FieldCollection();
        fc.initialize(this, fields, fi);
        return fc;
    }

    /**
     * Searches for a GROUP with argument label within the element tree.
     * 
     * @param parent
     *            the element tree that could contain the area
     * @param label
     *            is the label of the area
     * @return the first found instance of the area or null if none is found.
     */
    private Element getArea(Element parent, String label) {
        // getElementsByTagName searches all descendants, not only direct children, in document
        // order; the loop stops at the first match.
        NodeList list = parent.getElementsByTagName("GROUP");
        Element area = null;

        for (int i = 0; i < list.getLength() && area == null; i++) {
            if (((Element) list.item(i)).getAttribute("TYPE").equals("area")
                    && ((Element) list.item(i)).getAttribute("LABEL").equals(
                            label)) {
                area = (Element) list.item(i);
            }
        }
        return area;
    }

    /**
     * Given an area this method creates elements in the DOM from the
     * commands in the argument subset. Each 'adjacent' list of commands in
     * the sorted subset is commented to be 'a normal list', and thus secluded
     * by a separator. For each command the buildCommandTreeUnder method is
     * called.
     * 
     * @parent is the element under which the command subtrees should be built
     * @subset is a sorted subset of commands
     */
    protected final void buildCommandListUnder(Element parent,
            CommandCollection.SortedSubset subset) {
        // Commands go straight into parent unless the subset has a separator and holds more than
        // one command.
        Element commandList = parent;

        // In that case the first run of commands gets its own GROUP.
        if (subset.hasSeparator() && subset.size() > 1) {
            commandList = Util.createElement(parent, "GROUP");
        }

        for (Enumeration commands = subset.getCommands(); commands.hasMoreElements();) {
            CommandInfo ci = (CommandInfo) commands.nextElement();
            ci.buildCommandTreeUnder(commandList);
            // A command with a separator closes the current run, and the following commands go
            // into a fresh GROUP. E.g. A, B (with separator), C in a subset of size 3 give
            // GROUP(A, B) then GROUP(C). A one-command subset is never wrapped.
            if (ci.hasSeparator() && subset.size() > 1) {
                commandList = Util.createElement(parent, "GROUP");
            }
        }
    }

    /**
     * Returns the XFE_VERSION attribute of the first ROOT child of ERRORLOG that has a non-empty
     * one, or the empty string if there is none.
     */
    private static String getXFEVersion(Node doc) {
        Node errorlog = (Element) Util.matchPath(doc, "\\ERRORLOG");
        Contract.require(!Contract.isOff() && errorlog == null
                ? "BaanERP form definition is ill-formed" : null);
        NodeList error = errorlog.getChildNodes();
        String version = "";
        for (int i = 0; i < error.getLength(); ++i) {
            if (version.equals("")) {
                if (error.item(i).getNodeName().equals("ROOT")) {
                    version = ((Element) error.item(i))
                            .getAttribute("XFE_VERSION");
                }
            }
        }
        return version;
    }

    protected abstract GroupBoxCollection createGroupBoxCollection(Node doc)
            throws FormParseException;

    protected abstract GroupCollection createGroupCollection(Node doc)
            throws FormParseException;

    protected abstract boolean isDetailSession();

    /**
     * Detail representation, code 1; same precondition as inZoom.
     */
    protected boolean inDetail() {
        Contract.require(!Contract.isOff() && m_representationType == null
                ? "RepresentationType not set" : null);
        return m_representationType.hasRepresentationType(1);
    }

    /** * Abstract methods ** */
    protected abstract FieldInfo createFieldInfo(FieldCollection fc,
            Node segment, Node fields, Node baanErpFields)
            throws FormParseException;

    public Vector getAllFormInfo() {
        return m_formCollection.getAllFormInfo();
    }

    /**
     * Stores the collection without the FIELD bind-type check that readAllInfo applies through
     * setCommonCommandCollection.
     */
    public void setCommandCollection(CommandCollection cc) {
        m_commonCommandCollection = cc;
    }

    public void setFormCollection(FormCollection fc) {
        m_formCollection = fc;
    }

    protected abstract LabelCollection createLabelCollection(Node baanErpFields)
            throws FormParseException;

    protected abstract GroupInfo createGroupInfo(Node group);

    public CommandCollection getCommandCollection() {
        return m_commonCommandCollection;
    }

    protected abstract FormCollection getFormCollection();

    protected abstract TabCollection getTabCollection();

    protected abstract void setTabCollection(TabCollection tabCollection);

    protected abstract boolean isZoomSession();

    /**
     * True if the shared commands include any PRINT-bound command. Otherwise it scans the tabs and
     * stops at the first tab with a PRINT_GROUP command, so the tab collection must be set
     * whenever no shared print command exists.
     */
    private boolean hasFormCommandsOfTypePrint() {
        boolean found = false;

        // session Commands
        if (new CommandCollection.SortedSubset(getCommandCollection(),
                BindType.PRINT).size() > 0) {
            found = true;
        }
        else {
            // tab Commands
            Enumeration tabs = getTabCollection().getTabInfos().elements();
            while (tabs.hasMoreElements() && !found) {
                TabInfo ti = (TabInfo) tabs.nextElement();
                if (new CommandCollection.SortedSubset(ti.getTabCommandCollection(),
                        BindType.PRINT_GROUP).size() > 0) {
                    found = true;
                }
            }
        }

        return found;
    }

    public Vector getFieldInfoOnFirstForm() {
        return getFirstFormInfo().getFieldCollection().getFieldInfo();
    }

    protected void setSessionType(int type) {
        m_sessionType.setSessionType(type);
    }

    public void setFormInfoForTest(FormInfo fi) {
        m_formCollection.setFormInfoForTest(fi);
    }

    /**
     * Needs a common command collection to be set first.
     */
    public void setCommandInfoForTest(Vector ci) {
        m_commonCommandCollection.setCommandInfoForTest(ci);
    }

    /**
     * Builds an HTML-like message from ERRORLOG. Each ERROR with a non-empty DESCRIPTION adds
     * "<P>" plus the description, and each ROOT child adds its XFE_VERSION and PACK_COMB on two
     * <P>-prefixed lines. E.g. an ERROR "bad" followed by a ROOT with version A and combination B
     * gives "<P>bad<P>XFE version: A<P>Package Combination: B".
     */
    private static String getErrorMessage(Node doc) {
        Node errorlog = (Element) Util.matchPath(doc, "\\ERRORLOG");
        Contract.require(!Contract.isOff() && errorlog == null
                ? "BaanERP form definition is ill-formed" : null);
        NodeList error = errorlog.getChildNodes();
        String message = "";
        for (int i = 0; i < error.getLength(); ++i) {

            if (error.item(i).getNodeName().equals("ERROR")) {
                String errorDescription = ((Element) error.item(i))
                        .getAttribute("DESCRIPTION");
                if (!errorDescription.equals("")) {
                    message = message + "<P>";
                    message = message + errorDescription;
                }
            }

            if (error.item(i).getNodeName().equals("ROOT")) {
                String xfeVersion = ((Element) error.item(i))
                        .getAttribute("XFE_VERSION");
                String packageComb = ((Element) error.item(i))
                        .getAttribute("PACK_COMB");
                message = message + "<P>";
                message = message + "XFE version: ";
                message = message + xfeVersion;
                message = message + "<P>";
                message = message + "Package Combination: ";
                message = message + packageComb;
            }
        }
        return message;
    }

    public Vector getFieldInfoUnion() {
        return m_fieldCollection.getFieldInfo();
    }

    /**
     * Used by readAllInfo for the common commands; parse errors from initialize propagate to the
     * caller.
     */
    protected CommandCollection createCommandCollection(Node commands)
            throws FormParseException {
        CommandCollection cc = new CommandCollection();
        cc.initialize(this, commands);
        return cc;
    }

    /**
     * Constructs an Element tree that represents an IBU ERPFrontEnd definition.
     * The DOM is modeled after the DTD for IBUFrontEnd.dtd.
     */
    public Document buildSession() throws FormParseException {
        // Each call starts a new output document; readAllInfo must have run so that the first
        // form, the session info and the collections exist.
        m_outDoc = new DocumentImpl();
        Element form = m_outDoc.createElement("FORM");

        // formCommands
        StandardCommandCollection sc = getFirstFormInfo().getStandardCommandCollection();
        // When the session or any tab supplies its own print commands, the standard file.print
        // command is removed before the standard commands are written.
        if (hasFormCommandsOfTypePrint()) {
            sc.removeStandardCommand("file.print");
        }
        sc.buildStandardCommands(form);

        // Representations come in overview, detail, zoom order. m_representationType is set just
        // before each build so that the in* checks answer for that representation.
        for (Enumeration representations = getRepresentations(); representations.hasMoreElements();) {
            RepresentationType rp = (RepresentationType) representations.nextElement();
            if (rp.hasRepresentationType(1)) {
                m_representationType = rp;
                buildRepresentation(form);
            }
            else {
                // overviews are skipped for modal dialogs
                if (rp.hasRepresentationType(2)
                        && getSessionInfo().getWindowType() == WindowType.MODAL_DIALOG) {
                    continue;
                }
                else {
                    m_representationType = rp;
                    buildRepresentation(form);
                }
            }

        }
        // On a first call, still null means nothing was built: the subclass flagged no
        // representation, or only an overview in a modal dialog.
        if (m_representationType == null) {
            throw new FormParseException(
                    "Neither Details, Zoom or Overview sections have been built");
        }

        // Data sources are added after all representations and do not read m_representationType.
        buildDataSources(form);
        if (form.hasChildNodes()) {
            m_outDoc.appendChild(form);
        }
        return m_outDoc;

    }

    protected boolean isStatic() {
        boolean res = false;
        if (m_sessionType.getSessionType() == SessionType.STATIC) {
            res = true;
        }
        return res;
    }

    /**
     * Rejects the whole collection with FormParseException, naming the call object of the first
     * FIELD-bound command found; the collection is stored only when there is none.
     */
    private void setCommonCommandCollection(CommandCollection cc)
            throws FormParseException {
        for (Enumeration e = cc.getCommandInfo().elements(); e.hasMoreElements();) {
            CommandInfo ci = (CommandInfo) e.nextElement();
            if (ci.getBindType() == BindType.FIELD) {
                throw new FormParseException(
                        "The COMMON_FORM_COMMANDS section in the XFE dump should not contain any fieldcommands ("
                                + ci.getCallObject() + ")");
            }
        }
        m_commonCommandCollection = cc;
    }

    /**
     * * Abstract Methods **
     */
    protected abstract TabCollection createTabCollection(Node doc)
            throws FormParseException;

    protected abstract FormCollection createFormCollection(Node doc)
            throws FormParseException;

    protected abstract StatSessionDefinition asStatic()
            throws FormParseException;

    public FormInfo getFormInfo(String name) {
        return m_formCollection.getFormInfo(name);
    }

    public Vector getCommandInfo() {
        return m_commonCommandCollection.getCommandInfo();
    }

    protected abstract FieldInfo createDateFieldInfo(FieldCollection fc,
            Node segment, Node fields, Node baanErpFields)
            throws FormParseException;

    public SessionInfo getSessionInfo() {
        return m_sessionInfo;
    }

    public void setSessionInfo(SessionInfo si) {
        m_sessionInfo = si;
    }

    public FormInfo getFirstFormInfo() {
        return m_formCollection.getFirstFormInfo();
    }

    protected abstract FormInfo createFormInfo(Node doc)
            throws FormParseException;

    protected abstract FieldInfo createSegFieldInfo(FieldCollection fc,
            Node segment, Node fields, Node baanErpFields)
            throws FormParseException;

    protected abstract CommandInfo createCommandInfo(Node command);

    /** ** Other methods ** */
    protected Enumeration getRepresentations() {
        // Built once and cached, so later calls return the same list even if the is*Session
        // answers change. Codes 2, 1 and 3 match inOverview, inDetail and inZoom.
        if (m_representationsToBeBuild == null) {
            m_representationsToBeBuild = new Vector();
            if (isOverviewSession()) {
                m_representationsToBeBuild.addElement(RepresentationType.create(2));
            }
            if (isDetailSession()) {
                m_representationsToBeBuild.addElement(RepresentationType.create(1));
            }
            if (isZoomSession()) {
                m_representationsToBeBuild.addElement(RepresentationType.create(3));
            }
        }
        return m_representationsToBeBuild.elements();
    }

    /**
     * True only when the first form has exactly one occurrence.
     */
    protected boolean isOneOccurrence() {
        if (getFirstFormInfo().getNumberOfOccurrences() != 1)
            return false;
        return true;
    }

    /**
     * Returns whether the session includes a repeating group.
     */
    protected abstract boolean hasRepeatingGroup();

    /**
     * Same precondition as inZoom: valid only once buildSession has set a representation.
     */
    protected RepresentationType getRepresentationType() {
        Contract.require(!Contract.isOff() && m_representationType == null
                ? "RepresentationType not set" : null);
        return m_representationType;
    }
	
}
