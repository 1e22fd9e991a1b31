package com.garrarix.bfe.webtop.server.webtopform;

/***************************************************************************************************
* This class is used to specify the absolute position of the {@link WFEdit} object 
* in the grid by a row and a column value. Absolute positioning is used to allow free placement
* of {@link WFControl} objects. Row and column are -1 until they are set.
***************************************************************************************************/
public class WFPosition 
{
    /**
     * -1 marks a row or column that has not been set.
     */
    private int m_row = -1;

    private int m_column = -1;

    private String m_xyCoord = null;

    public void setColumn( int column )
    {
        m_column = column;
    }
    /**
     * X is the column and Y is the row; each pair of setters writes the same field.
     */
    public int getX( ) 
    {
        return m_column;
    }
    public void setX( int column )
    {
        m_column = column;
    }
    /**
     * Column comes first here. Row 2, column 5 gives "5,2", while getRC gives "2,5"; an unset
     * position gives "-1,-1".
     */
    public String getXY( ) 
    {
        return String.valueOf( m_column )+ ","+ String.valueOf( m_row );
    }
    public int getY( ) 
    {
        return m_row;
    }
    public void setY( int row )
    {
        m_row = row;
    }
    public int getRow( ) 
    {
        return m_row;
    }
    public void setRow( int row )
    {
        m_row = row;
    }
    public String getRC( ) 
    {
        return String.valueOf( m_row )+ ","+ String.valueOf( m_column );
    }
    public int getColumn( )
    {
        return m_column;
    }
}
