package com.norreto.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

/** SKELETON (issue 4): 25 titans, area n holds ids (n-1)*5+1 .. n*5 */
public class ItemCSV {
	public static ItemCSV getInstance(Context context) { throw new UnsupportedOperationException("issue 4"); }
	public _Item get(int itemId) { throw new UnsupportedOperationException("issue 4"); }
	public String getItemName(int itemId) { throw new UnsupportedOperationException("issue 4"); }
	/** every titan keyed by id, ascending */
	public SparseArray<_Item> getAll() { throw new UnsupportedOperationException("issue 4"); }
	/** the titans of one area keyed by id, ascending */
	public SparseArray<_Item> getAreaItem(int areaId) { throw new UnsupportedOperationException("issue 4"); }
	public int getType(int itemId) { throw new UnsupportedOperationException("issue 4"); }
	/** every titan caught */
	public boolean isComplete(Context context) { throw new UnsupportedOperationException("issue 4"); }

	public static class _Item {
		public int getItemId() { throw new UnsupportedOperationException("issue 4"); }
		public String getName() { throw new UnsupportedOperationException("issue 4"); }
		public float getSize() { throw new UnsupportedOperationException("issue 4"); }
		public float getSpeed() { throw new UnsupportedOperationException("issue 4"); }
		public int getTargetSpeed() { throw new UnsupportedOperationException("issue 4"); }
		public int getHp() { throw new UnsupportedOperationException("issue 4"); }
		/** life in the room: dead time = create time + life span * 60 ms, as GameSurface.createItem */
		public int getLifeSpan() { throw new UnsupportedOperationException("issue 4"); }
		public int getRare() { throw new UnsupportedOperationException("issue 4"); }
		public int getType() { throw new UnsupportedOperationException("issue 4"); }
	}
}
