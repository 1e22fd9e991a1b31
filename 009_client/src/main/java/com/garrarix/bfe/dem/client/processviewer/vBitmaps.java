/*
 * Maps element type keys to image file names in a table filled once at construction and extendable
 * through registerImg. A key ending in "_d" names a second image for the same type.
 */
package com.garrarix.bfe.dem.client.processviewer;

import java.util.Hashtable;

public class vBitmaps {

		private Hashtable m_images;
		public vBitmaps()
		{
			m_images = new Hashtable();
			nameToFileMapping();
		}
		public boolean isExistent(String a_image)	
		{
			// Checks only that the key is registered, not that the file exists.
			return m_images.containsKey(a_image);
		}
		private void nameToFileMapping()
		{
			// Several keys share a file; for example, "evtauto" and "process_d" both map to
			// process16.gif.
			m_images.put( "evtauto", "process16.gif");
			m_images.put( "evtauto_d", "process16_d.gif");
			m_images.put( "extstate", "trigger16.gif");
			m_images.put( "extstate_d", "trigger16_d.gif");
			m_images.put( "impl_text", "demhelp16.gif");
			m_images.put( "impl_text_d", "demhelp16_d.gif");
			m_images.put( "rep_text", "demhelp16.gif");
			m_images.put( "rep_text_d", "demhelp16_d.gif");
			m_images.put( "subses", "subapplication16.gif");
			m_images.put( "subses_d", "subapplication16_d.gif");
			m_images.put( "utility", "support_app16.gif");
			m_images.put( "utility_d", "support_app16_d.gif");
			m_images.put( "url", "url16.gif");
			m_images.put( "url_d", "url16_d.gif");
			m_images.put( "application", "application16.gif");
			m_images.put( "application_d", "application16_d.gif");
			m_images.put( "file_based", "file_based16.gif");
			m_images.put( "file_based_d", "file_based16_d.gif");
			m_images.put( "manual", "darkmanual16.gif");
			m_images.put( "manual_d", "manual16_d.gif");
			m_images.put( "process", "darkprocess16.gif");
			m_images.put( "process_d", "process16_d.gif");
			m_images.put( "trigger", "trigger16.gif");
			m_images.put( "trigger_d", "trigger16_d.gif");
			//viewing rights
			m_images.put( "notauthorized", "notauthorized16.gif");
		}
		public String getImageName(String a_type)
		{
			 // An unregistered type gives null.
			 return (String) m_images.get(a_type);
		}
		protected void registerImg(String a_type, String a_image)
		{
			// Registering an existing key replaces its file name.
			m_images.put( a_type, a_image);
		}

}
