package com.garrarix.bfe.webtop.client.util;

/**
 * Builds inline style attributes. Coordinates below -1 give static (IE4)
 * or relative positioning instead of absolute.
 */
public abstract class StyleUtil
{

	public StyleUtil()
	{
		super();
	}
	/**
	 * @param x int
	 * @param y int
	 * @return java.lang.String
	 */
	public static String css(int x, int y)
	{
		StringBuffer stylebuf = new StringBuffer();

		// One coordinate below -1 is enough; the other is then ignored.
		if (x < -1 || y < -1)
		{
			if (BrowserVersion.isIE4())
			{			
				stylebuf.append("style='position:static;");
			}
			else
			{
				stylebuf.append("style='position:relative;");
			}
		}
		else
		{
			stylebuf.append("style='position:absolute; left:");
			stylebuf.append(x);
			stylebuf.append("px; top:");
			stylebuf.append(y);
			stylebuf.append("px;");
		}
		stylebuf.append("'");
		return stylebuf.toString();
	}
	/**
	 * @param x int
	 * @param y int
	 * @param width int
	 * @return java.lang.String
	 */
	public static String css(int x, int y, int width)
	{
		StringBuffer stylebuf = new StringBuffer();

		if (x < -1 || y < -1)
		{
			if (BrowserVersion.isIE4())
			{			
				stylebuf.append("style='position:static;");
			}
			else
			{
				stylebuf.append("style='position:relative;");
			}
		}
		else
		{
			stylebuf.append("style='position:absolute; left:");
			stylebuf.append(x);
			stylebuf.append("px; top:");
			stylebuf.append(y);
			stylebuf.append("px;");
		}

		if (width >= 0)
		{
			stylebuf.append("width:");
			stylebuf.append(width);
			stylebuf.append("px;");
		}
		stylebuf.append("'");
		return stylebuf.toString();
	}
	/**
	 * @param x int
	 * @param y int
	 * @param width int
	 * @param height int
	 * @return java.lang.String
	 */
	public static String css(int x, int y, int width, int height)
	{
		StringBuffer stylebuf = new StringBuffer();

		if (x < -1 || y < -1)
		{
			if (BrowserVersion.isIE4())
			{			
				stylebuf.append("style='position:static;");
			}
			else
			{
				stylebuf.append("style='position:relative;");
			}
		}
		else
		{
			stylebuf.append("style='position:absolute; left:");
			stylebuf.append(x);
			stylebuf.append("px; top:");
			stylebuf.append(y);
			stylebuf.append("px;");
		}

		if (width >= 0)
		{
			stylebuf.append("width:");
			stylebuf.append(width);
			stylebuf.append("px;");
		}

		// The clip rectangle is written only together with a height and uses the same height
		// value, and the width when one is given (otherwise auto).
		if (height >= 0)
		{
			stylebuf.append("height:");
			stylebuf.append(height);
			stylebuf.append("px;clip:rect(0px ");
			stylebuf.append(width >= 0 ? width + "px " : "auto ");
			stylebuf.append(height);
			stylebuf.append("px 0px);");			
		}
		
		stylebuf.append("'");
		return stylebuf.toString();
	}
	/**
	 * @param x int
	 * @param y int
	 * @param width int
	 * @param height int
	 * @param bgcolor java.lang.String
	 * @return java.lang.String
	 */
	public static String css(int x, int y, int width, int height, String bgcolor)
	{
		StringBuffer stylebuf = new StringBuffer();

		if (x < -1 || y < -1)
		{
			if (BrowserVersion.isIE4())
			{			
				stylebuf.append("style='position:static;");
			}
			else
			{
				stylebuf.append("style='position:relative;");
			}
		}
		else
		{
			stylebuf.append("style='position:absolute; left:");
			stylebuf.append(x);
			stylebuf.append("px; top:");
			stylebuf.append(y);
			stylebuf.append("px;");
		}

		if (width >= 0)
		{
			stylebuf.append("width:");
			stylebuf.append(width);
			stylebuf.append("px;");
		}

		if (height >= 0)
		{
			stylebuf.append("height:");
			stylebuf.append(height);
			stylebuf.append("px;clip:rect(0px ");
			stylebuf.append(width >= 0 ? width + "px " : "auto ");
			stylebuf.append(height);
			stylebuf.append("px 0px);");			
		}
		
		if (bgcolor != null)
		{
			stylebuf.append("background-color:");
			stylebuf.append(bgcolor);
			stylebuf.append(";");
		}
		stylebuf.append("'");
		return stylebuf.toString();
	}
	/**
	 * @param x int
	 * @param y int
	 * @param width int
	 * @param height int
	 * @param bgcolor java.lang.String
	 * @param visibility java.lang.String
	 * @return java.lang.String
	 */
	public static String css(int x, int y, int width, int height, String bgcolor, String visibility)
	{
		StringBuffer stylebuf = new StringBuffer();
		
		if (x < -1 || y < -1)
		{
			if (BrowserVersion.isIE4())
			{			
				stylebuf.append("style='position:static;");
			}
			else
			{
				stylebuf.append("style='position:relative;");
			}
		}
		else
		{
			stylebuf.append("style='position:absolute; left:");
			stylebuf.append(x);
			stylebuf.append("px; top:");
			stylebuf.append(y);
			stylebuf.append("px;");
		}

		if (width >= 0)
		{
			stylebuf.append("width:");
			stylebuf.append(width);
			stylebuf.append("px;");
		}

		if (height >= 0)
		{
			stylebuf.append("height:");
			stylebuf.append(height);
			stylebuf.append("px;clip:rect(0px ");
			stylebuf.append(width >= 0 ? width + "px " : "auto ");
			stylebuf.append(height);
			stylebuf.append("px 0px);");			
		}
		
		if (bgcolor != null)
		{
			stylebuf.append("background-color:");
			stylebuf.append(bgcolor);
			stylebuf.append(";");
		}
		
		if (visibility != null)
		{
			stylebuf.append("visibility:");
			stylebuf.append(visibility);
			stylebuf.append(";");
		}
		
		stylebuf.append("'");
		return stylebuf.toString();
	}
	/**
	 * @param x int
	 * @param y int
	 * @param width int
	 * @param height int
	 * @param bgcolor java.lang.String
	 * @param visibility java.lang.String
	 * @param zindex int
	 * @return java.lang.String
	 */
	public static String css(int x, int y, int width, int height, String bgcolor, String visibility, int zindex)
	{
		StringBuffer stylebuf = new StringBuffer();

		if (x < -1 || y < -1)
		{
			if (BrowserVersion.isIE4())
			{			
				stylebuf.append("style='position:static;");
			}
			else
			{
				stylebuf.append("style='position:relative;");
			}
		}
		else
		{
			stylebuf.append("style='position:absolute; left:");
			stylebuf.append(x);
			stylebuf.append("px; top:");
			stylebuf.append(y);
			stylebuf.append("px;");
		}

		if (width >= 0)
		{
			stylebuf.append("width:");
			stylebuf.append(width);
			stylebuf.append("px;");
		}

		if (height >= 0)
		{
			stylebuf.append("height:");
			stylebuf.append(height);
			stylebuf.append("px;clip:rect(0px ");
			stylebuf.append(width >= 0 ? width + "px " : "auto ");
			stylebuf.append(height);
			stylebuf.append("px 0px);");			
		}
		
		if (bgcolor != null)
		{
			stylebuf.append("background-color:");
			stylebuf.append(bgcolor);
			stylebuf.append(";");
		}
		
		if (visibility != null)
		{
			stylebuf.append("visibility:");
			stylebuf.append(visibility);
			stylebuf.append(";");
		}
		
		if (zindex >= 0)
		{
			stylebuf.append("z-index:");
			stylebuf.append(zindex);
			stylebuf.append(";");
		}
		
		// Every overload returns a complete attribute that opens with style=' and ends with a
		// closing quote.
		stylebuf.append("'");
		return stylebuf.toString();
	}
}
