/*
 * Keeps an ordered list of groups, each a table row with a header button and a container around
 * one content widget, and tracks one of them as active and shown. Adding or removing a group
 * rewrites the bar's innerHTML, then re-activates the active group and resizes every row.
 * Activation goes through activateGroup, which skips hidden groups and updates both the live DOM
 * styles and the styles stored for the next build, so a rebuild shows the same state. Hidden
 * groups are kept in m_hiddenGroups and reapplied by activate. A right-click on a group builds a
 * popup from its content's menu items and the bar's getMenuItems hook.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IExecutable;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.Messagebox;
import com.garrarix.bfe.webtop.client.util.Modaldialog;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.widgets.IActiveWidget;
import com.garrarix.bfe.webtop.client.widgets.IMenuProvider;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

import java.util.Enumeration;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
*
* <p><table width="100%" border="0">
*  <tr><td bgcolor="#DCDCDC"><p align="right">GroupBar</p></td></tr>
*  <tr><td><p>This widget is used to implement a shortcut bar.
*  </p></td>
*  </tr>
*</table></p>
*/
public class GroupBar extends Widget implements IMenuProvider, IActiveWidget
{
	/**
	 * Groups in display order; an index into this vector is the group number used by
	 * setActiveGroupPriorToBuild, getContentGroup and getActiveGroupNumber.
	 */
	Vector m_groups = new Vector();
    /**
     * Groups last passed to hideGroups; activate hides them again, and Group.resize leaves their
     * button rows out of the height calculation.
     */
    Group []m_hiddenGroups = new Group[0];
	/**
	 * Null until a group is added and again after removeAllGroups.
	 */
	Group m_activeGroup = null;

	/**
	 * Run with a null widget each time Group.activate(true) makes a group active.
	 */
	Command m_onSelectGroupCommand = null;
	
	protected int getGroupContentWidth()
	{
		return getWidth();
	}
	
	public void getClassMenuItems(Menu p_menu)
	{
	}
        
  /**
   * hideGroups changes the DOM only once the bar's element exists, so the stored hidden set is
   * applied again here.
   */
  public void activate(JSObject p_htmlElement)
  {
    // Used to hide groups previously hidden.
    if (m_hiddenGroups.length > 0)
    {
      hideGroups(m_hiddenGroups);
    }
  }

	public void removeGroup( Group p_group )
	{
		StringBuffer t_content = new StringBuffer();
    Framework t_fw = getFramework();
    t_fw.hidePopupMenu();
		// The last remaining group cannot be removed; in that case the else branch only shows a
		// notice.
		if ( m_groups.size() > 1 )
		{
      Messagebox t_msgbox = new Messagebox(this, t_fw.getResource("WT_SCP.deletegroup"),"");
      t_msgbox.addButton(t_fw.getResource("YES"),"button.yes");
      t_msgbox.addButton(t_fw.getResource("NO"),"button.no");
      String t_button = (String)t_msgbox.show();
			// Any result other than the button.yes id leaves the groups untouched.
			if ( "button.yes".equals(t_button))
			{			  
    	  m_groups.removeElement( p_group );
    	  p_group.destroy();
    
    	  // The list held at least two groups before removal, so index 0 still exists when the
    	  // active group was the one removed.
    	  if ( m_activeGroup == p_group )
  			{
  				setActiveGroupPriorToBuild( 0 );
  			}
			// Height is read before innerHTML is replaced, so the remaining rows are resized to
			// the bar's size as it stood.
			int t_height = getHeight();
      refreshInnerHtml();
			resizeGroups(getWidth(), t_height);
			}
		}
		else
		{
      Messagebox t_msgbox = new Messagebox(this, t_fw.getResource("WT_SCP.lastgroup"),"");
      t_msgbox.addButton(t_fw.getResource("OK"),"button.ok");
      t_msgbox.show();
		}
	}

	public void renameGroup( Group p_group )
	{
		getFramework().hidePopupMenu();
		String t_newDescription = ShortcutItem.showRenamedialog(this, p_group.m_description);
		// A null result leaves both the description and the button text unchanged.
		if (t_newDescription != null)
		{
			p_group.refreshDescription(t_newDescription);
		}
	}
        
    protected Widget getContentGroup( int p_number )
    {
      Widget t_content = null;
      // An index at or past the end yields null.
      if (p_number < m_groups.size())
      {
        t_content = ((Group)m_groups.elementAt( p_number )).getContentWidget();
      }
      return t_content;
    }

	private void resizeGroups(int p_width, int p_height)
	{
		Enumeration t_groups = m_groups.elements();
		while ( t_groups.hasMoreElements() )
		{
			((Group)t_groups.nextElement()).resize( p_width, p_height );
		}
	}
  	protected int getActiveGroupNumber()
	{
  	  // Gives -1 when no group is active or the active group is no longer in the list.
  	  return m_groups.indexOf(m_activeGroup);
	}

	public void activateGroup( Group p_group )
	{
		// Deactivate the current group first.
		if ( m_activeGroup != null)
		{
			m_activeGroup.activate( false );
		}
	    // For a hidden target, the first non-hidden group in list order is activated instead. If
	    // every group is hidden, m_activeGroup keeps the old group, which stays deactivated.
	    if(p_group.isHidden()) {
	    	for(int i = 0; i < m_groups.size(); i++) {
	    		Group g = (Group) m_groups.elementAt(i);
	    		if(!g.isHidden()) {
	    			m_activeGroup = g;
	    			m_activeGroup.activate(true);
	    			break;
	    		}
	    	}
	    	return;
	    }
		m_activeGroup = p_group;
		m_activeGroup.activate(true);
	}

    /**
     * Matches content by identity, takes the first match, and changes nothing when no group holds
     * p_widget.
     */
    protected void activateGroupWithContent( Widget p_widget )
    {
      Enumeration t_groups = m_groups.elements();
      Group t_group = null;
      while ( t_groups.hasMoreElements() && (t_group == null) )
      {
        Group t_nxt = (Group)t_groups.nextElement();
        if (t_nxt.getContentWidget() == p_widget)
        {
          t_group = t_nxt;
        }
      }
      if (t_group != null)
      {
        activateGroup(t_group);
      }
    }

	/**
	 * Walks forward from the active group, wrapping to 0 and skipping hidden groups. Example:
	 * three groups, active index 2, group 0 hidden: t_next 3 wraps to 0 (hidden), then group 1 is
	 * activated. With no active group, index -1 makes the walk start at 0.
	 */
	public void activateNextGroup()
	{
		Group t_activateGroup = null;
		int t_next = getActiveGroupNumber() + 1;
		int t_tries = 0;
        do 
        {
          // After m_groups.size() tries it returns without change, which covers an empty list and
          // the case where all groups are hidden.
          if ( t_tries >= m_groups.size() )
          {
            return;
          }
          t_tries++;
		  if ( t_next >= m_groups.size() )
		  {
   		    t_next = 0;
		  }
          t_activateGroup = (Group)m_groups.elementAt( t_next );
          t_next++;
        } while (t_activateGroup.isHidden());
	      activateGroup( t_activateGroup );
	}
	
	public Widget getContentActiveGroup()
	{
	    Widget t_contentGroup = null;
        if (m_activeGroup != null)
        {
          t_contentGroup = m_activeGroup.getContentWidget();
        }
        return t_contentGroup;
	}

	public void getObjectMenuItems(Menu p_menu)
	{
		if ( m_activeGroup != null )
		{
			// Adds nothing when no group is active.
			getMenuItems( m_activeGroup, p_menu );
		}
	}

	/**
	 * Clears the pre-build active flag on every group, then sets it on the group at p_number and
	 * records that group as active. An index at or beyond the size leaves all flags cleared and
	 * m_activeGroup unchanged. Only stored build styles change; the DOM follows on the next build
	 * or refreshInnerHtml.
	 */
	public void setActiveGroupPriorToBuild( int p_number )
	{
		int t_size = m_groups.size();
		for (int i = 0; i < t_size; i++)
		{
			((Group)m_groups.elementAt(i)).setActivePriorToBuild(false);
		}
		if (p_number < t_size)
		{
			Group t_group = (Group)m_groups.elementAt(p_number);
			t_group.setActivePriorToBuild(true);
			m_activeGroup = t_group;
		}
	}

	protected int getGroupContentHeight()
	{
		if ( m_activeGroup != null )
		{
			return m_activeGroup.getContentHeight();
		}
		// No active group means no content height.
		return 0;
	}

	/**
	 * Asks for a description in a modal dialog, then appends a group with getNewContent as its
	 * content, makes it active and rebuilds the bar.
	 */
	public void addGroup()
	{
		Framework t_fw = getFramework();
        t_fw.hidePopupMenu();
		Modaldialog t_dialog = new Modaldialog(this, "addgroup.html");
    	t_dialog.appendParam( t_fw.getSkin() );
    	t_dialog.appendParam( t_fw.getResource("WT_SCP_POP_ADD_GROUP.text") );
    	t_dialog.appendParam( t_fw.getResource("OK") );
    	t_dialog.appendParam( t_fw.getResource("CANCEL") );
    	t_dialog.appendParam( t_fw.getResource("WT_SCP.description") );
    	String t_retVal = (String)t_dialog.show( "help:no; status:no" );
		// A null return leaves the bar unchanged; any other string becomes the new group's
		// description.
		if (t_retVal != null)
		{
        	int t_height = getHeight();
			addGroup(t_retVal, getNewContent());

			setActiveGroupPriorToBuild( this.m_groups.size() - 1 );
			refreshInnerHtml();
			resizeGroups( getWidth(), t_height);
		}
	}
	
	protected Widget getNewContent()
	{
		// The base class supplies no content; a subclass can override this protected method to
		// supply a widget.
		return null;
	}

	/**
	 * Appends without touching the DOM; the first group ever added becomes active before the
	 * build.
	 */
	public Group addGroup( String p_description, Widget p_content )
	{
		Group t_group = new Group(this, this, p_description, p_content);
		m_groups.addElement(t_group);

		if ( m_activeGroup == null )
		{
			setActiveGroupPriorToBuild( m_groups.size() - 1 );
		}
		
		return t_group;
	}

	protected Enumeration getGroups()
	{
		return m_groups.elements();
	}
	
	protected Group getActiveGroup()
	{
		return m_activeGroup;
	}
	
	public void removeAllGroups()
	{
        m_groups.removeAllElements();
		// The DOM is not rebuilt here.
		m_activeGroup = null;
	}
	
	protected void refreshActiveGroup()
	{
		// Rebuilds only the active group's content and needs an active group.
		m_activeGroup.refreshInnerHtml();
	}

	public String getTag()
	{
		return "DIV";
	}
	
	public void buildInnerHtml(StringBuffer p_sb) {
		// One table with a row per group, hidden groups included, since Group.getTag makes each
		// group a TR.
		p_sb.append("<table style='height:100%;width:100%' border=0 cellspacing=0 cellpadding=0>");
		Enumeration t_groups = m_groups.elements();
		while (t_groups.hasMoreElements()) {
		  Group t_nxt = (Group)t_groups.nextElement();
		  t_nxt.build(p_sb);
		}
		p_sb.append("</table>");
	}

	public void refreshInnerHtml() {
		StringBuffer t_sb = new StringBuffer();
		JSObject t_domElem = getDOMObject();
		buildInnerHtml( t_sb );
		t_domElem.setMember("innerHTML", t_sb.toString() );
		// Re-activation restores the live styles lost with the old markup and runs content
		// activation and the select command again; an active group must exist.
		m_activeGroup.activate(true);
	}

	/**
	 * Hook for extra per-group popup items; the base class adds none.
	 */
	protected void getMenuItems( Group p_group, Menu p_menu )
	{
	}

	public GroupBar(IFrameworkChild p_parent)
	{
		super(p_parent);
		setClassNamePriorToBuild("SCBAR");
		setOtherAttributesPriorToBuild(NameValuePair.create("visibility", "inherit"));
	}

	public void resize(int p_width, int p_height)
	{
		// Every group gets the bar's width and height; Group.resize subtracts the header rows
		// itself.
		super.resize(p_width, p_height);

		resizeGroups(p_width, p_height);
	}

	public void destroy()
	{
		Enumeration t_groups = m_groups.elements();
		while ( t_groups.hasMoreElements() )
		{
			((Group)t_groups.nextElement()).destroy();
		}
		super.destroy();
	}
	
    public void setOnSelectGroupCommand( Command p_command )
    {
      m_onSelectGroupCommand = p_command;
    }

  public static void main(String[] args) {
  	GroupBar t_groupBar = new GroupBar( null);
  	Widget t_dummy = new Button( null, "1" );

  	t_groupBar.addGroup( "testgroup", t_dummy );

  }
  
  public StateType getState() {
      return null;
  }

  public void setState(StateType state) {   
  }

	/**
	 * One row of the bar. m_active decides the row height and the container's display and
	 * visibility, both live and in the styles stored for the next build.
	 */
	protected static class Group extends Widget
	{
        String m_description;
		private GroupButton m_button;
		private ContainerWidget m_container;

		private Widget m_content;
		private boolean m_active;
		private boolean m_hidden;
		
        private PopUpMenu createPopupMenu()
        {
          PopUpMenu t_menu = new PopUpMenu(this, 200, 18, 50, 50);
          if (m_content instanceof IMenuProvider)
          {
            // Let the content contribute its object menu items.
            IMenuProvider t_mnuProvider = (IMenuProvider)m_content;
            t_mnuProvider.getObjectMenuItems( t_menu );
            Separator t_sep = new Separator(this, t_menu);
          }
          // Counted after the first separator, so a growth in size means getMenuItems added
          // entries.
          int t_nrMenuItems = t_menu.getItemSize();
          groupBar.getMenuItems(this, t_menu );
            
          if (m_content instanceof IMenuProvider)
          {
            if (t_nrMenuItems < t_menu.getItemSize())
            {
              Separator t_sep = new Separator(this, t_menu);
            }
            IMenuProvider t_mnuProvider = (IMenuProvider)m_content;
            t_mnuProvider.getClassMenuItems( t_menu );
          }
          return t_menu;
        }
  
        protected String getRowHeight()
        {
          // The active row takes the full table height and inactive rows 0%, so the open container
          // fills the space left by the header buttons.
          if (m_active)
          {
            return "100%";
          }
          else
          {
            return "0%";
          }
        }

        protected String getDisplay()
        {
          if (m_active)
          {
            return "inline";
          }
          else
          {
            return "none";
          }
        }

        protected short getVisibilityShort()
        {
          if (m_active)
          {
            return 2;
          }
          else
          {
            return 1;
          }
        }
    
        /**
         * Rebuilds only the content's own element; the header button and container stay as they
         * are.
         */
        protected void refreshInnerHtml()
        {
          StringBuffer t_sb = new StringBuffer();
          JSObject t_domElem = m_content.getDOMObject();
          m_content.buildInnerHtml( t_sb );
          t_domElem.setMember("innerHTML", t_sb.toString() );	
          if (m_content instanceof IActiveWidget)
          {
            IActiveWidget t_activeWidget = (IActiveWidget)m_content;
            t_activeWidget.activate(null);
          }
        }
      
        protected String getDescription()
        {
          return m_description;
        }
        
        public boolean isHidden()
        {
          return m_hidden;
        }

        /**
         * Owning bar, used for activation, menus, sizing and the select command.
         */
        private GroupBar groupBar;

		public Group(GroupBar p_groupBar, IFrameworkChild p_parent, String p_description, Widget p_content)
		{
			super(p_parent);
			groupBar = p_groupBar;
			m_active = false;
            m_hidden = false;
            m_description = p_description;
			m_content = p_content;

	        Command t_activateCmd = new Command(this);
	        t_activateCmd.setExecutable(new IExecutable() {
	            public void execute(IWidget p_widget) {
	              Group.this.activate();
	            }
	        });
	        Command t_perspectiveCmd = new Command(this);
	        t_perspectiveCmd.setExecutable(new IExecutable() {
	            public void execute(IWidget p_widget) {
	              Group.this.onRightMousedown();
	            }
	        });
	        // The first command activates this group; the second builds and shows its popup.
	        m_button = new GroupButton(this,
                                   p_description,
                                   t_activateCmd,
                                   t_perspectiveCmd);
            // Starts at the active group's width minus 16, or 0 for the first group; resize sets
            // it again from the bar width.
            m_button.resize((groupBar.m_activeGroup == null?0:
                             groupBar.m_activeGroup.getWidth() - 16), -1);

			m_container = new ContainerWidget(this);
			// A tabindex of -1 lets the container take focus from script while keeping it out of
			// the tab order.
			m_container.setOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX", "-1"));
			m_container.addWidget(m_content);
	
			// The row starts collapsed until the bar marks an active group.
			setActivePriorToBuild(m_active);
			setStylePriorToBuild(NameValuePair.create("vAlign", "top"));
		}
        protected void onRightMousedown()
        {
          Framework t_fw = getFramework();
          t_fw.hidePopupMenu();
          PopUpMenu t_menu = createPopupMenu();
          // An empty menu is not shown, though any open popup has already been closed.
          if (t_menu.getItemSize() > 0)
          {
            t_fw.showPopupMenu(t_menu);
          }
        }
	
        /**
         * Changes only the hidden flag and the row's display; moving the active group away is left
         * to GroupBar.hideGroups.
         */
        public void hide(boolean p_hide)
        {
          m_hidden = p_hide;
          if (p_hide)
          {
            display("none");
          }
          else
          {
            display("inline");
          }
        }					

		public String getTag()
		{
			return "TR";
		}

		public void destroy()
		{
			m_container.destroy();
	
			super.destroy();
		}
		
		protected Widget getContentWidget()
		{
			return m_content;
		}
		
		protected int getContentHeight()
		{
			return m_container.getHeight();
		}

		/**
		 * Each entry's command names a bar method; remove and rename also pass this group.
		 */
		protected void getDefaultMenuItems(Menu p_menu)
		{
            Framework t_fw = getFramework();
            new DynamicMenuItem(this,
                                p_menu,
                                t_fw.getResource("WT_SCP_POP_ADD_GROUP.text"),
                                t_fw.getResource("WT_SCP_POP_ADD_GROUP.description")).
              enableEventPriorToBuild((short)1, new Command(this, groupBar, "addGroup"));
            new DynamicMenuItem(this,
                                p_menu,
                                t_fw.getResource("WT_SCP_POP_REMOVE_GROUP.text"),
                                t_fw.getResource("WT_SCP_POP_REMOVE_GROUP.description")).
              enableEventPriorToBuild((short)1, new Command(this, groupBar, "removeGroup", new Object[] { this }));
            new DynamicMenuItem(this,
                                p_menu,
                                t_fw.getResource("WT_SCP_POP_RENAME_GROUP.text"),
                                t_fw.getResource("WT_SCP_POP_RENAME_GROUP.description")).
              enableEventPriorToBuild((short)1, new Command(this, groupBar, "renameGroup", new Object[] { this} ));
		}

		/**
		 * Only the stored styles for the next build change; the live DOM is set by
		 * activate(boolean).
		 */
		public void setActivePriorToBuild( boolean p_active )
		{
			m_active = p_active;
			setStylePriorToBuild(NameValuePair.create("height", getRowHeight()));
			m_container.addStylePriorToBuild(NameValuePair.create("display", getDisplay(),
                                              "visibility", 
                                               p_active?"inherit":"hidden"));
		}

		public void buildInnerHtml(StringBuffer p_sb) {
			p_sb.append("<TD>");
			m_button.build(p_sb);
			m_container.build(p_sb);
			p_sb.append("</TD>");
		}

        protected void refreshDescription(String p_newDescription)
        {
          m_description = p_newDescription;
          m_button.refreshDescription(p_newDescription);
        }
        
		public void resize(int p_width, int p_height)
		{
			m_button.resize(p_width - 16, -1);

			// Bar height minus one button height plus one pixel for each group not in
			// m_hiddenGroups. Example: height 400, five groups with one hidden and 20-pixel
			// buttons gives 400 - 4 * 21 = 316.
			int t_containerNewHeight = p_height - (this.groupBar.m_groups.size() - groupBar.m_hiddenGroups.length) * (m_button.getHeight() + 1);

			m_container.resize(p_width, t_containerNewHeight);
		}

		protected void activate()
		{
			// Routing through the bar deactivates the previous group; an already active group is
			// left alone.
			if (!m_active)
			{
				groupBar.activateGroup( this );
			}
		}
		
		protected void activate(boolean p_active)
		{
			m_active = p_active;
			JSObject t_style = m_container.getDOMStyleObject();
			t_style.setMember("visibility", m_active ? "inherit" : "hidden");
			t_style.setMember("display", getDisplay());
			getDOMStyleObject().setMember("height", getRowHeight());
			
			// Store the state for the next build of the inner html.
			setActivePriorToBuild(m_active);
			
			// Only activation, not deactivation, activates the content and runs the select
			// command.
			if (m_active)
			{
				Widget t_widget = getContentWidget();
				if (t_widget instanceof IActiveWidget)
				{
					IActiveWidget t_activeWidget = (IActiveWidget)t_widget;
					t_activeWidget.activate(null);
				}
                if (groupBar.m_onSelectGroupCommand != null)
                {
                      groupBar.m_onSelectGroupCommand.execute(null);
                }
			}
			
		}
	}
	
	/**
	 * Stores the set, and once the bar's element exists, hides each group in it and shows every
	 * other group. If the active group is hidden, the first visible group by index is activated;
	 * if every group is hidden, no other group is activated.
	 */
	public void hideGroups(Group[] p_groups)
	{
        m_hiddenGroups = p_groups;
        if (getDOMObject() != null)
        {
          boolean t_activeHidden = false;
          int t_firstVisible = -1;
          for (int i = 0; i < m_groups.size(); i++)
          {
            Group t_group = (Group)m_groups.elementAt(i);
            if (contains(p_groups, t_group))
            {
              t_group.hide(true);
              if (t_group == m_activeGroup)
              {
                t_activeHidden = true;
              }
            }
            else
            {
              t_group.hide(false);
              if (t_firstVisible == -1)
              {
                t_firstVisible = i;
              }
            }
          }
          if (t_activeHidden && (t_firstVisible != -1))
          {
            Group t_nextActive = (Group)m_groups.elementAt(t_firstVisible);
            activateGroup(t_nextActive);
          }
        }
    }

    private boolean contains(Group[] p_groups, Group p_group)
    {
      for (int i = 0; i < p_groups.length; i++)
      {
        // Identity test, so only the same Group objects match.
        if (p_groups[i] == p_group)
        {
          return true;
        }
      }
      return false;
    }
}
