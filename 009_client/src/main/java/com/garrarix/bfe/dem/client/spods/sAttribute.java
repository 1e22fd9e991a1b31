package com.garrarix.bfe.dem.client.spods;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A keyed value with a view bit mask, an optional alias resolved against an element, and a tick
 * recording the last change.
 */
public class sAttribute {
  private sKey      m_key;

  private sValue    m_value;
  private long      m_view = 0;

  private sKey      m_alias;
  private String    m_aType = null;	// a String representation for type

  private sElement  m_parent;

  private sTick 	  m_lastChanged = new sTick();

  /**
   * Static, so every attribute turns names into keys through the same table.
   */
  private static sKeyTable m_keytable = new sKeyTable();

  public sValue getValue()       { return m_value; }

  /** 
   *  Returns the value, resolving the alias against the given element (or the parent when none is given) if an alias is set.
   */
  public sValue getValue(sElement origin) {
  
    if (m_alias != null) { // ok do aliasing
        // An explicit origin takes precedence over the parent. With neither, the alias resolves to
        // null.
        sElement pe = (origin == null) ? ((m_parent == null) ? null : m_parent) : origin;
        if (pe != null) {
          String aname = m_alias.getName();
          int lix = aname.indexOf(":");
          if (lix != -1) { // parse the parent & aliasname
            int s = "parent".length();
            int x = 0;
            int nparent = 0;  // count the number of parents
            
            if (lix >= s) {
	            while (aname.startsWith("parent:", x)) {
                x = x + s + 1; // skip "parent" and the separator after it
                nparent++;
              }
              if (nparent > 0)
                return pe.getParentValue(str2key(aname.substring(x)), nparent);
            }
            // The text before the first ':' is taken as an element type name, and the text after
            // it as the key to look up.
            sType type = sElement.name2type(aname.substring(0, lix));
            return pe.getParentValue(str2key(aname.substring(lix + 1)), type);
          }
          else {   
            // With no ':' the alias key is looked up directly on pe.
            return pe.getValue(m_alias);
          }
        }
        else
          return null;
    }
    else // return the original
      return getValue();
  }
  public void setValue(String v)         { m_value = new sValue(v);   m_lastChanged.update(); }
  public void setValue(sValue v)         { m_value = v;   m_lastChanged.update(); }
  /**
   * Compares key and value references, not their contents. View, alias and type are not compared.
   */
  public boolean isEqual(sAttribute atr)      { return (this == atr ||  m_key == atr.m_key && m_value == atr.m_value); } 
  public sAttribute()                 { m_view = 0; m_parent = null; m_lastChanged.update(); }
  /**
   * Unlike the other constructors, this one leaves the change tick as it was created.
   */
  public sAttribute(sElement pe)      { m_view = 0; m_parent = pe; }
  public sAttribute(sKey nkey, sValue val, long v){
    m_key = nkey;
    m_value = val;
    m_view = v;
    m_parent = null;
    m_lastChanged.update();
  }

  public sAttribute(sKey nkey, sValue val) {
    m_key = nkey;
    m_value = val;
    m_parent = null;
    m_lastChanged.update();
  }

  /**
   * Copies key, value and view only. The value object is shared, and alias, type and parent are
   * not copied, so the copy is detached.
   */
  public sAttribute(sAttribute ain) {  // Copy constructor
    m_key = ain.m_key;
    m_value = ain.m_value;
    m_view  = ain.m_view;
    m_parent = null;
    m_lastChanged.update();
  }

   /** 
    * This method returns the update status wrt a given tick.
    * @param  s  a sTick that signals the last time the update was polled from the model.
    * @return    TRUE Attribute has been updated 
    *            FALSE Updates could be safely skipped since last poll.
    */
  public boolean hasChanged(sTick s) { return (m_lastChanged.getTick() <= s.getTick() ? false : true); }
  
  public void setParent(sElement pe) { m_parent = pe; }
  public sElement getParent() { return m_parent; }
  
  public void write(BufferedWriter bstr, boolean showView, boolean showAlias, sElement element) { // see if the view should be displayed or not.
    String wbuf = new String(); 
    String istr = new String();
    
    // The name attribute is left out when there is no key or the key name is empty.
    if (m_key != null && m_key.getName().equals(wbuf) == false)
      istr = " name=\"" + m_key.getName()+ "\""; 
    if (showAlias == true && m_alias != null && m_alias.getName().equals(new String()) == false)
      istr += " alias=" + "\"" + m_alias.getName() + "\"";
    
    if (showView == true) {
			sElement p;
			sAttribute se;

			// The view is written only when no parent post-attribute with the same key exists, or
			// when its view differs from this one. Example: <atr name="x" view="3">v</atr>.
			if (m_parent == null ||
					(p = m_parent.getPostAttribs()) == null || 
          (se = p.find(m_key, true)) == null || se.getView() != m_view) {
	      istr += " view=" + "\"" + getView() + "\"";  
      }
    }
    sValue tval = getValue(element);
		if (tval != null)
	    wbuf = "<" + "atr" + istr + ">" + tval.getString() + "<" + "/" + "atr" + ">";
		else
	    wbuf = "<" + "atr" + istr + ">" + "<" + "/" + "atr" + ">";

    try {
      bstr.write(wbuf, 0, wbuf.length());
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void write(sWritableContext ctxt) {
    try {
      // first write the indentation:
      for (int ix = 0; ix < ctxt.getIndent() - 1; ix++)
        ctxt.stream().write("\t", 0, "\t".length());
      write(ctxt.stream(), ctxt.isShowView(), ctxt.isShowAlias(), ctxt.getOrigin());
      ctxt.stream().newLine();
    }
    catch (IOException e) { throw new UncheckedIOException(e); }
  }

  public void setView(long v) { m_view = v; m_lastChanged.update(); }
  public long getView()       { return m_view; }
  
  public sAttribute copy(sAttribute src) {
    // Copying onto itself changes nothing. Alias and parent keep their current values.
    if (this != src) {
      m_key = src.m_key;
      m_value = src.m_value;
      m_view  = src.m_view;
      m_aType = src.m_aType;
    }
    // else the caller should have checked.
    return this;
  }
  public void setAlias(sKey k) { m_alias = k; m_lastChanged.update(); }

  protected void finalize() throws Throwable {
    super.finalize();
  }


  public sKey getKey() { return m_key; }
  public void setKey(String k) { m_key = str2key(k); m_lastChanged.update(); }
  public void setKey(sKey k) { m_key = k; m_lastChanged.update(); }

  public void setType(String s) { m_aType = s; m_lastChanged.update(); } // naive, unparsed, unchecked set operation to attach a type.
  public String getType() { return m_aType; }

  public void delete() {
    try {
      finalize();
    }
    catch (Throwable ex) {
    }
  }

  public sKey getAlias() { return m_alias; }
  public sTick getLastChanged() { return m_lastChanged; }
  /**
   * A view of 0 matches any attribute. Otherwise every bit of v must be set: m_view 5 matches v =
   * 4 but not v = 6.
   */
  public boolean hasView(long v) { if (v == 0) return true; else return ((m_view & v) == v); }

  /** Translate a string into a shared sKey through the static key table. */
  public static sKey str2key(String str) { return m_keytable.xlate(str); }
  public boolean hasType(){
	  if(m_aType==null) return false;
	  return true;
	}
}
