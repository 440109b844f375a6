/*
 * Opens the shop from the home menu with a chosen number of points and checks its two lists. The
 * default list shows Shop2CSV entries in a Shop2ArrayAdapter; after the sort button it shows
 * ShopCSV entries in a ShopArrayAdapter. Buying a member raises its level and charges CharCSV's
 * price for that level, while too few points or a maximum refuse without changing anything. A map
 * raises the saved area and unmasks the next area on the map, and changing scene builds a new
 * list.
 */
package com.norreto.game.view.shop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.csv.CharCSV;
import com.norreto.game.db.csv.Shop2CSV;
import com.norreto.game.db.csv.ShopCSV;
import com.norreto.game.view.listview.adapter.Shop2ArrayAdapter;
import com.norreto.game.view.listview.adapter.ShopArrayAdapter;
import com.norreto.giant.Host;
import com.norreto.giant.MainActivity;
import com.norreto.giant.R;
import com.norreto.lib.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShopViewTest {
	/**
	 * The saved area: a bought map raises it from 1 to 2, and at 5 a map is refused.
	 */
	private static final String AREA = "SAVED_KEY_CURRENT_AREA_ID";
	private MainActivity a;
	private ListView list;

	/** start, tap the title, hold the points, tap prepare */
	private void openShop(int money) {
		Host.prepare();
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.run(100);
		Host.tap(a, 320, 568);
		Host.run(100);
		// Points are set after the home menu is up and before the shop opens.
		PrefDAO.setMoney(a, money);
		// Prepare is bottom button 3: 160 × 3 + 80 = 560.
		Host.tap(a, 560, 1048);
		Host.run(100);
		list = (ListView) a.findViewById(R.id.listview_shop);
	}

	private void tap(int x) {
		// The sort buttons sit at y 730: x 160 is the member sort and 480 the item sort.
		Host.tap(a, x, 730);
		Host.run(50);
	}

	/** taps the buy button of the row showing id */
	private void buy(int id) {
		ListAdapter ad = list.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			if ((Integer) ad.getItem(i) == id) {
				// Rows are found by id among the adapter's Integer items; the row must be on
				// screen, since the child index is the position minus the first visible position.
				list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.shop_list_button).performClick();
			}
		}
		Host.run(50);
	}

	private int mapId() {
		Shop2CSV csv = Shop2CSV.getInstance(a);
		for (int i = 0; i < csv.getAll().size(); i++) {
			// The map is the Shop2CSV entry whose key is the saved-area key; its item id is what
			// buy() looks for.
			if (AREA.equals(csv.getAll().valueAt(i).getKey())) return csv.getAll().valueAt(i).getItemId();
		}
		throw new AssertionError("no map");
	}

	private int shown(int viewId) {
		ImageView v = (ImageView) a.findViewById(viewId);
		// Identifies the image by the resource its bitmap was decoded from.
		return shadowOf(((BitmapDrawable) v.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	private String title() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void sortButtonsSwitchTheList() {
		openShop(0);
		assertTrue(list.getAdapter() instanceof Shop2ArrayAdapter);
		tap(160);
		assertTrue(list.getAdapter() instanceof ShopArrayAdapter);
		assertEquals(ShopCSV.getInstance(a).getAll().size(), list.getCount());
		TextView name = (TextView) list.getChildAt(0).findViewById(R.id.shop_list_name);
		assertEquals(ShopCSV.getInstance(a).get((Integer) list.getItemAtPosition(0)).getName(), name.getText().toString());
		assertEquals(R.drawable.btn_sort_chara_on, shown(R.id.shop_sort1_button));
		assertEquals(R.drawable.btn_sort_item, shown(R.id.shop_sort2_button));
		tap(480);
		assertTrue(list.getAdapter() instanceof Shop2ArrayAdapter);
		assertEquals(Shop2CSV.getInstance(a).getAll().size(), list.getCount());
		assertEquals(R.drawable.btn_sort_chara, shown(R.id.shop_sort1_button));
		assertEquals(R.drawable.btn_sort_item_on, shown(R.id.shop_sort2_button));
	}

	@Test
	public void buyingAMemberFreesItThenRaisesItsAttack() {
		openShop(1000000);
		tap(160);
		assertEquals(0, PrefDAO.getCharaLv(a, 2));
		buy(2);
		// Level 1's price, charged on the first buy.
		int money = 1000000 - CharCSV.getInstance(a).getPrice(2, 1);
		assertEquals(1, PrefDAO.getCharaLv(a, 2));
		assertEquals(money, PrefDAO.getMoney(a));
		assertEquals(Util.toMoneyFormat(money), ((TextView) a.findViewById(R.id.shop_money_label)).getText().toString());
		int atk = PrefDAO.getCharAtkPoint(a, 2);
		buy(2);
		assertEquals(2, PrefDAO.getCharaLv(a, 2));
		// The second buy charges level 2's price and raises the attack.
		assertEquals(money - CharCSV.getInstance(a).getPrice(2, 2), PrefDAO.getMoney(a));
		assertTrue(PrefDAO.getCharAtkPoint(a, 2) > atk);
	}

	@Test
	public void tooFewPointsOrAMaximumChangeNothing() {
		openShop(0);
		tap(160);
		buy(2);
		assertEquals(0, PrefDAO.getCharaLv(a, 2));
		assertEquals(0, PrefDAO.getMoney(a));
		assertEquals("ポイントが足りません", title());
		PrefDAO.setMoney(a, 1000000);
		PrefDAO.setValueWithKey(a, AREA, 5);
		tap(480);
		buy(mapId());
		// At area 5 the map is refused, so both the area and the points stay.
		assertEquals(5, PrefDAO.getValueWithKey(a, AREA));
		assertEquals(1000000, PrefDAO.getMoney(a));
		assertEquals("これ以上買えません", title());
	}

	@Test
	public void aMapOpensTheNextAreaOnTheMap() {
		openShop(1000000);
		assertEquals(1, PrefDAO.getValueWithKey(a, AREA));
		buy(mapId());
		assertEquals(2, PrefDAO.getValueWithKey(a, AREA));
		assertEquals(1000000 - Shop2CSV.getInstance(a).get(mapId()).getPrice(), PrefDAO.getMoney(a));
		Host.tap(a, 80, 1048);
		Host.run(100);
		// Area 2's mask is gone while area 3's remains.
		assertNull(((ImageView) a.findViewById(R.id.map_mask2)).getDrawable());
		assertNotNull(((ImageView) a.findViewById(R.id.map_mask3)).getDrawable());
	}

	@Test
	public void adSitsBelowTheSortButtons() {
		openShop(0);
		// the host lays out no web view: its place is the margin the screen gives it
		int adTop = ((ViewGroup.MarginLayoutParams) a.findViewById(R.id.webview_shop).getLayoutParams()).topMargin;
		// The ad's top margin must lie at or below both the sort button and the list.
		assertTrue(adTop >= a.findViewById(R.id.shop_sort1_button).getBottom());
		assertTrue(adTop >= list.getBottom());
	}

	@Test
	public void changingToTheShopSceneBuildsItAgain() {
		openShop(0);
		ShopViewGroup group = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "mCurrentView"), "mCurrentView");
		group.changeToView(ShopViewGroup.SCENE_SHOP, null);
		Host.run(100);
		ListView again = (ListView) a.findViewById(R.id.listview_shop);
		// changeToView builds a new list view, back on the default item list.
		assertNotSame(list, again);
		assertEquals(Shop2CSV.getInstance(a).getAll().size(), again.getCount());
	}
}
