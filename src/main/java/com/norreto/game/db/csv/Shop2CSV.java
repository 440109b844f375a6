/*
 * Loads shop2.csv once into a singleton keyed by row index, so getAll keeps file order. get scans
 * rows in order and returns the first whose item id matches, or null.
 */
package com.norreto.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * 購入アイテム (assets/shop2.csv): 買うと保存キーの値に value を足す (max まで)
 */
public class Shop2CSV {
	private static Shop2CSV mInstance;
	private SparseArray<_Shop2> mShops = new SparseArray<_Shop2>();

	public static Shop2CSV getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Shop2CSV(context);
		}
		return mInstance;
	}

	private Shop2CSV(Context context) {
		ArrayList<String[]> rows = CSVReader.read(context, "shop2.csv");
		for (int i = 0; i < rows.size(); i++) {
			String[] row = rows.get(i);
			_Shop2 shop = new _Shop2();
			// The column order is fixed: item id, name, image, price, key, value, max.
			shop.itemId = Integer.parseInt(row[0]);
			shop.name = row[1];
			shop.image = row[2];
			shop.price = Integer.parseInt(row[3]);
			shop.key = row[4];
			shop.value = Integer.parseInt(row[5]);
			shop.max = Integer.parseInt(row[6]);
			// Stored by row index, not by item id, so rows sharing an id are all kept and get
			// returns the earliest.
			mShops.put(i, shop);
		}
	}

	/** keyed by row */
	public SparseArray<_Shop2> getAll() {
		return mShops;
	}

	/** by item id */
	public _Shop2 get(int itemId) {
		for (int i = 0; i < mShops.size(); i++) {
			if (mShops.valueAt(i).itemId == itemId) {
				return mShops.valueAt(i);
			}
		}
		return null;
	}

	public static class _Shop2 {
		private int itemId;
		private String name;
		private String image;
		private int price;
		private String key;
		private int value;
		private int max;

		public int getItemId() {
			return itemId;
		}

		public String getName() {
			return name;
		}

		/** drawable name */
		public String getImage() {
			return image;
		}

		public int getPrice() {
			return price;
		}

		/** PrefDAO key the item raises, e.g. SAVED_KEY_CURRENT_AREA_ID for a map */
		public String getKey() {
			return key;
		}

		public int getValue() {
			return value;
		}

		public int getMax() {
			return max;
		}
	}
}
