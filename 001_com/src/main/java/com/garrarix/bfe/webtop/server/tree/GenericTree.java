package com.garrarix.bfe.webtop.server.tree;

import java.util.Enumeration;

/**
 * A generic Tree is the class that is used to create a tree of nodes.
 * A caller can call the getChildNodes(String) method to retrieve all the children of a node
 * recursively until the getChildNodes method returns an empty Enumeration.
 * 
 * Every node is represented by a class that implements the INode interface.
 * 
 *  
 */
public class GenericTree
{
	private ITreeRepository myRepos;

	/**
	 * Constructs a new GenericTree object that uses an ITreeRepository to retrieve the
	 * nodes.
	 *  
	 */
	public GenericTree(ITreeRepository r)
	{
		myRepos = r;

		myRepos.Refresh();
	}

	/**
	 * Returns the child nodes of the node 'parent'
	 * 
	 * @param parent
	 *            : The enumeration will contain all children of the given node.
	 * @return an enumeration of the child nodes
	 */
	public Enumeration getChildNodes(String parent)
	{
		return myRepos.getChildNodes(parent);
	}

	public INode getRoot()
	{
		return myRepos.getRoot();
	}
}
