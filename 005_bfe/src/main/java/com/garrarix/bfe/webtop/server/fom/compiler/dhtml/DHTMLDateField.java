/*
 * Holds a date field's label, read-only flag, control type and whether a calendar button is drawn.
 * Both visitor entry points go to visitDateField. The seven-argument constructor sets the label,
 * read-only flag, maximum length, size and calendar flag through setters; the setters for maximum
 * length and size are inherited. The control type is set only through setControlType.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.ControlType;

public class DHTMLDateField extends DHTMLSimpleDataWidget
{
   private String m_label;
   private boolean m_readOnly;
   /**
    * Stays null unless setControlType is called.
    */
   private ControlType m_controlType;
   private boolean m_showCalendar = false; 
   /**
    * Returns the control type of this Widget.
    */
   public ControlType getControlType()
   {
      return m_controlType;
   }

   public void acceptEditCompiler(IDHTMLDataWidgetVisitor a_visitor)
   {
      a_visitor.visitDateField(this);
   }

   public DHTMLDateField()
   {
   }

   public DHTMLDateField(String m_label, boolean m_readOnly,
      int a_maxLength, int a_size, boolean a_isMandatory, boolean a_showCalendar, boolean a_showTime)
   {
      setLabel(m_label);
      setReadOnly(m_readOnly);
      setMaxLength(a_maxLength);
      setSize(a_size); 
      setShowCalendar(a_showCalendar);
   }

  public void accept(IDHTMLWidgetVisitor a_visitor)
  {
     a_visitor.visitDateField(this);
  }

   /**
    * Sets whether the calendar button is drawn.
    */
   public void setShowCalendar(boolean a_showCalendar)
   {
      m_showCalendar = a_showCalendar;
   }

   /**
    * Returns whether the calendar button is drawn.
    */
   public boolean getShowCalendar()
   {
      return m_showCalendar;
   }

   /**
    * The parameter shadows the field, so this. is required here. Without it, the parameter would
    * be assigned to itself and the field would keep its old value.
    */
   public void setReadOnly(boolean m_readOnly)
   {
      this.m_readOnly = m_readOnly;
   }
   
   public void setLabel(String m_label)
   {
      this.m_label = m_label;
   }

   public String getLabel()
   {
      return m_label;
   }

   public boolean getReadOnly()
   {
      return m_readOnly;
   }

   /**
    * Set the control type of the widget.
    */
   public void setControlType(ControlType a_controlType)
   {
      m_controlType = a_controlType;
   }
}
