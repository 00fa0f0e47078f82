/*
 * Robolectric tests that call JniHelper by name, as native code would, and check the Android side
 * effects. On start, they expect a notification channel and an engine init call. They also check
 * that alarm notices show only while the activity is paused, that the mail and settings intents
 * are built correctly, and that the keep-screen-on window flag follows requests.
 */
package jp.co.soltavex.kamuraitribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Test
	public void startMakesChannelAndInitialisesEngine() {
		AppActivity activity = Engine.start();
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		// The channel id is read from resources, so the test follows whatever id the app declares.
		assertNotNull(manager.getNotificationChannel(activity.getString(R.string.notification_channel_id)));
		// Engine.received collects the messages logged under the Engine tag, one for each call
		// that reached the engine.
		assertTrue(Engine.received().contains("nativeAppInit(jp.co.soltavex.kamuraitribe.JniHelper)"));
	}

	@Test
	public void noticeFiresOnlyWhilePaused() throws Exception {
		// The activity is built through a controller instead of Engine.start, so that the test can
		// pause it later.
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = controller.get();
		Engine.call("addSchedule", "come back", 0, 7, 1);
		AlarmManager alarms = activity.getSystemService(AlarmManager.class);
		NotificationManager manager = activity.getSystemService(NotificationManager.class);

		// Sends the alarm's PendingIntent directly, then idles the main looper so that the
		// receiver runs before the check. While the activity is resumed, no notice may be posted.
		shadowOf(alarms).getScheduledAlarms().get(0).operation.send();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(0, shadowOf(manager).getAllNotifications().size());

		// After the pause, the same alarm must post a notice on the app's channel carrying the
		// scheduled text.
		controller.pause();
		shadowOf(alarms).getScheduledAlarms().get(0).operation.send();
		shadowOf(activity.getMainLooper()).idle();
		Notification notice = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("come back", notice.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(activity.getString(R.string.notification_channel_id), notice.getChannelId());
	}

	@Test
	public void postMailOpensMailer() throws Exception {
		AppActivity activity = Engine.start();
		Engine.call("postMail", "help@example.com", "Subject", "Body");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("mailto:help@example.com", intent.getDataString());
		assertEquals("Subject", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void keepScreenFlagFollowsRequest() throws Exception {
		AppActivity activity = Engine.start();
		Engine.call("setKeepScreenEnabled", true);
		// The flag is checked with a mask because other window flags may be set as well.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		Engine.call("setKeepScreenEnabled", false);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void openSettingShowsOwnDetails() throws Exception {
		AppActivity activity = Engine.start();
		Engine.call("openSetting");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		// The data URI names this app's own package, so settings opens this app's details page.
		assertEquals("package:jp.co.soltavex.kamuraitribe", intent.getDataString());
	}
}
