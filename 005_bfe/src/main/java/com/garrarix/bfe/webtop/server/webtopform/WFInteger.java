package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.IntegerType;

/***************************************************************************************************
* Represents a class that is used to define a short integer signed number that fits into 2 bytes
* (16 bits) of memory space. It has a range of -32,768 to 32,767.    
***************************************************************************************************/
public class WFInteger extends WFDataType
{
    /************************************************************************************************
    * Constructs and initializes an object. 
    ************************************************************************************************/
    public WFInteger( )
    {
        // 16 bits give a range from -2^15 to 2^15 - 1, which is -32,768 to 32,767. The cast relies
        // on getDataType returning the IntegerType passed to super.
        super( new IntegerType( ) );

        ( ( IntegerType ) getDataType( ) ).setBits( 16 );
    }
}
