/*
 * Holds the command entries of one session definition, read from the FIELDS elements of a command
 * node, and offers a filtered, sorted view of them. initialize binds the collection to a session
 * definition first; readAllCommandInfo then asks that definition to create one CommandInfo per
 * FIELDS element, tags each with this collection and appends it. SortedSubset copies the entries
 * of one bind type into a second collection and returns them in a fixed order on each request,
 * leaving the stored order unchanged.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class CommandCollection extends InfoObject
{
    /**
     * Entries stay in the document order of their FIELDS elements; getCommandInfo hands out this
     * same vector, so callers share it.
     */
    private Vector      m_vectorCommandCollection   = new Vector();   // Vector of <CommandInfo>


    /**
     * Binds only the session definition and leaves the collection empty for entries added later
     * through addCommandInfo.
     */
    void initialize(SessionDefinition sessDef)
    {
        setSessDefReference(sessDef);
    }


    void initialize(SessionDefinition sessDef, Node command)
    throws FormParseException
    {
        setSessDefReference(sessDef);
        readAllCommandInfo(command);
    }


    Vector getCommandInfo()
    {
        return m_vectorCommandCollection;
    }


    private void readAllCommandInfo(Node command)
    throws FormParseException
    {
        // A missing node leaves the collection empty instead of reaching the cast below.
        if (command == null)  return;
        CommandInfo commandInfo;

        // getElementsByTagName matches FIELDS elements at any depth below the node, not only
        // direct children.
        NodeList commandInfos = ( (Element) command ).getElementsByTagName("FIELDS");
        for (int i = 0; i < commandInfos.getLength(); ++ i)
        {
            commandInfo = newCommandInfo( commandInfos.item(i) );
            if (commandInfo != null) addCommandInfo(commandInfo);
        }
    }


    final CommandInfo newCommandInfo( Node command)
    throws FormParseException
    {
        // The session definition decides which concrete CommandInfo to build and may return null,
        // in which case the caller skips the element.
        CommandInfo commandInfo = getSessDefReference().createCommandInfo(command);
        // The back reference lets a command find its parent and children among the other commands
        // of this collection.
        if (commandInfo != null) commandInfo.setCollection(this);
        return commandInfo;
    }


    void addCommandInfo(CommandInfo commandInfo)
    {
        // Does not change the command's collection reference, so entries copied into a
        // SortedSubset still point to the collection that created them.
        m_vectorCommandCollection.addElement(commandInfo);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    static class SortedSubset
    ////////////////////////////////////////////////////////////////////////////////////////////////
    {
        private CommandCollection    m_collection = new CommandCollection();


        /**
         * Keeps only commands whose bind type equals the given one, in source order.
         */
        SortedSubset(CommandCollection collection, BindType bindType)
        {
            Enumeration commands = collection.getCommandInfo().elements();
            while ( commands.hasMoreElements() )
            {
                CommandInfo commandInfo = (CommandInfo)commands.nextElement();
                if ( bindType.equals( commandInfo.getBindType() ) )
                {
                    m_collection.addCommandInfo(commandInfo);
                }
            }
        }


        final int size()
        {
            return m_collection.getCommandInfo().size();
        }


        private Enumeration sortCommands(CommandCollection collection)
        {
            CommandInfo         commandInfo;
            CommandInfo         commandInfoNext;
            // Sorting a clone keeps the subset's stored order intact, so each call starts again
            // from insertion order.
            Vector vector       = (Vector)collection.getCommandInfo().clone();
            boolean             ready       = false;

            ready = false;
            // Three bubble sorts run in turn, each swapping only on a strict comparison, so equal
            // keys keep their order and the last pass has the final say. Result: bind type index
            // descending, then bind object ascending, then sequence number ascending. Example: two
            // commands of the same bind type with bind objects 2 and 1 end up as 1, 2 whatever
            // their sequence numbers.
            while ( !ready )
            {
                ready = true;
                for (int i = 0  ;  i < vector.size() - 1  ;  i ++)
                {
                    commandInfo     = (CommandInfo)vector.elementAt(i);
                    commandInfoNext = (CommandInfo)vector.elementAt(i+1);
                    if ( commandInfo.getSequenceNumber() > commandInfoNext.getSequenceNumber() )
                    {
                        vector.removeElementAt(i+1);
                        // Removing the element at i+1 and reinserting it at i swaps the pair;
                        // ready set to false forces another full pass.
                        vector.insertElementAt(commandInfoNext, i);
                        ready = false;
                    }
                }
            }

            ready = false;
            while ( !ready )
            {
                ready = true;
                for (int i = 0  ;  i < vector.size() - 1  ;  i ++)
                {
                    commandInfo     = (CommandInfo)vector.elementAt(i);
                    commandInfoNext = (CommandInfo)vector.elementAt(i+1);
                    if ( commandInfo.getBindObject() > commandInfoNext.getBindObject() )
                    {
                        vector.removeElementAt(i+1);
                        vector.insertElementAt(commandInfoNext, i);
                        ready = false;
                    }
                }
            }

            ready = false;
            while ( !ready )
            {
                ready = true;
                for (int i = 0  ;  i < vector.size() - 1  ;  i ++)
                {
                    commandInfo     = (CommandInfo)vector.elementAt(i);
                    commandInfoNext = (CommandInfo)vector.elementAt(i+1);
                    // Unlike the two passes above, this test moves larger indexes to the front.
                    if ( commandInfo.getBindType().index() < commandInfoNext.getBindType().index() )
                    {
                        vector.removeElementAt(i+1);
                        vector.insertElementAt(commandInfoNext, i);
                        ready = false;
                    }
                }
            }

            return vector.elements();
        }


        final Enumeration getCommands()
        {
            return sortCommands(m_collection);
        }

        /**
         * Returns true as soon as any command in the subset has a separator; an empty subset gives
         * false.
         */
        final boolean hasSeparator()
        {
            Enumeration commands = m_collection.getCommandInfo().elements();
            while ( commands.hasMoreElements() )
            {
                if ( ((CommandInfo)commands.nextElement()).hasSeparator() ) return true;
            }

            return false;
        }
    }

}
