package com.garrarix.bfe.webtop.server.fom.compiler.tables;

import com.garrarix.bfe.lang.Contract;

/**
 * A single shared instance. The constructor is private, so use instance().
 */
public
class ZeroWidth implements IWidth
{
 public String toString ()
   {
    return "<zero>";
   }

 private
 ZeroWidth ()
   {
   }

 /**
    Adds the given width to this width; the result is the given width.
 **/
 public
 IWidth add (IWidth add)
   {
    // Zero is neutral, so both add and max return the argument unchanged.
    return add;
   }

 /**
    Returns the hash value of this object.
 **/
 public	int	hashCode ()
   {
    return 0;
   }

 /**
    Merges the given width with this width; the result is the given width.
 **/
 public	IWidth	max (IWidth merge)
   {
    return merge;
   }

 /**
    Subtracts the given width from this width; the result is always zero.
 **/
 public	IWidth	subtractOrZero (IWidth subtract)
   {
    return this;
   }

 public
 boolean equals (Object other)
   {
    // Equal to any IWidth that reports isZero, not only to this instance.
    if (other == null || !(other instanceof IWidth)) return false;
    return ((IWidth) other).isZero ();
   }

 private static final ZeroWidth s_instance = new ZeroWidth ();

 public static ZeroWidth instance ()
   {
    return s_instance;
   }

 public double divide (IWidth other)
   {
    // Returns 0 for any divisor, including zero.
    return 0;
   }

 public boolean isZero ()
   {
    return true;
   }

 public IWidth subtract (IWidth itemMaxSize)
  {
   // Only a zero width may be subtracted. Use subtractOrZero for other widths.
   Contract.require (!Contract.isOff () && !itemMaxSize.isZero ()
                     ? "only zero width may be subtracted from zero width" : null);
   return this;
  }
}
