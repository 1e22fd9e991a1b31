/*
 * Holds tab entries, each pairing a group with a table, and emits them as one tabs widget. build
 * hands the builder a callback that creates a DHTMLTabs.Tab for each entry in insertion order and
 * labels it from its group. It then passes a nested callback that has the compiler handle that
 * group's areas and then its table. getContentsWidth feeds each table's total width to max on a
 * width that starts at 0.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.fom.Group;
import com.garrarix.bfe.fom.compiler.tables.ApproximateWidth;
import com.garrarix.bfe.fom.compiler.tables.IWidth;
import com.garrarix.bfe.fom.compiler.tables.Table;
import com.garrarix.bfe.util.ICommand;

import java.util.Enumeration;
import java.util.Vector;

public class DHTMLTabsLeafCellContents extends DHTMLLeafCellContents {
	
	/**
	 * Filled only by addTab; its order is the order in which tabs are built.
	 */
	final Vector m_fomTabs = new Vector(); 
	
	protected void build() {
		final DHTMLTabs tabs = new DHTMLTabs();
		getBuilder().buildTabs( tabs, new ICommand() {
			public void execute() {
				Enumeration enumeration = m_fomTabs.elements(); 
				while ( enumeration.hasMoreElements() ) {
					final Tab tab = (Tab)enumeration.nextElement();
					DHTMLTabs.Tab dhtmlTab = tabs.createTab();
					dhtmlTab.setLabel( tab.getLabel() );
					getBuilder().buildTab( dhtmlTab, new ICommand() {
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
		ApproximateWidth width = new ApproximateWidth(0);
		Enumeration enumeration = m_fomTabs.elements(); 
		while ( enumeration.hasMoreElements() ) {
			// With no tabs the loop never runs and the result keeps its starting width of 0.
			width.max(((Tab)enumeration.nextElement()).getTable().getWidths().getTotalWidth());
		}
		return width;
	}

	public void addTab(Group group, Table table) {
		m_fomTabs.addElement(new Tab(group, table));
	}
	
	static class Tab {
		
		private final Group m_group; 
		private final Table m_table;
		
		public Tab(Group group, Table table) {
			m_group = group;
			m_table = table;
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
}
