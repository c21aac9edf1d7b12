package kn.uni.eventnet.data;

/**
 * Combines two values into one, e.g. the values along a path or the values of parallel paths.
 */
public enum DyadicFunction {
	SUM, PRODUCT, MIN, MAX;

	/**
	 * Returns the combination of the two values.
	 */
	public double of(final double x, final double y) {
		switch (this) {
		case PRODUCT:
			return x * y;
		case MIN:
			return Math.min(x, y);
		case MAX:
			return Math.max(x, y);
		default:
			return x + y;
		}
	}
}
