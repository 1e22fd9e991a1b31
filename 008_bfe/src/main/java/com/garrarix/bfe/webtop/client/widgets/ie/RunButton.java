/*
 * Renders a link element (tag "A", href "#NONE") that wraps an image whose id is the widget id
 * followed by "runbutton". When a hover image is given, mouse over and out swap that image's src
 * between the hover and normal pictures, and Space or Enter takes focus off the link. changeSkin
 * puts the normal image back.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Skinable;

import netscape.javascript.JSObject;

public class RunButton extends Widget implements Skinable
{
	/**
	 * An empty string means no image; the constructor turns null arguments into "" so the length
	 * checks below need no null test.
	 */
	private String m_imgButton = "";
	private String m_imgButtonOver = "";

	/**

	 * Event handler

	 */

	public void over()
	{
	    JSObject l_button;
		  JSObject l_document = getFramework().getDocument();
		  // Must match the id written in buildInnerHtml; if the image is not in the document yet,
		  // getElementById gives null and nothing changes.
		  String elementId = getId() + "runbutton";
		  String[] l_params = {elementId};

		  l_button = (JSObject)l_document.call("getElementById", l_params);
		  if (l_button != null && m_imgButtonOver.length() > 0)
		     l_button.setMember("src", getFramework().getImageRef(m_imgButtonOver));
	}

	/**
	 * Interface implementation

	 */

	public void changeSkin(String skinname)
	{
		  JSObject l_button;
		  JSObject l_document = getFramework().getDocument();
		  String elementId = getId() + "runbutton";
		  String[] l_params = {elementId};
      l_button = (JSObject)l_document.call("getElementById", l_params);
	    if (l_button != null )
		    l_button.setMember("src", getFramework().getImageRef(m_imgButton));
	}

	 public RunButton(IFrameworkChild a_parent, String img, String imgOver)
	 {
		  super(a_parent);
		  m_imgButton = (img != null ? img : "");
		  m_imgButtonOver = (imgOver != null ? imgOver : "");
	 }

	 public String getTag()
	 {
		  NameValuePair[] attributes = NameValuePair.create("href", "#NONE");
		  addOtherAttributesPriorToBuild(attributes);

	 	  // All three handlers, keyPress included, are registered only when a hover image exists.
	 	  if (!m_imgButtonOver.equals(""))
	 	  {
	 	  	  enableEventPriorToBuild(EVENT_ONMOUSEOVER, new Command(this, this, "over"));
          enableEventPriorToBuild(EVENT_ONMOUSEOUT, new Command(this, this, "out"));
          enableEventPriorToBuild(EVENT_ONKEYPRESS, new Command(this, this, "keyPress"));
	     }


		  return "A";
	 }

	/**

	 * Event handler

	 */

	public void keyPress()
	{
		JSObject l_event = (JSObject)getFramework().getWindow().getMember("event");

		int l_keyCode = BrowserVersion.getMember(l_event, "keyCode");

		// Space (32) is treated as Enter (13)
		if (l_keyCode == 32)
		{
    l_keyCode = 13;
    l_event.setMember("keyCode", new Integer(l_keyCode));
		}

		// Enter, or Space already turned into 13, calls the DOM blur method on the link; any other
		// key has no effect here.
		if (l_keyCode == 13)
			getDOMObject().call("blur", null);
	}

	/**
	 * Builds the image inside the button

	 */

	public void buildInnerHtml(StringBuffer a_html)
	{
		  // tabIndex=-1 keeps the image out of the tab order, so only the surrounding link takes
		  // keyboard focus.
		  a_html.append("<img id='").append(getId()).append("runbutton' src='");
		  a_html.append(getFramework().getImageRef(m_imgButton)).append("' BORDER='0' style='margin-top:1pt' tabIndex=-1>");
	}

	/**
	 * Event handler

	 */

	public void out()
	{
	    JSObject l_button;
		  JSObject l_document = getFramework().getDocument();
		  String elementId = getId() + "runbutton";
		  String[] l_params = {elementId};

		  l_button = (JSObject)l_document.call("getElementById", l_params);
		  // The normal image is restored only when a hover image was set, since no swap happened
		  // otherwise.
		  if (l_button != null && m_imgButtonOver.length() > 0)
		     l_button.setMember("src", getFramework().getImageRef(m_imgButton));
	}
}
