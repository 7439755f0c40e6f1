/*
 * Read-only indexed view over the Match objects that RegExp.Execute found.
 */
package jasp.regexp;

import java.util.Vector;

public class MatchCollection {
	private Vector  matches = null;

	public int getCount() {
		return matches.size();
	}
	public Match getItem(int index){
		return (Match)matches.elementAt(index);
	}
	protected MatchCollection(Vector matches) {
		
		this.matches = matches;
	}
	
}
