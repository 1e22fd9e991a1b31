package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.FloatType;

/**
 * The WFFloat class defines a basic datatype. This datatype specify
 * that the value contains an float string.
 */
public class    WFFloat extends WFDataType
{
   /**
    * Constructor for the definition of the internal structure
    */
   public    WFFloat()
   {
      // Backed by FloatType, the same fom type WFDouble uses.
      super( new FloatType() );
   }
}
