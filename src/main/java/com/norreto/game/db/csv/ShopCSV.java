package com.norreto.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

/** SKELETON (issue 4): the members for sale; item id = member id 1..6, icon shop_item7..12 */
public class ShopCSV {
	public static ShopCSV getInstance(Context context) { throw new UnsupportedOperationException("issue 4"); }
	/** keyed by row */
	public SparseArray<_Shop> getAll() { throw new UnsupportedOperationException("issue 4"); }
	/** by item id */
	public _Shop get(int itemId) { throw new UnsupportedOperationException("issue 4"); }

	public static class _Shop {
		public int getItemId() { throw new UnsupportedOperationException("issue 4"); }
		public String getName() { throw new UnsupportedOperationException("issue 4"); }
		/** drawable name */
		public String getImage() { throw new UnsupportedOperationException("issue 4"); }
	}
}
