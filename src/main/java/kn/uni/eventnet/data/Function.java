package kn.uni.eventnet.data;

import java.util.List;

/**
 * A function of one value with one parameter c: CONSTANT c, ADD x+c, MULTIPLY x*c, POWER x^c,
 * LOG ln(1+x) (which ignores c).
 */
public class Function {
	public enum TYPE {CONSTANT, ADD, MULTIPLY, POWER, LOG}

	private final TYPE type;
	private final double parameter;

	public Function(final TYPE type, final double parameter) {
		this.type = type;
		this.parameter = parameter;
	}

	/**
	 * Returns the value of this function at x.
	 */
	public double of(final double x) {
		switch (this.type) {
		case CONSTANT:
			return this.parameter;
		case ADD:
			return x + this.parameter;
		case MULTIPLY:
			return x * this.parameter;
		case POWER:
			return Math.pow(x, this.parameter);
		default:
			return Math.log1p(x);
		}
	}

	/**
	 * Applies the functions in the order of the list; an empty list returns x.
	 */
	public static double apply(final List<Function> functions, final double x) {
		double ret = x;
		for (final Function f : functions) {
			ret = f.of(ret);
		}
		return ret;
	}

	@Override
	public Function clone() {
		return new Function(this.type, this.parameter);
	}
}
