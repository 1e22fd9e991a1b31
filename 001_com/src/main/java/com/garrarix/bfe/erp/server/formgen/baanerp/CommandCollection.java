package com.garrarix.bfe.erp.server.formgen.baanerp;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
	Collection of the command infos of a session.
*/
class CommandCollection extends InfoObject
{
	private Vector m_vectorCommandCollection;

	/**
	 * The collection starts empty. initialize must set the session definition before
	 * newCommandInfo is used.
	 */
	CommandCollection (  )
	{
		m_vectorCommandCollection = new Vector (  );
		return;
	}
	void initialize( SessionDefinition defaults )
	{
		setSessDefReference( defaults );
		return;
	}
	void initialize( SessionDefinition defaults, Node commandInfoRootNode ) throws FormParseException
	{
		setSessDefReference( defaults );
		readAllCommandInfo( commandInfoRootNode );
		return;
	}
	/**
	This method returns all the commands contained in
	this command collection.
	*/
	Vector getCommandInfo (  )
	{
		return m_vectorCommandCollection;
	}
	private void readAllCommandInfo ( Node commandInfoRootNode ) throws FormParseException
	{
		// A null root leaves the collection empty.
		if ( commandInfoRootNode == null )
			return;

		/*
			Every FIELDS element below the root node
			describes one command.
		*/
		Element root = (Element) commandInfoRootNode;
		// getElementsByTagName returns every FIELDS descendant in document order, nested ones
		// included.
		NodeList windowDefinitions = root.getElementsByTagName ( "FIELDS" );

		for ( int i = 0; i < windowDefinitions.getLength (  ); ++i )
		{
			Node windowDefinition = windowDefinitions.item ( i );
			CommandInfo newCommandInfo = newCommandInfo ( windowDefinition );

			// FIELDS elements for which the session definition creates no command are skipped.
			if ( newCommandInfo != null )
				addCommandInfo ( newCommandInfo );
		}

		return;
	}
	/**
	Method creates a new FormGen Command Info instance.
	*/
	final CommandInfo newCommandInfo ( Node windowDefinition ) throws FormParseException
	{
		CommandInfo commandInfo = getSessDefReference (  ).createCommandInfo ( windowDefinition );
		// Each command keeps a back reference to the collection that created it.
		if ( commandInfo != null )
			commandInfo.setCollection ( this );
		return commandInfo;
	}
	void addCommandInfo ( CommandInfo commandInfo )
	{
		m_vectorCommandCollection.addElement ( commandInfo );
		return;
	}
	static class SortedSubset
	{
		/* Vector of CommandInfo's ... */
		private CommandCollection m_collection;

		SortedSubset( CommandCollection totalCollection, BindType type )
		{
			// Used only as a container for the matching commands; it is never initialized with a
			// session definition.
			m_collection = new CommandCollection (  );
			Enumeration commands = totalCollection.getCommandInfo (  ).elements (  );
			while ( commands.hasMoreElements (  ) )
			{
				CommandInfo current = (CommandInfo) commands.nextElement (  );
				if ( type.equals ( current.getBindType (  ) ) )
				{
					/*
						This current CommandInfo should be added
						to the subset under construction. It is sorted
						when the commands are requested.
					*/
					m_collection.addCommandInfo ( current );
				}
			}

			return;
		}
		final int size (  )
		{
			// Counts only the commands of the requested bind type.
			return m_collection.getCommandInfo (  ).size (  );
		}
		/*
			Sorts on sequence number, bind object and bind type.
		*/
		private Enumeration sortCommands ( CommandCollection totalCollection )
		{
			// Sorts the subset's own vector in place. Removing element i+1 and inserting it at i
			// swaps two neighbours. Swaps happen only on strict inequality, so each pass is stable
			// and the last pass is the primary key. The result is ordered by bind type descending,
			// then bind object ascending, then sequence number ascending.
			Vector sortedCommands;
			boolean sorted;
			sortedCommands = totalCollection.getCommandInfo (  );
			/*
				Sort on sequence number.
			*/
			do
			{
				/*
					We sort again and again until no changes are made anymore.
				*/
				sorted = true;
				for ( int commandTracer = 0; commandTracer < sortedCommands.size (  ) - 1; ++commandTracer )
				{
					CommandInfo commandOut = (CommandInfo) sortedCommands.elementAt ( commandTracer );
					CommandInfo commandIntended = (CommandInfo) sortedCommands.elementAt ( commandTracer + 1 );
					/*
						When the sequence of the current command is greater than the next command,
						we need to swap them in order to get a good ordering between the commands
						in this collection.
					*/
					if ( commandOut.getSequenceNumber (  ) > commandIntended.getSequenceNumber (  ) )
					{
						sorted = false;
						/*
							Move it one step forward.
						*/
						sortedCommands.removeElementAt ( commandTracer + 1 );
						/*
							Move the other one step backward.
						*/
						sortedCommands.insertElementAt ( commandIntended, commandTracer );
					}
				}
			}
			while ( !sorted );

			/*
				Sort on bind object.
			*/
			do
			{
				sorted = true;
				for ( int commandTracer = 0; commandTracer < sortedCommands.size (  ) - 1; ++commandTracer )
				{
					CommandInfo commandOut = (CommandInfo) sortedCommands.elementAt ( commandTracer );
					CommandInfo commandIntended = (CommandInfo) sortedCommands.elementAt ( commandTracer + 1 );
					if ( commandOut.getBindObject (  ) > commandIntended.getBindObject (  ) )
					{
						sorted = false;
						/*
							Move it one step forward.
						*/
						sortedCommands.removeElementAt ( commandTracer + 1 );
						/*
							Move the other one step backward.
						*/
						sortedCommands.insertElementAt ( commandIntended, commandTracer );
					}
				}
			}
			while ( !sorted );

			/*
				Sort on bind type, from high to low index.
			*/
			do
			{
				sorted = true;
				for ( int commandTracer = 0; commandTracer < sortedCommands.size (  ) - 1; ++commandTracer )
				{
					CommandInfo commandOut = (CommandInfo) sortedCommands.elementAt ( commandTracer );
					CommandInfo commandIntended = (CommandInfo) sortedCommands.elementAt ( commandTracer + 1 );

					if ( commandOut.getBindType (  ).index (  ) < commandIntended.getBindType (  ).index (  ) )
					{
						sorted = false;
						/*
							Move it one step forward.
						*/
						sortedCommands.removeElementAt ( commandTracer + 1 );
						/*
							Move the other one step backward.
						*/
						sortedCommands.insertElementAt ( commandIntended, commandTracer );
					}
				}
			}
			while ( !sorted );

			// The enumeration runs over the live sorted vector; every getCommands call sorts it
			// again.
			return sortedCommands.elements ( );
		}
		final Enumeration getCommands (  )
		{
			Enumeration enumeration = sortCommands ( m_collection );
			return enumeration;
		}
		/**
		This method will check whether there is a button
		with a separator following the current buttons.
		Based on this information, we will draw a visual
		separator between the displayed buttons.
		*/
		final boolean hasSeparator (  )
		{
			// True if any command in the subset has a separator, wherever it stands in the order.
			Enumeration existingCommands = m_collection.getCommandInfo (  ).elements (  );
			CommandInfo bindInfo;
			while ( existingCommands.hasMoreElements (  ) )
			{
				bindInfo = (CommandInfo) existingCommands.nextElement (  );
				if ( bindInfo.hasSeparator (  ) )
					return true;
			}
			return false;
		}
	}
}
