/*
 * Renders a footer bar as a borderless one-row TABLE with a rounded corner image in each outer
 * cell and a full-width middle cell whose element id is the widget id followed by "pane".
 * buildInnerHtml writes the whole row once. refresh later rewrites only that middle cell, looking
 * it up through the document's getElementById. Both fill the middle cell with buildInnerInnerHtml,
 * which appends nothing in this class.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IWidget;

import netscape.javascript.JSObject;

public class ApplicationFooter extends Widget {
  private IWidget m_leftimage                 = null;
  private IWidget m_rightimage                = null;

  protected void buildInnerInnerHtml(StringBuffer buffer) {}

  public ApplicationFooter(IFrameworkChild caller) {
    super(caller);

    m_leftimage  = new Image(this, getFramework().getImageRef("calendar/rounding-lowerbar_left.gif"));
    m_rightimage = new Image(this, getFramework().getImageRef("calendar/rounding-lowerbar_right.gif"));

    setClassNamePriorToBuild("sestitlebottom");
  }

  public void destroy() {
    m_leftimage.destroy();
    m_rightimage.destroy();
    super.destroy();
  }

  public String getTag() {
    return "TABLE";
  }

  public void buildInnerHtml(StringBuffer buffer) {
    buffer.append("<TR><TD HEIGHT=18 valign=bottom>");

    m_leftimage.build(buffer);

    buffer.append("</TD><TD id='");
    buffer.append(getId());
    buffer.append("pane' width=100%>");

    // Same content source as refresh, so an initial build and a later refresh produce the same
    // middle cell.
    buildInnerInnerHtml(buffer);

    buffer.append("</TD><TD HEIGHT=18 valign=bottom>");

    m_rightimage.build(buffer);

    buffer.append("</td></TR>\n");
  }

  public void refresh() {
    StringBuffer buffer = new StringBuffer();

    buildInnerInnerHtml(buffer);

    JSObject handle = (JSObject) getFramework().getDocument().call(
                      "getElementById",
                      new String[] { getId() + "pane"}
              );
    // Before the table is in the document no element carries the pane id, and refresh then does
    // nothing.
    if (handle != null) {
      handle.setMember("innerHTML", buffer.toString());
    }
  }

  protected void buildStyle(StringBuffer buffer) {
    buffer.append(" style='visibility:visible;' cellspacing=0 cellpadding=0 border=0");
  }
}
