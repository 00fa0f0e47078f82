/*
 * Tests the engine's dialog and text-input popup. A dialog button click must reach the engine with
 * that button's id. The keyboard popup must send the typed text on Done or Enter, and send a
 * cancel notice when its cancel button is pressed or the dialog itself is cancelled.
 */
package jp.co.soltavex.kamuraitribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InputTest {
	@Test
	public void dialogButtonReachesEngine() throws Exception {
		Engine.start();
		Engine.call("showDialog", "確認", "よろしいですか？");
		// Idles the main looper so that any posted dialog work runs before the latest dialog is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Engine.received().contains("nativeOnDialogButtonTouched(" + DialogInterface.BUTTON_NEGATIVE + ")"));
	}

	/**
	 * Opens the popup and returns the layout around the focused field. The test expects the field
	 * at child 0, the done button at child 1 and the cancel button at child 2.
	 */
	private static LinearLayout openKeyboard(int inputMode, int returnType, int inputFlag, int limitNum) throws Exception {
		Engine.call("openKeyboard", "名前", inputMode, returnType, inputFlag, limitNum);
		return (LinearLayout) ((EditText) ShadowDialog.getLatestDialog().getCurrentFocus()).getParent();
	}

	@Test
	public void keyboardDoneAndEnterSendTextCancelAndBackSendCancel() throws Exception {
		Engine.start();
		// With these arguments, the field must be plain text with the Done action, and the limit
		// of 5 must cut abcdefgh down to abcde when the text is sent.
		LinearLayout layout = openKeyboard(6, 1, 9, 5);
		EditText edit = (EditText) layout.getChildAt(0);
		assertEquals(InputType.TYPE_CLASS_TEXT, edit.getInputType());
		assertEquals(EditorInfo.IME_ACTION_DONE, edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);
		edit.setText("abcdefgh");
		((Button) layout.getChildAt(1)).performClick();
		assertTrue(Engine.received().contains("nativeDoneCallback(abcde)"));
		// Done closes the popup. Idling afterwards checks that the dismissal does not also send a
		// cancel notice.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Engine.received().contains("nativeCancelCallback()"));

		// Pressing Enter inside the field must send its text just as the Done button does.
		layout = openKeyboard(6, 0, 9, 0);
		((EditText) layout.getChildAt(0)).setText("enter");
		layout.getChildAt(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue(Engine.received().contains("nativeDoneCallback(enter)"));

		layout = openKeyboard(0, 0, 0, 0);
		((EditText) layout.getChildAt(0)).setText("secret");
		((Button) layout.getChildAt(2)).performClick();
		assertTrue(Engine.received().contains("nativeCancelCallback()"));
		// Cancel must drop the typed text instead of sending it.
		assertFalse(Engine.received().contains("nativeDoneCallback(secret)"));

		int calls = Engine.received().size();
		openKeyboard(0, 0, 0, 0);
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling the dialog itself must send exactly one cancel notice, and a new popup must
		// still open and be shown afterwards.
		assertEquals("[nativeCancelCallback()]", Engine.received().subList(calls, Engine.received().size()).toString());
		assertTrue(openKeyboard(0, 0, 0, 0).isShown());
	}
}
