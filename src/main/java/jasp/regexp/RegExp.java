/*
 * Regular-expression wrapper in the style of a scripting RegExp object, built on java.util.regex.
 * Patterns always compile with MULTILINE, plus CASE_INSENSITIVE when ignoreCase is set. Replace
 * and Execute reuse a cached Pattern that setPattern and setIgnoreCase discard, while Test
 * compiles afresh on each call. The global flag chooses between the first match and all matches.
 */
package jasp.regexp;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExp {
	private Pattern compiled = null;
	private String pattern = null;
	private Matcher matcher = null;
	private boolean ignoreCase = false;
	
	private boolean global = false;
	public void setPattern(String val) throws Exception{
		// Clearing the cache makes the next Replace or Execute recompile with the new pattern.
		compiled = null;
		this.pattern = val;
	}
	public String getPattern(){
		return this.pattern;
	}
	public void setIgnoreCase(boolean val){
		compiled = null;
		this.ignoreCase = val;
	}
	public void setGlobal(boolean val){
		// Global is not a compile flag, so the cached pattern stays valid.
		this.global = val;
	}
	public boolean getGlobal(){
		return global;
	}
	public boolean Test(String subject){
	     
		 	return Pattern.compile(this.pattern, this.ignoreCase ? Pattern.MULTILINE | Pattern.CASE_INSENSITIVE : Pattern.MULTILINE).matcher(new RegCharSequence(subject)).find();

	}
	public String Replace(String subject, String newVal){
		String result = null;
		if(compiled == null){
			if(!this.ignoreCase)
				compiled = Pattern.compile(this.pattern, Pattern.MULTILINE);
			else compiled = Pattern.compile(this.pattern, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
		}
		Matcher mc = compiled.matcher(new RegCharSequence(subject));
		if(!this.global){
			// newVal follows Matcher replacement syntax, so "$1" inserts group 1.
			result = mc.replaceFirst(newVal);
		}else{
			result = mc.replaceAll(newVal);
		}
		return result;
	}
	public MatchCollection Execute(String Source){
		if(compiled == null){
			if(!this.ignoreCase)
				compiled = Pattern.compile(this.pattern, Pattern.MULTILINE);
			else compiled = Pattern.compile(this.pattern, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
		}
		Vector vect = new Vector();
		MatchCollection mc = new MatchCollection(vect);
		Matcher matcher = compiled.matcher(new RegCharSequence(Source));
		int firstIndex =0 ;
		while(matcher.find()){
			firstIndex = matcher.start();
			int end = matcher.end();
			Vector groups = new Vector();
			for(int i = 1; i <= matcher.groupCount(); i++)
				groups.addElement(matcher.group(i) == null ? new jasp.vbs.variant() : new jasp.vbs.variant(matcher.group(i)));
			vect.addElement(new Match(Source.substring(firstIndex, end),firstIndex, groups));
			// Without global, only the first match is collected.
			if(!this.global)
				break;
		}
		return mc;
		
		
	}

}
