package unnamed;

public class VbRandom{
	
	private java.util.Random random = null;
	private boolean seeded = false;
	private double lastValue = 0;
	private long seed = 0L;

	public VbRandom(){	
		random = new java.util.Random();
		lastValue = random.nextDouble();
		random.setSeed((long)(lastValue * (double)Long.MAX_VALUE));		
	}	

	public void reset(){
		seeded = false;
		random.setSeed(System.currentTimeMillis());
		lastValue = random.nextDouble();
	}
	
	/**
	 * The seed is mixed with the last value, so after Rnd(-1) the same seed gives the same
	 * sequence, and zero sets the last value to 0; nextRandom then goes on with the sequence.
	 */
	public void setSeed(long seed){
		this.seed = seed;	
		
		random.setSeed(seed + Double.doubleToLongBits(lastValue));

		if (seed == 0)
			lastValue = 0;
		else
			lastValue = random.nextDouble();
	}

	public double nextRandom(){
		if (seeded) return lastValue;
		lastValue = random.nextDouble();
		return lastValue;
	}

	/**
	 * Zero repeats the last value; a negative n reseeds from n, so it always gives the same value.
	 */
	public double nextRandom(double n){
		if (seeded) return lastValue;

		if (n == 0)
			return lastValue;

		if (n > 0)
			lastValue = random.nextDouble();
		
		if (n < 0){
			random.setSeed(Double.doubleToLongBits(n));
			lastValue = random.nextDouble();
		}

		return lastValue;
	}
}
