/*
 * Schedules local notifications as AlarmManager alarms whose PendingIntents target this receiver,
 * and posts one when an alarm fires. addSchedule either sets one alarm per day with consecutive
 * request codes from startId, or sets one daily repeating alarm when repeatNum equals REPEAT_NUM.
 * It records every request code in private SharedPreferences so that cancelAllSchedule can cancel
 * them later. onReceive builds the notification on the channel created in JniHelper.init, unless
 * the static flag says the app is in front. That flag lives only in memory and starts true in a
 * new process.
 */
package jp.co.soltavex.kamuraitribe;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * プッシュ通知クラス
 *
 */
public class NotificationListener extends BroadcastReceiver {
	/**
	 * Extra key shared by addSchedule, which writes the message, and onReceive, which reads it.
	 */
	private static final String KEY_MESSAGE = "message";

	private static final int REPEAT_NUM = 0xFFFFFF;

	/**
	 * Every request code that addSchedule used, kept for cancelAllSchedule.
	 */
	private static final String PREFS_NAME = "NotificationListener";
	private static final String KEY_REQUEST_CODES = "requestCodes";

	/**
	 * True unless JniHelper.onResume has cleared it.
	 */
	private static boolean sNeedNotifyFlag = true;
	
	static void addSchedule(Activity activity, String message, int second, int startId, int repeatNum) throws IllegalArgumentException {
		// A negative delay logs a warning and schedules nothing; zero means fire now.
		if (second < 0) {
			Log.w(NotificationListener.class.getName(), "Argument \"second\" must be a positive value.");
			return;
		}
		
		// REPEAT_NUM指定時は1日間隔で無期限に繰り返す
		boolean isLoop = (repeatNum == REPEAT_NUM);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// E.g. second = 3600 puts the first alarm one hour from now.
		calendar.add(Calendar.SECOND, second);
		
		// Alarm intents differ only in their extras, which do not tell PendingIntents apart, so
		// the request code does; reusing a code replaces that alarm and its message.
		int uniqueRequestCode = startId;
		SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The set returned by getStringSet must not be changed in place, so it is copied first.
		Set<String> requestCodes = new HashSet<>(prefs.getStringSet(KEY_REQUEST_CODES, new HashSet<String>()));

		// E.g. startId 100 with repeatNum 3 sets alarms 100, 101 and 102 on three days in a row; a
		// repeatNum of 0 or less sets nothing.
		for (int i = 0; i < repeatNum; ++i) {
			Intent intent = new Intent(activity.getApplicationContext(), NotificationListener.class);
			intent.putExtra("notification_id", 1);

			intent.putExtra(KEY_MESSAGE, message);
			
			PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, uniqueRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
			requestCodes.add(Integer.toString(uniqueRequestCode));
			AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

			if (isLoop) {
				// Only one alarm is needed, at startId; RTC alarms do not wake the device, so they
				// fire when it next wakes.
				alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
				break;
			} else {
				alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
				// 24*60 minutes is one day, so the next alarm falls at the same time of day
				// tomorrow.
				calendar.add(Calendar.MINUTE, 24*60);
				uniqueRequestCode++;
			}
		}
		// apply writes asynchronously; the codes are kept so cancelAllSchedule can find them.
		prefs.edit().putStringSet(KEY_REQUEST_CODES, requestCodes).apply();
	}

	static void cancelSchedule(Activity activity, int startId, int numOfDays) {
		for (int i = 0; i < numOfDays; i++) {
			Intent intent;
			intent = new Intent(activity.getApplicationContext(), NotificationListener.class);
			intent.putExtra("notification_id", 1);
			// Cancelling matches on request code and intent, not extras, so the message does not
			// need to be given; recorded codes stay in preferences.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, startId, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
			((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
			
			startId++;
		}
	}
	
	static void cancelAllSchedule(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		for (String requestCode : prefs.getStringSet(KEY_REQUEST_CODES, new HashSet<String>())) {
			// Each recorded code is cancelled on its own, including codes that were already
			// cancelled through cancelSchedule.
			cancelSchedule(activity, Integer.parseInt(requestCode), 1);
		}
		prefs.edit().remove(KEY_REQUEST_CODES).apply();
	}

	static void setNeedNotifyFlag(boolean needNotify) {
		sNeedNotifyFlag = needNotify;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final int NOTIFICATION_FLAG = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;


		// While the app is in front the notification is dropped, not delayed; a repeating alarm
		// still fires the next day.
		if (!sNeedNotifyFlag) return;

		// Tapping the notification opens AppActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1, new Intent(context, AppActivity.class), NOTIFICATION_FLAG);

		String channelId = context.getResources().getString(R.string.notification_channel_id);
		NotificationCompat.Builder builder =
				new NotificationCompat.Builder(context, channelId)
						.setContentTitle(context.getString(R.string.app_name))
						.setContentText(intent.getStringExtra(KEY_MESSAGE))
						.setContentIntent(contentIntent)
						.setAutoCancel(true);

		// The style attaches itself to the builder, so the expanded notification shows the whole
		// message without keeping this object.
		new NotificationCompat.BigTextStyle(builder)
				.setBigContentTitle(context.getString(R.string.app_name))
				.bigText(intent.getStringExtra(KEY_MESSAGE));
		// From Lollipop on, the small icon is an alpha-only image tinted with this color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(R.mipmap.lp_ic_alpha_only);
			builder.setColor(0x224499);
		} else {
			builder.setSmallIcon(R.mipmap.ic_launcher);
		}
		Notification notification = builder.build();

		// 通知
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// The fixed id 1 means each new notification replaces the one shown before it.
		manager.notify(1, notification);
	}
}
