package com.garrarix.bfe.webtop.client.widgets;

/**
 Every container widget contains all the widgets.
 * The obvious realization is Container or Window
*/
public interface IFormWidgetContainer {

  // Called when the user closes a tab.
  public void close(IFormWidget form);

  // Calling this method is forwarded to a possible parented form.
  // not implemented yet, just call select()!!!
  public void close();

  /**
   * Takes only the new form; the replaceForm in ITabWidget also takes the old one.
   */
  public void replaceForm(IFormWidget formNew);

  // Select a tab
  public boolean select(IFormWidget form);

  // Select this form - called by the form itself.
  // Currently the only ones calling this method are forms which later embedded other forms by
  // showFormInNewTab/StackedOnTopOFForm). They should not be allowed to call this method.
  public boolean select();

  /**
   * Takes no form argument, unlike select and close.
   */
  public void updateTitlesFromForm();

}
