/*
 * Renders a checkbox as an INPUT element without an end tag. buildStart sets the type attribute
 * and the checked and disabled boolean attributes from the stored value and state. After render,
 * setState, setValue and getValue go through the DOM object when it exists and otherwise only
 * touch the fields.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IWidgetStateSupport;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

import netscape.javascript.JSObject;

public class CheckBox extends Widget implements IWidgetStateSupport {
  private boolean m_value= false;
  /**
   * A state of 2 means disabled; any other value leaves the box enabled.
   */
  private short m_state = 1;

  /**
   * Slots that are not used stay null; for example, checked and enabled gives {"checked", null},
   * and neither gives {null, null}.
   */
  public String[] createBooleanAttributes() {
    String[] booleanAttributes = new String[2];
    int index = 0;

    if (m_value) {
      booleanAttributes[index] = "checked";
      index++;
    }
    // state 2 means disabled
    if (2 == m_state) {
      booleanAttributes[index] = "disabled";
      index++;
    }

    return booleanAttributes;
  }
  
  public void setState(short state) {
    m_state = state;
    boolean isDisabled = 2 == m_state;
    
    JSObject dom = getDOMObject();
    if(dom != null) {
      dom.setMember("disabled", new Boolean(isDisabled));
    }
  }
  
  public void setValue(boolean value) {
    m_value = value;
    if(getDOMObject() != null) {
      getDOMObject().call("setAttribute", 
                          "checked", 
                          new Boolean(m_value));
    }
  }
  
  /**
   * When rendered, the field is refreshed from the DOM "checked" attribute, and only the string
   * "true" counts as checked.
   */
  public boolean getValue() {
    if(getDOMObject() != null) {
      String result = getDOMObject().call("getAttribute", "checked").toString();
      m_value = result.equals("true"); 
    }
    return m_value;
  }
  
  public CheckBox(IFrameworkChild caller) {
    super(caller);
  }

  public String getTag() {
    return "INPUT";
  }

  /**
   * Input doesn't have an endtag.
   */
  public boolean hasEndTag() {
    return false;
  }

  public void buildStart() {
    setOtherAttributesPriorToBuild(NameValuePair.create("type", "checkbox"));
    setBooleanAttributesPriorToBuild(createBooleanAttributes());
  }
}
