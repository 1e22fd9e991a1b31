package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

import netscape.javascript.JSObject;

/**
 * Implementation of a Widget object for MS IExplorer. Beneath are a convenient
 * set of methods to manipulate the Widget's DOM object.
 */
public abstract class Widget extends com.garrarix.bfe.webtop.client.widgets.Widget
{

	/* can be set by calling class. */
	private boolean m_cacheDomObjects = false;

	/* Cached DOM object, set dynamically. */
	private JSObject m_domObject = null;

	/* Cached DOM style object, set dynamically. */
	private JSObject m_domStyleObject = null;

	private JSObject m_document = null;

	private JSObject m_window = null;

	/**
	 * Passes false, so DOM lookups are repeated on every call unless a subclass asks for caching.
	 */
	protected Widget(IFrameworkChild parent)
	{
		this(parent, false);
	}

	protected Widget(IFrameworkChild parent,
					 boolean cacheDomObjects)
	{
		super(parent);
		m_cacheDomObjects = cacheDomObjects;
	}

	/**
	 * Returns the document taken from setWindow, or the framework's document when no window was
	 * set.
	 */
	public JSObject getDocument()
	{
		if (m_document != null)
		{
			return m_document;
		} else
		{
			return getFramework()
					.getDocument();
		}
	}

	public JSObject getWindow()
	{
		if (m_window != null)
		{
			return m_window;
		} else
		{
			return getFramework()
					.getWindow();
		}
	}

	/**
	 * Sets the window of the widget and takes its document as the widget's
	 * document.
	 */
	public void setWindow(JSObject window)
	{
		// If the window is null or has no readable document, the exception is swallowed: m_window
		// is already assigned but m_document keeps its previous value.
		try
		{
			m_window = window;
			m_document = (JSObject) m_window.getMember("document");
		} catch (Exception e)
		{
		}
	}

	/**
	 * Looks the element up by widget id in the document's "all" collection. Returns null when the
	 * lookup fails or yields a string instead of an element.
	 */
	public JSObject getDOMObject()
	{
		// The cached element is only reused when caching was requested in the constructor;
		// otherwise it is fetched again each call.
		if (m_cacheDomObjects && m_domObject != null)
		{
			return m_domObject;
		}

		Object object = null;

		try
		{
			JSObject document = m_document != null ? m_document
					: getFramework()
							.getDocument();
			JSObject elements = (JSObject) (document.getMember("all"));
			object = elements.getMember(getId());
			if (object instanceof String)
				return null;
			m_domObject = (JSObject) object;
		} catch (Throwable e)
		{
			return null;
		}
		return m_domObject;
	}

	public JSObject getDOMStyleObject()
	{
		if (m_cacheDomObjects && m_domStyleObject != null)
			return m_domStyleObject;

		JSObject object = getDOMObject();
		if (object != null)
			m_domStyleObject = (JSObject) object.getMember("style");
		else
			m_domStyleObject = null;

		return m_domStyleObject;
	}

	public void clearDOMObject()
	{
		m_domObject = null;
		m_domStyleObject = null;
	}

	/**
	 * Builds the widget. If DOM object caching is turned on the cache will be
	 * cleared prior to building the Widget.
	 */
	public String build()
	{
		// Rebuilding produces new DOM elements, so cached ones are dropped and the next lookup
		// finds the rebuilt element.
		if (m_cacheDomObjects)
			clearDOMObject();

		return super.build();
	}

	/**
	 * Builds the widget into the buffer. If DOM object caching is turned on
	 * the cache will be cleared prior to building the Widget.
	 */
	public void build(StringBuffer buffer)
	{
		if (m_cacheDomObjects)
			clearDOMObject();

		super.build(buffer);
	}

	/**
	 * Sets the display property in the stylesheet object of the DOM object to
	 * the string value provided. If the style object is not available, the
	 * setting is added to the stylePriorToBuild properties of the widget.
	 */
	public void display(String value)
	{
		// Before the widget is in the document there is no style object, so the value is kept and
		// applied at the next build.
		JSObject object = getDOMStyleObject();
		if (object != null)
		{
			object.setMember("display", value);
		} else
		{
			addStylePriorToBuild(NameValuePair.create("display", value));
		}
	}

	/**
	 * Sets the style properties of the DOM object to display="none" and
	 * height="0". To start using the widget again, use the method explode.
	 */
	public void implode()
	{
		// The widget must already be in the document; with no style object this throws a
		// NullPointerException.
		JSObject object = getDOMStyleObject();
		object.setMember("display", "none");
		object.setMember("height", "0");
	}

	/**
	 * Sets the style properties of the DOM object to display="block" and
	 * height="100%".
	 */
	public void explode()
	{
		// Same precondition as implode: a missing style object throws a NullPointerException.
		JSObject object = getDOMStyleObject();
		object.setMember("display", "block");
		object.setMember("height", "100%");
	}

	/**
	 * Sets the width and/or height (if non-negative) of the DOM object using
	 * the stylesheet properties. Internal values for width and/or height will
	 * be updated if non-negative. Nothing happens if the style object is not
	 * available.
	 */
	public void resize(int width, int height)
	{
		JSObject object = getDOMStyleObject();
		if (object != null)
		{
			// A negative size means "leave unchanged"; resizeWidth and resizeHeight pass -1 for
			// the other dimension. The stored size only changes when the style object exists.
			if (width >= 0)
			{
				object.setMember("width", new Integer(width));
				m_width = width;
			}
			if (height >= 0)
			{
				object.setMember("height", new Integer(height));
				m_height = height;
			}
		}
	}

	/**
	 * See method resize
	 */
	public void resizeWidth(int width)
	{
		resize(width, -1);
	}

	/**
	 * See method resize
	 */
	public void resizeHeight(int height)
	{
		resize(-1, height);
	}

	/**
	 * Sets the left and top properties of the DOM object using the stylesheet
	 * properties. Internal values for x and y will be updated. Nothing happens
	 * if the style object is not available.
	 */
	public void moveTo(int x, int y)
	{
		JSObject object = getDOMStyleObject();
		if (object != null)
		{
			object.setMember("left", new Integer(x));
			object.setMember("top", new Integer(y));
			m_x = x;
			m_y = y;
		}
	}

	/**
	 * Makes a widget visible by setting the visibility style property to
	 * visible. The visibility is also recorded for the next build.
	 */
	public void show()
	{
		// Recorded before the DOM is touched, so the state also holds for a widget that is not yet
		// built.
		setVisibilityPriorToBuild(VISIBILITY_VISIBLE);
		JSObject object = getDOMStyleObject();
		if (object != null)
		{
			object.setMember("visibility", "visible");
		}
	}

	/**
	 * Hides a widget by setting the visibility style property to hidden. The
	 * visibility is also recorded for the next build.
	 */
	public void hide()
	{
		setVisibilityPriorToBuild(VISIBILITY_HIDDEN);

		JSObject object = getDOMStyleObject();
		if (object != null)
		{
			object.setMember("visibility", "hidden");
		}
	}

	/**
	 * Calculates the x position of the widget or, if parameter true is given,
	 * the x position up to the first absolutely positioned element.
	 */
	public int getX(boolean lbParent)
	{
		return getPos(true, "left", "offsetLeft", lbParent);
	}

	/**
	 * Calculates the x position of the widget. Note that the x position is
	 * taken from the stylesheet left property if it holds absolute pixels.
	 */
	public int getX()
	{
		return getPos(true, "left", "offsetLeft", false);
	}

	/**
	 * Calculates the y position of the widget or, if parameter true is given,
	 * the y position up to the first absolutely positioned element.
	 */
	public int getY(boolean lbParent)
	{
		return getPos(false, "top", "offsetTop", lbParent);
	}

	/**
	 * Calculates the y position of the widget. Note that the y position is
	 * taken from the stylesheet top property if it holds absolute pixels.
	 */
	public int getY()
	{
		return getPos(false, "top", "offsetTop", false);
	}

	private int getPos(boolean haX,
					   String stylePropName,
					   String offsetPropName,
					   boolean lbParent)
	{
		JSObject styleObject = getDOMStyleObject();

		if (styleObject != null)
		{
			String styleText = styleObject.getMember(stylePropName)
					.toString();

			// Only pixel values are used directly, e.g. "120px" gives 120. Values such as "50%",
			// "auto" or "" fall through to the offset walk.
			if (styleText.endsWith("px"))
			{
				return (Integer.parseInt(styleText
						.substring(0, styleText.length() - 2)));
			}
		}

		// If style information not complete, search for offsets
		Object object = getDOMObject();
		int residualPos = 0;
		boolean hbFound = false;
		boolean hbAbsolute = false;

		// Adds offsets up the offsetParent chain, e.g. offsetLeft 10 on the element and 30 on its
		// parent gives 40.
		while (object != null && object instanceof JSObject)
		{
			hbFound = true;
			JSObject element = (JSObject) object;
			hbAbsolute = false;

			// If this is an absolute element, that is where we want to stop
			try
			{
				JSObject style = (JSObject) element.getMember("style");
				String pos = (String) style.getMember("position");
				if (pos.equalsIgnoreCase("absolute"))
					hbAbsolute = true;
			} catch (Throwable e)
			{ // maybe style could not be found
			}

			Object absolutePos = null;
			try
			{
				absolutePos = element.getMember(offsetPropName);
			} catch (Throwable e)
			{
				absolutePos = null;
			}
			// A missing offset ends the walk. The sum so far is still returned because hbFound is
			// already set.
			if (absolutePos == null)
			{
				object = null;
				continue;
			}

			// The absolute check comes before the offset is added, so that element's own offset is
			// left out. If the widget itself is absolute, the result is 0.
			if (lbParent == true && hbAbsolute == true)
			{
				break;
			}

			residualPos += BrowserVersion.getValue(absolutePos, offsetPropName);

			try
			{
				object = element.getMember("offsetParent");
			} catch (Exception e)
			{
				object = null;
			}
		}

		// hbFound is false only when the widget has no DOM element. In that case the position
		// stored in the base class is used.
		if (hbFound)
		{
			return (residualPos);
		} else if (haX)
		{
			return (super.getX());
		} else
		{
			return (super.getY());
		}
	}

	/**
	 * Returns width of widget.
	 */
	public int getWidth()
	{
		// The rendered width comes from the DOM. The stored width is only used while the widget is
		// not in the document.
		JSObject object = getDOMObject();
		if (object != null)
		{
			return (BrowserVersion.getMember(object, "offsetWidth"));
		} else
		{
			return super.getWidth();
		}
	}

	/**
	 * Returns height of widget.
	 */
	public int getHeight()
	{
		JSObject object = getDOMObject();
		if (object != null)
		{
			return (BrowserVersion.getMember(object, "offsetHeight"));
		} else
		{
			return super.getHeight();
		}
	}

}
