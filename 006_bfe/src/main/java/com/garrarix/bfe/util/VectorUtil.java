/*
 * Compares two Vectors as multisets using element equals, ignoring order.
 */
package com.garrarix.bfe.util;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

public class VectorUtil
{
   private VectorUtil()
   {
      Contract.unreachable("VectorUtil should not be instantiated");
   }

   public static boolean equalBags(Vector one, Vector two)
   {
      // Works on a clone so one is left unchanged; each match removes one copy, so [a,a,b] equals
      // [b,a,a] but [a,a] does not equal [a].
      Vector workOn = (Vector)one.clone();

      for( Enumeration elements=two.elements(); elements.hasMoreElements(); )
      {
         Object element = elements.nextElement();
         int index = workOn.indexOf(element);
         if( index==-1 ) return false;
         workOn.removeElementAt(index);
      }

      return workOn.size()==0;
   }
}
