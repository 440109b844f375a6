/*
 * Reads and writes the game's saved state in one private SharedPreferences file: plain int and
 * boolean keys, per-id keys built by appending an id to a prefix, one long time, and the room's
 * titan list kept as a JSON array string. Every setter commits synchronously, so the next getter
 * on any screen sees the value. The room list is handled as a whole: read, changed in memory, then
 * written back in full.
 */
package com.norreto.game.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.norreto.game.db.csv.CharCSV;
import com.norreto.game.db.data.ItemData;
import com.norreto.giant.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * 保存データ (SharedPreferences)
 */
public class PrefDAO {
	/**
	 * All keys live in this one file, so a new name would start from empty data.
	 */
	private static final String PREF_NAME = "GAME_DATA";
	private static final String KEY_MONEY = "SAVED_KEY_MONEY";
	private static final String KEY_LAST_CUSTOMER_APPEAR_TIME = "SAVED_KEY_LAST_CUSTOMER_APPEAR_TIME";
	private static final String KEY_MYROOM_DATA = "SAVED_KEY_MYROOM_DATA";
	/**
	 * Prefix keys get the id appended, e.g. member 1 gives SAVED_KEY_CHARA_LV_1.
	 */
	private static final String KEY_TUTORIAL = "SAVED_KEY_TUTORIAL_";
	private static final String KEY_SAVED_ITEM = "SAVED_KEY_SAVED_ITEM_";
	private static final String KEY_ITEM_COUNT = "SAVED_KEY_ITEM_COUNT_";
	private static final String KEY_CHARA_LV = "SAVED_KEY_CHARA_LV_";

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static int getValueWithKey(Context context, String key) {
		// A missing key reads as 0, so unset counts, levels and stats start at zero.
		return getPref(context).getInt(key, 0);
	}

	public static void setValueWithKey(Context context, String key, int value) {
		// commit writes before returning.
		getPref(context).edit().putInt(key, value).commit();
	}

	/** 初回起動時の状態 */
	public static void initAppData(Context context) {
		// Overwrites existing values, so calling it again resets stamina, areas, fuel, money and
		// the customer clock. Member 1 starts at level 1; other members stay 0.
		setValueWithKey(context, "SAVED_KEY_STAMINA_MAX", 5);
		setValueWithKey(context, "SAVED_KEY_CURRENT_STAMINA", 5);
		setValueWithKey(context, "SAVED_KEY_CURRENT_AREA_ID", 1);
		setValueWithKey(context, "SAVED_KEY_CURRENT_STAGE_ID", 1);
		setValueWithKey(context, "SAVED_KEY_CURRENT_FUEL", context.getResources().getInteger(R.integer.HUNT_FUEL));
		setValueWithKey(context, "SAVED_KEY_ITEM_DISPLAY_COUNT_MAX", 3);
		setValueWithKey(context, "SAVED_KEY_CUSTOMER_MAX", 3);
		// 最初のメンバー
		setCharaLv(context, 1, 1);
		setMoney(context, 0);
		// Kept in milliseconds, unlike the stamina time, which AreaViewController stores in
		// seconds.
		setLastCustomerAppearTime(context, new Date().getTime());
	}

	/** true = 表示済み */
	public static boolean isShowTutorial(Context context, int tutorialId) {
		// False when never set.
		return getPref(context).getBoolean(KEY_TUTORIAL + tutorialId, false);
	}

	public static void setShowTutorial(Context context, int tutorialId, boolean isShow) {
		getPref(context).edit().putBoolean(KEY_TUTORIAL + tutorialId, isShow).commit();
	}

	public static int getMoney(Context context) {
		return getValueWithKey(context, KEY_MONEY);
	}

	public static void setMoney(Context context, int money) {
		setValueWithKey(context, KEY_MONEY, money);
	}

	/** true = 一度でも捕獲した */
	public static boolean isSavedItem(Context context, int itemId) {
		return getPref(context).getBoolean(KEY_SAVED_ITEM + itemId, false);
	}

	public static void setSavedItem(Context context, int itemId, boolean isSaved) {
		getPref(context).edit().putBoolean(KEY_SAVED_ITEM + itemId, isSaved).commit();
	}

	public static int getItemCount(Context context, int itemId) {
		return getValueWithKey(context, KEY_ITEM_COUNT + itemId);
	}

	public static void setItemCount(Context context, int itemId, int count) {
		setValueWithKey(context, KEY_ITEM_COUNT + itemId, count);
	}

	/** member level, 0 = not freed yet */
	public static int getCharaLv(Context context, int charId) {
		return getValueWithKey(context, KEY_CHARA_LV + charId);
	}

	public static void setCharaLv(Context context, int charId, int lv) {
		setValueWithKey(context, KEY_CHARA_LV + charId, lv);
	}

	/** attack of the member's current level (CharCSV) */
	public static int getCharAtkPoint(Context context, int charId) {
		// Passes the saved level, which reads 0 when unset, to CharCSV.
		return CharCSV.getInstance(context).getAtkPoint(charId, getCharaLv(context, charId));
	}

	/** accuracy of the member's current level (CharCSV) */
	public static int getCharSeido(Context context, int charId) {
		return CharCSV.getInstance(context).getSeido(charId, getCharaLv(context, charId));
	}

	public static long getLastCustomerAppearTime(Context context) {
		return getPref(context).getLong(KEY_LAST_CUSTOMER_APPEAR_TIME, 0);
	}

	public static void setLastCustomerAppearTime(Context context, long time) {
		getPref(context).edit().putLong(KEY_LAST_CUSTOMER_APPEAR_TIME, time).commit();
	}

	/** never null */
	public static ArrayList<ItemData> getMyroomData(Context context) {
		ArrayList<ItemData> list = new ArrayList<ItemData>();
		try {
			// A missing key parses as an empty array. A JSON error stops reading and returns the
			// titans read so far.
			JSONArray array = new JSONArray(getPref(context).getString(KEY_MYROOM_DATA, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ItemData data = new ItemData();
				data.setItemId(obj.getInt("itemId"));
				data.setCreateTime(obj.getLong("createTime"));
				data.setDeadTime(obj.getLong("deadTime"));
				data.setRare(obj.getInt("rare"));
				data.setSpeed((float)obj.getDouble("speed"));
				data.setTargetSpeed(obj.getInt("targetSpeed"));
				data.setHp(obj.getInt("hp"));
				data.setSize((float)obj.getDouble("size"));
				list.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** adds one titan to the room (its create time is its key) */
	public static void addMyroomData(Context context, ItemData data) {
		ArrayList<ItemData> list = getMyroomData(context);
		list.add(data);
		saveMyroomData(context, list);
	}

	public static void removeMyroomData(Context context, long createTime) {
		ArrayList<ItemData> list = getMyroomData(context);
		for (int i = 0; i < list.size(); i++) {
			// Removes only the first titan with that create time; if none matches, the unchanged
			// list is still written back.
			if (list.get(i).getCreateTime() == createTime) {
				list.remove(i);
				break;
			}
		}
		saveMyroomData(context, list);
	}

	/**
	 * Floats are widened to double for JSON and narrowed again on read. If a JSON error stops the
	 * loop, the titans already put are still written.
	 */
	private static void saveMyroomData(Context context, ArrayList<ItemData> list) {
		JSONArray array = new JSONArray();
		try {
			for (ItemData data : list) {
				JSONObject obj = new JSONObject();
				obj.put("itemId", data.getItemId());
				obj.put("createTime", data.getCreateTime());
				obj.put("deadTime", data.getDeadTime());
				obj.put("rare", data.getRare());
				obj.put("speed", (double)data.getSpeed());
				obj.put("targetSpeed", data.getTargetSpeed());
				obj.put("hp", data.getHp());
				obj.put("size", (double)data.getSize());
				array.put(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Replaces the whole stored list in one commit.
		getPref(context).edit().putString(KEY_MYROOM_DATA, array.toString()).commit();
	}
}
