/*
 * Drives MainActivity through a script from the play system property, one semicolon-separated step
 * at a time, and prints a log of what each step caused. play sets up the activity, then runs each
 * step and calls report after it. report reads Robolectric's shadow state and keeps mSeen and
 * mToasts between calls, so each dialog, alarm, notification and toast is printed only once. shot
 * paints the window, its live surfaces and any shown dialogs into a PNG.
 */
package com.norreto.giant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The start: launches MainActivity as a device would and plays the script in -Dplay
 * ("tap X Y; wait MS; press yes|no; back; result ok|cancel; pause; resume; stop; start; alarm; shot FILE"),
 * on the screen that -Dqualifiers gives, if any.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	/**
	 * Items already printed, compared by identity rather than equals, so two distinct but equal
	 * alarms or notifications are each reported.
	 */
	private final Set<Object> mSeen = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
	/**
	 * Number of toasts already reported; report prints only when Robolectric's count rises above
	 * it.
	 */
	private int mToasts;

	@Test
	public void play() throws Exception {
		Host.prepare();
		// Qualifiers must be set before buildActivity so the activity's resources resolve for that
		// screen.
		if (System.getProperty("qualifiers") != null) {
			RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
		}
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		// Taken once, so the alarm step and every report work on the same alarm manager shadow.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		Host.run(100);
		// Logs what the launch itself showed before any step runs.
		report(a, alarms);
		// With no play property, "".split(";") gives one empty step, which reaches case "" and
		// only triggers a report.
		for (String step : System.getProperty("play", "").split(";")) {
			// A step with too few words, such as "tap 10", throws ArrayIndexOutOfBoundsException
			// when w[2] is read.
			String[] w = step.trim().split("\\s+");
			System.out.println("> " + step.trim());
			switch (w[0]) {
			case "tap": Host.tap(a, Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
			case "wait": Host.run(Long.parseLong(w[1])); break;
			// Casts the latest dialog to AlertDialog; "yes" clicks the positive button and any
			// other word clicks the negative one.
			case "press":
				((AlertDialog) ShadowDialog.getLatestDialog()).getButton(w[1].equals("yes")
						? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
				// Advances Host by one FRAME so the app's reaction to the click is in place before
				// report runs.
				Host.run(Host.FRAME);
				break;
			case "back":
				ShadowDialog.getLatestDialog().onBackPressed();
				Host.run(Host.FRAME);
				break;
			case "result":
				// Takes the next pending startActivityForResult request, so this step needs one to
				// have been made.
				ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
				// "ok" answers RESULT_OK and any other word RESULT_CANCELED, each with an empty
				// Intent as data.
				shadowOf(a).receiveResult(r.intent, w[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
				Host.run(Host.FRAME);
				break;
			case "pause": c.pause(); Host.run(Host.FRAME); break;
			case "resume": c.resume(); Host.run(Host.FRAME); break;
			case "stop": Host.stop(c); break;
			case "start": Host.start(c); break;
			case "alarm":
				// Fires the alarm that peekNextScheduledAlarm picks from the shadow's schedule.
				alarms.fireAlarm(alarms.peekNextScheduledAlarm());
				Host.run(Host.FRAME);
				break;
			case "shot": shot(a, w[1]); break;
			case "": break;
			// Any unknown command stops the run, with the whole step as the message.
			default: throw new IllegalArgumentException(step);
			}
			report(a, alarms);
		}
	}

	/** prints what has appeared since the last step */
	private void report(Activity a, ShadowAlarmManager alarms) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// isShowing is checked first, so a hidden dialog is not marked and can be reported if
			// it shows later; dialogs that are not AlertDialogs are marked seen but never printed.
			if (d.isShowing() && mSeen.add(d) && d instanceof AlertDialog) {
				ShadowAlertDialog s = shadowOf((AlertDialog) d);
				System.out.println("  dialog: " + s.getTitle() + " / " + s.getMessage());
			}
		}
		// If two toasts appear in one step, the count jumps by two but only the latest toast's
		// text is printed.
		if (ShadowToast.shownToastCount() > mToasts) {
			mToasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		// Each call removes the intent from the shadow's queue, so the loop empties it and every
		// started activity is printed once.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;) {
			System.out.println("  activity: " + i);
		}
		for (ShadowAlarmManager.ScheduledAlarm s : alarms.getScheduledAlarms()) {
			if (mSeen.add(s)) {
				System.out.println("  alarm: at " + new java.util.Date(s.triggerAtTime) + " " + shadowOf(s.operation).getSavedIntent());
			}
		}
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (mSeen.add(n)) {
				System.out.println("  notification: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
			}
		}
	}

	/** PNG of the window, the surfaces and the shown dialog on top */
	private void shot(Activity a, String file) throws Exception {
		// The bitmap takes the decor view's laid-out size.
		View root = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		int[] p = new int[2];
		// A ShadowSurface draws only into its own bitmap, which root.draw does not paint, so each
		// live surface is pasted at its view's position in the window.
		for (ShadowSurface s : ShadowSurface.LIVE) {
			s.getView().getLocationInWindow(p);
			canvas.drawBitmap(s.getBitmap(), p[0], p[1], null);
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View v = d.getWindow().getDecorView();
			// Dialogs with zero width have not been laid out and are skipped.
			if (d.isShowing() && v.getWidth() > 0) {
				// save and restore keep this dialog's translation from shifting the next dialog.
				canvas.save();
				// Centres the dialog on the window with integer division; a 600x400 dialog on a
				// 720x1280 window is drawn at (60, 440).
				canvas.translate((root.getWidth() - v.getWidth()) / 2, (root.getHeight() - v.getHeight()) / 2);
				v.draw(canvas);
				canvas.restore();
			}
		}
		// PNG is lossless, so the quality argument of 100 has no effect; try-with-resources closes
		// the file.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  shot: " + file);
	}
}
