/*
 * Screen size and frame rate. The frame loop waits 1000 / 20 = 50 ms between frames.
 */
package com.solsatra.android.GAND.GloftPP10_MUL;

final class GLLibConfiguration {

	static final int screenWidth = 480;
	static final int screenHeight = 320;

	// Frames a second that the game loop runs at
	static final int FPSLimiter = 20;
}
