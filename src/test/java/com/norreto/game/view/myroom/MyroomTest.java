/*
 * Tests the room screen: placing titans from the tank list, a dead titan leaving, visitors counted
 * over time and paid for while away, and a single visitor's walk driven frame by frame. It also
 * covers the reminder alarm and notification when the activity pauses with titans inside, and the
 * surface coming back after a stop and start. Room contents, counts and visitor times go in
 * through PrefDAO before the room opens; now is read once in setUp, and seed offsets create times
 * from it.
 */
package com.norreto.game.view.myroom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.data.ItemData;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MyroomTest {
	/**
	 * One visitor interval as these tests count it: going back 1.5 spans brings one visitor, going
	 * back 20 spans brings many.
	 */
	private static final long SPAN = 60000;
	private ActivityController<MainActivity> c;
	private MainActivity a;
	private long now;

	@Before
	public void setUp() {
		Host.prepare();
		c = Robolectric.buildActivity(MainActivity.class).setup();
		a = c.get();
		Host.run(100);
		now = System.currentTimeMillis();
	}

	/** a titan in the room, created at now + n ms */
	private void seed(int n, long deadTime, int rare) {
		ItemData d = new ItemData();
		d.setItemId(1);
		// Offsetting by n gives each seeded titan its own create time, which
		// deadTitanLeavesTheRoomWhileVisitorsPass uses to tell which titan survived.
		d.setCreateTime(now + n);
		d.setDeadTime(deadTime);
		d.setRare(rare);
		d.setSpeed(1);
		d.setSize(0.5f);
		PrefDAO.addMyroomData(a, d);
	}

	/** the title goes home, which shows the room */
	private void openRoom() {
		Host.tap(a, 320, 568);
		Host.run(200);
	}

	private void tap(float x, float y) {
		Host.tap(a, x, y);
		Host.run(200);
	}

	@Test
	public void placingTakesOneIntoTheRoomUntilFullOrNoneLeft() {
		PrefDAO.setItemCount(a, 1, 1);
		PrefDAO.setItemCount(a, 2, 1);
		// One each of items 1 and 2, and room for two.
		PrefDAO.setValueWithKey(a, "SAVED_KEY_ITEM_DISPLAY_COUNT_MAX", 2);
		openRoom();
		tap(546, 127); // TANK
		TextView label = (TextView) a.findViewById(R.id.item_table_count_label);
		assertEquals("0 / 2", label.getText().toString());

		tap(320, 220); // 1行目
		ArrayList<ItemData> room = PrefDAO.getMyroomData(a);
		assertEquals(1, room.size());
		ItemData d = room.get(0);
		assertEquals(1, d.getItemId());
		// Placing uses up the item, so its count goes from 1 to 0.
		assertEquals(0, PrefDAO.getItemCount(a, 1));
		assertTrue(Math.abs(d.getCreateTime() - System.currentTimeMillis()) < 5000);
		// 120000 × 60 = 7,200,000 ms between the create and dead times.
		assertEquals(120000 * 60, d.getDeadTime() - d.getCreateTime());
		assertEquals(20, d.getRare());
		assertEquals("1 / 2", label.getText().toString());

		tap(320, 220); // もういない
		assertEquals("巨人がいません", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		tap(320, 321); // 2行目
		assertEquals(2, PrefDAO.getMyroomData(a).size());
		// Item 2 is stocked again, but the room now holds 2 of 2, so placing is refused and the
		// count stays at 1.
		PrefDAO.setItemCount(a, 2, 1);
		tap(320, 321); // 満員
		assertEquals("研究所がいっぱいです", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(2, PrefDAO.getMyroomData(a).size());
		assertEquals(1, PrefDAO.getItemCount(a, 2));

		// The same corner button now acts as BACK: it closes the list and the room shows again.
		tap(546, 127); // BACK
		assertNull(a.findViewById(R.id.listview_item_table));
		assertNotNull(a.findViewById(R.id.bg_myroom));
	}

	@Test
	public void deadTitanLeavesTheRoomWhileVisitorsPass() {
		seed(0, now + 3600000, 10);
		// Already dead a second ago, and created 1 ms after the first titan.
		seed(1, now - 1000, 10);
		// 1回分の客が来る (支払いはなし)
		PrefDAO.setLastCustomerAppearTime(a, now - SPAN * 3 / 2);
		openRoom();
		Host.run(3000);
		ArrayList<ItemData> room = PrefDAO.getMyroomData(a);
		assertEquals(1, room.size());
		assertEquals(now, room.get(0).getCreateTime());
		// Opening the room moves the last visitor time forward, and no toast means no points were
		// paid.
		assertTrue(PrefDAO.getLastCustomerAppearTime(a) >= now);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void longAbsencePaysVisitorsPoints() {
		PrefDAO.setValueWithKey(a, "SAVED_KEY_CUSTOMER_MAX", 5);
		seed(0, now + 3600000, 100);
		PrefDAO.setLastCustomerAppearTime(a, now - SPAN * 20);
		openRoom();
		Matcher m = Pattern.compile("(\\d+)人が研究し\n([\\d,]+)ポイントが貯まりました").matcher(ShadowToast.getTextOfLatestToast());
		assertTrue(m.matches());
		int paid = Integer.parseInt(m.group(2).replace(",", ""));
		assertTrue(paid > 0);
		assertEquals(paid, PrefDAO.getMoney(a));
		// The toast must report at least 21 visitors for 20 spans away, and its points, with
		// commas removed, must equal the saved money.
		assertTrue(Integer.parseInt(m.group(1)) >= 21);
	}

	@Test
	public void visitorsWalkInStopAndLeave() {
		PrefDAO.setValueWithKey(a, "SAVED_KEY_CUSTOMER_MAX", 2);
		for (int room = 0; room < 2; room++) {
			if (room == 1) seed(0, now + 3600000, 10);
			CustomerView v = new CustomerView(a, null);
			assertTrue(v._customerCount >= 1 && v._customerCount <= 2);
			v._px = -83 * v._customerCount;
			boolean stopped = false;
			// onFrame is called directly, without the looper, at most 2000 times until the
			// animation ends; the first pass runs with an empty room, the second with one titan.
			for (int i = 0; i < 2000 && !v._isAnimationEnd; i++) {
				v.onFrame();
				if (v.isStopping) {
					stopped = true;
					assertNotNull(v._customers.get(0)._nightImage1);
					// 巨人がいればハート、空なら怒り
					assertEquals(room == 1 ? 255 : 0, v._customers.get(0)._iconPaint1.getAlpha());
					assertEquals(room == 1 ? 0 : 255, v._customers.get(0)._iconPaint2.getAlpha());
				}
			}
			assertTrue(stopped);
			assertTrue(v._isAnimationEnd);
		}
	}

	@Test
	public void reminderAfterLeavingWithTitans() {
		ShadowAlarmManager am = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		ShadowNotificationManager nm = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE));
		c.pause();
		// With no titan in the room, pausing schedules nothing.
		assertNull(am.peekNextScheduledAlarm());
		c.resume();
		seed(0, now + 3600000, 10);
		c.pause();
		ShadowAlarmManager.ScheduledAlarm alarm = am.peekNextScheduledAlarm();
		// With one titan, the alarm is set about 3 hours ahead, within a minute.
		assertTrue(Math.abs(alarm.triggerAtTime - now - 3 * 3600000) < 60000);
		am.fireAlarm(alarm);
		Host.run(50);
		assertEquals(1, nm.size());
		assertEquals("僕は巨人調査兵団", shadowOf(nm.getAllNotifications().get(0)).getContentTitle());
		c.resume();
		// Resuming clears the notification and cancels the alarm.
		assertEquals(0, nm.size());
		assertNull(am.peekNextScheduledAlarm());
	}

	@Test
	public void roomGoesOnAfterTheAppComesBack() {
		openRoom();
		Host.stop(c);
		// Host.stop hides the window, which takes the surfaces away; Host.start shows it again and
		// the surfaces are made anew.
		assertTrue(ShadowSurface.LIVE.isEmpty());
		Host.start(c);
		Host.run(200);
		// the header is drawn again, and the tank button answers
		assertNotEquals(0, ShadowSurface.LIVE.get(0).getBitmap().getPixel(5, 5));
		tap(546, 127);
		assertNotNull(a.findViewById(R.id.listview_item_table));
	}
}
