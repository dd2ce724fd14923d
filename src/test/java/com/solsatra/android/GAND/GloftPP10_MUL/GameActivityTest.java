/*
 * Launches the real launcher activity under Robolectric and drives cGame as a player would.
 * Touches are dispatched to the view, and the paused main looper is advanced by whole 50 ms frames
 * so that run and the touch work happen. Because cGame and CTouch keep their state in statics,
 * launch resets what the tests change, and leave moves the game to state 0 before the next test.
 * Results are read from the key bitmask, the menu fields, the state stack, the recorded sounds and
 * CTouch's button queries.
 */
package com.solsatra.android.GAND.GloftPP10_MUL;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The app as a player starts it: the launcher Activity, touches on the game view, frames run.
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private Intent m_launch;
	private cGame m_game;

	@Before
	public void launch() {
		// Statics outlive a test: put back what the tests change
		IGP.s_available = false;
		CTouch.m_isAskForSound = false;
		cGame.b_ZVipAvailable = false;
		cGame.strLSKText = "";
		cGame.strRSKText = "";
		cGame.indexArray = "";
		cGame.s_iLockedItem = -1;
		cGame.s_confirmstate = false;
		cGame.s_unlockLevel = 1;
		cGame.s_level = 0;
		cGame.currentCinematicCanSkip = false;
		cGame.s_currentCinematic = -1;
		cGame.s_keyState = 0;

		// Resolves the launcher intent from the manifest, so start can check that GameActivity is
		// the activity launched.
		m_launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.solsatra.android.GAND.GloftPP10_MUL");
		// setup runs create, start and resume; attaching the view posts the first frame.
		Activity activity = Robolectric.buildActivity(GameActivity.class, m_launch).setup().get();
		// The game view is the only child of the content frame that setContentView filled.
		m_game = (cGame) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@After
	public void leave() {
		// the next launch then starts from another state, as a new run does
		enter(0, 0);
	}

	private static void frames(int n) {
		// Advances the looper by n frame periods; for example, frames(3) is 150 ms, which runs
		// three posted frames.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(n * 1000 / GLLibConfiguration.FPSLimiter));
	}

	private void touch(int action, int x, int y) {
		// Uses downtime and event time 0 with no meta state; dispatchTouchEvent routes the event
		// to onTouchEvent.
		m_game.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void press(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// One frame after each touch lets the loop act on it before the test checks.
		frames(1);
	}

	private void release(int x, int y) {
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	private void tap(int x, int y) {
		press(x, y);
		release(x, y);
	}

	private static boolean held(int keyCode) {
		int bits = cGame.GetKeyBits(keyCode);
		// All bits must be held, so '4' counts only when both its digit bit and its left bit are
		// set.
		return (cGame.s_keyState & bits) == bits;
	}

	// A key pressed by the last frame and released by the next one
	private static void assertPressedForOneFrame(int keyCode) {
		assertTrue(held(keyCode));
		frames(1);
		assertFalse(held(keyCode));
	}

	private static void enter(int state, int menu) {
		// Sets the state directly; the extra frame lets the touch layer see it before the test
		// touches anything.
		cGame.setGameState(state);
		cGame.s_menuIndex = menu;
		cGame.s_menuPos = 0;
		frames(1);
	}

	private static boolean played() {
		// Reading also clears the record, so each check sees only the plays since the previous
		// check.
		boolean played = shadowOf(cGame.s_soundPool).wasResourcePlayed(R.raw.sfx_37);
		shadowOf(cGame.s_soundPool).clearPlayed();
		return played;
	}

	@Test
	public void start() {
		assertEquals(GameActivity.class.getName(), m_launch.getComponent().getClassName());
		assertEquals(2, cGame.s_gameState);
		assertEquals(0, cGame.s_menuIndex);
		int frame = cGame.s_frameCounter;
		frames(3);
		assertEquals(frame + 3, cGame.s_frameCounter);
		// A down event alone, with no frame run, already stores the point in CTouch.
		touch(MotionEvent.ACTION_DOWN, 240, 142);
		assertEquals(240, CTouch.m_TouchX);
		assertEquals(142, CTouch.m_TouchY);
	}

	@Test
	public void mainMenuRowIsSelected() {
		// y 142 is the second row, entry 1, and the tap sends '5' for one frame.
		tap(240, 142);
		assertEquals(1, cGame.s_menuPos);
		assertPressedForOneFrame('5');
	}

	@Test
	public void mainMenuRowsSkipHiddenEntries() {
		tap(240, 186); // more games and Zone VIP are hidden: row 2 is entry 4
		assertEquals(4, cGame.s_menuPos);

		cGame.s_recordData[4] = 1; // the first entry is hidden too
		// Leaving the state and entering it again lays the rows out afresh with the new hiding.
		enter(0, 0);
		enter(2, 0);
		tap(240, 98);
		assertEquals(1, cGame.s_menuPos);
		cGame.s_recordData[4] = 0;

		// With IGP available, more games (entry 2) shows, so y 179 gives entry 2 and y 223 gives
		// entry 4.
		IGP.s_available = true;
		enter(0, 0);
		enter(2, 0);
		tap(240, 179);
		assertEquals(2, cGame.s_menuPos);
		tap(240, 223);
		assertEquals(4, cGame.s_menuPos);

		IGP.s_available = false;
		// With only Zone VIP shown, y 196 picks entry 3.
		cGame.b_ZVipAvailable = true;
		enter(0, 0);
		enter(2, 0);
		tap(240, 196);
		assertEquals(3, cGame.s_menuPos);
	}

	@Test
	public void mainMenuReleaseThatSelectsNothing() {
		// A press and a release on different rows select nothing.
		press(240, 98);
		release(240, 142); // on another row
		assertFalse(held('5'));

		// A locked row ignores taps.
		cGame.s_iLockedItem = 1;
		tap(240, 142);
		assertFalse(held('5'));
		cGame.s_iLockedItem = -1;

		// A non-empty indexArray makes the tap clear it instead of selecting.
		cGame.indexArray = "1";
		tap(240, 142);
		assertFalse(held('5'));
		assertEquals("", cGame.indexArray);
	}

	@Test
	public void levelSelect() {
		// Three unlocked levels limit the list to rows 0 to 2; y 297 and y 63 are the arrows.
		cGame.s_unlockLevel = 3;
		enter(2, 2);
		tap(240, 297); // down arrow
		assertEquals(1, cGame.s_menuPos);
		assertTrue(played());
		tap(240, 297);
		played();
		tap(240, 297); // past the last unlocked level
		assertEquals(2, cGame.s_menuPos);
		// A move blocked at the limit plays no sound.
		assertFalse(played());
		tap(240, 63); // up arrow
		assertEquals(1, cGame.s_menuPos);
		assertTrue(played());

		// y 247 selects row 2 directly; (45,30) then sends '1'.
		tap(240, 247);
		assertEquals(2, cGame.s_menuPos);
		assertPressedForOneFrame('5');
		tap(45, 30);
		assertPressedForOneFrame('1');
	}

	@Test
	public void mainMenuSideIcons() {
		// The side-icon column at x 436 gives: y 240 asks to confirm exit, y 172 pushes the state
		// and goes to state 6, y 104 opens menu 7, and y 36 opens menu 5, or menu 6 from menu 3 in
		// state 14.
		tap(436, 240);
		assertTrue(cGame.s_confirmstate && cGame.s_confirmExit);
		cGame.s_confirmstate = false;

		int pushed = cGame.s_stateStackSize;
		tap(436, 172);
		assertEquals(6, cGame.s_gameState);
		assertEquals(2, cGame.s_stateStack[pushed][0]);
		enter(2, 0);
		tap(436, 104);
		assertEquals(7, cGame.s_menuIndex);
		enter(2, 0);
		tap(436, 36);
		assertEquals(5, cGame.s_menuIndex);
		enter(14, 3);
		tap(436, 36);
		assertEquals(6, cGame.s_menuIndex);
		// Each of the last four taps pushed one entry.
		assertEquals(pushed + 4, cGame.s_stateStackSize);
	}

	@Test
	public void softKeys() {
		// Button 14, the left soft key near (80,300), exists only while strLSKText is non-empty,
		// and it sends code 6.
		cGame.strLSKText = "back";
		enter(4, 0);
		tap(80, 300);
		assertPressedForOneFrame(6);

		cGame.strLSKText = "";
		// Once the text is cleared, button 14 is gone after the next frame.
		frames(1);
		assertFalse(CTouch.IsActivatedButton(14));

		// In state 12 with the sound question on, the right soft key at (230,215) sends code 7.
		CTouch.m_isAskForSound = true;
		cGame.strRSKText = "no";
		enter(12, 0);
		tap(230, 215);
		assertPressedForOneFrame(7);
	}

	@Test
	public void buttonStateForDrawing() {
		// IsActivatedButton tells whether a button is laid out, and IsFocusButton whether a finger
		// is on it; focus ends on release.
		cGame.strLSKText = "back";
		enter(4, 0);
		assertTrue(CTouch.IsActivatedButton(14));
		assertFalse(CTouch.IsFocusButton(14));
		press(80, 300);
		assertTrue(CTouch.IsFocusButton(14));
		release(80, 300);
		assertFalse(CTouch.IsFocusButton(14));
		assertTrue(CTouch.IsActivatedButton(14));
	}

	@Test
	public void inGamePadJumpAndAttack() {
		enter(8, 0);
		// Pad up at (82,182) holds '2' only while the finger stays on it.
		press(82, 182);
		assertTrue(held('2'));
		touch(MotionEvent.ACTION_MOVE, 82, 120); // the finger leaves the button
		frames(1);
		assertFalse(held('2'));
		release(82, 120);

		press(430, 190); // jump, facing right
		assertTrue(held('3'));
		cGame.s_assassin._nCrtAnim = 5; // the jump key turns to '1': '3' is let go
		frames(1);
		assertFalse(held('3'));
		release(430, 190);

		// Attack at (400,270) stays held until release.
		press(400, 270);
		assertTrue(held('5'));
		release(400, 270);
		assertFalse(held('5'));
		press(400, 270);
		touch(MotionEvent.ACTION_MOVE, 300, 270); // attack is laid out again each frame
		frames(1);
		assertFalse(held('5'));
		release(300, 270);

		// The tap at (60,40) sends '*' for one frame.
		tap(60, 40);
		assertPressedForOneFrame('*');
		tap(452, 27); // home icon
		assertPressedForOneFrame(6);
	}

	@Test
	public void inGameLayoutFollowsTheLevel() {
		enter(8, 0);
		assertTrue(CTouch.IsActivatedButton(1));
		cGame.s_level = 2; // a level of type 2 has no diagonals
		enter(0, 0);
		enter(8, 0);
		assertFalse(CTouch.IsActivatedButton(1));
		assertTrue(CTouch.IsActivatedButton(2));
		cGame.s_level = 7; // no pad
		enter(0, 0);
		enter(8, 0);
		assertFalse(CTouch.IsActivatedButton(2));

		// While a skippable cinematic runs, button 5 is not laid out.
		cGame.currentCinematicCanSkip = true;
		cGame.s_currentCinematic = 0;
		frames(1);
		assertFalse(CTouch.IsActivatedButton(5));
	}

	@Test
	public void stateChangeLaysTheButtonsOutAgain() {
		enter(8, 0);
		// A state change drops the old state's buttons and ends the held touch, leaving
		// m_TouchState at -1.
		press(82, 182);
		enter(4, 0);
		assertFalse(CTouch.IsActivatedButton(2));
		assertEquals(-1, CTouch.m_TouchState);
	}

	@Test
	public void inGameMenuRow() {
		enter(14, 1);
		// After five frames the counter reads 1 after the press frame, so the press reset it to 0
		// before run added one.
		frames(5);
		press(240, 114);
		assertEquals(1, cGame.s_menuPos);
		assertEquals(1, cGame.s_frameCounter);
	}

	@Test
	public void pagedScreens() {
		// In state 5, a press on the left holds '4' until release.
		enter(5, 0);
		press(200, 160);
		assertTrue(held('4'));
		release(200, 160);
		assertFalse(held('4'));

		// In state 7 with 3 pages, the left tap wraps from 0 to 2 and the right tap from 2 to 0,
		// each with a sound.
		cGame.totalCount = 3;
		enter(7, 0);
		tap(200, 160);
		assertEquals(2, cGame.s_menuPos);
		assertTrue(played());
		tap(277, 160);
		assertEquals(0, cGame.s_menuPos);
		assertTrue(played());
	}

	@Test
	public void aboutButton() {
		// A press on the bottom button of state 6 holds '8'.
		enter(6, 0);
		press(240, 300);
		assertTrue(held('8'));
	}

	@Test
	public void tapToContinueWaitsForTheDelay() {
		// In state 16, a held touch sends '5' only on the twelfth frame.
		enter(16, 0);
		press(240, 160);
		frames(11);
		assertFalse(held('5'));
		frames(1);
		assertTrue(held('5'));
		release(240, 160);

		enter(9, 0);
		// In state 9, a press at about frame 90 is dropped and not kept; a fresh press after 100
		// frames sends '5' at once.
		frames(90);
		press(240, 160); // dropped
		frames(10);
		assertFalse(held('5'));
		press(240, 160);
		assertTrue(held('5'));
	}

	@Test
	public void dialog() {
		// Dialog type 1 maps a press at (205,160) to '2'; type 0 with right soft-key text puts
		// code 7 at (400,300).
		cGame.s_dialogType = 1;
		enter(19, 0);
		press(205, 160);
		assertTrue(held('2'));
		release(205, 160);

		cGame.s_dialogType = 0;
		cGame.strRSKText = "ok";
		enter(0, 0);
		enter(19, 0);
		tap(400, 300);
		assertPressedForOneFrame(7);
	}

	@Test
	public void shop() {
		// Shop type 3 has a right arrow at (470,160), a down button at (240,250) and a '9' corner;
		// type 0 has no button 2.
		cGame.s_Shop_Type = 3;
		enter(31, 0);
		press(470, 160);
		assertTrue(held('6'));
		release(470, 160);
		press(240, 250);
		assertTrue(held('8'));
		release(240, 250);
		tap(470, 275); // corner
		assertPressedForOneFrame('9');

		cGame.s_Shop_Type = 0;
		enter(0, 0);
		enter(31, 0);
		assertFalse(CTouch.IsActivatedButton(2));
	}

	@Test
	public void roundHitTest() {
		// Distances from (100,100) of 50 and exactly 80 count as inside, while 81 and about 84.9
		// do not; the last case keeps (-1,-1) outside even though it is only 1.4 from (0,0).
		assertTrue(CTouch.pointerInArcCenter(130, 140, 100, 100, 80));
		assertTrue(CTouch.pointerInArcCenter(180, 100, 100, 100, 80));
		assertFalse(CTouch.pointerInArcCenter(181, 100, 100, 100, 80));
		assertFalse(CTouch.pointerInArcCenter(160, 160, 100, 100, 80));
		assertFalse(CTouch.pointerInArcCenter(-1, -1, 0, 0, 80));
	}
}
