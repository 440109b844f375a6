/*
 * Robolectric tests of the stored game state, read through PrefDAO and the CSV tables. One test
 * launches MainActivity after Host.prepare and checks the values a first run leaves. The other
 * three store and read back room entries, check the five-id area blocks of ItemCSV, and step a
 * member's level to compare attack and accuracy with CharCSV.
 */
package com.norreto.game.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseArray;

import com.norreto.game.db.csv.CharCSV;
import com.norreto.game.db.csv.ItemCSV;
import com.norreto.game.db.data.ItemData;
import com.norreto.giant.Host;
import com.norreto.giant.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrefDAOTest {

	/** The first launch leaves a state in which a hunt and its first battle can be won. */
	@Test
	public void firstLaunchCanStartAndWinABattle() {
		Host.prepare();
		// Robolectric's setup() takes the activity through create, start and resume.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.run(100);
		assertTrue(PrefDAO.getValueWithKey(a, "SAVED_KEY_CURRENT_STAMINA") > 0);
		assertTrue(PrefDAO.getValueWithKey(a, "SAVED_KEY_CURRENT_FUEL") > 0);
		assertTrue(PrefDAO.getValueWithKey(a, "SAVED_KEY_CUSTOMER_MAX") > 0);
		assertTrue(PrefDAO.getValueWithKey(a, "SAVED_KEY_ITEM_DISPLAY_COUNT_MAX") > 0);
		assertEquals(1, PrefDAO.getValueWithKey(a, "SAVED_KEY_CURRENT_AREA_ID"));
		int stage = PrefDAO.getValueWithKey(a, "SAVED_KEY_CURRENT_STAGE_ID");
		SparseArray<ItemCSV._Item> items = ItemCSV.getInstance(a).getAreaItem(stage);
		// the first titan of the area is the only one that appears at first: member 1 beats it with one perfect hit
		assertTrue(PrefDAO.getCharaLv(a, 1) > 0);
		// valueAt(0) is the area's lowest id, because SparseArray keeps its keys sorted.
		assertTrue(PrefDAO.getCharAtkPoint(a, 1) >= items.valueAt(0).getHp());
		// The last visitor time must be within a minute of now, in either direction.
		assertTrue(Math.abs(System.currentTimeMillis() - PrefDAO.getLastCustomerAppearTime(a)) < 60000);
		assertEquals(0, PrefDAO.getMyroomData(a).size());
		assertTrue(Sound.bgmGame.isLooping() && Sound.bgmGame2.isLooping());
	}

	@Test
	public void roomListRoundTripsAndRemoveDropsOne() {
		Context c = RuntimeEnvironment.getApplication();
		for (int i = 1; i <= 3; i++) {
			ItemData d = new ItemData();
			d.setItemId(i);
			// Each entry gets its own create time, 1000000000001 to 1000000000003, and
			// removeMyroomData below takes one of them as the key.
			d.setCreateTime(1000000000000L + i);
			d.setDeadTime(1000000180000L + i);
			d.setRare(20 + i);
			d.setSpeed(1.5f);
			d.setTargetSpeed(2);
			d.setHp(8);
			d.setSize(1.2f);
			PrefDAO.addMyroomData(c, d);
		}
		ArrayList<ItemData> list = PrefDAO.getMyroomData(c);
		assertEquals(3, list.size());
		// Index 1 holds the second entry added, so the stored list keeps the insertion order.
		ItemData d = list.get(1);
		assertEquals(2, d.getItemId());
		assertEquals(1000000000002L, d.getCreateTime());
		assertEquals(1000000180002L, d.getDeadTime());
		assertEquals(22, d.getRare());
		assertEquals(1.5f, d.getSpeed(), 0);
		assertEquals(2, d.getTargetSpeed());
		assertEquals(8, d.getHp());
		assertEquals(1.2f, d.getSize(), 0.0001);

		PrefDAO.removeMyroomData(c, Long.valueOf("1000000000002"));
		list = PrefDAO.getMyroomData(c);
		assertEquals(2, list.size());
		// The two remaining entries keep their order around the removed middle one.
		assertEquals(1000000000001L, list.get(0).getCreateTime());
		assertEquals(1000000000003L, list.get(1).getCreateTime());
	}

	@Test
	public void areaItemsAreTheirBlockAscending() {
		ItemCSV csv = ItemCSV.getInstance(RuntimeEnvironment.getApplication());
		for (int area = 1; area <= 5; area++) {
			SparseArray<ItemCSV._Item> items = csv.getAreaItem(area);
			assertEquals(5, items.size());
			for (int i = 0; i < 5; i++) {
				// Area a holds ids 5(a - 1) + 1 to 5a. For example, area 3 holds ids 11 to 15.
				int id = (area - 1) * 5 + 1 + i;
				assertEquals(id, items.keyAt(i));
				assertEquals(id, items.valueAt(i).getItemId());
			}
		}
		// 5 areas of 5 ids make up all 25 entries.
		assertEquals(25, csv.getAll().size());
	}

	@Test
	public void attackFollowsLevel() {
		Context c = RuntimeEnvironment.getApplication();
		CharCSV csv = CharCSV.getInstance(c);
		// Before any level is set, member 2's attack reads 0.
		assertEquals(0, PrefDAO.getCharAtkPoint(c, 2));
		int last = 0;
		for (int lv = 1; lv <= csv.getMaxLv(2); lv++) {
			PrefDAO.setCharaLv(c, 2, lv);
			assertEquals(csv.getAtkPoint(2, lv), PrefDAO.getCharAtkPoint(c, 2));
			assertEquals(csv.getSeido(2, lv), PrefDAO.getCharSeido(c, 2));
			// Attack must rise strictly with each level.
			assertTrue(PrefDAO.getCharAtkPoint(c, 2) > last);
			last = PrefDAO.getCharAtkPoint(c, 2);
		}
	}
}
