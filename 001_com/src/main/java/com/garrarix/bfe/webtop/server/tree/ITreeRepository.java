package com.garrarix.bfe.webtop.server.tree;

import java.util.Enumeration;

public interface ITreeRepository
{
	/**
	 * @param id
	 *            the unique ID of the INode for which the children are returned
	 * @return an Enumeration of the INode children of the Node with ID id
	 */
	Enumeration getChildNodes(String id);

	INode getRoot();

	void Refresh();

	//Returns the number of child nodes of the given node
	public long getNChildNodes(String id);

	public INode getChildNode(String id, int index);
}
