package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.IMinMaxListener;
import com.garrarix.bfe.webtop.client.IMinMaxWidget;
import com.garrarix.bfe.webtop.client.widgets.IDrag;
import com.garrarix.bfe.webtop.client.widgets.IWidget;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Lays out columns left to right, each followed by a splitter except the last. The last column is
 * the remainder column and takes whatever width is left.
 */
public class ResizableColumnsContainer extends ContainerWidget implements IMinMaxListener
{
    //------------------------------------
   // members
   //------------------------------------
   private Vector   m_columns             = new Vector(3);
   /**
    * Splitter i sits between column i and column i+1, so there is always one splitter fewer than
    * columns.
    */
   private Vector   m_splitters           = new Vector(2);
   private static final int s_defaultMinColWidth = 10;

   /**
    * Splitter positions and column widths as last applied by positionColumns. onSlide measures
    * drag deltas against these.
    */
   private int[]    m_oldSplitterpositions;
   private int[]    m_oldWidths;
   /**
    * Maps a column index to the Integer width it had when hidden. showColumn expects an entry here
    * for its index.
    */
   private Hashtable m_oldWidthsBeforeHide=new Hashtable(3);

   private int      m_splitterLineWidth = 0;

   private Vector      m_resizeListeners;

/**
 *	Returns the columned widget.
 *	@param	int		Index of the columned wiget
 *	@return	IWidget
 */
protected IWidget getColumn( int a_index )
   {
   return (IWidget)m_columns.elementAt( a_index );
   }
/**
	Raises every width in a_positions to at least the default minimal column width.
*/
protected void validatePositions( int[] a_positions )
   {
   int currentlyDraggedSplitter	= getDraggedSliderIndex();
	int[] oldWidths						= getColumnWidths();
   int length	= a_positions.length;

   for ( int s=0; s < length; s++ )
   	{
      int a_position = a_positions[s];
		int defaultMinColWidth	= s_defaultMinColWidth;
		if ( a_position < defaultMinColWidth )
			a_positions[s] = defaultMinColWidth;
		}
   }
public void addSlidersToDragWidget(IDrag a_dragWidget)
	{
   Enumeration enumSplitters = m_splitters.elements();
   while ( enumSplitters.hasMoreElements() )
      {
      SplitterWidget slider = (SplitterWidget)enumSplitters.nextElement();
      slider.addToDragWidget(a_dragWidget);
      }
	}
/**
 *	Constructor
*/
public ResizableColumnsContainer( IFrameworkChild a_parent )
   {
   super(a_parent);
   }
/**
 *	Moves or resizes the contained columns when the splitter position was changed.
 */
public void onSlide()
   {
   int size		= m_splitters.size();
   int[] newpositions = new  int[size+1];
   // This is 0 when no splitter moved. Column 0 then gets a delta of 0 and keeps its width.
   int currentlyDraggedSplitter = getDraggedSliderIndex();
   int splitterX = getX();// initially left-most side
   for ( int a=0; a< size; a++ )
      {
		if ( a == currentlyDraggedSplitter )
			{
         SplitterWidget slider = getSplitter(a);
         // For example, a splitter moved from 200 to 230 on a 150-wide column gives a new width of
         // 180.
         int delta = slider.getX() - m_oldSplitterpositions[a];
		   newpositions[a] = m_oldWidths[a] + delta;
			}
		else	// not currently dragged slider
			newpositions[a] = m_oldWidths[a];
      }
	// the width of the last (remainder) column does not change either.
	newpositions[ size ] = m_oldWidths[ size ];
	// Clamping runs when there is at least one splitter.
	if ( size > 0 )
		validatePositions(newpositions);
   positionColumns(newpositions);
   }
/**
 *	Stores the positions and widths
 */
protected void storeOldPositionsAndWidths()
   {
   int size = m_splitters.size();
   int colWidgetSize	= m_columns.size();
   m_oldSplitterpositions = new int[size];
   m_oldWidths = new int[colWidgetSize];
   SplitterWidget widget;
   IWidget columnWidget;
   for ( int a=0; a < size; a++ )
      {
      widget = (SplitterWidget)m_splitters.elementAt(a);
      m_oldSplitterpositions[a] = widget.getX();
      }
   for ( int a=0; a < colWidgetSize; a++ )
      {
		columnWidget = getColumn(a);
		m_oldWidths[a] = columnWidget.getWidth();
      }
   }
/**
 *	Hides a column widget (and its splitter)
 */
public void hideColumn( int a_idx )
	{
	// Recorded before implode() so showColumn can restore this width.
	m_oldWidthsBeforeHide.put(new Integer(a_idx),new Integer(getColumn(a_idx).getWidth()));
	getColumn(a_idx).implode();
	// The last column has no splitter.
	if ( a_idx < m_splitters.size() )
		getSplitter(a_idx).hide();
	positionColumns( getColumnWidths() );
	}
/**
 *	Positions the contained columns.
 *	@param	int[]	The new column widths; updated to the widths actually applied.
 */
protected void positionColumns( int[] a_newpositions )
   {
   // Read from splitter 0. This is 0 when there is only one column.
   m_splitterLineWidth	= getSplitterWidth();
   int x = getX(); // top-left x of the first column widget to position
   int y = getY();
   int height = getHeight();
   int size;
	int colIndex;
	//
	if ( m_resizeListeners != null )
		{
		// Listeners run before any column or splitter moves.
		Enumeration listeners = m_resizeListeners.elements();
		while ( listeners.hasMoreElements() )
			((IBeforeResizeListener)listeners.nextElement()).beforeResize();
		}
	size = m_columns.size();

	for ( int a=0; a < size ; a++ )
      {
		IWidget columnWidget		= getColumn(a);
		// Skipped columns consume no width and no splitter width, so the next visible column takes
		// their place.
		if ( !columnWidget.isVisible() )
			continue; // its splitter is hidden as well
		getColumn(a).moveTo(x,y);
		int width				= a_newpositions[a]; // new position for next splitter.
      if ( a != size - 1 ) // the last pair are: a remainder column and a not existing lst splitter.
			{
			columnWidget.resize( width, height );
			int newWidth = columnWidget.getWidth();
			// The column applied another width, for example its minimum. The applied width is
			// written back so x and the stored snapshot follow it.
			if ( newWidth != width )
				{//try to enforce minimal column widths.
				a_newpositions[a] = width = newWidth;
				columnWidget.resize( width, height );
				}
			}
		else
			{//only resize the last column.
			// Any negative result becomes the default minimum of 10.
			width = getWidth()-(x-getX());
			if ( width < 0 )
				width = s_defaultMinColWidth;
			// and change m_newpositions[] to reflect it.
			a_newpositions[a] = width;
			columnWidget.resize(width, height);
			}
      // With widths 100 and 150, a splitter width of 4 and a starting x of 0, column 1 starts at
      // 104 and column 2 at 258.
      x	+= a_newpositions[a];
		//
		if ( a < size-1 )
			{// position a splitter
			SplitterWidget splitter = getSplitter(a);
	      splitter.moveTo(x, y);
   	   splitter.resize(splitter.getWidth(), height);
			}
		x	+= m_splitterLineWidth;
      }
   // Later drags measure their deltas from this snapshot, so it must hold the applied sizes.
   storeOldPositionsAndWidths(); // must be done after changing sizes
   }
/**
 *	Implements the IMinMaxWidget interface:
 *	Inform the ResizableColumnsContainer that a column widget is minimized.
 *	@param	IWidget It should be one of the contained column widgets.
 */
public void notifyMinimize(IWidget a_widget)
   {
	// The last column has no splitter, so getSplitter below could not serve it anyway.
	if ( a_widget == getColumn(m_columns.size()-1) )//== last remainder column
		{
		// if the last (remainder) column is minimized (= hidden) then all widths will be 0
		// and this minimized column will NOT show the the titlebar instead.
		// Minimizing a Remainder column is not a good idea therefore. At least not the last one.
		throw new RuntimeException("Minimizing a Remainder column is not possible!");
		}
	//
   getSplitter(getWidgetIndex(a_widget)).hide();  // hides the splitter related to this widget
   positionColumns(getColumnWidths());            // the width setting may be oudated now. We'll refresh it here.
   }
/**
 *	Adds a widget as new column widget to the container.
 *	@param	IWidget	It will be added as column.
 *	@param	int		The minimal width for the new widget.
 */
public void addColumn( IWidget a_widget, int a_minWidth )
   {
   m_columns.addElement(a_widget);                // add the new column
   addWidget( a_widget );                         // is visual component
	a_widget.setPositionPriorToBuild(POSITION_ABSOLUTE);	// for cascading menus etc.
	// The width is never set below the default minimum of 10.
	if ( a_minWidth < s_defaultMinColWidth )
		a_widget.setWidthPriorToBuild(s_defaultMinColWidth);
	else
		a_widget.setWidthPriorToBuild(a_minWidth);
   // Splitters are only added from the second column on, which keeps the count at columns minus
   // one.
   if ( m_columns.size() > 1 )
      {                                           // add a splitter too
      SplitterWidget splitter = new SplitterWidget(this);
      m_splitters.addElement(splitter);
      addWidget(splitter);
      }
   if ( a_widget instanceof IMinMaxWidget )
	   ((IMinMaxWidget)a_widget).setMinMaxListener(this);
   }
/**
 *	Moves or resizes the widget. It also resizes all contained component widgets.
*/
public void resize(int a_x, int a_y, int a_width, int a_height )
   {
   // The container is moved and sized first because positionColumns reads its x, y, width and
   // height.
   super.moveTo(a_x, a_y);
   super.resize(a_width, a_height);
   positionColumns( getColumnWidths() );
   }
/**
*	  Returns the index of the slider which was dragged. Or 0 if none of it.
*/
protected int getDraggedSliderIndex()
   {
	// m_oldSplitterpositions[] is the preferred position ( calculated from the mouse dragging)
	// m_splitters[].getX() is the real position (geometrical).
	// During dragging thery should be equal.
	// If they differ then it is probably the other side's remainder column's width that was
	// adapted. See the logic in the positionColumns() method!
	// The other slider (at the right side) will have the same position as what the (changed) m_oldSplitterpositions says!
   int size = m_splitters.size();
	int position; // real (geometrical) position
	int wantedPos;// preferred position
   // The first splitter whose current x differs from the snapshot wins. A result of 0 cannot be
   // told apart from splitter 0 being dragged.
   for ( int a=0; a < size; a++ )
		{
		// find the one who's position is different from previous value
		wantedPos= m_oldSplitterpositions[a];
		position	= ((SplitterWidget)m_splitters.elementAt(a)).getX();
		if ( position != wantedPos ) // slider changed
			return a;
		}
   return 0;
   }
/**
 *	Returns the current width of the contained splitterss.
 */
private int getSplitterWidth()
   {
  	int width = 0;
   if ( m_splitters.size() > 0 )
      width = getSplitter(0).getWidth();
   return width;
   }
/**
 *	Returns the index of a columned widget.
 *	@param	IWidget     One of the column componentss of the resizeablecontiner.
 *	@return	int	int The index of the widget.
*/
protected int getWidgetIndex( IWidget a_widget )
   {//Find its index.
   int size = m_columns.size();

   for ( int a=0; a < size; a++ )
      {
      if ( getColumn(a) == a_widget )
         return a;
      }
   // Thrown when the widget is not one of the columns.
   throw new RuntimeException("Widget does not exist in ResizableColumnsContainer");
   }
/**
 *	Implements the IMinMaxWidget interface:
 *	Inform the ResizableColumnsContainer that a column widget is maximized.
 *	@param	IWidget It should be one of the contained column widgets.
 */
public void notifyMaximize(IWidget a_widget)
   {
   // Splitter index equals column index. The last column has no splitter, so this expects another
   // column.
   getSplitter(getWidgetIndex(a_widget)).show();
   positionColumns( getColumnWidths() ); //the width setting may be oudated now. We'll refresh it here.
   }
/**
 *	Get the splitter at a select index. This index is the index of the left-side neighbours column.
 */
protected SplitterWidget getSplitter(int a_index)
	{
	return (SplitterWidget)m_splitters.elementAt(a_index);
	}
/**
 *	Adds a listener to be informed before this component resizes.
 */
public void addResizeListener( IBeforeResizeListener listener )
	{
	// Created on the first listener.
	if ( m_resizeListeners == null )
		m_resizeListeners = new Vector();
	m_resizeListeners.addElement(listener);
	}
/**
 *	Returns the minimal width of a column. It is either 10 or programatically required.
 */
protected int getMinimalWidth( int a_index )
	{
	IWidget column = getColumn(a_index);
	if ( column instanceof IMinMaxWidget )
		return ((IMinMaxWidget)column).getMinimalWidth();
	return s_defaultMinColWidth;
	}
/**
 *	Returns the current widths of all columns.
 */
protected int[] getColumnWidths()
   {
   int size = m_columns.size();
   int[] widths = new int[size];
   for ( int a=0; a < size; a++ )
      widths[a] = getColumn(a).getWidth();
   return widths;
   }
/**
 *	Shows a column widget (and its splitter)
 */
public void showColumn( int a_idx )
	{
	getColumn(a_idx).explode();
	if ( a_idx < m_splitters.size() )
		getSplitter(a_idx).show();
	int[] widths = getColumnWidths();
	// Restores the width saved by hideColumn. The column must have been hidden before.
	widths[a_idx] = ((Integer)m_oldWidthsBeforeHide.get(new Integer(a_idx))).intValue();
	positionColumns(widths);
	}
/**
 *	Before resize interface.
 */
public interface IBeforeResizeListener
	{
	public void beforeResize();
	}
}
