/*
 * Turns an Edit's control type into a new, unconfigured widget of the matching class, and leaves
 * the label, values and other settings to the caller. Only the static create method is usable,
 * because the constructor is private.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.ControlType;
import com.garrarix.bfe.webtop.server.fom.Edit;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.util.EnumeratedType;

public class DHTMLDataWidgetFactory
{
   private static DHTMLDataWidgetFactory m_fact = null;

   private DHTMLDataWidgetFactory()
   {
   }

   public static DHTMLSimpleDataWidget create(Edit a_edit)
   {
      DHTMLSimpleDataWidget widget = null;

      // Each branch calls equals on this value, so a null control type throws NullPointerException
      // before any widget is built.
      EnumeratedType controlType = a_edit.getControlType();

      if (controlType.equals(ControlType.EDITBOX))
      {
         widget = new DHTMLEditField();
      }
      else if (controlType.equals(ControlType.DATEBOX))
      {
         widget = new DHTMLDateField();
      }
      else if (controlType.equals(ControlType.TIMEBOX))
      {
         widget = new DHTMLTimeField();
      }
      else if (controlType.equals(ControlType.LISTBOX))
      {
         widget = new DHTMLListBox();
      }
      else if (controlType.equals(ControlType.CHECKBOX))
      {
         widget = new DHTMLCheckBox();
      }
      else if (controlType.equals(ControlType.RADIOBUTTON))
      {
         widget = new DHTMLRadioButton();
      }
      else if (controlType.equals(ControlType.PICTURE))
      {
         widget = new DHTMLPicture();
      }
      else if (controlType.equals(ControlType.COMBOBOX))
      {
         // A combo box gets a plain edit field, the same class that EDITBOX gets.
         widget = new DHTMLEditField();
      }
      else
      {
         // For any other type, widget is still null here; it is returned only if
         // Contract.unreachable does not stop the call.
         Contract.unreachable("Field of type " + controlType.toString()
            + " not (yet) supported in Webtop");
      }

      return widget;
   }

}
