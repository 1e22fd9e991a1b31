package com.garrarix.bfe.formgen.baanerp;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the CommandInfo objects read from a command node, in document order. Each command added
 * through newCommandInfo gets this collection as its owner.
 */
public class CommandCollection extends InfoObject {
    
    /* -------- MEMBER VARIABLES -------- */
    private Vector m_vectorCommandCollection = new Vector();

    /* -------- INITIALIZATION -------- */

    public CommandCollection() { } 

    public void initialize(SessionDefinition sessDef) throws FormParseException {
        setSessDefReference(sessDef);
    }

    /**
     * The session definition must be set before reading, because newCommandInfo asks it to create
     * each command.
     */
    public void initialize(SessionDefinition sessDef, Node commandFields) throws FormParseException {
        setSessDefReference(sessDef);
        readAllCommandInfo(commandFields);
    }
    
    /**
     * Returns the live vector, not a copy, so callers that change it change this collection.
     */
    public Vector getCommandInfo() {
        return m_vectorCommandCollection;
    }
    
    /* -------- PRIVATE METHODS -------- */    

    private void readAllCommandInfo(Node commands) throws FormParseException {
        // A null node leaves the collection empty instead of failing.
        if (commands == null) return;

        Element commandsElement = (Element) commands;
        // getElementsByTagName matches every descendant FIELDS element in document order, not only
        // direct children.
        NodeList fields = commandsElement.getElementsByTagName("FIELDS");

        int fieldsLength = fields.getLength();
        for (int iFields=0; iFields < fieldsLength; iFields++) {
            CommandInfo commandInfo = newCommandInfo(fields.item(iFields));
            // The session definition may return no command for a node; such nodes are skipped.
            if (commandInfo == null)
                continue;
            addCommandInfo(commandInfo);
        }
    }
    
    /* -------- PROTECTED METHODS -------- */
    
    protected void addCommandInfo(CommandInfo commandInfo) {
        m_vectorCommandCollection.addElement(commandInfo);
    }

    /** 
     * Retrieves the appropriate CommandInfo from the Session Definition
     * and sets this collection as its owner.
     *
     * @param commandNode node which reflects the command in the Input File
     *
     * @return the CommandInfo, or null if none was created
     */
    protected CommandInfo newCommandInfo(Node commandNode) throws FormParseException {
        CommandInfo commandInfo = getSessDefReference().createCommandInfo(commandNode);

        if (commandInfo != null) {
            commandInfo.setCollection(this);
        }
        return commandInfo;
    }
    
    /**
     * Needed for Unittest to be able to test in isolation.
     */
    public void setCommandInfoForTest(Vector commands) {
        // Replaces the vector outright; the given commands do not get this collection set as their
        // owner.
        m_vectorCommandCollection = commands;        
    }
    
    /* -------- INNER CLASSES -------- */

    /** 
     * Used to select a collection of commands out of a larger one.
     * CommandCollection.SortedSubset is necessary to do dynamic searches
     * on commandcollections.
     */
    static public class SortedSubset {

        /* -------- MEMBER VARIABLES -------- */    
        private CommandCollection m_collection = new CommandCollection();

        /**
         * Contructs a sorted subset of the initial command collection
         * @param initialCollection collection of command in session def
         * @param sBindType selected bind type for subset
         */
        public SortedSubset(CommandCollection initialCollection, BindType sBindType) {

            // Keeps only the commands whose bind type equals sBindType, in their original order.
            // The command objects are shared with the initial collection.
            Enumeration commandsInCollection =
                initialCollection.getCommandInfo().elements();

            while (commandsInCollection.hasMoreElements()) {
                CommandInfo commandInfo =
                    (CommandInfo) commandsInCollection.nextElement();

                if (sBindType.equals(commandInfo.getBindType()))
                    m_collection.addCommandInfo(commandInfo);
            }
        }
        
        /**
         * @return size of collection
         */
        public int size() {
            return m_collection.getCommandInfo().size();
        }
        
        /**
         * Sorts the commands in place: by sequence number, then by bind
         * object, then by descending bind type index. Each later pass is
         * stable, so it takes precedence over the earlier ones.
         * 
         * @param collection the command collection to sort
         */
        private Enumeration sortCommands(CommandCollection collection ) {

            Vector c = collection.getCommandInfo() ;

            boolean changed = false ;


            // -- sort on sequence number --

            do  {
                changed = false ;
                // Adjacent-swap passes repeat until a full pass makes no swap; with fewer than two
                // commands the inner loop never runs.
                for(int i = 0 ; i < c.size()-1 ; i++) {
                    CommandInfo o1 ;
                    CommandInfo o2 ;
                    o1 = (CommandInfo)c.elementAt(i) ;
                    o2 = (CommandInfo)c.elementAt(i+1) ;
                    // Only a strictly greater key causes a swap, so equal commands keep their
                    // order. That is what lets each later pass keep the earlier keys as
                    // tie-breakers.
                    if (o1.getSequenceNumber() >
                            o2.getSequenceNumber() ) {
                        c.removeElementAt(i+1) ;
                        c.insertElementAt( o2 , i) ;
                        changed = true ;
                    }
                }
            } while(changed) ;


            // -- sort on bind object      --
            do  {
                changed = false ;
                for(int i = 0 ; i < c.size()-1 ; i++) {
                    CommandInfo o1 ;
                    CommandInfo o2 ;

                    o1 = (CommandInfo)c.elementAt(i) ;
                    o2 = (CommandInfo)c.elementAt(i+1) ;
                    if (o1.getBindObject() >
                            o2.getBindObject() ) {
                        c.removeElementAt(i+1) ;
                        c.insertElementAt( o2 , i) ;
                        changed = true ;
                    }

                }
            } while(changed) ;



            // -- sort on bind type, highest index first --
            do  {
                changed = false ;
                for(int i = 0 ; i < c.size()-1 ; i++) {
                    CommandInfo o1 ;
                    CommandInfo o2 ;

                    o1 = (CommandInfo)c.elementAt(i) ;
                    o2 = (CommandInfo)c.elementAt(i+1) ;
                    if (o1.getBindType().index() <
                            o2.getBindType().index() ) {
                        c.removeElementAt(i+1) ;
                        c.insertElementAt( o2 , i) ;
                        changed = true ;
                    }

                }
            } while(changed) ;

            // The enumeration runs over the live vector, so later changes to it show through.
            return c.elements() ;
        }

        public final Enumeration getCommands() {
            // Each call re-sorts the subset's vector in place. Because the sort is stable,
            // repeated calls give the same order.
            return sortCommands(m_collection);
        }

        /**
         * True as soon as any command in the subset has a separator.
         */
        protected boolean hasSeparator() {
            Enumeration commandsInCollection =
                m_collection.getCommandInfo().elements();

            while (commandsInCollection.hasMoreElements()) {
                CommandInfo commandInfo =
                    (CommandInfo) commandsInCollection.nextElement();

                if (commandInfo.hasSeparator())
                    return true;
            }
            return false;
        }
    }
}
