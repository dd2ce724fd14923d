/*
 * Turns pointer events into the game's key presses. The three pointer callbacks only record the
 * latest position and a press, drag or release state; UpdateTouch later reads that record against
 * the on-screen regions the current game state has registered. Those regions are rows of the
 * static s_aButton table (rectangle, key code, state, type) plus a flat list of menu rows in
 * s_Menu, and a hit calls cGame.keyPressed or keyReleased with the row's key code. UpdateTouch
 * first sends the releases scheduled by its previous call, then clears every region when
 * cGame.s_gameState changes, then runs the case for that state. Each case registers buttons once
 * and afterwards polls them while the delay counter is negative. ResetTouch consumes a touch once
 * it has been acted on, so one gesture gives one action.
 */
package com.solsatra.android.GAND.GloftPP10_MUL;

final class CTouch {

	/**
	 * Created once by GetTouchControl; the constructor also stores the game into s_game, which
	 * every key callback goes through.
	 */
	private static CTouch s_TouchControl;

	private static cGame s_game;

	/**
	 * Placed in row 12 when state 8 is set up; the first processed state-8 update replaces it with
	 * the jump key code.
	 */
	private static final int BTN_TOUCH_MENU_OPTION_LIST = 50;
	
	// Flags
	private static boolean m_sIngame = false;
	/**
	 * These static flags mark an overlay or non-menu screen as active. While any is true,
	 * PointerReleased ignores the main-menu icon areas; only the state 2 setup clears all five,
	 * and m_sIngame stays true after leaving state 8.
	 */
	private static boolean m_sAbout = false;
	private static boolean m_sHelp = false;
	private static boolean m_sIGP = false;
	private static boolean m_sLoading = false;
	public static boolean m_isAskForSound = false;
	
	//Touch Position:
	public static int m_TouchX = -9999;
	/**
	 * -9999 together with m_TouchState -1 is the "no touch" value that ResetTouch restores.
	 */
	public static int m_TouchY = -9999;
	/**
	 * -1 means nothing pending; otherwise one of TOUCH_DRAG, TOUCH_RELEASE or TOUCH_PRESS, set by
	 * the pointer callbacks and read once per UpdateTouch.
	 */
	public static int m_TouchState = -1;

	// Touch states
	private static final int TOUCH_DRAG = 0;
	private static final int TOUCH_RELEASE = 1;
	private static final int TOUCH_PRESS = 2;

	
	//************[ BUTTON ]****************************************************
	private static int s_aButton[][] = {
		//X + Y + Width + Height + KeyCode + State + Type ;
		{-1, -1, -1, -1,'0',0,0}, //0 NUM_0
		{-1, -1, -1, -1,'1',0,0}, //1 NUM_1
		{-1, -1, -1, -1,'2',0,0}, //2 NUM_2
		{-1, -1, -1, -1,'3',0,0}, //3 NUM_3		
		{-1, -1, -1, -1,'4',0,0}, //4 NUM_4
		{-1, -1, -1, -1,'5',0,0}, //5 NUM_5
		{-1, -1, -1, -1,'6',0,0}, //6 NUM_6
		{-1, -1, -1, -1,'7',0,0}, //7 NUM_7
		{-1, -1, -1, -1,'8',0,0}, //8 NUM_8
		{-1, -1, -1, -1,'9',0,0}, //9 NUM_9
		{-1, -1, -1, -1,'#',0,0}, //10 NUM_#
		{-1, -1, -1, -1,'*',0,0}, //11 NUM_*	
		{-1, -1, -1, -1,'1',0,0}, //12 Button 1
		{-1, -1, -1, -1,'3',0,0}, //13 Button 3
		{-1, -1, -1, -1, 6,0,0}, //14 SOFT LEFT
		{-1, -1, -1, -1, 7,0,0}, //15 SOFT RIGHT
		{-1, -1, -1, -1, -1,0,0}, //16
		{-1, -1, -1, -1, 17,0,0}, //17
		{-1, -1, -1, -1, 18,0,0}, //18
		};

	// States and Type
	private static final int BS_DEACTIVATED = 0;
	/**
	 * Values of column 5. A row at BS_DEACTIVATED is skipped by UpdateButton; BS_FOCUSED means the
	 * finger is currently on it.
	 */
	private static final int BS_ACTIVATED = 1;
	private static final int BS_FOCUSED = 2;
	
	/**
	 * Values of column 6, which choose how UpdateButton turns touches on a row into key events.
	 */
	private static final int BT_TRIGGER = 0;
	private static final int BT_HOLDING_WITH_DRAG = 1;
	private static final int BT_HOLDING_WITHOUT_DRAG = 2;

	
	//Option:
	private int s_NumOfOption;
	/**
	 * Holds up to 100 options of five ints each (x, y, width, height, key code); option 3, for
	 * example, uses indices 15 to 19. AddOption enforces the 100 limit.
	 */
	private int s_Menu[];
	
	/**
	 * Index of the option last pressed or dragged over; a release only fires an option's key when
	 * it equals this index.
	 */
	private int s_iCurrentHoverButton ;
	
	//*****************************************************************************************************

	public static CTouch GetTouchControl(cGame game) {
		// Lazy creation: the game passed on the first call is the one kept, and later arguments
		// are not stored.
		if (s_TouchControl == null) {
			s_TouchControl = new CTouch(game);
		}
		return s_TouchControl;
	}

	/**
	 * A focused button also counts as activated, since only state 0 is rejected.
	 */
	public static boolean IsActivatedButton(int iButtonID) {
		return s_aButton[iButtonID][5] != BS_DEACTIVATED;
	}

	/**
	 * True only while a finger is on the button, as set by UpdateButton.
	 */
	public static boolean IsFocusButton(int iButtonID) {
		return s_aButton[iButtonID][5] == BS_FOCUSED;
	}
		
	/**
	 * Reads the key code in row 12, the row used for the in-game jump button; the only callers
	 * pass 12.
	 */
	private static int GetButtonAction(int iButtonID) {
		return s_aButton[12][4];
	}	
	
	/**
	 * Both edges are inclusive, so a button at x 0 with width 55 covers x 0 to 55, and a neighbour
	 * starting at 55 shares that column.
	 */
	private static boolean HasButtonTrigger(int iButtonID, int iX, int iY) {
		return iX >= s_aButton[iButtonID][0] && iX <= s_aButton[iButtonID][0] + s_aButton[iButtonID][2] && iY >= s_aButton[iButtonID][1] && iY <= s_aButton[iButtonID][1] + s_aButton[iButtonID][3];
	}

 
	/**
	 * Places rows 1, 3, 7 and 9 as 90×65 hold-type areas in the four corners, overwriting any type
	 * those rows had. It does nothing unless m_isUsedCheat is set.
	 */
	private void RegisterCheat(){
		if(m_isUsedCheat){
			ActivateButton(1, 0, 0, 90, 65); //0 1
			ActivateButton(3, 390, 0, 90, 65); //0 3
			ActivateButton(7, 0, 220, 90, 65); //0 7
			ActivateButton(9, 390, 220, 90, 65); //0 9			
		}
	}
	
    /**
     * The default type is BT_HOLDING_WITH_DRAG, so soft keys and corner areas fire on release and
     * are released on the next UpdateTouch.
     */
    private void ActivateButton(int iButtonID, int iX, int iY, int iW, int iH)
    {
    	ActivateButton(iButtonID, iX, iY, iW, iH, BT_HOLDING_WITH_DRAG);
    }
	
	private static void ActivateButton(int iButtonID, int iX, int iY, int iW, int iH, int btType)
	{
		// A button re-registered while held keeps its focus, so it is not pressed again each
		// frame and still fires keyReleased when the finger leaves it.
		s_aButton[iButtonID][0] = iX;
		s_aButton[iButtonID][1] = iY;
		s_aButton[iButtonID][2] = iW;
		s_aButton[iButtonID][3] = iH;
		// Without this check a row that is re-registered on every update would drop back to
		// activated, and a BT_TRIGGER row would send keyPressed again.
		if (s_aButton[iButtonID][5] != BS_FOCUSED) {
			s_aButton[iButtonID][5] = BS_ACTIVATED;
		}
		s_aButton[iButtonID][6] = btType;
	}
	
	// Always activates button 5 at the top-left corner with the given size
	private void ActivateButton(int iButtonID, int iX, int iY, int iW, int iH, boolean isButtonMenu)
	{
		// The boolean overload ignores its id and position arguments and registers a trigger, so
		// rows 5 of states 9 and 16 become one tap-anywhere area.
		ActivateButton(5, 0, 0, iW, iH, BT_TRIGGER);
	}	
	
	/**
	 * Deactivating also drops focus, so no keyReleased is sent for a row that was held when it was
	 * disabled.
	 */
	private static void DisableButton(int iButtonID)
	{
		s_aButton[iButtonID][5] = BS_DEACTIVATED;
	}

	//Set Button
	private static void SetButtonAction(int iButtonID, int iAction) {
		// Only column 4 changes; region, state and type stay as they were.
		s_aButton[iButtonID][4] = iAction;
	}
	
	/**
	 * Unlike ActivateButton, this moves a row without touching its state or type, so an inactive
	 * row stays inactive.
	 */
	private static void SetButtonRegion(int iButtonID, int iX, int iY, int iW, int iH) {
		s_aButton[iButtonID][0] = iX;
		s_aButton[iButtonID][1] = iY;
		s_aButton[iButtonID][2] = iW;
		s_aButton[iButtonID][3] = iH;
	}
	
	
	//******************************************************************************************************
	
	private int s_iTouch_GameState = -1;
	/**
	 * Compared with a local that is always -1, which equals this starting value, so in the shown
	 * code only a game-state change triggers the rebuild.
	 */
	private int s_iTouch_GameSubState = -1;
	private int s_iTouch_GameMenu = -1;
	
	/**
	 * Recomputed on every UpdateTouch; true only on the first call after cGame.s_gameState
	 * changes.
	 */
	private boolean s_isNeededReInitTouch = true;
	
	/**
	 * Indexed by s_aButton row; a true entry makes the next UpdateTouch send keyReleased for that
	 * row's key code and clear the entry.
	 */
	private boolean[] s_aRequiredReleaseKey = new boolean[16];
	/**
	 * Processing in every state case needs this below zero. ResetTouch sets it to -1, and each
	 * UpdateTouch without a rebuild decrements it, so a value such as state 16's 12 delays input
	 * for 13 more calls.
	 */
	private int s_iTouchDelayFrameCounter = 0;
	
	private boolean s_isRequireInitTouch = false;
	//************************************************
	
	// Soft-Key:
	private boolean m_hasReleaseTouchZone = false;
	/**
	 * These two flags are the soft keys' current visibility; UpdateSoftKey compares them with the
	 * soft key texts to decide whether to re-register.
	 */
	private boolean m_isUsedLSK = false;
	private boolean m_isUsedRSK = false;
	private boolean m_isUsedHomeIcon = false;
	private boolean m_isUsedCheat = false;

	/**
	 * Copy of cGame.s_menuIndex for which s_Menu was last built; -1 forces a rebuild.
	 */
	private int s_iMenuIndex = -1;
	private int s_iMenuSize = -1;
	/**
	 * Row of the entry with code 28 in menus 0 and 3 when IGP is unavailable; later rows are
	 * shifted by one when a tap is mapped back to a menu position.
	 */
	private int s_iMenuPlayMoreGameIndex = -1;
	private int s_iMenuZonVipIndex = -1;

	/**
	 * Key code given to row 12 in state 8; compared with the previous code to decide whether
	 * ClearKey is needed.
	 */
	private int jumpKey = 0;

	private CTouch(cGame aThis) {
		
		s_game = aThis;
		
		// 500 ints is exactly the 100 five-int options AddOption allows.
		s_Menu = new int[500];
	}
	
	/**
	 * Appends options below any already present, one per iBetweenOption pixels. For example, 5
	 * options starting at y 64 with gap 44 land at 64, 108, 152, 196 and 240. spareOption is not
	 * read.
	 */
	private void InitMenu(int iNumOfOption,int startX,int startY,int w,int h,int spareOption,int iBetweenOption,int button_action){
		for(int i=0;i<iNumOfOption;i++){
			AddOption(startX, startY, w, h, button_action);
			startY+=iBetweenOption;
		}
		// A new layout starts with no hovered row, so the first release must follow a press or
		// drag on the same row.
		s_iCurrentHoverButton = -1;
	}
	
	private void AddOption(int iX, int iY, int iW, int iH, int aValue) {
		// Options beyond the 100th are dropped silently instead of writing past the end of s_Menu.
		if (s_NumOfOption < 100) {
			s_Menu[s_NumOfOption*5] = iX;
			s_Menu[s_NumOfOption*5+1] = iY;
			s_Menu[s_NumOfOption*5+2] = iW;
			s_Menu[s_NumOfOption*5+3] = iH;
			s_Menu[s_NumOfOption*5+4] = aValue;
			s_NumOfOption++;
		}
	}
	
	/**
	 * Only the count is reset; stale values remain in s_Menu but are never read past
	 * s_NumOfOption.
	 */
	private void ResetMenu() {
		s_NumOfOption = 0;
		s_iCurrentHoverButton = -1;
	}


	/**
	 * Walks every active row, and the row type decides whether a press, drag or release sends
	 * keys. A ResetTouch inside the loop sets m_TouchState to -1, so rows after the first hit see
	 * no touch, although their hit test still uses the passed coordinates.
	 */
	private void UpdateButton(int iTouchX, int iTouchY) {
		// Nothing pending means nothing to do, including no keyReleased for a focused row whose
		// finger lifted outside all regions.
		if(m_TouchState != -1){
			for (int i = 0; i < s_aButton.length; i++) {
				int btType = s_aButton[i][6];
				boolean isActivated = (s_aButton[i][5] > BS_DEACTIVATED);
				if (!isActivated) {
					continue;
				}
				switch (btType) {
				case BT_TRIGGER:
					// Trigger rows act like a physical key: pressed while the finger is on them
					// and released when it lifts or slides off.
					if (HasButtonTrigger(i, iTouchX, iTouchY)) {
						if(m_TouchState == TOUCH_RELEASE){
							// The key code comes from row i%16, so rows 16, 17 and 18 send the
							// codes of rows 0, 1 and 2 when hit.
							int iCode = s_aButton[i%16][4];
							s_game.keyReleased(iCode);
							m_TouchState = -1;
							s_aButton[i][5] = BS_ACTIVATED;
							ResetTouch();
						}else if ((m_TouchState == TOUCH_DRAG) || (m_TouchState == TOUCH_PRESS)) {
							if (s_aButton[i][5] != BS_FOCUSED) {
								int iCode = s_aButton[i%16][4];
								s_game.keyPressed(iCode);
							}
							s_aButton[i][5] = BS_FOCUSED;
						}
					} else {
						// A finger dragged off a focused trigger releases its key here, since no
						// release will arrive inside the region.
						if (s_aButton[i][5] == BS_FOCUSED) {
							int iCode = s_aButton[i][4];
							s_game.keyReleased(iCode);
						}
						s_aButton[i][5] = BS_ACTIVATED;
					}
					break;
				case BT_HOLDING_WITH_DRAG:
					if (HasButtonTrigger(i, iTouchX, iTouchY)) {
						// Hold-with-drag rows only highlight while pressed or dragged and fire on
						// a release inside. The press is paired with a scheduled release, so the
						// key stays down until the next UpdateTouch.
						if(m_TouchState == TOUCH_RELEASE){
							int iCode = s_aButton[i][4];
							s_game.keyPressed(iCode);
							ResetTouch();
							s_aButton[i][5] = BS_ACTIVATED;	
							AddRequestReleaseKey(s_aButton[i][4]);
						}else if ((m_TouchState == TOUCH_DRAG) || (m_TouchState == TOUCH_PRESS)) {
							// Focus here is only visual; no key is sent until the release.
							s_aButton[i][5] = BS_FOCUSED;
						}
					} else {
						s_aButton[i][5] = BS_ACTIVATED;
					}
					break;
				case BT_HOLDING_WITHOUT_DRAG:
					if (HasButtonTrigger(i, iTouchX, iTouchY)) {
						// These rows fire as soon as the finger goes down and schedule the release
						// for the next UpdateTouch.
						if(m_TouchState == TOUCH_PRESS){
							int iCode = s_aButton[i][4];
							s_game.keyPressed(iCode);
							ResetTouch();
							AddRequestReleaseKey(s_aButton[i][4]);
							s_aButton[i][5] = BS_ACTIVATED;	
						}
						// After ResetTouch above m_TouchState is -1, so a row that just fired
						// stays activated instead of focused.
						if ((m_TouchState == TOUCH_DRAG) || (m_TouchState == TOUCH_PRESS)) {
							s_aButton[i][5] = BS_FOCUSED;
						}
					} else {
						s_aButton[i][5] = BS_ACTIVATED;
					}
					break;
				}
			}
		}
	}
	
	private void AddRequestReleaseKey(int  button_action){
		// Only the first 16 rows can be scheduled, and the first row with a matching code wins.
		// Codes 49 and 53 match rows 1 and 5 ('1' and '5') rather than rows 12 or beyond.
		for(int i=0;i<s_aRequiredReleaseKey.length;i++){
			if(s_aButton[i][4]==button_action){
				s_aRequiredReleaseKey[i] = true;
				break;
			}
		}
	}
	
	final void PointerPressed(int inputX, int inputY) {
		
		// The mapping returns the coordinates unchanged; the press is only recorded here and acted
		// on by the next UpdateTouch.
		int[] iGameCoor = GetGameCoor(inputX, inputY);
		
	    m_TouchX = iGameCoor[0];
	    m_TouchY = iGameCoor[1];
		
		// A press replaces any unprocessed drag or release, since only one state is kept.
		m_TouchState = TOUCH_PRESS;

		// Every event is also forwarded to IGP, whatever the game state.
		IGP.updatePointerPressed(m_TouchX,m_TouchY);
	}

	/**
	 * Returns a new two-element array holding the input as x and y.
	 */
	private static int[] GetGameCoor(int inputX, int inputY) {
		int result[] = new int[2];
		result[0] = inputX;
		result[1] = inputY;
		return result;
	}

	final void PointerDragged(int inputX, int inputY) {
		
		int[] iGameCoor = GetGameCoor(inputX, inputY);

		m_TouchX = iGameCoor[0];
		m_TouchY = iGameCoor[1];
		
		m_TouchState = TOUCH_DRAG;
		
		IGP.updatePointerDragged(m_TouchX,m_TouchY);
	}

	/**
	 * Besides recording the release for UpdateTouch, this handles some menu areas immediately, so
	 * those areas act before any region registered for them is polled.
	 */
	final void PointerReleased(int inputX, int inputY) {
		
		int[] iGameCoor = GetGameCoor(inputX, inputY);

		m_TouchX = iGameCoor[0];
		m_TouchY = iGameCoor[1];

		m_TouchState = TOUCH_RELEASE;

    	// Forwarded before the menu checks below, so IGP sees every release.
    	IGP.updatePointerReleased(m_TouchX,m_TouchY);
    	
    	// Level-select arrows: the upper area steps back and the lower one steps forward, limited
    	// to 0 through s_unlockLevel - 1. With 3 unlocked levels at position 2, the lower arrow
    	// does nothing.
    	if(cGame.s_menuIndex == 2){
    		if (cGame.s_menuPos > 0 && cGame.PointerInTouchArea(214, 50, 54, 26)) {
				cGame.s_menuPos--;
				cGame.soundPlaySFX(37,1,0);
			}else if (cGame.s_menuPos < cGame.s_unlockLevel -1 && cGame.PointerInTouchArea(214, 284, 54, 26)){
				cGame.s_menuPos++;
				cGame.soundPlaySFX(37,1,0);
			}
    	}

		// The icon column at x 412 is only live on menus 0 and 3 with no overlay flag and no
		// confirm dialog. The check uses s_iMenuIndex, the menu the touch layer last built, not
		// cGame.s_menuIndex.
		if ((!m_sLoading) && (!m_sIGP) && (!m_sIngame) && (!m_sHelp) && (!m_sAbout) && (!cGame.s_confirmstate) && (s_iMenuIndex == 0 || s_iMenuIndex == 3))
		{						
			// The icon areas are tested from the bottom up, and the first hit wins.
			if (cGame.PointerInTouchArea(412, 216, 48, 48)) {
				cGame.s_confirmstate = true;					
				cGame.s_confirmExit = true;
			} else if (cGame.PointerInTouchArea(412, 148, 48, 48)) {				
				cGame.StatePush();					
				cGame.setGameState(6);
			} else if (cGame.PointerInTouchArea(412, 80, 48, 48)) {				
				cGame.StatePush();
				cGame.s_menuPos = 0;					
				cGame.s_menuIndex = 7;				
			} else if (cGame.PointerInTouchArea(DEF.MAIN_MENU_BUTTON_EXIT_X, DEF.MAIN_MENU_BUTTON_OPTION_Y, 48, 48)) {
				cGame.StatePush();
				cGame.s_menuPos = 0;		
				// s_menuPos is reset to 0 before switching menus, so the new menu opens at its
				// first entry.
				cGame.s_menuIndex = cGame.s_gameState == 14 ? 6 : 5;
			}	
		}	
	}
	
	/**
	 * Only sets the flags; RegisterSoftKey must follow for the regions to change.
	 */
	private void SetSoftKey(boolean touchLSK, boolean touchRSK) {
		m_isUsedLSK = touchLSK;
		m_isUsedRSK = touchRSK;
	}
	
	/**
	 * Row 14 is the left soft key and row 15 the right one. Each is placed at the bottom corner,
	 * or at a centred spot when m_isAskForSound is set, and disabled when its flag is off.
	 */
	private void RegisterSoftKey() {
		if (!m_isUsedHomeIcon) {
			if (m_isUsedLSK) {
				if(m_isAskForSound){
					ActivateButton(14, 150, 133, 174, 35);
				}else{
					ActivateButton(14, 0, 285, 174, 35);
				}
			} else {
				DisableButton(14);
			}
		} else {
			// In home-icon mode the left soft key becomes a 55×55 square at the top right, and
			// turning it off also leaves that mode.
			if (m_isUsedLSK) {
				ActivateButton(14, 425, 0, 55, 55);
			} else {
				DisableButton(14);
				m_isUsedHomeIcon = false;
			}
		}

		if (m_isUsedRSK) {
			if(m_isAskForSound){
				ActivateButton(15, 150, 198, 174, 35);
			}else{
				ActivateButton(15, 306, 285, 174, 35);
			}
		} else {
			DisableButton(15);
		}
	}	
	
	/**
	 * A soft key counts as shown when its label text is non-null and non-empty. Regions are
	 * re-registered only when that differs from the current flags, so calling this on every update
	 * costs nothing otherwise.
	 */
	private void UpdateSoftKey() {
		boolean LSK_Activated = (cGame.strLSKText != null && !cGame.strLSKText.equals(""));
		boolean RSK_Activated = (cGame.strRSKText != null && !cGame.strRSKText.equals(""));
	
		if (LSK_Activated != m_isUsedLSK || RSK_Activated != m_isUsedRSK) {
			m_isUsedLSK = LSK_Activated;
			m_isUsedRSK = RSK_Activated;
	
			RegisterSoftKey();
		}
	}
	
	/**
	 * The test is circular with a fixed radius of 80; only the exact point (-1, -1) counts as no
	 * touch.
	 */
	static boolean pointerInArcCenter(int x, int y, int cx, int cy, int radius) 
	{
		if ((x == -1) && (y == -1))
			return false;
		
		int abdx = GLLib.Math_Abs(x - cx);
		int abdy = GLLib.Math_Abs(y - cy);
		int dist;
		
		if (abdx == 0 && abdy == 0)
			dist = 0;
		else
		{
			// Octagonal estimate of the Euclidean distance. For dx 30 and dy 40: min 30, so 70 -
			// 15 - 7 + 3 = 51, against a true distance of 50.
			int min = abdx > abdy ? abdy : abdx;
			// approximate distance: dx + dy - min/2 - min/4 + min/8
			dist = abdx + abdy - (min >> 1) - (min >> 2) + (min >> 3);
		}
		
		return ( dist <= 80 );
	}

	/**
	 * Returns the index of the option under the touch, or -1. Press and drag only mark the hovered
	 * option; a release on that same option fires its code with a scheduled release. Callers also
	 * use the returned index to move the menu cursor.
	 */
	private int UpdateOptionMenu(int iTouchX, int iTouchY) {
		
		if(m_TouchState != -1){
			int iOption = -1;
			// Unlike HasButtonTrigger, the right and bottom edges are excluded, so adjacent rows
			// never overlap.
			for (int i = 0, index = 0; i < s_NumOfOption; i++, index += 5) {
				int iTempX1 = s_Menu[index];
				int iTempY1 = s_Menu[index + 1];
				// Menu 6 rows are moved up 51 pixels, and up only 46 from the second row on,
				// without changing s_Menu.
				if(cGame.s_menuIndex == 6){
					iTempY1 -= 51;
					iTempY1 += i>0 ? 5 : 0;
				}
				int iTempX2 = iTempX1 + s_Menu[index + 2];
				int iTempY2 = iTempY1 + s_Menu[index + 3];
				
				
				if ((iTouchX >= iTempX1) && (iTouchY >= iTempY1) && (iTouchX < iTempX2) && (iTouchY < iTempY2)) {
					iOption = i;
					break;
				}
			}
			if (iOption >= 0) {
				switch(m_TouchState){
				case TOUCH_DRAG:
				case TOUCH_PRESS:
					s_iCurrentHoverButton = iOption;
					break;
				case TOUCH_RELEASE:
					// If the option's decimal text appears in cGame.indexArray, the release is
					// consumed: the string is cleared and -1 returned, so no key fires and callers
					// do not move the cursor.
					if( cGame.indexArray.indexOf("" + iOption) != -1)
					{
						cGame.indexArray = "";
						iOption = -1;
						return iOption;
					}						
					// Requiring a matching hover means the touch must have been pressed or dragged
					// onto this option before lifting.
					if (s_iCurrentHoverButton == iOption) {
						// No key is sent when the cursor sits on s_iLockedItem, though the index
						// is still returned.
						if(cGame.s_menuPos != cGame.s_iLockedItem){
							int iCode = s_Menu[iOption*5+4];
							s_game.keyPressed(iCode);
							AddRequestReleaseKey(s_Menu[iOption*5+4]);
						}
					}else{
						// Lifting over a different option than the hovered one drops the touch
						// without a key.
						ResetTouch();
					}
					
					break;
				}
			}
			// An index is returned for press, drag and release alike, so callers move the cursor
			// as soon as a row is touched.
			return iOption;
		}else{
			return -1;
		}
	}	

	final void ResetTouch() {
		
		m_TouchX = -9999;
		m_TouchY = -9999;
		m_TouchState = -1;
		// -1 also ends any remaining frame delay, so input is polled again on the next update.
		s_iTouchDelayFrameCounter = -1;
	}
	
	/**
	 * Used in state 14, this rebuilds the option rows whenever the game switches menus, then polls
	 * buttons and options and follows the soft key texts.
	 */
	private void UpdateIngameMenu()
	{
		//Update Menu

		if (s_iMenuIndex < 0 || s_iMenuIndex != cGame.s_menuIndex)
		{
			ResetMenu();

			s_iMenuIndex = cGame.s_menuIndex;
			// Menu 2 takes its row count from the unlocked levels; other menus use the length of
			// their entry list.
			s_iMenuSize = ((s_iMenuIndex == 2) ? cGame.s_unlockLevel : cGame.s_menus[s_iMenuIndex].length) ;
			if( s_iMenuSize > 0 )
			{
				for( int i=0; i<s_iMenuSize; ++i )
				{
					// Each row's height and top offset come from a frame of the menu-item sprite,
					// starting at 6 divided by the entry count, with one more for menu 6.
					int _frame = 6/cGame.s_menus[s_iMenuIndex].length + i;
					if(s_iMenuIndex == 6){
						_frame += 1;
					}
					
					int _s_itemH = cGame.s_sprMenuItem.my_gllib_sprite.GetFrameHeight(_frame);	
					int _s_itemsOfsetY = cGame.s_sprMenuItem.my_gllib_sprite.GetFrameModuleY(_frame, 0);						
										
					// For example, frame offset 20 and height 40 give y_temp = 160 + 20 + 20 - 30
					// = 170. The row top is 150 for menu 6, which UpdateOptionMenu shifts up
					// further, and 180 otherwise.
					int _y_temp = 160 + _s_itemsOfsetY + _s_itemH/2 - 30;
					
					if(s_iMenuIndex == 6){
						AddOption(DEF.INGAME_MENU_LEFT, _y_temp-_s_itemH/2, 270, _s_itemH, 53);
					}else{
						AddOption(DEF.INGAME_MENU_LEFT, _y_temp+30-_s_itemH/2, 270, _s_itemH, 53);
					}
					
					// Runs once per row, re-registering the four corner areas; repeating this only
					// rewrites the same regions.
					m_isUsedCheat = true;
					RegisterCheat();
				}
			}
		}
			
		UpdateButton(m_TouchX, m_TouchY);
		
		// While a confirm dialog is up, only buttons and soft keys are polled, so the rows behind
		// it cannot move the cursor.
		if (!cGame.s_confirmstate)
		{
			int iOptionIndex = UpdateOptionMenu(m_TouchX, m_TouchY);
			// Tapping the row already selected changes nothing here; selecting a new one restarts
			// cGame.s_frameCounter and consumes the touch.
			if (iOptionIndex >= 0 && iOptionIndex != cGame.s_menuPos)
			{
				cGame.s_menuPos = iOptionIndex;
				cGame.s_frameCounter = 0;
				ResetTouch();	
			}
		}
		UpdateSoftKey();
	}

	public final void UpdateTouch()
	{	
		// [ENGINE] : Update Simulate Release Button			
		for(int i=0;i<s_aRequiredReleaseKey.length;i++){
			// These are releases scheduled by hold-type buttons and menu options in the previous
			// call, so each such key stays down for exactly one update interval.
			if(s_aRequiredReleaseKey[i]){
				int iCode = s_aButton[i][4];
				s_game.keyReleased(iCode);	
				// Any touch recorded since is dropped as well, so a gesture cannot fire again
				// right after its release.
				m_TouchState = -1;
				s_aRequiredReleaseKey[i] = false;
			}
		}
		
		// [ENGINE] : Detect State Changed
		boolean isNeededReInitTouch = false;
		// The do/while(false) runs once; break exits at the first difference found.
		do
		{
			int iGameState = cGame.s_gameState;

			// Sub-state and menu index are fixed at -1 here, so those two checks only matter if
			// the fields hold other values.
			int subState = -1;

			int iMenuIndex = -1;
			if (iGameState != s_iTouch_GameState)
			{
				s_iTouch_GameState = iGameState;

				isNeededReInitTouch = true;
				break;
			}

			if (subState != s_iTouch_GameSubState)
			{
				s_iTouch_GameSubState = subState;

				isNeededReInitTouch = true;
				break;
			}

			if (iMenuIndex != s_iTouch_GameMenu)
			{
				s_iTouch_GameMenu = iMenuIndex;

				isNeededReInitTouch = true;
				break;
			}
		} while (false);
		s_isNeededReInitTouch = isNeededReInitTouch;  
		  
		// After a state change every region is cleared and no touch is carried over, so each case
		// below starts from an empty layout.
		if (s_isNeededReInitTouch)
		{
			// [ENGINE] : Reset Touch
			ResetTouch();
			ResetMenu(); // Reset Touch Menu

			SetSoftKey(false, false); // Disable Soft Key
			
			for (int i = 0; i < s_aButton.length; i++)
			{
				DisableButton(i); // Disable Button
			}			
		}else{
			// Counts down only on calls without a rebuild.
			s_iTouchDelayFrameCounter--;
		}

		// [ENGINE] : Update Game --------------------------
		switch (s_iTouch_GameState) 
		{
			// Menus
			case 2 :
				// Menu setup: -1 in s_iMenuIndex forces the layout block below to run on the first
				// processed update.
				if (s_isNeededReInitTouch) {
					s_isRequireInitTouch = false;
					cGame.iStartItem = 0;
					SetSoftKey(false, false);
					RegisterSoftKey();
					SetButtonAction(14,6);
					SetButtonAction(15,7);
					
					s_iMenuIndex = -1;
					s_iMenuSize	= -1;
					s_iMenuPlayMoreGameIndex = -1;
					ResetMenu();
					
					m_sIngame = false;
					m_sAbout = false;
					m_sHelp = false;
					m_sIGP = false;
					m_sLoading = false;
					RegisterSoftKey();
				}
									
				// Input is ignored until the delay counter is negative; a touch recorded meanwhile
				// waits in m_TouchState.
				if ( s_iTouchDelayFrameCounter < 0)
				{
					// On menu 2 (level select) the four corner areas are registered; elsewhere
					// they are disabled again once the cheat flag has been set.
					if( s_iMenuIndex == 2 )
					{
						m_isUsedCheat = true;
						RegisterCheat();
					}else if (m_isUsedCheat) {
						DisableButton(1); //0 1
						DisableButton(3); //0 3
						DisableButton(7); //0 7
						DisableButton(9); //0 9		
					}
					
					// The option rows are rebuilt only when the game's menu index differs from the
					// one last laid out.
					if (s_iMenuIndex < 0 || s_iMenuIndex != cGame.s_menuIndex)
					{
						ResetMenu();

						s_iMenuIndex = cGame.s_menuIndex;
						
						s_iMenuSize = ((s_iMenuIndex == 2) ? cGame.s_unlockLevel : cGame.s_menus[s_iMenuIndex].length) ;
						// Menus 0 and 3 get four fewer rows here than their entry lists have.
						s_iMenuSize -= ((s_iMenuIndex == 0 || s_iMenuIndex == 3) ? 4 : 0);
						// Records where the entries with codes 28 and 155 sit, for remapping taps
						// later. The loop stops at the first 155, so a 28 after it is not
						// recorded.
						if ((s_iMenuIndex == 0 || s_iMenuIndex == 3) && (!IGP.IsAvailable() || !cGame.b_ZVipAvailable))
						{
							for( int j=0; j<s_iMenuSize; ++j  )
							{											
								if (!IGP.IsAvailable() && cGame.s_menus[s_iMenuIndex][j] == 28) {
									s_iMenuPlayMoreGameIndex = j;	
								}								
								if (!cGame.b_ZVipAvailable && cGame.s_menus[s_iMenuIndex][j] == 155) {
									s_iMenuZonVipIndex = j;
									break;
								}
							}							
						} 
																						
						// Rows are 44 pixels apart and the block is centred near y 160. With 5
						// rows: 160 - 110 + 15 + 16 = 81, and rows start 17 higher, at 64, 108,
						// 152 and so on, each 34 high.
						int _s_menuGap = 44;
						int _s_menusOfsetY = 160 - (_s_menuGap * s_iMenuSize) / 2 + 30/2 + 16;
						if(s_iMenuIndex == 2)
							_s_menusOfsetY+=10;
						if ((s_iMenuIndex == 3 || s_iMenuIndex == 0) && cGame.b_ZVipAvailable) 
							_s_menusOfsetY+=10;
						// For menus 0 and 3 the block moves down 10 with IGP available or 17
						// without, on top of the 10 for VIP.
						if(s_iMenuIndex == 3 || s_iMenuIndex == 0){
							if(IGP.IsAvailable()){
								_s_menusOfsetY+=10;								
							}else{
								_s_menusOfsetY+=17;
							}
						}								
							
						int MENU_OPTION_WIDTH = DEF.GAME_MENU_BAR_W - 40;
						// The rows are centred horizontally using the shown width.
						int _s_menusOfsetPaging_X = (DEF.SCREEN_WIDTH - MENU_OPTION_WIDTH) / 2;
						
						if( s_iMenuSize > 0 )
						{
							if( s_iMenuIndex != 2 )
							{
								// Each condition below removes one row, and removed rows are
								// mapped back after a tap.
								if ( (s_iMenuIndex == 5 || s_iMenuIndex == 6) && cGame.s_is_Reset) s_iMenuSize -= 1;	
								if (cGame.s_menuIndex == 0 && (cGame.Mem_GetByte(cGame.s_recordData,9) > 0 || cGame.Mem_GetByte(cGame.s_recordData,4) > 0)) 
								{
									s_iMenuSize -= 1;
								}	

								if(s_iMenuIndex == 3 || s_iMenuIndex == 0){
									if(!IGP.IsAvailable()){
										s_iMenuSize -= 1;
									}
									if(!cGame.b_ZVipAvailable){
										s_iMenuSize -= 1;
									}
								}
								// Menu 4 sits 30 pixels higher than the others.
								int posY = s_iMenuIndex == 4 ? _s_menusOfsetY-30 : _s_menusOfsetY; 
								InitMenu(s_iMenuSize,_s_menusOfsetPaging_X,posY-17,MENU_OPTION_WIDTH,_s_menuGap-10,0,_s_menuGap,53);
								
							}
							else
							{
								int _numLevelocks = 3;
								// Level select shows one row in game mode 1, otherwise as many
								// rows as unlocked levels, up to 3.
								int _iMenuSize = (cGame.s_gameMode == 1 ? 1 : (_numLevelocks <= cGame.s_unlockLevel ? _numLevelocks : cGame.s_unlockLevel));
								int menuBoxW = 450;
								int menuBoxH = 50;
								int screenWidth = GLLibConfiguration.screenWidth;
								// Rows are 450 wide, centred, and 68 apart, and the block is
								// centred vertically. Two rows start at (3 - 2) * 68 / 2 + 86 =
								// 120; game mode 1's single row starts at 68 + 86 - 20 = 134.
								if(cGame.s_gameMode == 1){
									InitMenu(_iMenuSize,screenWidth/2-menuBoxW/2, (_numLevelocks - _iMenuSize) * 68 / 2 + 86-20, menuBoxW, menuBoxH,0,68, 53);		
								}else{
									InitMenu(_iMenuSize,screenWidth/2-menuBoxW/2, (_numLevelocks - _iMenuSize) * 68 / 2 + 86, menuBoxW, menuBoxH,0,68, 53);		
								}
							}
						}
					}		
					
					UpdateButton(m_TouchX, m_TouchY);
					// As in the in-game menu, the confirm dialog blocks row taps but not buttons
					// or soft keys.
					if (!cGame.s_confirmstate)
					{
						int iOptionIndex = UpdateOptionMenu(m_TouchX, m_TouchY);
						// The tapped row index is turned back into a position in cGame.s_menus by
						// stepping over the entries that were not laid out.
						if (iOptionIndex >= 0)
						{
							if ((cGame.s_menuIndex == 0 && (cGame.Mem_GetByte(cGame.s_recordData,9) > 0 || cGame.Mem_GetByte(cGame.s_recordData,4) > 0))) iOptionIndex++;
							// Skip over the menu entries that are hidden
							if(s_iMenuIndex == 0 || s_iMenuIndex == 3){
								// Without IGP, a row landing on code 28, 91 or 92 moves one
								// forward, and one more when the next entry is 155 without VIP.
								// The modulo keeps the index inside the menu's entry list.
								if (!IGP.IsAvailable() && (cGame.s_menus[s_iMenuIndex][iOptionIndex] == 28 || cGame.s_menus[s_iMenuIndex][iOptionIndex] == 91 || cGame.s_menus[s_iMenuIndex][iOptionIndex] == 92)) {
									iOptionIndex++;
									if (!cGame.b_ZVipAvailable && cGame.s_menus[s_iMenuIndex][iOptionIndex] == 155) {
										iOptionIndex++;
									}
									iOptionIndex = iOptionIndex % cGame.s_menus[s_iMenuIndex].length;
								} else {
									// Without VIP, a row on 155, or any row after the recorded
									// 155, moves forward, and one more if a code-28 row was
									// recorded.
									if (!cGame.b_ZVipAvailable && cGame.s_menus[s_iMenuIndex][iOptionIndex] == 155) {
										iOptionIndex++;
										if (s_iMenuPlayMoreGameIndex > 0) {
											iOptionIndex++;
										}
										iOptionIndex = iOptionIndex % cGame.s_menus[s_iMenuIndex].length;
									} else if (s_iMenuZonVipIndex > 0 && iOptionIndex > s_iMenuZonVipIndex) {
										iOptionIndex++;
										if (s_iMenuPlayMoreGameIndex > 0) {
											iOptionIndex++;
										}
										iOptionIndex = iOptionIndex % cGame.s_menus[s_iMenuIndex].length;
									} else if (s_iMenuPlayMoreGameIndex > 0 && iOptionIndex > s_iMenuPlayMoreGameIndex) {
										iOptionIndex++;
										iOptionIndex = iOptionIndex % cGame.s_menus[s_iMenuIndex].length;
									}
								}
							}
							// iStartItem is set to 0 when this state starts, so the position
							// usually equals the mapped index.
							cGame.s_menuPos = iOptionIndex + cGame.iStartItem;
							
							// Consuming the touch here means the next release must come with a new
							// press; the hover index set by UpdateOptionMenu survives ResetTouch.
							ResetTouch();	
						}
					}
					UpdateSoftKey();
				}
				break;

			// States 4 and 12 use only the soft keys.
			case 4 :
			case 12 :
				if (s_isNeededReInitTouch) 
				{
					s_isRequireInitTouch = false;
					SetSoftKey(false, false); // Disable Soft Key				
					RegisterSoftKey();	
					SetButtonAction(14,6);
					SetButtonAction(15,7);
					RegisterSoftKey();
				}
				// UpdateButton runs before UpdateSoftKey, so a change in soft key text takes
				// effect on the next update.
				if ( s_iTouchDelayFrameCounter < 0)
				{
					UpdateButton(m_TouchX, m_TouchY);
					UpdateSoftKey();
				}
				break;

			case 5 :
				if (s_isNeededReInitTouch) 
				{
					s_isRequireInitTouch = false;
					SetSoftKey(false, false); // Disable Soft Key
					RegisterSoftKey();
					SetButtonAction(14,6);
					SetButtonAction(15,7);
					// Rows 4 and 6 are the left and right arrows; UpdateLRButton tests the same
					// rectangles directly.
					ActivateButton(4, 180, DEF.LEFT_RIGHT_BUTTON_Y, 44, 60, BT_TRIGGER);
					ActivateButton(6, 255, DEF.LEFT_RIGHT_BUTTON_Y, 44, 60, BT_TRIGGER);
					m_sHelp = true;
					RegisterSoftKey();
				}
				if ( s_iTouchDelayFrameCounter < 0)
				{
					UpdateButton(m_TouchX, m_TouchY);
					UpdateSoftKey();
					// The arrows are handled twice: as trigger rows sending their key codes, and
					// by UpdateLRButton moving s_menuPos.
					UpdateLRButton();
				}
				break;

			case 6 :
				if (s_isNeededReInitTouch) 
				{
					s_isRequireInitTouch = false;
					SetSoftKey(false, false); // Disable Soft Key
					RegisterSoftKey();
					SetButtonAction(14,6);
					SetButtonAction(15,7);
					// A single trigger at the bottom centre, registered as row 8.
					ActivateButton(8, 217, 280, 45, 40, BT_TRIGGER);
					m_sAbout = true;
					RegisterSoftKey();
				}
				if ( s_iTouchDelayFrameCounter < 0)
				{
					UpdateButton(m_TouchX, m_TouchY);
					UpdateSoftKey();
				}
				break;

			case 7 :
				if (s_isNeededReInitTouch) 
				{
					s_isRequireInitTouch = false;
					// Only the right soft key is shown here, and each processed update re-asserts
					// that while m_sIGP is set.
					SetSoftKey(false, true); // Right Soft Key only
					RegisterSoftKey();
					SetButtonAction(15,7);
					m_sIGP = true;
					RegisterSoftKey();
				}
				if ( s_iTouchDelayFrameCounter < 0)
				{
					// Re-registering on every update puts back the right-only soft key even if
					// something changed the flags.
					if (m_sIGP)
					{
						m_isUsedRSK = true;
						m_isUsedLSK = false;
					}
					SetSoftKey(m_isUsedLSK, m_isUsedRSK);
					RegisterSoftKey();
					UpdateButton(m_TouchX, m_TouchY);
					UpdateLRButton();
				}
				break;

			// In-game controls
			case 8 :
				// In-game setup: the pad and action buttons are placed only when s_level is not 7,
				// and the diagonal rows are skipped on levels of type 2.
				if (s_isNeededReInitTouch) 
				{
					s_isRequireInitTouch = false;
					SetSoftKey(false, true); // Right Soft Key only
					RegisterSoftKey();
					SetButtonAction(14,6);
					SetButtonAction(15,7);

					if( cGame.s_level != 7 )
					{
						if( cGame.LEVEL_TYPE[cGame.s_level] != 2 )
						{
							ActivateButton(1, 0,  155, 55, 55,BT_TRIGGER);
							ActivateButton(3, 0 + 110, 155, 55, 55,BT_TRIGGER);
							
							ActivateButton(9, 0 + 110, 265, 55, 55,BT_TRIGGER);
							ActivateButton(7, 0,  265, 55, 55,BT_TRIGGER);
							
						}
						
						// The pad is a 3×3 grid of 55-pixel cells at the left: rows 1, 2, 3 on
						// top, 4 and 6 in the middle, 7, 8, 9 at the bottom.
						ActivateButton(4, 0,  210, 55, 55,BT_TRIGGER);
						ActivateButton(6, 0 + 110, 210, 55, 55,BT_TRIGGER);

						ActivateButton(8, 0 + 55, 265, 55, 55,BT_TRIGGER);
						ActivateButton(2, 0 + 55, 155, 55, 55,BT_TRIGGER);

						// Row 12 is the large right-hand button whose key code is recomputed each
						// update.
						ActivateButton(12, DEF.SCREEN_WIDTH - 100, 150, 100, 80,BT_TRIGGER);
						SetButtonAction(12, BTN_TOUCH_MENU_OPTION_LIST);
						
						// Row 5 is set here and again on each update, unless a skippable cinematic
						// is running.
						ActivateButton(5, DEF.SCREEN_WIDTH - 130, 230, 100, 80,BT_TRIGGER);
						
					}

					if( cGame.LEVEL_TYPE[cGame.s_level] != 2 )
					{
						// An option 120×80 at the top left sends code 42 ('*'), whose scheduled
						// release lands on row 11.
						AddOption(0, 0, 120, 80, 42);
					}
											
					m_sIngame = true;
					m_sAbout = false;
					m_sHelp = false;
					
					RegisterSoftKey();						
				}
				
				if( s_iTouchDelayFrameCounter < 0)
				{				
					// A skippable cinematic on a level not of type 2 shows only the right soft
					// key; otherwise only the left one shows.
					if( cGame.currentCinematicCanSkip && cGame.LEVEL_TYPE[cGame.s_level] != 2 )
					{
						m_isUsedRSK = true;
						m_isUsedLSK = false;
					}else{
						m_isUsedRSK = false;
						m_isUsedLSK = true;
					}
					SetSoftKey(m_isUsedLSK, m_isUsedRSK);
					RegisterSoftKey();						

					// Regions are overridden after RegisterSoftKey, so both soft keys use these
					// in-game positions: 480 - 195 = 285 puts the right one at y 285.
					SetButtonRegion(14, DEF.SCREEN_WIDTH-55, 0, 55, 55); // Home Icon
					SetButtonRegion(15, DEF.SCREEN_WIDTH-174, 480-195, 174, 35); // Soft Right
					
					// Jump button action depends on facing direction and animation
					int jumpKey_old;
					
					// Facing right: code 51, or 49 during animations 5, 4 and 71, and always 50 on
					// type-2 levels. Facing left: 49, or 51 during animations 5, 4, 157 and 71.
					if( !cGame.s_assassin.m_flipX )
					{
						if( cGame.LEVEL_TYPE[cGame.s_level] == 2 )
						{
							jumpKey = 50;
						}
						else
						{
							jumpKey = 51;

							if( cGame.s_assassin._nCrtAnim == 5 || cGame.s_assassin._nCrtAnim == 4 || cGame.s_assassin._nCrtAnim == 71 )
							{
								jumpKey = 49;
							}
						}
						// The previous code is read before the overwrite; on the first processed
						// update it is BTN_TOUCH_MENU_OPTION_LIST (50).
						jumpKey_old = GetButtonAction(12);
						SetButtonAction(12, jumpKey);
					}
					else
					{
						jumpKey = 49;

						if( cGame.s_assassin._nCrtAnim == 5 || cGame.s_assassin._nCrtAnim == 4 ||
							cGame.s_assassin._nCrtAnim == 157 || cGame.s_assassin._nCrtAnim == 71 )
						{
							jumpKey = 51;
						}
						
						jumpKey_old = GetButtonAction(12);
						SetButtonAction(12, jumpKey);
					}
					
					// When the code changes, ClearKey gets the value paired with the old code:
					// 49→2, 51→8, 50→16388. The first update facing right on a normal level goes
					// from 50 to 51 and calls ClearKey(16388).
					if( jumpKey_old != jumpKey )
					{
						if( jumpKey_old == 49)
						{
							cGame.ClearKey(2);
						}
						else
						if( jumpKey_old == 51)
						{
							cGame.ClearKey(8);
						} 
						else
						if( jumpKey_old == 50 )
						{
							cGame.ClearKey(16388);
						} 
					}
							
					// While a skippable cinematic runs, row 5 is disabled, which also drops any
					// focus without a keyReleased.
					if( cGame.currentCinematicCanSkip && cGame.IsCinematicRunning() )
					{
						DisableButton(5);
					}
					else
					{
						ActivateButton(5, DEF.SCREEN_WIDTH-130, 230, 100, 80,BT_TRIGGER);
					}

					UpdateButton(m_TouchX, m_TouchY);
					// The result is not used here; the call only hovers and fires the top-left
					// option.
					UpdateOptionMenu(m_TouchX, m_TouchY);
				}
				break;

			case 9:
				if (s_isNeededReInitTouch) 
				{
					s_isRequireInitTouch = false;
					
					m_sLoading = true;			
					// Loading: the whole screen is one trigger on row 5.
					ActivateButton(5,0, 0,GLLibConfiguration.screenWidth,GLLibConfiguration.screenHeight,false);
					RegisterSoftKey();
				}
				if ( s_iTouchDelayFrameCounter < 0)
				{
					// With FPSLimiter 30 the threshold is 15 + 87 = 102: touches are polled after
					// frame 102 and discarded from frames 88 to 102. Up to frame 87 they are
					// neither used nor cleared.
					if (cGame.s_frameCounter > (GLLibConfiguration.FPSLimiter >> 1)+ 87) {
						UpdateButton(m_TouchX, m_TouchY);
					} else if (cGame.s_frameCounter > 87) {
						ResetTouch();
					}		
				}
				break;

			case 14 :
				if (s_isNeededReInitTouch) 
				{
					s_isRequireInitTouch = false;
					SetSoftKey(false, false); // Disable Soft Key
					RegisterSoftKey();
					SetButtonAction(14,6);
					SetButtonAction(15,7);
					// As in state 2, -1 makes UpdateIngameMenu build the rows on its first run.
					s_iMenuIndex = -1;
					s_iMenuSize	= -1;
					ResetMenu();
					RegisterSoftKey();
				}
				if ( s_iTouchDelayFrameCounter < 0)
				{
					UpdateIngameMenu();
				}
				break;

			case 15 :
			case 21 :
				if (s_isNeededReInitTouch) 
				{
					s_isRequireInitTouch = false;
					// Both soft keys start visible; UpdateSoftKey then follows the texts.
					SetSoftKey(true, true); // Enable Soft Keys
					RegisterSoftKey();
					SetButtonAction(14,6);
					SetButtonAction(15,7);
					RegisterSoftKey();
				}
				if ( s_iTouchDelayFrameCounter < 0)
				{
					UpdateButton(m_TouchX, m_TouchY);
					UpdateSoftKey();
				}
				break;

			case 16 :
				if (s_isNeededReInitTouch) 
				{
					s_isRequireInitTouch = false;
					// Set after the ResetTouch of the rebuild, so input waits for 13 more updates.
					// A tap recorded in that time is kept and acted on then.
					s_iTouchDelayFrameCounter = 12;
					
					// The whole screen is one trigger on row 5, as in state 9.
					ActivateButton(5,0, 0, GLLibConfiguration.screenWidth, GLLibConfiguration.screenHeight,false);
					m_sLoading = true;
					RegisterSoftKey();
				}
				if ( s_iTouchDelayFrameCounter < 0)
				{
					UpdateButton(m_TouchX, m_TouchY);
				}
				break;

			// Dialog
			case 19 :
				if (s_isNeededReInitTouch) 
				{
					s_isRequireInitTouch = false;
					
					// Dialog type 1 gets two stacked triggers (rows 2 and 8) and a 100×100 trigger
					// on the right instead of soft keys; other types get both soft keys.
					if( cGame.s_dialogType == 1 ) 
					{
						ActivateButton(8,  240, 125, 70, 70,BT_TRIGGER);
						ActivateButton(2,  170, 125, 70, 70,BT_TRIGGER);						
						ActivateButton(5,  380, 110, 100, 100,BT_TRIGGER);
					}
					else
					{
						SetSoftKey(true, true); // Enable Soft Keys
						RegisterSoftKey();	
						SetButtonAction(14,6);
						SetButtonAction(15,7);
					}
					RegisterSoftKey();

				}
				if ( s_iTouchDelayFrameCounter < 0)
				{
					UpdateButton(m_TouchX, m_TouchY);
					UpdateSoftKey();
				}
				break;

			case 22 :
				if (s_isNeededReInitTouch) 
				{
					s_isRequireInitTouch = false;
					// Left soft key only, plus the same bottom-centre row 8 as state 6.
					SetSoftKey(true, false); // Left Soft Key only
					RegisterSoftKey();
					SetButtonAction(14,6);
					SetButtonAction(15,7);
					ActivateButton(8, 217, 280, 45, 40, BT_TRIGGER);
					m_sAbout = true;
					RegisterSoftKey();
				}
				if ( s_iTouchDelayFrameCounter < 0)
				{
					UpdateButton(m_TouchX, m_TouchY);
					UpdateSoftKey();
				}
				break;

			case 25:	
				if (s_isNeededReInitTouch) 
				{
					s_isRequireInitTouch = false;
					SetSoftKey(false, false);
				
					RegisterSoftKey();
					SetButtonAction(14,6);
					// Clearing m_sIGP here lets the main-menu icons in PointerReleased respond
					// again.
					m_sIGP = false;
					RegisterSoftKey();
				}
				if ( s_iTouchDelayFrameCounter < 0)
				{
					UpdateButton(m_TouchX, m_TouchY);
					UpdateSoftKey();	
					UpdateLRButton();
				}
				break;

			case 26:
				if (s_isNeededReInitTouch) 
				{
					s_isRequireInitTouch = false;
					SetSoftKey(false, true); // Right Soft Key only
					RegisterSoftKey();
					SetButtonAction(14,6);
					SetButtonAction(15,7);
					// The arrows are placed from the screen size as hold-with-drag rows, so they
					// fire on release.
					ActivateButton(4, (DEF.SCREEN_WIDTH >> 2) - (DEF.SCREEN_WIDTH >> 5) - 10,
							(DEF.SCREEN_HEIGHT >> 1) - (DEF.SCREEN_WIDTH >> 5), 44, 60, BT_HOLDING_WITH_DRAG);
					ActivateButton(6, (DEF.SCREEN_WIDTH >> 1) + (DEF.SCREEN_WIDTH >> 2) - 10,
							(DEF.SCREEN_HEIGHT >> 1) - (DEF.SCREEN_WIDTH >> 5), 44, 60, BT_HOLDING_WITH_DRAG);
					m_sHelp = true;
					RegisterSoftKey();
				}
				if ( s_iTouchDelayFrameCounter < 0)
				{
					UpdateButton(m_TouchX, m_TouchY);
					UpdateSoftKey();
					UpdateLRButton();
				}
				break;

			// Shop
			case 31 :
				if (s_isNeededReInitTouch) 
				{
					s_isRequireInitTouch = false;
					SetSoftKey(false, false); // Disable Soft Key
					RegisterSoftKey();	
					SetButtonAction(14,6);
					SetButtonAction(15,7);
					// Shop types 0, 1 and 4 get left and right arrows; type 3 falls through into
					// type 2, so it gets them plus the up and down buttons, while type 2 gets only
					// up and down.
					switch (cGame.s_Shop_Type)
					{
						case 0:							
						case 1:
						case 4:
							ActivateButton(4, 0,  130, 40, 60 ,BT_TRIGGER);
							ActivateButton(6, 440, 130, 40, 60 ,BT_TRIGGER);								
							break;
						case 3:
							ActivateButton(4, 0,  130, 40, 60 ,BT_TRIGGER);
							ActivateButton(6, 440, 130, 40, 60 ,BT_TRIGGER);
						case 2:										
							ActivateButton(2, 210, 50, 60, 40,BT_TRIGGER);
							ActivateButton(8, 210, 230, 60, 40,BT_TRIGGER);								
							break;
						default:
							break;
					}
					RegisterSoftKey();
				}
				
				if ( s_iTouchDelayFrameCounter < 0)
				{
					// Sets the flag and re-registers the corner areas on every processed update.
					m_isUsedCheat = true;
					RegisterCheat();
					
					UpdateButton(m_TouchX, m_TouchY);
					UpdateSoftKey();
				}
				break;

			default:
				break;
		}// SWITCH
	}
		
	/**
	 * Steps cGame.s_menuPos on a release inside either arrow rectangle, wrapping at both ends:
	 * with totalCount 4, left from 0 gives 3 and right from 3 gives 0.
	 */
	private static void UpdateLRButton() {
		if (cGame.PointerInTouchArea(180, DEF.LEFT_RIGHT_BUTTON_Y, 44, 60) && m_TouchState == TOUCH_RELEASE) {
				if (--cGame.s_menuPos < 0) {
					cGame.s_menuPos = cGame.totalCount - 1;	
				}	
				cGame.soundPlaySFX(37,1,0);
			// Clearing the state means a release steps only once, however many updates pass before
			// the next touch.
			m_TouchState = -1;
		} else if (cGame.PointerInTouchArea(255, DEF.LEFT_RIGHT_BUTTON_Y, 44, 60) && m_TouchState == TOUCH_RELEASE) {
				if (++cGame.s_menuPos >= cGame.totalCount) {
					cGame.s_menuPos = 0;
				}
				cGame.soundPlaySFX(37,1,0);
			m_TouchState = -1;
		}
	}

}//CTouch
