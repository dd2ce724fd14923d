/*
 * Fixed pixel positions and sizes for the 480x320 touch layout, read as plain constants with no
 * scaling.
 */
package com.solsatra.android.GAND.GloftPP10_MUL;

// Layout of the 480x320 screen that every touch area in CTouch is placed on.
final class DEF {

	static final int SCREEN_WIDTH = 480;
	static final int SCREEN_HEIGHT = 320;

	// Main menu side icons: a column at x 412 with icons at y 12 (options), 80, 148 and 216
	static final int MAIN_MENU_BUTTON_EXIT_X = 412;
	static final int MAIN_MENU_BUTTON_OPTION_Y = 12;

	static final int LEFT_RIGHT_BUTTON_Y = 130;

	/**
	 * Left edge of the in-game menu bar. With the 300 px width, the bar spans x 105 to 405.
	 */
	static final int INGAME_MENU_LEFT = 105;
	static final int GAME_MENU_BAR_W = 300;
}
