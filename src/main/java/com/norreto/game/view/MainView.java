/*
 * Shows the title image over the whole 640 by 1136 layout and waits for a touch. MainActivity
 * passes its touch events here, and on finger up the parent switches to the home scene. True is
 * returned for each event, so every touch counts as handled.
 */
package com.norreto.game.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norreto.giant.MainActivity;
import com.norreto.giant.R;
import com.norreto.lib.Util;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

/**
 * タイトル画面。タップでホームへ
 */
public class MainView extends ViewBase {

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup root) {
		mActivity = activity;
		mParent = parent;
		mContainer = root;

		View.inflate(activity, R.layout.title, root);

		/* タイトル画像 */
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_title);
		mBitmapList.put(R.drawable.bg_title, bitmap);
		ImageView imageView = (ImageView) activity.findViewById(R.id.img_title);
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(activity, imageView, 640, 1136);
		Util.setPosition(activity, imageView, 0, 0);
	}

	/**
	 * MainActivityから渡されるタッチ。指を離したらホームへ
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP triggers the switch, so the scene changes when the finger lifts, not on
		// press.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mParent.changeToView(MainActivity.SCENE_HOME, this);
		}
		return true;
	}
}
