/*
 * Replaces java.util.Random's generator with a 64-bit xorshift using shifts 21, 35 and 4. Every
 * other method takes its bits from nextLong.
 */
package unnamed;

import java.util.Random;

public class FastRandom extends Random {
	
	private long seed = 0;
	
	public FastRandom() {
		setSeed(System.currentTimeMillis());
	}

	public FastRandom(long paramSeed) {
		setSeed(paramSeed);
	}

	protected int next(int numberOfBits) {
		if (numberOfBits <= 0) throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");
		// Keeps the low numberOfBits bits of the next state.
		return (int) (nextLong() & ((1L << numberOfBits) - 1));
	}

	public int nextInt() {
		return (int) nextLong();
	}

	public long nextLong() {
		// xorshift step

		long x = seed;

		x ^= x << 21;

		x ^= x >>> 35;

		x ^= x << 4;

		seed = x;
		return x;
	}

	public void setSeed(long paramSeed) {
		seed = paramSeed;
	}

	public int nextInt(int maxNot) {
		// For a positive maxNot the remainder's magnitude stays below maxNot, so abs gives
		// 0..maxNot-1.
		return Math.abs(nextInt() % maxNot);
	}

	public double nextDouble() {
		// 26 high bits and 27 low bits form a 53-bit fraction in [0, 1).
		long hi = ((long) next(26)) << 27;
		long lo = next(27);
		return (hi + lo) / ((double) (1l << 53));
	}

	public float nextFloat() {
		return next(24) / ((float) (1 << 24));
	}
}
