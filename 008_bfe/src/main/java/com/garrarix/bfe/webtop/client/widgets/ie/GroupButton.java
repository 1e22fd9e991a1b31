/*
 * Implements a group header button that shortens its label to the width it was last given and
 * rewrites its own markup whenever the width or the label changes. Before the button is built,
 * changes are only stored and take effect when it is built.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

import netscape.javascript.JSObject;

public class GroupButton
    extends Button {
  private int m_currentWidth = 0;

  /**
   * Allows about 8px per character: at width 80 a 17-character label keeps 10 characters plus
   * "..". At width 0 the full label is used.
   */
  protected String getAdjustedLabelForBuild() {
    String label = getLabel();
    if (m_currentWidth > 0) {
      int width = m_currentWidth / 8;
      if (label.length() > width) {
        label = label.substring(0, width) + "..";
      }
    }
    return label;
  }

  /**
   * Does nothing until the button has a DOM object.
   */
  private void refreshInnerHtml() {
    StringBuffer sb = new StringBuffer();

    JSObject object = getDOMObject();

    if (object != null) {
      buildInnerHtml(sb);
      object.setMember("innerHTML", sb.toString());
    }

  }

  public GroupButton(IFrameworkChild myParent,
                     String description,
                     Command commandOnClick, Command commandOnRight) {
    super(myParent, description);

    m_canHaveFocusAndMouseOverDynamics = false;
    setImageNames("grp-left0.gif", "grp-right0.gif");
    setOtherAttributesPriorToBuild(NameValuePair.create("align", "center"));
    enableEventPriorToBuild( EVENT_ONACTION, commandOnClick);
    enableEventPriorToBuild( EVENT_ONRIGHTMOUSEDOWN, commandOnRight);
    setInnerWidth("100%");
    // cf. Button
    setMarginTop(0);
    setMarginBottom(1);
    m_bgClass = "scbarfolder";
  }

  public void refreshDescription(String newDescription) {
    setLabel(newDescription);
    refreshInnerHtml();
  }

  /**
   * Height is ignored, and a width of zero or less keeps the previous width and markup.
   */
  public void resize(int width, int height) {
    if (width > 0) {
      m_currentWidth = width;
      refreshInnerHtml();
    }
  }
}
