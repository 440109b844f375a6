package com.norreto.game.db.csv;

import android.content.Context;

/** SKELETON (issue 4): each member's attack, accuracy and price by level */
public class CharCSV {
	public static CharCSV getInstance(Context context) { throw new UnsupportedOperationException("issue 4"); }
	public int getAtkPoint(int charId, int lv) { throw new UnsupportedOperationException("issue 4"); }
	public int getSeido(int charId, int lv) { throw new UnsupportedOperationException("issue 4"); }
	/** price to reach lv */
	public int getPrice(int charId, int lv) { throw new UnsupportedOperationException("issue 4"); }
	public int getMaxLv(int charId) { throw new UnsupportedOperationException("issue 4"); }
}
