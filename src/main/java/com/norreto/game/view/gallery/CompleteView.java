/*
 * Inflates the completion layout into the given root, sets its message and places a close button;
 * tapping close asks the parent to show the gallery list scene. Sizes and positions use the
 * 640-wide layout units of the other screens: the label spans the full width at y 400, and the
 * button is centered from x 200 to 440 at y 700.
 */
package com.norreto.game.view.gallery;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreto.giant.R;
import com.norreto.lib.Util;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

/**
 * 図鑑コンプリート: says every titan is caught, over the whole screen, until it is closed.
 */
public class CompleteView extends ViewBase {

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup root) {
		mActivity = activity;
		mParent = parent;
		mContainer = root;

		View.inflate(activity, R.layout.gallery_complete, root);
		Resources res = activity.getResources();

		TextView textView = (TextView) activity.findViewById(R.id.gallery_complete_label);
		textView.setText("図鑑コンプリート！\nすべての巨人を捕獲しました！");
		Util.setImageSize(activity, textView, 640, 200);
		Util.setPosition(activity, textView, 0, 400);

		/* 閉じるボタン: 一覧に戻る */
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.btn_close);
		mBitmapList.put(R.drawable.btn_close, bitmap);
		ImageView imageView = (ImageView) activity.findViewById(R.id.gallery_complete_close_button);
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(activity, imageView, 240, 80);
		Util.setPosition(activity, imageView, 200, 700);
		// The close tap passes this view as requester so the parent can replace it with the list.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mParent.changeToView(GalleryViewGroup.SCENE_LIST, CompleteView.this);
			}
		});
	}
}
