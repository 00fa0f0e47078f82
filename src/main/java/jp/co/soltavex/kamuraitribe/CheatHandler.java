package jp.co.soltavex.kamuraitribe;

import android.app.Activity;

/**
 * Made by JniHelper.init with the activity; nothing reads it yet.
 */
class CheatHandler {
	private final Activity mActivity;

	CheatHandler(Activity activity) {
		mActivity = activity;
	}
}
