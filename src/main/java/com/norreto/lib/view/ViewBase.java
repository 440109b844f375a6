/*
 * Holds the state a scene shares with its subclasses: the activity, parent group and container
 * given to setup, plus every decoded bitmap and the image views that show them. destroy does its
 * cleanup only once, guarded by mDestroyed.
 */
package com.norreto.lib.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One scene. setup inflates the scene into its container, destroy undoes it once.
 */
public abstract class ViewBase {
	protected Activity mActivity;
	protected IViewGroup mParent;
	protected ViewGroup mContainer;

	/** 画像(drawable id毎) */
	protected SparseArray<Bitmap> mBitmapList = new SparseArray<Bitmap>();
	protected ArrayList<ImageView> mImageViewList = new ArrayList<ImageView>();

	protected boolean mDestroyed = false;

	public abstract void setup(Activity activity, IViewGroup parent, ViewGroup root);

	public void onResume() {
	}

	public void onPause() {
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public void destroy() {
		if (mDestroyed) {
			return;
		}
		mDestroyed = true;
		// Image views are cleared before the bitmaps are recycled, so no view is left holding a
		// recycled bitmap.
		for (ImageView imageView : mImageViewList) {
			imageView.setImageBitmap(null);
		}
		mImageViewList.clear();
		for (int i = 0; i < mBitmapList.size(); i++) {
			Bitmap bitmap = mBitmapList.valueAt(i);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		mBitmapList.clear();
		if (mContainer != null) {
			mContainer.removeAllViews();
		}
	}
}
