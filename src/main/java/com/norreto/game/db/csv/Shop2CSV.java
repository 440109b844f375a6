package com.norreto.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

/** SKELETON (issue 4): the items for sale; buying adds value to the saved key, up to max */
public class Shop2CSV {
	public static Shop2CSV getInstance(Context context) { throw new UnsupportedOperationException("issue 4"); }
	/** keyed by row */
	public SparseArray<_Shop2> getAll() { throw new UnsupportedOperationException("issue 4"); }
	/** by item id */
	public _Shop2 get(int itemId) { throw new UnsupportedOperationException("issue 4"); }

	public static class _Shop2 {
		public int getItemId() { throw new UnsupportedOperationException("issue 4"); }
		public String getName() { throw new UnsupportedOperationException("issue 4"); }
		/** drawable name */
		public String getImage() { throw new UnsupportedOperationException("issue 4"); }
		public int getPrice() { throw new UnsupportedOperationException("issue 4"); }
		/** PrefDAO key the item raises, e.g. SAVED_KEY_CURRENT_AREA_ID for a map */
		public String getKey() { throw new UnsupportedOperationException("issue 4"); }
		public int getValue() { throw new UnsupportedOperationException("issue 4"); }
		public int getMax() { throw new UnsupportedOperationException("issue 4"); }
	}
}
