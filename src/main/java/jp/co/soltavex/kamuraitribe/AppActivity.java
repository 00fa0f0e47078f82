/*
 * Loads the native game library once, when the class is loaded. Each lifecycle callback and every
 * activity result goes to JniHelper only after the framework's own handler has run. The current
 * activity is kept in a static field so that getContext can hand out a Context without holding a
 * reference.
 */
package jp.co.soltavex.kamuraitribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The start of the program: loads the game's native library and hands the lifecycle to JniHelper.
 * The engine draws the game.
 */
public class AppActivity extends Activity {
	static {
		System.loadLibrary("game");
	}

	private static Context sContext;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is stored before JniHelper.init runs. getContext gives null until the first
		// onCreate, and afterwards it holds the activity created most recently.
		sContext = this;
		JniHelper.init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		JniHelper.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JniHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JniHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JniHelper.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		JniHelper.onActivityResult(requestCode, resultCode, data);
	}
}
