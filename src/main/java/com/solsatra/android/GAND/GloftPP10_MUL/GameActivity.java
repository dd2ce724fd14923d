/*
 * Launcher activity whose only content is a new cGame view, which runs the frame loop and takes
 * touches.
 */
package com.solsatra.android.GAND.GloftPP10_MUL;

import android.app.Activity;
import android.os.Bundle;

public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new cGame(this));
	}
}
