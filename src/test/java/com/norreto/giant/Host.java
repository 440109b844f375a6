package com.norreto.giant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norreto.lib.Util;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The device's part that the tests and the start share.
 */
public class Host {
	/** ms of one frame */
	public static final long FRAME = 16;

	/**
	 * Lets MediaPlayer.create make players of the raw placeholders, as a device does. They last an
	 * hour: Robolectric's looping player posts twice the events each time it wraps.
	 */
	public static void prepare() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		ShadowSurface.LIVE.clear();
	}

	/**
	 * Runs the main looper frame by frame for ms of real time, moving its clock along so that
	 * delayed posts fire. Each frame runs the tasks that were due when it began: the surfaces'
	 * frame loops post themselves again with no delay, so each draws once a frame.
	 */
	public static void run(long ms) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long start = System.currentTimeMillis();
		for (long t = 0; t < ms; t += FRAME) {
			int due = due();
			for (int i = 0; i < due && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(FRAME));
			long ahead = start + t + FRAME - System.currentTimeMillis();
			if (ahead > 0) {
				try {
					Thread.sleep(ahead);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/** how many of the main queue's messages are due now */
	private static int due() {
		MessageQueue queue = Looper.getMainLooper().getQueue();
		try {
			Field head = MessageQueue.class.getDeclaredField("mMessages");
			Field next = Message.class.getDeclaredField("next");
			head.setAccessible(true);
			next.setAccessible(true);
			int due = 0;
			synchronized (queue) {
				for (Message m = (Message) head.get(queue); m != null && m.getWhen() <= SystemClock.uptimeMillis(); m = (Message) next.get(m)) {
					due++;
				}
			}
			return due;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A touch down and up at design coordinates, dispatched to the activity, then the frames it takes to show what it did. */
	public static void tap(Activity activity, float x, float y) {
		float scale = Util.getScaleSize(activity);
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * scale, y * scale, 0);
		activity.dispatchTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x * scale, y * scale, 0);
		activity.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		run(6 * FRAME);
	}

	/** The app leaves the screen as on a device: paused, stopped, its window hidden, which takes the surfaces. */
	public static void stop(ActivityController<?> controller) {
		controller.pause().stop();
		controller.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
		run(FRAME);
	}

	/** The app comes back: restarted, resumed, its window shown, which makes the surfaces again. */
	public static void start(ActivityController<?> controller) {
		controller.restart().resume();
		controller.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
		run(FRAME);
	}
}
