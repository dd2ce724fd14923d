/*
 * Plain data holder for the player; cGame keeps one in s_assassin.
 */
package com.solsatra.android.GAND.GloftPP10_MUL;

// The player: which way it faces and which animation it plays.
final class cActor {

	boolean m_flipX;
	int _nCrtAnim;
}
