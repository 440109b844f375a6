/*
 * Loads char.csv once into a lazily built singleton and answers attack, accuracy, price and top
 * level per member from a combined key.
 */
package com.norreto.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * メンバーのレベル別 攻撃力・精度・価格 (assets/char.csv)
 * 精度 (seido) は照準の速さに足される: 小さいほど狙いやすい
 */
public class CharCSV {
	private static CharCSV mInstance;
	// key: charId * 100 + lv
	private SparseArray<int[]> mLevels = new SparseArray<int[]>();
	private SparseArray<Integer> mMaxLv = new SparseArray<Integer>();

	public static CharCSV getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CharCSV(context);
		}
		return mInstance;
	}

	private CharCSV(Context context) {
		ArrayList<String[]> rows = CSVReader.read(context, "char.csv");
		for (String[] row : rows) {
			int charId = Integer.parseInt(row[0]);
			int lv = Integer.parseInt(row[1]);
			// Columns 2, 3 and 4 hold attack, accuracy and price, stored at index 0, 1 and 2.
			int[] values = new int[] { Integer.parseInt(row[2]), Integer.parseInt(row[3]), Integer.parseInt(row[4]) };
			// E.g. member 3 at level 7 gives key 307; keys stay unique only while levels are below
			// 100.
			mLevels.put(charId * 100 + lv, values);
			// Keeps the highest level seen per member, whatever the row order.
			if (lv > mMaxLv.get(charId, 0)) {
				mMaxLv.put(charId, lv);
			}
		}
	}

	/** 0 when the member has no such level (lv 0 = not freed) */
	public int getAtkPoint(int charId, int lv) {
		// A missing row gives 0 instead of null, as in the two getters below.
		int[] values = mLevels.get(charId * 100 + lv);
		return values == null ? 0 : values[0];
	}

	public int getSeido(int charId, int lv) {
		int[] values = mLevels.get(charId * 100 + lv);
		return values == null ? 0 : values[1];
	}

	/** price to reach lv */
	public int getPrice(int charId, int lv) {
		int[] values = mLevels.get(charId * 100 + lv);
		return values == null ? 0 : values[2];
	}

	public int getMaxLv(int charId) {
		return mMaxLv.get(charId, 0);
	}
}
