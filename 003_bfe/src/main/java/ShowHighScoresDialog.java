/*
 * Modal AWT dialog that lists the high scores held by a FileUse in a four-column Grid (position,
 * name, score, message). Each entry gets one row numbered from 1, and the row at the FileUse's
 * insertIndex is selected. show() builds the content before display, and any action event, such as
 * the Close button, disposes both the dialog and its owner.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;

public class ShowHighScoresDialog extends Dialog {
	private FileUse fu ;

	public ShowHighScoresDialog (FileUse _fu) {
		super (new Frame () , "High scores" , true) ;
		fu = _fu ;
	}

	public void show () {
		init () ;
		super.show () ;
	}

	public boolean action (Event evt , Object arg) {
		dispose () ;
		// The owner is the bare Frame created in the constructor, so it is disposed here too
		// rather than left open.
		getOwner ().dispose () ;
		return true ;
	}

	public void init () {
		setLayout (new BorderLayout ()) ;
		setBackground (Color.orange) ;
		setForeground (Color.black) ;

		String[] names = new String[4] ;
		names [0] = "Pos." ;
		names [1] = "Name" ;
		names [2] = "Score" ;
		names [3] = "Message" ;

		int[] widths = new int[4] ;
		widths [0] = 20 ;
		widths [1] = 150 ;
		widths [2] = 50 ;
		widths [3] = 400 ;

		Grid grid = new Grid (null,names,widths,18) ;

		for (int i = 0 ; i < fu.size () ; i ++) {
			String[] entries = new String[4] ;
			entries [0] = ("" + (i+1)) ;
			entries [1] = fu.getLine (i,0) ;
			entries [2] = fu.getLine (i,1) ;
			entries [3] = fu.getLine (i,2) ;
			grid.addRow (entries) ;
		}

		grid.setSelectedRow (fu.insertIndex) ;

		add ("Center" , grid) ;

		Panel bp = new Panel () ;
		bp.setLayout (new FlowLayout ()) ;

		Button b = new Button ("Close") ;
		bp.add (b) ;
		b.setBackground (Color.red) ;
		b.setForeground (Color.black) ;

		add ("South" , bp) ;

		pack () ;

		setResizable (false) ;
	}
}
