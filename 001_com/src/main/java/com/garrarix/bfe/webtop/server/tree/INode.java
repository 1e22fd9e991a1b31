package com.garrarix.bfe.webtop.server.tree;

public interface INode
{
	/**
	 * @return a unique ID that specifies this node
	 */
	public String getID();

	/**
	 * @return a descriptive string for this node
	 */
	public String getDescription();

	/**
	 * @return the icon ID that decribes this node
	 */
	public String getIcon();

	/**
	 * @return the label of this node, which may differ from the ID
	 */
	public String getLabel();

	/**
	 * @return has this node any children
	 */
	public boolean hasChildren();

	/**
	 * @return a String describing the action to perform when this node is clicked.
	 */
	public String getAction();

	/**
	 * 
	 * @return the name of the application in which this node should open
	 */
	public String getApplication();

	/**
	 * @return The current arguments of the node.
	 */
	public String getArguments();

	/**
	 * @return the central modeling company for the current ModelObject
	 */
	public int getCentralModelingCompany();

	/**
	 * @return the last modified date of the model object
	 */
	public long getLastModifiedDate();

	/**
	 * @return the phase of the intermediate version of the model object
	 */
	public String getPhaseId();

	public String getModelId();

	public String getVersionId();

	public String getType();
}
