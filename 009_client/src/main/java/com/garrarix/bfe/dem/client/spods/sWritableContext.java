package com.garrarix.bfe.dem.client.spods;

import java.io.BufferedWriter;

public class sWritableContext
{

  /** retrieves the stream for writing*/
  public BufferedWriter stream()
  {
    return m_strm;
  }

  /** creates a new write context writer */
  public sWritableContext(BufferedWriter strm)
  {
    init(strm);
  }

  /**
   * init runs first, so the given indent replaces its reset to 0.
   */
  public sWritableContext(BufferedWriter strm, int indent)
  {
    init(strm);
    m_indent=indent;
  }

  /** increases the indent level*/
  public void indent()
  {
    // The step is always 1, so each call adds one level. Calls must be paired with unindent, which
    // can drive the level below 0.
    m_indent+=m_indentStep;
  }

  /** decreases the indent level*/
  public void unindent()
  {
    m_indent-=m_indentStep;
  }

  /** should views be shown while writing ?*/
  public boolean isShowView()
  {
    return m_showView;
  }

  /** returns the indent level*/
  public int getIndent()
  {
    return m_indent;
  }

  /** Should aliased nodes be shown by pointing to the original ?*/
  public boolean isShowAlias()
  {
    return m_showAlias;
  }

  /** Dispatches the context to the element which then dispatches its value.*/
  public void dispatchWrite(sElement elem, int viewAttr, Void value)
  {
    // The element decides how to write itself with this context and passes the arguments on.
    elem.doWrite(this,viewAttr,value);
  }

  /** returns the context's origin (if set)*/
  public sElement getOrigin()
  {
    return m_origin;
  }

  /** sets the context's origin */
  public void setOrigin(sElement origin)
  {
    // Origin stays null until set here; callers of getOrigin must handle null.
    m_origin=origin;
  }

  // ----------------------------------------------------- PRIVATE PART ----------------------------------------------
  /** sets various options about the current context used for writing */
  private void init(BufferedWriter strm)
  {
    m_strm=strm;
    m_indent=0;
    m_indentStep=1;
    // Views and aliases start hidden, and nothing in this class turns them on.
    m_showView=false;
    m_showAlias=false;
    m_origin=null;
  }

  private BufferedWriter   m_strm;
  private sElement         m_origin;
  private int              m_indent;
  private int              m_indentStep;
  private boolean          m_showView;
  private boolean          m_showAlias;
}
