package com.garrarix.bfe.dem.client.spods;

/** results from find functions*/
public class sFinder extends sElementFunction
{
  /** tests an element*/
  public boolean test(sElement elem)
  {
    // The counter advances only for elements that pass the type check, and it is compared before
    // incrementing, so index 0 accepts the first matching element and index 2 the third.
    return (m_type==null || elem.isOfType(m_type) ) && (m_index<0 || m_count++==m_index);
  }

  /** is the search complete ? */
  public boolean isDone()
  {
    // The result starts as the frame, so this reports done until start() clears it.
    if(m_result== null)
    {
      return false;
    }
    return true;
  }

  /** returns the index search argument*/
  protected int getIndex()
  {
    return m_index;
  }

  /** collects the result of a find function*/
  public void process(sElement elem)
  {
    m_result=elem;
  }

  /** constructs a finder function with no index search and no type check*/
  public sFinder(sElement frame)
  {
    init(frame,-1);
  }

  /** constructs a finder function with an index search and no type check*/
  public sFinder(sElement frame,int index)
  {
    init(frame,index);
  }

  /** constructs a finder function with a type check*/
  public sFinder(sElement frame,sType type)
  {
    init(frame,-1);
    m_type=type;
  }

  /** constructs a finder function with a type check and an index search*/
  public sFinder(sElement frame,sType type,int index)
  {
    init(frame,index);
    m_type=type;
  }

  /** starts the search */
  public void start()
  {
    // Must be called before a search, or the frame from init counts as a result and the index
    // counter keeps its old value.
    m_result=null;
    m_count=0;
  }

  /** returns the result of the search */
  public sElement getResult()
  {
    return m_result;
  }

  /** return type to be checked*/
  protected sType getType()
  {
    return m_type;
  }

  /** common initializer*/
  private void init(sElement frame,int index)
  {
    m_result=frame;
    m_index=index;
    m_type=null;
  }

  private sElement m_result;
  private sType    m_type;
  private int      m_index;
  protected int    m_count;
}
