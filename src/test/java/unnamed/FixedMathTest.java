/*
 * Checks the 20.12 fixed-point helpers with negative values, where sign handling and truncation
 * matter.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FixedMathTest {

	@Test
	public void signedValuesParseMultiplyAndDivide() {
		// 0.09 × 4096 is 368.64, cut to 368.
		assertEquals(368, FixedMath.parse("0.09"));
		assertEquals(-6144, FixedMath.parse("-1.5"));
		assertEquals(-12288, FixedMath.toFixed(-3));
		assertEquals(-12288, FixedMath.mul(FixedMath.parse("-1.5"), FixedMath.toFixed(2)));
		// Two negatives divide to a positive: 0.75 is 3072.
		assertEquals(FixedMath.parse("0.75"), FixedMath.div(FixedMath.toFixed(-3), FixedMath.toFixed(-4)));
		// A large product must not overflow before the shift.
		assertEquals(FixedMath.toFixed(-90000), FixedMath.mul(FixedMath.toFixed(300), FixedMath.toFixed(-300)));
	}
}
