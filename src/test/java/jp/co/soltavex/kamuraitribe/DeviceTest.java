/*
 * Checks device facts, the clipboard, the advertising ID and external key-value storage as the
 * engine reaches them, by name, through JniHelper. Engine.call throws NoSuchMethodException if a
 * name or argument count here stops matching JniHelper.
 */
package jp.co.soltavex.kamuraitribe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.os.Build;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	@Test
	public void deviceFactsComeFromManifestBuildAndStatFs() throws Exception {
		Engine.start();
		// Registers 100 total, 20 free and 10 available blocks for the data directory. The
		// expected 40960 is 10 available blocks of 4096 bytes each, so a count based on free
		// blocks would fail.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
		// Version 1.0 and code 1 are the values the test build's package info gives.
		assertEquals("1.0", Engine.call("getAppVersion"));
		assertEquals(1, Engine.call("getAppVersionCode"));
		assertEquals(Build.MODEL, Engine.call("getDeviceName"));
		assertEquals(Build.VERSION.RELEASE, Engine.call("getOsVersion"));
		assertEquals(10L * 4096, Engine.call("getFreeDiskSpace"));
	}

	@Test
	public void copyTextFillsClipboard() throws Exception {
		AppActivity activity = Engine.start();
		Engine.call("copyText", "招待コード");
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		assertEquals("招待コード", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void advertisingIdIsEnabledAndStable() throws Exception {
		Engine.start();
		// In the test run the advertising ID is not limited. The same non-empty ID must come back
		// on both calls.
		assertTrue((Boolean) Engine.call("isAdvertisingIdEnable"));
		String id = (String) Engine.call("getAdvertisingId");
		assertFalse(id.isEmpty());
		assertEquals(id, Engine.call("getAdvertisingId"));
	}

	@Test
	public void externalStorageKeepsValuesPerKey() throws Exception {
		Engine.start();
		// Storage must be reported as mounted before existsExternalStorage can return true.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue((Boolean) Engine.call("existsExternalStorage"));
		Engine.call("setStringForKeyExternalStorage", "name", "サムライ");
		Engine.call("setDataForKeyExternalStorage", "save", new byte[]{1, 2, 3});
		// The third argument is the default returned for a missing key, as the lookups for the
		// missing and the deleted keys show.
		assertEquals("サムライ", Engine.call("getStringForKeyExternalStorage", "name", "none"));
		assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) Engine.call("getDataForKeyExternalStorage", "save", null));
		assertEquals("none", Engine.call("getStringForKeyExternalStorage", "missing", "none"));

		Engine.call("deleteForKeyExternalStorage", "name");
		assertEquals("none", Engine.call("getStringForKeyExternalStorage", "name", "none"));
		// Clearing removes every file, so the bytes saved under save are gone as well.
		Engine.call("clearExternalStorage");
		assertNull(Engine.call("getDataForKeyExternalStorage", "save", null));
	}
}
