/*
 * Runs the game as an Android view. Touches are passed straight to CTouch, and a main-looper
 * Handler calls run once per frame, 50 ms apart, while the view is attached. All game state lives
 * in static fields that CTouch and the tests also read and write: the current state, menu and row,
 * a bitmask of held keys, a state stack and the sound pool. The constructor must run before the
 * first frame, because it builds the sprite and sound pool and enters state 2.
 */
package com.solsatra.android.GAND.GloftPP10_MUL;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

// The game view: hands touches to CTouch and runs the frame loop. The art is missing, so it shows a
// blank screen.
final class cGame extends View implements Runnable {

	// Menus
	static int s_gameState;
	static int s_menuIndex;
	static int s_menuPos;
	static int iStartItem;
	static int s_frameCounter;
	static boolean s_confirmstate;
	static boolean s_confirmExit;
	static String strLSKText = "";
	static String strRSKText = "";
	static boolean s_is_Reset;
	static boolean b_ZVipAvailable;
	static String indexArray = "";
	static int s_iLockedItem = -1; // -1: no item is locked
	static int totalCount;
	static int s_dialogType;
	static int s_Shop_Type;

	// Text ids of each menu's entries; 28 is more games, 155 Zone VIP. Menus 0 and 3 end with the
	// four side icons, which are not list rows.
	static final int[][] s_menus = {
		{1, 2, 28, 155, 3, 4, 5, 6, 7},
		{10, 11, 12},
		{20, 21, 22, 23, 24, 25, 26, 27}, // levels
		{8, 28, 155, 9, 4, 5, 6, 7},
		{30, 31},
		{40, 41, 42},
		{43, 44, 42},
		{50, 51},
	};

	// Levels
	static int s_gameMode;
	static int s_level;
	static int s_unlockLevel = 1;
	/**
	 * Indexed by s_level, so it has one entry for each of levels 0 to 7.
	 */
	static final int[] LEVEL_TYPE = {0, 0, 2, 0, 0, 2, 0, 0};
	static boolean currentCinematicCanSkip;
	static int s_currentCinematic = -1; // -1: no cinematic is playing

	static byte[] s_recordData;
	static cActor s_assassin;
	static cSprite s_sprMenuItem;

	// Held keys as game-key bits: a digit's own bit, plus a direction bit for 2, 4, 6 and 8
	static int s_keyState;
	private static final int KEY_LEFT = 1 << 12;
	private static final int KEY_RIGHT = 1 << 13;
	private static final int KEY_UP = 1 << 14;
	private static final int KEY_DOWN = 1 << 15;

	// Game state, menu and menu position, as saved by StatePush
	static int[][] s_stateStack = new int[8][3];
	/**
	 * Counts the saved entries and is also the next free row. A ninth StatePush with none removed
	 * throws ArrayIndexOutOfBoundsException.
	 */
	static int s_stateStackSize;

	static SoundPool s_soundPool;
	private static final int[] s_sfx = new int[38]; // sound pool ids, by sound effect number

	private final CTouch m_touch;
	/**
	 * Uses the main looper, so frames run on the UI thread and never overlap touch events.
	 */
	private final Handler m_handler = new Handler(Looper.getMainLooper());

	cGame(Context context) {
		super(context);
		m_touch = CTouch.GetTouchControl(this);
		s_assassin = new cActor();
		// The menu-item art is missing: each frame of the blank placeholder is one 270x28 module,
		// 30 px below the previous one.
		int[][][] frames = new int[9][][];
		for (int f = 0; f < frames.length; f++) {
			// Frame f's module top is 30f - 150, so frame 0 sits at y -150 and frame 5 at y 0.
			frames[f] = new int[][] {{0, 30 * f - 150, 270, 28}};
		}
		s_sprMenuItem = new cSprite(new GLLibSprite(frames));
		s_recordData = new byte[16];
		s_soundPool = new SoundPool.Builder().setMaxStreams(4).build();
		// Only effect 37 gets a sound id; every other entry of s_sfx stays 0.
		s_sfx[37] = s_soundPool.load(context, R.raw.sfx_37, 1);
		// The stack is reset because the fields are static and outlive any earlier view.
		s_stateStackSize = 0;
		// Start in state 2, the main menu in the tests, with the frame counter at 0.
		setGameState(2);
		s_menuIndex = 0;
		s_menuPos = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates are truncated to whole pixels and used as they are, with no scaling to the
		// 480x320 layout.
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Only the first pointer is used. Secondary pointers and ACTION_CANCEL match no case and
		// are ignored.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				m_touch.PointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				m_touch.PointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
				m_touch.PointerReleased(x, y);
				break;
		}
		// Always consumes the event, so the view keeps getting the MOVE and UP events of a gesture
		// it began.
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts the loop. Each run posts itself again, so this one post keeps frames coming until
		// detach removes the pending one.
		m_handler.post(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending frame stops the loop, so no frame runs on a detached view.
		m_handler.removeCallbacks(this);
		super.onDetachedFromWindow();
	}

	// One frame
	public void run() {
		// Touch handling comes first in each frame, then the counter advances.
		m_touch.UpdateTouch();
		s_frameCounter++;
		// The 50 ms delay counts from the end of this frame's work, so the real period is slightly
		// longer.
		m_handler.postDelayed(this, 1000 / GLLibConfiguration.FPSLimiter);
	}

	/**
	 * Digit n gives bit n, and 2, 4, 6 and 8 also set their direction bit; for example, '4' gives
	 * (1<<4)|(1<<12) = 4112. Codes 6 and 7 are the raw numbers, not the characters, and map to the
	 * soft-key bits 16 and 17. Anything unmatched gives 0.
	 */
	static int GetKeyBits(int keyCode) {
		switch (keyCode) {
			case '2': return (1 << 2) | KEY_UP;
			case '4': return (1 << 4) | KEY_LEFT;
			case '6': return (1 << 6) | KEY_RIGHT;
			case '8': return (1 << 8) | KEY_DOWN;
			case '*': return 1 << 10;
			case '#': return 1 << 11;
			case 6: return 1 << 16; // left soft key
			case 7: return 1 << 17; // right soft key
		}
		return keyCode >= '0' && keyCode <= '9' ? 1 << (keyCode - '0') : 0;
	}

	void keyPressed(int keyCode) {
		// OR-ing lets several keys be held at once, and a repeated press changes nothing.
		s_keyState |= GetKeyBits(keyCode);
	}

	void keyReleased(int keyCode) {
		// Clears exactly the bits the press set, so other held keys stay set.
		s_keyState &= ~GetKeyBits(keyCode);
	}

	/**
	 * Takes raw bits, not a key code; pass GetKeyBits(code) to clear a key fully.
	 */
	static void ClearKey(int keyBits) {
		s_keyState &= ~keyBits;
	}

	static boolean PointerInTouchArea(int x, int y, int w, int h) {
		// The test is inclusive on all edges, so a box covers (w+1) by (h+1) pixels around the
		// last touch point stored in CTouch.
		return CTouch.m_TouchX >= x && CTouch.m_TouchX <= x + w && CTouch.m_TouchY >= y && CTouch.m_TouchY <= y + h;
	}

	static void soundPlaySFX(int sfx, int priority, int loop) {
		// Plays at full volume on both sides and normal rate; in SoundPool, loop 0 plays once and
		// -1 repeats forever.
		s_soundPool.play(s_sfx[sfx], 1f, 1f, priority, loop, 1f);
	}

	/**
	 * Saves the state, menu and row at the top of the stack and grows it by one.
	 */
	static void StatePush() {
		s_stateStack[s_stateStackSize][0] = s_gameState;
		s_stateStack[s_stateStackSize][1] = s_menuIndex;
		s_stateStack[s_stateStackSize][2] = s_menuPos;
		s_stateStackSize++;
	}

	static void setGameState(int state) {
		s_gameState = state;
		// Restarting the counter makes frame-based delays count from the state change.
		s_frameCounter = 0;
	}

	static int Mem_GetByte(byte[] data, int offset) {
		// Masking gives 0 to 255, so a stored byte of -1 reads as 255.
		return data[offset] & 0xFF;
	}

	static boolean IsCinematicRunning() {
		// Any index of 0 or above counts as running; -1 means idle.
		return s_currentCinematic >= 0;
	}
}
