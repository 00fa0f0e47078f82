/*
 * Shows a text-entry dialog in place of a native text field: openKeyboard builds an EditText with
 * Done and Cancel buttons, maps the caller's integer input mode, input flag and return type to
 * InputType bits and IME actions, and raises the soft keyboard. The entered text goes to
 * nativeDoneCallback, a cancel goes to nativeCancelCallback, and closeKeyboard tears the dialog
 * down. mOpenKeyboard allows one dialog at a time: a second open is ignored until the first one is
 * closed or cancelled. Both public methods touch views, so they are called on the UI thread.
 */
package jp.co.soltavex.kamuraitribe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Keyboards for display
 *
 */
final class Keyboard {

	private Activity mActivity = null;
	/**
	 * Rebuilt on every open; the done paths read the text from it.
	 */
	private EditText mInputEditText = null;
	private LinearLayout mLayout = null;
	/**
	 * Set only after the dialog is shown and cleared by closeKeyboard or by the cancel listener.
	 */
	private boolean mOpenKeyboard = false;
	private AlertDialog mDialog;
	
	//キーボードのリターンタイプ定義
	private final int kReturnTypeDefault = 0;
	private final int kReturnTypeDone = 1;
	private final int kReturnTypeSend = 2;
	private final int kReturnTypeSearch = 3;
	private final int kReturnTypeGo = 4;
	
	//キーボードのインプットモード定義
	private final int kInputModeAny = 0;
	private final int kInputModeEmailAddr = 1;
	private final int kInputModeNumeric = 2;
	private final int kInputModePhoneNumber = 3;
	private final int kInputModeUrl = 4;
	private final int kInputModeDecimal = 5;
	private final int kInputModeSingleLine = 6;
	
	//キーボードのインプットフラグ定義
	private final int kInputFlagPassword = 0;
	private final int kInputFlagSensitive = 1;
	private final int kInputFlagInitialCapsWord = 2;
	private final int kInputFlagInitialCapsSentence = 3;
	private final int kInputFlagInitialCapsAllCharacters = 4;
	
	private Keyboard(){
		// Prevent external instantiation.
	}
	
	static Keyboard create(Activity _activity) {
		Keyboard instance = new Keyboard();
		instance.mActivity = _activity;
		
		return instance;
	}

	/** キーボードを表示する */
	public void openKeyboard(final String placeHolder, final int inputMode, final int returnType, final int inputFlag, final int limitNum){
		// A second open while one dialog is up is ignored, and its arguments are lost.
		if(mOpenKeyboard)
			return;
		mLayout = new LinearLayout(mActivity);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		mInputEditText = new EditText(mActivity);
		mInputEditText.setHint(placeHolder);

		LinearLayout.LayoutParams editTextParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// With weight 1 the text field fills whatever width the two buttons leave in the
		// horizontal row.
		editTextParam.weight = 1;

		mInputEditText.setFocusable(true);
		mInputEditText.requestFocus();
		mLayout.addView(mInputEditText, editTextParam);

		// 入力文字数制限（0以下の場合は制限なし）
		if (limitNum > 0) {
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(limitNum);
			mInputEditText.setFilters(filters);
		}

		//キーボードのインプットモードを設定する
		int inputModeFlag = 0;
		switch(inputMode){
		case kInputModeAny:
			inputModeFlag = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			break;
		case kInputModeEmailAddr:
			inputModeFlag = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case kInputModeNumeric:
			inputModeFlag = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
			break;
		case kInputModePhoneNumber:
			inputModeFlag = InputType.TYPE_CLASS_PHONE;
			break;
		case kInputModeUrl:
			inputModeFlag = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
			break;
		case kInputModeDecimal:
			inputModeFlag = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			break;
		case kInputModeSingleLine:
			inputModeFlag = InputType.TYPE_CLASS_TEXT;
			break;
		}
		
		//キーボードのインプットフラグを設定する
		int inputFlagFlag = 0;
		switch(inputFlag){
		case kInputFlagPassword:
			inputFlagFlag = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		case kInputFlagSensitive:
			inputFlagFlag = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			break;
		case kInputFlagInitialCapsWord:
			inputFlagFlag = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
			break;
		case kInputFlagInitialCapsSentence:
			inputFlagFlag = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
			break;
		case kInputFlagInitialCapsAllCharacters:
			inputFlagFlag = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			break;
		}
		
		// Mode and flag bits are ORed into one input type, so the flag can add bits to the mode's
		// class.
		mInputEditText.setInputType(inputModeFlag | inputFlagFlag);
		int imeOptions = mInputEditText.getImeOptions();
		// IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to its full-screen extract
		// editor, e.g. in landscape.
		imeOptions = imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		mInputEditText.setImeOptions(imeOptions);
		// Re-read so the return-type switch builds on the options that were just stored.
		imeOptions = mInputEditText.getImeOptions();
		
		// キーボードのReturnタイプを設定する
		switch(returnType){
		case kReturnTypeDefault:
			imeOptions |= EditorInfo.IME_ACTION_NONE;
			mInputEditText.setImeOptions(imeOptions);
			break;
		case kReturnTypeDone:
			imeOptions |= EditorInfo.IME_ACTION_DONE;
			mInputEditText.setImeOptions(imeOptions);
			break;
		case kReturnTypeSend:
			imeOptions |= EditorInfo.IME_ACTION_SEND;
			mInputEditText.setImeOptions(imeOptions);
			break;
		case kReturnTypeSearch:
			imeOptions |= EditorInfo.IME_ACTION_SEARCH;	
			mInputEditText.setImeOptions(imeOptions);
			break;
		case kReturnTypeGo:
			imeOptions |= EditorInfo.IME_ACTION_GO;
			mInputEditText.setImeOptions(imeOptions);
			break;
		default:
			imeOptions |= EditorInfo.IME_ACTION_NONE;
			mInputEditText.setImeOptions(imeOptions);
			break;
		}

		mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware Enter key arrives as IME_NULL with a KeyEvent for both press and
				// release; only the press commits, so the text is not sent twice.
				switch(actionId){

				case EditorInfo.IME_NULL:
					// Enterキーは押下時のみ確定する
					if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
						nativeDoneCallback(mInputEditText.getText().toString());
						closeKeyboard();
						return true;
					}
					return false;
				default:
					// Any IME action key commits the current text and closes the dialog.
					nativeDoneCallback(mInputEditText.getText().toString());
					closeKeyboard();
					return true;
				}
			}
		});

		// 完了ボタン生成
		Button buttonDone = new Button(mActivity);
		buttonDone.setText("完了");
		LinearLayout.LayoutParams buttonParamDone = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mLayout.addView(buttonDone, buttonParamDone);
		buttonDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same commit path as the IME action: send the text, then close.
				nativeDoneCallback(mInputEditText.getText().toString());
				closeKeyboard();
			}
		});

		// キャンセルボタン生成
		Button buttonCancel = new Button(mActivity);
		buttonCancel.setText("キャンセル");
		LinearLayout.LayoutParams buttonParamCancel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mLayout.addView(buttonCancel, buttonParamCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the cancel before closeKeyboard clears the flag, so the cancel listener
				// does not report it again.
				nativeCancelCallback();
				closeKeyboard();
			}
		});

		mDialog = new AlertDialog.Builder(mActivity).setView(mLayout).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The Back key or a touch outside cancels the dialog while the flag is still set, and
				// native code is told. After closeKeyboard the flag is already clear.
				if(mOpenKeyboard)
					nativeCancelCallback();
				mOpenKeyboard = false;
			}
		}).show();
		// FLAG_FULLSCREEN hides the status bar on the activity window behind the dialog.
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks for the soft keyboard at once, without waiting for the user to tap the field.
		inputMethodManager.showSoftInput(mInputEditText, 0);

		// Set after the dialog is shown.
		mOpenKeyboard = true;
	}

	public void closeKeyboard(){
		// Calls made when no dialog is open are ignored, so a second close does nothing.
		if(!mOpenKeyboard)
			return;
		InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token of the text field tells the input manager which keyboard to hide.
		inputMethodManager.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
		((ViewGroup)mLayout.getParent()).removeView(mLayout);
		// cancel() runs the OnCancelListener later, after the flag below is cleared, so no
		// cancel callback is sent a second time.
		mDialog.cancel();
		mOpenKeyboard = false;
	}

	/** 入力完了時に呼ばれる */
	private static native void nativeDoneCallback(String text);

	/** キャンセルされた場合に呼ばれる */
	private static native void nativeCancelCallback();
}
