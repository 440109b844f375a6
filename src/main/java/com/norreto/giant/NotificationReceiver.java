/*
 * Handles the reminder alarm that MainActivity schedules on pause by posting a notification that
 * opens MainActivity when tapped. Existing notifications are cleared first and the new one is
 * posted under the app_name resource id, so at most one reminder is shown.
 */
package com.norreto.giant;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(
				R.drawable.icon_mini, "【調査兵団からのお知らせ】", System.currentTimeMillis());
		Intent notificationIntent = new Intent(context, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(
				context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, "僕は巨人調査兵団", "巨人の寿命が来たみたい。研究所に巨人を補充して研究をすすめよう！", contentIntent);
		nManager.cancelAll();
		nManager.notify(R.string.app_name, notification);
	}

}
