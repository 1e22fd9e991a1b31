package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.spods.sAttribute;
import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sElementFunction;
import com.garrarix.bfe.dem.client.spods.sKey;
import com.garrarix.bfe.dem.client.spods.sType;
import com.garrarix.bfe.dem.client.spods.sValue;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Computes which visible symbols and relations are dimmed by walking the transition graph from the
 * begin state. Elements are collected through process and test, and the result is applied to the
 * original tree in stop.
 */
public class sDimmerFunction extends sElementFunction {
  /**
   * The tree the dim states are written back to. After stop, m_result always refers to it.
   */
  private sElement m_origElem;
// contains all objects
  private Vector m_objects;
// contains all relations
  private Vector m_relations;
// contains the hash of each element and its dimmed value so that changes
// can be determined
  Hashtable m_dimStates;

// contains the id of each visited elem and the number of times it was visited
  private sElement m_times_been_here;
// set when a referenced object or the begin state could not be found
  private boolean m_bug_found;
  public sElement m_result;
  /**
   * Does nothing but set_result when no begin state exists. The walk runs once, so every element
   * must already have been collected.
   */
  public void stop() {
    sElement startElem = get_start();
    if (startElem != null)
      recurse_dimmed(startElem);
    set_result();
  }
  public void process(sElement p_elem) {
    sValue m_value;
    m_value= p_elem.getValue(vCommonKeys.s_idKey);
    // Elements without a non-empty id are skipped entirely. They get no dim state, so the update
    // pass never touches them.
    if ((m_value!=null)&&(!m_value.isEmpty())) {
      // Only transitions count as relations. Every other collected element is an object that
      // relations refer to by id.
      if (p_elem.isOfType(s_transitionType)) {
     // the element is a relation
        m_relations.addElement(p_elem);
      } else {
      // the element is an object
        m_objects.addElement(p_elem);
      }
      // add the dimstate
      m_dimStates.put(new Integer(p_elem.hashCode()), new Boolean(false));
    }
  }
  /**
   * Accepts only VSymbol and VRelation elements whose is_visible equals the one value. A missing
   * is_visible counts as invisible.
   */
  public boolean test(sElement p_elem) {
    // we want all visible elements that are VSymbols or VRelations
    sValue m_value = null;
    if ((p_elem instanceof VSymbol) || (p_elem instanceof VRelation)) {
      m_value= p_elem.getValue(vCommonKeys.s_visibleKey);
      if ((m_value!=null) && (m_value.isEqual(VElement.s_oneVal))) {
        return true;
      }
    }
    return false;
  }
  /**
   * Linear search by id string. The first object with a matching id wins, so duplicate ids hide
   * each other.
   */
  sElement get_object(sValue t_str) {
  // returns the object whose id is t_str
    sElement t_element;
    sValue t_idvalue;
    int t_i;
    int t_size = m_objects.size();
    for (t_i = 0; t_i < t_size; t_i++) {
      t_element = (sElement)m_objects.elementAt(t_i);
      t_idvalue = t_element.getValue(vCommonKeys.s_idKey);
      if (t_idvalue.getString().equals(t_str.getString()))
        return (sElement)m_objects.elementAt(t_i);
    }
    // The flag is never reset. Once an id fails to resolve, get_successors and get_predecessors
    // return null for the rest of the walk.
    m_bug_found = true;
    return null;
  }
  /**
   * An object is examined and descended into only when its visit count reaches exactly its number
   * of incoming relations. Counts only grow, so each object is entered at most once and cycles
   * end. Objects whose incoming relations are not all reached stay unexamined.
   */
  private void recurse_dimmed(sElement p_startElem) {
  // checks all successors of startElem for isdimmed TRUE
  // if all predecessors have been visited by now, it assumes isdimmed TRUE by itself
    Vector t_successors; // contains the successor objects
    sValue t_isdimmed, t_predisdimmed, t_idvalue;
    sKey t_visitkey;
    Integer t_hashkey;
    sElement t_element;
    RecursionObject t_recObject;
    Vector t_predecessors;
    long t_visitnumber;
    int t_i, t_numpred;
    t_successors = get_successors(p_startElem);
    if (t_successors!=null) {
      for (t_i = 0; t_i < t_successors.size(); t_i++) {
        // a relation leaving a dimmed element is dimmed as well
        t_isdimmed = p_startElem.getValue(vCommonKeys.s_isdimmedKey);
        // Runs once per outgoing relation. When the source is dimmed, each relation leaving it is
        // marked dimmed before its target is judged.
        if ((t_isdimmed != null) && (t_isdimmed.isEqual(VElement.s_oneVal))) {
          t_recObject = (RecursionObject)t_successors.elementAt(t_i);
          t_recObject.relation.setValue(vCommonKeys.s_isdimmedKey, VElement.s_oneVal);
          // Dim states are keyed by hashCode, so an element's hashCode must not change before
          // set_result looks it up.
          t_hashkey = new Integer(t_recObject.relation.hashCode());
          m_dimStates.put(t_hashkey, new Boolean(true));
        }

        // up the visit counter :-)
        t_recObject = (RecursionObject)(t_successors.elementAt(t_i));
        t_idvalue = t_recObject.object.getValue(vCommonKeys.s_idKey);
        String t_str = t_idvalue.getString();
        // The counter is stored as an attribute named by the object's id, so objects sharing an id
        // share one counter.
        t_visitkey = sAttribute.str2key(t_str);
        t_visitnumber = 0;
        sValue t_value = m_times_been_here.getValue(t_visitkey);
        if (t_value!=null)
          t_visitnumber = t_value.getLong();
        t_visitnumber++;
        m_times_been_here.setValue(t_visitkey, new sValue(t_visitnumber));
        t_predecessors = get_predecessors(t_recObject.object);
        if (t_predecessors!=null) {
          t_numpred = t_predecessors.size();
          // Example: a target with 3 incoming relations is skipped on visits 1 and 2 and examined
          // on visit 3, after all three relations have had their dim state set.
          if (t_visitnumber == t_numpred) {
          //we have to check this successor (all predecessors have been visited)
          //look at him
            t_element = t_recObject.object;
            t_isdimmed = t_element.getValue(vCommonKeys.s_isdimmedKey);
            // An object already marked dimmed keeps that mark and is not rechecked.
            if ((t_isdimmed == null) || (!t_isdimmed.isEqual(VElement.s_oneVal))){
            // the successor-object is assumed dimmed,
            // unless one of its incoming relations is not dimmed
              t_recObject = (RecursionObject)t_successors.elementAt(t_i);
              t_recObject.object.setValue(vCommonKeys.s_isdimmedKey, VElement.s_oneVal);
              t_hashkey = new Integer(t_recObject.object.hashCode());
              m_dimStates.put(t_hashkey, new Boolean(true));
              // A single undimmed incoming relation undoes the dimmed mark just set. The recorded
              // state becomes false again.
              for (int t_j = 0; t_j < t_numpred; t_j++) {
               t_recObject = (RecursionObject)t_predecessors.elementAt(t_j);
               t_predisdimmed = t_recObject.relation.getValue(vCommonKeys.s_isdimmedKey);
               if ((t_predisdimmed == null) || (!t_predisdimmed.isEqual(VElement.s_oneVal))) {
                 t_recObject = (RecursionObject)t_successors.elementAt(t_i);
                 t_recObject.object.setValue(vCommonKeys.s_isdimmedKey, VElement.s_zeroVal);
                 m_dimStates.put(t_hashkey, new Boolean(false));
               }
              }
            }
          //recursion !!!
            t_recObject = (RecursionObject)t_successors.elementAt(t_i);
            recurse_dimmed(t_recObject.object);
          }
          // Only the shared vectors are cleared; the elements they point to are untouched.
          t_predecessors.removeAllElements();
        }
      }
    //clear the table for next vector
      t_successors.removeAllElements();
    }
  }
  /**
   * Each entry pairs a source object with the relation entering p_element. Returns null if any id
   * lookup has ever failed, including lookups from earlier calls.
   */
  private Vector get_predecessors(sElement p_element) {
  // returns a vector of all predecessors of the given object
  // each vector contains the object reference and the relation reference
  // else, NULL is returned
    sValue t_value;
    String t_str;
    t_value = p_element.getValue(vCommonKeys.s_idKey);
    t_str = t_value.getString();
    RecursionObject t_recObject;
    Vector t_pred = new Vector();
    sElement t_element;
    int t_size = m_relations.size();
    for (int t_i = 0; t_i < t_size; t_i++) {
      t_element = (sElement)m_relations.elementAt(t_i);
      t_value = t_element.getValue(vCommonKeys.s_targetKey);
      if (t_value.getString().equals(t_str)) {
      // the relation has us as target
        t_recObject = new RecursionObject();
        t_value = t_element.getValue(vCommonKeys.s_sourceKey);
        t_recObject.object = get_object(t_value);
        t_recObject.relation = (sElement)m_relations.elementAt(t_i);
        t_pred.addElement(t_recObject);
      }
    }
    if (!m_bug_found)
      return t_pred;
    t_pred.removeAllElements();
    return null;
  }

  public sDimmerFunction(sElement p_elem) {
    m_origElem = p_elem;
    m_objects = new Vector();
    m_relations = new Vector();
    m_dimStates = new Hashtable();
    m_times_been_here = new sElement();
    m_bug_found = false;
  }
  /**
   * Same as get_predecessors, but matches relations by source id, so a relation from an object to
   * itself appears here too.
   */
  private Vector get_successors(sElement p_element) {
  // returns a vector of all successors of the given object (even autorecursions)
  // each vector contains the object reference and the relation reference
  // else, NULL is returned
    sValue t_value;
    String t_str;
    t_value = p_element.getValue(vCommonKeys.s_idKey);
    t_str = t_value.getString();
    RecursionObject t_recObject;
    Vector t_pred = new Vector();
    sElement t_element;
    int t_size = m_relations.size();
    for (int t_i = 0; t_i < t_size; t_i++) {
      t_element = (sElement)m_relations.elementAt(t_i);
      t_value = t_element.getValue(vCommonKeys.s_sourceKey);
      if (t_value.getString().equals(t_str)) {
      // the relation has us as source
        t_recObject = new RecursionObject();
        t_value = t_element.getValue(vCommonKeys.s_targetKey);
        t_recObject.object = get_object(t_value);
        t_recObject.relation = (sElement)m_relations.elementAt(t_i);
        t_pred.addElement(t_recObject);
      }
    }
    if (!m_bug_found)
      return t_pred;
    t_pred.removeAllElements();
    return null;
  }
  /**
   * The first state in collection order with begin.state equal to one is used. If none is found,
   * the error flag is set.
   */
  private sElement get_start() {
  //returns the state with the BEGINSTATE attribute set (1)
    sElement t_object;
    sValue t_value;
    for (int t_i = 0; t_i < m_objects.size(); t_i++) {
      t_object = (sElement)m_objects.elementAt(t_i);
      if (t_object.isOfType(vCommonKeys.s_stateType)) {
        t_value = t_object.getValue(vCommonKeys.s_beginstateKey);
        if ((t_value != null) && (t_value.isEqual(VElement.s_oneVal))) {
          return t_object;
        }
      }
    }
    m_bug_found = true;
    return null;
  } //end get_start

  /**
   * Only elements recorded as dimmed are updated. m_result is set whether or not anything changed.
   */
  private void set_result() {
   // Synchronizes the original element with the collected dim states
    // if we found nothing dimmed, no further action is necessary
    if (m_dimStates.contains(new Boolean(true))) {
      sUpdateFunction m_func = new sUpdateFunction();
      m_origElem.recurse(m_func);
    }
    m_result = m_origElem;
  }
  static final private sType s_transitionType = sElement.name2type("transition");
  /**
   * Marks the dimmed elements in the original tree and syncs each one and its children to the
   * graph.
   */
  private class sUpdateFunction extends sElementFunction {
    public void process(sElement p_elem)
    {
      // The cast below requires every element passing test to be a VGraphObject.
      p_elem.setValue(vCommonKeys.s_isdimmedKey, VElement.s_oneVal);
      ((VGraphObject)p_elem).syncToGraph();
      p_elem.recurse(new vSyncToGrapher());
    }
    /**
     * Accepts the same visible VSymbol and VRelation elements as the outer test, but only those
     * recorded true. Elements recorded false or never recorded keep their current is_dimmed value.
     */
    public boolean test(sElement p_elem)
    {
      sValue m_value= null;
      boolean t_value = false;
    // we want all visible elements and relations that were set dimmed
      if ((p_elem instanceof VSymbol) || (p_elem instanceof VRelation)) {
        m_value= p_elem.getValue(vCommonKeys.s_visibleKey);
        if ((m_value != null) && (m_value.isEqual(VElement.s_oneVal))) {
        // check if this elem was set dimmed or non-dimmed
          Integer t_hash = new Integer(p_elem.hashCode());
          if (m_dimStates.containsKey(t_hash))
            t_value = ((Boolean)m_dimStates.get(t_hash)).booleanValue();
          else
            t_value = false;
        }
      }
      return t_value;
    }
  }
  /**
   * One neighbour of the current object together with the relation that connects them.
   */
  private class RecursionObject {
    sElement object;
    sElement relation;
  }
}
