package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Skinable;

import netscape.javascript.JSObject;

public class Image extends Widget implements Skinable
{
	private String m_image;
	/**
	 * Implementation for the Skinable interface
	 * @param newSkin type java.lang.String
	 */
	public void changeSkin(String newSkin)
	{
		// m_image must still hold the previous skin's path, since that skin name is what gets
		// searched for.
		setImage(replaceSkin(m_image, getFramework().getPreviousSkin(), newSkin));
	}
	/**
	 * Swaps the first "/oldSkin/" segment for the new skin. For example "img/blue/a.gif" with blue
	 * to red gives "img/red/a.gif". Without a match the path comes back
	 * unchanged.
	 */
	private String replaceSkin(String path, String oldSkin, String newSkin)
	{
		String sPath = "/" + oldSkin + "/";
		int idx = path.indexOf(sPath);

		if(idx >= 0)
		{
			// determine begin- and end-substrings
			String pathBegin = path.substring(0, idx + 1);
			String pathEnd = path.substring(idx + oldSkin.length() + 1);

			return pathBegin + newSkin + pathEnd;
		}
		else
		{
			// we did not find the substring
			getFramework().getCommLib().trace("Warning: could not change skin for path " + path);
			return path;
		}
	}
	/**
	 *
	 * @param parent type com.garrarix.bfe.webtop.client.IFrameworkChild
	 * @param image type java.lang.String
	 */
	public Image(IFrameworkChild parent, String image)
	{
		super(parent);
		setImage(image);
	}
	public String getTag()
	{
		return "IMG";
	}
	public boolean hasEndTag()
	{
		return false;
	}
	/**
	 * @return java.lang.String
	 */
	public String getImage()
	{
		return m_image;
	}
	/**
	 * @param newImage java.lang.String
	 */
	public void setImage(String newImage)
	{
		m_image = newImage;
		// The src is stored for the next build and, once the element exists, set on the live DOM
		// as well.
		setOtherAttributesPriorToBuild(NameValuePair.create("src", m_image));
		JSObject dom = getDOMObject();
		if(dom != null)
		{
			dom.setMember("src", m_image);
		}
	}
}
