package unnamed;

public class VbRandom{
	
	private java.util.Random random = null;
	private boolean seeded = false;
	private double lastValue = 0;
	private long seed = 0L;

	public VbRandom(){	
		random = new java.util.Random();
		lastValue = random.nextDouble();
		random.setSeed((long)lastValue * (long)Long.MAX_VALUE);		
	}	

	public void reset(){
		seeded = false;
		random.setSeed(System.currentTimeMillis());
		lastValue = random.nextDouble();
	}
	
	/**
	 * Only a negative seed resets the generator, and zero sets the last value to 0; nextRandom
	 * then goes on with the sequence, as Rnd does after Randomize.
	 */
	public void setSeed(long seed){
		this.seed = seed;	
		
		if (seed < 0)
			random.setSeed(seed);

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
	 * Negative n repeats the last value; zero reseeds from 100 times the last value.
	 */
	public double nextRandom(double n){
		if (seeded) return lastValue;

		if (n < 0)
			return lastValue;

		if (n > 0)
			lastValue = random.nextDouble();
		
		if (n == 0){
			random.setSeed((long) (100 * lastValue));
			lastValue = random.nextDouble();
		}

		return lastValue;
	}
}
