package com.garrarix.bfe.dem.client;

import com.garrarix.bfe.webtop.client.AbstractNodeProvider;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.Url;
import com.garrarix.bfe.webtop.client.widgets.ie.ShortcutItem;
import com.garrarix.bfe.webtop.client.widgets.ie.Tree;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;
import com.garrarix.bfe.webtop.util.xml.Element;
import com.garrarix.bfe.webtop.util.xml.XMLDocument;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Node provider for the dem backend: the process model tree of the user.
 * The root (user) node carries the data set of the model: central modeling
 * company, model, version and optimization phase.
 *
 * Node kinds: user, role, process (with its virtual processflow child "0000"),
 * application, support_app, app_by_support_app, file_based, manual, url, demhelp.
 */
public class DEMNodeProvider extends AbstractNodeProvider
{
	private int m_centralModelingCompany = -1;
	private String m_modelId = "";
	private String m_versionId = "";
	private String m_phaseId = "";

	public DEMNodeProvider(IFrameworkChild ifc)
	{
		super(ifc);
	}

	protected DEMNodeProvider(IFrameworkChild ifc, boolean helpMode)
	{
		super(ifc, helpMode);
	}

	protected String getBackend()
	{
		return "dem";
	}

	public int getCentralModelingCompany()
	{
		return m_centralModelingCompany;
	}

	public String getModelId()
	{
		return m_modelId;
	}

	public String getVersionId()
	{
		return m_versionId;
	}

	public String getPhaseId()
	{
		return m_phaseId;
	}

	/**
	 * Keeps the data set of the user node before the nodes are converted.
	 */
	public void extractNodesFromXML(Vector nodes, XMLDocument xmlNodes)
	{
		Element node = xmlNodes.findElement("node");
		while (node != null)
		{
			// Only the user node carries the data set; the other nodes send -1 and empty ids.
			if ("user".equals(xmlNodes.findElementFrom(node, "type").getValue("")))
			{
				String company = xmlNodes.findElementFrom(node, "cm.company").getValue("");
				if (company.length() > 0)
					m_centralModelingCompany = Integer.parseInt(company);
				m_modelId = xmlNodes.findElementFrom(node, "modelid").getValue("");
				m_versionId = xmlNodes.findElementFrom(node, "versionid").getValue("");
				m_phaseId = xmlNodes.findElementFrom(node, "phaseid").getValue("");
			}
			node = xmlNodes.findElementFrom(node, "node");
		}
		super.extractNodesFromXML(nodes, xmlNodes);
	}

	/**
	 * Turns the id of a demhelp node with its node_path (as built by PVForm.requestText)
	 * into the id of the help node: the same key without the node_path attribute.
	 * For example <demhelp node_path="u;p;demhelp" text.code="12"/> gives <demhelp text.code="12"/>.
	 */
	public static String getHelpIdFromNodeId(String nodeId)
	{
		int start = nodeId.indexOf(" node_path=\"");
		if (start == -1)
			return nodeId;
		int end = nodeId.indexOf("\"", start + 12);
		if (end == -1)
			return nodeId;
		return nodeId.substring(0, start) + nodeId.substring(end + 1);
	}

	protected TreeNode convertNodeToTreeNode(NodeInfo info)
	{
		// Only the exact string "false" makes a leaf.
		return createTreeNode(info.get("id"), info.get("label"), info.get("description"),
							  info.get("isFolder").equals("false"), info.get("icon"), info.get("action"),
							  info.get("actionBackend"), info.get("type"), info.get("argument"));
	}

	public TreeNode createTreeNode(Tree tree, String id, String label, String description, boolean leaf,
			String icon, String action, String actionBackend, String type, String argument)
	{
		// A null tree falls back to the provider's current tree.
		return new DEMTreeNode(this, tree == null ? getTree() : tree, id, label, description, leaf,
							   icon, action, actionBackend, type, argument);
	}

	public TreeNode createTreeNode(String id, String label, String description, boolean leaf,
			String icon, String action, String actionBackend, String type, String argument)
	{
		return createTreeNode(null, id, label, description, leaf, icon, action, actionBackend, type, argument);
	}

	/**
	 * Tree node of the dem node provider. info1 is the dem key of the action
	 * (for a processflow node the process key, for an application its session code,
	 * for a url its address), info2 the backend that carries it out.
	 */
	public static class DEMTreeNode extends TreeNode
	{
		final AbstractNodeProvider nodeProvider;

		public DEMTreeNode(AbstractNodeProvider nodeProvider, Tree tree, String id, String label, String description,
				boolean leaf, String icon, String action, String actionBackend, String type, String argument)
		{
			super(nodeProvider, tree, id, label, description, leaf, icon, action, actionBackend, type, argument);
			this.nodeProvider = nodeProvider;
		}

		private String getKind()
		{
			return isLeaf() ? getType() : "folder";
		}

		public String getShortcutDescription()
		{
			return ShortcutItem.createShortcutDescription(getLabel(), nodeProvider.determineBackend(getInfo2(), "dem"),
														  getNavigationPath(), getInfo1(), getKind());
		}

		public void onAddShortCut()
		{
			getFramework().addShortcut(new ShortcutItem(this, getLabel(), nodeProvider.determineBackend(getInfo2(), "dem"),
														getNavigationPath(), getInfo1(), getKind()));
		}

		public void onAction()
		{
			super.onAction();
			String type = getType();
			Hashtable navInfo = new Hashtable();
			navInfo.put("treepath", getNavigationPath());

			if ("processflow".equals(type))
			{
				getFramework().startApplication("dem", getArgument(), getProcessData(navInfo));
			}
			else if ("url".equals(type) || "file_based".equals(type))
			{
				if (getInfo1().length() > 0)
					getFramework().getWindow().call("open", new Url(getInfo1(), false).toString());
			}
			else if ("application".equals(type) || "support_app".equals(type) || "app_by_support_app".equals(type))
			{
				String arg = getArgument();
				if (arg != null && arg.length() > 0)
				{
					Vector argV = new Vector(1);
					argV.addElement(arg);
					navInfo.put("arguments", argV);
				}
				navInfo.put("actiontype", "application");
				navInfo.put("originalbackend", "dem");
				getFramework().startApplication("erp", getInfo1(), navInfo);
			}
			else if (hasAction())
			{
				navInfo.put("actiontype", "demhelp".equals(type) ? "help" : type);
				getFramework().startApplication(nodeProvider.determineBackend(getInfo2(), "dem"), getInfo1(), navInfo);
			}
		}

		/**
		 * The arguments PVForm reads for the process of this processflow node.
		 */
		private Hashtable getProcessData(Hashtable data)
		{
			Backend backend = (Backend) getFramework().getBackend("dem");
			// The ids of the process's own diagrams, each followed by ";".
			String idlist = "";
			TreeNode parent = getParent();
			if (parent != null)
			{
				for (Enumeration e = parent.getChildren(); e.hasMoreElements(); )
				{
					TreeNode node = (TreeNode) e.nextElement();
					String t = node.getType();
					if (t.equals("processflow") || t.equals("support_app") || t.equals("demhelp") || t.equals("url"))
						continue;
					idlist += node.getNodeId() + ";";
				}
			}
			data.put("idlist", idlist);
			data.put("processid", getArgument());
			data.put("title", getDescription());
			data.put("demkey", getInfo1());
			data.put("actiontype", "process");
			data.put("companynr", backend.getDatasetInfoFromWUC("company"));
			data.put("companydesc", backend.getDatasetInfoFromWUC("companydesc"));
			data.put("versionid", backend.getDatasetInfoFromWUC("version"));
			data.put("versiondesc", backend.getDatasetInfoFromWUC("versiondesc"));
			data.put("modelid", backend.getDatasetInfoFromWUC("model"));
			data.put("modeldesc", backend.getDatasetInfoFromWUC("modeldesc"));
			data.put("phaseid", backend.getDatasetInfoFromWUC("optimization.phase"));
			data.put("phasedesc", backend.getDatasetInfoFromWUC("phasedesc"));
			data.put("language", backend.getDatasetInfoFromWUC("language"));
			data.put("main", backend.getDatasetInfoFromWUC("main"));
			data.put("printAfterCreation", "false");
			return data;
		}
	}
}
