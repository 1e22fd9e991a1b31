/*
 * Declares the base contract for every widget. Setters ending in PriorToBuild fix position, size,
 * style, attributes, events and visibility before markup exists. build and buildInnerHtml then
 * append that markup to a shared StringBuffer. Afterwards, move, resize, show, hide and focus act
 * on the live element, which getDOMObject and getDOMStyleObject return as JavaScript objects. Each
 * widget also links to a parent container and a JavaScript window.
 */
package com.garrarix.bfe.webtop.client.widgets;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;

import netscape.javascript.JSObject;

/**
   In fact, a Framework is also a widget, but it is then a top-level widget.
 */
public interface IWidget extends IFrameworkChild {

  /**
   * Event codes are shorts numbered 1 to 20 without gaps, matching the eventCode parameter of
   * enableEventPriorToBuild.
   */
  public static final short EVENT_ONCLICK = 1;
  public static final short EVENT_ONDOUBLECLICK = 2;
  public static final short EVENT_ONMOUSEDOWN = 3;
  public static final short EVENT_ONMOUSEOVER = 4;
  public static final short EVENT_ONMOUSEOUT =  5;
  public static final short EVENT_ONMOUSEUP =  6;
  public static final short EVENT_ONBLUR =  7;
  public static final short EVENT_ONKEYDOWN =  8;
  public static final short EVENT_ONKEYPRESS =  9;
  public static final short EVENT_ONACTION =  10;
  public static final short EVENT_ONRESIZE =  11;
  public static final short EVENT_ONREADYSTATECHANGE =  12;
  public static final short EVENT_ONLEFTMOUSEDOWN =  13;
  public static final short EVENT_ONRIGHTMOUSEDOWN =  14;
  public static final short EVENT_ONFOCUS =  15;
  public static final short EVENT_ONDRAGSTART =  16;
  public static final short EVENT_ONDRAGOVER =  17;
  public static final short EVENT_ONDRAGENTER =  18;
  public static final short EVENT_ONDROP =  19;
  public static final short EVENT_ONSCROLL =  20;


  /**
   * Position codes start at 1, and so do the visibility codes below, so 0 matches no code in
   * either set.
   */
  public static final short POSITION_STATIC = 1;
  public static final short POSITION_ABSOLUTE = 2;
  public static final short POSITION_RELATIVE = 3;
  public static final short VISIBILITY_HIDDEN = 1;
  public static final short VISIBILITY_VISIBLE = 2;


  // might be dangerous when known widget methods 'hide', 'unHide' are used
  public void   setVisiblePriorToBuild(boolean b);

  public void	setWidthPriorToBuild(int w);

  public void	setZIndexPriorToBuild(int index);

  public void setYPriorToBuild(int y);

  public void setXPriorToBuild(int x);


  public void setTooltipPriorToBuild(String s);

  /**
   * Style and other attributes arrive as NameValuePair arrays, which NameValuePair.create builds
   * for one to five pairs.
   */
  public void setStylePriorToBuild(NameValuePair[] pairs);

	public void setPositionPriorToBuild(short position);

  public void setOtherAttributesPriorToBuild(NameValuePair[] pairs);

  public void    setClassNamePriorToBuild(String s);

  public void      setVisibilityPriorToBuild(short v);

  public int getY();

  public int getX();

  public void setHeightPriorToBuild(int h);
  /**
   * Unlike the PriorToBuild setters, the calls from here on take no such suffix and can be made
   * after build.
   */
  public void moveTo(int x, int y);

  public void resize(int width, int height);
  public void resizeWidth(int width);
  public void resizeHeight(int height);

  public int getWidth();

  public int getHeight();

  public String getTag();
  public void show();
  public void hide();

  /**
   * Binds a Command to one EVENT_ code; a second code needs a second call.
   */
  public void enableEventPriorToBuild(short eventCode, Command c);

  public JSObject getDOMObject();

  public void clearDOMObject();

  public JSObject getDOMStyleObject();

  /**
   * Both build methods append into the caller's StringBuffer instead of returning a string, so
   * several widgets can write one document in order.
   */
  public void buildInnerHtml(StringBuffer sb);

  public void build(StringBuffer sb);


  /**
   * destroy and clearDOMObject are separate calls, so dropping the DOM reference does not imply
   * the widget itself is destroyed.
   */
  public void   destroy();

  // id to be used
  public String getId();

  public IContainerWidget  getContainerWidget();

  public void  setContainerWidget(IContainerWidget parent);

  // IE: just sets z-index
  public void explode();
  public void implode();

  public void setWindow(JSObject window);
  public JSObject getWindow();

  public boolean isVisible();
  public void setFocus();
}
