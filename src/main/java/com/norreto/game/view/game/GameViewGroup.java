/*
 * Hosts the area map and the capture game. setup shows an AreaView as the current view and starts
 * a looping area track. changeToView either opens a GameView as the overlay in the parent's front
 * container or closes it to return to the map. The area track is stopped when the game opens and
 * on pause, and is restarted on return to the map or on resume while mScene is SCENE_AREA.
 */
package com.norreto.game.view.game;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.norreto.game.view.HomeViewGroup;
import com.norreto.giant.R;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;
import com.norreto.lib.view.ViewGroupBase;

public class GameViewGroup extends ViewGroupBase {

	public static final int SCENE_AREA = 10;
	public static final int SCENE_GAME = 20;

	private int mScene = 0;
	
	private MediaPlayer mBgm;
	private boolean mIsFromHistory;

	@Override
	public void setup(final Activity activity, IViewGroup parent, ViewGroup root) {
		mActivity = activity;
		mParent = parent;
		mContainer = root;

		View.inflate(activity, R.layout.game_group, mContainer);

		/** エリア画面を作成 */
		mCurrentView = new AreaView();
		mCurrentView.setup(activity, this, getChildContainer());
		mScene = SCENE_AREA;
		
		// MediaPlayer.create returns a prepared player or null, so start can be called at once;
		// the null check lets setup finish even if the player could not be created.
		mBgm = MediaPlayer.create(activity, R.raw.bgm_game2);
		try {
		    if(mBgm != null){
		    	mBgm.setLooping(true);
		    	mBgm.start();
		    }
		} catch (Exception e) {
		}
	}

	@Override
	public void changeToView(int scene, ViewBase requester) {
		if (mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
		}
		
		mScene = scene;

		
		switch (scene) {
	    // No overlay is created for this scene, so once the game view is destroyed above, the map
	    // underneath shows again. A stopped player must be prepared again before it can start,
	    // hence prepare comes before seekTo and start.
	    case SCENE_AREA:
	        try {
	            if(mBgm != null && !mBgm.isPlaying()){
	            	mBgm.prepare();
	            	mBgm.seekTo(0);
	                mBgm.start();
	            }
	        } catch (Exception e) {
	        }
	        break;
		case SCENE_GAME:
			mFrontView = new GameView();
			try {
	            if(mBgm != null){
		            // The track is stopped rather than paused, which is why the area branch and
		            // onResume call prepare before starting it.
		            if(mBgm.isPlaying()) {
		            	mBgm.stop();
		            }
	            }
	        } catch (Exception e) {
	        }
			break;
		}
		

		if (mFrontView != null) {
			mFrontView.setup(mActivity, this, getFrontContainer());
			
		}
	}

	//どこから来たかを判別
	public boolean fromHistory(){
		return mIsFromHistory;
	}
	
	/**
	 * 親のHomeViewGroupにNewアイコンを表示させる
	 */
	public void setNewIcon(){
		HomeViewGroup parent = (HomeViewGroup) mParent;
		parent.setNewIcon();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    try {
	    		// Only the map scene restarts the track; during the game it stays stopped.
	    		if(!mBgm.isPlaying() && mScene == SCENE_AREA){
	    			mBgm.prepare();
	    			mBgm.start();
	    		}
	    }
	    catch (Exception e) {
	    }
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    try {
	    		if(mBgm != null){
		            if (mBgm.isPlaying()) {
		            	mBgm.stop();
		            }
	    		}
	    }
	    catch (Exception e){
	    }
	}
	
	@Override
	public void destroy() {
	    try {
	    	if(mBgm != null){
	    		// reset then release frees the player; any failure is ignored so that
	    		// super.destroy still runs.
	    		mBgm.reset();
	            mBgm.release();
	    	}
	    }
	    catch (Exception e){
	    }
	    super.destroy();
	}
	
	
	@Override
	public ViewGroup getChildContainer() {
		return mActivity == null ? null : (ViewGroup) mActivity.findViewById(R.id.container_game);
	}
	
	@Override
	public ViewGroup getFrontContainer() {
		return mParent == null ? null : mParent.getFrontContainer();
	}
}
