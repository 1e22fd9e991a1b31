/*
 * Modal dialog that collects a player's name and a short note for a new high score. The caller
 * shows it, which blocks until an action event closes it, and then reads the text from the public
 * fields t1 and t2.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class AddHighScoreDialog extends Dialog {

	  public TextField t1;
    public TextField t2;

	  public AddHighScoreDialog() {
  		// The owner is a new Frame made only for this dialog. Passing true makes the dialog modal,
  		// so show() returns only after action runs.
  		super(new Frame(),"Congratulations, add your name and some extra info", true );
      setBackground(Color.orange);
    	setForeground(Color.black);
      Panel p = new Panel();
      p.setLayout(new GridLayout(2, 2, 5, 5));
      p.add(new Label("Your name"));
      p.add(t1=new TextField(""));
      t1.setBackground(Color.yellow);
      t1.setForeground(Color.black);
      p.add(new Label("Extra information (appears next to your name in the list)"));
      p.add(t2=new TextField());
      t2.setBackground(Color.yellow);
      t2.setForeground(Color.black);
		  Panel p2 = new Panel();
      p2.setLayout(new FlowLayout());
      Button ok=new Button("Ok");
      ok.setBackground(Color.red);
      ok.setForeground(Color.black);
      p2.add(ok);
      add("Center", p );
		  add("South", p2);
  		setResizable( false );
  		pack();
  	}

	  /**
	   * Any action event lands here, not just the Ok button, so pressing Enter in a text field
	   * also closes the dialog. Disposing the owner releases the Frame created in the constructor.
	   */
	  public boolean action(Event e, Object arg) {
  		dispose();
  		getOwner().dispose();
	  	return true;
	  }
}
