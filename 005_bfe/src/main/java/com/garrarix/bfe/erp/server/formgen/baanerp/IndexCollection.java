package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
    This class builds the Sort Orders that can populate for example a 
    drop down box with the Sort Orders.
    
    A Sort Order consists of a list of fields from which you can choose to
    achieve a particular sorting in the Business Objects. In this class you
    will see the use of ids as indexes into a list of indexes 
    and fields within an index. We have used the Class Vector to hold onto 
    the collection of indexes but the order of this collection will be 
    translated into ids given from one to the number of indexes. This will 
    then ease further elaboration.
*/

public class IndexCollection 
{
    // Attribute section

        /// A reference to the sessiondefinitionreference, which will ease 
        /// access to environment data. In our case mostly used to access 
        /// the FieldInfoUnion

    private final SessionInfo m_sessionInfo;

        /** Contains a list of all indexes for this table used in the sort.   

        This collection is built using an InstructionFile. Its keys are the
        sort values and each of them points at an Index data structure that
        represents an InstructionFile Index. It is not necessarily a complete
        list of all indexes of the table this IndexCollection describes.
        */

     private Hashtable m_indexCollectionForSort  = new Hashtable();
     
        /** This holds all indices over the main table.
        */        

     private Vector m_allIndices = null;


    /// Private section
    
    private void buildOneSortOrderField(      // The top level sort order construction
        Element a_parentElement,              // Holds the sort order just under 
                                              // construction
        IndexFieldInfo a_field)
    {
        Element e_field = null;

        // A null segment list means the field is not segmented. A segmented field yields one FIELD
        // per segment instead of one for the whole field.
        Vector segs = a_field.getSegDomains();
            
        if (segs != null)
        {
            Enumeration e = segs.elements();    
        
            while (e.hasMoreElements())
            {
                SegDomainInfo s = (SegDomainInfo) e.nextElement();

                // The segment name already begins with ".segment.", so appending it to the field
                // name gives ids like "item.segment.2" for field "item" and segment id "2".
                e_field = Util.createElement(a_parentElement, "FIELD");
                       
                StringBuffer sb = new StringBuffer();
                
                sb.append(a_field.getFieldName());
                sb.append(s.getName());
                e_field.setAttribute("DATASOURCEID", sb.toString());

                // Every segment FIELD carries the label of the whole field, not a label of its
                // own.
                e_field.setAttribute("LABEL", a_field.getFieldLabel());
            }
        }
        else
        {
            // The field is not segmented, so it is processed as
            // a normal field.    
            
            if ( a_field.getDomainInfo().getDomainType().equals(DomainType.DT_UTCDATE))
            {
                // A UTC date field becomes two FIELD entries, first the ".date" part and then the
                // ".time" part, both with the same label. These ids match the two PROPERTYVIEWs
                // built in addDomainInfoToPropertyView.
                e_field = Util.createElement(a_parentElement, "FIELD");
                       
                StringBuffer sb = new StringBuffer();
                
                sb.append(a_field.getFieldName());
                sb.append(".date");
                e_field.setAttribute("DATASOURCEID", sb.toString());

                e_field.setAttribute("LABEL", a_field.getFieldLabel());

                e_field = Util.createElement(a_parentElement, "FIELD");
                       
                sb = new StringBuffer();
                
                sb.append(a_field.getFieldName());
                sb.append(".time");
                e_field.setAttribute("DATASOURCEID", sb.toString());

                e_field.setAttribute("LABEL", a_field.getFieldLabel());                
            }
            else
            {
                // A plain field uses its own name unchanged as the data source id.
                e_field = Util.createElement(a_parentElement, "FIELD");
                       
                e_field.setAttribute("DATASOURCEID", a_field.getFieldName());

                e_field.setAttribute("LABEL", a_field.getFieldLabel());
            }    
        }
        
    }
    
    
        // Second level routine building sort order
    
    private void buildOneSortOrder(
        Element a_parentElement,
        Index a_indexInfo)
    {
            // For each index found create a sort order    
         
            // Temporary Element which will hold our sort order as long as 
            // we don't know whether we should add it to the result or 
            // not.
            
        Element temp_SortOrder = a_parentElement.getOwnerDocument().
            createElement("SORTORDER");

        // The label is optional; when it is null the SORTORDER gets no LABEL attribute at all.
        String a_label = a_indexInfo.getLabel();
        
        if (a_label != null)
        {        
            temp_SortOrder.setAttribute("LABEL", a_label);
        }

            // For each field in the index create a field for the sort order
            
        Enumeration e = a_indexInfo.getFields().elements();

        // Fields are emitted in the order the index lists them, which is the order of the sort.
        while (e.hasMoreElements())
        {
            IndexFieldInfo field = (IndexFieldInfo) e.nextElement();

            buildOneSortOrderField(temp_SortOrder, field);
        }
        
        // The SORTORDER is only attached when at least one FIELD was produced, so an index without
        // fields leaves no empty entry behind.
        if (temp_SortOrder.hasChildNodes())
        {
            a_parentElement.appendChild(temp_SortOrder);       
        }            
    }

    /**
     * Returns the sort indexes ordered by the numeric value of their sort key. Keys "10", "2" and
     * "1" give 1, 2, 10, where string order would give "1", "10", "2". A key that is not a decimal
     * integer makes Integer.valueOf throw NumberFormatException.
     */
    private Vector getSortedIndices()
    {
        Vector l_IntIds        = new Vector();
        Vector l_sortedIndices = new Vector();

        Enumeration enum_ids = m_indexCollectionForSort.keys();
                    
        while (enum_ids.hasMoreElements())
        {
            l_IntIds.addElement((String) enum_ids.nextElement());
        }            

            // First setup the number as sort key and then 
            // simply bubble sort the bugger.

        boolean sorted = false;
    
        // Passes repeat until one full pass makes no swap. An empty or one-element list needs no
        // swaps and ends after the first pass.
        while (!sorted)
        {                    
                // Assume that a clean run through this loop will sort
                // the ids.
            
            sorted = true;

            // With zero keys, size() - 1 is -1 and the inner loop does not run.
            for (int i = 0; i < l_IntIds.size() - 1; ++i)
            {
                String prevInt   = (String) l_IntIds.elementAt(i);
                String currentId = (String) l_IntIds.elementAt(i + 1);

                    // Now compare them as ints and if they are returned
                    // the wrong way then switch them and set sorted to 
                    // be false. 
                
                if (Integer.valueOf(prevInt).intValue() >
                    Integer.valueOf(currentId).intValue())
                {   
                    l_IntIds.setElementAt(currentId, i);
                    l_IntIds.setElementAt(prevInt, i + 1);

                        // What a shame but we have made changes and 
                        // require a new turn. We will not end in 
                        // any undetermined state because the end of 
                        // our vector will become fixed after every 
                        // pass.
                        
                    sorted = false;
                }
            }
        }

        // Keys are unique because they come from the table, so each sort key contributes exactly
        // one Index.
        for (int i = 0; i < l_IntIds.size(); ++i)
        {
            String key = (String) l_IntIds.elementAt(i);
            
            l_sortedIndices.addElement (
                m_indexCollectionForSort.get(key));                
        }        
        
        return l_sortedIndices;
    }

    private Vector getFieldUnion()
    {
        return getSessionInfo().getSessDefReference().getFieldInfoUnion();
    }

        
    /// Public/Protected section
    
    protected Hashtable getIndexFieldInfoInSortUnion()
    {
        // Stays null, not empty, when no index takes part in the sort, so callers must check for
        // null.
        Hashtable l_hashTableOfField = null;
        
            // Create a union over all indexes in the sort order.
            // It will hold all FieldInfo(s) and the Key will be the
            // name of the Persistant Field in the Business Object
            // which will hold the data for this Field.
            
        if ((m_indexCollectionForSort != null) && 
            (m_indexCollectionForSort.size() > 0))
        {
            l_hashTableOfField = new Hashtable();
                
            Enumeration l_indices = m_indexCollectionForSort.elements();
            
            while (l_indices.hasMoreElements())
            {
                Index l_indexElement = (Index) l_indices.nextElement();
                
                Enumeration l_fields = l_indexElement.getFields().elements();
                
                while (l_fields.hasMoreElements())
                {
                    IndexFieldInfo l_fieldInfo = 
                        (IndexFieldInfo) l_fields.nextElement();
                    
                    String l_fieldName = l_fieldInfo.getFieldName();
                    
                    // The first IndexFieldInfo seen for a field name wins. Hashtable enumeration
                    // order is unspecified, so it is not defined which index supplies a field
                    // shared by several indexes.
                    if (!l_hashTableOfField.containsKey(l_fieldName))
                    {
                        l_hashTableOfField.put(l_fieldName, l_fieldInfo);
                    }
                }
            }
        }

        return l_hashTableOfField;
    }
    
    protected void buildSortOrder(
        Element a_DomNode)
    {
        // Only indexes selected by the SORT data are used, in ascending sort-key order.
        Vector indices = getSortedIndices(); 
    
        buildSortOrder(a_DomNode, indices);
    }
    
    private void buildSortOrder(
        Element a_DomNode,
        Vector a_indices)
    {
        // SORTORDERS is built detached and only appended when it gained a child, so an empty
        // result leaves a_DomNode unchanged.
        Element sortOrders = 
            a_DomNode.getOwnerDocument().createElement("SORTORDERS");
                
        for (int i = 0; i < a_indices.size(); ++i)
        {
            buildOneSortOrder(sortOrders, 
                              (IndexCollection.Index) a_indices.elementAt(i));
        }

        if (sortOrders.hasChildNodes())
        {
            a_DomNode.appendChild(sortOrders);
        }
    }
        
        /** Returns all the indices for the main table. If there is at least one
            index then the vector has an element.
            @returns If not indices exists then it will return null.
                     Otherwise a vector of Index(s) is returned.
        */
        
     private Vector getAllIndices()
     {
        // Null when MAIN_TABLE_INDICES is missing or has no child nodes. It can also be an empty
        // vector when that node holds only non-element children.
        return m_allIndices;
     }

        /** Builds a sort order which consists of all the fields
            in all the indices over the main table.
            @param Element in the DOM. The sort order will be
                   added to this element.
        */
     
     protected void buildSortOrderWithAllIndices(Element a_DomNode)
     {
        Vector allIndices = getAllIndices();
        
        if (allIndices != null)
        {
            buildSortOrder(a_DomNode, allIndices);
        }
     }

        /** Returns the session info for this session.
            @returns SessionInfo for this session.
        */
         
     private SessionInfo getSessionInfo()      
     {
        return m_sessionInfo;
     }    

        /** Gets the first index defined for the main table.
            @returns Null if none is defined else an instance of Index
        */
     
     private Index getFirstIndex()
     {
        // "First" means the index whose ID attribute is exactly "1", not the element at position
        // 0. The comparison is by string, so an ID such as "01" does not match.
        Vector allIndices = getAllIndices();
        Index returnValue = null;
        
        if (allIndices != null)
        {
            Enumeration eIndices = allIndices.elements();

            while(eIndices.hasMoreElements() && returnValue == null)
            {
                Index nextIndex = (Index) eIndices.nextElement();
            
                if (nextIndex.getId().equals("1"))
                {
                    returnValue = nextIndex;
                }
            }
        }
        
        return returnValue;
     }

        /** Builds a sort order from the first index defined for the table.
            @param The node in the DOM which the sort order will be 
                   appended to.
        */
         
     protected void buildSortOrderWithFirstIndex(Element a_DomNode)
     {
        // Nothing is appended when no index has ID "1".
        Index firstIndex = getFirstIndex();
        
        if (firstIndex != null)
        {
            Vector indices = new Vector(1);
            indices.addElement(firstIndex);
            
            buildSortOrder(a_DomNode, indices);
        }
     }    

    public IndexCollection(
        SessionInfo a_sessionInfo, 
        Node a_indexInformationNode) 
        throws FormParseException
    {
        // All indexes must be read before the SORT loop, because that loop looks them up by id.
        m_sessionInfo = a_sessionInfo;

            // Now read all indexes to a collection for ease of use.
        
        readAllIndexes(a_indexInformationNode);
        
            // Sort criteria  data is extracted.     
                
         String l_sort = Util.getDataValueOf(
            (Element)a_indexInformationNode, "SORT");
         
         // SORT is a comma list in which position n (counting from 1) refers to the index with ID
         // n, and the value at that position is its sort key. For "2,0,1", key "2" maps to index 1
         // and key "1" maps to index 3, index 2 is excluded, and getSortedIndices returns index 3
         // before index 1.
         Vector v_sort = StringUtil.split(l_sort, ',');

            // Now we build our sort order.  The outer loop will
            // traverse the sort string while the inner loop will
            // be traversing the collection of Index(s). 
            
        Vector  allIndices = getAllIndices(); 
        
        // Without any indexes the sort table stays empty and hasIndicesInSort returns false.
        if (allIndices != null)
        {
            for (int ixSort = 0; ixSort < v_sort.size(); ++ixSort)
            {
                String sort_value = (String) v_sort.elementAt(ixSort);

                    // A value of zero indicates that no sort on this 
                    // field should be allowed on this field.
            
                if (!sort_value.equals("0"))
                {
                    Index foundIndex = null;
                    Enumeration eAllIndices = allIndices.elements();   
                    // Converts the 0-based list position to the 1-based string id: position 0
                    // looks for "1".
                    String findId = Integer.toString(ixSort + 1);
                
                    while (eAllIndices.hasMoreElements()&& (foundIndex == null))
                    {
                        Index currentIndex = (Index) eAllIndices.nextElement();
                    
                        if (currentIndex.getId().equals(findId))
                        {
                            foundIndex = currentIndex;
                        }
                    }

                    // A position with no index of that id is skipped silently.
                    if (foundIndex != null)
                    {
                        // When two positions carry the same sort value, the later one replaces the
                        // earlier one.
                        m_indexCollectionForSort.put(sort_value, foundIndex);
                    }
                }
            }
        }
   }
    
    
    private void readAllIndexes(Node a_indexInformationNode) 
        throws FormParseException
    {
        Node indicesNode = Util.matchPath(
            a_indexInformationNode,
            "\\HEADER\\FILE_NUMBER_OF_MAIN_TAB\\MAIN_TABLE_INDICES");
            
        if (indicesNode != null)
        {
            NodeList indices = indicesNode.getChildNodes();
        
            if (indices.getLength() > 0)
            {
                m_allIndices = new Vector();
                
                for (int i = 0; i < indices.getLength(); ++i)
                {
                    // Only element children become an Index; whitespace text nodes between them
                    // are ignored.
                    if (indices.item(i).getNodeType() == Node.ELEMENT_NODE)
                    {
                        m_allIndices.addElement(
                            new Index(indices.item(i)));
                    }
                }
            }    
        }    
    }
    
    /**
     * True once the constructor has mapped at least one nonzero SORT position to an existing
     * index.
     */
    protected boolean hasIndicesInSort()
    {
        if (m_indexCollectionForSort.size() > 0)
            return true;

        return false;    
    }

    /** Returns the indices taking part in the sort, in ascending sort-key order. */
    Enumeration getIndicesInSort()
    {
        return getSortedIndices().elements();
    }

    /** Returns the first index of the sort, or null when no index takes part in it. */
    Index getFirstSortedIndex()
    {
        Vector sorted = getSortedIndices();
        return sorted.size() > 0 ? (Index) sorted.elementAt(0) : null;
    }

    /** Returns the index with the given ID, or null. */
    private Index getIndex(String a_id)
    {
        Vector allIndices = getAllIndices();
        if (allIndices != null)
        {
            for (int i = 0; i < allIndices.size(); ++i)
            {
                Index index = (Index) allIndices.elementAt(i);
                if (index.getId().equals(a_id))
                    return index;
            }
        }
        return null;
    }

    /** Is the field a part of the index with the given ID? */
    boolean isFieldInIndex(String a_indexId, String a_fieldName)
    {
        Index index = getIndex(a_indexId);
        return index != null && index.getField(a_fieldName) != null;
    }

    /** Is the field a part of the view of the index with the given ID (an index part
        marked VIEW_FIELD)? */
    boolean isFieldInViewForIndex(String a_indexId, String a_fieldName)
    {
        Index index = getIndex(a_indexId);
        IndexFieldInfo field = (index != null) ? index.getField(a_fieldName) : null;
        return field != null && field.isViewField();
    }

    /// Sub classes
    
    class Index 
    {
            /// Id of this index used to refer to it in the collection of
            /// indices over this table

        private String m_id = null;    
            
            // The label for this index.
            
        private String m_label;
    
            // A list of fields that is held by this index.
            
        private Vector m_fields = new Vector();      

            // Get the unique id of this Index
            
        String getId()
        {
            Contract.require (
                !Contract.isOff() && m_id == null
                    ? "m_id should not be null" : null);
                
            return m_id;    
        }
            
        Index(Node a_indexNode) throws FormParseException
        {
                // Read the fields that constitutes the key 

            Element indexRoot = (Element)a_indexNode;

            // The DOM returns "" for a missing attribute, so an index without an ID never matches
            // a SORT position or the "1" looked for by getFirstIndex.
            m_id = indexRoot.getAttribute("ID");
            
            m_label = Util.readLabelWithContext(
                a_indexNode,
                "DESCRIPTION_LABEL", 
                "indices");

           Contract.require(
               !Contract.isOff() && m_label == null
                   ? "LABEL attribute not present in Index" : null);
                    
            Node fields = Util.descendTag(a_indexNode, "INDEX_PARTS");
                   
            readIndexParts(fields);
        }

        Vector getFields()
        {
            return m_fields;
        }    

        IndexFieldInfo getField(String a_fieldName)
        {
            for (int i = 0; i < m_fields.size(); ++i)
            {
                IndexFieldInfo field = (IndexFieldInfo) m_fields.elementAt(i);
                if (field.getFieldName().equals(a_fieldName))
                    return field;
            }
            return null;
        }
        
            // This method read each parts of an index which is basically 
            // a field name.
        
        private void readIndexParts(Node a_IndexPartsNode)
            throws FormParseException
        {
            Contract.require(
                !Contract.isOff() && a_IndexPartsNode == null
                    ? "Nullpointers aren't accepted here!" : null); 
            
            NodeList indexParts = a_IndexPartsNode.getChildNodes();
            
            for (int i = 0; i < indexParts.getLength(); ++i)
            {
                Node indexPart = indexParts.item(i);
                    
                // Only FIELD elements count as index parts; other children are skipped, and the
                // field order of the document is kept.
                if (indexPart.getNodeType() == Node.ELEMENT_NODE &&
                    indexPart.getNodeName().equals("FIELD"))    
                {
                    IndexFieldInfo indexFieldInfo = new IndexFieldInfo(indexPart);
                    m_fields.addElement(indexFieldInfo); 
                }
            }
        }
        
        String getLabel()
        {
            return m_label;
        }
    }  // class

    protected class IndexFieldInfo 
    {   
            // The form handling is centered around elements. To
            // add a proper element we need a datasource and model 
            // combination which should be able to hold all kind of data.
            //
            // The setup of a datasource is generated from the general 
            // section of the instruction file while a model is generated
            // when a field is mapped.
    
        private String                   m_fieldName    = null;

	    private String                   m_fieldLabel   = null;

        protected String getFieldName()
        {
            return m_fieldName;
        }

        protected String getFieldLabel()
        {
            return m_fieldLabel;
        }    

            // Is this index part a part of the index's view?

        private boolean m_viewField;

        boolean isViewField()
        {
            return m_viewField;
        }
    
            // The domain information which is common for the Baan world
            // and the BFE world.

        private BaanDomainInfo m_baanDomain;
        
            // In case of fieldnames representing a segment under a
            // segmented domain the segment information will be stored
            // here else this will be null.

        private Vector m_segDomains = null;

        IndexFieldInfo(Node a_indexFieldNode)  
            throws FormParseException
        {
            // The field name is the trimmed text of the node's first child, so a FIELD must begin
            // with a text node holding the name.
            m_fieldName = a_indexFieldNode.getFirstChild().getNodeValue().trim();
            
            Contract.require(
                !Contract.isOff() && a_indexFieldNode == null
                    ? "a_indexFieldNode should never be null" : null);
            
            m_fieldLabel = Util.readLabelWithContext(
                a_indexFieldNode, 
                "INDEX_LABEL", 
                "general");

            m_viewField = Util.getERPEngineBoolean((Element)a_indexFieldNode, "VIEW_FIELD");

            // Read the domain information
                    
            setDomainInfo((Element)a_indexFieldNode);
          
            // If there are segments under this domain then they,must be set
            
            setSegDomains((Element)a_indexFieldNode);
        }    

        /** Creates necessary PROPERTYVIEW nodes to a PROPERTYGROUP node.

            @param a_propertyGroup Element of type FORM_PROPERTYGROUP
                
            Each field of an index must create a FORM_PROPERTYVIEW and this 
            method creates a the fundamental structure for it.
        */        
        
        private Element getBasicPropertyViewElement(Element a_propertyGroup)
        {
            // The view's ID is the plain field name; for UTC dates a suffix is added to it
            // afterwards.
            Element retElem = Util.createElement(a_propertyGroup, "PROPERTYVIEW");
            
            retElem.setAttribute("ID", getFieldName());
            
            String l_fieldLabel = getFieldLabel();
            
            // LABEL is left out when the label is null or empty, rather than being written as an
            // empty attribute.
            if (l_fieldLabel != null && !l_fieldLabel.equals(""))
            {
                retElem.setAttribute("LABEL", getFieldLabel());
            }
            
            retElem.setAttribute("PERSISTENT", "TRUE");
            
            return retElem;
        }

        private void addDomainInfoToPropertyView(
            Element a_propertyView, 
            BaanDomainInfo a_domain)
        {
            Contract.require(
                !Contract.isOff() && a_propertyView == null
                    ? "Null argument was passed" : null);    
                
            Element contSensitive = null;
            
            // Both string domain types map to STRING, with MAXLENGTH set to the domain's display
            // length.
            if (a_domain.getDomainType().equals(DomainType.DT_STRING) ||
                a_domain.getDomainType().equals(DomainType.DT_STRING_MB))
            {
                contSensitive = Util.createElement(a_propertyView, "STRING");
                String charCount = new Integer(a_domain.getDisplayLength()).toString();
                Contract.require(!Contract.isOff() && (charCount == null || charCount.equals("0"))
                      ? "MAXLENGTH attribute should never be set to 0" : null);
                contSensitive.setAttribute("MAXLENGTH", charCount);    
            }    
            else if (a_domain.getDomainType().equals(DomainType.DT_ENUMERATED))
            {
                // VALUE elements are added to SET as siblings of the INTEGER element, one for each
                // enumeration value.
                contSensitive = Util.createElement(a_propertyView, "SET");
                Element integerElem = Util.createElement(contSensitive, "INTEGER");
                Integer actualValue = null;
                String  actualLabel = null;      
                
                // Values and labels are read in parallel by position, so the label list must be at
                // least as long as the value list.
                for (int ixSize = 0; ixSize < a_domain.getEnumerationValues().size(); ++ixSize)
                {
                    actualValue = ((Integer) a_domain.getEnumerationValues().
                                                      elementAt(ixSize)).intValue();
                    actualLabel = (String) a_domain.getEnumerationLabels().
                                                    elementAt(ixSize);
                    Element valueElem = Util.createElement(contSensitive, "VALUE");
                    valueElem.setAttribute("DESCRIPTION", actualLabel);
                    Util.appendTextNode(valueElem, String.valueOf(actualValue));
                }
            }
            else
            {
                // The integer types differ only in the BITS attribute, and each gets MIN "0".
                if (a_domain.getDomainType().equals(DomainType.DT_UBYTE8))
                {
                    contSensitive = Util.createElement(a_propertyView, "INTEGER");
                    contSensitive.setAttribute("MIN", "0");
                    contSensitive.setAttribute("BITS", "8");    
                }
                else if (a_domain.getDomainType().equals(DomainType.DT_INTEGER16))
                {
                    contSensitive = Util.createElement(a_propertyView, "INTEGER");    
                    contSensitive.setAttribute("MIN", "0");
                    contSensitive.setAttribute("BITS", "16");    
                }
                else if (a_domain.getDomainType().equals(DomainType.DT_LONG32))
                {
                    contSensitive = Util.createElement(a_propertyView, "INTEGER");
                    contSensitive.setAttribute("MIN", "0");
                    contSensitive.setAttribute("BITS", "32");    
                }
                else if (a_domain.getDomainType().equals(DomainType.DT_FLOAT32))
                {
                    contSensitive = Util.createElement(a_propertyView, "FLOAT");                    
                    contSensitive.setAttribute("BITS", "32");    
                }
                else if (a_domain.getDomainType().equals(DomainType.DT_DOUBLE64))
                {
                    contSensitive = Util.createElement(a_propertyView, "FLOAT");
                    contSensitive.setAttribute("BITS", "64");    
                }
                else if (a_domain.getDomainType().equals(DomainType.DT_DATE))
                {
                    contSensitive = Util.createElement(a_propertyView, "DATE");
                    contSensitive.setAttribute("TYPE", "NO_UTC");    
                }
                else if (a_domain.getDomainType().equals(DomainType.DT_UTCDATE))
                {
                    // This view's ID gets ".date", and a second view for ".time" is appended to
                    // the same parent. The passed view must therefore already be attached to a
                    // PROPERTYGROUP.
                    Util.addExtentionToSourceId("ID", a_propertyView, ".date"); 
                    contSensitive = Util.createElement(a_propertyView, "DATE");
                    contSensitive.setAttribute("TYPE", "UTC");                        
                    
                    // To prepare for the time part of an Date UTC a second
                    // FORM PROPERTYVIEW is created. 
                    
                    Element parentPG = (Element) a_propertyView.getParentNode();
                    
                    // Reassigning the parameter only redirects this method; the caller's reference
                    // still points to the ".date" view.
                    a_propertyView = getBasicPropertyViewElement(parentPG);
                    Util.addExtentionToSourceId("ID", a_propertyView, ".time"); 
                    contSensitive = Util.createElement(a_propertyView, "TIME");
                    contSensitive.setAttribute("TYPE", "UTC");
                }
                else if (a_domain.getDomainType().equals(DomainType.DT_TEXT))
                {
                    // Text and unknown domains are not expected in indexes and go to
                    // Contract.unreachable without adding any child element.
                    Contract.unreachable("A field with a Text domain should not appear here");
                }    
                else
                {
                    Contract.unreachable("BaanERP domain is not recognized");
                }
            }
        }
    
        /// Setup the main domain information from a DOMAIN element.
            
        private void setDomainInfo(Element a_domainRoot) 
            throws FormParseException
        {
            Element domainRoot = (Element)Util.descendTag(a_domainRoot, "DOMAIN");
            m_baanDomain = new BaanDomainInfo(domainRoot);    
        }

        protected BaanDomainInfo getDomainInfo()
        {
            return m_baanDomain;
        }    

        private void setSegDomains(Element a_indexFieldNode)
        {
            Element domainSegments = 
                (Element)Util.descendTag(a_indexFieldNode, "DOMAIN_SEGMENTS");

            if (domainSegments != null)
            {
                // getElementsByTagName searches all descendants, in document order.
                NodeList segments = domainSegments.getElementsByTagName("SEGMENT");

                for (int segCount = 0; segCount < segments.getLength(); ++segCount)    
                {
                    // The vector is created only when a SEGMENT exists. A DOMAIN_SEGMENTS element
                    // without segments therefore keeps null, and the field is treated as not
                    // segmented.
                    if (m_segDomains == null)
                    {
                        m_segDomains = new Vector();
                    }
                    
                    SegDomainInfo temp = 
                        new SegDomainInfo((Element) segments.item(segCount));
                    
                    m_segDomains.addElement(temp);
                }
            }
        }

        protected Vector getSegDomains()
        {
            return m_segDomains;
        }

        protected void addPropertyView(Element a_propertyGroup)
        {    
            Element baseElem = null;
            
            // A field of type DT_NODATA produces no property view at all.
            if (getDomainInfo().getDomainType() != DomainType.DT_NODATA)
            {
                baseElem = getBasicPropertyViewElement(a_propertyGroup);
                addDomainInfoToPropertyView(baseElem, getDomainInfo());
            }
        }
    }
}
