/*
 * Reads one segment of a segmented domain from its definition node: ID attribute, start position,
 * length and message code. The name is derived from the ID, e.g. ID 2 gives '.segment.2'.
 * Alignment, conversion and browse keep their initial values (AL_NONE, CV_NONE,
 * BrowseType.SESSION), since readOneSegment sets none of them.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class SegDomainInfo
{
	public static final int AL_NONE = 1;
	public static final int AL_LEFT = 2;
	public static final int AL_RIGHT = 3;
	public static final int AL_CENTER = 4;

	public static final int CV_NONE = 1;
	public static final int CV_LOWER = 2;
	public static final int CV_UPPER = 3;

	private String m_segmentName;
	private String m_segmentId;
	private int m_startPos;
	private int m_length;
	private int m_alignment = AL_NONE;
	private int m_conversion = CV_NONE;
	private boolean m_numeric;
	private String m_messageCode;
	private BrowseType m_browse = BrowseType.SESSION;


	final String getId()
	{
		return( m_segmentId );
	}

	final int getStartPosition()
	{
		return( m_startPos );		
	}

	SegDomainInfo( Node p_CORBANode )
	{
		readOneSegment( p_CORBANode );
	}

	private void readOneSegment( Node CORBANode ) 
	{
		m_segmentId = ((Element)CORBANode).getAttribute( "ID" );
		m_segmentName = ".segment."+m_segmentId;

		// Start position and length must be decimal integer text; otherwise new Integer throws
		// NumberFormatException and construction fails.
		m_startPos    = (new Integer(Util.getDataValueOf( (Element)CORBANode, "START_POS_OF_SEGMENT" ))).intValue();
		m_length      = (new Integer(Util.getDataValueOf( (Element)CORBANode, "LENGTH_OF_SEGMENT" ))).intValue();

		m_messageCode = Util.getDataValueOf( (Element)CORBANode, "MESSAGE_CODE" );        
	}

	final String getName()
	{
		return( m_segmentName );
	}

	final int getLength() 
	{
		return( m_length );		
	}

}
