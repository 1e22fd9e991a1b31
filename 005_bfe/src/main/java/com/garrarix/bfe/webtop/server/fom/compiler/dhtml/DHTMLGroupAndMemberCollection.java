/*
 * Binds groups to their members by keeping a map from each group id to a Vector of the
 * ControlOrGroup objects in that group. Groups are created either explicitly by addGroup, or on
 * demand when addMember names a group that does not exist yet. A member is added to a group only
 * once, and a group is never added to itself. The lookups that return an Enumeration or an id give
 * null when nothing is found, so callers must check for null.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.ControlOrGroup;
import com.garrarix.bfe.webtop.server.fom.Group;
import com.garrarix.bfe.webtop.server.util.java2.Iterator;
import com.garrarix.bfe.webtop.server.util.java2.TreeMap;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Used to bind a group to its members.
 */
public class DHTMLGroupAndMemberCollection
{
    /**
     * Each key is a group id String, and each value is the Vector of members for that group; every
     * put in this class stores a new Vector.
     */
    private TreeMap m_groupAndMembers = new TreeMap();

    // Find the group that a member is playing in.
    // Returns the first group found that contains the member, or null.
    final String getGroupOfMember ( ControlOrGroup p_Member )
    {
        String l_GroupId = null;
        // The loop stops at the first group that contains the member, so the order of the keys
        // decides which group is returned when a member belongs to several groups.
        for( Iterator it = m_groupAndMembers.keySet().iterator(); it.hasNext() && l_GroupId==null; ) {
            String l_PotentialGroup = (String) it.next();
            if ( hasMemberInGroup( p_Member, l_PotentialGroup ) )
                l_GroupId = l_PotentialGroup;
        }
        return l_GroupId;
    }

    final boolean hasGroup( String p_groupID )
    {
        return m_groupAndMembers.containsKey( p_groupID );
    }

    final boolean hasGroups()
    {
        // This test depends on getAllGroups returning null for an empty map rather than an empty
        // Enumeration.
        if ( getAllGroups() == null )
            return false;

        return true;
    }

    final void addGroup( Group p_group ) throws ClassCastException, NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        // A non-physical group is skipped without a message. A later addMember using its id still
        // creates the entry through the String overload.
        if ( p_group.isPhysicalGroup() && !hasGroup( p_group.getId() ) )
            m_groupAndMembers.put( p_group.getId(), new Vector() );
    }

    final void addGroup( String p_groupID ) throws ClassCastException, NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        if ( !hasGroup( p_groupID ) )
            m_groupAndMembers.put( p_groupID, new Vector() );
    }

    final Enumeration getMembersOfGroup( Group p_group )
    {
        return getMembersOfGroup( p_group.getId() );
    }

    final Enumeration getMembersOfGroup( String p_groupID )
    {
        Enumeration l_result = null;
        if ( hasGroup( p_groupID ) )
        {
            Vector l_members = (Vector) m_groupAndMembers.get( p_groupID );
            if ( l_members != null )
                l_result = l_members.elements();
        }
        return l_result;
    }

    final void addMember( ControlOrGroup p_member, Group p_group  ) throws ClassCastException, NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        addMember( p_member, p_group.getId() );
    }

    final void addMember( ControlOrGroup p_member, String p_groupID  ) throws ClassCastException, NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        // A missing group is created first, so adding a member never fails because its group is
        // absent.
        if ( !hasGroup( p_groupID ) )
            addGroup( p_groupID );

        Vector l_members = (Vector) m_groupAndMembers.get( p_groupID );
        boolean l_UniqueMember = true;
        if ( p_member instanceof Group )
        {
            // A group cannot join itself; for example, adding group "g1" to "g1" sets the flag to
            // false before the loop runs.
            l_UniqueMember = !(((Group)p_member).getId().equals( p_groupID ));

            // check whether a group with the same id is already a member, if so, do not add it
            for ( Enumeration lo_elements = l_members.elements(); lo_elements.hasMoreElements() && l_UniqueMember; )
            {
                ControlOrGroup l_nextMember = (ControlOrGroup) lo_elements.nextElement();
                if ( l_nextMember instanceof Group )
                    l_UniqueMember = !(((Group)l_nextMember).getId().equals( ((Group)p_member).getId() ));
            }
        }
        // contains uses equals. The id check above also blocks a separate Group object that has
        // the same id as a member already in the list.
        if ( !l_members.contains( p_member ) && l_UniqueMember )
            l_members.addElement( p_member );
    }

    final boolean hasMemberInGroup( ControlOrGroup p_member, String p_groupID )
    {
        boolean l_result = false;
        if ( hasGroup( p_groupID ) )
            l_result = ((Vector)m_groupAndMembers.get( p_groupID ) ).contains( p_member );

        return l_result;
    }

    final String getGroup( String p_groupID )
    {
        String l_result = null;
        if ( hasGroup( p_groupID ) )
            l_result = p_groupID;
        return l_result;
    }

    /**
     * Only members that are Groups are kept, and their ids are returned. An unknown group gives an
     * empty Vector, not null.
     */
    final Vector getChildGroups( String p_groupID )
    {
        Vector l_result = new Vector();
        Enumeration lo_children = getMembersOfGroup( p_groupID );
        while ( lo_children != null && lo_children.hasMoreElements() )
        {
            ControlOrGroup l_Child = (ControlOrGroup) lo_children.nextElement();
            if ( l_Child instanceof Group )
                l_result.addElement( ((Group) l_Child).getId() );
        }
        return l_result;
    }

    final Enumeration getAllGroups()
    {
        Enumeration l_result = null;
        if ( m_groupAndMembers.size() > 0 )
        {
            // The keys are copied into a new Vector, so groups added later do not show up in the
            // Enumeration that is returned.
            Vector l_result2 = new Vector();
            for( Iterator it = m_groupAndMembers.keySet().iterator(); it.hasNext(); )
                l_result2.addElement( it.next() );
            l_result = l_result2.elements();
        }
        return l_result;
    }
}
