package com.garrarix.bfe.formgen.baanerp;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * See FieldInfoCollection for described functionality for this class.
 */    
public class SegDomainInfo
{
    // Constants section

    public static final int AL_NONE    = 1;
    /**
     * The alignment and conversion fields keep their NONE defaults, because readOneSegment never
     * sets them.
     */
    public static final int AL_LEFT    = 2;
    public static final int AL_RIGHT   = 3;
    public static final int AL_CENTER  = 4;

    public static final int CV_NONE   = 1;
    public static final int CV_LOWER  = 2;
    public static final int CV_UPPER  = 3;
    
    // Attribute section

        /// The name of the segment, built from its id. 

    private String m_segmentName;
    
        /// The id this segment has in the IF file to which it belongs.

    private String m_segmentId;
    
        /// From which position will we start

    private int m_startPos;    

        /// How many positions in it's parent domain will this segment
        /// occupy.

    private int m_length;

        /// Right, left how will this segments content be aligned when
        /// written to the client.

    private int m_alignment = AL_NONE;

        /// Value indicating whether this segments should be converted
        /// to uppercase or lowercase.

    private int m_conversion = CV_NONE;

        /// If this instance of the DomainSegment contains a numeric 
        /// this attribute should be set to true.

    private boolean m_numeric = false;

        /// The message code that will be used to create a label for this
        /// segment

    private String m_messageCode;

        /// Type of BROWSE table reference to set up correctly used, when
        /// writing a message code from this segment to get the correct label.

    private BrowseType  m_browse = BrowseType.SESSION;

    // Public section

    protected String getId()  
    {        
        return m_segmentId;
    }
    
    protected int getStartPosition()
    {
        return m_startPos;
    }

    public SegDomainInfo(Node a_segmentElement)
    {
        readOneSegment(a_segmentElement);
    }

    /**
     * START_POS_OF_SEGMENT and LENGTH_OF_SEGMENT must hold decimal integer text; otherwise new
     * Integer throws NumberFormatException.
     */
    private void readOneSegment(Node a_segment)
    {
            // Read the id of this segment

        m_segmentId = ((Element)a_segment).getAttribute("ID");

        StringBuffer a_id = new StringBuffer();
            
        // The name is ".segment." followed by the ID, for example ".segment.2". IndexCollection
        // appends it directly to the field name to form a data source id.
        a_id.append(".segment.").append(m_segmentId);
            
        m_segmentName = a_id.toString();

            // Read the start position of this segment       

        m_startPos=new Integer(
            Util.getDataValueOf((Element)a_segment, "START_POS_OF_SEGMENT")).
            intValue();

            // Read the length of this segment       

        m_length=new Integer(
            Util.getDataValueOf((Element)a_segment, "LENGTH_OF_SEGMENT")).
            intValue();

            // Read the message code of this segment

        m_messageCode = Util.getDataValueOf(
            (Element)a_segment, "MESSAGE_CODE");
    }
    
    protected String getName()
    {
        return m_segmentName;    
    }
    
    protected int getLength()
    {
        return m_length;
    }
}
