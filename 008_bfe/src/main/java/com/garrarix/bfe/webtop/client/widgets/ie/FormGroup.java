/*
 * Renders a FIELDSET whose LEGEND holds the label text followed by the optional check box's
 * markup, with the content widget's HTML after the legend; the three-argument constructor leaves
 * the check box null.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IWidget;

public class FormGroup extends Widget
{
   String  m_label;
   IWidget m_contentWidget;
   CheckBox m_check;
   
   public FormGroup( IFrameworkChild p_parent, String label, CheckBox p_check, IWidget p_content )
   {
      super( p_parent );
      m_label         = label;
      m_check         = p_check;
      m_contentWidget = p_content;
   }
   
   public FormGroup( IFrameworkChild p_parent, String label, IWidget p_content )
   {
      this( p_parent, label, null, p_content );
   }

   public String getTag()
   {
      return "FIELDSET";
   }

   public void buildInnerHtml( StringBuffer html )
   {
      html.append( "<LEGEND>" + m_label );
      if( m_check != null )
         html.append( m_check.build() );
      html.append( "</LEGEND>" );
      // Content is required: a null content widget throws NullPointerException here, while a null
      // check box is simply left out.
      m_contentWidget.build( html );
   }
}
