package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Skinable;

import netscape.javascript.JSObject;

/**
 * IMG widget whose src path contains the skin folder name. On a skin change, the previous skin
 * segment is swapped for the new one. The element is live-updated only if it already exists in the
 * DOM.
 */
public class Image extends Widget implements Skinable
{

	public void changeSkin(String skin)
	{
		String newimage = replaceSkin(m_image, getFramework().getPreviousSkin(), skin);
		setImage(newimage);
	}

	private String replaceSkin(String input, String oldSkin, String newSkin)
	{
		// Example: "images/blue/x.gif", "blue" → "red". The index is 6, start is "images/" and end
		// is "/x.gif", giving "images/red/x.gif". A match at position 0 is replaced too.
		int index = input.indexOf("/" + oldSkin + "/");
		// When there is no match, the function logs a trace and returns the input unchanged, so
		// setImage re-applies the same path.
		if (index >= 0)
		{

			String startpart = input.substring(0, index + 1);
			String endpart = input.substring(index + oldSkin.length() + 1);
			startpart = startpart + newSkin;
			startpart += endpart;
			return startpart;
		}
		else
		{
			getFramework().getCommLib().trace("Warning: could not change skin for path " + input);
			return input;
		}
	}

	private String m_image;
	
	public Image(IFrameworkChild parent, String image)
	{
		super(parent);
		setImagePriorToBuild(image);
	}

	public String getTag()
	{
		return cTAG;
	}

	public String getImage()
	{
		return m_image;
	}

	public void setImage(String image)
	{
		setImagePriorToBuild(image);
		JSObject dom = (JSObject) getDOMObject();
		// A null DOM object means the widget has not been built yet. In that case only the stored
		// src attribute is updated.
		if (dom != null)
			dom.setMember("src", m_image);
	}

	public boolean hasEndTag()
	{
		return false;
	}

	/**
	 * Records the path and its src attribute so the next build emits it.
	 */
	public void setImagePriorToBuild(String image)
	{
		m_image = image;
		setOtherAttributesPriorToBuild(NameValuePair.create("src", m_image));
	}
	
	private static final String cTAG = "IMG";

}
