package com.garrarix.bfe.erp.server.tree;

import com.garrarix.bfe.webtop.server.tree.INode;

/**
 * Basic menu element, either a session, an URL, or a menu which can contain
 * menu items
 */
public abstract class MenuElement implements INode
{
  private String m_id;

  private String m_label;

  private String m_argument;

  private long m_lastModifiedDate;

  /**
   * -1 is the company used when no central modeling company is passed in, as the shorter
   * constructors do.
   */
  private int m_centralModelingCompany = -1;

  /**
   * The version, model and phase ids start as empty strings, but the full constructor stores
   * whatever the caller passes, null included.
   */
  private String m_versionId = "";

  private String m_modelId = "";

  private String m_phaseId = "";

  public String getVersionId()
  {
    return m_versionId;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garrarix.bfe.webtop.server.tree.INode#getAction()
   */
  public String getAction()
  {
    // Elements have no action by default; Session returns its id as the action.
    return "";
  }

  public String getID()
  {
    return m_id;
  }

  /**
   * The description defaults to the label; Session adds its action to it.
   */
  public String getDescription()
  {
    return getLabel();
  }

  public int getCentralModelingCompany()
  {
    return m_centralModelingCompany;
  }

  public long getLastModifiedDate()
  {
    return m_lastModifiedDate;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garrarix.bfe.webtop.server.tree.INode#getLabel()
   */
  public String getLabel()
  {
    return m_label;
  }

  /**
   * Constructs a <code>MenuElement</code> with the id and the label
   * 
   * @param id
   *          unique id
   * @param label
   *          text to use within the context tree
   */
  public MenuElement(String id, String label)
  {
    this(id, label, "");
  }

  public MenuElement(String id, String label, String argument)
  {
    this(id, label, argument, 0);
  }

  public MenuElement(String id, String label, String argument, long lastModifiedDate)
  {
    // Every shorter constructor ends here, with argument "", date 0, company -1 and empty version,
    // model and phase ids.
    this(id, label, argument, lastModifiedDate, -1, "", "", "");
  }

  public MenuElement(String id, String label, String argument, long lastModifiedDate, int centralModelingCompany,
      String versionId, String modelId, String phaseId)
  {
    m_id = id;
    m_label = label;
    // A null argument is stored as "", so getArguments never returns null. Id, label and the other
    // ids are stored as given.
    if (argument == null)
      m_argument = "";
    else
      m_argument = argument;
    m_lastModifiedDate = lastModifiedDate;
    m_centralModelingCompany = centralModelingCompany;
    m_versionId = versionId;
    m_modelId = modelId;
    m_phaseId = phaseId;
  }

  public String getPhaseId()
  {
    return m_phaseId;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garrarix.bfe.webtop.server.tree.INode#getIcon()
   */
  public String getIcon()
  {
    return "url";
  }

  public String getApplication()
  {
    return "erp";
  }

  public String getModelId()
  {
    return m_modelId;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garrarix.bfe.webtop.server.tree.INode#getType()
   */
  public String getType()
  {
    return "url";
  }

  public String getArguments()
  {
    return m_argument;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garrarix.bfe.webtop.server.tree.INode#hasChildren()
   */
  public boolean hasChildren()
  {
    return false;
  }

}
