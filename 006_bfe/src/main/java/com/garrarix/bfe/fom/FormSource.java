/*
 * Form source that hands back the form given at construction.
 */
package com.garrarix.bfe.fom;

public class FormSource implements IFormSource {

  private final Form m_form;

  public FormSource(Form form) {
    m_form = form;
  }

  public Form getForm() {
    return m_form;
  }

}
