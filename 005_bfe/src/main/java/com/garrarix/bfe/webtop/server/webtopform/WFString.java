package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.StringType;
import com.garrarix.bfe.webtop.util.EnumeratedType;

/***************************************************************************************************
* Represents a string data type with a maximum length and a case.
***************************************************************************************************/
public class WFString extends WFDataType
{
    /************************************************************************************************
    * String data type.
    ************************************************************************************************/
    private StringType m_type;

    /************************************************************************************************
    * Returns the maximum length of the string.
    * @return the maximum length of the string.
    ************************************************************************************************/
    public int getMaxLength( )
    {
        // Reads the length stored in the StringType that was created in the constructor.
        return m_type.getMaxLength( );
    }

    /************************************************************************************************
    * Constructs a new lower case {@link WFString} object with a specified maximum length.
    * @param length shows the maximum length of the string.
    ************************************************************************************************/
    public WFString( int length )
    {
        // Every new string starts in lower case; "lower" is the name used by Case.LOWER.
        super( new StringType( "lower", length ) );

        // The StringType is cached here so the case and length accessors avoid casting each time.
        m_type = ( StringType ) getDataType( );
    }

    /***********************************************************************************************
    * Sets the case for the string.
    * @param stringCase case of the string.
    * <BR>Can be UPPER and LOWER.
    ***********************************************************************************************/
    public void setCase( Case stringCase )
    {
        // The case is stored as text. A null stringCase throws a NullPointerException here.
        m_type.setCase( stringCase.toString( ) );
    }

    /***********************************************************************************************
    * Returns case of the {@link WFString} object.
    * @return case of the string.
    ***********************************************************************************************/
    public Case getCase( )
    {
        // The stored case text is mapped back through Case.info, so it must match a Case name such
        // as "lower".
        return ( Case ) Case.info.value( m_type.getCase( ) );
    }

    /**
     * Holds the two string cases, UPPER and LOWER; the private constructor allows no others.
     */
    public static class Case extends EnumeratedType
    {
        public final static Case UPPER = new Case( "upper" );

        public final static Case LOWER = new Case( "lower" );

        public final static EnumeratedType.Info info = new EnumeratedType.Info( Case.class );

        private Case( String name )
        {
            super( name );
        }
    }
}
