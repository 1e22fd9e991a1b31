/*
 * Keeps a high-score list in memory as Record objects parsed from lines of the form
 * name`score`description. HandleScore builds it from a stream, asks inTop whether a score
 * qualifies, and merges the entry with saveFile. The list dialog reads cells back through size and
 * getLine. saveFile replaces records as a whole and sets insertIndex to where the new entry
 * landed; insertIndex is -1 until then.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

public class FileUse {

  	Vector records;
  	int insertIndex;
    
    /*
		Creates a new file utility class
    and reads the scores into a vector (records)
	*/
    public FileUse(InputStream file) {
    	records = new Vector();
      insertIndex=-1;
    	String msg="";
			// A null stream leaves the list empty. A bad line is caught here and printed, which
			// stops reading and keeps the records parsed so far.
			try {
				if (file != null) {
					BufferedReader inFile = new BufferedReader(new InputStreamReader(file));
					try {
					while ((msg = inFile.readLine()) != null) {
						String entry =  msg;
					    int firstTick = entry.indexOf("`");
					    int lastTick = entry.lastIndexOf("`");
					    String name = entry.substring(0, firstTick);
					    // For "Ann`120`hi" this gives name Ann, score 120 and description hi. With
					    // only one backtick, firstTick equals lastTick, so the score substring is
					    // empty and parsing throws.
					    Integer score=new Integer(entry.substring(firstTick+1,lastTick));
					    int nScore=score.intValue();
					    String descr = entry.substring(lastTick+1, entry.length());
					    Record record = new Record(name, descr, nScore);
					    records.addElement(record);
					  }
					} finally {
  					inFile.close();
					}
				}
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		/*
			Is the score in the top 'number'
		*/	
  		public boolean inTop(int number, int newScore) {
    		// Compares against the entry at position number-1, which is the lowest qualifying slot
    		// when records are in descending order. A shorter list, or a tie with that entry,
    		// qualifies.
    		Record rcrd=null;
				if (records.size()>=number)
					rcrd = (Record) records.elementAt(number-1);
	      if (rcrd==null) 
	      	return true;
	      else
		      if (rcrd.score>newScore)
	      	  return false;
	        else
	  	      return true;  
    	}  
  
    /*
		Puts the new found score at the right place	
    */
		public void saveFile(String name, String descr, int maxRecord, 
  		int newScore) {
    	// Example with maxRecord 3, scores 50,40,30 and newScore 45: 50 is copied, 45 goes in
    	// before 40, 40 follows, and 30 no longer fits. Ties are placed above the older entry.
    	boolean found=false;
      int nrecord=0;
    	Vector sendVect=new Vector();
    	try {
				Enumeration elements = records.elements();
		  	while(elements.hasMoreElements() && nrecord<maxRecord) {
  			  Record rcrd = (Record) elements.nextElement();
          if (!found) {
            if (newScore>=rcrd.score) {
              insertIndex=nrecord;
    	   	  	nrecord++;
              found=true;
              sendVect.addElement(new Record(name,descr,newScore));
            }
          }
          // Inserting the new record advances nrecord, so the displaced entry may no longer fit.
          if (nrecord<maxRecord)
            sendVect.addElement(rcrd);
          nrecord++;
        }
        if (!found) {
          insertIndex=nrecord;
          sendVect.addElement(new Record(name,descr,newScore));
        }  
			}
			catch(Exception e) { e.printStackTrace(); }
  		records=sendVect;
  	}
 
 		/*
			Make a line for printing in grid
    */
		public String getLine(int row, int col) {
			// Column 0 gives the name, 1 the score as text and 2 the description; any other column
			// gives an empty string.
			Record rcrd = (Record) records.elementAt(row);
    	if (col==0)
      	return rcrd.name;
      else if (col==1)
      	return ""+rcrd.score;
      else if (col==2)
      	return rcrd.descr;
      else
      	return "";
  	}
  
    /*
			Returns the size of the collection
    */ 
		public int size() {
      return records.size();
    }
  	
    /*
			Prints the file
    */
		public void printFile() {
			Enumeration elements = records.elements();
    	while (elements.hasMoreElements()) {
    		Record rcrd = (Record) elements.nextElement();
        System.out.println(rcrd);
      }
      System.out.println("------------------------------");
    }  
}
