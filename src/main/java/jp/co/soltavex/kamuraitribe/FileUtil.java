/*
 * Strings are written as UTF-8 bytes and read back the same way. Read and write errors are printed
 * and then swallowed: a failed save signals nothing, and a failed load gives null, exactly like an
 * absent key. exists only reports whether external storage is mounted, not whether any key is
 * stored.
 */
package jp.co.soltavex.kamuraitribe;

import android.app.Activity;
import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 外部ストレージのアプリ用フォルダに、キーごとに1ファイルで保存する
 */
class FileUtil {
	private final Activity mActivity;

	FileUtil(Activity activity) {
		mActivity = activity;
	}

	private File file(String key) {
		return new File(mActivity.getExternalFilesDir(null), key);
	}

	boolean exists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	void saveToExternal(String key, String data) {
		saveByteToExternal(key, data.getBytes(StandardCharsets.UTF_8));
	}

	void saveByteToExternal(String key, byte[] data) {
		try (FileOutputStream out = new FileOutputStream(file(key))) {
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** キーが無ければnull */
	String loadFromExternal(String key) {
		byte[] data = loadByteFromExternal(key);
		return data != null ? new String(data, StandardCharsets.UTF_8) : null;
	}

	/** キーが無ければnull */
	byte[] loadByteFromExternal(String key) {
		File file = file(key);
		if (!file.isFile()) {
			return null;
		}
		// The buffer is sized from the file's length. readFully either fills it completely or
		// throws EOFException, which is caught below and gives null.
		byte[] data = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(data);
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	void deleteFromExternal(String key) {
		file(key).delete();
	}

	void clearExternal() {
		// listFiles gives null when the directory cannot be listed, and then the loop is skipped.
		File[] files = mActivity.getExternalFilesDir(null).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
