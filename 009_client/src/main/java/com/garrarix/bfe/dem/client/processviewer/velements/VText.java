/*
 * Builds and places the on-screen text for a diagram attribute, either a header row or a value
 * linked from the parent element. syncToGraph first calls getExisted, which decides whether
 * anything is drawn and records the link key that the text is later read through. It then replaces
 * the old vText component, applies font, colours and zoom, and positions it by the parent's kind.
 * Symbol and relation texts are wrapped into '^'-separated lines by tokenText. The line-count and
 * width helpers then size the surrounding box from those lines. The private helpers all work on
 * the shared m_tcomp, so they only make sense after syncToGraph has created it.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.processviewer.vcomponents.vText;
import com.garrarix.bfe.dem.client.spods.sAttribute;
import com.garrarix.bfe.dem.client.spods.sColour;
import com.garrarix.bfe.dem.client.spods.sKey;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.StringTokenizer;

public class VText extends VGraphAttribute 
{  
  
  
  /**
   * Measures the whole text as one line at the current font, so any '^' separators count toward
   * the width and the height is that of a single line.
   */
  public Dimension getTextDimension()
  {
    Dimension dim = new Dimension();
    dim.width = m_tcomp.getFontMetrics().stringWidth(m_tcomp.getText());
    dim.height = m_tcomp.getFontMetrics().getHeight();

      return dim;
  }
  
   
  
  private void headerText()
  {
    m_tcomp.setTextToCenter(false);
    // A header text and a header label read their fonts from separate diagram-level keys. A type
    // that is neither keeps whatever font settings the new component starts with.
    if( isOfType(vCommonKeys.s_headertextType) )
    {
      m_tcomp.setFontname(getDiagram().getValue(vCommonKeys.s_headervalfontnameKey).getString());
      m_tcomp.setFontsize((int)getDiagram().getValue(vCommonKeys.s_headervalfontsizeKey).getLong());
      m_tcomp.setBold((m_tmpval=getDiagram().getValue(vCommonKeys.s_headervalfontboldKey)) != null ?
                      m_tmpval.isEqual(VElement.s_oneVal) : false);
      m_tcomp.setItalic((m_tmpval=getDiagram().getValue(vCommonKeys.s_headervalfontitalKey)) != null ?
                      m_tmpval.isEqual(VElement.s_oneVal) : false);
      m_tcomp.setUnderlined((m_tmpval=getDiagram().getValue(vCommonKeys.s_headervalfontunderlineKey)) != null ?
                      m_tmpval.isEqual(VElement.s_oneVal) : false);
    }
    else if( isOfType(vCommonKeys.s_headerlabelType) )
    {
      m_tcomp.setFontname(getDiagram().getValue(vCommonKeys.s_headertextfontnameKey).getString());
      m_tcomp.setFontsize((int)getDiagram().getValue(vCommonKeys.s_headertextfontsizeKey).getLong());
      m_tcomp.setBold((m_tmpval=getDiagram().getValue(vCommonKeys.s_headertextfontboldKey)) != null ?
                       m_tmpval.isEqual(VElement.s_oneVal) : false);
      m_tcomp.setItalic((m_tmpval=getDiagram().getValue(vCommonKeys.s_headertextfontitalKey)) != null ?
                       m_tmpval.isEqual(VElement.s_oneVal) : false);
      m_tcomp.setUnderlined((m_tmpval=getDiagram().getValue(vCommonKeys.s_headertextfontunderlineKey)) != null ?
                       m_tmpval.isEqual(VElement.s_oneVal) : false);
    }
    m_tcomp.setFont();
    // The text comes from the description only when one is set; otherwise it stays as the
    // component was created.
    if( getValue(vCommonKeys.s_descriptionKey) != null )
    {
      m_tcomp.setText(getValue(vCommonKeys.s_descriptionKey).getString()); 
    }
	
	// Rows stack downward by child index, e.g. startposy 20, deltay 15 and child 2 give a yOffset
	// of 50. Header text types are also shifted right by deltax, past the label column.
	int xOffset = (int)getParent().getValue(vCommonKeys.s_startposxKey).getLong();
	if( isOfType(vCommonKeys.s_headertextType) )
	{
		xOffset += (int)getParent().getValue(vCommonKeys.s_deltaxKey).getLong();
	}
	int yOffset = (int)getParent().getValue(vCommonKeys.s_startposyKey).getLong() + getChildNumber()*(int)getParent().getValue(vCommonKeys.s_deltayKey).getLong();
	m_tcomp.setXPos((int)getParent().getValue(vCommonKeys.s_posxKey).getLong()+xOffset);
	m_tcomp.setYPos((int)getParent().getValue(vCommonKeys.s_posyKey).getLong()+yOffset);
	m_tcomp.setParentxpos(m_tcomp.getXPos());
	m_tcomp.setParentypos(m_tcomp.getYPos());
	  }

    public void syncToGraph()
    {
	// getExisted must run before anything else here, because it sets m_linkKey, which the
	// non-header branch reads.
	if( !getExisted() )
	{
	    return;
	}
	if( m_tcomp != null )
	{
	    // Each sync removes the previous component and builds a new one, so repeated syncs do not
	    // stack copies in the container.
	    getDiagram().getDiagramContainer().removeComponent(m_tcomp);
	}
	m_tcomp = new vText();
	m_tcomp.addListener(this);
	  if( isOfType(vCommonKeys.s_headerattrType) )
	{
	    headerText();
	}
	else
	{
	    m_tcomp.setText(getParent().getValue(m_linkKey).getString());
	    readFont();
        // A link named external.code, in any letter case, is still built and positioned but
        // hidden.
        if( m_linkKey.getName().equalsIgnoreCase("external.code") )
        {
	        m_tcomp.setVisible(false);
        }

	}
	// Zoom is set before the superclass sync, and the colours and dimming are applied after it.
	m_tcomp.setZoom(getDiagram().getDiagramContainer().getZoom());
	super.syncToGraph();
	m_tcomp.setTransparent((m_tmpval=(getValue(vCommonKeys.s_transparentKey))) != null ?
				  m_tmpval.isEqual(VElement.s_oneVal) : false);
	if( (m_tmpval=getValue(vCommonKeys.s_textcolorKey)) != null )
	{
	    m_tcomp.setTextColor((int)(new sColour(m_tmpval.getString()).getColourValue()));
	}
	if( (m_tmpval=getValue(vCommonKeys.s_dimmedcolorKey)) != null )
	{
	    m_tcomp.setDimmedColor((int)(new sColour(m_tmpval.getString()).getColourValue()));
	}
	if( (m_tmpval=getValue(vCommonKeys.s_dimmedtextcolorKey)) != null )
	{
	    m_tcomp.setDimmedTextColor((int)(new sColour(m_tmpval.getString()).getColourValue()));
	}
	m_tcomp.setDimmed((m_tmpval=getParent().getValue(vCommonKeys.s_isdimmedKey)) != null ?
		     m_tmpval.isEqual(VElement.s_oneVal) : false);
	m_tcomp.setLayerInfo(3);
	getDiagram().getDiagramContainer().addvComponent(m_tcomp);
	// Header symbols are excluded here because headerText has already positioned them from the
	// parent's start and delta values.
	if( getParent().isOfType(vCommonKeys.s_GESymbolType) &&
		 !getParent().isOfType(vCommonKeys.s_headersymbType) )
	{
	    // side position 3: text is placed inside the symbol
	    if( m_sidepos == 3 )
	    {
		symbolInboxText();
	    }
	    else
	    {
		symbolOutboxText();
	    }
	}
	else if( getParent().isOfType(vCommonKeys.s_GERelationType) )
	{
	    relationText();
	}
	else
	{
	    // Texts on any other parent get a fixed attribute position of 100, 100.
	    m_attrxpos = 100;
	    m_attrypos = 100;
	}
    }
    
    private void readFont()
    {
	// Font name, size and width must be present on this element. Bold and italic default to false
	// when absent. The width becomes the wrap width for outside and relation texts.
	m_tcomp.setFontname(getValue(vCommonKeys.s_fontnameKey).getString());
	m_tcomp.setBold((m_tmpval=getValue(vCommonKeys.s_fontboldKey)) != null ?
		     m_tmpval.isEqual(VElement.s_oneVal) : false);
	m_tcomp.setItalic((m_tmpval=getValue(vCommonKeys.s_fontitalicKey)) != null ?
		     m_tmpval.isEqual(VElement.s_oneVal) : false);
	m_tcomp.setFontsize((int)getValue(vCommonKeys.s_fontsizeKey).getLong());
	m_tcomp.setFont();
	m_tcomp.setSizewidth((int)getValue(vCommonKeys.s_widthKey).getLong());
    }
    
    private boolean doGetExisted()
    {
		
	// Header attributes always count as existing and leave m_exists untouched.
	if( isOfType(vCommonKeys.s_headerattrType) )
	{
	    return true;
	}
	
	// Otherwise the text exists only when the link name is non-empty, this element has no own
	// value under that key, and the parent has a non-empty one. When the link name is missing,
	// m_linkKey keeps its previous value.
	if( (m_tmpval=getValue(vCommonKeys.s_linknameKey)) != null &&
	     !m_tmpval.isEmpty() )
	{
	    m_linkKey = sAttribute.str2key(m_tmpval.getString());
	    
	    if( getValue(m_linkKey) == null &&
		 (m_tmpval=getParent().getValue(m_linkKey)) != null && 
		 !m_tmpval.isEmpty() )
	    {
		m_exists = true;
		return true;
	    }
	}
	m_exists = false;
	return false;
    }
    
    public boolean getExisted()
    {
	return doGetExisted();	
    }
    
    private int maxLines(String text, FontMetrics fontMetrics)
    {
        int maxLines;
	// Counts the '^'-separated segments. StringTokenizer skips empty segments, so a leading or
	// doubled '^' adds no line.
	StringTokenizer stok = new StringTokenizer(text, "^" , false);

		maxLines = stok.countTokens();
	
	return maxLines;
    }
    
    private int maxTokens(String text, FontMetrics fontMetrics, int hsize)
    {
        int maxLines;
	StringTokenizer stok = new StringTokenizer(text, "^" , false);
	
	// If the lines do not fit the height, the count is capped. For example, height 12 with 5 lines
	// and hsize 50 gives 63 > 50, so 50 / 15 = 3 lines.
	if( stok.countTokens()*fontMetrics.getHeight()+3  > hsize )
	{
	    maxLines =((hsize / (fontMetrics.getHeight()+3)) );
	}
	else
	{
	    maxLines = stok.countTokens();
	}
	
	return maxLines;
    }
    
    private int maxLinesLength(String text, FontMetrics fontMetrics)
    {
	StringTokenizer stok = new StringTokenizer(text, "^" , false);
	// Returns the widest segment plus 3 pixels of padding. The text needs at least one segment,
	// since an empty text makes this first nextToken throw NoSuchElementException.
	int maxLength = fontMetrics.stringWidth(stok.nextToken()) + 3;
	String nextToken = "";
	int length = 0;
	
	while( stok.hasMoreTokens() )
	{
	    
	    // Compares the padded width, so widths 50 and 52 give 55.
	    if( (length = fontMetrics.stringWidth(nextToken = stok.nextToken())) + 3 > maxLength )
	    {
		maxLength = length + 3;
	    }
	}
	return maxLength;
    }
    
    private void symbolInboxText()
    {
	// Wraps to the parent's width and centres the block vertically in the parent. With parentypos
	// 100, parentheight 60, 3 lines and font height 12, this gives 100 + (60 - 2*15)/2 + 6 = 121.
	tokenText(m_parentwidth);
        
      int maxLines = maxTokens(m_tcomp.getText(), m_tcomp.getFontMetrics(), m_parentheight);
      m_attrypos = m_parentypos + (m_parentheight - (maxLines-1)*(m_tcomp.getFontMetrics().getHeight()+3)) / 2;
      m_attrypos += (m_tcomp.getFontMetrics().getHeight()/2);
      m_tcomp.setXPos(Math.min(m_attrxpos,m_parentxpos));
	m_tcomp.setYPos(m_attrypos);
	m_tcomp.setParentheight(m_parentheight);
	m_tcomp.setParentwidth(m_parentwidth);
	m_tcomp.setParentxpos(m_parentxpos);
	m_tcomp.setParentypos(m_parentypos);
    }
    
    /**
     * Wraps the linked text to the given width; lines are separated by '^'.
     */
    private void tokenText(int length)
    {
	FontMetrics fontMetrics = m_tcomp.getFontMetrics();
	String name = getParent().getValue(sAttribute.str2key(getValue(vCommonKeys.s_linknameKey).getString())).getString();
	
	StringBuffer textToShow = new StringBuffer("");
	boolean hasMultiByteLanguage = false;
	
	try 
	{
	    // If any link in this chain is null, the NullPointerException is caught and wrapping falls
	    // back to per-word.
	    hasMultiByteLanguage = getDiagram().getDiagramContainer().getConnector().getBean().hasMultiByteLanguage();
	} 
	catch( NullPointerException npex ) 
	{
	    System.out.println("Nullpointer in VText");
	}

	if( hasMultiByteLanguage ) 
	{
	    // wrap per character
	    int charNo = 0;
	    StringBuffer stringCharBuffer = new StringBuffer("");
	    
	    for( charNo = 0; charNo < name.length(); charNo++ ) 
	    {
	        String nameCharAsString = name.charAt(charNo) + "";
	        // A character joins the current line while the summed widths stay within length;
	        // otherwise the line is closed with '^'.
	        if( (fontMetrics.stringWidth(stringCharBuffer.toString()) + fontMetrics.stringWidth(nameCharAsString)) <= length ) 
	        {
	            stringCharBuffer.append(nameCharAsString);
	        }
	        else 
	        {
	            textToShow.append(stringCharBuffer.toString());
	            stringCharBuffer = new StringBuffer(nameCharAsString); 	
	            textToShow.append("^");
	        }
	    }
	    textToShow.append(stringCharBuffer.toString());
	}
	else 
	{
	    // wrap per word
	    StringTokenizer nameTokenizer = new StringTokenizer(name);
	    StringBuffer stringLineBuffer = new StringBuffer("");
	    
	    while( nameTokenizer.hasMoreTokens() )
	    {
	        // Each word keeps a trailing space, which counts toward its width. A first word wider
	        // than length closes an empty line first, which the tokenizer-based helpers then skip.
	        String nextToken = nameTokenizer.nextToken() + " ";
	        
	        if( (fontMetrics.stringWidth(stringLineBuffer.toString()) + fontMetrics.stringWidth(nextToken)) <= length )
	        {
	            stringLineBuffer.append(nextToken);
	        }
	        else
	        {
	            textToShow.append(stringLineBuffer.toString());
	            stringLineBuffer = new StringBuffer(nextToken);
	            textToShow.append("^");
	        }
	    }
	    textToShow.append(stringLineBuffer.toString());
	}

	m_tcomp.setText(textToShow.toString());
    }
    
    private int getChildNumber()
    {
	int retNo = 0;
	// Scans all of the parent's members of this type and returns the index of the last one
	// identical to this element, or 0 if none is.
	for( int childNo = 0; childNo < getParent().getNMembers(getType()); childNo++ )
	{
	    if( this == getParent().getMember(childNo,getType()) )
	    {
		retNo = childNo;
	    }
	}
	return retNo;
    }
    
    private void symbolOutboxText()
    {
        tokenText(m_tcomp.getSizewidth());
	
        int maxLines = maxLines(m_tcomp.getText(), m_tcomp.getFontMetrics());
        int maxCharactersPerLine = 0;
        int maxLength = maxLinesLength(m_tcomp.getText(), m_tcomp.getFontMetrics());
        
        		// Box height is lines times the max ascent plus one offset per gap. For example, 2
        		// lines, ascent 10 and offset 4 give 20 + 12 = 32.
        		m_comp.setHeight(maxLines*m_tcomp.getFontMetrics().getMaxAscent() + (maxLines+1)*m_offset);
        		m_comp.setWidth(maxLength);
	
        // Colour, dimmed colour and frame are optional here; when a value is absent, the box keeps
        // its current setting.
        if( (m_tmpval=getValue(vCommonKeys.s_colorKey)) != null && !m_tmpval.isEmpty() )
	{
            m_comp.setCompColor((int)(new sColour((m_tmpval.getString())).getColourValue()));
	}
	if( (m_tmpval=getValue(vCommonKeys.s_dimmedcolorKey)) != null && !m_tmpval.isEmpty() )
	{
	    m_comp.setDimmedColor((int)(new sColour(getValue(vCommonKeys.s_dimmedcolorKey).getString())).getColourValue());
	}
	if( (m_tmpval=getValue(vCommonKeys.s_frameKey)) != null && !m_tmpval.isEmpty() )
	{
	    m_comp.setFrame(java.lang.Integer.parseInt(m_tmpval.getString()));
	}
	if( isOfType(vCommonKeys.s_relativedescrType) )
	{
		// Relative descriptions offset the text from the box by their own posx/posy. Otherwise the
		// baseline sits offset plus ascent, minus 2, below the box top.
		m_tcomp.setXPos(m_comp.getXPos() + (int)getValue(vCommonKeys.s_posxKey).getLong() );
		m_tcomp.setYPos(m_comp.getYPos() + (int)getValue(vCommonKeys.s_posyKey).getLong() );
	}
	else
	{
	m_tcomp.setXPos(m_comp.getXPos());
	m_tcomp.setYPos(m_comp.getYPos()+m_offset+m_tcomp.getFontMetrics().getMaxAscent()-2);
	}
	m_tcomp.setParentheight(m_comp.getHeight());
	m_tcomp.setParentwidth(m_comp.getWidth());
	m_tcomp.setTextToCenter(true);
	m_tcomp.setParentxpos(m_tcomp.getXPos());
	m_tcomp.setParentypos(m_tcomp.getYPos());
	// Runs after the text is placed, so the diagram extent takes the new box into account.
	super.setMaxDiagramDimension();
    }
    
    private void relationText()
    {
	tokenText(m_tcomp.getSizewidth());
	  
        int maxLines = maxLines(m_tcomp.getText(), m_tcomp.getFontMetrics());
        int maxCharactersPerLine = 0;
        int maxLength = maxLinesLength(m_tcomp.getText(), m_tcomp.getFontMetrics());
		
        		m_comp.setHeight(maxLines*m_tcomp.getFontMetrics().getMaxAscent() + (maxLines+1)*m_offset);
        		m_comp.setWidth(maxLength);
	
	// Centres the box on the attribute position, e.g. width 80 at m_attrxpos 200 puts its left
	// edge at 160.
	m_comp.setXPos(m_attrxpos - m_comp.getWidth()/2);
	m_comp.setYPos(m_attrypos - m_comp.getHeight()/2 );
	// Unlike the outside-symbol case, colour, dimmed colour and frame must all be present here.
	// The frame value must also parse as an integer.
	m_comp.setCompColor((int)(new sColour(getValue(vCommonKeys.s_colorKey).getString())).getColourValue());
	m_comp.setDimmedColor((int)(new sColour(getValue(vCommonKeys.s_dimmedcolorKey).getString())).getColourValue());
	m_comp.setFrame(java.lang.Integer.parseInt(getValue(vCommonKeys.s_frameKey).getString()));
	
	m_tcomp.setXPos(m_comp.getXPos());
	m_tcomp.setYPos(m_comp.getYPos()+m_offset+m_tcomp.getFontMetrics().getMaxAscent()-2);
	m_tcomp.setParentheight(m_comp.getHeight());
	m_tcomp.setParentwidth(m_comp.getWidth());
	m_tcomp.setTextToCenter(true);
	m_tcomp.setParentxpos(m_tcomp.getXPos());
	m_tcomp.setParentypos(m_tcomp.getYPos());
    }
  /**
   * The text component this attribute draws, recreated on every sync. All private helpers read and
   * write it.
   */
  private vText m_tcomp;
  
  /**
   * The key under which the parent's linked value is read. It is set by doGetExisted from the link
   * name.
   */
  private sKey m_linkKey;
}
