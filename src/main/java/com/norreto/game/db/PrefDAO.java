package com.norreto.game.db;

import android.content.Context;

import com.norreto.game.db.data.ItemData;

import java.util.ArrayList;

/** SKELETON (issue 4) */
public class PrefDAO {
	public static int getValueWithKey(Context context, String key) { throw new UnsupportedOperationException("issue 4"); }
	public static void setValueWithKey(Context context, String key, int value) { throw new UnsupportedOperationException("issue 4"); }
	public static void initAppData(Context context) { throw new UnsupportedOperationException("issue 4"); }
	public static boolean isShowTutirial(Context context, int tutorialId) { throw new UnsupportedOperationException("issue 4"); }
	public static void setShowTutorial(Context context, int tutorialId, boolean isShow) { throw new UnsupportedOperationException("issue 4"); }
	public static int getMoney(Context context) { throw new UnsupportedOperationException("issue 4"); }
	public static void setMoney(Context context, int money) { throw new UnsupportedOperationException("issue 4"); }
	public static boolean isSavedItem(Context context, int itemId) { throw new UnsupportedOperationException("issue 4"); }
	public static void setSavedItem(Context context, int itemId, boolean isSaved) { throw new UnsupportedOperationException("issue 4"); }
	public static int getItemCount(Context context, int itemId) { throw new UnsupportedOperationException("issue 4"); }
	public static void setItemCount(Context context, int itemId, int count) { throw new UnsupportedOperationException("issue 4"); }
	/** member level, 0 = not freed yet */
	public static int getCharaLv(Context context, int charId) { throw new UnsupportedOperationException("issue 4"); }
	public static void setCharaLv(Context context, int charId, int lv) { throw new UnsupportedOperationException("issue 4"); }
	/** attack of the member's current level (CharCSV) */
	public static int getCharAtkPoint(Context context, int charId) { throw new UnsupportedOperationException("issue 4"); }
	/** accuracy of the member's current level (CharCSV) */
	public static int getCharSeido(Context context, int charId) { throw new UnsupportedOperationException("issue 4"); }
	public static long getLastCustomerAppearTime(Context context) { throw new UnsupportedOperationException("issue 4"); }
	public static void setLastCustomerAppearTime(Context context, long time) { throw new UnsupportedOperationException("issue 4"); }
	/** never null */
	public static ArrayList<ItemData> getMyroomData(Context context) { throw new UnsupportedOperationException("issue 4"); }
	/** adds one titan to the room (its create time is its key) */
	public static void addMyroomData(Context context, ItemData data) { throw new UnsupportedOperationException("issue 4"); }
	public static void removeMyroomData(Context context, long createTime) { throw new UnsupportedOperationException("issue 4"); }
}
