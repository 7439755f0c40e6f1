/*
 * Immutable result of one regular-expression match from RegExp.Execute: the matched text, its
 * start offset, its length and its capture groups.
 */
package jasp.regexp;

public class Match {
	private int firstIndex;
	private int length;
	private String value;
	private SubMatches subMatches;
	public int getFirstIndex() {
		return firstIndex;
	}
	public int getLength() {
		return length;
	}
	public String getValue() {
		return value;
	}
	public SubMatches getSubMatches() {
		return subMatches;
	}
	public jasp.vbs.variant getSubMatches(int index) {
		return subMatches.getItem(index);
	}
	protected Match(String value, int firstIndex, java.util.Vector subMatches) {
		
		this.value = value;
		this.subMatches = new SubMatches(subMatches);
		this.firstIndex = firstIndex;
		// firstIndex plus length gives the end offset of the match in the source.
		length = value.length();
	}

}
