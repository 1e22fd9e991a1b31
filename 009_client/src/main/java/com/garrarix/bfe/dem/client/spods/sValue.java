package com.garrarix.bfe.dem.client.spods;

public class sValue
{
  /**
   * Drops the string and calls finalize directly, swallowing anything it throws; the state bits
   * are left as they were.
   */
  public void delete()
  {
    clearString();
    try
    {
      finalize();
    }
    catch(Throwable e)
    {
    }
  }

  public boolean isEmpty()
  {
    // The identity test against the shared empty string works because copyString maps every
    // zero-length string to that one instance.
    return m_state==m_isNothing || m_str==s_emptyStringValue || m_str==null;
  }

  public boolean isLong()
  {
    // A string is parsed at most once. The tested bit stops reparsing text that failed, and on
    // success setLong turns the value into a long.
    if((m_state&m_isLongValue)!=0)
    {
      return true;
    }
    if(m_state==m_isNothing)
    {
      return false;
    }
    if((m_state&m_isDoubleValue)!=0)
    {
      return false;
    }
    if((m_state&m_isNumberTested)!=0)	// already tested and found to be no number
    {
      return false;
    }
    // This is set before parsing so a failure is remembered; setLong replaces the whole state on
    // success.
    m_state|=m_isNumberTested;
    if(isEmpty())
    {
      return false;
    }
    try
    {
      setLong((new Long(m_str)).longValue());
    }
    catch(NumberFormatException e)
    {
      try
      {
        setDouble((new Double(m_str)).doubleValue());
      }
      catch(NumberFormatException e2)
      {
      }
      return false;
    }
    return true;
  }

  public boolean isDouble()
  {
    if((m_state&m_isDoubleValue)!=0)	// Must be easy if already known
    {
      return true;
    }
    if(m_state==m_isNothing)
    {
      return false;
    }
    if((m_state&m_isLongValue)!=0)
    {
      return false;
    }
    if((m_state&m_isNumberTested)!=0)	// already tested and found to be no number
    {
      return false;
    }
    m_state|=m_isNumberTested;
    if(isEmpty())
    {
      return false;
    }
    try
    {
      setDouble((new Double(m_str)).doubleValue());
    }
    catch(NumberFormatException e)
    {
      return false;
    }
    return true;
  }

  public long getLong()
  {
    // Anything that is not a long, including nil, doubles and non-numeric text, reads as 0.
    if(isLong())
    {
      return m_numVal.m_asLong;
    }
    else
    {
      return 0;
    }
  }

  public double getDouble()
  {
    // A long value is not converted here, so sValue(5).getDouble() returns 0.
    if(isDouble())
    {
      return m_numVal.m_asDouble;
    }
    else
    {
      return 0;
    }
  }

  public String getString()
  {
    // Text takes priority over the number, so a parsed "007" reads back as "007" even though
    // getLong gives 7.
    if(m_str!=null)
    {
      return m_str;
    }
    if((m_state&m_isLongValue)!=0)
    {
      return String.valueOf(m_numVal.m_asLong);
    }
    if((m_state&m_isDoubleValue)!=0)
    {
      return String.valueOf(m_numVal.m_asDouble);
    }

    // Must be initially Nill
    return s_emptyStringValue;
  }

  public boolean isNill()
  {
    // Nil only when nothing was ever set; sValue("") is not nil.
    if(m_state!=m_isNothing)
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  public sValue setValue(sValue value)
  {
    // Copies the state bits and then only the representation those bits name, so a numeric source
    // leaves m_str null.
    clearString();
    m_state=value.m_state;
    if((m_state&m_isLongValue)!=0)
    {
      m_numVal.m_asLong=value.m_numVal.m_asLong;
    }
    else
    if((m_state&m_isDoubleValue)!=0)
    {
      m_numVal.m_asDouble=value.m_numVal.m_asDouble;
    }
    else
    if((m_state&m_isNotNill)!=0)
    {
      copyString(value.m_str);
    }
    return this;
  }

  public boolean isEqual(sValue value)
  {
    // The simplest test is for two numbers.
    // In that case, the string need not be compared
    if(isLong() && value.isLong())
    {
      // Both sides may be parsed on demand, so comparing can change their state.
      if(getLong()!=value.getLong())
      {
        return false;
      }
      return true;
    }
    // Nil equals only nil.
    if(isNill() || value.isNill())
    {
      if(isNill()!=value.isNill())
      {
        return false;
      }
      return true;
    }

    if(isDouble() && value.isDouble())
    {
      if(getDouble()!=value.getDouble())
      {
        return false;
      }
      return true;
    }

    // Mixed numbers fall back to text, so sValue(1) and sValue(1.0) compare "1" with "1.0" and are
    // unequal.
    if(getString().compareTo(value.getString())!=0)
    {
      return false;
    }
    return true;
  }

  private void copyString(String str)
  {
    if(str==null)
    {
      clearString(); // Becomes Nill
    }
    else
    if(str.length()==0)
    {
      // All zero-length strings share one instance, which isEmpty compares by identity.
      assignString(s_emptyStringValue);
    }
    else
    {
      String tmp=new String();
      assignString(String.copyValueOf(str.toCharArray()));
    }
  }

  private void assignString(String str)
  {
    clearString();
    m_str=str;
  }

  private void clearString()
  {
    m_str=null;
  }

  /** default constructor*/
  public sValue()
  {
    init();
  }

  /** constructs a new value for a specific string*/
  public sValue(String str)
  {

    init();
    copyString(str);
    // copyString leaves the state alone, so it is set here; a null string stays nil.
    if(str!=null)	// Otherwise it should remain just Nill
    {
      m_state=m_isNotNill;
    }
  }

  /** constructs a new value for a specific char*/
  public sValue(char c)
  {
    init();
    // The character is stored as its numeric code, so 'A' becomes long 65.
    setLong((long)c);
  }

  /** constructs a new value for a specific int*/
  public sValue(int i)
  {
    init();
    setLong((long)i);
  }

  /** constructs a new value for a specific long*/
  public sValue(long l)
  {
    init();
    setLong(l);
  }

  /** constructs a new value for a specific double*/
  public sValue(double d)
  {
    init();
    setDouble(d);
  }

  /** constructs a new value for a specific other value*/
  public sValue(sValue src)
  {
    init();
    setValue(src);
  }

  /** constructs a new value for a color*/
  public sValue(sColour col)
  {
    init();
    setLong(col.getColourValue());
  }

  // -------------------------------------------------- PRIVATE PART -------------------------------------------------
  private void setLong(long n)
  {
    m_numVal.m_asLong=n;
    // Replaces the whole state, which clears the tested bit; m_str is left untouched.
    m_state=m_isLongValue|m_isNotNill;
  }

  private void setDouble(double n)
  {
    m_numVal.m_asDouble=n;
    m_state=m_isDoubleValue|m_isNotNill;
  }

  private void init()
  {
    m_str=null;
    m_state=m_isNothing;
  }

  // One Possible value
  private class numberValue
  {
    /**
     * Only the field named by the state bits is meaningful; the other may be stale.
     */
    long m_asLong;
    double m_asDouble;
  }

  // Contents sValue
  private String m_str;
  private int m_state;
  private numberValue m_numVal;
  private int m_isNothing;
  private int m_isNotNill;
  private int m_isLongValue;
  private int m_isDoubleValue;
  private int m_isNumberTested;
  private static String s_emptyStringValue=new String();

  {
    // This block runs before every constructor body, so init and setLong see these bit flags and
    // m_numVal. A state of 0 means nil.
    m_isNothing=0;
    m_isNotNill=1;
    m_isLongValue=2;
    m_isDoubleValue=4;
    m_isNumberTested=8;
    m_numVal=new numberValue();

  }
}
