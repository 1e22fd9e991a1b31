package com.garrarix.bfe.eboks.util;

import java.lang.reflect.Method;
import java.text.CollationKey;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * This class can be used for sorting.
The fast sort works on precalculated CollationKeys.*/
public class SortUtil {

	/**
	Most optimized version: uses the given precalculated keys, or the values themselves
	as strings when no keys are given.*/
	public static Vector sortFast(Locale iLocale, Enumeration iValues, 
		Enumeration iKeys, int iExpectedSize, boolean iThrowExceptionOnSameKey)
	{
		// Builds the result by inserting each value at its binary-searched position, with keys and
		// values kept as parallel vectors.
		Collator col = Collator.getInstance(iLocale); 
		Vector sorted=new Vector(iExpectedSize);
		Vector keys=new Vector(iExpectedSize);
		while (iValues.hasMoreElements()) {
			Object value = iValues.nextElement();
			CollationKey k;

			if (iKeys!=null) {
				// One key is taken per value, so iKeys must hold at least as many elements as
				// iValues.
				k=(CollationKey)iKeys.nextElement();
			} else {
				
				// Without keys, every value must be a String or the cast fails.
				k=col.getCollationKey((String)value);
			}
				
			// With the flag false, a duplicate key is still inserted next to its equal; with it
			// true, the duplicate value is dropped and no exception reaches the caller.
			insertElementSorted(col, keys, sorted, value, k, iThrowExceptionOnSameKey);
		}
		return sorted;
	}


	/**
	Sorts on the string result of the named no-argument method of each value.*/
	public static Vector sort(Locale iLocale, Vector iValues, String iMethodName, boolean iThrowExceptionOnSameKey) {
		Vector keys=new Vector(iValues.size());

		Method m = null;
		Object args[] = new Object[0];
		for(Enumeration e=iValues.elements(); e.hasMoreElements(); ) {
			Object value=e.nextElement();
			try {
				if (m==null) {
					Class wrapper=value.getClass();
					// Looked up once on the first element's class and reused; any failure,
					// including a null result at the next line, becomes IllegalArgumentException.
					m = wrapper.getMethod(iMethodName);
				}
				String k = m.invoke(value, args).toString();
				keys.addElement(k);
			} catch(Throwable t) {
				t.printStackTrace();
				throw new IllegalArgumentException("Illegal arguments: "+t.toString());
			}
		}
		return sort(iLocale, iValues, keys, iThrowExceptionOnSameKey);
	}

	 /**
    Most optimized version*/
    public static Vector sort(Locale iLocale, Vector iValues, Vector iKeys, boolean iThrowExceptionOnSameKey) {
        // Keys pair with values by index, so both vectors must be equally long.
        if (iValues.size()!=iKeys.size()) {
            throw new IllegalArgumentException("Unequal sizes for vectors given.");
        }
		return sort(iLocale, iValues.elements(), iKeys.elements(), iValues.size(),
			iThrowExceptionOnSameKey);
    }

	/**
	Most optimized version*/
	public static Vector sort(Locale iLocale, Enumeration iValues, Enumeration iKeys, 
		int iExpectedSize, boolean iThrowExceptionOnSameKey)
	{
		Collator col = Collator.getInstance(iLocale); 
		Vector keys=new Vector();
		// String keys become CollationKeys once up front, so each comparison during insertion
		// works on precomputed keys; exactly iExpectedSize keys are read.
		for (int i=0; i<iExpectedSize; i++) {
			String key = (String)iKeys.nextElement();
			CollationKey colkey=col.getCollationKey(key);
			keys.addElement(colkey);
		}
		return sortFast(iLocale, iValues, keys.elements(), iExpectedSize, iThrowExceptionOnSameKey);
	}
	
	 
	/**
     Case sensitive*/
    public static Vector sort(Locale iLocale, Vector iValues, boolean iThrowExceptionOnSameKey) {
        // Each value serves as its own key, so all values must be Strings.
        return sort(iLocale, iValues, iValues, iThrowExceptionOnSameKey);
    }
    
	public static void main(String args[]) {		
		Vector strs = new Vector();
		strs.addElement("Een");
		strs.addElement("Twee");
		strs.addElement("Drie");


        // Sort on string-content
		sort(Locale.US, strs, "toString", false);

        // Sort the strings themselves
		sort(Locale.US, strs, false);

        // Sort values on a separate vector of keys
        sort(Locale.US, strs, strs, false);

		// No such method exists, so this call ends main with an IllegalArgumentException; the
		// sorted results above are discarded.
		sort(Locale.US, strs, "nonExistingMethod", false);
	}

	/**
	Sort an element on its given key. The keys and the elements must be synchronized on their indexes.
	@return the position the element was inserted at, or -1 if it was rejected as a duplicate.*/
	public static int insertElementSorted(Collator iCollator, Vector iKeys, Vector iElements, Object iElement, CollationKey iKey, boolean iThrowExceptionOnSameObject) {
	    try {
            if (iCollator.getStrength()!=Collator.TERTIARY) {
                try {
                    iCollator.setStrength(Collator.TERTIARY);
                } catch (IllegalArgumentException e) {
                    // do nothing
                }
            }
            
    		// A duplicate with the throw flag set leaves both vectors untouched and yields -1.
    		int pos = getPosition(iCollator, iKey, iKeys, iThrowExceptionOnSameObject);
    		// Key and element go in at the same index so the vectors stay aligned.
    		iKeys.insertElementAt(iKey, pos);
    		iElements.insertElementAt(iElement, pos);
    		return pos;
        } catch (DuplicateException e) {
            // If the key does not allow duplicates but they occured,
            // than the object is a duplicate.
            return -1;
        }
	}

    /**
    Use binary search to find the insert position of the key.
    @return the insert position*/
    public static int getPosition(Collator iCollator, CollationKey iKey, Vector iKeys, boolean iThrowExceptionOnSameObject)
    {

        // Empty key list returns 0. The keys must already be in ascending order.
        int lowerPos = 0;
        int upperPos = iKeys.size()-1;
        boolean last_mid = (upperPos==-1);
        int mid=0;

        if (!last_mid) {
            CollationKey lowerKey = (CollationKey)iKeys.elementAt(lowerPos);
            CollationKey upperKey = (CollationKey)iKeys.elementAt(upperPos);
            
            /**
            Keys equal to, before or after the outer keys are handled without searching.*/
            if (iKey.compareTo(lowerKey)==0) {
                throwDuplicateException(iThrowExceptionOnSameObject);
                // An equal key is placed before the existing one at the front.
                return lowerPos;
            } else if (iKey.compareTo(upperKey)==0) {
                throwDuplicateException(iThrowExceptionOnSameObject);
                // An equal key at the end is placed after the last one.
                return upperPos+1;
            } else if (iKey.compareTo(lowerKey)<0) {
                return lowerPos;
            } else if (iKey.compareTo(upperKey)>0) {
                return upperPos+1;
            }

            // Here lowerKey < iKey < upperKey holds and is kept by every step, e.g. keys [a,c,e]
            // with d: mid 1 (c), lowerPos becomes 1, the interval closes and 2 is returned.
            while (!last_mid) {
                /* Get mid*/
                mid = (lowerPos + upperPos)/2;

                /* Get mid's object*/
                CollationKey midKey = (CollationKey)iKeys.elementAt(mid);
                if (iKey.compareTo(midKey)==0) {
                    throwDuplicateException(iThrowExceptionOnSameObject);
                    return mid;
                }
                if (iKey.compareTo(midKey)<0) {
                    upperPos = mid;
                } else {
                    lowerPos = mid;
                }

                /*
                If next mid = upperPos, upperPos is interval end (go to upperPos)*/
                if ((upperPos-lowerPos)<=1) {
                    // Adjacent bounds leave iKey strictly between them, so upperPos is the insert
                    // position.
                    last_mid = true;
                    mid = upperPos;
                }
            };
        }
        return mid;
    }


	/**
	Sets the way to handle different objects with the same identity keys.
	i.e. no duplicate entries*/
	private static void throwDuplicateException(boolean iThrowException) {
		// Without the flag, the caller goes on to insert the duplicate.
		if (iThrowException) {
			throw new DuplicateException();
		}
	}
	    
	// ---- INNER CLASSES -----------------------------------------------------
  /**
   * Exception signalling the operation tries to insert an object whose key is
   * already present.
   */
  static class DuplicateException extends RuntimeException {
  }  
}
