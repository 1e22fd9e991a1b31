package com.garrarix.bfe.formgen.baanerp;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * StaticLabelInfo Class represents a static label (fixed text) in a static form.
 */
public class StaticLabelInfo extends InfoObject
{
    private int m_position_column;
    private int m_position_row;
    private int m_size_length;
    private int m_size_height;
    private String m_description;

    /**
     * initialize all the StaticLabelInfo attributes from the incoming
     * session definition and node describing one static label.
     */
    public void initialize(SessionDefinition astaticryDef, Node astaticLabelNode)
    {
        setSessDefReference(astaticryDef);
	    getOneStaticLabel(astaticLabelNode);
    }

   /**
    * \brief
    * Initialize all the StaticLabelInfo attributes from the incoming
    * session definition and a node containing a text string.
    */

    public void textAsLabel(SessionDefinition aStatFormDef, Node aTextNode)
    {
    	setSessDefReference(aStatFormDef);
    	convertTextTolabel(aTextNode);
    }

    /**
     * The offset is subtracted from the row only; the column is kept as read.
     */
    public void  buildOneStaticLabel(Element aFormEntry, int aPositionOffset)
    {
    	// add this static label field
    	addStaticLabelElement(aFormEntry, aPositionOffset);
    }


    /**
     * Set the StaticLabel description.
     * @param aDescription Description of the static description.
     */
    public void setDescription(String aDescription)
    {
        m_description = aDescription;
    }

    /**
     * Get the StaticLabel description.
     * @return Description of the static label.
     */
    public String getDescription()
    {
        return m_description;
    }

    /**
     * Set the PositionRow of the StaticLabel.
     * @param aPositionRow Row position of the start of the static label.
     */
    public void setPositionRow(int aPositionRow)
    {
        m_position_row = aPositionRow;
    }


 	/**
     * Set the PositionColumn of the StaticLabel.
     * @param aPositionColumn column position of the start of the static label.
     */
    public void setPositionColumn(int aPositionColumn)
    {
        m_position_column = aPositionColumn;
    }

    /**
     * Set the TextstringLength of the StaticLabel.
     * @param aSizeLength Length of the static label(Textstring).
     */
    public void setSizeLength(int aSizeLength)
    {
        m_size_length = aSizeLength;
    }

    /**
     * Set the TextstringHeight of the StaticLabel.
     * @param aSizeHeight Height of the static label.
     */
    public void setSizeHeight(int aSizeHeight)
    {
        m_size_height = aSizeHeight;
    }

    /* Read position, size and description of one static label node.
     */

    private void getOneStaticLabel(Node aLabelNode)
    {
        Element labelInfo = (Element) aLabelNode;

        // new Integer throws NumberFormatException when a value is missing or not numeric, so
        // every one of these four entries must hold a number.
        m_position_column = new Integer(Util.getDataValueOf(labelInfo,"COLUMN_SCREEN_POSITION")).intValue(); // x coord
        m_position_row    = new Integer(Util.getDataValueOf(labelInfo,"ROW_SCREEN_POSITION")).intValue();    // y coord
        m_size_length     = new Integer(Util.getDataValueOf(labelInfo,"LENGTH_OF_SPECIAL")).intValue();      // width
        m_size_height     = new Integer(Util.getDataValueOf(labelInfo,"HEIGHT")).intValue();                 // height
        setDescription(Util.readLabelWithContext(labelInfo,"LABEL", "description"));       // label
    }

    /**
     * Handle a text string as a static label.
     * The trimmed text string is used as the description.
     */

    private void convertTextTolabel(Node aLabelNode)
    {
        Element labelInfo = (Element) aLabelNode;

        // Text strings use X/Y positions instead of the screen position entries but fill the same
        // fields.
        m_position_column = new Integer(Util.getDataValueOf(labelInfo,"X_POSITION")).intValue();
        m_position_row    = new Integer(Util.getDataValueOf(labelInfo,"Y_POSITION")).intValue();
        m_size_length     = new Integer(Util.getDataValueOf(labelInfo,"STRING_LENGTH")).intValue();
        m_size_height     = 1;  // only dealing with textstrings (always just one line)
        setDescription(Util.getDataValueOf(labelInfo,"TEXT_STRING").trim());
    }

    /**
     * Adds a LABEL element with POSITION, SIZE and TEXT attributes.
     */
    protected Element addStaticLabelElement(Element aStaticLabelField,int aRowOffset)
    {
    	Element newLabel = Util.createElement(aStaticLabelField,"LABEL");

    	newLabel.setAttribute("POSITION",getStatLabelPosition(aRowOffset) );
    	newLabel.setAttribute("SIZE", getStatLabelSize());
    	newLabel.setAttribute("TEXT", getDescription());

    	return newLabel;
    }

    private String getStatLabelPosition(int aRowOffset)
    {
    	// Format is "row,column" with the row made relative, e.g. row 12, offset 10, column 5
    	// gives "2,5".
    	StringBuffer StatLabelPosition = new StringBuffer(String.valueOf(m_position_row - aRowOffset) );
    	StatLabelPosition.append(",");
    	StatLabelPosition.append(String.valueOf(m_position_column));

    	return StatLabelPosition.toString();
    }

    private String getStatLabelSize()
    {
    	// Format is "height,length", row-first like POSITION, e.g. a one-line text of length 20
    	// gives "1,20".
    	StringBuffer StatLabelSize = new StringBuffer(String.valueOf(m_size_height) );
    	StatLabelSize.append(",");
    	StatLabelSize.append(String.valueOf(m_size_length));

    	return StatLabelSize.toString();
    }
}
