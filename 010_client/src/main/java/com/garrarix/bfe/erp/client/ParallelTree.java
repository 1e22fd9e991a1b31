package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.ie.Tree;

import netscape.javascript.JSObject;

/**
 * A tree-component that of which the structure is used to show 
 * parallels in ion infobase
 */

public class ParallelTree extends Tree{

	private String m_innerHtml=null;
	private ERPForm m_form=null;
	private int m_count = 0;
	private boolean m_isActive =false;

	/**
	 * Override build-method to save inner html of treepart. The tree is only
	 * built once; later calls leave the buffer untouched.
	 */
	public void build(StringBuffer buf) {
		// The cached html is everything in buf after the first build, including any text already
		// in buf; later calls append nothing.
		if (m_innerHtml == null) {
			super.build(buf);
			m_innerHtml = buf.toString();
		}
	}
	
	public JSObject getHandler() {
		// Cooperates with onParallelCommand
		return m_form.getApplication().getHandlerJava();
	}
	
	/**
	 * Constructor for ParallelTree.
	 * To create a markup tree
	 * @param fwc - parent context in which the component that is created has To
	 *       live
	 */
	public ParallelTree(IFrameworkChild fwc) {
		super(fwc);
		// fwc must be an ERPForm, or this cast throws ClassCastException.
		m_form = (ERPForm) fwc;
	}
	
	public void activate() {
		m_isActive=true;
	}

	public ParallelTreeNode createTreeNode(String name) {
		return new ParallelTreeNode(this, this, name, name, name,false, "", "", "");
	}
	
	public ParallelTreeNode createTreeNode(String name, String id, String guid) {
		// The counter goes as a string into the last argument: "0" for the first call, then "1",
		// and so on. The single-name overload does not advance it.
		int treeId=m_count;
		ParallelTreeNode pTreeNode = new ParallelTreeNode(this,this,name,name,id,true, "treeview/baan_ses15.gif", guid, (new Integer(treeId)).toString());
		m_count++;
		return pTreeNode;
	}

	/**
	 * Is the treestructure active or not
	 * @return true once the tree has been activated
	 */
    public boolean isActive() {
    	return m_isActive;
    }

  }
