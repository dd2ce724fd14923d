/*
 * Touch updates do nothing; availability is s_available alone.
 */
package com.solsatra.android.GAND.GloftPP10_MUL;

// Stand-in for IGP, the in-game promotion of other games (an ad service, not rebuilt here). It shows
// nothing and ignores touches; it is unavailable unless a run or test sets s_available.
final class IGP {

	static boolean s_available = false;

	static void updatePointerPressed(int x, int y) {
	}

	static void updatePointerDragged(int x, int y) {
	}

	static void updatePointerReleased(int x, int y) {
	}

	static boolean IsAvailable() {
		return s_available;
	}
}
