/*
 * Hosts the my-room scenes inside its own inflated layout, starting with MyroomView and swapping
 * views when changeToView is called. Child views go into the container_myroom view found on the
 * activity, while front-container requests pass up to the parent group.
 */
package com.norreto.game.view.myroom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norreto.giant.R;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;
import com.norreto.lib.view.ViewGroupBase;

public class MyroomViewGroup extends ViewGroupBase {
	
	public static final int SCENE_MYROOM 			= 10;
	public static final int SCENE_MYROOM_MANAGE		= 20;

	
	public MyroomViewGroup() {
		
	}

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;
		
		View.inflate(act, R.layout.myroom_group, mContainer);
		
		mCurrentView = new MyroomView();
		mCurrentView.setup(act, this, getChildContainer());
	}

	@Override
	public void changeToView(int scene, ViewBase fromView) {
		// The old view is destroyed before the replacement is chosen, so only one scene's views
		// are set up in the container at a time.
		if(mCurrentView!=null) {
			mCurrentView.destroy();
			mCurrentView = null;
		}
		
		// Scene 10 builds MyroomView and scene 20 builds ItemTableView. Any other number leaves no
		// current view and keeps the previous mCurrentScene, because the old view has already been
		// destroyed.
		switch(scene) {
			case SCENE_MYROOM:
				mCurrentView = new MyroomView();
				break;
			case SCENE_MYROOM_MANAGE:
				mCurrentView = new ItemTableView();
				break;
				
		}
		
		if(mCurrentView!=null) {
			mCurrentView.setup(mActivity, this, this.getChildContainer());
			mCurrentScene = scene;
		}
	}
	
	
	public void onResume() {
		super.onResume();
	}
	
	public void onPause() {
		super.onPause();
	}

	@Override
	public void destroy() {
		
		super.destroy();
	}

	@Override
	public ViewGroup getChildContainer() {
		// Returns null until setup has stored the activity.
		return mActivity==null ? null
				: (ViewGroup)mActivity.findViewById(R.id.container_myroom);
	}

	@Override
	public ViewGroup getFrontContainer() {
		return mParent == null ? null
				: mParent.getFrontContainer();
	}

}
