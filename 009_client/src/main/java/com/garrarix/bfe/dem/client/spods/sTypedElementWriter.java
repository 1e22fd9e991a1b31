package com.garrarix.bfe.dem.client.spods;

public class sTypedElementWriter extends sElementWriter
{
  /** checks a node type */
  public boolean test(sElement elem)
  {
    // check against the type
    boolean isOfCorrectType=elem.isOfType(m_type);

    // if the test is not inverted, check the type, if it is inverted check the opposite
    return (!m_isInverted && isOfCorrectType) || (m_isInverted && !isOfCorrectType) ;
  }

  /** constructs the function for a specific type*/
  public sTypedElementWriter(sWritableContext context,sType type)
  {
    super(context);
    m_type=type;
    // Defaults to the plain, non-inverted type match.
    m_isInverted=false;
  }

  /** constructs the function for a specific type, optionally inverted*/
  public sTypedElementWriter(sWritableContext context,sType type,boolean isInverted)
  {
    super(context);
    m_type=type;
    m_isInverted=isInverted;
  }

  /** inverts the test or restores it*/
  public void invert(boolean on)
  {
    // When on, test accepts only elements that are not of m_type. It can be switched between
    // traversals of the same writer.
    m_isInverted=on;
  }

  private sType  m_type;   // the type to match
  /**
   * This flag selects between the match and its exact opposite; it is never a mix of the two.
   */
  private boolean            m_isInverted; // true if we should go everywhere but where we match the type
}
