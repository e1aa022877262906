/*
 * PlatformRandom that takes its Random from an IndexedSupplier on each call.
 */
package unnamed;

import java.util.Random;

public final class RandomSource extends PlatformRandom {
	public final IndexedSupplier randomHolder = new IndexedSupplier(3);

	@Override
	public final Random getRandom() {
		Object random = randomHolder.get();
		// Throws NullPointerException if the supplier returns null.
		random.getClass();
		return (Random) random;
	}
}
