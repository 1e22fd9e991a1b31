package com.garrarix.bfe.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Baseclass that implements a normal enumeration.
 * For each type, 0 or more values can be created.
 *
 * By instantiating instances of a class (values), which is derived from the
 * EnumeratedType class, sets of types are created in a type-safe way.
 *
 * <em>Implementation notes:</em>
 * The number of values is determined by EnumeratedType. Each instance gets
 * an unique 'index', which equals to the number (size) of values already
 * present in the set.<br><br>
 *
 * The valueinstances are stored in a Vector from which they may be obtained
 * later.
 *
 */
public class EnumeratedType implements Serializable {

  //
  // Constants
  //
  private final static Hashtable s_typeValueCombinations = new Hashtable();

  //
  // Data
  //
  final String m_idString;
  private int m_index;

  //
  // Public methods
  //
  public String toString() {
    return m_idString;
  }

  //
  // Protected methods
  //
  protected EnumeratedType(String idString) {
    // Values are grouped by their exact runtime class, so each subclass numbers its values from 0.
    Class c = getClass();
    if (!s_typeValueCombinations.containsKey(c)) {
      s_typeValueCombinations.put(c, new Vector());
    }
    Vector vector = valuesForClass(c);
    // The index is the count of values of this class built so far. The third value constructed
    // gets 2.
    m_index = vector.size();
    m_idString = idString;
    // The value is registered before the subclass constructor body runs. The static table keeps it
    // reachable afterwards.
    vector.addElement(this);
  }

  public int hashCode() {
    return m_idString.hashCode();
  }

  /** Returns index of this value in the collection. */
  public int index() {
    return m_index;
  }

  static Vector valuesForClass(Class valueClass) {
    return (Vector)s_typeValueCombinations.get(valueClass);
  }

  /**
   * Equal only for the same exact class and the same id. The index is not compared, which matches
   * hashCode.
   */
  public boolean equals(Object anotherObject) {
    return (anotherObject != null && anotherObject.getClass().equals(getClass())) ? m_idString.equals(((EnumeratedType)anotherObject).m_idString)
            : false;
  }

  /**
   * Gives access to the values of a given enumerated type.
   */
  public static class Info {

    //
    // Data
    //
    private final Class m_class;

    //
    // Public methods
    //
    public Info(Class c) { m_class = c; }

    public Enumeration elements() {
      // If no value of m_class was ever constructed, there is no vector for it and this throws
      // NullPointerException.
      return valuesForClass(m_class).elements();
    }

    public EnumeratedType value(String idString) {
      for (Enumeration e = elements(); e.hasMoreElements(); ) {
        EnumeratedType value = (EnumeratedType)e.nextElement();
        if (value.m_idString.equals(idString)) {
          return value;
        }
      }
      // Returns null when no value has this id.
      return null;
    }
  }
}
