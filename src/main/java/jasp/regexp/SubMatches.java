/*
 * Holds variant values that getItem reads by 0-based index and casts.
 */
package jasp.regexp;

import java.util.Vector;

import jasp.vbs.variant;

public class SubMatches {
	private Vector  subMatches = null;

	public int getCount() {
		return subMatches.size();
	}
	public variant getItem(int index){
		return (variant)subMatches.elementAt(index);
	}
	protected SubMatches(Vector subMatches) {
		
		this.subMatches = subMatches;
	}
	
}
