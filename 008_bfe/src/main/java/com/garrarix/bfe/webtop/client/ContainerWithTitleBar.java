/*
 * Lays out an abstract grid container whose rows are a title bar, an inner widget supplied by the
 * subclass and, when min/max is allowed, a collapsed title bar. Each row gets a DOM id built from
 * the widget id plus "bar", "max" or "min". doMinOrMax switches those rows on and off by writing
 * their style through the page's "all" collection. Minimizing narrows the container to 25 pixels
 * and remembers the old width for restoring, and a listener, if set, is told of each change.
 */
package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Widget;
import com.garrarix.bfe.webtop.client.widgets.ie.GridContainerWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.ImageButton;
import com.garrarix.bfe.webtop.client.widgets.ie.TitleBar;
import com.garrarix.bfe.webtop.client.widgets.ie.TitleBarMinimized;

import netscape.javascript.JSObject;

public abstract class ContainerWithTitleBar 
	extends GridContainerWidget implements IMinMaxWidget {

  private IWidget m_innerWidget;
  private TitleBar m_titleBar;
  private String m_minId;
  private String m_maxId;
  private String m_titleBarId;
  private boolean m_minimized = false;
  private IMinMaxListener m_listener;
  /**
   * Width to return to on restore; it starts as the preferred width and is overwritten with the
   * current width each time the container is minimized.
   */
  private int m_oldWidth;
  /**
   * Looks the element up by id in the DOM object's "all" collection and returns null if the lookup
   * throws; hide and show use the result without a check, so the id must exist.
   */
  private JSObject getJSObject(String id) {
    JSObject all = (JSObject)getDOMObject().getMember("all");
    try { return (JSObject)all.getMember(id); }
    catch (Throwable t) { return null; }
  }
  private int m_minimalWidth = 10;

  public ContainerWithTitleBar(IFrameworkChild parent, int preferredWidth,
  								String titleBarLabel, 
  								String titleBarToolTip,
  								String titleBarAccessKey) {
    // Delegates with empty button tooltips and allowMaxMin false, so the minimize button gets no
    // click handler and no minimized row is created.
    this(parent, preferredWidth, titleBarLabel, titleBarToolTip, 
    		"", "", "minimizebutton.gif", "minimizebutton_mo.gif", false,
    		titleBarAccessKey);
  }
  public ContainerWithTitleBar(IFrameworkChild parent, int preferredWidth,
  								String titleBarLabel, String titleBarToolTip,
  								String maxminBtnToolTip, 
  								String restoreBtnToolTip,
  								String titleBarAccessKey) {
    this(parent, preferredWidth, titleBarLabel, titleBarToolTip,
    		maxminBtnToolTip, restoreBtnToolTip, 
    		"minimizebutton.gif", "minimizebutton_mo.gif", true,
    		titleBarAccessKey);
  }

  public ContainerWithTitleBar(IFrameworkChild parent, int preferredWidth,
  								String titleBarLabel, 
  								String titleBarToolTip, 
  								String maxminBtnToolTip,
  								String restoreBtnToolTip,
  								String minImageSrc, 
  								String minImageMouseOver,
  								boolean allowMaxMin, 
  								String titleBarAccessKey) {
    super(parent,false,0,0,0);
    m_oldWidth = preferredWidth;
    setPositionPriorToBuild(POSITION_ABSOLUTE);
    setWidthPriorToBuild(preferredWidth);
    ImageButton btnMin = new ImageButton(this
    	, minImageSrc 
    	, minImageMouseOver
    	);
    btnMin.addOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX", "-1"));
    btnMin.setClassNamePriorToBuild("titlebarimage");
    btnMin.setTooltipPriorToBuild(maxminBtnToolTip);
    m_titleBar  = new TitleBar(this, titleBarLabel, btnMin, titleBarAccessKey);
    m_titleBar.setTooltipPriorToBuild(titleBarToolTip);
    addWidget(m_titleBar);
    // Row ids derive from this widget's id; doMinOrMax later finds the rows by these ids.
    String id = getId();
    m_titleBarId = id+"bar";
    setRowStyle("id="+m_titleBarId+" style='display:block'");
    // getInnerWidget runs during this constructor, before a subclass's own constructor body and
    // field initializers, so an implementation must not depend on them.
    m_innerWidget = getInnerWidget();
    addWidget(m_innerWidget);
    m_maxId = id+"max";
    setRowStyle("id="+m_maxId
      	+" style='height:100%;display:block'");
    if (allowMaxMin){
      // Both buttons share one Command that calls doMinOrMax, so each click toggles the state
      // rather than setting it.
      Command cmd = new Command(this, this, "doMinOrMax");
      btnMin.enableEventPriorToBuild(EVENT_ONCLICK, cmd);
      ImageButton btnMax = new ImageButton(this
      	, "maximizebutton.gif" 
    	, "maximizebutton_mo.gif"
    	);
      btnMax.addOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX", "-1"));
      btnMax.setClassNamePriorToBuild("titlebarimage");
      btnMax.setTooltipPriorToBuild(restoreBtnToolTip);
      btnMax.enableEventPriorToBuild(EVENT_ONCLICK,  cmd);
      Widget min = new TitleBarMinimized(this, titleBarLabel, btnMax);
      min.setStylePriorToBuild(NameValuePair.create("height", "100%"));
      addWidget(min);
      m_minId = id+"min";
      setRowStyle("id="+m_minId
      	+" style='height:0%;display:none'");
    }
  }
  /**
   * Saves the current width before shrinking to 25; e.g. a container 300 wide becomes 25 wide and
   * restores to 300.
   */
  private void resizeWidthToMinimized() {
    this.m_oldWidth = getWidth();
    super.resizeWidth(25);
  }

  /**
   * With allHeight the height is also collapsed to 0, so the hidden content rows take no space.
   */
  public void hide(String id, boolean allHeight) {
    JSObject domStyle = (JSObject)getJSObject(id).getMember("style");
    domStyle.setMember("display", "none");
    if (allHeight) domStyle.setMember("height", "0");
  }

  public void resize(int width, int height) {
    super.resize(width,height);
    // The inner widget gets the height left under the title bar, e.g. 400 total with a bar 20 tall
    // gives 380; while minimized it is not resized.
    if (!isMinimized()) m_innerWidget.resize(width, height - m_titleBar.getHeight());
  }
  public void resize(int x, int y, int width, int height) {
    moveTo(x,y);
    resize(width,height);
  }
  protected abstract IWidget getInnerWidget();
  public void setTitle(String title){
    m_titleBar.setTitle(title);
  }
  /**
   * Needs the "min" row, which the constructor creates only with allowMaxMin. The flag flips
   * first; minimizing hides the title bar and content rows and shows the collapsed bar, and
   * restoring does the reverse and resizes to m_oldWidth. The listener is called after the DOM and
   * width changes.
   */
  public void doMinOrMax() {
    m_minimized=!m_minimized;
    if (m_minimized) {
      hide(m_titleBarId, false);
      show(m_minId,true);
      hide(m_maxId,true);
      resizeWidthToMinimized();
      if(m_listener != null) m_listener.notifyMinimize(this);
    } else {
      show(m_titleBarId,false);
      show(m_maxId,true);
      hide(m_minId,true);
      resizeWidth(m_oldWidth);
      if(m_listener != null) m_listener.notifyMaximize(this);
    }
  }

  /**
   * Mirror of hide; with allHeight the height is set back to 100%.
   */
  public void show(String id, boolean allHeight) {
    JSObject domStyle = (JSObject)getJSObject(id).getMember("style");
    domStyle.setMember("display", "block");
    if (allHeight) domStyle.setMember("height", "100%");
  }
  public void setMinMaxListener(IMinMaxListener listener) {
    this.m_listener = listener;
  }
  public IMinMaxListener getMinMaxListener() {
    return m_listener;
  }
   public boolean isMinimized() {
     return this.m_minimized;
  }
   /**
	 * Sets the minimal width this container should have
	 * @param minimalWidth the minimal width of this container
	 */
	 public void setMinimalWidth(int minimalWidth){
	 	// Only stored here; nothing in this class enforces this width.
	 	this.m_minimalWidth = minimalWidth;	
	 } 
	 /**
	  * Gets the minimal width of this container
	  * @return the minimal width of this container
	  */
	public int getMinimalWidth(){
		 return this.m_minimalWidth;
	}
	public void setAdditionalWidgetInTitle(IWidget widget) {
		this.m_titleBar.setAdditionalWidget(widget);
	}
}
