/*
 * Creates attributes and elements from names and types. createElement with a source makes the
 * source the new element's post-fallback. In mode 1 it also builds a matching child tree whose
 * children fall back to the corresponding source children. Subclasses change the element class by
 * overriding doCreateElement.
 */
package com.garrarix.bfe.dem.client.spods;

public class sElementFactory
{

	public boolean isAttribute (String input) 
	{

		// Both names count as attributes here, but createAttribute builds one only for "atr" and
		// returns null for "alias".
		return (input.equals ("atr") || input.equals ("alias"));

	}


	public sAttribute createAttribute (String sinput) 
	{

    sAttribute attrib;
    if (sinput.equals ("atr")) 
    {
      attrib = new sAttribute();
    }
    else 
    {
      attrib = null;
    }
    return attrib;
  }

  public sElement createElement (sType type)
  {

    sElement elem;
    // When doCreateElement returns null, createElement returns null without setting a type.
    if ((elem = doCreateElement (type)) != null) 
    {
      elem.setType (type);
    }
    return elem;

  } 

  protected sElement doCreateElement (sType type) 
  {

    return new sElement (type);

  }

  public sElement createElement (sType type,
                                 sElement source,
                                 int clone_structure_mode)
  {

    sElement res;
    if ((res = createElement (type)) != null) 
    {
		// The source becomes the fallback, so lookups with delta on the new element reach the
		// source's attributes.
		res.setPostFallback (source);
		// Only mode 1 copies children; other modes give a childless element.
		if (clone_structure_mode == 1)
		{
			doCopyStructure (res, source, clone_structure_mode);
		}
    
	}
    return res;

  }
  protected void doCopyStructure (sElement target, sElement source, int clone_structure_mode) 
  {

    int i, maxi = source.getNMembers();
    for (i = 0; i < maxi; i++) 
    {
      sElement source_child = source.getMember (i);
      // Each child is created with the same mode, so mode 1 recurses through the whole source
      // subtree.
      sElement elem = createElement (source_child.getType(), source_child, clone_structure_mode);
      if (elem != null) 
      {
        target.insert (elem);
      }
    }
  }
}
