/*
 * Lays out child widgets and raw HTML fragments in an HTML TABLE, storing each as a cell in a
 * vector of row vectors and rendering them row by row in buildInnerHtml. Cells are placed either
 * at an explicit row and column through addWidgetAt, which checks them against the optional fixed
 * row and column counts, or sequentially through addWidget, which continues after the last
 * occupied position kept in m_maxRow and m_maxCol. Both paths end in setElementAt, which also
 * registers widgets with the parent container. Row styles and the fill-the-remainder flag are kept
 * alongside the cells and only affect the generated markup.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.ArrayableVector;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

public class GridContainerWidget extends ContainerWidget
{
   private ArrayableVector m_rows;
   private ArrayableVector m_styles;
   /**
    * A negative row or column count means that dimension is unbounded; checkBounds and the
    * sequential placement skip their limit tests for it.
    */
   private int             m_rowCount = -1;
   private int             m_colCount = -1;
   /**
    * Last occupied row and column; the column starts at -1 so the first sequential cell lands at
    * column 0.
    */
   private int             m_maxRow = 0;
   private int             m_maxCol = -1;
   
   /**
    * Presizes a row to the column count when one is fixed.
    */
   protected ArrayableVector createRow()
   {
      return m_colCount < 0 ? new ArrayableVector() : new ArrayableVector( m_colCount );
   }
   
   public GridContainerWidget(
      IFrameworkChild p_parent,
      int             p_rowCount,
      int             p_colCount,
      int             p_spacing,
      int             p_padding,
      int             p_border )
   {
      super( p_parent );
      m_rowCount = p_rowCount;
      m_colCount = p_colCount;
      setOtherAttributesPriorToBuild( NameValuePair.create(
         "cellspacing",  "" + p_spacing,
         "cellpadding",  "" + p_padding,
         "border",       "" + p_border ));
      m_rows = new ArrayableVector( m_rowCount );
   }

   /**
    * A single-column grid fixes the column count at 1 with unbounded rows, so sequential adds
    * stack vertically; a multi-column grid leaves both counts unbounded, so sequential adds all go
    * into row 0.
    */
   public GridContainerWidget(
      IFrameworkChild p_parent,
      boolean         p_multiCol,
      int             p_spacing,
      int             p_padding,
      int             p_border )
   {
      super( p_parent ); 
      m_rows = new ArrayableVector();
      setOtherAttributesPriorToBuild( NameValuePair.create(
         "cellspacing",  "" + p_spacing,
         "cellpadding",  "" + p_padding,
         "border",       "" + p_border ));
      if( !p_multiCol )
         m_colCount = 1;
   }

   public GridContainerWidget(
      IFrameworkChild p_parent,
      int             p_spacing,
      int             p_padding,
      int             p_border )
   {
      this( p_parent, true, p_spacing, p_padding, p_border );
   }

   public void addWidgetAt( IWidget p_widget, int p_row, int p_col )
   {
      addWidget( null, p_widget, p_row, p_col, 1, 1, null );
   }

   public String getTag()
   {
      return "TABLE";
   }

   public void addWidgetAt( String p_html, int p_row, int p_col )
   {
      addWidget( p_html, null, p_row, p_col, 1, 1, null );
   }

   public void addWidgetAt( IWidget p_widget, int p_row, int p_col, String p_interTagHtml )
   {
      addWidget( null, p_widget, p_row, p_col, 1, 1, p_interTagHtml );
   }

   public void addWidgetAt( String p_html, int p_row, int p_col, String p_interTagHtml )
   {
      addWidget( p_html, null, p_row, p_col, 1, 1, p_interTagHtml );
   }

   public void addWidgetAt( IWidget p_widget, int p_row, int p_col, int p_rowSpan, int p_colSpan, String p_interTagHtml )
   {
      addWidget( null, p_widget, p_row, p_col, p_rowSpan, p_colSpan, p_interTagHtml );
   }
   
   public void addWidgetAt( String p_html, int p_row, int p_col, int p_rowSpan, int p_colSpan, String p_interTagHtml )
   {
      addWidget( p_html, null, p_row, p_col, p_rowSpan, p_colSpan, p_interTagHtml );
   }
   
   /**
    * Position of the most recently placed cell, updated by setElementAt for both placement paths.
    */
   private int m_lastRow = 0;
   private int m_lastCol = 0;

   /**
    * Marks the most recently placed cell so it renders inside a scrolling DIV and stretches its
    * row to full size; it relies on a cell having been placed, since the default position is 0,0.
    */
   public void setLastAddedWidgetFillingTheRemainder()
   {
      ArrayableVector vcell = (ArrayableVector)m_rows.getElementAt( m_lastRow );
      Cell            cell  = (Cell           )vcell.getElementAt ( m_lastCol );
      cell.m_scrollableRegionFillingTheRemainder = true;
      setRowStyle( m_lastRow, "width=100% height=100%" );
   }
   
   /**
    * Compares the last row and column covered by the spans with the fixed counts; with 3 columns,
    * col 2 with colspan 2 reaches column 3 and throws.
    */
   protected void checkBounds( int p_row, int p_col, int p_rowSpan, int p_colSpan )
   {
      if( ( ( p_row + p_rowSpan - 1 >= m_rowCount ) && ( m_rowCount >= 0 ) )
      ||  ( ( p_col + p_colSpan - 1 >= m_colCount ) && ( m_colCount >= 0 ) ) )
      {
         throw new IndexOutOfBoundsException(
            "Grid container index out of bounds (row, col, rowspan, colspan): (" +
            p_row + ',' + p_col + ',' + p_rowSpan + ',' + p_colSpan + ')' );
      }
   }

   protected void setElementAt( String p_html, IWidget p_widget, int p_row, int p_col, int p_rowSpan, int p_colSpan, String p_interTag )
   {
      ArrayableVector vrow = (ArrayableVector)m_rows.getElementAt( p_row );
      
      // Rows are created lazily, so rows never touched stay null and render as empty TR elements.
      if( vrow == null )
      {
         vrow = createRow();
         m_rows.setElementAt( vrow, p_row );
      }
      
      vrow.setElementAt( new Cell( p_html, p_widget, p_rowSpan, p_colSpan, p_interTag, false ), p_col );
      
      m_lastRow = p_row;
      m_lastCol = p_col;
      
      // Calls the superclass version directly; plain addWidget would dispatch to this class's
      // override and place the widget in a second cell.
      if( p_widget != null )
         super.addWidget( p_widget );
   }
   
   public static void main( String[] p_args )
   {
   }
   
   public void setRowStyle( int p_rowIndex, String p_style )
   {
      if( m_styles == null )
         m_styles = new ArrayableVector();
      m_styles.setElementAt( p_style, p_rowIndex );
   }
   
   /**
    * Targets m_maxRow, the row that sequential additions are currently filling.
    */
   public void setRowStyle( String p_style )
   {
      setRowStyle( m_maxRow, p_style );
   }
   
   /**
    * Style text goes right after "<TR ", so it must be attribute markup. Null cells, left at
    * positions covered by another cell's span or never filled, emit nothing so the spans line up.
    */
   public void buildInnerHtml( StringBuffer p_html )
   {
      int rowSize = m_rows.getSize();
      for( int i=0; i<rowSize; i++ )
      {
         p_html.append( "<TR " );
         if( m_styles != null )
         {
            String style = (String) m_styles.getElementAt( i );
            if( style != null )
               p_html.append( style );
         }
         p_html.append( '>' );
         ArrayableVector row = (ArrayableVector)m_rows.getElementAt( i );
         if( row != null )
         {
            int colSize = row.getSize();
            for( int j=0; j<colSize; j++ )
            {
               Cell cell = (Cell)row.getElementAt( j );
               if( cell != null )
               {
                  cell.build( p_html );
               }
            }
         }
         p_html.append( "</TR>" );
      }
   }

   public void addWidget( IWidget p_widget, int p_rowSpan, int p_colSpan, String p_interTag )
   {
      addWidget( null, p_widget, p_rowSpan, p_colSpan, p_interTag );
   }

   public void addWidget( String p_html, int p_rowSpan, int p_colSpan, String p_interTag )
   {
      addWidget( p_html, null, p_rowSpan, p_colSpan, p_interTag );
   }

   // Places the cell right after the last occupied position and advances the occupied bounds by the spans
   private void addWidget( String p_html, IWidget p_widget, int p_rowSpan, int p_colSpan, String p_interTag )
   {
      int row = m_maxRow;
      int col = m_maxCol;
      // With 3 columns, after cells at columns 0 to 2 m_maxCol is 2, so 2+1-1 >= 2 wraps the next
      // cell to column 0 of the following row; a colspan that would run past the last column wraps
      // as well.
      if( ( ( m_maxCol + p_colSpan - 1 >= m_colCount - 1 )
      &&    ( m_colCount >= 0 ) ) )
      {
         col = 0;
         row++;
         // On a wrap the row limit is tested against the current m_maxRow: with 2 fixed rows,
         // wrapping from row 0 passes but wrapping from row 1 throws.
         if( ( ( m_maxRow + p_rowSpan - 1 >= m_rowCount - 1 )
         &&    ( m_rowCount >= 0 ) ) )
            throw new RuntimeException( "Grid container bounds exceeded" );
         else
         {
            // The cell goes at the old m_maxRow plus one while m_maxRow moves to its bottom row
            // and m_maxCol to its rightmost column.
            m_maxRow += p_rowSpan;
            m_maxCol = p_colSpan - 1;
         }
      }
      else
      {
         // Without a wrap, or with no column limit, the cell starts just right of m_maxCol and
         // m_maxCol moves to its last spanned column.
         col++;
         m_maxCol += p_colSpan;
      }
      setElementAt( p_html, p_widget, row, col, p_rowSpan, p_colSpan, p_interTag );
   }

   public void addWidget( IWidget p_widget )
   {
      addWidget( null, p_widget, 1, 1, null );
   }

   public void addWidget( String p_html )
   {
      addWidget( p_html, null, 1, 1, null );
   }
   
   private void addWidget( String p_html, IWidget p_widget, int p_row, int p_col, int p_rowSpan, int p_colSpan, String p_interTag )
   {
      checkBounds( p_row, p_col, p_rowSpan, p_colSpan );
      setElementAt( p_html, p_widget, p_row, p_col, p_rowSpan, p_colSpan, p_interTag );
      
      // Advances the sequential cursor only when the new cell ends lower, or on the same bottom
      // row further right, so later addWidget calls continue after the furthest cell; after
      // m_maxRow 0 and m_maxCol 2, a cell at 1,0 with spans of 1 sets them to 1 and 0.
      int nextMaxRow = p_row + p_rowSpan - 1;
      int nextMaxCol = p_col + p_colSpan - 1;
      
      if( nextMaxRow > m_maxRow )
      {
         m_maxRow = nextMaxRow;
         m_maxCol = nextMaxCol;
      }
      else if( ( nextMaxRow == m_maxRow )
      &&       ( nextMaxCol >  m_maxCol ) )
         m_maxCol = nextMaxCol;
   }
   
   /**
    * Returns null for a cell holding raw HTML.
    */
   public IWidget getWidgetAt( int p_row, int p_col )
   {
      ArrayableVector vrow = (ArrayableVector)m_rows.getElementAt( p_row );
      Cell cell            = (Cell           )vrow.getElementAt( p_col );
      return cell.m_widget;
   }
 
   /**
    * Holds either a widget or an HTML fragment; build renders the widget when present and the
    * fragment otherwise.
    */
   private class Cell
   {
      public final String      m_widgetHtml;
      public final IWidget     m_widget;
      public final int         m_rowSpan;
      public final int         m_colSpan;
      public final String      m_interTagHtml;
      public       boolean     m_scrollableRegionFillingTheRemainder;
      
      public void build( StringBuffer p_html )
      {
         p_html.append( "<TD colspan=" );
         p_html.append( m_colSpan );
         p_html.append( " rowspan=" );
         p_html.append( m_rowSpan );
         // The inter-tag text is written inside the opening TD tag, so it acts as extra
         // attributes.
         if( m_interTagHtml != null )
         {
            p_html.append( ' ' );
            p_html.append( m_interTagHtml );
         }
         if( m_scrollableRegionFillingTheRemainder )
         {
            p_html.append( " height=100% width=100%" );
         }
         p_html.append( '>' );
         // The outer DIV scrolls overflowing content; the inner DIV carries the enclosing widget's
         // class from buildClass.
         if( m_scrollableRegionFillingTheRemainder )
         {
            p_html.append( "<DIV style='height:100%; width:100%; overflow:auto'>" +
                           "<DIV style='height:100%; width:100%' " );
            buildClass( p_html );
            p_html.append( '>' );
         }
         if( m_widget != null )
            m_widget.build( p_html );
         else
            p_html.append( m_widgetHtml );
         if( m_scrollableRegionFillingTheRemainder )
         {
            p_html.append( "</DIV></DIV>" );
         }
         p_html.append( "</TD>" );
      }
      
      Cell(
         String  p_html,
         IWidget p_widget,
         int     p_rowSpan,
         int     p_colSpan,
         String  p_interTagHtml,
         boolean p_scrollableRowFillingRemainder )
      {
         m_widgetHtml  = p_html;
         m_widget      = p_widget;
         m_rowSpan     = p_rowSpan;
         m_colSpan     = p_colSpan;
         m_interTagHtml = p_interTagHtml;
         m_scrollableRegionFillingTheRemainder = p_scrollableRowFillingRemainder;
      }
   }
}
