package jasp.regexp;

public class Match {
	private int firstIndex;
	private int length;
	private String value;
	public int getFirstIndex() {
		return firstIndex;
	}
	public int getLength() {
		return length;
	}
	public String getValue() {
		return value;
	}
	protected Match(String value, int firstIndex) {
		
		this.value = value;
		this.firstIndex = firstIndex;
		length = value.length();
	}

}
