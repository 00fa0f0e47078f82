/*
 * Collects app and device facts on request: the version name and code from this package's
 * PackageManager entry, the model and OS release from Build, the available bytes on the data
 * partition, clipboard writes and the advertising ID. Every method reads fresh values on each
 * call, and nothing is cached.
 */
package jp.co.soltavex.kamuraitribe;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

/**
 * 端末とアプリの情報
 */
final class Device {
	private Activity mActivity;

	private Device(Activity activity) {
		mActivity = activity;
	}

	static Device create(Activity activity) {
		return new Device(activity);
	}

	private PackageInfo getPackageInfo() {
		try {
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Only this app's own package is queried, so a missing entry is rethrown as an
			// unchecked exception instead of reaching callers as a checked one.
			throw new IllegalStateException(e);
		}
	}

	String getAppVersion() {
		return getPackageInfo().versionName;
	}

	int getAppVersionCode() {
		return getPackageInfo().versionCode;
	}

	String getDeviceName() {
		return Build.MODEL;
	}

	String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 内部ストレージの空き容量（バイト） */
	long getFreeDiskSpace() {
		// Counts only the blocks the app may use, not all free blocks. DeviceTest registers 10
		// available blocks and expects 10 × 4096 = 40960 bytes.
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
	}

	void copyText(String text) {
		ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/** 広告IDの利用が制限されていなければtrue */
	boolean isAdvertisingIdEnable() {
		try {
			// Only IOException is caught here. When the ID service cannot be reached, the result
			// is false.
			return !AdvertisingIdClient.getAdvertisingIdInfo(mActivity).isLimitAdTrackingEnabled();
		} catch (IOException e) {
			return false;
		}
	}

	/** 取得できない場合は空文字 */
	String getAdvertisingId() {
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(mActivity).getId();
		} catch (IOException e) {
			return "";
		}
	}
}
