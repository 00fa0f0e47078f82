package jp.co.soltavex.kamuraitribe;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Starts the app and calls JniHelper by name as the C++ engine does; reads what the engine stand-in received. */
final class Engine {
	static AppActivity start() {
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	static Object call(String name, Object... args) throws Exception {
		for (Method method : JniHelper.class.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	static List<String> received() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Engine")) {
			calls.add(item.msg);
		}
		return calls;
	}
}
