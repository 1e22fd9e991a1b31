package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.FloatType;

/**
 * The WFDouble class defines a basic datatype. This datatype specify
 * that the value contains an double string.
 */
public class    WFDouble extends WFDataType
{
   /**
    * Constructor for the definition of the internal structure
    */
   public    WFDouble()
   {
      // Backed by FloatType, the same fom type WFFloat uses.
      super( new FloatType() );
   }
}
