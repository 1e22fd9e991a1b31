/*
 * Reads a session's XML form-definition dump into collections and then renders them as a new
 * output DOM document whose root is FORM. The static create factory picks the dynamic or static
 * subclass from the DYNAMIC_FORM header flag. readAllInfo must run before buildSession, because
 * building reads the session info, forms, fields and common commands it stores. buildSession
 * writes the standard commands, then one CONTROLS element per representation (and per sort index
 * when dynamic index switching applies), then DATASOURCES, and finally runs a sanity checker.
 * While building, m_representationType and m_currentIndex hold the representation and index in
 * progress, and subclass code reads them through their getters.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.server.lang.Contract;
import com.ibm.xml.dom.DocumentImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class SessionDefinition extends InfoObject {

    private SessionInfo             m_sessionInfo = null;
    private FormCollection          m_formCollection = null;
    private GroupCollection         m_groupCollection = null;
    private FieldCollection         m_fieldCollection = null;
    private CommandCollection       m_commonCommandCollection = null;

    private boolean                 m_sessionIsDynamic = false;
    /**
     * The representation being built. It stays null until buildSession chooses one;
     * getRepresentationType requires it, and buildSession stops early if it is still null.
     */
    private RepresentationType      m_representationType = null;
    /**
     * Lazily filled cache of representations to build, created once by getRepresentations and
     * reused on later calls.
     */
    private Vector                  m_representationsToBeBuild = null;

    /**
     * Output document, replaced by a fresh one on every buildSession call.
     */
    private Document                m_outDoc = null;
    /**
     * Counter handed out by getNextAvailableSeqMode in steps of 10: 10005, then 10015, then 10025,
     * and so on.
     */
    private int                     m_nextSeqMode = 10005;
    /**
     * Id of the sort index whose CONTROLS element is being built. It starts at "1", is changed
     * only in the index-switching loop of buildRepresentation, and is not reset afterwards.
     */
    private String                  m_currentIndex = "1";

    protected boolean               m_richView    = false; 
    
    // Constructors
    //------------------------------------------------------------
    
    SessionDefinition() {
      // Registers this object as its own session-definition reference, in the same way SessionInfo
      // is given its owner.
      super.setSessDefReference(this);
    }
    

    // Methods
    //------------------------------------------------------------
    
    private void addControlsType(Element controls) {
      // Checks overview first, then zoom, then detail. If none holds, no TYPE attribute is
      // written.
      if (inOverview()) {
        controls.setAttribute("TYPE", "overview");
      } 
      else if (inZoom()) {
        controls.setAttribute("TYPE", "zoom");
      } 
      else if (inDetail()) {
        controls.setAttribute("TYPE", "detail");
      }
    }

    Vector getAllFormInfo() {
      return m_formCollection.getAllFormInfo();
    }
  
    void setSessionIsStatic() {
      m_sessionIsDynamic = false;
    }

    void setSessionIsDynamic() {
      m_sessionIsDynamic = true;
    }
    
    /**
     * True when the common commands hold any PRINT-bound command, or when any tab's commands hold
     * a PRINT_GROUP-bound one. The tab scan stops at the first hit; buildSession uses the result
     * to drop the standard file.print command.
     */
    private boolean hasFormCommandsOfTypePrint() {
      boolean found = false;
      // test for print on the SESSION / detail level groups
      if (new CommandCollection.SortedSubset(getCommandCollection(), BindType.PRINT).size() > 0) {
        found = true;
      }
      else {
        // test for print on tab group level
        Enumeration tabInfoDefs = getTabCollection().getTabInfos().elements();
        while(tabInfoDefs.hasMoreElements() && !found) {
          TabInfo tabInfo = (TabInfo)tabInfoDefs.nextElement();
          if (new CommandCollection.SortedSubset(  tabInfo.getTabCommandCollection(),
                                                   BindType.PRINT_GROUP).size() > 0) {
            found = true;
          }
        }
      }
      return found;
    }
              
    abstract SanityChecker createSanityChecker(Element outElement);
    abstract void          buildAllTabs(Element controls) throws FormParseException;
    abstract void          setRichView (boolean richView);
    
    private final void buildCommandListUnder(Element parent, CommandCollection.SortedSubset commandList) {
      // Splits commands into GROUP elements at separators, but only when there is more than one
      // command. Example: A, B (separator), C gives GROUP[A, B] then GROUP[C]. A single command
      // goes straight under parent.
      boolean hasSeparator = commandList.hasSeparator();
      int size = commandList.size();
      Element current = parent;
      if (hasSeparator && size > 1) {
        current = Util.appendElement(parent, "GROUP");
      }
      Enumeration cmds = commandList.getCommands();
      while (cmds.hasMoreElements()) {
        CommandInfo cmdInfo = (CommandInfo)cmds.nextElement();
        cmdInfo.buildCommandTreeUnder(current); 
        // A new sibling GROUP is opened only when the current one already holds something, so a
        // separator never causes two GROUPs in a row.
        if (cmdInfo.hasSeparator() && size > 1 && current.hasChildNodes()) {
          current = Util.appendElement(parent, "GROUP");
        }
      }
    }
        
    void readAllInfo(Node sessionNode) throws FormParseException {
      // Order matters: the header comes first, then forms, then groups (dynamic sessions only),
      // then the field union, which reads every form. Common commands come from
      // COMMON_FORM_COMMANDS and are rejected if any is field-bound; tabs are read last.
      m_sessionInfo = new SessionInfo(this, sessionNode);
      m_formCollection = createFormCollection(sessionNode);
      if (isDynamic()) {
        m_groupCollection = createGroupCollection(sessionNode);
      }
      m_fieldCollection = mergeAllFieldCollections();
      Node commonCommands = Util.matchPath(sessionNode, "\\ROOT\\FORMS\\COMMON_FORM_COMMANDS");
      setCommonCommandCollection(createCommandCollection(commonCommands));
      setTabCollection(createTabCollection(sessionNode));
    }
    
    abstract GroupBoxCollection createGroupBoxCollection(Node tabGroupTree) throws FormParseException;
    abstract GroupCollection    createGroupCollection   (Node sessionNode)   throws FormParseException;
    abstract GroupInfo          createGroupInfo         (Node groupNode);
    
    private FieldCollection mergeAllFieldCollections() {
      // Collects each form's field collection in form order and returns their union.
      Vector col = new Vector();
      Enumeration forminfos = getAllFormInfo().elements();
      while (forminfos.hasMoreElements()) {
        FormInfo formInfo = (FormInfo)forminfos.nextElement();
        col.addElement(formInfo.getFieldCollection());
      }
      return FieldCollection.union(col.elements());
    }

    GroupCollection getGroupCollection() {
      return m_groupCollection;
    }

    void setGroupCollection(GroupCollection groupCollection) {
      m_groupCollection = groupCollection;
    }

    FieldCollection getFieldCollection() {
      return m_fieldCollection;
    }

    Vector getGroupInfo() {
      return m_groupCollection.getGroupInfo();
    }

    GroupInfo getGroupInfo(int fgId) {
      // The group collection exists only after readAllInfo ran on a dynamic session. These two
      // lookups return null otherwise.
      if (m_groupCollection == null) return null;
      return m_groupCollection.getGroupInfo(fgId);
    }
  
    GroupInfo getRootGroupInfo() {
      if (m_groupCollection == null) return null;
      return m_groupCollection.getRootGroupInfo();
    }

    /**
     *  Creates and/or updates the following section on the outXML:
     *  <pre>
     *   DATASOURCES
     *   - BACKENDSTORAGE
     *     - LOCATION 
     *     - SELECTEDVIEW
     *   </pre>
     */
    private void buildDataSources(Element outElement) {
      Element datasourcesElement = Util.appendElement(outElement, "DATASOURCES");
      Element backendstorageElement = Util.appendElement(datasourcesElement, "BACKENDSTORAGE");
      // The storage ID, the LOCATION SOURCE and the selected-view prefix all use the session short
      // name.
      backendstorageElement.setAttribute("ID", getSessionInfo().getShortName());
      Element locationElement = Util.appendElement(backendstorageElement, "LOCATION");
      locationElement.setAttribute("BACKEND",       "BaanERP");   
      locationElement.setAttribute("SOURCE",        getSessionInfo().getShortName());
      // The boolean is upper-cased, so true is written as "TRUE".
      locationElement.setAttribute("FOCUSEVENTS",   String.valueOf(getSessionInfo().getFocusEventsNeeded()).toUpperCase());
      // If the first form offers the view.sortby standard command, the sort order uses the indices
      // marked for sort, or all indices when none are marked. Otherwise only the first index is
      // used.
      if (getFirstFormInfo().getStandardCommandCollection().hasStandardCommand("view.sortby")) { 
        if (getSessionInfo().getIndexCollection().hasIndicesInSort()) {
          getSessionInfo().getIndexCollection().buildSortOrder(backendstorageElement);
        }
        else {
          getSessionInfo().getIndexCollection().buildSortOrderWithAllIndices(backendstorageElement);
        }
      } 
      else {
        getSessionInfo().getIndexCollection().buildSortOrderWithFirstIndex(backendstorageElement);
      }
      Element selectedviewElement = Util.appendElement(backendstorageElement, "SELECTEDVIEW");
      String theid = getSessionInfo().getShortName() + "." + "selected";
      selectedviewElement.setAttribute("ID", theid);
      // names of the session fields already added to the view
      Hashtable tab = new Hashtable();
      // add all fields to the SELECTEDVIEW/PROPERTYVIEW
      Enumeration fields = getFieldInfoUnion().elements();
      while(fields.hasMoreElements()) {
        FieldInfo fieldInfo = (FieldInfo)fields.nextElement();
        fieldInfo.addPropertyView(selectedviewElement);
        tab.put(fieldInfo.getName(), fieldInfo);
      }
      
      // add all fields used in the sortorder but not yet used on the form (field description missing)
      Hashtable sortFields = getSessionInfo().getIndexCollection().getIndexFieldInfoInSortUnion();
      // A null map means there are no sort fields to add.
      if (sortFields != null) {
        Enumeration keys = sortFields.keys();
        while (keys.hasMoreElements()) {
          String name = (String) keys.nextElement();
          if (!tab.containsKey(name)) {
            IndexCollection.IndexFieldInfo fInfo = (IndexCollection.IndexFieldInfo) sortFields.get(name);
            fInfo.addPropertyView(selectedviewElement);
          }
        }
      }
    }

    Vector getFieldInfoOnForm(String formId) {
      return getFormInfo(formId).
                getFieldCollection().getFieldInfo();
    }

    Vector getFieldInfoOnFirstForm() {
      return getFirstFormInfo().
                getFieldCollection().getFieldInfo();
    }

    Vector getFieldInfoUnion() {
      return m_fieldCollection.getFieldInfo();
    }

    int getFormsType() {
      return getFirstFormInfo().getFormType();
    }

    void setFormCollection(FormCollection formCollection) {
      m_formCollection = formCollection;
    }

    abstract FormCollection getFormCollection();
    
    
    abstract CommandInfo createCommandInfo(Node command);
    abstract FormCollection createFormCollection(Node sessionTree) throws FormParseException;
    abstract LabelCollection createLabelCollection(Node sessionTree) throws FormParseException;
    abstract TabCollection createTabCollection(Node sessionTree) throws FormParseException;


    StandardCommandCollection createStandardCommandCollection(Node sessionTree) throws FormParseException {
      StandardCommandCollection col = new StandardCommandCollection(); 
      col.initialize(this, sessionTree);
      return col;
    }

    CommandCollection createCommandCollection(Node sessionTree) throws FormParseException { 
      CommandCollection col = new CommandCollection(); 
      col.initialize(this, sessionTree);
      return col;
    }

    FieldCollection createFieldCollection(FormInfo formInfo, Node formTree) throws FormParseException {
      FieldCollection col = new FieldCollection();
      col.initialize(this, formTree, formInfo);
      return col;
    }

    FormInfo createFormInfo(Node formTree) throws FormParseException {
      FormInfo formInfo = new FormInfo();
      formInfo.initialize(this, formTree);
      return formInfo;
    }

    abstract TabCollection getTabCollection();
    abstract void setTabCollection(TabCollection tabCollection);

    abstract FieldInfo createFieldInfo(     FieldCollection fieldCollection, 
                                            Node jasResTree, 
                                            Node displayScreen, 
                                            Node gridteamable) throws FormParseException;
    abstract FieldInfo createDateFieldInfo( FieldCollection fieldCollection, 
                                            Node jasResTree, 
                                            Node displayScreen, 
                                            Node gridteamable) throws FormParseException;
    abstract FieldInfo createOptionSetFieldInfo( FieldCollection fieldCollection, 
                                                 Node jasResTree, 
                                                 Node displayScreen, 
                                                 Node gridteamable) throws FormParseException;
    abstract FieldInfo createSegFieldInfo(  FieldCollection fieldCollection, 
                                            Node jasResTree, 
                                            Node displayScreen, 
                                            Node gridteamable) throws FormParseException;

    /**
     * Returns the current value and then advances the counter, so each caller gets a distinct
     * value.
     */
    final int getNextAvailableSeqMode() {
      int temp = m_nextSeqMode;
      m_nextSeqMode += 10;
      return temp;
    }

    final String getCurrentIndex() {
      return m_currentIndex;
    }

    SessionInfo getSessionInfo() {
      return m_sessionInfo;
    }
  
    private void setSessionInfo(SessionInfo sessionInfo) {
      m_sessionInfo = sessionInfo;
    }

    FormInfo getFormInfo(String formId) {
      return m_formCollection.getFormInfo(formId);
    }

    FormInfo getFirstFormInfo() {
      return m_formCollection.getFirstFormInfo();
    }

    MenuInfo createmenuInfo(Node item) {
      MenuInfo item2 = new MenuInfo();
      item2.initialize(this, item);
      return item2;
    }

    MenuCollection createMenuCollection(Node nodeMenu) {
      MenuCollection col = new MenuCollection(); 
      col.initialize(this, nodeMenu);
      return col;
    }

    private Element getArea(Element outElement, String type) {
      // getElementsByTagName searches every descendant, so an area GROUP built deeper, for example
      // by buildAllTabs, is also found. The first GROUP with TYPE "area" and a matching LABEL
      // wins; a null type never matches, and the method returns null when nothing matches.
      NodeList areas = outElement.getElementsByTagName("GROUP");
      int i = 0;
      Element area = null;

      while (i < areas.getLength() && area == null) {
        if (( (Element) areas.item(i)).getAttribute("TYPE").equals("area") &&
            ( (Element) areas.item(i)).getAttribute("LABEL").equals(type)) {
          area = (Element) areas.item(i);
        }
        i++;
      }

      return area;
    }

    final boolean sessionIsDynamic() {
      return m_sessionIsDynamic;
    }

    private void buildRepresentation(Element outElement) throws FormParseException {
      // With dynamic index switching, indices in sort, and an overview or zoom representation, one
      // CONTROLS element is built per sort index, with m_currentIndex set first so tab building
      // sees that index. Example: sort indices "1" and "3" give two CONTROLS with INDEX 1 and 3.
      // Otherwise a single CONTROLS element without INDEX is built.
      IndexCollection indexCollection = getSessionInfo().getIndexCollection();
      if (  getSessionInfo().hasDynamicIndexSwitching()   && 
            indexCollection != null && indexCollection.hasIndicesInSort() &&
            (inOverview() || inZoom())) {
        Enumeration keys = indexCollection.getIndicesInSort();
        while (keys.hasMoreElements()) {
          IndexCollection.Index indexInfo = (IndexCollection.Index)keys.nextElement();
          m_currentIndex = indexInfo.getId();
          Element controls = Util.appendElement(outElement, "CONTROLS");
          addControlsType(controls);
          controls.setAttribute("INDEX", indexInfo.getId());
          controls.setAttribute("TITLE", getSessionInfo().getDescription());
          buildAllUnder(controls);
        }
      }
      else {
        Element controls = Util.appendElement(outElement, "CONTROLS");
        addControlsType(controls);
        controls.setAttribute("TITLE", getSessionInfo().getDescription());
        buildAllUnder(controls);
      }
    }

    private void buildAllUnder(Element representationNode) throws FormParseException {
      // Tabs are built before the command areas, so an area GROUP they create with label "session"
      // or "print" is reused rather than duplicated.
      buildAllTabs(representationNode);
      CommandCollection.SortedSubset c;
      // put all commands bound to BindType.FORM in the area with type session
      //--------------------------------------------------------------------------
      c = new CommandCollection.SortedSubset(getCommandCollection(), BindType.FORM);
      buildAreaUnder(representationNode, "session", c);
      // put all commands bound to BindType.PRINT in the area with print
      //--------------------------------------------------------------------------
      c = new CommandCollection.SortedSubset(getCommandCollection(), BindType.PRINT);
       buildAreaUnder(representationNode, "print", c);
    }

    /**
     * Places the given commands under the area with the given label at the location
     * specified, creating the area when it does not exist yet.
     */
    final void buildAreaUnder(  Element groupsLocation, 
                                String  type, 
                                CommandCollection.SortedSubset contextCommands) {

      // An existing area just receives the commands. A new area is filled first and attached only
      // if it gained a non-comment child, so empty areas never appear in the output.
      Element area = getArea(groupsLocation, type);

      if (area == null) {
        Element groupNodeForCommand = Util.createElement(groupsLocation, "GROUP");
        groupNodeForCommand.setAttribute("TYPE", "area");
        if (type != null) {
          groupNodeForCommand.setAttribute("LABEL", type);
        }
        buildCommandListUnder(groupNodeForCommand, contextCommands);
        if (Util.hasNonCommentChildNodes(groupNodeForCommand)) {
          groupsLocation.appendChild(groupNodeForCommand);
        }
      }
      else {
        buildCommandListUnder(area, contextCommands);
      }
    }

    private Enumeration getRepresentations() {
      // Order is fixed: overview (2) first, then detail (1), then zoom (3). Each is added only if
      // the matching is…Session check holds.
      if (m_representationsToBeBuild == null) {
        m_representationsToBeBuild = new Vector();
        // First put overview
        if (isOverviewSession()) {
          m_representationsToBeBuild.addElement(
              RepresentationType.create(2));
        }
        // Now put detail and/or zoom
        if (isDetailSession()) {
          m_representationsToBeBuild.addElement(
              RepresentationType.create(1));
        }
        if (isZoomSession()) {
          m_representationsToBeBuild.addElement(
              RepresentationType.create(3));
        }
      }
      return m_representationsToBeBuild.elements();
    }

    CommandCollection getCommandCollection() {
      return m_commonCommandCollection;
    }

    Vector getCommandInfo() {
      return m_commonCommandCollection.getCommandInfo();
    }

    abstract boolean isOverviewSession();
    abstract boolean isZoomSession();
    abstract boolean isDetailSession();

    boolean isOneOccurrence() {
      // True only when the first form has exactly one occurrence.
      if (getFirstFormInfo().getNumberOfOccurrences() != 1) {
        return false;
      } 
      else {
        return true;
      }
    }

    abstract boolean hasRepeatingGroup();
    abstract boolean hasRichView();

    public Document buildSession() throws FormParseException {

      // Each call starts a new document, so earlier output is not reused.
      m_outDoc = new DocumentImpl(); 
      Element root = m_outDoc.createElement("FORM"); 
      root.setAttribute("BACKEND_VERSION", getSessionInfo().getBackendVersionName());

      StandardCommandCollection stdCmdCollection = getFirstFormInfo().getStandardCommandCollection();
      if (hasFormCommandsOfTypePrint()) {
        // the form has print command built on form-base level, do not build one 
        // on the session area 
        stdCmdCollection.removeStandardCommand("file.print");
      }
      stdCmdCollection.buildStandardCommands(root);

      // Detail is always built. Any other representation is built unless it is the overview of a
      // modal-dialog window; for example, a modal dialog with overview and detail yields only the
      // detail CONTROLS. m_representationType ends as the last one built.
      for (Enumeration reps = getRepresentations(); reps.hasMoreElements(); ) {
        RepresentationType representation = (RepresentationType)reps.nextElement();
        // 1 is the detail representation, 2 the overview
        if (representation.hasRepresentationType(1)) {
          m_representationType = representation;
          buildRepresentation(root);
        } else if (!(representation.hasRepresentationType(2)
                     && getSessionInfo().getWindowType() == WindowType.MODAL_DIALOG)) {
          m_representationType = representation;
          buildRepresentation(root);
        }
      }

      // If no representation was built, the document is returned without a root element and no
      // sanity check runs.
      if (m_representationType == null) {
        return m_outDoc;      
      } 
      buildDataSources(root); 
      if (Util.hasNonCommentChildNodes(root)) {
        m_outDoc.appendChild(root);   
      }
      // The checker is created by the subclass from the finished root element and run last.
      SanityChecker sanityChecker =
          createSanityChecker(m_outDoc.getDocumentElement());
      sanityChecker.run();
      return m_outDoc;      
    }

    RepresentationType getRepresentationType() {
      // A message is passed to Contract.require only when contracts are on and no representation
      // has been chosen yet; otherwise null is passed.
      Contract.require(
          !Contract.isOff() && m_representationType == null
              ? "RepresentationType not set" : null);
      return m_representationType;
    }

    abstract DynSessionDefinition asDynamic() throws FormParseException;
    
    abstract StatSessionDefinition asStatic() throws FormParseException;
    
    /**
     * Creates a dynamic or a static session definition, depending on the
     * DYNAMIC_FORM setting in the session header.
     */
    public static SessionDefinition create(Node baanXMLFormDefDump) throws FormParseException {
      Element sessionHeaderTree = (Element)Util.matchPath(baanXMLFormDefDump, "\\ROOT\\SESSION\\HEADER"); 
      Contract.check( !Contract.isOff() && sessionHeaderTree == null
                      ? "XFE dump should contain ROOT/SESSION/HEADER element" : null);
      if (Util.getERPEngineBoolean(sessionHeaderTree, "DYNAMIC_FORM")) {
        return new DynSessionDefinition(baanXMLFormDefDump);
      } 
      else {
        return new StatSessionDefinition(baanXMLFormDefDump);
      }
    }
    
    private void setCommonCommandCollection(CommandCollection commonCommandCollection) 
                                                                throws FormParseException {
      // Any command bound to a field aborts with a FormParseException naming its call object. The
      // collection is stored only if every command passes.
      Enumeration commands = commonCommandCollection.getCommandInfo().elements();
      while (commands.hasMoreElements()) {
        CommandInfo command = (CommandInfo) commands.nextElement();
        if (command.getBindType() == BindType.FIELD) {
          throw new FormParseException(
              "The COMMON_FORM_COMMANDS section in the XFE dump should not contain any fieldcommands (" +
              command.getCallObject() + ")"); 
        }
      }      
      m_commonCommandCollection = commonCommandCollection;
    }
}
