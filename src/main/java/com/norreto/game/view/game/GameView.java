/*
 * Sets up the capture screen. It inflates the layout, places a GameSurface driven by
 * GameViewController in the surface container, sizes an ad web view at the bottom, sets up the
 * controller and shows a one-time tutorial. It also switches between two game tracks held in Sound
 * and remembers the last one in bgmId, so pause and resume can stop and restart that track.
 */
package com.norreto.game.view.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norreto.game.controller.game.GameViewController;
import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.Sound;
import com.norreto.giant.R;
import com.norreto.lib.Util;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.AdWebView;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

/**
 *ゲーム画面クラス
 */
public class GameView extends ViewBase {

	private ControllerBase mController;
	
    /** サーフェイス */
    private GameSurface mSurface = null;

	private int bgmId=0;
	
	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup root) {
		mActivity = activity;
		mParent = parent;
		mContainer = root;

		mController = new GameViewController();

		View.inflate(activity, R.layout.game, root);

		/** ゲームSurfaceを設定 */
		LinearLayout l = (LinearLayout) activity.findViewById(R.id.surface_view);
		// The surface receives the controller so drawing and input share its state;
		// setZOrderOnTop(false) keeps the surface below the window's other views.
		mSurface = new GameSurface(activity,(GameViewController)mController);
		mSurface.setZOrderOnTop(false);
        Util.setImageSize(activity, l, 640, 960);
        l.addView(mSurface);

        AdWebView webView = (AdWebView) activity.findViewById(R.id.webview_game);
        Util.setupWebView(activity, webView, R.string.ad08, 640);
        Util.setImageSize(activity, webView, 640, 100);
        // A strip 100 high placed at y 860 fills the last 100 units of the 960 height.
        Util.setPosition(activity, webView, 0, 860);
        
        mController.setup(activity, parent, this);
        
        boolean isShow = PrefDAO.isShowTutorial(mActivity, 2);
        if (!isShow) {
            PrefDAO.setShowTutorial(mActivity, 2, true);
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("巨人を捕まえよう");
            builder.setMessage("巨人を見つけたらタップしてね！");
            builder.setNegativeButton("OK", null);
            AlertDialog alert = builder.create();
            alert.show();
        }
	}
	
	
	/**
	 * 親になるViewを辿ってNewマークを表示させる
	 */
	public void setNewIcon(){
		GameViewGroup parent = (GameViewGroup) mParent;
		parent.setNewIcon();
	}
	
	public void startGameBgm1(){
		// Starting one track pauses the other, so after this call only track one is playing; bgmId
		// records the choice for startGameBgm.
		bgmId=1;
        Sound.bgmGame.start();
        Sound.bgmGame2.pause();
	}
	
	public void startGameBgm2(){
		bgmId=2;
		Sound.bgmGame2.start();
		Sound.bgmGame.pause();
	}
	
	public void stopGameBgm(){
		Sound.bgmGame.pause();
		Sound.bgmGame2.pause();
	}
	/**
	 * With bgmId still 0, which it is before either start method runs, nothing plays.
	 */
	public void startGameBgm(){
		if(bgmId==1){
	        Sound.bgmGame.start();
		}
		if(bgmId==2){
			Sound.bgmGame2.start();
		}
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Exceptions from the players are swallowed so that resuming never fails because of music.
	    try {
	    	//復帰時にBGMを再開する
	    		startGameBgm();
	        
	    }
	    catch (Exception e) {
	    }
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    try {
	    		stopGameBgm();
	    }
	    catch (Exception e){
	    }
	}
	
	@Override
	public void destroy() {
		// The guard makes a repeated destroy do nothing. Music is stopped after the controller is
		// gone, and an error while stopping it still lets super.destroy run.
		if (!mDestroyed) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			//BGMを止める
			try {
				stopGameBgm();
			} catch (Exception e) {
			}
			super.destroy();
		}
	}
}
