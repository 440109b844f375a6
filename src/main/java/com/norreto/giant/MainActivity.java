/*
 * Hosts the game as one screen whose content is a single ViewBase at a time, placed in the
 * container_root layout. onCreate sets up analytics and push, initializes saved data once, loads
 * the CSV tables and sounds, then shows MainView. changeToView swaps scenes by destroying the
 * current view before building the next. Resume, pause and touch events are passed to the current
 * view. Pausing schedules a reminder broadcast three hours ahead when room data is non-empty, and
 * resuming cancels it and clears shown notifications.
 */
package com.norreto.giant;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.Sound;
import com.norreto.game.db.csv.CharCSV;
import com.norreto.game.db.csv.ItemCSV;
import com.norreto.game.db.csv.Shop2CSV;
import com.norreto.game.db.csv.ShopCSV;
import com.norreto.game.view.HomeViewGroup;
import com.norreto.game.view.MainView;
import com.norreto.lib.Util;
import com.norreto.lib.img.ImageCache;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.parse.ParseAnalytics;
import com.parse.PushService;

import java.util.Calendar;
import java.util.Timer;

import jp.maru.mrd.IconLoader;

public class MainActivity extends Activity implements IViewGroup {
	private ViewBase mCurrentView;
	private Timer mTimer = new Timer();
	private Handler mHandler = new Handler();
	/**
	 * Created in onCreate only if still null; started in onResume and stopped in onPause.
	 */
	public IconLoader<Integer> myIconLoader;

	/**
	 * Table singletons fetched in onCreate; clearMemory drops the item and shop references.
	 */
	public ItemCSV mItemCSV;
	public ShopCSV mShopCSV;
	public Shop2CSV mShop2CSV;
	public CharCSV mCharCSV;

	/**
	 * Scene ids understood by changeToView.
	 */
	public final static int SCENE_SPLASH = 1;
	public final static int SCENE_HOME = 2;
	/**
	 * Request codes checked in onActivityResult; a RESULT_OK for either one refills stamina.
	 */
	public final static int INTENT_TWITTER = 9999;

	public final static int INTENT_LINE = 9998;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
		ga.getTracker(this.getString(R.string.ga_traking_id));
		ga.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

		PushService.setDefaultPushCallback(this, MainActivity.class);
		ParseAnalytics.trackAppOpened(getIntent());

		if (myIconLoader == null) {
			myIconLoader = new IconLoader<Integer>("YOUR_ICONLOADER_MEDIA_CODE", this);
		}
		///////////////////////////////////////////////////////////////
		//////////////// 起動時に読込む必要がある初期化系 /////////////
		///////////////////////////////////////////////////////////////
		int doInit = PrefDAO.getValueWithKey(this, "SAVED_INIT_APPDATA");
		// initAppData runs only while the stored flag reads 0, then 1 is saved so later launches
		// skip it.
		if (doInit == 0) {
			PrefDAO.initAppData(this);
			PrefDAO.setValueWithKey(this, "SAVED_INIT_APPDATA", 1);
		}
		ViewGroup container_root = (ViewGroup)findViewById(R.id.container_root);
		Util.setImageSize(this, container_root, Util.SUPPORTSIZEX, Util.SUPPORTSIZEY);

		mItemCSV = ItemCSV.getInstance(this);
		mShopCSV = ShopCSV.getInstance(this);
		mShop2CSV = Shop2CSV.getInstance(this);
		mCharCSV = CharCSV.getInstance(this);
		Sound.init(this);
		// The first view is set up only after the tables and sounds above are loaded.
		mCurrentView = new MainView();
		mCurrentView.setup(this, this, this.getChildContainer());

		// The image cache directory is emptied on every creation of this activity.
		ImageCache.deleteAll(getCacheDir());

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCurrentView != null) {
			mCurrentView.onResume();
		}
		if (myIconLoader != null) {
			myIconLoader.startLoading();
		}
		// Notification削除
		NotificationManager nManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, including a reminder already shown.
		nManager.cancelAll();
		// remove
		Intent i = new Intent(this, NotificationReceiver.class);
		// Built with the same receiver, request code 0 and flags as in onPause, so it matches that
		// PendingIntent and am.cancel removes the pending reminder alarm.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, i, 0);
		AlarmManager am = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

	@Override
	public void onLowMemory() {
		Toast.makeText(this, "メモリー不足です。他のアプリを停止させてください。", Toast.LENGTH_SHORT).show();
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCurrentView != null) {
			mCurrentView.onPause();
		}
		if (myIconLoader != null) {
			myIconLoader.stopLoading();
		}

		// Notification登録
		int size = PrefDAO.getMyroomData(this).size();
		// A reminder is scheduled only when the room data list has at least one entry.
		if (size > 0) {
			Intent i = new Intent(this, NotificationReceiver.class);
			PendingIntent sender = PendingIntent.getBroadcast(this, 0, i, 0);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Fires three hours from now, e.g. pausing at 21:00 schedules 00:00 the next day;
			// because the PendingIntent matches, a later set replaces an earlier alarm.
			calendar.add(Calendar.HOUR, 3);
			AlarmManager am = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		clearMemory();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Has no null check; it relies on onCreate having set mCurrentView before any touch
		// arrives.
		return this.mCurrentView.onTouchEvent(event);
	}

	@Override
	public void changeToView(int scene, ViewBase old) {
		// The outgoing view is destroyed before the new one is built, so only one view is set up
		// at a time.
		if (mCurrentView != null) {
			mCurrentView.destroy();
		}
		switch (scene) {
		case SCENE_SPLASH:
			mCurrentView = new MainView();
			break;
		case SCENE_HOME:
			mCurrentView = new HomeViewGroup();
			break;
		}

		mCurrentView.setup(this, this, this.getChildContainer());
	}

	@Override
	public ViewGroup getChildContainer() {
		// Looked up on every call instead of being stored in a field.
		return (ViewGroup)findViewById(R.id.container_root);
	}

	@Override
	public ViewGroup getFrontContainer() {
		// This activity has no front container, so callers receive null.
		return null;
	}

	/**
	 * Shared by onDestroy to tear down the current view and release the item and shop tables.
	 */
	private void clearMemory() {
		if (mCurrentView != null) {
			mCurrentView.destroy();
		}
		mItemCSV = null;
		mShopCSV = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return from the Twitter share sets current stamina to the saved maximum and
		// plays the level-up sound.
		if (requestCode == INTENT_TWITTER && resultCode == Activity.RESULT_OK) {
			int stamina = PrefDAO.getValueWithKey(this, "SAVED_KEY_STAMINA_MAX");
			PrefDAO.setValueWithKey(this, "SAVED_KEY_CURRENT_STAMINA", stamina);
			Sound.seUp.start();
		}
		// The LINE share gives the same reward as the Twitter branch.
		if (requestCode == INTENT_LINE && resultCode == Activity.RESULT_OK) {
			Log.v("TEST", "LINE と浮こうしたよ！");
			int stamina = PrefDAO.getValueWithKey(this, "SAVED_KEY_STAMINA_MAX");
			PrefDAO.setValueWithKey(this, "SAVED_KEY_CURRENT_STAMINA", stamina);
			Sound.seUp.start();
		}
	}

}
