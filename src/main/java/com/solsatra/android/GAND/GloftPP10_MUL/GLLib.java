/*
 * Integer absolute value. For Integer.MIN_VALUE the negation overflows, so that value comes back
 * unchanged.
 */
package com.solsatra.android.GAND.GloftPP10_MUL;

final class GLLib {

	static int Math_Abs(int a) {
		return a < 0 ? -a : a;
	}
}
