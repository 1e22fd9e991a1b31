package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.FrameworkChild;
import com.garrarix.bfe.webtop.client.IFrameworkChild;

import java.util.Hashtable;

public class ImageStore extends FrameworkChild
{
	/**
	 * Image set for one name: small and large images, their mouse-over variants, an optional
	 * backend that overrides the store's, and the theme flag.
	 */
	private class ImageCombi
	{
		public String m_backend = null;
		public boolean m_useTheme = true;
		public String m_smallImage = null;
		public String m_largeImage = null;
		public String m_smallImage_mo = null;
		public String m_largeImage_mo = null;
		public ImageCombi(String smallImage, String largeImage,
						  String smallImage_mo, String largeImage_mo)
		{
			m_smallImage = smallImage;
			m_largeImage = largeImage;
			m_smallImage_mo = smallImage_mo;
			m_largeImage_mo = largeImage_mo;
		}
		public ImageCombi(String smallImage, String largeImage,
						  String smallImage_mo, String largeImage_mo,
						  String backend)
		{
			this(smallImage, largeImage, smallImage_mo, largeImage_mo);
			m_backend = backend;
		}
	}
	/**
	 * Maps names and aliases to ImageCombi entries. Hashtable throws on null keys, so null names
	 * must not reach put or containsKey; hasImage checks for null first.
	 */
	private Hashtable m_allImages = new Hashtable();
	private String m_backend = null;
	/**
	 * getImageRefMouseOver
	 * @param name type java.lang.String
	 * @return java.lang.String
	 */
	public String getImageRefMouseOver(String name)
	{
		// Defaults to the small mouse-over image.
		return getImageRefMouseOver(name, false);
	}
	/**
	 * getImageRefMouseOver
	 * @param name type java.lang.String
	 * @param large type boolean
	 * @return java.lang.String
	 */
	public String getImageRefMouseOver(String name, boolean large)
	{
		return getImageRef(name, large, true);
	}
	/**
	 * addAlias
	 * @param name type java.lang.String
	 * @param alias type java.lang.String
	 */
	public void addAlias(String name, String alias)
	{
		// Unknown names are ignored. The alias shares the same ImageCombi object, so re-adding the
		// name later does not update the alias.
		if(m_allImages.containsKey(name))
		{
			ImageCombi combi = (ImageCombi)m_allImages.get(name);
			m_allImages.put(alias, combi);
		}
	}
	/**
	 * addAlias
	 * @param name type java.lang.String
	 * @param alias1 type java.lang.String
	 * @param alias2 type java.lang.String
	 */
	public void addAlias(String name, String alias1, String alias2)
	{
		addAlias(name, alias1);
		addAlias(name, alias2);
	}
	/**
	 * hasImage
	 * @param name type java.lang.String
	 * @return boolean
	 */
	public boolean hasImage(String name)
	{
		if(name != null)
			return m_allImages.containsKey(name);
		else
			return false;
	}
	/**
	 * getImageRef
	 * @param name type java.lang.String
	 * @return java.lang.String
	 */
	public String getImageRef(String name)
	{
		return getImageRef(name, false, false);
	}
	/**
	 * getImageRef
	 * @param name      type java.lang.String
	 * @param large     type boolean
	 * @param mouseOver type boolean
	 * @return java.lang.String
	 */
	public String getImageRef(String name, boolean large, boolean mouseOver)
	{
		// An unknown name still resolves, with a null image name, the store's backend and theme
		// lookup.
		String imgName = null;
		String imgBackend = null;
		boolean imgUseTheme = true;

		if(m_allImages.containsKey(name))
		{	ImageCombi combi = (ImageCombi)m_allImages.get(name);
			if(mouseOver)
				imgName = (large) ? combi.m_largeImage_mo : combi.m_smallImage_mo;
			else
				imgName = (large) ? combi.m_largeImage    : combi.m_smallImage;

			imgBackend = combi.m_backend;
			imgUseTheme = combi.m_useTheme;
		}

		// Backend order: the image's own, then the store's. Null or "webtop" in any case becomes
		// "", so "WebTop" and null give the same reference.
		if(imgBackend == null)
			imgBackend = m_backend;

		if(imgBackend == null || "webtop".equalsIgnoreCase(imgBackend))
			imgBackend = "";

		if(imgUseTheme)
			return getFramework().getImageRef(imgName, imgBackend);
		else
			return getFramework().getImageRefNoTheme(imgName, imgBackend);
	}
	/**
	 * ImageStore
	 */
	public ImageStore(IFrameworkChild framework)
	{
		super(framework);
	}
	/**
	 * ImageStore
	 * @param backend type java.lang.String
	 */
	public ImageStore(IFrameworkChild framework, String backend)
	{
		this(framework);
		m_backend = backend;
	}
	/**
	 * getImageName
	 * @param name type java.lang.String
	 * @return java.lang.String
	 */
	public String getImageName(String name, boolean large, boolean mouseOver)
	{
		String imgName = null;

		// Returns null for unknown names. Backend and theme are not applied here.
		if(m_allImages.containsKey(name))
		{
			ImageCombi combi = (ImageCombi)m_allImages.get(name);
			if(mouseOver)
				imgName = (large) ? combi.m_largeImage_mo : combi.m_smallImage_mo;
			else
				imgName = (large) ? combi.m_largeImage    : combi.m_smallImage;
		}
		return imgName;
	}
	/**
	 * addImage
	 * @param name       type java.lang.String
	 * @param smallImage type java.lang.String
	 * @param largeImage type java.lang.String
	 */
	public void addImage(String name, String smallImage, String largeImage)
	{
		this.addImage(name, smallImage, largeImage, null);
	}
	/**
	 * addImage
	 * @param name       type java.lang.String
	 * @param smallImage type java.lang.String
	 * @param largeImage type java.lang.String
	 * @param backend    type java.lang.String
	 */
	public void addImage(String name, String smallImage, String largeImage, String backend)
	{
		// Without separate hover images, the normal images double as the mouse-over images.
		this.addImage(name, smallImage, largeImage, smallImage, largeImage, backend);
	}
	/**
	 * addImage
	 * @param name          type java.lang.String
	 * @param smallImage    type java.lang.String
	 * @param largeImage    type java.lang.String
	 * @param smallImage_mo type java.lang.String
	 * @param largeImage_mo type java.lang.String
	 */
	public void addImage(String name, String smallImage, String largeImage,
						 String smallImage_mo, String largeImage_mo)
	{
		this.addImage(name, smallImage, largeImage, smallImage_mo, largeImage_mo, null);
	}
	/**
	 * addImage
	 * @param name          type java.lang.String
	 * @param smallImage    type java.lang.String
	 * @param largeImage    type java.lang.String
	 * @param smallImage_mo type java.lang.String
	 * @param largeImage_mo type java.lang.String
	 * @param backend       type java.lang.String
	 */
	public void addImage(String name, String smallImage, String largeImage,
						 String smallImage_mo, String largeImage_mo, String backend)
	{
		this.addImage(name, smallImage, largeImage,
					  smallImage_mo, largeImage_mo, backend, true);
	}
	/**
	 * addImage
	 * @param name          type java.lang.String
	 * @param smallImage    type java.lang.String
	 * @param largeImage    type java.lang.String
	 * @param smallImage_mo type java.lang.String
	 * @param largeImage_mo type java.lang.String
	 * @param backend       type java.lang.String
	 * @param useTheme      type boolean
	 */
	public void addImage(String name, String smallImage,  String largeImage,
						 String smallImage_mo, String largeImage_mo,
						 String backend, boolean useTheme)
	{
		ImageCombi combi = new ImageCombi(smallImage,    largeImage,
										  smallImage_mo, largeImage_mo,
										  backend);
		// Set after construction because the ImageCombi constructors take no theme flag; the field
		// defaults to true.
		combi.m_useTheme = useTheme;
		// Re-adding a name replaces its entry, while aliases made earlier keep the old one.
		m_allImages.put(name, combi);
	}
}
