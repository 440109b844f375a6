/*
 * Plays the research side of the game from the title: openMap leaves the title, research() opens
 * the area map, and enterArea1 starts area 1's hunt, whose running surface shows up in
 * ShadowSurface.LIVE. Saved stamina, fuel, timers and a broken-off battle are written through
 * PrefDAO keys, some before research() so that the map reads them when it is built. The tests then
 * check the labels, the refusal and end dialogs, the share-to-refill result, the music across a
 * pause, winning a battle, and where the titan is drawn on a half-size screen.
 */
package com.norreto.game.view.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norreto.game.db.PrefDAO;
import com.norreto.giant.Host;
import com.norreto.giant.MainActivity;
import com.norreto.giant.R;
import com.norreto.giant.ShadowSurface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The area map and the hunt, played from the title. */
@RunWith(RobolectricTestRunner.class)
public class AreaHuntTest {
	private ActivityController<MainActivity> c;
	private MainActivity a;

	/** title, then the research button: the area map */
	@Before
	public void openMap() {
		Host.prepare();
		// The controller is kept so that areaMusicComesBackAfterAPause can pause and resume the
		// same activity.
		c = Robolectric.buildActivity(MainActivity.class).setup();
		a = c.get();
		Host.run(100);
		Host.tap(a, 320, 500);
		Host.run(100);
	}

	private void research() {
		// Research is bottom button 0, centred at x 80.
		Host.tap(a, 80, 1048);
		Host.run(100);
	}

	private int pref(String key) {
		return PrefDAO.getValueWithKey(a, key);
	}

	private void set(String key, int value) {
		PrefDAO.setValueWithKey(a, key, value);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String title() {
		return shadowOf(dialog()).getTitle().toString();
	}

	private void press(int button) {
		dialog().getButton(button).performClick();
		Host.run(100);
	}

	/** area 1, then until the hunt's surface runs */
	private void enterArea1() {
		Host.tap(a, 158, 758);
		// Polls for at most 50 frames, which is 800 ms at 16 ms a frame, for the hunt's surface to
		// appear; if it never does, LIVE stays empty and the caller's assertions fail.
		for (int i = 0; i < 50 && ShadowSurface.LIVE.isEmpty(); i++) {
			Host.run(Host.FRAME);
		}
	}

	private void assertOnMap() {
		assertTrue(ShadowSurface.LIVE.isEmpty());
		assertNull(a.findViewById(R.id.surface_view));
		assertTrue(a.findViewById(R.id.map_button1).isShown());
	}

	@Test
	public void enteringAnAreaSpendsStaminaAndFillsFuel() {
		research();
		set("SAVED_KEY_CURRENT_FUEL", 0);
		enterArea1();
		// One point spent from a full 5.
		assertEquals(4, pref("SAVED_KEY_CURRENT_STAMINA"));
		assertEquals(1, pref("SAVED_KEY_CURRENT_STAGE_ID"));
		// Fuel was zeroed first, so a value near HUNT_FUEL proves that entering refilled it; the
		// margin of 100 covers fuel burnt in the frames already run.
		assertTrue(pref("SAVED_KEY_CURRENT_FUEL") > a.getResources().getInteger(R.integer.HUNT_FUEL) - 100);
		assertEquals(1, ShadowSurface.LIVE.size());
		assertEquals("4/5", text(R.id.area_stamina_label));
		// Spending a point starts a fresh 300 s wait, shown as 05:00 or, once time has passed,
		// 04:59 and below.
		assertTrue(text(R.id.area_ato_label).matches("0[45]:[0-5]\\d"));
	}

	@Test
	public void staminaComesBackOnePointPerSpan() {
		set("SAVED_KEY_CURRENT_STAMINA", 2);
		set("SAVED_KEY_STAMINA_TIME", (int) (System.currentTimeMillis() / 1000) - 300 - 290);
		research();
		// one span and 290 s gone: one point back, 10 s to the next, counted down each second
		assertEquals(3, pref("SAVED_KEY_CURRENT_STAMINA"));
		assertEquals("3/5", text(R.id.area_stamina_label));
		String ato = text(R.id.area_ato_label);
		// Up to 10 s remain, and a second may already have passed, so anything from 00:00 to 00:10
		// is accepted.
		assertTrue(ato.matches("00:(0\\d|10)"));
		// 1.5 s of frames crosses at least one one-second tick, so the countdown text must change.
		Host.run(1500);
		assertFalse(ato.equals(text(R.id.area_ato_label)));
	}

	@Test
	public void lockedAreaAndEmptyStaminaAreRefused() {
		research();
		// A tap on an area that is not yet open is refused with a dialog.
		Host.tap(a, 510, 740);
		assertEquals("まだ探索できません", title());
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("地図"));

		set("SAVED_KEY_CURRENT_STAMINA", 0);
		set("SAVED_KEY_STAMINA_TIME", (int) (System.currentTimeMillis() / 1000));
		Host.tap(a, 158, 758);
		assertEquals("スタミナがありません", title());
		// After the refusal no hunt starts and no stamina is spent.
		Host.run(200);
		assertOnMap();
		assertEquals(0, pref("SAVED_KEY_CURRENT_STAMINA"));
	}

	@Test
	public void shareResultRefillsStamina() {
		research();
		set("SAVED_KEY_CURRENT_STAMINA", 0);
		set("SAVED_KEY_STAMINA_TIME", (int) (System.currentTimeMillis() / 1000));
		Host.tap(a, 158, 758);
		// With checkActivities on, an intent that no activity resolves makes startActivity throw
		// ActivityNotFoundException, so the neutral button's share ends in a toast.
		shadowOf(a.getApplication()).checkActivities(true);
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("LINEのアプリがありません", ShadowToast.getTextOfLatestToast());

		// Turned off again, so the positive button's share is recorded as started for a result
		// instead of failing.
		shadowOf(a.getApplication()).checkActivities(false);
		Host.tap(a, 158, 758);
		press(DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MainActivity.INTENT_TWITTER, r.requestCode);
		// A RESULT_OK answer refills stamina to 5 at once; the label catches up within the 1.1 s
		// of frames that follow.
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent());
		assertEquals(5, pref("SAVED_KEY_CURRENT_STAMINA"));
		Host.run(1100);
		assertEquals("5/5", text(R.id.area_stamina_label));
	}

	@Test
	public void areaMusicComesBackAfterAPause() {
		research();
		// Reaches the area map's player through two mCurrentView fields: the activity's current
		// view, then that view's own current view.
		MediaPlayer bgm = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(a, "mCurrentView"), "mCurrentView"), "mBgm");
		assertTrue(bgm.isPlaying());
		c.pause();
		assertFalse(bgm.isPlaying());
		c.resume();
		assertTrue(bgm.isPlaying());
	}

	@Test
	public void huntEndsByYesOrByRunningOutOfFuel() {
		research();
		enterArea1();
		Host.run(200);
		// back closes the question and the hunt goes on
		Host.tap(a, 80, 105);
		// Back dismisses the end question without ending the hunt, so fuel keeps falling over the
		// next 200 ms.
		dialog().onBackPressed();
		int fuel = pref("SAVED_KEY_CURRENT_FUEL");
		Host.run(200);
		assertTrue(pref("SAVED_KEY_CURRENT_FUEL") < fuel);

		Host.tap(a, 80, 105);
		assertEquals("探索を終了しますか？", title());
		press(DialogInterface.BUTTON_POSITIVE);
		assertOnMap();

		enterArea1();
		// A second entry spends another point: 5, then 4, then 3.
		assertEquals(3, pref("SAVED_KEY_CURRENT_STAMINA"));
		// Waits at most 150 × 100 ms = 15 s; title() reads the latest dialog, so until the
		// out-of-fuel dialog shows, it reads the earlier end question.
		for (int i = 0; i < 150 && !title().equals("燃料がなくなりました"); i++) {
			Host.run(100);
		}
		assertEquals(0, pref("SAVED_KEY_CURRENT_FUEL"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertOnMap();
	}

	/** down and up on the screen without running a frame */
	private void touch(float x, float y) {
		// Unlike Host.tap, the coordinates are raw pixels and no frame runs afterwards, so two
		// touches can land between the same pair of frames.
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
			a.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void winningABattleSavesTheTitanAndShowsNew() {
		// a battle broken off in area 1: titan 1 with 1 HP left, one attack left
		set("SAVED_KEY_HUNTING_ITEM_ID", 1);
		set("SAVED_KEY_ITEM_HP_LEFT", 1);
		set("SAVED_KEY_ATK_COUNT_LEFT", 1);
		research();
		View mark = a.findViewById(R.id.img_home_new);
		assertFalse(mark.isShown());
		enterArea1();
		// the shoot button twice between frames: the first accepted pair fixes both targets at
		// the centre, right after the countdown
		for (int i = 0; i < 2000 && !PrefDAO.isSavedItem(a, 1); i++) {
			touch(320, 800);
			touch(320, 800);
			// Runs a single queued task, so the hunt advances at most one step between each pair
			// of touches; 2000 rounds bound the wait.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(PrefDAO.isSavedItem(a, 1));
		assertEquals(1, PrefDAO.getItemCount(a, 1));
		// The win saves titan 1 with a count of 1 and shows the new mark.
		assertTrue(mark.isShown());
	}

	@Test
	@Config(qualifiers = "w320dp-h568dp")
	public void battleTitanStandsInTheMiddleOfAHalfSizeScreen() {
		set("SAVED_KEY_HUNTING_ITEM_ID", 1);
		set("SAVED_KEY_ITEM_HP_LEFT", 1);
		set("SAVED_KEY_ATK_COUNT_LEFT", 1);
		research();
		enterArea1();
		Host.run(2500);
		// the red titan's row through the middle of the field (320, 480 at full size)
		Bitmap frame = ShadowSurface.LIVE.get(0).getBitmap();
		int left = -1;
		int right = -1;
		// Scans row 240, half of 480, for strongly red pixels; the midpoint of the first and last
		// such pixel should be 160, half of 320, within 3 pixels.
		for (int x = 0; x < frame.getWidth(); x++) {
			int p = frame.getPixel(x, 240);
			if (Color.red(p) > 150 && Color.green(p) < 120 && Color.blue(p) < 120) {
				if (left < 0) left = x;
				right = x;
			}
		}
		assertEquals(160, (left + right) / 2, 3);
	}
}
