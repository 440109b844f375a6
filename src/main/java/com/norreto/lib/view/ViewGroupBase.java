package com.norreto.lib.view;

import android.view.MotionEvent;

/**
 * A scene that holds scenes: the current one in its child container and, over it, a front one.
 */
public abstract class ViewGroupBase extends ViewBase implements IViewGroup {
	protected ViewBase mCurrentView;
	protected ViewBase mFrontView;
	protected int mCurrentScene;

	private ViewBase shown() {
		return mFrontView != null ? mFrontView : mCurrentView;
	}

	@Override
	public void onResume() {
		if (shown() != null) {
			shown().onResume();
		}
	}

	@Override
	public void onPause() {
		if (shown() != null) {
			shown().onPause();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return shown() != null && shown().onTouchEvent(event);
	}

	@Override
	public void destroy() {
		if (mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
		}
		if (mCurrentView != null) {
			mCurrentView.destroy();
			mCurrentView = null;
		}
		super.destroy();
	}
}
