/*
 * Tests three things through JniHelper. Local-notice scheduling is checked against Robolectric's
 * alarm manager, and the push-enabled check against the notification switch. The GrowthPush calls
 * are read back from the lines logged under the GrowthPush tag.
 */
package jp.co.soltavex.kamuraitribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	/**
	 * Lists only the alarms currently set, so cancelled alarms drop out of the count.
	 */
	private static List<ShadowAlarmManager.ScheduledAlarm> alarms(AppActivity activity) {
		return shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	@Test
	public void addScheduleSetsOneAlarmPerDayOrOneDailyRepeat() throws Exception {
		AppActivity activity = Engine.start();
		// A final argument of 3 must set three one-shot alarms exactly one day apart: each
		// interval is 0, and the trigger times differ by INTERVAL_DAY.
		Engine.call("addSchedule", "daily bonus", 60, 100, 3);
		List<ShadowAlarmManager.ScheduledAlarm> set = alarms(activity);
		assertEquals(3, set.size());
		assertEquals(AlarmManager.INTERVAL_DAY, set.get(1).getTriggerAtMs() - set.get(0).getTriggerAtMs());
		assertEquals(0, set.get(0).getIntervalMs());

		// 0xFFFFFF must instead add a single alarm repeating daily, for a total of 3 + 1 = 4. The
		// test finds that alarm at index 1.
		Engine.call("addSchedule", "every day", 600, 200, 0xFFFFFF);
		set = alarms(activity);
		assertEquals(4, set.size());
		assertEquals(AlarmManager.INTERVAL_DAY, set.get(1).getIntervalMs());
	}

	@Test
	public void cancelScheduleAndCancelAllRemoveAlarms() throws Exception {
		AppActivity activity = Engine.start();
		Engine.call("addSchedule", "a", 60, 100, 3);
		Engine.call("addSchedule", "b", 60, 200, 0xFFFFFF);
		// Of the 3 + 1 = 4 alarms, cancelling two belonging to the schedule added with 100 must
		// leave 2.
		Engine.call("cancelSchedule", 100, 2);
		assertEquals(2, alarms(activity).size());

		Engine.call("addSchedule", "c", 60, 300, 2);
		// Cancel-all must also clear the alarms set after the earlier cancel.
		Engine.call("cancelAllSchedule");
		assertEquals(0, alarms(activity).size());
	}

	@Test
	public void pushEnabledFollowsNotificationSwitch() throws Exception {
		AppActivity activity = Engine.start();
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		// isPushEnabled must follow the notification switch in both directions.
		shadowOf(manager).setNotificationsEnabled(false);
		assertFalse((Boolean) Engine.call("isPushEnabled"));
		shadowOf(manager).setNotificationsEnabled(true);
		assertTrue((Boolean) Engine.call("isPushEnabled"));
	}

	@Test
	public void growthPushGetsEnvironmentTagsAndEvents() throws Exception {
		Engine.start();
		Engine.call("gpInitialize", "app-1", "secret");
		Engine.call("gpRequestDeviceToken");
		Engine.call("gpSetTag", "level", "12");
		Engine.call("gpTrackEvent", "tutorial_end");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GrowthPush");
		// Each call leaves one line under the tag. A plain start must initialize in production
		// mode, and the token line carries a registration id.
		assertEquals("initialize app-1 production", logs.get(0).msg);
		assertTrue(logs.get(1).msg.startsWith("registrationId "));
		assertEquals("setTag level=12", logs.get(2).msg);
		assertEquals("trackEvent tutorial_end", logs.get(3).msg);

		// The property is set around a fresh start and a second initialize, then cleared in
		// finally so it cannot leak into other tests. The fifth line must then report development
		// mode.
		System.setProperty("engine.debug", "true");
		try {
			Engine.start();
			Engine.call("gpInitialize", "app-1", "secret");
		} finally {
			System.clearProperty("engine.debug");
		}
		assertEquals("initialize app-1 development", ShadowLog.getLogsForTag("GrowthPush").get(4).msg);
	}
}
