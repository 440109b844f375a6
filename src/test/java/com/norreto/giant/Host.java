package com.norreto.giant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.norreto.lib.Util;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The device's part that the tests and the start share.
 */
public class Host {
	/** ms of one frame */
	public static final long FRAME = 16;

	/** Lets MediaPlayer.create make players of the raw placeholders, as a device does. */
	public static void prepare() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowSurface.LIVE.clear();
	}

	/**
	 * Runs the main looper frame by frame for ms of real time, moving its clock along so that
	 * delayed posts fire. Each frame runs the tasks due then, a bounded number: the surfaces' frame
	 * loops post themselves again with no delay.
	 */
	public static void run(long ms) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long start = System.currentTimeMillis();
		for (long t = 0; t < ms; t += FRAME) {
			for (int i = 0; i < 16 && !looper.isIdle(); i++) {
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

	/** A touch down and up at design coordinates, dispatched to the activity, then one frame. */
	public static void tap(Activity activity, float x, float y) {
		float scale = Util.getScaleSize(activity);
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * scale, y * scale, 0);
		activity.dispatchTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x * scale, y * scale, 0);
		activity.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		run(FRAME);
	}
}
