/*
 * Hosts the shop inside its own inflated layout, starting with ShopView in the container_shop view
 * and recreating it through changeToView. Front-container requests pass up to the parent group.
 */
package com.norreto.game.view.shop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norreto.giant.R;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;
import com.norreto.lib.view.ViewGroupBase;

public class ShopViewGroup extends ViewGroupBase {
	
	public static final int SCENE_SHOP	= 10;
	
	public ShopViewGroup() {
		
	}

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, R.layout.shop_group, mContainer);
		
		mCurrentView = new ShopView();
		mCurrentView.setup(act, this, getChildContainer());
	}

	@Override
	public ViewGroup getChildContainer() {
		// Returns null until setup has stored the activity.
		return mActivity==null ? null
				: (ViewGroup)mActivity.findViewById(R.id.container_shop);
	}

	@Override
	public ViewGroup getFrontContainer() {
		return mParent == null ? null
				: mParent.getFrontContainer();
	}

	@Override
	public void changeToView(int scene, ViewBase fromView) {
		// Destroys the current view before anything else runs, then builds the scene's new one.
		if(mCurrentView!=null) {
			mCurrentView.destroy();
			mCurrentView = null;
		}
		
		if(scene == SCENE_SHOP) {
			mCurrentView = new ShopView();
		}
		
		// Only SCENE_SHOP builds a view. For any other scene the old view stays destroyed, no new
		// one is set up, and mCurrentScene keeps its previous value.
		if(mCurrentView!=null) {
			mCurrentView.setup(mActivity, this, getChildContainer());
			mCurrentScene = scene;
		}
	}

}
