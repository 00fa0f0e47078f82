/*
 * Static bridge between native C++ code and the Android layer. init builds one helper each for
 * device info, the soft keyboard, the store, external file storage, and Google and Facebook
 * sign-in, and keeps them in static fields. The private static methods delegate to those fields,
 * so init must run before any of them, and before onStart, onDestroy or onActivityResult. Sign-in
 * tokens travel from either sign-in helper through one shared receiver to nativeOnGotToken.
 * onResume and onPause flip the NotificationListener flag so scheduled local notifications are
 * dropped while the activity is in front.
 */
package jp.co.soltavex.kamuraitribe;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.growthpush.GrowthPush;
import com.growthpush.model.Environment;

/**
 * C++ <==> Javaの中で呼び出される便利メソッド群
 *
 */
class JniHelper {
	private final static String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
	private final static String CHECK_OP_NO_THROW = "checkOpNoThrow";

	/**
	 * Filled from native code in init; chooses the GrowthPush development or production
	 * environment in gpInitialize.
	 */
	static boolean sDebugMode = false;
	/**
	 * Holds the latest value asked for; the posted runnable reads this field rather than its
	 * argument, so the last call before the UI thread runs decides the flag.
	 */
	static boolean sKeepScreenEnabled = false;

	/**
	 * Null until init; every method that starts an activity or posts to the UI thread dereferences
	 * it.
	 */
	private static Activity sActivity;

	private static Device sDevice;
	private static Keyboard sKeyboard;
	private static Store sStore;
	private static FileUtil sFileUtil;
	private static GoogleOAuthHelper sGoogleAuthHelper;
	private static FacebookHelper sFacebookHelper;
	private static CheatHandler sCheatHandler;

	static void init(Activity activity){
		sCheatHandler = new CheatHandler(activity);
		// getDebugFlag is native, so the native library must already be loaded when init is
		// called.
		sDebugMode = getDebugFlag();
		sActivity = activity;

		sDevice = Device.create(sActivity);
		sKeyboard = Keyboard.create(sActivity);
		sStore = Store.create(sActivity);
		sFileUtil = new FileUtil(sActivity);

		// 取得したトークンをC++側へ渡す
		TokenRecievable receivable = new TokenRecievable() {
			@Override
			public void onGotToken(TokenRecievable.Type type, String[] tokens) {
				nativeOnGotToken(type.VALUE, tokens);
			}
		};

		sGoogleAuthHelper = GoogleOAuthHelper.create(sActivity, receivable);
		sFacebookHelper = FacebookHelper.create(sActivity, receivable);

		// ここで登録してるのはNotification Channelであり、ユーザが後で編集できる。
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = activity.getResources().getString(R.string.notification_channel_id);
			String name = activity.getResources().getString(R.string.notification_channel_name);
			NotificationManager notificationManager = AppActivity.getContext().getSystemService(NotificationManager.class);
			NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
		}
	}

	static void onResume(){
		// The app is in front, so NotificationListener.onReceive skips posting until onPause sets
		// the flag again.
		NotificationListener.setNeedNotifyFlag(false);
	}

	static void onPause(){
		NotificationListener.setNeedNotifyFlag(true);
	}

	static void onStart(){
		// Passes this class's fully qualified name to native code.
		nativeAppInit(JniHelper.class.getName());
	}

	static void onDestroy(){
		sStore.onDestroy();
	}

	/**
	 * Facebook request codes are checked before the value is mapped through RequestCode; the
	 * Google account chooser result goes back to the helper that started it. Every path returns
	 * false.
	 */
	static boolean onActivityResult(int requestCode, int resultCode, Intent data){

		if (FacebookHelper.isFacebookRequestcode(requestCode)) {
			sFacebookHelper.onActivityResult(requestCode, resultCode, data);
			return false;
		}

		RequestCode code = RequestCode.get(requestCode);
		switch (code){
			case GOOGLE_ACCOUNT_CHOSEN:
				sGoogleAuthHelper.handle(code, data);
				return false;
			default:
				return false;
		}
	};

	/**
	 * opening default mail application to contact
	 * @param address
	 * @param subject
	 * @param body
	 */
	private static void postMail(String address, String subject, String body) {

		// ACTION_SENDTO with a mailto URI restricts the choice of handlers to mail apps; subject
		// and body travel as extras.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);

		sActivity.startActivity(intent);
	}

	/**
	 * ローカルプッシュ通知をセットする（繰り返し通知）<br>
	 * 繰り返し間隔は1日（一定）
	 *
	 * @param message
	 * @param firstSecond 最初に実行する時間
	 * @param startId 管理用のID
	 * @param repeatNum 何日繰り返すか
	 */
	private static void addSchedule(String message, int firstSecond, int startId, int repeatNum) {
		// firstSecond is an offset from now in seconds; passing NotificationListener's REPEAT_NUM
		// as repeatNum makes one alarm that repeats daily without end.
		NotificationListener.addSchedule(sActivity, message, firstSecond, startId, repeatNum);
	}

	/**
	 * ローカルプッシュ通知をキャンセルする
	 *
	 * @param startId
	 * @param numOfDays
	 */
	private static void cancelSchedule(int startId, int numOfDays) {
		// Cancels the alarms with request codes startId through startId + numOfDays - 1, e.g. 100
		// and 3 cancel 100, 101 and 102.
		NotificationListener.cancelSchedule(sActivity, startId, numOfDays);
	}
	
	private static void cancelAllSchedule() {
		// Cancels every request code that addSchedule has recorded in preferences.
		NotificationListener.cancelAllSchedule(sActivity);
	}


	/**
	 * アプリのバージョンを取得する
	 */
	private static String getAppVersion() {
		return sDevice.getAppVersion();
	}

	private static int getAppVersionCode() {
		return sDevice.getAppVersionCode();
	}

	/**
	 * デバイス名を取得する
	 */
	private static String getDeviceName() {
		return sDevice.getDeviceName();
	}

	/**
	 * OSのバージョンを取得する
	 */
	private static String getOsVersion() {
		return sDevice.getOsVersion();
	}

	/**
	 * 空きディスク容量を取得する。
	 */
	private static long getFreeDiskSpace(){
		return sDevice.getFreeDiskSpace();
	}
	
	/* アプリ設定画面表示 */
	private static void openSetting() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// Opens the system details screen for this app's own package.
		intent.setData(Uri.parse("package:" + sActivity.getPackageName()));
		sActivity.startActivity(intent);
	}


	private static native boolean getDebugFlag();

	/**
	 * 文字列をクリップボードにコピーする
	 *
	 * @param text コピーする文字列
	 */
	private static void copyText(final String text) {
		// Clipboard work is posted to the UI thread; text is final so the runnable can capture it.
		sActivity.runOnUiThread(new Runnable() {
			public void run() {
				sDevice.copyText(text);
			}
		});
	}

	private static void clearWebCache(){
		sActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The WebView cache is per application, so clearing it through a throwaway
				// instance clears it for all WebViews; a WebView has to be created on the UI
				// thread.
				WebView webView = new WebView(sActivity.getApplicationContext());
				webView.clearCache(true);
			}
		});
	}

	private static void setKeepScreenEnabled(final boolean enabled){
		sKeepScreenEnabled = enabled;
		sActivity.runOnUiThread(new Runnable(){
			public void run(){
				if(sKeepScreenEnabled)
					sActivity.getWindow().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				else
					sActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	private static native void nativeOnDialogButtonTouched(int buttonIndex);

	/**
	 * Button presses come back to native code as an index through onDialogButtonTouched.
	 */
	private static void showDialog(String title, String message){
		new SystemDialogFragment.Builder(sActivity)
				.setTitle(title)
				.setDescription(message)
				.show();
	}

	static void onDialogButtonTouched(int buttonIndex){
		nativeOnDialogButtonTouched(buttonIndex);
	}

	private static void openKeyboard(final String placeHolder, final int inputMode, final int returnType, final int inputFlag, final int limitNum){
		// Keyboard builds views and a dialog, which must happen on the UI thread.
		sActivity.runOnUiThread(new Runnable() {
			public void run() {
				sKeyboard.openKeyboard(placeHolder, inputMode, returnType, inputFlag, limitNum);
			}
		});
	}

	private static void closeKeyboard(){
		sActivity.runOnUiThread(new Runnable() {
			public void run() {
				sKeyboard.closeKeyboard();
			}
		});
	}

	/**
	 * 課金処理を実行する
	 * @param productId 購入する商品のProductID
	 */
	private static void purchaseProduct(String productId){
		sStore.purchase(productId);
	}

	/**
	 * 消費型の商品を消費済みにする
	 * @param productId 消費済みにする商品のProductID
	 * @param receipt レシート
	 */
	private static void consumeProduct(String productId, String receipt){
		// The receipt goes along with the product id to the store helper.
		sStore.consume(productId, receipt);
	}

	/**
	 * 決済処理が未処理の購入選択を処理する
	 */
	private static void checkUnfinishedPurchase(){
		sStore.checkUnfinishedPurchase();
	}

	/**
	 * プッシュ通知可能か確認する
	 */
	private static boolean isPushEnabled(){
		// False when the user has turned off notifications for this app, whatever the platform
		// version.
		return NotificationManagerCompat.from(sActivity.getApplicationContext()).areNotificationsEnabled();
	}


	// Growth System //
	private static void gpInitialize(String appId, String secret){
		// Must run before gpRequestDeviceToken, gpSetTag or gpTrackEvent use the shared instance.
		GrowthPush.getInstance().initialize(sActivity, appId, secret, sDebugMode ? Environment.development : Environment.production);
	}

	private static void gpRequestDeviceToken(){
		GrowthPush.getInstance().requestRegistrationId();
	}

	private static void gpSetTag(String key, String value){
		// A NumberFormatException here is printed and dropped, so the native caller carries on.
		try {
			GrowthPush.getInstance().setTag(key, value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private static void gpTrackEvent(String name){
		try {
			GrowthPush.getInstance().trackEvent(name);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private static void crashlyticsForceCrash(){
	}

	private static void setCrashlyticsKeyValue(String key, String val){
	}

	private static void setCrashlyticsLog(String message){
	}

	private static void userLogUserId(String userId){
	}

	// Sign in //
	public static void login(int type) {
		// The int maps through TokenRecievable.Type; Google opens an account chooser, Facebook
		// starts its login, and any other type does nothing. Tokens come back through the receiver
		// built in init.
		switch (TokenRecievable.Type.get(type)) {
			case GOOGLE:
				chooseGoogleAccount();
				break;
			case FACEBOOK:
				sFacebookHelper.login();
			default:
				break;
		}
	}

	private static void chooseGoogleAccount(){
		try {
			sGoogleAuthHelper.chooseAccount();
		} catch (IllegalMonitorStateException e){

			// The toast is posted to the UI thread because this may be called from another thread.
			sActivity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(sActivity.getApplicationContext(), "通信状況をご確認ください", Toast.LENGTH_SHORT).show();
				}
			});

		}
	}


	/* アプリ終了 */
	private static void appFinish(){
		// Ends the whole process at once, so no lifecycle callbacks such as onDestroy run.
		System.exit(0);
	}

	private static  boolean isAdvertisingIdEnable(){
		return sDevice.isAdvertisingIdEnable();
	}

	private static  String getAdvertisingId(){
		return sDevice.getAdvertisingId();
	}

	// Storage //
	private static boolean existsExternalStorage(){
		return sFileUtil.exists();
	}

	private static void setStringForKeyExternalStorage(String key,String data){
		sFileUtil.saveToExternal(key, data);
	}

	private static void setDataForKeyExternalStorage(String key,byte[] data){
		sFileUtil.saveByteToExternal(key, data);
	}

	private static String getStringForKeyExternalStorage(String key, String defaultValue) {
		// A key with nothing stored yields defaultValue; e.g. a missing "name" with default
		// "guest" returns "guest".
		String value = sFileUtil.loadFromExternal(key);
		return value != null ? value : defaultValue;
	}

	private static byte[] getDataForKeyExternalStorage(String key, byte[] defaultValue) {
		// Same fallback rule for bytes: a null from the loader returns defaultValue.
		byte[] value = sFileUtil.loadByteFromExternal(key);
		return value != null ? value : defaultValue;
	}

	private static void deleteForKeyExternalStorage(String key) {
		sFileUtil.deleteFromExternal(key);
	}

	private static void clearExternalStorage(){
		sFileUtil.clearExternal();
	}

	/**
	 * JavaからC++を呼び出す
	 */
	private static native void nativeOnGotToken(int type, String[] token);
	 private static native void nativeAppInit(String className);

}
