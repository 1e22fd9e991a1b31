package com.garrarix.bfe.webtop.server.util;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Operations based on Vector. Consider this a toolbox for this class.
 */
public class VectorUtil
{
  /** Constructor.
   This class should not be instantiated, use it as a toolbox.
   @pre false */
  private VectorUtil()
  {
    // Only reachable through reflection; the class has only static methods.
    Contract.unreachable("VectorUtil should not be instantiated");
  }

  /** Compare to vector whether they have the same content but possibly in another order.
  Duplicates will be treated as separate elements. */
  public static boolean equalBags(Vector a, Vector b)
  {
    // A working copy, so neither argument is changed; a null argument throws.
    Vector a_clone = (Vector) a.clone();

 		Enumeration  enumeratedElements = b.elements();

    while (enumeratedElements.hasMoreElements())
    {
      Object obj = enumeratedElements.nextElement();

      // Matching uses equals and removes one occurrence per match, so [x,x,y] and [x,y,x] are
      // equal but [x,x] and [x] are not.
      int index_obj_in_a_clone = a_clone.indexOf(obj);

      if ( index_obj_in_a_clone == -1)
      {
        // object not found in a_clone. Return false.
        return false;
      }
      // Remove the object from a_clone.
      a_clone.removeElementAt(index_obj_in_a_clone);
    }

    // Elements of a left unmatched mean a has more elements than b.
    if ( a_clone.size() != 0)
    {
      return false;
    }
    else
    {
      return true;
    }

  }

  /** Take intersection of two vectors
   @param a the first Vector
   @param b the second Vector
   @return a vector containing the values that exist in both the given vectors.  The vector is empty
           if there is no intersection.
  */
  public static Vector intersection(Vector a, Vector b)
  {
    // Keeps a's order and duplicates, e.g. [1,1,2] and [1] give [1,1].
    Vector intersection_result = new Vector();
 		Enumeration  enumeratedElements = a.elements();


    while (enumeratedElements.hasMoreElements())
    {
      final Object obj = enumeratedElements.nextElement();


      if (b.contains (obj))
      {
        intersection_result.addElement(obj);
      }
    }

    return intersection_result;
  }

  /** Concatenate two vectors.
   @param a the first Vector to be concatenated.
   @param b the second Vector to be concatenated.
   @return a, with the elements of b appended, or b if a is null.
   */
  public static Vector concat(Vector a, Vector b)
  {
    // a is changed in place and returned, not copied.
    Vector vector_to_return = a;
    if ( vector_to_return == null)
    {
      vector_to_return = b;
    }
    else if ( b == null)
    {
      // a != null, b == null && vector_to_return = a.
    }
    else
    {
      //  a != null && b != null . Add all elements from b to a.
      final int size = b.size();
      for ( int index = 0; index < size; index++)
      {
        vector_to_return.addElement(b.elementAt(index));
      }
    }


    return vector_to_return;
  }


  /** Takes the elements of the larger vector that do not exist in the smaller one and returns them in a new vector.
   @param a the first Vector
   @param b the second Vector
   @return a vector containing those elements; empty if both vectors have the same size.
 */
  public static Vector difference(Vector a, Vector b)
  {
		Vector difference_result = new Vector();



		// Equal sizes always give an empty result, even when contents differ, e.g. [1] and [2].
		if ( a.size() != b.size())
		{
			Vector smallest, largest;
			if ( a.size() > b.size() )
			{
				largest = a;
				smallest = b;
			}
			else
			{
				largest = b;
				smallest = a;
			}
			// This is the loop when objects only exist in one of the vectors.
			Enumeration  enumeratedElements = largest.elements();


			while (enumeratedElements.hasMoreElements())
			{
				final Object obj = enumeratedElements.nextElement();

				// Only the larger side is scanned, e.g. [1,2,3] and [4] give [1,2,3]; elements
				// only in the smaller are ignored.
				if ( smallest.contains(obj) ==false)
				{
					// Object does not belong to intersection.
					difference_result.addElement(obj);
				}
			}
		}

    return difference_result;
  }
}
