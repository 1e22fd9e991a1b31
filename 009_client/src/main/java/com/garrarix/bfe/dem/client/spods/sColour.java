package com.garrarix.bfe.dem.client.spods;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * RGB colour support
 * This class provides methods to extract the three constructor component colour values, as well as converting from an HTML RGB colour specification to and from.
 *  e.g. <pre>
 *      <font style="color: rgb(1,2,3)">Hello World</font> => this results in setting RGB component the colour values r=1, g=2 & b=3  
 *    </pre>                    
 */
public class sColour {

  /**
   * Packed as r * 65536 + g * 256 + b. Example: rgb(1,2,3) is 66051.
   */
  private long m_colourValue;

  /**
   * Default constructor
   */
  public sColour() { 
    m_colourValue = 0; 
  } 

  /**
   * Constructor from long
   *
   * @param c            The colour value
   */
  public sColour(long c) { 
    m_colourValue = c; 
  }

  /**
   * Constructor from rgb values
   * 
   * @param r            red component [0->255]
   * @param g            green component [0->255]
   * @param b            blue component [0->255]
   */
  public sColour(int r, int g, int b) { 
    set(r,g,b); 
  }

  public sColour(String sDesc) { 
  	if (sDesc == null || sDesc.length() == 0) {
  		m_colourValue = 0;
  		return;
  	}
    char c0 = sDesc.charAt(0);

    // Characters between '/' and ':' are the digits 0 to 9. The whole string is then parsed as a
    // decimal long, and a non-numeric rest throws NumberFormatException.
    if (c0 < ':' && c0 > '/') { // a digit then assume ASCII for now.
      Long lCol = new Long(sDesc);
      m_colourValue = lCol.longValue();
    }
    else if (c0 == 'r' || c0 == 'R') { // case insensitive test for rgb 
      int r, g, b;

      // These delimiters split "rgb(1, 2, 3);" into "rgb", "1", "2" and "3". Fewer than three
      // numbers makes nextToken throw NoSuchElementException.
      StringTokenizer st = new StringTokenizer(sDesc, ",:() ;.", false);
      // When the first token is not "rgb", or the string starts with any other character, the
      // value stays 0.
      if (st.nextToken().equalsIgnoreCase("rgb")) { // hopefully
        r = colour(st.nextToken());
        g = colour(st.nextToken());
        b = colour(st.nextToken());
        set(r, g, b);
      }
      else {
        System.out.println("niet gedefineerd");
      }
    }
  }

  /**
   * Extract red component value
   *
   * @return             int [0->255]
   */
  public int red() { int rval;	rval = (int) m_colourValue; rval = rval / 256 / 256; return rval; }

  /**
   * Extract green component value
   *
   * @return             int [0->255]
   */
  public int green() { int gval;	gval = (int) m_colourValue; gval = gval / 256; return gval % 256; }

  /**
   * Extract bleu component value
   *
   * @return             int [0->255]
   */
  public int bleu() { int bval; bval = (int) m_colourValue; return bval % 256; }

  /**
   * Retrieve the complete colour value as a long
   *
   * @return             long the colour value.
   */
	public long getColourValue() {
		return m_colourValue;
	}

  /**
   * Parse a string of decimal digits into an int.
   *
   * @return             int the parsed value
   */
  public int colour(String c) {
    int  sum = 0;
    int  i, j;
    char ch;

   if ((i = c.length()) == 0)
     return sum;

    for (j = 0; j < i; j++) {     
      ch = c.charAt(j);
      // Example: "255" gives 2, then 25, then 255. There is no range or overflow check.
      sum = sum * 10 + (ch - '0');    // accumulate decimal digits
    }
    return sum;
  }
  
  /** 
   * Convert colours with RGB values into a colour value with the red and blue bytes swapped.
   * @return             the long value of a colour value with swapped RGB values  
  */
	public long getSwappedColourValue() {
		return (this.swapRnB());
	}

  /**
   * Swap the RGB values
   *
   * @return             long swapped RGB value
   */
  public long swapRnB() {
    long lVal;
    int  rval, gval, bval;

    rval = red();
    gval = green();
    bval = bleu();

    // Result is b * 65536 + g * 256 + r. Example: rgb(1,2,3) gives 197121.
    lVal = (long) bval;
    lVal = lVal * 256 + gval;
    lVal = lVal * 256 + rval;

    return lVal; // b g r 
  }
  
  /** 
   * Modifier method.
   * This sets the colour value from three component values.
   * Most significant byte holds the red component value.
   * Next significant byte holds the green component value.
   * Least significant byte holds the blue component value.
   *
   * @param	r	red component
   * @param	g	green component
   * @param	b	blue component
   *
   * @return	void
   */
  public void set(int r, int g, int b) {
    // Components are not masked, so a value outside 0 to 255 carries into the neighbouring byte.
    m_colourValue = (long) r;
    m_colourValue = m_colourValue * 256 + g;
    m_colourValue = m_colourValue * 256 + b;
  }
  
  /**
	 * @param stream
	 */
	public void write(BufferedWriter stream) {
    StringBuffer sb = new StringBuffer("");

    // Writes the form "rgb(1,2,3)", which the String constructor reads back. An IOException is
    // rethrown as an unchecked exception.
    sb.append("rgb(" + red() + ',' + green() + ',' + bleu() + ')');
    try {
      stream.write(sb.toString());
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
	}
}
