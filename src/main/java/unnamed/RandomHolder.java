/*
 * Gives each thread its own VbRandom, created on the thread's first call and kept in a
 * ThreadLocal.
 */
package unnamed;

public class RandomHolder{
	
	private static java.lang.ThreadLocal holder = new java.lang.ThreadLocal();
	
	public static VbRandom getRandom(){
		VbRandom aRandom = null;
		try{
			aRandom = (VbRandom)holder.get();
		}catch(Exception e){}
		if(aRandom==null){
			aRandom = new VbRandom();
			holder.set(aRandom);
		}
		return aRandom;
	}
}
