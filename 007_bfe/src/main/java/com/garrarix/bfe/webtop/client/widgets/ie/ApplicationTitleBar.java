/*
 * Renders a session title bar as an HTML table, with rounded corner images, a title label, and an
 * optional customize button and close button. The constructor creates the child images and wires
 * their events and tooltips before build. buildInnerHtml then writes two table rows and creates a
 * fresh title label on each build. Title and color are kept in fields so that later builds use
 * them, and destroy releases every child that was created.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

public class ApplicationTitleBar extends Widget {
  private String m_title                      = "";
  private String m_color                      = null;
  private Label m_titleLabel                  = null;
  private IWidget m_leftbutton                = null;
  private IWidget m_rightbutton               = null;
  private IWidget m_leftmiddlebutton          = null;
  private IWidget m_closebutton               = null;
  private IWidget m_customizeButton           = null;
  /**
   * Chooses between the highlighted and plain customize icon sets. It is fixed in the constructor
   * and only set when the bar is customizable.
   */
  private boolean m_showCustomizedIcon        = false;

  /**
   * Swaps in the hover image. It assumes the bar was built customizable, because m_customizeButton
   * is null otherwise and the cast would fail.
   */
  public void onCustomizeButtonMouseOver(){
    ( (Image) m_customizeButton).setImage(getFramework().getImageRef(
            m_showCustomizedIcon ? "cust_sess_notif_hl_mo.gif" : "cust_sess_notif_mo.gif"));

  }

  /**
   * Restores the non-hover image, using the same highlighted-or-plain choice as the mouse-over
   * handler.
   */
  public void onCustomizeButtonMouseOut() {
    ( (Image) m_customizeButton).setImage(getFramework().getImageRef(
            m_showCustomizedIcon ? "cust_sess_notif_hl.gif" : "cust_sess_notif.gif"));
  }

  public void setAdditionalWidget(IWidget widget) {
    throw new RuntimeException("Not implemented");
  }

  public ApplicationTitleBar(IFrameworkChild caller, String title) {
    this(caller, title, false, false, false);
  }

  /**
   * Every child widget must be configured with the PriorToBuild setters here, before
   * buildInnerHtml writes it out.
   */
  public ApplicationTitleBar(IFrameworkChild caller, String title,
                             boolean closable, boolean customizable,
                             boolean showCustomizedIcon) {

    super(caller);

    m_title  = title;
    Framework framework = getFramework();

    m_leftbutton = new Image (this,
                              framework.getImageRef("calendar/rounding-upperbar_left.gif"));
    if (customizable) {
      m_showCustomizedIcon = showCustomizedIcon;
      String imageName = m_showCustomizedIcon ? "cust_sess_notif_hl.gif" : "cust_sess_notif.gif";
      m_customizeButton = new Image(this,
                                   framework.getImageRef(imageName));
      // Set tabIndex
      ((Widget) m_customizeButton).addOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX", "-1"));

      // The click command runs onCustomizeSession on the caller, while the two hover commands
      // below run on this bar itself.
      Command eventCommand = new Command(this,
                                         "CUSTOMIZE_SESSION");
      eventCommand.setExecutable(caller, "onCustomizeSession");
      m_customizeButton.enableEventPriorToBuild((short) 1, eventCommand);

      eventCommand = new Command(this,
                                 "CUSTOMIZEBUTTON_MOUSEOVER");
      eventCommand.setExecutable(this, "onCustomizeButtonMouseOver");
      m_customizeButton.enableEventPriorToBuild((short) 4, eventCommand);

      eventCommand = new Command(this,
                                 "CUSTOMIZEBUTTON_MOUSEOUT");
      eventCommand.setExecutable(this, "onCustomizeButtonMouseOut");
      m_customizeButton.enableEventPriorToBuild((short) 5, eventCommand);

      m_customizeButton.setStylePriorToBuild(NameValuePair.create("cursor", "hand"));

      String tooltip = framework.getResource(m_showCustomizedIcon ?
                                             "ERP_CUSTOMIZED_TOOLTIP" :
                                             "ERP_CUSTOMIZE_TOOLTIP");

      m_customizeButton.setTooltipPriorToBuild(tooltip);
    }
    if (closable) {
      m_closebutton = new Image(this,
                                framework.getImageRef("calendar/close.gif"));

      ((Widget) m_closebutton).addOtherAttributesPriorToBuild(
              NameValuePair.create("TABINDEX", "-1"));

      // Closing is routed to the caller's onBeforeClose rather than handled here.
      Command closeCommand = new Command(this, "CLOSEFORM");
      closeCommand.setExecutable(caller, "onBeforeClose");
      m_closebutton.enableEventPriorToBuild((short) 1, closeCommand);

      String closetip  = framework.getResource("WT_WBTABS.closettip");
      m_closebutton.setStylePriorToBuild(NameValuePair.create("cursor",
              "hand"));
      m_closebutton.setTooltipPriorToBuild(closetip);
    }

    m_rightbutton = new Image (this,
                               framework.getImageRef("calendar/rounding-upperbar_right.gif"));

    m_leftmiddlebutton = new Image(this,
                                   framework.getImageRef("calendar/rounding-middlebar_left.gif"));

    setClassNamePriorToBuild("sestitle");
  }

  /**
   * The color is only applied when buildInnerHtml next creates the label, so calling this after a
   * build changes nothing until a rebuild.
   */
  public void setColor(String color) {
    m_color = color;
  }

  public void destroy() {
    // The left, right and left-middle images are always created in the constructor, so they need
    // no null check. The close button, customize button and label may never have been created.
    m_leftbutton.destroy();
    m_rightbutton.destroy();
    m_leftmiddlebutton.destroy();
    if (m_closebutton != null) {
      m_closebutton.destroy();
    }
    if (m_customizeButton != null) {
      m_customizeButton.destroy();
    }
    if (m_titleLabel != null) {
      m_titleLabel.destroy();
    }
    super.destroy();
  }

  public String getTag() {
    return "TABLE";
  }

  /**
   * Before the first build, m_titleLabel is null, so the text is only stored and is picked up when
   * the label is created.
   */
  public void setTitle(String text) {
    m_title = text;
    if (m_titleLabel != null) {
      m_titleLabel.setText(m_title);
    }
  }

  public void buildInnerHtml(StringBuffer buffer) {
    // Each build replaces the label, so the previous one is destroyed first to avoid leaking it.
    if (m_titleLabel != null) {
      m_titleLabel.destroy();
    }
    m_titleLabel = new Label(this, m_title);
    m_titleLabel.setClassNamePriorToBuild("sestitletext");

    if (m_color != null) {
      NameValuePair[] pair = { new NameValuePair("color", m_color) };
      m_titleLabel.addStylePriorToBuild(pair);
    }
    // colspan makes the second row's single cell span every first-row cell except the left one.
    // The base covers the title and right cells, the customize button adds its own cell plus a
    // spacer cell, and the close button adds one cell. For example, with both buttons present,
    // colspan is 2+2+1 = 5, plus the left-middle cell, which matches the six cells of the first
    // row.
    int colspan = 2;

    buffer.append("<TR><TD valign=top>");

    m_leftbutton.build(buffer);
    if (m_customizeButton != null) {
      buffer.append("</TD><TD valign=middle>");
      m_customizeButton.build(buffer);
      colspan += 2;
      buffer.append("</TD><TD width=5>&nbsp;");
    }

    buffer.append("</TD><TD width=100% valign=bottom>");

    m_titleLabel.build(buffer);

    if (m_closebutton != null) {
      buffer.append("</TD><TD valign=middle>");
      m_closebutton.build(buffer);
      colspan ++;
    }

    buffer.append("</TD><TD valign=top>");

    m_rightbutton.build(buffer);

    buffer.append("</TD></TR><TR><TD valign=left>");
    m_leftmiddlebutton.build(buffer);
    buffer.append("</TD><TD colspan=" + colspan + " class='sestitletop'></TD></TR>");

  }

  protected void buildStyle(StringBuffer buffer) {
    // Appends extra attributes to the TABLE tag, removing cell spacing, padding and border so that
    // the corner images join up.
    buffer.append(" style='visibility:visible;' cellspacing=0 cellpadding=0 border=0");
  }
}
