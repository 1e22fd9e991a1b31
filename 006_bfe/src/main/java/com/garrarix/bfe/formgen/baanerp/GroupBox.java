package com.garrarix.bfe.formgen.baanerp;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Produces all GroupBox information for single BaanERP form.
 */

public class GroupBox extends InfoObject
{

    private int                 m_position_column;
    private int                 m_position_row;
    private int                 m_size_length;
    private int                 m_size_height;
    private String              m_label;
    private String              m_label_size;
  
    
    public void initialize(SessionDefinition theSessDef,
                           Node theNode)
    {
	setSessDefReference (theSessDef);
	getOneGroupBox(theNode);
    }
    

    /**
     * Determines the size of the GroupBox label.
     *
     * @param aTag the Box element
     */
    private void setGroupboxLabelSize(Element aTag)
    {

        Element theDescription = (Element) Util.descendTag
	    ((Element) Util.descendTag (aTag, "LABEL"),
	     "DESCRIPTION");

        // The label size is taken only from a DESCRIPTION element under LABEL; otherwise it stays
        // null.
        if(theDescription != null
	   && theDescription.getNodeType() == Node.ELEMENT_NODE
	   && theDescription.getNodeName().equals("DESCRIPTION"))
        {

            m_label_size = theDescription.getAttribute("LENGTH");
        }
    }



    private String getGroupboxLabelSize()
    {
        return m_label_size;
    }


    /**
     * Adds this GroupBox to the given panel.
     *
     * @param aPanel the panel
     * @param aOffset the row offset
     */
    public void buildOneGroupBox(Element aPanel, int aOffset)
    {

        addBoxElement(aPanel, aOffset);
    }

    
    private void getOneGroupBox(Node aNode)
    {

        Element theElement = (Element) aNode;

        // Position and size values must be whole numbers. Other text throws the unchecked
        // NumberFormatException, since initialize declares no checked exception.
        m_position_column = new Integer (Util.getDataValueOf(theElement,
            "COLUMN_SCREEN_POSITION")).intValue();

        m_position_row = new Integer (Util.getDataValueOf(theElement,
            "ROW_SCREEN_POSITION")).intValue();

        m_size_length = new Integer (Util.getDataValueOf(theElement,
            "LENGTH_OF_SPECIAL")).intValue();

        m_size_height = new Integer (Util.getDataValueOf(theElement,
            "HEIGHT")).intValue();

        setGroupboxLabel(Util.readLabelWithContext(theElement,
                                                   "LABEL",
                                                   "description"));
        if (getGroupboxLabel() != null)
            setGroupboxLabelSize(theElement);
    }



    /**
     * Creates the node for each GroupBox in the XML DOM.
     *
     * @param aPanel the panel
     * @param aOffset the offset
     * @return Element a GroupBox
     */
    protected Element addBoxElement(Element aPanel, int aOffset)
    {

        // Each call adds a new GROUP child to the panel, so calling it twice adds two.
        Element theGroupBox =
            Util.createElement(aPanel, "GROUP");

        theGroupBox.setAttribute ("POSITION", getBoxPositionInfo(aOffset));
        theGroupBox.setAttribute ("SIZE", getBoxSizeInfo());

        String theLabel = getGroupboxLabel();

        // getGroupboxLabel maps both null and empty labels to null, so such boxes get neither
        // LABEL nor LABELSIZE.
        if(theLabel != null)

        {
            theGroupBox.setAttribute ("LABEL", theLabel);
            theGroupBox.setAttribute ("LABELSIZE", getGroupboxLabelSize());
        }

        return theGroupBox;
    }
    
    /**
     * Returns the current GroupBox his position.
     *
     * @return String the GroupBox his position as "row,column"
     */
    private String getBoxPositionInfo(int aOffset)
    {
        StringBuffer thePosInfo = new StringBuffer();
	// The offset shifts rows up: row 12 with offset 5 at column 3 gives "7,3".
	int theWidgetRow = m_position_row - aOffset;

	thePosInfo.append(String.valueOf(theWidgetRow))
		  .append(",")
		  .append(String.valueOf(m_position_column));

	return thePosInfo.toString();
    }

    
    public void setGroupboxLabel(String aLabel)
    {

        // Labels always pass through processPercentSign before being stored.
        m_label = Util.processPercentSign(aLabel);
    }


    public String getGroupboxLabel()
    {

        if (m_label == null || m_label.equals(""))
        {
            return null;
        }
        else
        {
            return m_label;
        }
    }


    /*
     *  To compute the size, a fudge-factor of 1 is added to the height and length
     */
    private String getBoxSizeInfo()
    {
        StringBuffer theSize = new StringBuffer();

	// Height comes first: height 4 and length 20 give "5,21".
	theSize.append(String.valueOf(m_size_height + 1))
	       .append(",")
	       .append(String.valueOf(m_size_length + 1));

	return theSize.toString();
    }
}
