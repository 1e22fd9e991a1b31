package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.IntegerType;

/***************************************************************************************************
* Represents a class that is used to define a long integer signed number that fits into 4 bytes
* (32 bits) of memory space. It has a range of -2,147,483,648 to 2,147,483,647.    
***************************************************************************************************/
public class WFLong extends WFDataType
{
    /************************************************************************************************
    * Constructs and initializes the {@link WFLong} object. 
    ************************************************************************************************/
    public WFLong()
    {
        // 32 bits give a range from -2^31 to 2^31 - 1, which is -2,147,483,648 to 2,147,483,647.
        // The cast relies on the IntegerType passed to super.
        super( new IntegerType( ) );

        ( ( IntegerType ) getDataType( ) ).setBits( 32 );
    }
}
