/*
 * Models one form command read from a FIELDS element and turns it into entries of a web command
 * tree. readOneCommandInfo fills every field from the element's data values, resolving labels,
 * bind type, parent link and shortcut key; the call object is read before the labels because they
 * fall back to it. buildCommandTreeUnder then picks a builder by activation type: MENU commands
 * expand their menu collection, SUBMENU commands create a group and pull in the commands whose
 * parent ID matches their own, and top-level commands become single entries. Parent and child
 * lookups scan the CommandCollection given through setCollection.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.webtopform.WFBaseCommandGroup;
import com.garrarix.bfe.webtop.server.webtopform.WFCommand;
import com.garrarix.bfe.webtop.server.webtopform.WFCommandGroup;
import com.garrarix.bfe.webtop.util.EnumeratedType;

import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Compare with D + DCMD from Baan
 */
abstract class CommandInfo extends  InfoObject
{

    /**
     * The collection this command was created in; parent and child searches scan it, so it must be
     * set before the tree is built.
     */
    private CommandCollection   m_collection;
    /**
     * Filled only for MENU activation, where buildCorelliCommandTreeUnder requires it.
     */
    private MenuCollection      m_menuCollection              = null;
    private int                 m_id;
    private String              m_label                       = null;
    private String              m_shortLabel                  = null;
    private BindType            m_bindType;
    private ActivationType      m_activationType;
    private int                 m_bindObject;
    private String              m_callObject;
    /**
     * Zero means no parent, the value used when PARENT_MENU is empty.
     */
    private int                 m_parentID;
    private int                 m_seqNo;
    private boolean             m_hasSeparator;
    private boolean             m_showOnBrowselist            = false;
    private boolean             m_addEllipsesToLabel          = false;
    /**
     * An empty string means no shortcut; setShortcutKey also empties it whenever the client
     * version check fails.
     */
    private String              m_shortcutKey                 = "";
    private String              m_shortcutKeyDesc             = "";

    final int getId() { return m_id; }
    /**
     * True only when a parent exists and that parent is shown on the browse list.
     */
    final boolean hasParentWithButton()
    {
        if ( hasParent() )
        {
            CommandInfo pInfo = getParentCommandInfo();
            if ( pInfo.showOnBrowseList() ) return true;
        }
        return false;
    }
    WindowType getWindowType()
    {
        return getSessDefReference().getSessionInfo().getWindowType();
    }


    final BindType getBindType() { return m_bindType; }


    final void initialize(SessionDefinition sessionDefinition,  Node command)
    {
        setSessDefReference(sessionDefinition);
        readOneCommandInfo(command);
    }


    final boolean showOnBrowseList() { return m_showOnBrowselist; }


    final String getShortLabel()
    {
        // An empty short label is reported as null, the same way getLabel treats an empty label.
        if ((m_shortLabel == null) || (m_shortLabel.equals(""))) return null; // do not use shortname when not defined
        return m_shortLabel;
    }


    private void setShortLabel(Element command, boolean hasEllipses)
    {
        // Tries the short form context first; the loop stops at the first non-empty result.
        String[]    labelIDs = { "form command (short)", "form command (long)", "description", "menu description" };

        for (int i = 0  ;  i < labelIDs.length && (m_shortLabel == null || m_shortLabel.equals(""))  ;  ++ i)
        {
            m_shortLabel = Util.readLabelWithContext(command, "LABEL", labelIDs[i]);
        }
        // With no label in any context, the call object with dots turned into spaces is used, e.g.
        // a.b gives a b; ellipses are appended only to labels found in the element.
        if (m_shortLabel.equals(""))
        {
            // label not found, derive it from the call object
            String actionCommand = getCallObject();
            m_shortLabel = actionCommand.replace('.', ' ');
        }
        else if (hasEllipses) m_shortLabel = m_shortLabel+"...";
    }


    final WFBaseCommandGroup buildCommandTreeUnder(WFBaseCommandGroup treeTop)
    {
        WFBaseCommandGroup currentTop0;
        currentTop0 = null;
        // Commands that have a parent and are neither MENU nor SUBMENU return null here, because
        // their parent's submenu builder adds them instead.
        if      ( m_activationType.equals(ActivationType.MENU) )
        {
            // Corelli command
            currentTop0 = buildCorelliCommandTreeUnder(treeTop);
        }
        else if ( m_activationType.equals(ActivationType.SUBMENU) )
        {
            // Reger command
            currentTop0 = buildRegerCommandTreeUnder(treeTop);
        }
        else if ( ! hasParent() )
        {
            currentTop0 = buildCommandUnder(treeTop);
        }
        return currentTop0;
    }


    private WFBaseCommandGroup buildCorelliCommandTreeUnder(WFBaseCommandGroup treeTop)
    {
        String                      sessionCode;
        String                      label;
        WFBaseCommandGroup  currentTop1;
        WFCommand           command1;
        Enumeration                 subMenuInfos;

        currentTop1 = treeTop;
        // Contract.require receives a message only when contracts are on and the check fails; a
        // null argument means the condition holds.
        Contract.require( !Contract.isOff() && !m_activationType.equals(ActivationType.MENU)
                        ? "activation type should be 'menu', but is '" + m_activationType + "'" : null );
        Contract.require( !Contract.isOff() && m_menuCollection == null
                        ? "expect MENU_FIELDS element to be set" : null );
        // A single menu entry goes straight into treeTop; two or more get a group of their own.
        if ( m_menuCollection.getMenuInfo().size() > 1 )
        {
            currentTop1 = treeTop.creaddWFCommandGroup();
            if ( getBindType() != BindType.PRINT )
            {
                //  the label of the print submenu is not shown
                currentTop1.setLabel( getLabel() );
            }
        }
        subMenuInfos = m_menuCollection.getMenuInfo().elements();

        // Entries without a label are skipped; each other entry becomes a command whose action is
        // form: followed by the entry's session code.
        while ( subMenuInfos.hasMoreElements() )
        {
            MenuInfo subMenuInfo = (MenuInfo)subMenuInfos.nextElement();
            label = subMenuInfo.getLabel();
            if ( label != null )
            {
                sessionCode = subMenuInfo.getSessionCode();
                command1 = currentTop1.creaddWFCommand(label, "form:"+sessionCode);
                // Print entries get a visible button only in a zoom context.
                if ( ( getBindType() == BindType.PRINT ) && ( inZoom() ) )
                {
                    command1.setButtonMode( WFCommand.ButtonMode.SHOW_BUTTON );
                }
            }
        }

        return currentTop1;
    }


    final ActivationType getActivationType() { return m_activationType; }
    final boolean hasParent() { return ( m_parentID == 0 ) ? false : true; }
    abstract boolean showCommandOnMenubarOfDetails();


    final int getSequenceNumber() { return m_seqNo; }


    abstract Element buildFieldCommandUnder(Element element, int index, String text );


    final void setCollection(CommandCollection collection) { m_collection = collection; }
    final int getBindObject() { return m_bindObject; }
    abstract boolean showAsButton();
    final boolean hasShortcutKey()
                    {
                        return ( m_shortcutKey != null ) && ( ! m_shortcutKey.equals("") );
                    }

    void readOneCommandInfo(Node command)
    {
        String      value;
        // Integer.valueOf throws NumberFormatException if ID is not numeric, so every FIELDS
        // element needs a numeric ID.
        m_id = Integer.valueOf( Util.getDataValueOf( (Element)command, "ID" ) );
        value = Util.getDataValueOf( (Element)command, "ACTIVATE_A" );
        m_activationType = (ActivationType)ActivationType.info.baanValue(value);

        // The menu collection is read from the same element and is needed later by
        // buildCorelliCommandTreeUnder.
        if ( m_activationType.equals(ActivationType.MENU) )
        {
            //  store MENU_FIELDS information in m_menuCollection
            m_menuCollection = getSessDefReference().createMenuCollection( (Element)command );
        }

        // Read before setLabel and setShortLabel, which derive their fallback label from it.
        m_callObject = Util.getDataValueOf( (Element)command, "SESSION_FUNCTION_BUSINESSOBJECT" );
        m_addEllipsesToLabel = Util.getERPEngineBoolean( (Element)command, "ADD_ELLIPSES_TO_LABEL" );

        //  determine a label and store it in m_label, also for the commands in the printing submenu
        setLabel((Element)command, m_addEllipsesToLabel);

        //  determine a short label and store it in m_shortLabel, also for the commands in the printing submenu
        setShortLabel( (Element)command, m_addEllipsesToLabel );

        m_bindObject = new Integer(Util.getDataValueOf((Element)command, "GROUP_FIELD_NUMBER")).intValue();

        value = Util.getDataValueOf( (Element)command, "BIND_TYPE" );
        setBindType( (BindType)BindType.info.baanValue(value) );

        m_seqNo = Integer.valueOf( Util.getDataValueOf( (Element)command, "SORT_SEQUENCE" ) );
        m_hasSeparator = Util.getERPEngineBoolean( (Element)command, "SEPARATOR" );

        value = Util.getDataValueOf( (Element)command, "PARENT_MENU" );
        // A missing or empty PARENT_MENU maps to 0, which hasParent reads as a top-level command.
        m_parentID = ((value != null) && (! value.equals(""))) ? (new Integer(value)).intValue() : 0;

        m_showOnBrowselist   = Util.getERPEngineBoolean( (Element)command, "SHOW_ON_BROWSE_LIST" );

        // Runs last; besides the element it reads the client version from the session info.
        setShortcutKey( (Element)command );
    }

    final int getParentId() { return m_parentID; }
    final String getShortcutKeyDesc() { return m_shortcutKeyDesc; }


    private CommandInfo getParentCommandInfo()
    {
        CommandInfo pInfo = null;

        // Linear scan that stops at the first command whose ID equals this command's parent ID;
        // returns null when none matches.
        for (Enumeration ope = m_collection.getCommandInfo().elements()  ;  ope.hasMoreElements() && pInfo == null  ;  )
        {
            CommandInfo op_info = (CommandInfo)ope.nextElement();
            if (op_info.getId() == getParentId() )
            {
                // Parent found
                pInfo = op_info;
            }
        }
        return pInfo;
    }


    private WFCommandGroup buildRegerCommandTreeUnder(WFBaseCommandGroup treeTop)
    {
        //
        // Build Reger Command
        // ===================
        // The commands added to the treetop tree do all have the same parent
        //

        Enumeration     commands;
        CommandInfo     command;
        WFCommandGroup  currentTop2;

        // The group carries this command's label and is shown as a button when the command is on
        // the browse list.
        currentTop2 = treeTop.creaddWFCommandGroup( getLabel() );
        if ( showOnBrowseList() )
        {
            currentTop2.setButton();
        }

        // Every command in the collection is scanned, so children are found wherever they sit in
        // it.
        for (commands = m_collection.getCommandInfo().elements()  ;  commands.hasMoreElements()  ;  )
        {
            command = (CommandInfo)commands.nextElement();

            if ( command.getParentId() == this.getId() )
            {
                // Business methods, functions and sessions become leaf entries; every other child
                // goes to buildCommandTreeUnder, where only MENU and SUBMENU children add entries.
                if (    command.getActivationType().equals(ActivationType.BUSINESS_METHOD)
                        || command.getActivationType().equals(ActivationType.FUNCTION       )
                        || command.getActivationType().equals(ActivationType.SESSION        )  )
                {
                    // add functions, sessions and methods
                    command.buildCommandUnder( currentTop2 );
                }
                else
                {
                    // add next level
                    command.buildCommandTreeUnder(currentTop2);
                }
            }
        }

        return currentTop2;
    }


    final String getCallObject() { return m_callObject; }


    WFBaseCommandGroup buildCommandUnder(WFBaseCommandGroup treeTop)
    {
        boolean         buildCommand        = true;

        String          sessionCode;
        String          label;
        WFCommand       command;
        EnumeratedType  windowType;


        windowType = getWindowType();

        // Outside a detail context a command is always built; inside one, only for the listed
        // window types.
        buildCommand =    !inDetail()
                || windowType.equals(WindowType.MODELESS)
                || windowType.equals(WindowType.MODAL_CHILD)
                || windowType.equals(WindowType.LIST_WINDOW)
                || windowType.equals(WindowType.MODAL_DIALOG)
                || windowType.equals(WindowType.SYNCHRONIZED)
                || windowType.equals(WindowType.MMT);

        // group commands are only built when the group has the current representation type
        if ( (buildCommand) && ( m_bindType.equals(BindType.GROUP) ) )
        {
            SessionDefinition    oDynamicData = getSessDefReference();
            RepresentationType currRepType = oDynamicData.getRepresentationType();
            // Group commands are filtered by the current representation type; a group with no
            // GroupInfo is treated as belonging to every representation.
            GroupInfo          grpInfo = oDynamicData.getGroupInfo(m_bindObject);
            boolean                 isPartOfGroup = true;
            if (grpInfo != null) isPartOfGroup = grpInfo.hasRepresentationType(currRepType);

            buildCommand = isPartOfGroup;
        }

        if ( buildCommand )
        {
            label = getLabel();
            // A null label, meaning an empty one in the element, produces no entry.
            if ( label != null )
            {
                sessionCode = getCallObject();

                command = treeTop.creaddWFCommand( label, "form:"+sessionCode );
                // The sequence number dominates and the ID breaks ties: sort 3 with ID 42 gives
                // 30042, placed before sort 4 with ID 1 at 40001, as long as IDs stay below 10000.
                command.setSeqNo( getSequenceNumber() * 10000 + getId() );

                if ( hasShortcutKey() )
                {
                    command.setShortcutKey( getShortcutKey() );
                }

                if( showAsButton() )
                {
                    command.setButtonMode( WFCommand.ButtonMode.SHOW_BUTTON );
                }
            }
        }

        // Always returns the given tree top, since the command is added into it rather than into a
        // new group.
        return treeTop;
    }


    private void setShortcutKey(Element command)
    {
        boolean         clientSupport       = false;

        String xfeVersion = getSessDefReference().getSessionInfo().getXFEVersion();
        try
        {
            // Shortcuts are allowed only when the client version parses as a number of at least
            // 63; a non-numeric version leaves clientSupport false.
            clientSupport = ( Integer.parseInt(xfeVersion) >= 63 ) ? true : false;
        }
        catch (NumberFormatException nfe)
        {
            // xfeVersion is not numeric, play safe and turn off shortcut key support
        }
        String shortcutkey = Util.getDataValueOf(command, "SHORTCUT");
        // A single digit maps to a Ctrl function key, e.g. 5 gives Ctrl+F5.
        if (    shortcutkey.length() == 1
                && shortcutkey.charAt(0) >= '0'
                && shortcutkey.charAt(0) <= '9' )
        {
            m_shortcutKey = "Ctrl+F" + shortcutkey;
        }
        else if ( ( shortcutkey.length() == 2 )
                && ( shortcutkey.charAt(0) == '^' ) )
        {
            // A caret followed by an uppercase letter maps to Ctrl+Shift, e.g. ^K gives
            // Ctrl+Shift+K; any other second character gives no shortcut.
            if ( ( shortcutkey.charAt(1) >= 'A' )
                    && ( shortcutkey.charAt(1) <= 'Z' ) )
            {
                    m_shortcutKey = "Ctrl+Shift+" +shortcutkey.substring(1);
            }
            else
            {
                    m_shortcutKey = "";
            }
        }
        else
        {
            // other values are not supported
            m_shortcutKey = "";
        }
        // The version check overrides any key parsed above.
        if (! clientSupport) m_shortcutKey = "";
        m_shortcutKeyDesc = Util.readLabelWithContext(command, "SHORTCUT_KEY", "enumerate");
        // Without a described label, the description falls back to the key string itself, which
        // may be empty.
        if (m_shortcutKeyDesc.equals("")) m_shortcutKeyDesc = m_shortcutKey;
    }

    final String getShortcutKey() { return m_shortcutKey; }

    final String getLabel()
    {
        // buildCommandUnder skips a command for which this returns null;
        // buildRegerCommandTreeUnder passes it on as the group label.
        if ((m_label == null) || (m_label.equals(""))) return null;
        return m_label;
    }

    private void setLabel(Element command, boolean hasEllipses)
    {
        // The long form context is tried first here, the reverse of setShortLabel.
        String labelIDs[] = { "form command (long)", "form command (short)", "description", "menu description" };
        if (command != null)
        {
            for (int i = 0  ;  i < labelIDs.length && (m_label == null || m_label.equals(""))  ;  i++)
            {
                m_label = Util.readLabelWithContext(command, "LABEL", labelIDs[i]);
            }
        }
        if (m_label.equals(""))
        {
            // label not found, derive it from the call object
            String actionCommand = getCallObject();
            m_label = actionCommand.replace('.', ' ');
        }
        else if (hasEllipses) m_label = m_label + "...";
    }


    final boolean hasSeparator() { return m_hasSeparator; }


    final void setBindType(BindType bindType)
    {
        m_bindType = bindType;
    }

}
