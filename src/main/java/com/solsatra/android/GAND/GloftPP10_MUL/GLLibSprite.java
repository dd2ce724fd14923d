/*
 * Answers geometry queries on frames built from rectangle modules. The frames array is kept
 * exactly as passed in.
 */
package com.solsatra.android.GAND.GloftPP10_MUL;

// A sprite whose frames are made of modules, each a rectangle {x, y, w, h} placed in the frame.
final class GLLibSprite {

	private final int[][][] m_frames;

	GLLibSprite(int[][][] frames) {
		m_frames = frames;
	}

	int GetFrameModuleY(int frame, int module) {
		return m_frames[frame][module][1];
	}

	/**
	 * The height is the span from the highest module top to the lowest module bottom. For example,
	 * one module at y -150 with h 28 gives 28. A frame with no modules gives MIN_VALUE -
	 * MAX_VALUE, which wraps to 1.
	 */
	int GetFrameHeight(int frame) {
		int top = Integer.MAX_VALUE;
		int bottom = Integer.MIN_VALUE;
		for (int[] module : m_frames[frame]) {
			top = Math.min(top, module[1]);
			bottom = Math.max(bottom, module[1] + module[3]);
		}
		return bottom - top;
	}
}
