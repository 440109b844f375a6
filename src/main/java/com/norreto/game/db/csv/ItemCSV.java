/*
 * Loads item.csv once into a singleton map from titan id to an _Item, and answers lookups by id,
 * by area block of five ids, or for the whole set. isComplete ties the table to save data by
 * checking each id's caught flag in PrefDAO.
 */
package com.norreto.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import com.norreto.game.db.PrefDAO;

import java.util.ArrayList;

/**
 * 巨人データ (assets/item.csv): 25体、エリア n は id (n-1)*5+1 .. n*5
 */
public class ItemCSV {
	private static ItemCSV mInstance;
	private SparseArray<_Item> mItems = new SparseArray<_Item>();

	public static ItemCSV getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ItemCSV(context);
		}
		return mInstance;
	}

	private ItemCSV(Context context) {
		ArrayList<String[]> rows = CSVReader.read(context, "item.csv");
		for (String[] row : rows) {
			_Item item = new _Item();
			// The column order is fixed: id, name, size, speed, target speed, hp, life span,
			// rarity, type.
			item.itemId = Integer.parseInt(row[0]);
			item.name = row[1];
			item.size = Float.parseFloat(row[2]);
			item.speed = Float.parseFloat(row[3]);
			item.targetSpeed = Integer.parseInt(row[4]);
			item.hp = Integer.parseInt(row[5]);
			item.lifeSpan = Integer.parseInt(row[6]);
			item.rare = Integer.parseInt(row[7]);
			item.type = Integer.parseInt(row[8]);
			mItems.put(item.itemId, item);
		}
	}

	/**
	 * Returns null for an id with no row.
	 */
	public _Item get(int itemId) {
		return mItems.get(itemId);
	}

	public String getItemName(int itemId) {
		return mItems.get(itemId).name;
	}

	/** every titan keyed by id, ascending */
	public SparseArray<_Item> getAll() {
		// Returns the map itself, not a copy, so a change by a caller changes the shared table.
		return mItems;
	}

	/** the titans of one area keyed by id, ascending */
	public SparseArray<_Item> getAreaItem(int areaId) {
		SparseArray<_Item> list = new SparseArray<_Item>();
		// Area n covers ids (n-1)*5+1 to n*5, e.g. area 2 gives 6 to 10; ids with no row are
		// skipped, so fewer than five may come back.
		for (int id = (areaId - 1) * 5 + 1; id <= areaId * 5; id++) {
			_Item item = mItems.get(id);
			if (item != null) {
				list.put(id, item);
			}
		}
		return list;
	}

	public int getType(int itemId) {
		return mItems.get(itemId).type;
	}

	/** every titan caught */
	public boolean isComplete(Context context) {
		// Checks only ids present in the file, so an empty table counts as complete.
		for (int i = 0; i < mItems.size(); i++) {
			if (!PrefDAO.isSavedItem(context, mItems.keyAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Fields are set only by the enclosing loader and read through getters.
	 */
	public static class _Item {
		private int itemId;
		private String name;
		private float size;
		private float speed;
		private int targetSpeed;
		private int hp;
		private int lifeSpan;
		private int rare;
		private int type;

		public int getItemId() {
			return itemId;
		}

		public String getName() {
			return name;
		}

		public float getSize() {
			return size;
		}

		public float getSpeed() {
			return speed;
		}

		public int getTargetSpeed() {
			return targetSpeed;
		}

		public int getHp() {
			return hp;
		}

		/** life in the room: dead time = create time + life span * 60 ms, as GameSurface.createItem */
		public int getLifeSpan() {
			return lifeSpan;
		}

		public int getRare() {
			return rare;
		}

		public int getType() {
			return type;
		}
	}
}
