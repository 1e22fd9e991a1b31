package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.DataType;
import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The data source for a Webtop UI design description.
 */
public class DHTMLDataSource
{

   /**
    * To hold the name of the data source.
    */
   private String m_backendID;
   
   /**
    * To hold the actual name of the data source.
    */
   private String m_backendSourceName;
   

   /**
    * List of columns of the data source. The columns are stored as Java objects of the
    * class Column.
    */
   private final Vector m_columns = new Vector();

   /**
    * List of sort orders of the data source. The sort orders are stored as Java objects
    * of the class SortOrder.
    */
   private final Vector m_sortOrders = new Vector();

   /**
    * defines if focus events are needed
    */
   private boolean m_focusEventsNeeded;

   /**
    * @return the actual backend source name
    */
   public String getBackendSourceName()
   {
      return m_backendSourceName;
   }
   /**
    * Returns the Column object for the column with a certain name
    */
   public Column getColumn(String a_name)
   {
      // Linear search with case-sensitive equals; returns null when no column matches. A column
      // with a null name throws here.
      Enumeration columns = getColumns();
      while (columns.hasMoreElements())
      {
         Column column = (Column)columns.nextElement();
         if (column.getName().equals(a_name))
            return column;
      }
      return null;
   }

   /**
    * Adds a sort order with the given label, field labels and field names.
    */
   public void addSortOrder(String a_order, String a_fieldLabels,
      Enumeration a_fieldNames)
   {
      // The sort order copies the names at once, so the passed enumeration is consumed.
      m_sortOrders.addElement(new SortOrder(a_order, a_fieldLabels, a_fieldNames));
   }

   /**
    * Constructs an empty data source.
    */
   public DHTMLDataSource()
   {
   }

   /**
    * The backend ID names the data source; the second argument holds its actual backend name.
    */
   public DHTMLDataSource(String a_backendID, String a_backendSourceName)
   {
      setBackendID(a_backendID);
      setBackendSourceName(a_backendSourceName);
   }

   /**
      * Returns whether focus events are needed to be fired.
      */
   public boolean focusEventsAreNeeded()
   {
      return m_focusEventsNeeded;
   }

   /**
    * Adds a new column to the data source.
    *
    * @param a_type the data type of the column
    * @param a_name the name of the column
    * @param a_typeName the name of the type
    * @param a_case the case string of the column
    * @param a_persistent true if the field is a persistent database field
    * @param a_browsable true if the field can be used in a browse
    * @param a_mandatory true if the field is mandatory
    * @param a_zoomSessionCode contains the session code for the zoom
    */
   public void addColumn(DataType a_type, String a_name, String a_typeName,
      String a_case, boolean a_persistent, boolean a_browsable, boolean a_mandatory,
      String a_zoomSessionCode)
   {
      // The ternary binds looser than &&, so the duplicate-name search runs only when contract
      // checks are on. A message is passed only when the name is already taken; otherwise null is
      // passed.
      Contract.require(!Contract.isOff() && hasColumnNamed(a_name) ? "column name "
         + a_name + " already part of this data source" : null);
      m_columns.addElement(new Column(a_type, a_name, a_typeName, a_case, a_persistent,
         a_browsable, a_mandatory, a_zoomSessionCode));
   }

   /**
    * Returns the defined sort orders for this data source.
    *
    * @returns an enumeration of SortOrder objects
    */
   public Enumeration getSortOrders()
   {
      // Sort orders come back in the order they were added.
      return m_sortOrders.elements();
   }

   /**
    * Returns the number of columns so far defined in this data source.
    */
   public int getNumberOfColumns()
   {
      return m_columns.size();
   }

   /**
    * Returns the columns so far defined for this data source.
    *
    * @returns an enumeration of Column objects
    *
    */
   public Enumeration getColumns()
   {
      return m_columns.elements();
   }

   /**
    * Sets the backend ID of this data source.
    */
   public void setBackendID(String m_backendID)
   {
      // The parameter shadows the field, so this. is needed here.
      this.m_backendID = m_backendID;
   }

   /**
    * Returns the backend ID of this data source.
    */
   public String getBackendID()
   {
      return m_backendID;
   }

   /**
    * Returns whether there is already a column with the given name in this data source.
    *
    * @param a_name column name
    */
   public boolean hasColumnNamed(String a_name)
   {
      // Same case-sensitive linear scan as getColumn; true on the first match.
      Enumeration columns = getColumns();
      while (columns.hasMoreElements())
      {
         if (((Column)columns.nextElement()).getName().equals(a_name))
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Sets the flag which indicates whether dhtml-related focus events need to be
    * generated for this data source.
    */
   public void setFocusEventsNeeded(boolean a_focusEventsNeeded)
   {
      m_focusEventsNeeded = a_focusEventsNeeded;
   }
   
   /**
    * Stores the actual backend source name.
    * @param a_backendSourceName
    */
   public void setBackendSourceName(String a_backendSourceName)
   {
      m_backendSourceName = a_backendSourceName;
   }

   /**
    * Represents a column of a data source.
    */
   public static class Column
   {
      /**
       * Name.
       */
      private final String m_name;

      /**
       * Name of the type.
       */
      private final String m_typeName;

      /**
       * Data type.
       */
      private final DataType m_type;

      /**
       * Case string.
       */
      private final String m_case;

      /**
       * Zoom session code
       */
      private final String m_zoomSessionCode;

      /**
       * Persistable flag
       */
      private final boolean m_persistent;

      /**
       * Browsable flag
       */
      private final boolean m_browsable;

      /**
       * Mandatory flag
       */
      private final boolean m_mandatory;


      /**
       * Constructs a new column from the given data.
       */
      public Column(DataType a_dataType, String a_name, String a_typeName, String a_case,
         boolean a_persistent, boolean a_browsable, boolean a_mandatory,
         String a_zoomSessionCode)
      {
         // All fields are final; a column cannot change after construction.
         m_type = a_dataType;
         m_name = a_name;
         m_typeName = a_typeName;
         m_case = a_case;
         m_persistent = a_persistent;
         m_browsable = a_browsable;
         m_mandatory = a_mandatory;
         m_zoomSessionCode = a_zoomSessionCode;
      }

      /**
       * Returns the zoom session code
       */
      public String getZoomSessionCode()
      {
         return m_zoomSessionCode;
      }

      /**
       * Returns whether the column is persistent
       */
      public boolean getPersistent()
      {
         return m_persistent;
      }

      /**
       * Returns whether the column is mandatory
       */
      public boolean isMandatory()
      {
         return m_mandatory;
      }

      /**
       * Returns the case string.
       */
      public String getCase()
      {
         return m_case;
      }

      /**
       * Returns the name.
       */
      public String getName()
      {
         return m_name;
      }

      /**
       * Returns the column's data type.
       */
      public DataType getType()
      {
         return m_type;
      }

      /**
       * Returns whether the column is browsable
       */
      public boolean isBrowsable()
      {
         return m_browsable;
      }

      /**
       * Returns the name of the data type.
       */
      public String getTypeName()
      {
         return m_typeName;
      }
   }

   /**
    * Represents a sort order of a data source.
    */
   public static class SortOrder
   {
      /**
       * Label.
       */
      private final String m_label;

      /**
       * Labels of the contained fields.
       */
      private final String m_fieldLabels;

      /**
       * Names of the contained fields as a Vector of strings.
       */
      private final Vector m_fieldNames = new Vector();

      /**
       * Constructs a new sort order from the given data.
       */
      public SortOrder(String a_order, String a_fieldLabels, Enumeration a_fieldNames)
      {
         m_label = a_order;
         m_fieldLabels = a_fieldLabels;

         // Every element must be a String or the cast throws; an empty enumeration gives an order
         // with no fields.
         for (Enumeration names = a_fieldNames; names.hasMoreElements();)
         {
            String fieldName = (String)names.nextElement();
            m_fieldNames.addElement(fieldName);
         }
      }

      /**
       * Returns the labels of the contained fields.
       */
      public String getFieldLabels()
      {
         return m_fieldLabels;
      }

      /**
       * Returns the names of the contained fields.
       */
      public Enumeration getFieldNames()
      {
         return m_fieldNames.elements();
      }

      /**
       * Returns the label.
       */
      public String getLabel()
      {
         return m_label;
      }
   }

}
