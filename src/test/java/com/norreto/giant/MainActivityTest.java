/*
 * Checks the first launch of MainActivity and a second launch against the same saved preferences.
 * The first launch must set the init flag, load the item, shop and character tables and the
 * sounds, and show the title. Money set after that launch must still be there after the second,
 * and the flag must still read 1.
 */
package com.norreto.giant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.Sound;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() {
		Host.prepare();
	}

	/** 初回起動: initAppData once, the tables and sounds loaded, the title shown; a second launch keeps the data */
	@Test
	public void firstLaunchInitialisesOnceAndShowsTitle() {
		// Cleared first because the static field can keep a value from an earlier launch; a
		// non-null value later shows this launch loaded the sounds.
		Sound.seUp = null;
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.run(100);
		assertEquals(1, PrefDAO.getValueWithKey(a, "SAVED_INIT_APPDATA"));
		assertEquals(1, PrefDAO.getCharaLv(a, 1));
		assertEquals(25, a.mItemCSV.getAll().size());
		assertEquals(6, a.mShopCSV.getAll().size());
		assertEquals(4, a.mShop2CSV.getAll().size());
		assertTrue(a.mCharCSV.getMaxLv(1) > 0);
		assertNotNull(Sound.seUp);
		assertNotNull(Sound.bgmGame2);
		assertNotNull(a.findViewById(R.id.img_title));

		// A value the first launch did not write; if the second launch ran the data setup again,
		// 500 would not survive.
		PrefDAO.setMoney(a, 500);
		MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.run(100);
		assertEquals(500, PrefDAO.getMoney(b));
		assertEquals(1, PrefDAO.getValueWithKey(b, "SAVED_INIT_APPDATA"));
	}
}
