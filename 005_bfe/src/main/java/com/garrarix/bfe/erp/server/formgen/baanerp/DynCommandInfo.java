/*
 * Decides where a session command appears in a generated form: as a button, on the detail menubar,
 * or as a command bound to a field. readOneCommandInfo must run first. It stores the
 * SHOW_ON_DETAIL_MENU_BAR flag and the ZA_VERS revision, which the other methods branch on. With
 * revision 0 the browse-list setting stands in for the explicit menubar flag.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.server.webtopform.WFBaseCommandGroup;
import com.garrarix.bfe.webtop.server.webtopform.WFCommand;
import com.garrarix.bfe.webtop.util.EnumeratedType;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class DynCommandInfo
  extends CommandInfo
{
  private boolean m_showOnMenubarOfDetails = false;
  
  private int m_revision = 0;
  
  /**
   * Only commands bound to a field and having a short label produce an element. Such a command's
   * action is "form:" followed by the call object, and it is bound to the given label. Otherwise
   * null is returned.
   */
  final Element buildFieldCommandUnder(Element el, int index, String label)
  {
    Element commandElement = null;
    if (getBindType().equals(BindType.FIELD)) {
      String data = getShortLabel();
      if (data != null) {
        WFCommand command = createDummyCommandGroup().creaddWFCommand(data, new StringBuffer().append("form:").append(getCallObject()).toString());
        
        command.setBindObject(label);
        commandElement = (Element)command.toXML(el);
      }
    }
    return commandElement;
  }
  
  final boolean showAsButton()
  {
    boolean doShowButton = false;
    if (inZoom()) {
      doShowButton = (getBindType() == BindType.PRINT) || (showOnBrowseList());
    } else if (inDetail()) {
      doShowButton = !hasParentWithButton();
      EnumeratedType session = getSessDefReference().getSessionInfo().getWindowType();
      
      boolean doShowIn = (session == WindowType.SYNCHRONIZED) || (session == WindowType.MODELESS) || (session == WindowType.MODAL_CHILD) || (session == WindowType.LIST_WINDOW);
      
      if (getBindType() != BindType.FIELD)
      {
        if ((doShowIn) && (!hasParentWithButton()))
        {
          // With revision 0, modeless and modal child sessions always show the button. Later
          // revisions rely only on the menubar setting; for example, a MODELESS session with
          // revision 2 and the flag false shows no button.
          if (m_revision == 0) {
            doShowButton = (session == WindowType.MODELESS) || (session == WindowType.MODAL_CHILD) || showCommandOnMenubarOfDetails();
          } else {
            doShowButton = showCommandOnMenubarOfDetails();
          }
        }
      }
    }
    return doShowButton;
  }
  
  void readOneCommandInfo(Node _node)
  {
    super.readOneCommandInfo(_node);
    this.m_showOnMenubarOfDetails = Util.getERPEngineBoolean((Element) _node, "SHOW_ON_DETAIL_MENU_BAR");
    
    try {
      // A missing or non-numeric value leaves the revision at 0, which selects the browse-list
      // fallback.
      this.m_revision = Integer.parseInt(Util.getDataValueOf((Element) _node, "ZA_VERS"));
    } catch (NumberFormatException _ex) {
      this.m_revision = 0;
    }
  }
  
  final boolean showCommandOnMenubarOfDetails()
  {
    boolean showOnMenu = false;
    showOnMenu = false;
    
    if (m_revision == 0) {
      showOnMenu = showOnBrowseList();
    } else
      showOnMenu = m_showOnMenubarOfDetails;
    return showOnMenu;
  }
  
  final WFBaseCommandGroup buildCommandUnder(WFBaseCommandGroup group)
  {
    WFBaseCommandGroup cmd = null;
    EnumeratedType sess = getSessDefReference().getSessionInfo().getWindowType();
    
    // Outside the detail view the command is always built. Inside it, the command is built only
    // when shown on the detail menubar or when the window type is one listed here; otherwise null
    // is returned.
    if ((showCommandOnMenubarOfDetails()) || (!inDetail()) || (sess.equals(WindowType.MODELESS)) || (sess.equals(WindowType.MODAL_CHILD)) || (sess.equals(WindowType.LIST_WINDOW)) || (sess.equals(WindowType.MODAL_DIALOG)) || (sess.equals(WindowType.MMT)))
    {
      cmd = super.buildCommandUnder(group);
    }
    return cmd;
  }
}
