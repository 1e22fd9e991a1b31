/**
 * A Class used to store highscore data
 */
public class Record {
	public String name = "" ;

	public String descr = "" ;

	public int score = 0 ;

	/**
	 * The fields are joined with '|' in the order name, score, description.
	 */
	public String toString () {
		return name + "|" + score + "|" + descr ;
	}

	public Record (String name,String descr,int score) {
		this.name = name ;
		this.descr = descr ;
		this.score = score ;
	}
}
