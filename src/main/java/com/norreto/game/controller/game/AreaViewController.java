/*
 * Runs the area select screen: five map buttons carry area numbers 1 to 5 in their tags, and a tap
 * checks the unlocked area and the saved stamina before switching the parent group to the game
 * scene. Stamina and its recovery base time live in PrefDAO, the time as int seconds. A Runnable
 * on the main Handler reposts itself and calls setStamina once a second, crediting elapsed
 * recovery and redrawing the label, countdown and gauge. destroy must run to remove that Runnable,
 * or it keeps posting after the screen is gone.
 */
package com.norreto.game.controller.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.view.game.GameViewGroup;
import com.norreto.giant.MainActivity;
import com.norreto.giant.R;
import com.norreto.lib.Util;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

import java.util.Date;

/**
 * エリア選択画面の操作。エリアに入るとスタミナを1使い、スタミナは一定時間ごとに1回復する。
 */
public class AreaViewController extends ControllerBase implements View.OnClickListener {

	/**
	 * Index i of this array becomes area i + 1 through the button tag, so the order here fixes
	 * which map button is which area.
	 */
	private static final int[] BUTTON_IDS = {
			R.id.map_button1, R.id.map_button2, R.id.map_button3, R.id.map_button4, R.id.map_button5
	};

	/**
	 * Built on the thread that creates the controller, so the clock Runnable runs there and may
	 * touch views.
	 */
	private Handler mHandler = new Handler();
	private Runnable mRunnable = null;

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewBase view) {
		super.setup(activity, parent, view);

		for (int i = 0; i < BUTTON_IDS.length; i++) {
			ImageView button = (ImageView) mActivity.findViewById(BUTTON_IDS[i]);
			// The tag holds a boxed Integer that onClick casts back; area numbers start at 1.
			button.setTag(i + 1);
			button.setOnClickListener(this);
		}

		// スタミナ回復の時計 (1秒ごと)
		mRunnable = new Runnable() {
			public void run() {
				setStamina();
				mHandler.postDelayed(this, 1000);
			}
		};
		// Runs once at once so the label is right on first draw; after that it reposts itself
		// every 1000 ms.
		mRunnable.run();
	}

	@Override
	public void onClick(View v) {
		int areaId = (Integer) v.getTag();

		// エリア1以外は地図を買うまで入れない (AreaViewのマスクと同じ)
		if (areaId > 1 && areaId > PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_CURRENT_AREA_ID")) {
			// Area 1 is always open; area n above 1 opens only once the saved area id reaches n,
			// e.g. a saved id of 3 opens areas 1 to 3.
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle("まだ探索できません");
			builder.setMessage("ショップでエリア" + areaId + "の地図を買うと探索できるよ！");
			builder.setNegativeButton("OK", null);
			builder.create().show();
			return;
		}

		// A stored value of 0 or less refuses entry and offers the share dialog instead.
		int current = PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_CURRENT_STAMINA");
		if (current <= 0) {
			showStaminaDialog();
			return;
		}

		// 満タンから減らした時から回復の時計を進める
		if (current >= PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_STAMINA_MAX")) {
			// The base time restarts only when stamina was full; if it was already below max the
			// old base stays, so time already counted toward the next point is kept.
			PrefDAO.setValueWithKey(mActivity, "SAVED_KEY_STAMINA_TIME", now());
		}
		// Stamina drops only after both the lock check and the stamina check have passed.
		PrefDAO.setValueWithKey(mActivity, "SAVED_KEY_CURRENT_STAMINA", current - 1);
		// 別エリアで中断した戦闘は再開しない (GameSurfaceは今のエリアの巨人しか持たない)
		int huntingId = PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_HUNTING_ITEM_ID");
		// Titans come five per area, so (id - 1) / 5 + 1 gives the hunted titan's area, e.g. id 7
		// gives 6 / 5 + 1 = 2. With no saved id (0), Java truncation gives -1 / 5 = 0, so it
		// counts as area 1. Entering any other area zeroes the saved hit points and attack count.
		if ((huntingId - 1) / 5 + 1 != areaId) {
			PrefDAO.setValueWithKey(mActivity, "SAVED_KEY_ITEM_HP_LEFT", 0);
			PrefDAO.setValueWithKey(mActivity, "SAVED_KEY_ATK_COUNT_LEFT", 0);
		}
		PrefDAO.setValueWithKey(mActivity, "SAVED_KEY_CURRENT_STAGE_ID", areaId);
		// Fuel is refilled to the HUNT_FUEL resource value on each entry.
		PrefDAO.setValueWithKey(mActivity, "SAVED_KEY_CURRENT_FUEL", mActivity.getResources().getInteger(R.integer.HUNT_FUEL));
		// Redraws at once so the lowered count shows before the scene switch.
		setStamina();

		// Hands this view to the parent as requester so it can replace it with the game scene.
		mParent.changeToView(GameViewGroup.SCENE_GAME, mView);
	}

	/**
	 * スタミナ切れ: シェアすると全回復 (MainActivity.onActivityResult)
	 */
	private void showStaminaDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("スタミナがありません");
		builder.setMessage("TwitterかLINEでシェアするとスタミナが全回復するよ！");
		builder.setPositiveButton("Twitter", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				share("com.twitter.android", MainActivity.INTENT_TWITTER, "Twitter");
			}
		});
		builder.setNeutralButton("LINE", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				share("jp.naver.line.android", MainActivity.INTENT_LINE, "LINE");
			}
		});
		builder.setNegativeButton("やめる", null);
		builder.create().show();
	}

	/**
	 * Sends plain text to the one named app package; the request code lets the activity result
	 * tell which share finished. If that app is not installed, ActivityNotFoundException is caught
	 * and only a toast is shown.
	 */
	private void share(String packageName, int requestCode, String appName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(packageName);
		intent.putExtra(Intent.EXTRA_TEXT, "巨人を捕まえに探索中！");
		try {
			mActivity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, appName + "のアプリがありません", Toast.LENGTH_LONG).show();
		}
	}

	/** 秒 (intで保存する) */
	private int now() {
		// Milliseconds divided by 1000 fit an int as seconds; every stamina time is kept in this
		// unit.
		return (int) (new Date().getTime() / 1000);
	}

	/**
	 * 経過時間ぶんスタミナを回復させ、ラベルとゲージを更新する
	 */
	private void setStamina() {
		int current = PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_CURRENT_STAMINA");
		int max = PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_STAMINA_MAX");
		// The resource is in milliseconds; integer division gives whole seconds, e.g. 300000 gives
		// 300.
		int span = mActivity.getResources().getInteger(R.integer.STAMINA_RECOVER_SPAN) / 1000;
		int left = 0;
		if (current < max) {
			int time = PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_STAMINA_TIME");
			// Whole spans since the saved base, each worth one point, e.g. base 1000, now 1650 and
			// span 300 give count 2.
			int count = (now() - time) / span;
			if (count > 0) {
				// Stamina caps at max, and the base moves forward only by the credited spans, so
				// the part of a span already passed still counts; in the example the base becomes
				// 1600.
				current = Math.min(max, current + count);
				time += count * span;
				PrefDAO.setValueWithKey(mActivity, "SAVED_KEY_CURRENT_STAMINA", current);
				PrefDAO.setValueWithKey(mActivity, "SAVED_KEY_STAMINA_TIME", time);
			}
			if (current < max) {
				// Seconds until the next point: 1600 + 300 - 1650 = 250, shown as 04:10. At max,
				// left stays 0 and shows 00:00.
				left = time + span - now();
			}
		}

		TextView staminaLabel = (TextView) mActivity.findViewById(R.id.area_stamina_label);
		staminaLabel.setText(String.valueOf(current) + "/" + String.valueOf(max));
		TextView atoLabel = (TextView) mActivity.findViewById(R.id.area_ato_label);
		atoLabel.setText(String.format("%1$02d:%2$02d", left / 60, left % 60));
		ImageView gauge = (ImageView) mActivity.findViewById(R.id.area_stamina_gauge);
		// Gauge width is 238 scaled by current / max as a float, e.g. 3 of 5 gives 142.8, cut to
		// 142; height stays 8.
		Util.setImageSize(mActivity, gauge, (int) (238 * ((float) current / max)), 8);
	}

	@Override
	public void destroy() {
		// Stops the once-a-second clock; without this the Runnable keeps reposting itself and
		// writing to views of a closed screen.
		mHandler.removeCallbacks(mRunnable);
		super.destroy();
	}
}
