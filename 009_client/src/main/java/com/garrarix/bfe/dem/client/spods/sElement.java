/*
 * Keeps a tree of elements, each with an ordered list of children, a list of keyed attributes, a
 * type and optional pre and post fallback elements that attribute lookups with delta set also
 * search. The public walks (loop, recurse, recurseOutwards, climb, fallBack and their reverse
 * forms) call func.start(), walk through private do* helpers that test isDone() between steps,
 * then call func.stop(), so a walk that recurses still starts and stops its function once. Parent
 * and child links change only through setParent, which insert, remove, copy and delete all use.
 * write sends events 0 to 7 to a writable context, and doWrite turns events 0, 1, 4, 5 and 6 into
 * indented tag text. A static counter goes up in init and down in delete.
 */
package com.garrarix.bfe.dem.client.spods;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;

public class sElement 
{
	private Vector m_children;
	private Vector m_attributes;
	private sType m_type;
	/**
	 * Shared by every instance; getCount returns it, so it counts elements built minus elements
	 * passed to delete, not elements still referenced.
	 */
	private static long s_noElements = 0;
	/**
	 * Searched before this element's own attributes by find(key, true); m_postFallback is searched
	 * after them and also drives fallBack and trimAttributes.
	 */
	private sElement m_preFallback;
	private sElement m_postFallback; 
	private sElement m_parent;
	private static sTypeTable s_typetable = new sTypeTable();
	private String m_elementData = null;

	/**
	 * Visits only the direct children, last to first, and stops as soon as func reports done;
	 * grandchildren are not reached.
	 */
	public void loopReverse(sElementFunction func)
	{
		func.start();
		for (int i = getNMembers()-1; i >= 0 && !func.isDone(); i--)
		{
			getMember(i).doApply(func);
		}
		func.stop();
	}
	public void recurse (sElementFunction func) 
	{
		func.start();
		doRecurse (func);
		func.stop();
	}
	public void recurseReverse (sElementFunction func) 
	{
		func.start();
		doRecurseReverse (func);
		func.stop();
	}

	/**
	 * Walks attributes from last to first, so under duplicate keys the newest attribute is seen
	 * first.
	 */
	private void doLoopReverse (sAttributeFunction func) 
	{
		for (int i = getNAttrs()-1; i >= 0 && !func.isDone(); i--) {
			sAttribute pattr = getAttr (i);
			if (func.test (pattr)){
				func.process (pattr);
			}
		}
	}

	public void loopReverse (sAttributeFunction func) 
	{
		func.start();
		doLoopReverse (func);
		func.stop();
	}
	/**
	 * No element changes any state here; each level only forwards to its children, whose
	 * one-argument form passes true, so the call reaches every descendant. With some false nothing
	 * happens.
	 */
	public void invalidate (sElement pelem, boolean some) 
	{
		if (some) {
			int i, maxi = getNMembers();
			for (i = 0; i < maxi; i++) {
				sElement pchild = getMember (i);
				if (pchild != null) {
					pchild.invalidate (pelem);
				}
			}
		}
	}
	public void invalidate (sElement pelem ) 
	{
		invalidate (pelem, true);
	}

	private void signalPostWrite (Void v) 
	{;}

	public void recurse (sAttributeFunction func) 
	{
		func.start();
		doRecurse (func);
		func.stop();
	}
	public sElement getPostAttribs ()  
	{
		return m_postFallback;
	}
	public void recurseReverse (sAttributeFunction func) 
	{
		func.start();
		doRecurseReverse (func);
		func.stop();
	}
	private void signalPostRead () 
	{
		syncIn();
	}
	public void apply (sElementFunction func) 
	{
		func.start();
		doApply (func);
		func.stop();
	}
	public  void destroyAll ()  
	{ 
		destroyChildren();
	}
 	public void syncIn () 
	{;}
	/* container functions*/
	private void doRecurseOutwards(sElementFunction func) 
	{
		int i, maxi = getNMembers();
		for (i =0; i < maxi && !func.isDone(); i++) {
			sElement pchild = getMember (i);
			pchild.doRecurseOutwards (func);
			pchild.doApply (func);
		}
	}

	private void doRecurseReverseOutwards(sElementFunction func) 
	{
		int i, maxi = getNMembers();
		for (i = maxi-1; i >= 0 && !func.isDone(); i--) 
		{
			sElement pchild = getMember (i);
			pchild.doRecurseReverseOutwards (func);
			pchild.doApply (func);
		}
	}
	/**
	 * Applies func to this element, then follows the post fallback chain; the chain has to end in
	 * null or func has to report done, or the loop never ends.
	 */
	public void fallBack (sElementFunction func) 
	{
		sElement pelem = this;
		func.start();
		while (pelem != null && !func.isDone()) 
		{
			pelem.doApply (func);
			pelem = pelem.getPostFallback();
		}
		func.stop();
	}

	private void doRecurseOutwards (sAttributeFunction func) 
	{
		int i, maxi = getNMembers();
		for (i =0; i < maxi && !func.isDone(); i++) {
			sElement pchild = getMember (i);
			pchild.doRecurseOutwards (func);
			pchild.doLoop (func);
		}
	}
	/**
	 * Counts ancestors, so a root gives 0 and a child of a root gives 1.
	 */
	public int getLevel () 
	{
		sElement pelem = getParent();
		int level = 0;
		while (pelem != null) {
			level++;
			pelem = pelem.getParent();
		}
		return level;
	}
	private void doRecurseReverseOutwards (sAttributeFunction func) 
	{
		int i, maxi = getNMembers();
		for (i = maxi-1; i >= 0 && !func.isDone(); i--) 
		{
			sElement pchild = getMember (i);
			pchild.doRecurseReverseOutwards (func);
			pchild.doLoopReverse (func);
		}
	}
	public void fallBack  (sAttributeFunction func) 
	{
		sElement pelem = this;
		func.start();
		while (pelem != null && !func.isDone()) {
			pelem.doLoop (func);
			pelem = pelem.getPostFallback();
		}
		func.stop();
	}

	/**
	 * A non-child counts as success. Detaching only takes the child out of m_children; it is not
	 * deleted and the counter is unchanged.
	 */
	public boolean remove (sElement child) 
	{
		if (!hasChild (child)) { //do nothing
			return true;
		}
		if (!signalElementChange (child, 2)) 
		{
			return false;
		}
		child.setParent (null);
		return true;
	}
	private void destroyChild (sElement child) 
	{ 
		child.delete();
	}
	private void insertChild (sElement child) 
	{
		m_children.addElement(child);
	}

	/**
	 * signalAttributeChange always agrees, so the attribute is always dropped; returns this so
	 * calls can be chained.
	 */
	public sElement remove (sAttribute attr) 
	{
		if (signalAttributeChange (attr, 2)) 
		{
			m_attributes.removeElement (attr);
			attr.setParent (null);
		}
		return this;
	}
 
	/**
	 * Searches with fallbacks, so an inherited value is returned too; null when no element in the
	 * chain holds the key.
	 */
	public sValue getValue(sKey key)
	{
		sAttribute attr = find (key, true);
		if (attr != null) {
			return attr.getValue (this);
		}
		else signalAttributeNotFound (key);
		return null;
	}
	/**
	 * Only a local attribute is updated in place; a key that exists only in a fallback gets a new
	 * local attribute that overrides it.
	 */
	public boolean setValue (sKey key, sValue value) 
	{
		sAttribute tobesubstituted = find (key, false);
		if (tobesubstituted != null) {
			if (!signalAttributeChange (tobesubstituted, 1)) {
				return false;
			}
			tobesubstituted.setValue (value);
		}
		else {
			sAttribute alocal = new sAttribute (key, value);
			if (!signalAttributeChange (alocal, 0)) {
				alocal.delete();
				return false;
			}
			// take over the view of an inherited attribute with the same key
			sAttribute hereditary = find (key, true);
			if (hereditary != null) {
				alocal.setView (hereditary.getView());
			}
			add (alocal);
		}
		return true;
	}
 	private Void signalPreWrite (sWritableContext wctxt) 
	{
		syncOut();
		return null;
	}
	public boolean insert (sElement child) 
	{
		if (!signalElementChange (child, 0)) 
		{
			return false;
		}
		child.setParent (this);
		return true;
	}
	public boolean destroy (sElement child) {
		if (!hasChild (child)) { //do nothing
			return true;
		}
		if (!signalElementChange (child, 2)) 
		{
			return false;
		}
		destroyChild (child);
		return true;
	}
	public void trimAttributes () 
	{
		trimAttributes (0L);
	}
	/**
	 * Removes local attributes that merely repeat what the post fallback chain already supplies.
	 * For example, if the fallback holds colour=red and this element also holds colour=red, the
	 * local one is removed and getValue still returns red. A view of 0 means all attributes are
	 * checked.
	 */
	public void trimAttributes (long view) 
	{
		sElement postFB = getPostAttribs();
		if (postFB == null) {return;}

		int i;
		// Runs backwards because remove shrinks the vector; a forward index would skip the entry
		// that moves into a removed slot.
		for (i = getNAttrs()-1; i >= 0; i--)  {
			sAttribute pattr = getAttr (i);
			if (view != 0L && !pattr.hasView(view))
			{
				continue;
			}
			// drop it if the fallback already holds the same value
			sAttribute pinherit = postFB.find (pattr.getKey(), true);
			if (pinherit != null && pinherit.getValue().isEqual(pattr.getValue()))
			{
				remove (pattr);
			}
		}
	}
	public void  	copyAttribs (sElement psrc)  
	{
		int i, maxi = psrc.getNAttrs();
		for (i = 0; i < maxi; i++) {
			add (new sAttribute (psrc.getAttr(i)));
		}
	}
	public sElement  getPreAttribs ()  {return m_preFallback;}
	/**
	 * Appends copies of psrc's attributes; add first drops any local attribute with the same key,
	 * so psrc's values win. Old children are detached, not deleted, and deep copies of psrc's
	 * children are made through the copy constructor. Type, post fallback and parent are then
	 * taken over, so the copy becomes a sibling of psrc.
	 */
	public  boolean copy (sElement psrc)                       
	{  
		if (this == psrc) return true;
		copyAttribs(psrc); // i take over the attribute set of psrc.
		removeOldMembers();
		int i, maxi = psrc.getNMembers();
		for (i = 0; i < maxi; i++) {
			insert (new sElement (psrc.getMember (i)));
		}
		copyTypeFallbackAndParent (psrc);
		return true;
	}
	/**
	 * With a factory, each child is created from its type by the factory and filled recursively
	 * with the same factory, so the factory decides the class of every node in the copy.
	 */
	public boolean copy (sElement psrc, sElementFactory pef) 
	{
		if (pef == null) {
			copy (psrc); 
			return true;
		}
		if (this == psrc) 
		{
			return true;
		}
		removeOldMembers();
		int i, maxi = psrc.getNMembers();
		for (i = 0; i < maxi; i++) {
			sElement elem = psrc.getMember (i);
			sElement newelem = pef.createElement (elem.getType());
			newelem.copy (elem, pef);
			insert (newelem);
		}
		copyTypeFallbackAndParent (psrc);
		return true;
	}
   
	/* containee functions*/
	private void doApply (sElementFunction yourfunc)            
	{
		if (yourfunc.test (this)) {
			yourfunc.process (this);
		}
	}
	/**
	 * Returns the i-th attribute, counted from zero, among those whose view equals dummyView, in
	 * storage order. With views [1, 2, 1], i=1 and view 1 gives the third attribute; null when too
	 * few match.
	 */
	public sAttribute getAttr (int i, long dummyView) 
	{
		int j, maxj = getNAttrs();
		int highestAvailable = -1;
		for (j = 0; j < maxj; j++) {
			sAttribute attr;
			if ((attr = (sAttribute) m_attributes.elementAt (j)).getView() == dummyView) 
			{
				highestAvailable++;
				if (highestAvailable == i) {
					return attr;
				}
			}
		}
		return null;    
	}
	public sAttribute getAttr (int i) 
	{
		// An index past the end gives null, but a negative index reaches elementAt, which throws.
		if (i > getNAttrs()-1)
		{
			return null;
		}
		return (sAttribute) m_attributes.elementAt (i);    
	}
 	public void loop (sElementFunction func)           
	{
		func.start();
		int i = 0, maxi = getNMembers();
		while (i < maxi && !func.isDone()) 
		{
			getMember(i).doApply(func);
			i++;
		}
		func.stop();
	}
	private void doLoop (sAttributeFunction func) 
	{
		int i, maxi = getNAttrs();
		for (i = 0; i < maxi && !func.isDone(); i++){
			sAttribute pattr = getAttr (i);
			if (func.test (pattr)) {
				func.process (pattr);
			}
		}
	}
	public void loop (sAttributeFunction func) 
	{
		func.start();
		doLoop (func);
		func.stop();
	}
	public void recurseOutwards (sElementFunction func) 
	{
		func.start();
		doRecurseOutwards (func);
		func.stop();
	}   
	/**
	 * Every constructor runs this first, so the vectors exist before copy or setType touch them,
	 * and each construction adds one to the counter.
	 */
	private void init () 
	{
		m_preFallback = null;
		m_postFallback = null;
		m_type = new sType();
		m_parent = null;
		m_children = new Vector(0);
		m_attributes = new Vector(0);
		s_noElements++;
	}

	public long 	getCount () {return s_noElements;}
	/* delta true means include the attributes of the fallback elements */
	public sAttribute find(sKey key, boolean delta) 
	{
		// With delta true the search also takes in pre and post fallbacks, recursively; see
		// doRegularFind for the order.
		return doRegularFind (key, delta);
	}
	public sAttribute find(sKey key)                           
	{
		return find (key, false);
	}
	public void recurseReverseOutwards (sElementFunction func) 
	{
		func.start();
		doRecurseReverseOutwards (func);
		func.stop();
	}
	public void recurseOutwards (sAttributeFunction func) 
	{
		func.start();
		doRecurseOutwards (func);
		func.stop();
	}
	public void recurseReverseOutwards (sAttributeFunction func) 
	{ 
		func.start();
		doRecurseReverseOutwards (func);
		func.stop();
	}
	public sElement getMember (int i) 
	{
		if (i > getNMembers() - 1)
		{
			return null;
		}
		return (sElement) m_children.elementAt (i);
	}
	/**
	 * Counts matching children from zero. With exact set, only the identical sType object matches;
	 * otherwise isOfType decides, so subtypes count too.
	 */
	public sElement getMember(int i, sType type, boolean exact) 
	{
		int j = -1;
		int k, maxk = getNMembers();
		for (k = 0; k < maxk; k++) 
		{
			sElement c = getMember (k);
			if (exact) 
			{
				if (c.m_type != type) 
				{
					continue;
				}
			}
			else if (!c.isOfType (type)) 
			{
				continue;
			}
			j++;
			if (j == i) return c;
		}
		return null;
	}
	public sElement getMember(int i, sType type) 
	{
		return getMember (i, type, false);
	}

	/**
	 * Scans children last to first and searches each child's subtree before moving to earlier
	 * siblings; getValue brings in fallback values, so an inherited value can produce a match.
	 */
	public sElement findMember (sKey key, sValue value, boolean recurse) 
	{
		int k;
		for (k = getNMembers()-1; k >= 0; k--) 
		{
			sElement child = getMember (k);
			sValue v =  child.getValue (key);
			if (v != null && v.isEqual (value)) 
			{
				return child;
			}
			else if (recurse) 
			{
				sElement found = child.findMember (key, value, recurse);
				if (found != null) return found;
			}
		}
		return null;
	}

	public sElement findMember (sKey key, sValue value, sType type, boolean recurse) 
	{
		int k;
		for (k = getNMembers()-1; k >= 0; k--) 
		{
			sElement child = getMember(k);
			if (child.isOfType (type) && child.getValue(key) != null && (child.getValue(key)).isEqual(value)) 
			{
				return child;
			}
			else if (recurse) 
			{
				sElement found = child.findMember (key, value, type, recurse);
				if (found != null) return found;
			}
		}
		return null;
	}


	/**
	 * Always takes the last child; remove detaches it through setParent(null), which shrinks the
	 * list and ends the loop. Children are not deleted.
	 */
	private void removeOldMembers () 
	{
		int npresent;
		while ((npresent = getNMembers()) > 0) 
		{
			sElement old = getMember (npresent-1);
			remove (old);
		}   
	}
	/**
	 * delete ends with setParent(null), which removes the child from m_children; that removal is
	 * what ends this loop.
	 */
	private void destroyChildren()
	{
		while (m_children.size() > 0) 
		{
			destroyChild ((sElement) m_children.lastElement());
		}
	}

	/**
	 * Appends matching direct children in reverse order to the caller's vector and returns its
	 * total size, so earlier contents are counted too.
	 */
	public int findNMembers (Vector vector, sKey key, sValue value) 
	{
		int k;
		for (k = getNMembers()-1; k >= 0; k--) 
		{
			sElement child = getMember(k);
			if (child.getValue(key) != null && child.getValue(key).isEqual (value)) 
			{
				vector.addElement (child);
			}
		}
		return vector.size();
	}

	public int findNMembers (Vector vector,sKey key, sValue value, sType type) 
	{
		int k;
		for (k = getNMembers() -1; k >= 0; k--) 
		{
			sElement child = getMember(k);
			if (child.isOfType (type) && child.getValue(key) != null && child.getValue(key).isEqual(value)) 
			{
				vector.addElement (child);
			}
		}
		return vector.size();
	}

	public int getNMembers() 
	{
		return m_children.size();
	}
	public int getNMembers(sType type) 
	{
		int count = 0, i;
		for (i = getNMembers() -1; i >= 0; i--) 
		{
			if (getMember (i).isOfType (type)) 
			{
				count++;
			}
		}
		return count;
	}
	/**
	 * Dropping the local attribute with the same key first keeps at most one local attribute per
	 * key object; the new one goes at the end.
	 */
	public sElement add (sAttribute pattr) 
	{
		if (signalAttributeChange (pattr, 0)) 
		{
			removeValue (pattr.getKey());
			m_attributes.addElement (pattr);
			pattr.setParent (this);
		}
		return this;
	}
	public static boolean registerType (sType ptype, sType pparent) 
	{
		return ptype.setBase (pparent);
	}
	/**
	 * Starts at the parent, so this element itself is never passed to func.
	 */
	public void climb (sElementFunction func) 
	{
		func.start();
		sElement pelem = getParent();
		while (pelem != null && !func.isDone())
		{
			pelem.doApply (func);
			pelem = pelem.getParent();
		}
		func.stop();
	}

	public void climb (sAttributeFunction func) 
	{
		func.start();
		sElement pelem = getParent();
		while (pelem != null && !func.isDone())
		{
			pelem.doLoop (func);
			pelem = pelem.getParent();
		}
		func.stop();
	}
	public boolean hasValue  (sKey key)          
	{
		return !(find (key, false) == null);
	}

	public boolean removeValue  (sKey key)                
	{
		sAttribute thevalue = find (key, false); 
		if (thevalue == null) 
		{
			return false;
		}
		remove (thevalue);
		return true;
	}
	/* parent attribute value - levels up */
	public sValue getParentValue (sKey key, int i) 
	{
		sElement pelem = null;
		while (i-- > 0 && (pelem = (pelem == null ? getParent() : pelem.getParent())) != null);
		if (pelem == null) 
		{
			return new sValue();
		}
		return pelem.getValue (key);
	}
	/* parent attribute value - first ancestor of type type */
	public sValue getParentValue (sKey key, sType type) 
	{
		sElement pelem = findParent (type);
		if (pelem == null) {
			return new sValue();
		}
		return pelem.getValue (key);
	}
	// dispatches the write events 0..7 to the context in order
	public void write (sWritableContext wctxt) 
	{
		// The previous origin is restored at the end, so a child written during events 4 or 5 sets
		// itself as origin and the parent's origin comes back afterwards.
		sElement porigin = wctxt.getOrigin();
		wctxt.setOrigin (this);
		Void non_member_context = signalPreWrite (wctxt);
		wctxt.dispatchWrite (this, 0, non_member_context);
		wctxt.dispatchWrite (this, 1, non_member_context);
		wctxt.dispatchWrite (this, 2, non_member_context);
		wctxt.dispatchWrite (this, 3, non_member_context);
		wctxt.dispatchWrite (this, 4, non_member_context);
		wctxt.dispatchWrite (this, 5, non_member_context);
		wctxt.dispatchWrite (this, 6, non_member_context);
		wctxt.dispatchWrite (this, 7, non_member_context);
		signalPostWrite (non_member_context);
		wctxt.setOrigin(porigin);
	}
	public void setElementData(String unImportant) 
	{
		m_elementData = unImportant;
	}
	public String getElementData() 
	{
		return m_elementData;
	}
	public void setType (sType pnewType) 
	{
		m_type = pnewType;
	}
	/**
	 * Only a null child is refused; every other change is allowed.
	 */
	private boolean signalElementChange (sElement child, int event) 
	{
		if (child == null) return false;
		return true;
	}
	public sType getType () {return m_type;}
	public boolean isOfType  (sType otherType) 
	{
		return getType().isOfType (otherType);
	}
	public boolean isOfType (sType ptype_a, sType ptype_b) 
	{
		return ptype_a.isOfType (ptype_b);
	}
	private boolean signalAttributeChange(sAttribute pattr, int event) 
	{
		return true;
	}
	/**
	 * Pre-order: each child is applied before its descendants, and this element is skipped.
	 */
	private void doRecurse (sElementFunction func) 
	{
		int i, maxi = getNMembers();
		for (i = 0; i < maxi && !func.isDone(); i++) 
		{
			sElement pchild = getMember (i);
			pchild.doApply(func);
			pchild.doRecurse(func);
		}
	}
	private void doRecurseReverse (sElementFunction func) 
	{
		int i, maxi = getNMembers();
		for (i = maxi-1; i >= 0 && !func.isDone(); i--) 
		{
			sElement pchild = getMember (i);
			pchild.doApply (func);
			pchild.doRecurseReverse (func);
		}
	}
  
	private void doRecurse (sAttributeFunction func) 
	{
		int i, maxi = getNMembers();
		for (i = 0; i < maxi && !func.isDone(); i++) 
		{
			sElement pchild = getMember(i);
			pchild.doLoop (func);
			pchild.doRecurse (func);
		}
	}
	private void doRecurseReverse (sAttributeFunction func) 
	{
		int i, maxi = getNMembers();
		for (i = maxi-1; i >= 0 && !func.isDone(); i--) 
		{
			sElement pchild = getMember(i);
			pchild.doLoopReverse (func);
			pchild.doRecurseReverse (func);
		}
	}

	public sElement () 
	{
		init();
	}
	public sElement (sElement elem) 
	{
		init();
		copy (elem);
	}
	public sElement (sType ptype) 
	{
		init();
		setType (ptype);
	}
	private void copyTypeFallbackAndParent (sElement pelem) 
	{
	  // inherit type and fallback and parent
	  m_type = pelem.m_type;
	  m_preFallback = null;
	  m_postFallback = pelem.m_postFallback;
	  setParent (pelem.getParent());
	}
	/**
	 * Does nothing when the parent is unchanged, so inserting an existing child again adds no
	 * duplicate. Otherwise the old parent's list loses this element and the new parent's list
	 * gains it at the end.
	 */
	public void setParent (sElement elem) 
	{ 
		if (m_parent != elem) 
		{
			if (m_parent != null) 
			{
				m_parent.removeChild (this);
			}
			m_parent = elem;
			if (m_parent != null) 
			{
				m_parent.insertChild (this);
			}
		}
	}
	public sElement getParent () 
	{
		return m_parent;
	}
	public sElement findParent (sType type) 
	{
		sElement pelem = getParent();
		while (pelem != null && !pelem.isOfType (type)) 
		{
			pelem = pelem.getParent();
		}
		return pelem;
	}
	private void  removeChild (sElement child) 
	{
		m_children.removeElement (child);
	}
	private boolean hasChild (sElement child) 
	{
		return m_children.contains (child);
	}

	/**
	 * Lookup order is the pre fallback chain, then own attributes from last to first, then the
	 * post fallback chain. Keys are compared by reference, so an equal but distinct sKey is not
	 * found. If both the pre fallback and this element hold the key, the pre fallback's attribute
	 * wins.
	 */
	private sAttribute doRegularFind(sKey key, boolean delta) 
	{
		int i, maxi;
		sElement pelem;
		sAttribute pattr;
		if (delta) {
			pelem = getPreAttribs();
			if (pelem != null) {
				pattr = pelem.doRegularFind (key, delta);
				if (pattr != null) return pattr;
			}
		}
		for (i = getNAttrs()-1; i >= 0; i--) {
			if (getAttr(i).getKey() == key) {
				return getAttr(i);
			}
		}
		if (delta) {
			pelem = getPostAttribs();
			if (pelem != null) {
				pattr = pelem.doRegularFind (key, delta);
				if (pattr != null) return pattr;
			}
		}
		return null;
	}

	private void signalAttributeNotFound  (sKey key) 
	{;}

	public void setPostFallback  (sElement post)       
	{
		m_postFallback = post;
	}
	public sElement getPostFallback ()            
	{
		return m_postFallback;
	}
	public void syncOut () {;}

	protected void finalize() throws Throwable 
	{
		super.finalize();
	}

	public void       setPreFallback (sElement pre)        
	{
		m_preFallback = pre;
	}
	public sElement  getPreFallback ()             
	{
		return m_preFallback;
	}
	public boolean hasElementData () 
	{
		if (m_elementData == null) return false;
		return true;
	}
	public int    getNAttrs()                           
	{
		return m_attributes.size();
	}
	/**
	 * Children are destroyed depth-first before this element detaches itself. Any Throwable is
	 * swallowed, and a throw before the last step leaves the counter undecremented.
	 */
	public void delete () 
	{
		try
		{
			invalidate (this);
			destroyChildren();
			setParent (null);
			finalize();
			s_noElements--;
		}
		catch (Throwable t){}
	}
	/**
	 * Counts attributes whose view exactly equals the argument; it agrees with getAttr(i, view),
	 * so indexes 0 to the count minus one are valid there.
	 */
	public int    getNAttrs(long view) 
	{
		int j, maxj = getNAttrs ();
		int nattrs = 0;
		for (j = maxj-1; j >= 0; j--) {
			if (((sAttribute) m_attributes.elementAt (j)).getView() == view) {
				nattrs++;
			}
		}
		return nattrs;
	}

	/**
	 * Handles events 0, 1, 4, 5 and 6 and ignores the rest. Event 0 writes a blank line, 1 the
	 * opening tag, 4 attributes and 5 children one level deeper, 6 the closing tag. IOExceptions
	 * are rethrown unchecked.
	 */
	public void doWrite (sWritableContext wctxt, int event, Void member_context) 
	{
		int indent = wctxt.getIndent();
		BufferedWriter writer = wctxt.stream();
		String sout;
		try
		{
			switch (event) {
				case    0:
					writer.newLine();
					break;
				case    1:
				{
					// get element type
					String type_str = null;
					type_str = m_type.getName();
					if (type_str == null) 
					{ 
						type_str = "element";
					}
					// write <type isa="typeoffallback">
					String l = "<" + type_str;
					sElement postf = getPostFallback();
					// isa is written only when the post fallback's type is a different sType
					// object. For type node and fallback type base at indent 2, the line is two
					// tabs followed by <node isa="base">.
					if (postf != null && m_type != postf.m_type) 
					{
						if (postf.m_type != null) 
						{
							l += " isa=" + "\"" + postf.m_type.getName() + "\"";
						}
					}
					l += ">";
					int i;
					// Tabs are added after the tag is built, one per indent level.
					for (i = 0; i < indent; i++) 
					{
						l = "\t" + l;
					}
					sout = l; 
					writer.write(sout, 0, sout.length()); 
					writer.newLine();
					break;
				}
				case    4:
					// Indenting before the walk makes the nested writers, which read the context,
					// emit one level deeper; unindent brings the context back for the closing tag
					// in event 6.
					wctxt.indent();
					loop (new sAttributeWriter (wctxt));
					wctxt.unindent();
					break;
				case    5:
					wctxt.indent();
					loop (new sElementWriter(wctxt));
					wctxt.unindent();
					break;
				case    6:                   
				{
					// get element type
					String type_str = null;
					type_str = m_type.getName();
					if (type_str == null) 
					{
						type_str = "element";
					}
					String l = "</" + type_str + ">";
					int i;
					for (i = 0; i < indent; i++) 
					{
						l = "\t" + l;
					}
					sout = l; 
					writer.write(sout, 0, sout.length()); 
					writer.newLine();
					break;
				}
				default:
					break;
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	 static public sType name2type (String name) 
	 { 
		 // Names are looked up in one static table shared by all elements.
		 return s_typetable.xlate (name);
	 }
}
