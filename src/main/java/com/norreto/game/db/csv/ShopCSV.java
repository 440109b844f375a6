/*
 * Loads shop.csv once into a singleton keyed by row index, reading only the id, name and image
 * columns. get scans the rows in order and returns the first whose item id matches, or null.
 */
package com.norreto.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * 解放できるメンバー (assets/shop.csv): item id = member id 1..6, icon shop_item7..12
 */
public class ShopCSV {
	private static ShopCSV mInstance;
	private SparseArray<_Shop> mShops = new SparseArray<_Shop>();

	public static ShopCSV getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ShopCSV(context);
		}
		return mInstance;
	}

	private ShopCSV(Context context) {
		ArrayList<String[]> rows = CSVReader.read(context, "shop.csv");
		for (int i = 0; i < rows.size(); i++) {
			String[] row = rows.get(i);
			_Shop shop = new _Shop();
			shop.itemId = Integer.parseInt(row[0]);
			shop.name = row[1];
			shop.image = row[2];
			// The row index as key keeps file order for getAll even when ids are out of order.
			mShops.put(i, shop);
		}
	}

	/** keyed by row */
	public SparseArray<_Shop> getAll() {
		return mShops;
	}

	/** by item id */
	public _Shop get(int itemId) {
		for (int i = 0; i < mShops.size(); i++) {
			if (mShops.valueAt(i).itemId == itemId) {
				return mShops.valueAt(i);
			}
		}
		return null;
	}

	public static class _Shop {
		private int itemId;
		private String name;
		private String image;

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
	}
}
