/*
 * Builds the table-compiler contents of a tabbed folder from (group, table) pairs added by addTab,
 * one pair per tab, kept in call order. build drives the form builder through nested callbacks:
 * buildTabs gets a command that, for each pair, makes a labelled tab and passes buildTab a command
 * that compiles that group's areas and then its table. getContentsWidth reports the widest tab
 * table, so the folder is sized for its largest tab.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.Group;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.ApproximateWidth;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.IWidth;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.Table;
import com.garrarix.bfe.webtop.server.util.ICommand;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents the DHTML version of a tabbed folder with respect to the table
 * compiler.
 */

public class DHTMLTabsLeafCellContents extends DHTMLLeafCellContents {
	static class Tab {
		private final Group m_group;
		private final Table m_table;
		
		public Tab(Group group, Table table) {
			m_group = group;
			m_table = table;
			
			// Gives the table the group's id, so the compiled table carries the id of the tab's
			// group.
			m_table.setId(m_group.getId());
		}
		
		public Group getGroup() {
			return m_group;
		}
		
		public String getLabel() {
			return m_group.getLabel();
		}
		
		public Table getTable() {
			return m_table;
		}		
	}
	
	/**
	 * Holds Tab entries in addTab order; duplicates are kept and each becomes its own tab.
	 */
	final Vector m_fomTabs = new Vector();
	
	public DHTMLTabsLeafCellContents() {
	}

	protected void build() {
		final DHTMLTabs tabs = new DHTMLTabs();
		getBuilder().buildTabs(tabs, new ICommand() {
			public void execute() {
				for (Enumeration e = m_fomTabs.elements(); e.hasMoreElements(); ) {
					final Tab tab = (Tab) e.nextElement(); 
					DHTMLTabs.Tab dhtmlTab = DHTMLTabs.createTab();
					dhtmlTab.setLabel(tab.getLabel());
					// The inner command runs per tab, so each tab's areas and table are compiled
					// inside that tab, areas first.
					getBuilder().buildTab(dhtmlTab, new ICommand() {
						public void execute() {
							getCompiler().handleAreas(tab.getGroup());
							getCompiler().handleTable(tab.getTable());
						}
					});
				}
			}
		});
	}
	
	public IWidth getContentsWidth() {
		// Starts at 0, so with no tabs the width is 0; with tables of total widths 30 and 50 the
		// result is 50.
		ApproximateWidth max = new ApproximateWidth(0);
		for (Enumeration e = m_fomTabs.elements(); e.hasMoreElements(); ) {
			Tab tab = (Tab) e.nextElement();
			max.max(tab.getTable().getWidths().getTotalWidth());
		}
		return max;
	}
	
	public void addTab(Group tab, Table table) {
		m_fomTabs.addElement(new Tab(tab, table));
	}
}
