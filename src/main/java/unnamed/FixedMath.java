/*
 * Integer arithmetic in 20.12 fixed point, one being 4096: parse reads decimal text, toFixed
 * shifts a whole number, and mul and div widen to long so the intermediate product or shifted
 * dividend does not overflow.
 */
package unnamed;

/**
 * 20.12 fixed point: 4096 is one.
 */
public final class FixedMath {

	/**
	 * Reads a decimal such as "0.09" or "-1.5".
	 */
	public static final int parse(String text) {
		boolean negative = text.startsWith("-");
		if(negative) {
			text = text.substring(1);
		}

		int point = text.indexOf('.');
		String whole = point < 0 ? text : text.substring(0, point);
		String fraction = point < 0 ? "" : text.substring(point + 1);
		int value = (whole.length() == 0 ? 0 : Integer.parseInt(whole)) << 12;
		int scale = 1;
		int digits = 0;
		for(int i = 0; i < fraction.length() && i < 6; ++i) {
			digits = digits * 10 + (fraction.charAt(i) - '0');
			scale *= 10;
		}

		// Only six fraction digits count; "0.09" gives (9 << 12) / 100 = 368.
		value += (int)(((long)digits << 12) / scale);
		return negative ? -value : value;
	}

	public static final int mul(int a, int b) {
		return (int)((long)a * b >> 12);
	}

	public static final int div(int a, int b) {
		return (int)(((long)a << 12) / b);
	}

	public static final int toFixed(int value) {
		return value << 12;
	}
}
