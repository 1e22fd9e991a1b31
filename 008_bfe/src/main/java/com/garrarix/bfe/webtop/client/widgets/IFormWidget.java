package com.garrarix.bfe.webtop.client.widgets;

import com.garrarix.bfe.webtop.client.AbstractBackend;

/**
  All form widgets must implement this API.
  
  This is invisible, as it is not suitable for
  visual representation unless the implementation decides so.
*/
public interface IFormWidget extends IContainerWidget {

  /**
   * Short codes 0 to 4 for how a form is shown; each must stay distinct.
   */
  public static final short NEW_TABPAGE = 0;
  public static final short STACKED = 1;
  public static final short STACKED_BORDER = 2;
  public static final short REPLACE = 3; // A form replaces all previous stacked forms.
  public static final short REPLACE_FIRST = 4;
  public void close(); // Called when the user wants to close the form. No unsaved data.

  public boolean getEnableClose();

  public String getAccessKey();

  /* The user opens the form. Only the backend calls select(),
     maybe show() which might call select(), assuming only the backend still has access to the layout
      open() is called by the framework as the client requested a new form.


   */
  public void open();

  public boolean getDisableCurrent();

  // if the parent is both form and container it is treated as form.
  public IFormWidget getParent();

  /**
   * Returns a short, the same type as the show-mode constants above.
   */
  public short getShowCurrent();
  public String getTabIconActiveTab();

  public String getTitleForHeader();

  public boolean select(); // Show the form in this TabPage

  // Called when this form loses focus. Calling this method is postponed until close() has
  // finished.
  public void onBeforeClose();

  // For compatibility only: getting access to member variables from AbstractBackend.
  public AbstractBackend getBackend();

  public String getTitleForTab();

  /**
   * setFormBelowThisForm and getFormBelowThisForm hold a single form beneath this one.
   */
  public void setFormBelowThisForm(IFormWidget form);

  public IFormWidget getFormBelowThisForm();

  /* Called when the user switches to this form. Only a container knows this.
   */
  public void onSelect();

  public void resizeForm();
  public boolean selectFormContainer();
  /**
   * setFormContainer stores the container that getFormContainer returns.
   */
  public void setFormContainer(IFormWidgetContainer formContainer);
  public IFormWidgetContainer getFormContainer();

  public void onMenuSelected(String menuCode);


  public String getTabIconInActiveTab();

  public String getTooltipForTab();
}
