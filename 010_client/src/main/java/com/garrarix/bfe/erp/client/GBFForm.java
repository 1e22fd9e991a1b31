package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.FormCommand;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.Url;
import com.garrarix.bfe.webtop.client.widgets.IFormWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Widget;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.InternetWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.MenuBar;
import com.garrarix.bfe.webtop.client.widgets.ie.Tree;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;

import java.util.Vector;

import netscape.javascript.JSObject;

public class GBFForm extends AbstractFormWidget
                     implements IERPForm
{
  private InternetWidget m_jsERPForm;
  private GBFTree m_tree;

  private StringBuffer m_treeHtml = new StringBuffer();
  private GBFApplication m_application;

  private Vector m_sessionsToBeOpened = null;

  private boolean m_showStacked = false;

  /**
   * Returns the JavaSript object for the ERPForm.
   *
   * @return the JSObject object.
   */
  public JSObject getJSERPForm()
  {
    return m_jsERPForm.getDOMObject();
  }

  /**
   * Returns the HTML to be inserted into the form.
   *
   * @return the String object.
   */
  public String getBodyHtml()
  {
    return m_treeHtml.toString();
  }
  /**
   * Returns the toolbar commands of the application.
   *
   * @return the toolbar commands.
   */
  public FormCommand[] getToolBar()
  {
    return m_application.getToolBar();
  }

  public boolean getEnableClose()
  {
    return true;
  }

  public void open()
  {
    // Called before the superclass opens the form.
    m_jsERPForm.loadInReverseOrder();
    super.open();
  }

  public Session getSessionToBeOpened(int index)
  {
    // index must be below getSessionsToBeOpenedCount(); the list is null after
    // clearSessionsToBeOpened.
    return (Session)m_sessionsToBeOpened.elementAt(index);
  }

  public boolean getDisableCurrent()
  {
    return false;
  }

  public IFormWidget getParent()
  {
    IERPForm ret = null;
    ERPApplication parent = m_application.getParent();
    if( parent != null )
    {
      ret = parent.getForm();
    }
    return ret;
  }

  public void setShowStacked(boolean value)
  {
    m_showStacked = value;
  }

  public boolean getShowStacked()
  {
    // Without an explicit setting, a modal application that has a parent is shown stacked.
    if( !m_showStacked )
    {
       return (m_application.getParent() != null &&
               m_application.isModal() );
    }
    else
    {
      return m_showStacked;
    }
  }

  // return stacked (2) or open (0)
  public short getShowCurrent()
  {
    short ret = 0;
    if( getShowStacked() )
    {
      ret = 2;
    }

    return ret;
  }

  public GBFForm(IFrameworkChild parent,
                 Backend backend,
                 String formId,
                 ERPFormProperties data,
                 int formIndex
                )
  {
    super(parent,
          backend,
          formId,
          formIndex
          );

    Session session = data.session;
    // The tree must exist before the application, because buildInitialForm fills it.
    m_tree = new GBFTree(this);
    // give access key to tree
   ((Widget)m_tree).setAccessKey("Q");

    m_tree.addStyle("treeapps.css");
    m_tree.addStyle("apps.css");
    m_tree.addStyle("gbf.css");

    m_application = new GBFApplication(this, formId, data);
    m_application.setTitle(session.getTitle());
    m_application.buildInitialForm(m_tree, session);

    m_jsERPForm = new InternetWidget(this, new Url("erp/gbf.htm", true));

    // Same style sheets as the tree, since the tree is rendered inside this widget.
    m_jsERPForm.addStyle("treeapps.css");
    m_jsERPForm.addStyle("apps.css");
    m_jsERPForm.addStyle("gbf.css");

    m_tree.setParent(m_jsERPForm);
    addWidget(m_jsERPForm);
    m_jsERPForm.setStylePriorToBuild(
        NameValuePair.create(
         "width", "100%", "height", "100%"
        ) );

    // force height 100%
    setRowStyle("style='height:100%'");
    // focus the tree on click
    enableEventPriorToBuild((short)1, new Command(this, this, "onClick"));
}

/**
 * Dispose form.
 */
public void destroy()
{
  super.destroy();
}

/**
 * Returns the application title for the current application
 *
 * @return the String object.
 */
public String getTitleForHeader()
{
  return m_application.getLongTitle();
}

/**
 * Returns the application that belongs to this form
 *
 * @return the ERPApplication object.
 */
public ERPApplication getApplication()
{
  return m_application;
}

/**
 * Notification that the form is being closed by an event outside of the ERPForm objects
 * control.  Closes the application.
 *
 */
public void onBeforeClose()
{
  m_application.close();
}

public void update()
{
  super.update();
}

/**
 * Clears the list of sessions to be opened.
 *
 */
public void clearSessionsToBeOpened()
{
  m_sessionsToBeOpened = null;
}


/**
 * Returns the title of the parent application, or of the current application
 * if there is no parent
 *
 * @return the String object.
 */
public String getTitleForTab()
{
  ERPApplication parent = m_application.getParent();
  if( parent != null )
  {
    return parent.getTitle();
  }
  else
  {
    return m_application.getTitle();
  }
}

/**
 * Returns the menu for the applications main form.
 *
 * @return the menu commands.
 */
public FormCommand[] getMenu()
{
  return m_application.getMenu();
}

public void buildInnerHtml(StringBuffer html)
{
  // The tree HTML is appended to m_treeHtml before the superclass builds, so getBodyHtml can
  // return it.
  m_tree.build(m_treeHtml);
  super.buildInnerHtml(html);
}

public final String buildStyleLinks()
{
  return m_jsERPForm.buildStyleLinks();
}

public void onSelect()
{
  super.onSelect();
  m_tree.onSelect();
}

public void onClick()
{
  super.onClick();
  ((Tree)m_tree).setFocus();
}

public boolean isResponsibleForClosingFormContainer()
{
  return true;
}

public TreeNode getPreviousNodeSelection()
{
  return m_tree.getPreviousSelectedTreeNode();
}

public int getSessionsToBeOpenedCount()
{
  if( m_sessionsToBeOpened != null )
  {
    return m_sessionsToBeOpened.size();
  }
  else
  {
    return 0;
  }

}

public void setSessionsToBeOpened(Vector sessions )
{
    m_sessionsToBeOpened = sessions;
}

protected void fillMenu(FormCommand[] rootMenu)
{
  if( hasMenu() )
  {
    // autogenerate menu accelerator keys for erp forms
    ((MenuBar)getMenuWidget()).setAutoCreateAccessKeys(true);
  }

  super.fillMenu(rootMenu);
}

  /**
   * Returns the currently selected tree node.
   *
   * @return  the TreeNode object.
   */
  public TreeNode getNodeSelection()
  {
    return ((Tree)m_tree).getSelectedTreeNode();
  }
}
