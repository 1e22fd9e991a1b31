import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/*
	This Grid-class is meant to represent presented data in a table-like way.

  This Grid is not a real Table. This means it does not work in the sence you can 
	add rows and columns in every position. THe rows can only be added and the columns
	never. It is meant for applet and jBuilder-use mainly. You can add it to a borderlayout
	or add it to a scrollpane so it can be used in any size applet. The addRow(String[]) 
	method is expected to be extended so you can use editing capabilities
 */ 

public class Grid 
	extends Component {
  
  /**
   * -1 selects no row.
   */
  public void setSelectedRow(int _selected) {
    m_selectedRow=_selected;
  }
  
  private Image      m_backImage;
	private String []  m_colHeaders;
  private int []     m_colWidths;
  private int        m_rowHeight;
  private int        m_selectedRow=-1;
  private Vector     m_rows;
	public  static final int RIGHT = 1;
	public  static final int LEFT = 2;

	/*
		Creates a new Grid for the stored data
    @param _backImage   The background image (may be null)
    @param _colHeaders  The headers for the columns
    @param _colWidths   The user given width for the columns
    @param _rowHeight   The height of the rows you use
	*/
	public Grid(Image _backImage,String[] _colHeaders, int[] _colWidths, int _rowHeight) { 
  		m_rows=new Vector(20);
      m_backImage=_backImage;
      m_colHeaders=_colHeaders;
      m_colWidths=_colWidths;
      m_rowHeight=_rowHeight;
  }
  
  
  public void paint(Graphics g) {
      if (m_backImage!=null)
        g.drawImage(m_backImage,0,0,null);
      /* Initialize and set the x-coordinate to 0 */
  		int xcoord=0;
      /* Draw the headers */
      for (int n=0;n<m_colWidths.length;n++) {
 		    g.setColor(Color.gray);
        g.fill3DRect(xcoord,0,m_colWidths[n],m_rowHeight,true);
        g.setColor(Color.black);
        // Text baseline sits 5 pixels above the bottom of the cell.
        g.drawString(m_colHeaders[n],xcoord+1,m_rowHeight-5);
        xcoord+=m_colWidths[n];
      }
      /* Draw the lines */
      for (int i=0; i<m_rows.size(); i++) {
        String[] current=(String[])m_rows.elementAt(i);
        xcoord=0;
        for (int j=0; j<m_colWidths.length; j++) {
            /* Did the user select the row.
            */
            if (i==m_selectedRow) {
    		    g.setColor(Color.red);
            }
            else {
    		    g.setColor(Color.orange);
            }
            // Row 0 is the header, so data row i starts at (i+1)*m_rowHeight. With height 20, data
            // row 0 covers 20 to 40 and its text sits at 35.
            g.fill3DRect(xcoord,(i+1)*m_rowHeight,m_colWidths[j],m_rowHeight,true);
            if (i==m_selectedRow) {
              g.setColor(Color.black);
            }
            else {
              g.setColor(Color.black);
            }
            g.drawString(current[j],xcoord+1,(i+2)*m_rowHeight-5);
            xcoord+=m_colWidths[j];
        }
      }
  }

  public void addRow(String[] _row) {
      // The array is kept as given, and no repaint is requested.
      m_rows.addElement(_row);
  }
      

  /**
   * Width is the sum of the column widths; height is the header plus one row height per data row.
   */
  public Dimension getPreferredSize() { 
  		int xcoord=0;
      for (int n=0;n<m_colWidths.length;n++) {
        xcoord+=m_colWidths[n];
      }
      int ycoord=(m_rows.size()+1)*m_rowHeight;
	    return new Dimension(xcoord, ycoord);
  }
 	
}
