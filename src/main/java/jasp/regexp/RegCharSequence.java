/*
 * Character sequence over a private char array, which RegExp passes to java.util.regex matchers in
 * place of a String.
 */
package jasp.regexp;

public class RegCharSequence implements CharSequence {
	private char [] chars;
    public RegCharSequence(){
	   chars = null;
   }
   public RegCharSequence(String val){
	   
	   chars = val.toCharArray();
   }
 
   
	@Override
	public int length() {
		
		return chars.length;
	}

	@Override
	public char charAt(int idx) {
		
		if(idx <= chars.length && idx >= 0)
		return  chars[idx];
		else throw  new ArrayIndexOutOfBoundsException();
		
	}

	/**
	 * end is exclusive; the range is copied into a new array, so the result does not share storage
	 * with this sequence.
	 */
	@Override
	public CharSequence subSequence(int start, int end) {
		RegCharSequence rcs = new RegCharSequence();
		rcs.chars = new  char[end - start];
		System.arraycopy(this.chars, start, rcs.chars, 0, end - start);
		return  rcs;
		
		
	}
	public String toString(){
		return new String(this.chars);
	}

}
