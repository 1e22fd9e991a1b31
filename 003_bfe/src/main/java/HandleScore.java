/*
 * Runs a whole high-score round inside its constructor. It downloads scores.txt from the applet's
 * code base and parses it with FileUse. When newScore is not -1 and ranks in the top number, it
 * asks for a name, merges the entry locally and reports it to a servlet on the same host. Last, it
 * shows the list modally.
 */
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

public class HandleScore {

	public HandleScore(int number, int newScore) {
  	ShowHighScoresDialog show;
    AddHighScoreDialog add;
    FileUse fuse;
		InputStream ins=null;
    
    /* HERE THE SCORES ARE READ FROM THE SERVER */
    try {
			String u=Bricks.codeBase.toString()+"scores.txt";
 		  System.out.println("Test: "+u);
			URL url=new URL(u);
      ins=url.openStream();
    }
    catch(Throwable t) {
    	System.out.println("Nope: "+t);
    }
		// If the download failed, ins is null, the list is empty, and any score qualifies.
		fuse = new FileUse(ins);
		/* Show the high-score list. */
		show = new ShowHighScoresDialog(fuse);
		if (fuse.inTop(number,newScore) && newScore != -1) {
			add = new AddHighScoreDialog();
    	add.move(10,150);
    	add.show();
      try {
        fuse.saveFile(add.t1.getText(),add.t2.getText(),20,newScore);
      }
      catch(Throwable t) {
        throw new RuntimeException("Can not connect connect to high score list: "+t.toString());
      }
      try { 
      	// Name and message are URL-encoded so spaces and ampersands survive the query. Opening the
      	// stream sends the request, and the reply is ignored.
      	String u="http://"+Bricks.codeBase.getAuthority()+"/servlet/com.garrarix.bfe.servlets.extra.SaveServlet"+
        	"?name="+URLEncoder.encode(add.t1.getText(),"UTF-8")+"&score="+newScore+"&msg="+URLEncoder.encode(add.t2.getText(),"UTF-8");
      	System.out.println(u);
      	URL url=new URL(u);
        url.openStream().close();
      }
      catch(Throwable t) {
      	t.printStackTrace();
      }
			add.dispose();
		}
		show.move(10,150);
    show.init();
		show.show();			 		                                                                              
		show.dispose();
	}

	public static void main(String[] args) {

    // Outside the applet Bricks.codeBase is null, so both network steps fail inside their catch
    // blocks.
    HandleScore hs=new HandleScore(20,200);
    hs=new HandleScore(20,950);
    hs=new HandleScore(20,1500);
	}
}
