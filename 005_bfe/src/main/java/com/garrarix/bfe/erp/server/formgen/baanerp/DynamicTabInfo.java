/*
 * Builds the DOM form markup for one tab whose content is a non-repeating group of a dynamic
 * session. initialize must run first: it stores the tab group and input document, gathers the
 * group and its descendants ordered by id, and keeps the form commands bound to any of those
 * groups. buildTabUnder then emits either the group's regular fields, or for overview and zoom
 * pages the view fields plus a grid. The grid is filled from the tab collection's repeating group
 * and this group's own fields. The owning session definition supplies the tab collection, the
 * repeating group and form settings.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.webtopform.WFGrid;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class DynamicTabInfo extends TabInfo
{
	/**
	 * Group whose fields make up this tab; every build method reads it, so it is null until
	 * initialize has run.
	 */
	private GroupInfo m_groupInfo;
	private Vector m_thisAndAllSubGroups = new Vector();
	private Node m_inDoc;
	/**
	 * Commands bound to this tab's groups; rebuilt by each initialize call.
	 */
	private CommandCollection m_tabCommandCollection;

	/**
	 * The contract fails when tabGroup is repeating, unless contracts are off. m_inDoc must be
	 * stored before readGroupCommands, which reads it through getInDoc.
	 */
	final void initialize( SessionDefinition sessDefRef, Node inDoc, GroupInfo tabGroup ) throws FormParseException
	{
		setSessDefReference( sessDefRef );
		Contract.require( !Contract.isOff() && tabGroup.isRepeating()
						  ? "A repeating group cannot be a tab" : null );
		m_groupInfo = tabGroup;
		m_inDoc = inDoc;
		Vector groups = readThisAndAllSubGroups( tabGroup );
		readGroupCommands( groups );
	}

	/**
	 * Returns tabGroup first, then every group reachable from its first child through sibling and
	 * child links, sorted by ascending id.
	 */
	private Vector readThisAndAllSubGroups( GroupInfo tabGroup )
	{
		Vector groups = new Vector();
		groups.addElement( tabGroup );
		GroupInfo group = tabGroup.getFirstChildGroupInfo();
		if ( group != null )
			readSubGroup( groups, group );

		return sortGroups( groups );
	}


	final boolean hasRepresentationType( int type )
	{
		return m_groupInfo.hasRepresentationType( type );
	}

	private boolean sessionHasViewField()
	{
		boolean hasViewField = false;

		Enumeration groupInfos = getSessDefReference().
								 getGroupInfo().elements();
		while ( groupInfos.hasMoreElements() )
		{
			GroupInfo groupInfo =
					(GroupInfo)groupInfos.nextElement();
			if ( groupInfo.hasViewFields() )
				hasViewField = true;
		}

		return hasViewField;
	}


	final boolean hasRepresentationType( RepresentationType type )
	{
		return m_groupInfo.hasRepresentationType( type );
	}


	/**
	 * Throws FormParseException when the session definition cannot be taken as a dynamic one.
	 */
	final GroupInfo getRootGroupInfo() throws FormParseException
	{
		DynSessionDefinition sessDef = getSessDefReference().asDynamic();
		return sessDef.getRootGroupInfo();
	}


	final CommandCollection getTabCommandCollection()
	{
		return m_tabCommandCollection;
	}

	/**
	 * Outside overview and zoom, a form with a single tab or no tabs also gets the details
	 * repeating group before this group's regular fields. Overview and zoom pages get view fields
	 * first, then a grid element built from a dummy group and the first form's default action. In
	 * that grid, index-grid fields come either from a separate index-grid pass under dynamic index
	 * switching, or are merged into the repeating group and overview field passes.
	 */
	final void buildTabUnder( Element parentElement )
	throws FormParseException
	{
		appendComment( parentElement, "start DynamicTabInfo.buildTabUnder" );

		DynamicTabCollection tabs = getTabCollection();
		boolean multipleTabs = tabs.hasMultipleTabs();

		if ( !inOverview() && !inZoom() )
		{
			if ( !multipleTabs )
				tabs.buildDetailsRepeatingGroup( parentElement );
			m_groupInfo.buildGroupAndNonRepeatingChildren( parentElement, new FieldCategorySet( FieldCategory.REGULAR ) );
		}
		else // for overview and zoom
		{
			// overview pages have viewfields for all non-repeating groups
			if ( multipleTabs )
			{
				buildOverviewNonRepeatingViewFields( parentElement );
			}
			else // single or no tabs
				buildAllOverviewViewFields( parentElement );

			String sessionRef =
					getSessDefReference().getSessionInfo().getShortName();
			String menuOption = getDefaultAction(
									getSessDefReference().getFirstFormInfo() );
			// The grid is turned vertical only when the first form asks for a vertical grid, and
			// it is serialized under parentElement before any fields are added to it.
			WFGrid wfGrid =
					( createDummyGroup() ).creaddWFGrid(
							menuOption, sessionRef );
			if ( getSessDefReference().getFirstFormInfo().isVerticalGrid() )
				wfGrid.setOrientation( WFGrid.Orientation.VERTICAL );
			Element gridElement = (Element)wfGrid.toXML( parentElement );

			if ( hasDynamicIndexSwitching() )
			{
				FieldCategorySet filter1 = new FieldCategorySet(FieldCategory.REGULAR);
				FieldCategorySet filter2 = new FieldCategorySet(FieldCategory.INDEXGRID);
				buildIndexGridFields( gridElement );
				tabs.buildOverviewRepeatingGroup( gridElement, filter1 );
				buildOverviewFields( gridElement, filter1 );
			}
			else
			{
				FieldCategorySet allFieldCategories = new
						FieldCategorySet();
				allFieldCategories.addFieldCategory( FieldCategory.REGULAR );
				allFieldCategories.addFieldCategory( FieldCategory.INDEXGRID );
				tabs.buildOverviewRepeatingGroup( gridElement, allFieldCategories );
				buildOverviewFields( gridElement, allFieldCategories );
			}

		}

		appendComment( parentElement, "end DynamicTabInfo.buildTabUnder" );
	}


	/**
	 * Recursive depth-first walk that appends subGroup, then its following siblings, then its
	 * children, so siblings are collected before the first child's subtree. Recursion depth grows
	 * with the length of each sibling chain.
	 */
	private void readSubGroup( Vector groupVector, GroupInfo subGroup )
	{
		groupVector.addElement( subGroup );

		GroupInfo group = subGroup.getNextGroupInfo();
		if ( group != null )
			readSubGroup( groupVector, group );

		group = subGroup.getFirstChildGroupInfo();
		if ( group != null )
			readSubGroup( groupVector, group );
	}

	/**
	 * Commands are read from the FIELDS elements under the FORM_COMMANDS node. If that node is
	 * absent the collection stays empty but not null.
	 */
	private void readGroupCommands( Vector groups )
	throws FormParseException
	{
		m_tabCommandCollection = new CommandCollection();
		m_tabCommandCollection.initialize( getSessDefReference() );

		Node groupCommandsNode = Util.matchPath( getInDoc(),
									 "\\ROOT\\FORMS\\FORM\\CHILDREN\\FORM_COMMANDS" );
		if ( groupCommandsNode == null )
			return ;

		NodeList groupCommands = ((Element)groupCommandsNode).
								 getElementsByTagName( "FIELDS" );
		for ( int i = 0; i < groupCommands.getLength(); i++ )
		{
			// The command is added once for each group in the list whose id equals its bind
			// object; a command bound to a group outside this tab is not added here.
			CommandInfo commandInfo = m_tabCommandCollection.newCommandInfo( groupCommands.item( i ) );
			Enumeration groupEnum = groups.elements();
			while ( groupEnum.hasMoreElements() )
			{
				GroupInfo groupInfo = (GroupInfo) groupEnum.nextElement();
				if ( commandInfo.getBindObject() == groupInfo.getId() )
					m_tabCommandCollection.addCommandInfo( commandInfo );
			}
		}
	}


	/**
	 * Index-grid fields of the repeating group, when there is one, come before those of the tab
	 * group; both are built into one fragment, which is then wrapped and appended.
	 */
	private void buildIndexGridFields( Element parentElement )
	throws FormParseException
	{
		appendComment( parentElement, "start DynamicTabInfo.buildIndexGridFields" );

		if ( m_groupInfo.hasRepresentationType( 2 ) ||
			 m_groupInfo.hasRepresentationType( 3 ) )
		{
			DocumentFragment fragment =
					Util.createDocumentFragment( parentElement );
			FieldCategorySet filter = new FieldCategorySet(FieldCategory.INDEXGRID);
			if ( hasRepeatingGroup() )
			{
				DynSessionDefinition session =
						getSessDefReference().asDynamic();
				GroupInfo repeatingGroupInfo =
						session.getRepeatingGroupInfo();
				repeatingGroupInfo.buildGroup( fragment, filter, false, true,
							  true );
			}
			m_groupInfo.buildGroup( fragment, filter, false, true, false );
			parentElement.appendChild( sortByCurrentIndex(fragment) );
		}

		appendComment( parentElement, "end DynamicTabInfo.buildIndexGridFields" );
	}


	/**
	 * Adds fields matching the filter directly under parentElement, only when the tab group has
	 * representation type 2 or 3.
	 */
	private void buildOverviewFields( Element parentElement, FieldCategorySet filter )
	throws FormParseException
	{
		appendComment( parentElement, "start DynamicTabInfo.buildOverviewFields" );

		if ( m_groupInfo.hasRepresentationType( 2 ) ||
			 m_groupInfo.hasRepresentationType( 3 ) )
		{
			m_groupInfo.buildGroup( parentElement, filter, false, true, false );
		}

		appendComment( parentElement, "end DynamicTabInfo.buildOverviewFields" );
	}


	/**
	 * Collects view fields into a fragment and appends them under a new VALIGN element with TO set
	 * to 0, but only when the fragment holds something other than comments. Under dynamic index
	 * switching without a rich view, index-view fields come from the root group, and view fields
	 * from the repeating group and the tab group. Otherwise both categories are taken together
	 * from the repeating group and the tab group.
	 */
	private void buildAllOverviewViewFields( Element parentElement )
	throws FormParseException
	{
		appendComment( parentElement, "start DynamicTabInfo.buildAllOverviewViewFields" );

		Contract.check( !Contract.isOff() && !getTabCollection().hasSingleTab()
						? "method 'buildAllOverviewViewFields' may only be called for single-tab forms" : null );

		DocumentFragment docFragment = Util.createDocumentFragment( parentElement );

		addDebugID( docFragment );

		boolean hasRepeatingGroup = hasRepeatingGroup();
		boolean isRootTabGroup = m_groupInfo.equals( getRootGroupInfo() );
		boolean hasRichView = hasRichView();
		DynSessionDefinition sessDef = getSessDefReference().asDynamic();
		GroupInfo repeatingGroupInfo = sessDef.getRepeatingGroupInfo();

		if ( hasDynamicIndexSwitching() && !hasRichView )
		{
			FieldCategorySet filter1 = new FieldCategorySet(FieldCategory.INDEXVIEW);
			FieldCategorySet filter2 = new FieldCategorySet(FieldCategory.VIEW);
			DocumentFragment valignFragment =
				Util.createDocumentFragment( parentElement );
			getRootGroupInfo().buildGroup( valignFragment, filter1, false, true, true );
			docFragment.appendChild( sortByCurrentIndex( valignFragment ) );

			if ( hasRepeatingGroup )
			{
				appendComment( docFragment, ("DynamicTabInfo.buildAllOverviewViewFields building viewfields from repeating group") );
				repeatingGroupInfo.buildGroup( docFragment, filter2, false, true, true );
				appendComment( docFragment, ("DynamicTabInfo.buildAllOverviewViewFields done building viewfields from repeating group") );
			}

			// here the group fields at dynamic pages are handled
			appendComment( docFragment, ("DynamicTabInfo.buildAllOverviewViewFields building viewfields from tabgroup (id=" + m_groupInfo.getId() + ")") );
			m_groupInfo.buildGroup( docFragment, filter2, false, true, false );
			appendComment( docFragment, ("DynamicTabInfo.buildAllOverviewViewFields done building viewfields from tabgroup (id=" + m_groupInfo.getId() + ")") );
		}
		else // no dynamic index switching, or a rich view
		{
			FieldCategorySet viewFilter = new FieldCategorySet(FieldCategory.INDEXVIEW);
			viewFilter.addFieldCategory( FieldCategory.VIEW );

			if ( hasRepeatingGroup )
			{
				appendComment( docFragment, ("DynamicTabInfo.buildAllOverviewViewFields building index- and viewfields from repeating group") );
				repeatingGroupInfo.buildGroup( docFragment, viewFilter, false, true, true );
				appendComment( docFragment, ("DynamicTabInfo.buildAllOverviewViewFields done building index- and viewfields from repeating group") );
			}

			appendComment( docFragment, ("DynamicTabInfo.buildAllOverviewViewFields building index- and viewfields from tabgroup (id=" + m_groupInfo.getId() + ")") );
			m_groupInfo.buildGroup( docFragment, viewFilter, false, true, false );
			appendComment( docFragment, ("DynamicTabInfo.buildAllOverviewViewFields done building index- and viewfields from tabgroup (id=" + m_groupInfo.getId() + ")") );
		}

		// Only top-level nodes named EDIT are counted. For example, a fragment holding two EDIT
		// nodes and one comment gives nrEdits 2, so a vertical group element is created and
		// Util.insertBelow is applied to it and the fragment.
		if ( Util.hasNonCommentChildNodes( docFragment ) )
		{
			NodeList nodes = docFragment.getChildNodes();
			int nrEdits = 0;
			for ( int cnt = 0; cnt < nodes.getLength(); cnt++ )
			{
				Node node = nodes.item( cnt );
				if ( node.getNodeName().equals( "EDIT" ) )
					nrEdits++;
			}
			if ( nrEdits > 1 )
			{
				Element verticalGroup = Util.createVerticalGroupElement( parentElement );
				Util.insertBelow( verticalGroup, docFragment );
			}

			Element valignElement = Util.appendElement( parentElement,
														"VALIGN" );
			valignElement.setAttribute( "TO", "0" );
			appendViewFields( valignElement, docFragment );
			Contract.require( !Contract.isOff() && !Util.hasZeroOrOneChild( valignElement )
							  ? "A VALIGN should not have more as one child element" : null );
		}

		appendComment( parentElement, "end DynamicTabInfo.buildAllOverviewViewFields" );
	}


	/**
	 * The first tab gets no VALIGN here. For any other tab, index-view fields are added to the
	 * view fields only when the session has neither a repeating group nor dynamic index switching.
	 */
	private void buildOverviewNonRepeatingViewFields( Element parentElement )
	throws FormParseException
	{
		Contract.require( !Contract.isOff() && !getTabCollection().hasMultipleTabs()
						  ? "This method may only be called for multi-tab forms" : null );

		appendComment( parentElement,
					   ("start DynamicTabInfo.buildOverviewNonRepeatingViewFields") );

		if ( !equals( getTabCollection().getFirstTab() ) )
		{
			DocumentFragment docFragment =
					Util.createDocumentFragment( parentElement );

			FieldCategorySet filter = new FieldCategorySet(FieldCategory.VIEW);
			if ( !hasRepeatingGroup() && !hasDynamicIndexSwitching() )
				filter.addFieldCategory( FieldCategory.INDEXVIEW );
			m_groupInfo.buildGroup( docFragment, filter, false, true, false );

			if ( Util.hasNonCommentChildNodes( docFragment ) )
			{
				Element valignElement = Util.appendElement( parentElement,
															"VALIGN" );

				valignElement.setAttribute( "TO", "0" );

				appendViewFields( valignElement, docFragment );
			}
		}

		appendComment( parentElement,
					   ("end DynamicTabInfo.buildOverviewNonRepeatingViewFields") );
	}


	/**
	 * Appending a DocumentFragment moves its children and leaves it empty. Three child elements
	 * end up inside a new GROUP under newElement, which is returned; a single element goes
	 * straight under newElement, which is returned unchanged.
	 */
	private Element appendViewFields( Element newElement,
									  DocumentFragment docFragment )
	{
		Element returnElement = newElement;

		if ( Util.hasNonCommentChildNodes( docFragment ) )
		{
			if ( Util.countChildElements( docFragment ) > 1 )
			{
				// more than one element: put them under a group
				Element groupElement = Util.appendElement( newElement,
						"GROUP" );
				groupElement.appendChild( docFragment );
				returnElement = groupElement;
			}
			else // only one child element: no need to use the extra group element
				newElement.appendChild( docFragment );
		}

		return returnElement;
	}


	/**
	 * Bubble sort by ascending id that reorders the given Vector in place and returns it. For ids
	 * 5, 3, 4, the first pass gives 3, 5, 4 and then 3, 4, 5; the second pass swaps nothing and
	 * ends the loop. Equal ids are never swapped.
	 */
	private Vector sortGroups( Vector unsorted )
	{
		boolean swapped = false;
		do
		{
			swapped = false;
			for ( int count = 0; count < unsorted.size() - 1; count++ )
			{
				GroupInfo groupInfo1 = (GroupInfo)unsorted.elementAt( count );
				GroupInfo groupInfo2 = (GroupInfo)unsorted.elementAt( count + 1 );
				int id1 = groupInfo1.getId();
				int id2 = groupInfo2.getId();
				if ( id1 > id2 )
				{
					unsorted.removeElementAt( count + 1 );
					unsorted.insertElementAt( groupInfo2, count );
					swapped = true;
				}
			}
		}
		while ( swapped );

		return unsorted;
	}

	private Vector getThisAndAllSubGroups()
	{
		return m_thisAndAllSubGroups;
	}

	GroupInfo getTabGroup()
	{
		return m_groupInfo;
	}


	/**
	 * A null or empty tab header both give null, so callers only test for null.
	 */
	final String getLabel()
	{
		String tabHeader = m_groupInfo.getTabHeader();
		if ( (tabHeader == null) || tabHeader.equals( "" ) )
			return null;
		else
			return tabHeader;
	}

	private boolean isMemberOf( Object object, Vector vector )
	{
		boolean isMember = false;

		if ( vector != null )
		{
			Enumeration elements = vector.elements();
			while ( elements.hasMoreElements() && !isMember )
			{
				Object nextElement = elements.nextElement();
				isMember = nextElement.equals( object );
			}
		}

		return isMember;
	}

	private Node getInDoc()
	{
		return m_inDoc;
	}
	// wraps the input in a new fragment; the order of the nodes is kept as is
	private DocumentFragment sortByCurrentIndex(final DocumentFragment input) {
		DocumentFragment sorted = Util.createDocumentFragment(input);
		sorted.appendChild(input);
		return sorted;
	}

	/**
	 * The cast assumes that the session definition's tab collection is a DynamicTabCollection; any
	 * other type raises ClassCastException.
	 */
	private DynamicTabCollection getTabCollection()
	{
		DynamicTabCollection dynTabCol =
			(DynamicTabCollection)getSessDefReference().getTabCollection();
		return dynTabCol;
	}

}
