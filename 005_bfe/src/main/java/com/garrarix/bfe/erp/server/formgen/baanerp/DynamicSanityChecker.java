package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Adds dynamic-session checks and rewriting to the default sanity checks. It merges adjacent
 * session areas, so the checked tree is changed as well as validated.
 */
public class DynamicSanityChecker extends SanityChecker
{
    private static final Category LOG = Category.getInstance(DynamicSanityChecker.class);


    DynamicSanityChecker(SessionDefinition sd, Element root)
    {
        super(sd, root);
    }

    DynamicSanityChecker(SessionDefinition sd, Document mergedDocument)
    {
        super(sd, mergedDocument.getDocumentElement());
    }

    /**
     * Run a set of Sanity Checks over a range of nodes
     */
    public void run() throws FormParseException
    {
        // Run the default checks first
        super.run();
        Enumeration e = getAtSameLevelInTree(getRootElement(), "CONTROLS", 4).elements();
        Element n;
        Object o;
        while(e.hasMoreElements())
        {
            o = e.nextElement();
            // Non-Element entries are skipped.
            if(o instanceof Element)
            {
                n = (Element)o;

                // If a VALIGN, GROUP repeating, or GROUP different than "area" within a group is
                // declared as wanting to be left aligned, but it is not actually
                // left aligned (has from attribute, but not equal to 0) throw
                // a fault exception
                // We need to find groups that have greater than 1 valign as a child
                // and a descendant valign that wants to be left aligned, but isn't
                controlsSanityCheck(n);
            }
        }

        // Runs after the CONTROLS loop, so areas merged by combineAreas are seen as one GROUP
        // here.
        checkForEmptyGroups();
    }

    /**
     * Perform sanity checking on a subtree of the merged dynamic document.
     */
    private void controlsSanityCheck(Element root) throws FormParseException
    {
        // The check applies only while contracts are on; a null message means the requirement
        // holds.
        Contract.require(!Contract.isOff() && root == null ? "Argument should not be null" : null);
        // Get a Vector of all Controls within
        Vector groups = getVerticalGroups(root);

        if(groups != null && groups.size() > 0)
        {
            // Check each group within the vector
            checkVerticalGroups(groups);
        }

        // Combine following GROUPs with LABEL="session" type="area" into one
        // GROUP
        combineAreas(root);
    }

    private Vector getVerticalGroups(Element e)
    {
        Contract.require(!Contract.isOff() && e == null ? "Argument should not be null" : null);
        // Depth-first and in document order: a matching element comes before its descendants.
        // Vertically aligned groups nested inside another one are listed too.
        Vector gs = new Vector();
        Vector tmp;
        Node n;
        int total;
        NodeList nl;
        // Put the current node in if it is a valign group
        if(isVerticallyAlignedGroup(e))
        {
            gs.addElement(e);
        }

        if(Util.hasNonCommentChildNodes(e))
        {
            nl = e.getChildNodes();
            total = nl.getLength();
            // Get all children and put them in
            for(int i = 0;i < total;i++)
            {
                n = nl.item(i);
                if(n instanceof Element)
                {
                    tmp = getVerticalGroups((Element)n);
                    if(tmp.size() > 0)
                    {
                        Enumeration elements = tmp.elements();
                        while(elements.hasMoreElements())
                        {
                            gs.addElement(elements.nextElement());
                        }
                    }
                }
            }

        }

        // Return the list
        return gs;
    }

    private void checkVerticalGroups(Vector groups) throws FormParseException
    {
        Enumeration e = groups.elements();
        int offset = 0;
        Element n;
        Object o;
        while(e.hasMoreElements())
        {
            o = e.nextElement();
            if(o instanceof Element)
            {
                n = (Element)o;
                // check the group
                if(Util.hasNonCommentChildNodes(n))
                {
                    // The interval is always positive here, since every entry came from
                    // getVerticalGroups.
                    offset = getVerticalInterval(n);
                    // Check each Alignment point in the group
                    this.checkForNotLHSAligned(n, offset);
                }
            }
        }
    }

    /**
    * Throws an exception if a VALIGN at an alignment point of the group
    * cannot be left aligned.
    *
    * @param n Control to examine children of
    * @param offset Interval between alignment points in the group
    */
    private void checkForNotLHSAligned(
        Element n,
        int offset) throws FormParseException
    {
        Contract.require(!Contract.isOff() && n == null ? "Argument should not be null" : null);
        NodeList nl;
        Node tmp;
        Element e;
        int t = 0;
        int pos = -1;
        if(Util.hasNonCommentChildNodes(n))
        {
            // Get a list of nodes to compare to interval
            nl = n.getChildNodes();
            t = nl.getLength();
            // For all members to compare
            for(int i = 0;i < t;i++)
            {
                tmp = nl.item(i);
                if(tmp instanceof Element)
                {
                    e = (Element)tmp;
                    pos++;
                    // Check if it's the first element, or if it's a Alignment point
                    if(pos == 0 || (pos % offset) == 0)
                    {
                        // If it is a Alignment point of some sort
                        // if it is a LHS VALIGN 
                        if(isValign(e))
                        {
                            if(!isLHSValign(e))
                            {
                                // throw an exception
                                throw new FormParseException(
                                    "A VALIGN that cannot be left-aligned is "
                                        + "the first element in a vertical "
                                        + "aligned group\n"
                                        + Util.printElementAndKin(e));
                            }
                        }
                        else
                        {
                            // not a vertically aligned group: only its first
                            // child is an alignment point
                            if(!isVerticallyAlignedGroup(e))
                            {
                                // Integer.MAX_VALUE leaves index 0 as the only alignment point, so
                                // just the first child of a nested plain group is checked.
                                // Vertically aligned groups are skipped here because
                                // getVerticalGroups lists them and they are checked with their own
                                // interval.
                                checkForNotLHSAligned(e, Integer.MAX_VALUE);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Gets the the Vertical interval between elements for a vertically aligned
     * group
     */
    private int getVerticalInterval(Element e)
    {
        int i = -1;
        Node a;
        if("GROUP".equals(e.getNodeName()))
        {
            a = e.getAttributeNode("CHILDRENPERROW");
            if(a != null)
            {
                // Is it horizontal
                if("all".equals(a.getNodeValue()))
                {
                    i = 0;
                }
                else
                {
                    i = new Integer(a.getNodeValue()).intValue();
                }
            }

        }

        return i;
    }

    /**
     * A VALIGN cannot be left aligned if FROM="0" with FROMINCLUSIVE="FALSE",
     * or if FROM="1".
     */
    private boolean isLHSValign(Element e)
    {
        Contract.require(!Contract.isOff() && e == null ? "Argument should not be null" : null);
        boolean ret = true;
        //Declare some Nodes
        Node aFrom;
        Node aFromInclusive;
        // If it is not a VALIGN
        if(!isValign(e))
        {
            ret = false;
        }
        else
        {
            // Continue with next validation
            aFrom = e.getAttributeNode("FROM");
            if(aFrom != null)
            {
                aFromInclusive = e.getAttributeNode("FROMINCLUSIVE");
                // check if FROM="0" and not inclusive
                if("0".equals(aFrom.getNodeValue())
                    && aFromInclusive != null
                    && "FALSE".equals(aFromInclusive.getNodeValue()))
                {
                    // Invalid left-aligned valign
                    ret = false;
                }
                // If from=1, it cannot be left aligned,
                // no matter what
                if("1".equals(aFrom.getNodeValue()))
                {
                    ret = false;
                }
            }

        }

        return ret;
    }

    private boolean isControls(Element e)
    {
        Contract.require(!Contract.isOff() && e == null ? "Argument should not be null" : null);
        boolean ret = false;
        if("CONTROLS".equals(e.getNodeName()))
        {
            ret = true;
        }
        return ret;
    }

    private boolean isHorizontallyAlignedGroup(Element e)
    {
        boolean ret = true;
        if(getVerticalInterval(e) != 0)
        {
            ret = false;
        }
        return ret;
    }

    private boolean isVerticallyAlignedGroup(Element e)
    {
        boolean ret = true;
        if(getVerticalInterval(e) <= 0)
        {
            ret = false;
        }
        return ret;
    }

    private boolean isValign(Element e)
    {
        Contract.require(!Contract.isOff() && e == null ? "Argument should not be null" : null);
        boolean ret = false;
        if("VALIGN".equals(e.getNodeName()))
        {
            ret = true;
        }
        return ret;

    }

    private boolean isUnalignedGroup(Element e)
    {
        boolean ret = true;
        if(getVerticalInterval(e) != -1)
        {
            ret = false;
        }
        return ret;
    }

    private boolean isArea(Node n, String label)
    {
        boolean ret = false;
        // The element name, LABEL and TYPE are all compared ignoring case, and both attributes
        // must be present.
        if(n.getNodeName().equalsIgnoreCase("GROUP"))
        {
            NamedNodeMap m = n.getAttributes();
            Node lNode = m.getNamedItem("LABEL");
            Node tNode = m.getNamedItem("TYPE");

            if(lNode != null && tNode != null)
            {
                String l = lNode.getNodeValue();
                String t = tNode.getNodeValue();
                if(l.equalsIgnoreCase(label) && t.equalsIgnoreCase("area"))
                {
                    ret = true;
                }
            }
        }
        return ret;
    }

    private void combineAreas(Element ctrls)
    {
        Node source, target;
        NodeList nl = ctrls.getChildNodes();

        // The list is live and mergeNodes removes the following sibling, so getLength() is re-read
        // on every pass. Only the node directly after the source is compared, so any node in
        // between keeps two areas apart.
        for(int i = 0;i < nl.getLength();i++)
        {
            source = nl.item(i);

            // check if source is a session area and has a following node
            if(isArea(nl.item(i), "session")
                && i < nl.getLength() - 1)
            {

                // now we know source is the node, and target the next node
                target = nl.item(i + 1);

                if(isArea(target, "session"))
                {
                    mergeNodes(source, target);
                    // compare the merged group with its new next sibling
                    i--;
                }
            }
        }
    }

    private void mergeNodes(Node source, Node target)
    {
        // Children move in order, so target's children follow source's own; target is then
        // detached from its parent.
        Node node = target.getFirstChild();
        while (node != null)
        {
            source.appendChild(target.removeChild(node));
            node = target.getFirstChild();
        }
        target.getParentNode().removeChild(target);
    }

    private void checkForEmptyGroups() throws FormParseException
    {
        // Collect all the groups in controls
        // Because each CONTROLS is only allowed to have one Group child element, 
        // only the GROUPS are checked at the within the CONTROLS
        Element https = getRootElement();

        Enumeration cS = this.getElementsByName(https, "CONTROLS").elements();
        while(cS.hasMoreElements())
        {
            Element n = (Element)cS.nextElement();
            Node topNode = n.getFirstChild();

            // the CONTROLS element may have no children
            if(topNode != null)
            {
                // just in case there's a comment
                if(!(topNode instanceof Element))
                {
                    topNode = getSiblingInTree(topNode, "GROUP");
                }
                // just in case xml is not well formed
                if(topNode != null && topNode.getNodeName().equals("GROUP"))
                {
                    Enumeration gS = this.getElementsByName(topNode, "GROUP").elements();
                    // Now we have all the groups, lets check if they itself
                    // have children elements other than comments
                    Element m;
                    String logMessage;
                    while(gS.hasMoreElements())
                    {
                        m = (Element)gS.nextElement();
                        
                        // If the element has no children we have an empty group
                        if(!Util.hasNonCommentChildNodes(m))
                        {
                            logMessage = getSessDefReference().getSessionInfo().getShortName() + "\n";
                            logMessage += "A GROUP element without child elements exists in a Details or View section.";
                            // printing its attributes might help finding the GROUP element
                            NamedNodeMap attributes = m.getAttributes();
                            if(attributes.getLength() > 0)
                            {
                                logMessage += "\nAttributes:";
                                for(int i = 0;i < attributes.getLength();i++)
                                {
                                    logMessage += "\n" + attributes.item(i).getNodeName() + "=\"" + attributes.item(i).getNodeValue().trim()
                                        + "\"";
                                }
                            }
                            // use log4j print error
                            LOG.fatal(logMessage);
                        }
                    }
                }
            }
        }
    }
}
