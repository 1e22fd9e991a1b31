package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.eboks.util.SortUtil;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IContainerWidget;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * Keeps child widgets in insertion order; a build writes each child's markup in that order inside
 * a SPAN.
 */
public class ContainerWidget
        extends Widget
        implements IContainerWidget {

  /** a vector containing the widgets that need to be build, when an object of this type gets build */
  private Vector m_widgets = new Vector();


  /**
   * Returns null when the widget is not contained or is first. Lookup uses Vector.indexOf, which
   * compares with equals.
   */
  public IWidget getPreviousWidget(IWidget currentWidget) {
    int currentIdx = m_widgets.indexOf(currentWidget);
    if ( currentIdx != -1 ) {
      int previous = currentIdx - 1;
      if ( previous >= 0 ) {
        return (IWidget) m_widgets.elementAt(previous);
      }
    }
    return null;
  }


  /**
   * Returns null when the widget is not contained or is last.
   */
  public IWidget getNextWidget(IWidget currentWidget) {
    int currentIdx = m_widgets.indexOf(currentWidget);
    if ( currentIdx != -1 ) {
      int next = currentIdx + 1;
      if (next < m_widgets.size()) {
        return (IWidget) m_widgets.elementAt(next);
      }
    }
    return null;
  }


  /**
   *@param caller - the element within which this container widget resides.
   */
  public ContainerWidget(IFrameworkChild caller) {
    super(caller);
  }

  /**
   *@param caller - the element within which this container widget resides.
   *@param left width of left border
   *@param top width of top border
   *@param right width of right border
   *@param bottom width of bottom border
   */
  public ContainerWidget(IFrameworkChild caller,
                         int left,
                         int top,
                         int right,
                         int bottom) {
    super(caller);

    setStylePriorToBuild(
            NameValuePair.create(
          "border-style", "solid",
          "border-left-width", "" + left,
          "border-top-width", "" + top,
          "border-right-width", "" + right,
          "border-bottom-width", "" + bottom
      )
    );

  }


  public IWidget getLastWidget() {
    if ( m_widgets.isEmpty() ) {
      return null;
    }
    return (IWidget) m_widgets.lastElement();
  }


  public String getTag() {
    return "SPAN";
  }

  /**
   * Remove the reference to the JSObjects of the enclosed children.
   */
  public void destroy() {
    // Drops this node's references, then destroys every child, then empties the list. Every child
    // must be a Widget, or the cast throws.
    super.destroy();

    Enumeration widgets = getWidgets();
    while (widgets.hasMoreElements()) {
      Widget w = (Widget) widgets.nextElement();
      w.destroy();
    }
    m_widgets.removeAllElements();
  }


  /**
   * Sort the widgets contained in this ContainerWidget on the specified field.
   * The message is passed on to the SortUtil.sort method, specifying
   * caseInsensitive = false, see that method for more information
   * @param field the field on which sorting has to be done.
   */
  public void sortWidgets(String field) {
    // The list is replaced by the sorted result, ordered for the default locale and
    // case-sensitive.
    m_widgets = SortUtil.sort(Locale.getDefault(), m_widgets, field, false);
  }

  /**
   * Remove a widget from this container.
   * @param widget the IWidget to be removed
   */
  public void removeWidget (IWidget widget) {
    // The widget is destroyed even when it was not in this container.
    m_widgets.removeElement(widget);
    widget.destroy();
  }


  /**
   * Compare a specified widget is the latest in the container.
   * @param widget the IWidget to compare with
   * @return boolean true, if specified widget is last widget in container.
   */
  public boolean isLastWidget(IWidget widget){
    if ( m_widgets.isEmpty() ) {
      return false;
    }
    // Identity comparison, not equals.
    return widget == (Widget) m_widgets.lastElement();
  }


  /**
   * Check whether this container holds exactly one widget.
   * @return boolean true, if the container holds exactly one widget.
   */
  public boolean isOnlyWidget(){
    int size = m_widgets.size();
    if ( size != 1 ) {
      return false;
    }
    else {
      return true;
    }
  }


  /**
   * Compare a specified widget is the first in the container.
   * @param widget the IWidget to compare with
   * @return boolean true, if specified widget is first widget in container.
   */
  public boolean isFirstWidget(IWidget widget){
    if ( m_widgets.isEmpty() ) {
      return false;
    }
    return widget == (Widget) m_widgets.firstElement();
  }


  /**
   * Return the first widget in this container.
   * @return IWidget the first in the container.
   */
  public IWidget getFirstWidget() {
    if ( m_widgets.isEmpty() ) {
      return null;
    }
    return (IWidget) m_widgets.firstElement();
  }


  /**
   * Remove the reference to the JSObjects of this node only.
   */
  public void destroyContainerOnly() {
    // Children stay in the list and are not destroyed.
    super.destroy();
  }

  /**
   * build the source of the inner of this object, that pertains to this widget
   */
  public void buildInnerHtml(StringBuffer buffer) {
    Enumeration enumeration = m_widgets.elements();

    while (enumeration.hasMoreElements()) {
      ( (IWidget) enumeration.nextElement()).build(buffer);
    }
  }


  /**
   * @return Enumeration containing all widgets
   */
  public Enumeration getWidgets() {
    return m_widgets.elements();
  }


  /**
   * remove all widgets from this container
   */
  public void removeAllWidgets() {
    // Each pass removes and destroys the first child, so the list shrinks by one until empty.
    while ( m_widgets.size()>0 ) {
      IWidget firstWidget = (IWidget) m_widgets.firstElement();
      removeWidget(firstWidget);
    }
  }


  /**
   * propagate this message to all the children that this contains.
   */
  public void setWindow(JSObject win) {
    super.setWindow(win);

    Enumeration enumeration = m_widgets.elements();

    while (enumeration.hasMoreElements()) {
      ( (IWidget) enumeration.nextElement()).setWindow(win);
    }
  }


  /**
   * Add a widget
   * @param widget the IWidget to be added
   */
  public void addWidget(IWidget widget) {
    // Appends at the end; the same widget may be added twice. The child gets this container as its
    // parent.
    m_widgets.addElement(widget);
    widget.setContainerWidget(this);
  }


  /**
   * @return boolean indicating if this container contains any components
   */
  public boolean isEmpty() {
    return m_widgets.isEmpty();
  }


}
