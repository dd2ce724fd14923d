/*
 * Wraps one GLLibSprite; cGame builds the static s_sprMenuItem this way.
 */
package com.solsatra.android.GAND.GloftPP10_MUL;

// A game sprite, holding the sprite data it draws from.
final class cSprite {

	final GLLibSprite my_gllib_sprite;

	cSprite(GLLibSprite sprite) {
		my_gllib_sprite = sprite;
	}
}
