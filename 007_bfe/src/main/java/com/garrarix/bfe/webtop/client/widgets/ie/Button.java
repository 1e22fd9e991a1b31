/*
 * Renders a push button as a SPAN containing a one-row table: a left cap image, a centre cell with
 * the label, and a right cap image. Visual state is changed after build by swapping the cap images
 * and setting the className of the centre cell and label DIV, found by id suffixes "bg" and "txt".
 * With focus and mouse-over dynamics, getTag registers mouse handlers on first call and clicks are
 * redirected to event type 10. filter then admits only plain mouse clicks, Enter and Space while
 * the button is not disabled. m_state gates every mouse handler, so a disabled or hidden button
 * ignores them.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.widgets.IActiveWidget;

import netscape.javascript.JSObject;

public class Button extends Widget implements IActiveWidget {
  private String m_label;
  private Image m_leftImage;
  private Image m_rightImage;

  /**
   * Set to true in the constructor; when true, click handlers move to event 10 and the label is
   * wrapped in a focusable DIV.
   */
  protected boolean m_canHaveFocusAndMouseOverDynamics;
  private StateType m_state;
  private String m_innerWidth = null;

  protected String m_bgClass = "BTNBG";
  protected String m_txtClass = "BTN";
  /**
   * m_bg and m_txt cache the centre cell and label DOM nodes; they are looked up lazily in change
   * and stay null until the button has been rendered.
   */
  private JSObject m_bg;
  private JSObject m_txt;
  /**
   * Set by mouseDown and cleared by mouseOut, so mouseUp fires the action only when the press also
   * started on this button.
   */
  private boolean m_mouseDown = false;
  /**
   * Makes getTag register its event handlers only on the first call.
   */
  private boolean m_firstTime = true;
  private int m_marginTop = 1;
  private int m_marginBottom = 1;

  /**
   * With focus and mouse-over dynamics enabled, click handlers are
   * registered for event type 10 instead.
   */
  public void enableEventPriorToBuild(short eventType, Command eventHandler) {
    if (m_canHaveFocusAndMouseOverDynamics) {
      if (eventType == 1) {
        super.enableEventPriorToBuild((short) 10, eventHandler);
      }
      else {
        super.enableEventPriorToBuild(eventType, eventHandler);
      }
    }
    else {
      super.enableEventPriorToBuild(eventType, eventHandler);
    }
  }

  /**
   * Event 10 is rejected while disabled. It is accepted for a mouse event with keyCode 0 and
   * button 0 or 1, or for keyCode 13 (Enter) or 32 (Space); a right click (button 2) is rejected.
   * If reading the event throws, it is accepted. Every other event type passes.
   */
  protected boolean filter(short eventType) {
    if (eventType == 10) {
      if (m_state == StateType.DISABLED) {
        return false;
      }
      try {
        JSObject event = (JSObject) getWindow().getMember("event");
        int keyCode = BrowserVersion.getMember(event, "keyCode");
        int button = BrowserVersion.getMember(event, "button");
        return (keyCode == 0 &&
            (button == 0 || button == 1)) ||
            keyCode == 13 || keyCode == 32;
      }
      catch (Throwable t) {
        return true;
      }
    }
    return true;
  }

  protected String getAdjustedLabelForBuild() {
    return getLabel();
  }

  /**
   * Post-build counterpart of setImageNamesPriorToBuild: existing images are updated with setImage
   * rather than setImagePriorToBuild.
   */
  protected void setImageNames(String leftName, String rightName) {
    String left = getFramework().getImageRef(leftName);
    String right = getFramework().getImageRef(rightName);

    if (m_leftImage == null) {
      m_leftImage = new Image(this, left);
      m_rightImage = new Image(this, right);
    }
    else {
      m_leftImage.setImage(left);
      m_rightImage.setImage(right);
    }
  }

  public void mouseOver() {
    if (m_state == StateType.ENABLED) {
      change(
          "tabs/tabs-leftcomover.gif", "tabs/tabs-rightcomover.gif",
          "BTNBGOVER", "BTNOVER");
    }
  }

  /**
   * Looks the id up in the DOM object's "all" collection; any failure gives null, and change then
   * skips that node.
   */
  private JSObject getJSObject(String id) {
    try {
      JSObject all = (JSObject) getDOMObject().getMember("all");
      return (JSObject) all.getMember(id);
    }
    catch (Throwable t) {
      return null;
    }
  }

  public StateType getState() {
    return m_state;
  }

  public void setState(StateType state) {

    // Set display to visible
    if (m_state == StateType.HIDDEN && state != StateType.HIDDEN) {
      display("inline");
    }


    if (state == StateType.DISABLED) {
      change("tabs/tabs-leftcomdis.gif", "tabs/tabs-rightcomdis.gif",
          "BTNBGDIS", "BTNDISABLED");
    }
    else if (state == StateType.HIDDEN) {
      display("none");
    }
    else {
      change("tabs/tabs-leftcom.gif", "tabs/tabs-rightcom.gif", "BTNBG",
          "BTN");
    }

    m_state = state;
  }

  protected void setInnerWidth(String innerWidth) {
    m_innerWidth = innerWidth;
  }

  public Button(IFrameworkChild caller, String label) {
    super(caller);

    m_label = label;
    m_state = StateType.ENABLED;
    setImageNamesPriorToBuild("tabs/tabs-leftcom.gif", "tabs/tabs-rightcom.gif");
    m_canHaveFocusAndMouseOverDynamics = true;
  }

  /**
   * The flag is read before mouseOut, because mouseOut clears it.
   */
  public void mouseUp() {
    if (m_state == StateType.ENABLED) {
      boolean handleEvent = m_mouseDown;
      mouseOut();
      if (handleEvent) {
        handleEvent((short) 10);
      }
    }
  }

  /**
   * Besides returning the tag, the first call registers handlers. With dynamics, events 4, 5, 3
   * and 6 go to this button's own mouse methods and event 8 activates the action. Without
   * dynamics, events 1 and 8 activate it.
   */
  public String getTag() {
    if (m_firstTime) {
      m_firstTime = false;

      if (m_canHaveFocusAndMouseOverDynamics) {
        setEventsActivatingActionEventPriorToBuild(
            new short[] { 8 }
            );

        enableEventPriorToBuild((short) 4, new Command(this, this,
            "mouseOver"));
        enableEventPriorToBuild((short) 5, new Command(this, this,
            "mouseOut"));
        enableEventPriorToBuild((short) 3, new Command(this, this,
            "mouseDown"));
        enableEventPriorToBuild((short) 6, new Command(this, this,
            "mouseUp"));

      }
      else {
        setEventsActivatingActionEventPriorToBuild(new short[] {
                                                   1,
                                                   8
        });

      }
    }

    return "SPAN";
  }

  protected void setMarginTop(int margin) {
    m_marginTop = margin;
  }

  public void destroy() {
    m_leftImage.destroy();
    m_rightImage.destroy();

    super.destroy();
  }

  /**
   * The class names are stored even when the DOM nodes are missing, so a later buildInnerHtml
   * renders the current look.
   */
  private void change(String leftImage, String rightImage,
                      String bgClass, String txtClass) {

    setImageNames(leftImage, rightImage);

    if (m_bg == null) {
      m_bg = getJSObject(getId() + "bg");
    }
    if (m_txt == null) {
      m_txt = getJSObject(getId() + "txt");
    }

    m_bgClass = bgClass;
    m_txtClass = txtClass;

    if (m_bg != null) {
      m_bg.setMember("className", m_bgClass);
    }

    if (m_txt != null) {
      m_txt.setMember("className", m_txtClass);
    }

  }

  public void activate(JSObject event) {
  }

  public void enable() {
    setState(StateType.ENABLED);
  }

  public void disable() {
    setState(StateType.DISABLED);

  }

  public void buildInnerHtml(StringBuffer buffer) {
    buffer.append("<TABLE style='margin-bottom: ");
    buffer.append(m_marginBottom);
    buffer.append("px;margin-top: ");
    buffer.append(m_marginTop);
    buffer.append("px;' border=0 cellspacing=0 cellpadding=0><TR><TD>");

    m_leftImage.build(buffer);

    // The "bg" and "txt" id suffixes written here are the ones change looks up.
    buffer.append("</TD><TD id=");
    buffer.append(getId()); buffer.append("bg CLASS='");
    buffer.append(m_bgClass);
    buffer.append("' ALIGN='center'");

    // A null or empty inner width leaves the WIDTH attribute out, so the cell sizes to its label.
    if (m_innerWidth != null && m_innerWidth.length() > 0) {
      buffer.append(" WIDTH='");
      buffer.append(m_innerWidth);
      buffer.append("'");
    }

    buffer.append("><nobr>");

    if (m_canHaveFocusAndMouseOverDynamics) {
      buffer.append("<DIV UNSELECTABLE='on' id=");
      buffer.append(getId());
      buffer.append("txt tabIndex=0 class=");
      buffer.append(m_txtClass);
      buffer.append(">");
    }
    buffer.append(getAdjustedLabelForBuild());
    if (m_canHaveFocusAndMouseOverDynamics) {
      buffer.append("</DIV>");
    }
    buffer.append("</nobr></TD><TD>");

    m_rightImage.build(buffer);

    buffer.append("</TD></TR></TABLE>");
  }

  public void mouseDown() {
    if (m_state == StateType.ENABLED) {
      m_mouseDown = true;
      change(
          "tabs/tabs-leftcomdown.gif", "tabs/tabs-rightcomdown.gif",
          "BTNBGDOWN", "BTNDOWN");
    }
  }

  protected void setMarginBottom(int margin) {
    m_marginBottom = margin;
  }

  public void setWindow(JSObject window) {
    super.setWindow(window);
    m_leftImage.setWindow(window);
    m_rightImage.setWindow(window);
  }

  public void mouseOut() {
    if (m_state == StateType.ENABLED) {
      m_mouseDown = false;
      change("tabs/tabs-leftcom.gif", "tabs/tabs-rightcom.gif", "BTNBG",
          "BTN");
    }
  }

  /**
   * Fires the action event directly, bypassing the mouse-down and mouse-up sequence, but only
   * while enabled.
   */
  public void accessKeyPressed() {
    if (m_state == StateType.ENABLED) {
      handleEvent((short) 10);
    }
  }

  protected String getLabel() {
    return m_label;
  }

  protected void setLabel(String label) {
    m_label = label;
  }

  protected void setImageNamesPriorToBuild(String leftName, String rightName) {
    String left = getFramework().getImageRef(leftName);
    String right = getFramework().getImageRef(rightName);

    if (m_leftImage == null) {
      m_leftImage = new Image(this, left);
      m_rightImage = new Image(this, right);
    }
    else {
      m_leftImage.setImagePriorToBuild(left);
      m_rightImage.setImagePriorToBuild(right);
    }
  }

}
