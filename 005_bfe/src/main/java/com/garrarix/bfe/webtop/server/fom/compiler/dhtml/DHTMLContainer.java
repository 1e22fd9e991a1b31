package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * DHTMLContainer class is a helper class to implement 'm_widgets'
 * and its methods for an interface.
 *
 * The classes which implements the interface IDHTMLContainer will 
 * delegates 'addWidget' method here.
 */
public class DHTMLContainer 
{
   /**
    * Vector with all the widgets in this container
    */
   private Vector m_widgets = new Vector();

   /**
    * To hold the reference of the given container to
    * supports the implemented interface
    */
   private final IDHTMLContainer m_delegator;

   /**
    * The constructor method is with the 'given' 
    * Container reference assigned to delegator member.
    */
   public DHTMLContainer(IDHTMLContainer a_delegator)
   {
      // The owner implementing IDHTMLContainer, which becomes the container set on each added
      // widget.
      m_delegator = a_delegator;
   }

   /**
    * The 'getNumberOfWidgets' method returns 
    * the number of widget member of the container.
    * 
    * @return int. Number of widgets contained in this container.
    */
   public int getNumberOfWidgets() 
   {
      return m_widgets.size();
   }

   /**
    * Removes the specified widget from the container.
    * 
    * @param aWidget DHTMLWidget.
    */
   public void removeWidget(DHTMLWidget aWidget) 
   {
      // Removes only the first occurrence; addWidget does not reject duplicates.
      m_widgets.removeElement(aWidget);
   }

   /**
    * The 'getWidgets' method returns the
    * enumeration of container members.
    * 
    * @return Enumeration.
    */
   public Enumeration getWidgets() 
   {
      return m_widgets.elements();
   }

   /**
    * The 'addAllWidgetsTo' method adds all members of 
    * this container to the container set.
    * 
    * @param a_set DHTMLWidgetSet.
    */
   public void addAllWidgetsTo(DHTMLWidgetSet a_set) 
   {
      // get enumeration of each wideget
      // add all the widgets one by one to the dictionary

      Enumeration widgetList = getWidgets();

      while (widgetList.hasMoreElements())
      {
          DHTMLWidget childWidget = (DHTMLWidget) widgetList.nextElement();
          // Each child adds itself and, if it holds widgets, its own members, so nested containers
          // are collected recursively.
          childWidget.addAllWidgetsTo(a_set);
      }
   }

   /** 
    * The 'addWidget' method appends a DHTMLWidget 
    * to this container.
    * 
    * @param a_widget DHTMLWidget.
    */
   public void addWidget(DHTMLWidget a_widget) 
   {
      // The back-reference points to the owner, not to this helper.
      m_widgets.addElement(a_widget);
      a_widget.setContainer(m_delegator);
   }
}
