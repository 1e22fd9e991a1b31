package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.server.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//  The Sanity checker is here to check more heavily a session definition.
//  For example: A Vertical align as the first element within a vertically aligned group is checked
//  to make sure it can be left-aligned.
//  ---------------------------------------------------
//
//  Definitions
//      These classes make sure that in the vertically aligned groups under controls
//      a first VALIGN element can be left-aligned.
//
//      Also empty groups under controls are reported.
//
public class DynamicSanityChecker extends SanityChecker 
{


//  Type:    Predicate Support
//  Objective:
//      Returns true iff the element is a VALIGN
//
    private boolean isValign(Element groupElement) 
    {
        Contract.require(!Contract.isOff() && groupElement == null ? "Argument should not be null" : null);
        if ("VALIGN".equals(groupElement.getNodeName()))
            return true;
        else 
            return false;
    }



//  Type:    Predicate Support
//  Objective:
//      Returns true iff the element is GROUP with children per row > 0<br/>
//          Horizontal = 0<br/>
//          Vertical = 1<br/>
//          Mixed >= 2<br/>
//      The element is checked to find only groups<br/>
//
    private boolean isVerticallyAlignedGroup(Element groupElement) 
    {
        // Only a positive CHILDRENPERROW counts as vertical. "all" (0) and a missing attribute or
        // non-GROUP (-1) do not.
        int nChildren = getVerticalInterval(groupElement);
        if (nChildren > 0)   // vertical
            return true;
        else 
            return false;
    }


//  Type:   Checks
//  Objective:
//      Collects the vertically aligned groups below the controls element and, if there
//      are any, checks them for elements that cannot be aligned to the lhs.
//
    private void controlsSanityCheck(Element controlsNode) throws FormParseException 
    {
        Contract.require(!Contract.isOff() && controlsNode == null ? "Argument should not be null" : null);
    
        Vector vertGroups= null;
        
        // Includes controlsNode itself if it is a vertically aligned group.
        vertGroups = getVerticalGroups(controlsNode);    //    Get all vertical groups in the controls segment

        //  Run a sanity check if vertical groups were found.
        if ((vertGroups != null) && (vertGroups.size() > 0))
            checkVerticalGroups(vertGroups);
    }



//  Type:    Predicate
//  Objective:
//      Returns true iff the element is not a GROUP or has no children per row attribute
//
    private boolean isUnalignedGroup(Element groupElement) {
        int nChildren = getVerticalInterval(groupElement);
        if (nChildren != -1)
            return false;
        else 
            return true;
    }


    
    private DynamicSanityChecker(SessionDefinition obj) {
        super(obj);
    }

    DynamicSanityChecker(SessionDefinition obj,Element rootNode) {
        super(obj,rootNode);
    }

    DynamicSanityChecker(SessionDefinition obj,Document rootDoc) {
        // The document element becomes the root to check.
        super(obj,rootDoc.getDocumentElement());
    }

//  Type:   Utility
//  Objective:
//      Reports any empty group elements within the CONTROLS elements.
    private void checkForEmptyGroups() throws FormParseException {
        Element elem = null;
        
        // In every CONTROLS
        // Look for a GROUP child element
        // If found, then for every group do check for no children present: FATAL
        // The first child of the CONTROLS could be a plain node (linefeed could have been used
        // to format the XML source) in that case get the group sibling.

        for(Enumeration e= getElementsByName(getRootElement(),"CONTROLS").elements(); e.hasMoreElements();) {
            elem = (Element)(e.nextElement());
            Node first = elem.getFirstChild();
            // A leading non-element node, such as a formatting line feed, is skipped by looking
            // for a GROUP sibling.
            if ((first != null) && !(first instanceof Element))
                first = getSiblingInTree(first,"GROUP");
            if ((first != null) && first.getNodeName().equals("GROUP")) {
                Enumeration e2= getElementsByName((Node)(first),"GROUP").elements();
                while(e2.hasMoreElements()) {
                    Element gelement = (Element)(e2.nextElement());
                    // A group holding only comments counts as empty too.
                    if (!Util.hasNonCommentChildNodes(gelement)) {
                        String s = getSessDefReference().getSessionInfo().getShortName();
                        s=s+"\n";
                        s=s+"A GROUP element without child elements exists in a Details or View section.";
                        NamedNodeMap attributes = gelement.getAttributes();
                        if (attributes.getLength()>0) {
                            s = s+"\nAttributes:";
                            for (int at=0; at< attributes.getLength(); at++) {
                                s = s+"\n";
                                s = s + attributes.item(at).getNodeName() + "=\"" + attributes.item(at).getNodeValue().trim() + "\"";
                            }
                        }

                        // Empty groups are only logged as fatal. No exception is thrown, so the
                        // search goes on to the next group.
                        LOG.fatal(s);
                    }
                }
            }
        }
    }


//  Type:   Predicate
//  Objective:
//      Determines if the valign is LHS aligned
//
     private boolean isLHSValign(Element valignNode) {
        Contract.require(!Contract.isOff() && valignNode == null ? "Argument should not be null" : null);
        boolean ret=true;
        // Anything that is not a VALIGN returns false.
        if (isValign(valignNode)) {
            Node attr = null;
            attr = valignNode.getAttributeNode("FROM");
            if (attr != null) {
                // FROM=0 is left-aligned unless FROMINCLUSIVE is FALSE. That attribute is expected
                // whenever FROM is 0.
                if ("0".equals(attr.getNodeValue())) {
                    Node inclusiveAttr = valignNode.getAttributeNode("FROMINCLUSIVE");
                    if ("FALSE".equals(inclusiveAttr.getNodeValue()))
                        ret= false;
                }
                // FROM=1 is never left-aligned; a two-segment field built by DynSegFieldInfo
                // writes exactly this value. A VALIGN without FROM counts as aligned.
                if ("1".equals(attr.getNodeValue()))
                    ret= false;
            }
        }
        else ret=false;
        return ret;
    }


//  Type:    Predicate Support
//  Objective:
//      Returns true iff the element is GROUP with children per row = 0
//          Horizontal = 0<br/>
//          Vertical = 1<br/>
//          Mixed >= 2<br/>
//
    private boolean isHorizontallyAlignedGroup(Element groupElement) {
        int nChildren = getVerticalInterval(groupElement);
        if (nChildren != 0)
            return false;
        else 
            return true;
    }


//  Type:    Predicate Support
//  Objective:
//      Returns the value of the children-per-row attribute ("all" gives 0).
//      If the value is returned -1, then the element is not a group
//      or a group without that attribute
//
    private int getVerticalInterval(Element groupElement) 
    {
        int ret = -1;
        if ("GROUP".equals(groupElement.getNodeName())) {
            Node attr = groupElement.getAttributeNode("CHILDRENPERROW");
            if (attr != null)
                if ("all".equals(attr.getNodeValue())) ret = 0;
                else ret = new Integer(attr.getNodeValue()).intValue();
        }
        return ret;
    }




 //        ---------------------------------------------
 //        Controls Sanity Checking Support
 //        ---------------------------------------------


//  Type:    Predicate
//  Objective:
//      Returns true iff the element is a CONTROLS element
//
    private boolean isControls(Element groupElement) 
    {
        Contract.require(!Contract.isOff() && groupElement == null ? "Argument should not be null" : null);
        if ("CONTROLS".equals(groupElement.getNodeName()))
            return true;
        else 
            return false;
    }




//  Type:   Checking
//  Objective:
//      Checks every vertically aligned group that has children for a first VALIGN
//      that cannot be left-aligned
//
    private void checkVerticalGroups(Vector vertGroups) throws FormParseException 
    {
        Element groupElem = null;
        for(Enumeration e= vertGroups.elements(); e.hasMoreElements();) 
        {
            // Only elements are checked, other nodes are ignored
            Object ob=e.nextElement();
            if (ob instanceof Element) {
                groupElem = (Element)(ob);
                // Groups without non-comment children are skipped here; checkForEmptyGroups
                // reports them later.
                if (Util.hasNonCommentChildNodes(groupElem))
                    checkForNotLHSAligned(groupElem,getVerticalInterval(groupElem) );
            }
        }
    }

    
//  Type:    Logic
//  Objective:
//      Classloading by name
//
    private static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch( java.lang.ClassNotFoundException cnfx ) {
            // A failure to load the class surfaces as an Error while the class is being
            // initialized.
            throw new NoClassDefFoundError(cnfx.getMessage());
        }
    }


 //         L O G G I N G
 //          ---------------------------------------------
//
    private static final Category LOG = Category.getInstance((DynamicSanityChecker.selfClass != null ? DynamicSanityChecker.selfClass : (DynamicSanityChecker.selfClass = classForName("com.garrarix.bfe.erp.server.formgen.baanerp.DynamicSanityChecker"))));
    /**
     * Declared after LOG and without an initializer, so the value assigned while LOG is
     * initialized is kept.
     */
    private static Class selfClass;

    
// Type:    Logic
// Objective:
//      Runs a sanity check
//
//          A check is made for groups below the controls, groups containing vertical elements
//          must be checked for a lhs aligned element.
//          Afterwards empty groups are reported.
//
    public void run() throws FormParseException {
        // The base class checks run first.
        super.run();      
        Element root = getRootElement();
        Element elem = null;
        for(Enumeration e= getAtSameLevelInTree(root,"CONTROLS",4).elements();
                  e.hasMoreElements();) {
            Object ob=e.nextElement();
            if (ob instanceof Element) {
                elem = (Element)(ob);
                controlsSanityCheck(elem);
            }
        }
        // Reached only if no alignment check threw, because a FormParseException above ends run.
        checkForEmptyGroups();
    }

//  Type:   Checking
//  Objective:
//      Determines if a VALIGN that cannot be left-aligned is the first element of a row
//      within a vertically aligned group. Groups that are not vertically aligned are
//      searched recursively, only their first child counting as the start of a row.
//
    private void checkForNotLHSAligned(Element groupElem , int interval ) throws FormParseException 
    {
        Contract.require(!Contract.isOff() && groupElem == null ? "Argument should not be null" : null);
        if (Util.hasNonCommentChildNodes(groupElem)) 
        {
        
            Element elem = null;
            Node node = null;
            int pos = -1;
            NodeList listNodes = groupElem.getChildNodes(); 
            for(int i= 0; i<listNodes.getLength(); i++) 
            {
                node = (Node)listNodes.item(i);
                if (node instanceof Element) 
                {
                    elem = (Element)(node);
                    pos++;
                    // Row starts are positions 0, interval, 2*interval and so on; with interval 2,
                    // the children at 0, 2 and 4 are checked. interval must be positive. Callers
                    // pass either a CHILDRENPERROW above 0 or Integer.MAX_VALUE, under which only
                    // position 0 qualifies.
                    if ((pos == 0) || ((pos % interval) == 0) ) 
                    {
                        if (isValign(elem)) 
                        {
                            if (!isLHSValign(elem)) 
                            {
                                String s="A VALIGN that cannot be left-aligned is the first element in a vertical aligned group\n";
                                s=s+ Util.printElementAndKin(elem);
                                // The first offending VALIGN ends the whole check.
                                throw new FormParseException(s);
                            }
                        }
                        else if (!isVerticallyAlignedGroup(elem))
                            checkForNotLHSAligned(elem,Integer.MAX_VALUE);
                    }
                }
            }
        }
    }


//  Type:   Utility
//  Objective:
//      Returns the element itself if it is a vertically aligned group, followed by
//      all vertically aligned groups below it
//
    private Vector getVerticalGroups(Element groupElement) 
    {
        Contract.require(!Contract.isOff() && groupElement == null ? "Argument should not be null" : null);
        Vector vertGroups = new Vector();
        // Pre-order: the element comes before its descendants, which are collected depth-first
        // through all child elements.
        if (isVerticallyAlignedGroup(groupElement))
            vertGroups.addElement(groupElement);
        if (Util.hasNonCommentChildNodes(groupElement)) 
        {
            NodeList listNodes = groupElement.getChildNodes();
            for(int i= 0; i<listNodes.getLength(); i++) 
            {
                Node node = listNodes.item(i);
                if (node instanceof Element) 
                {
                    Vector childGroups = getVerticalGroups((Element)(node));
                    if (childGroups.size() > 0) 
                    {
                        for(Enumeration e= childGroups.elements(); e.hasMoreElements();)
                            vertGroups.addElement(e.nextElement());
                    }
                }
            }
        }
        return vertGroups;
    }

}
