/*
 * Holds a check box's label plus the value and description for its checked state and for its
 * unchecked state. The five-argument constructor fills all of them through setLabel and setValues.
 * The no-argument constructor, which DHTMLDataWidgetFactory uses, leaves them null until the
 * setters are called. Two kinds of visitor reach it, and each is sent to its own visitCheckBox.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

public class DHTMLCheckBox extends DHTMLSimpleDataWidget
{
   
   private String m_label;

   private String m_checkedValue;
   private String m_uncheckedValue;
   
   private String m_checkedValueDescription;
   private String m_uncheckedValueDescription;
   
   public void setUncheckedValueDescription(String a_uncheckedValueDescription)
   {
      m_uncheckedValueDescription = a_uncheckedValueDescription;
   }
   
   /**
    * Dispatches to the data-widget visitor; accept below does the same for the general widget
    * visitor.
    */
   public void acceptEditCompiler(IDHTMLDataWidgetVisitor a_visitor)
   {
      a_visitor.visitCheckBox(this);
   }

   public DHTMLCheckBox()
   {
   }

   public DHTMLCheckBox(String a_label, String a_checkedValue, String a_checkedValueDescription,
      String a_uncheckedValue, String a_uncheckedValueDescription)
   {
      setLabel(a_label);
      setValues(a_checkedValue, a_checkedValueDescription,
         a_uncheckedValue, a_uncheckedValueDescription);
   }

   /**
    * Replaces all four values in one call, nulls included. The arguments come in value,
    * description pairs, so their order differs from the field order.
    */
   public void setValues(String a_checkedValue, String a_checkedValueDescription,
      String a_uncheckedValue, String a_uncheckedValueDescription)
   {
      m_checkedValue = a_checkedValue;
      m_checkedValueDescription = a_checkedValueDescription;
      m_uncheckedValue = a_uncheckedValue;
      m_uncheckedValueDescription = a_uncheckedValueDescription;
   }

  public void accept(IDHTMLWidgetVisitor a_visitor)
  {
     a_visitor.visitCheckBox(this);
  }

   public String getCheckedValueDescription()
   {
      return m_checkedValueDescription;
   }
   
   public void setCheckedValueDescription(String a_checkedValueDescription)
   {
      m_checkedValueDescription = a_checkedValueDescription;
   }
   
   public String getCheckedValue()
   {
      return m_checkedValue;
   }

   public String getUncheckedValue()
   {
      return m_uncheckedValue;
   }

   public void setLabel(String a_label)
   {
      m_label = a_label;
   }

   public String getLabel()
   {
      return m_label;
   }

   public String getUncheckedValueDescription()
   {
      return m_uncheckedValueDescription;
   }

}
