package com.garrarix.bfe.dem.client.spods;

public class sTick
{
  /** returns the internal tick value */
  public long getTick()
  {
    return m_tick;
  }

  /** sets the internal value to the current tick */
  public void update()
  {
    m_tick=advance();
  }

  /** generates a new tick */
  public static long advance()
  {
    // One static counter serves all instances, and each call returns one more than the last,
    // starting at 1.
    return ++s_currentTick;
  }

  /** retrieves the current timestamp */
  public long current()
  {
    // This reads the shared counter without advancing it.
    return s_currentTick;
  }

  /** constructs a tick*/
  public sTick()
  {
    m_tick=0;
  }

  /** constructs a tick with a specific value*/
  public sTick(long tick)
  {
    m_tick=tick;
  }

  /** constructs a tick copying another one*/
  public sTick(sTick lastTock)
  {
    // Only the value is copied; later updates to either tick are independent.
    m_tick=lastTock.m_tick;
  }

  private long m_tick;
  static private long s_currentTick=0;

}
