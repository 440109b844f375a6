/*
 * Builds the detail screen for one titan: it inflates gallery_detail into the given root, then
 * fills in the image, the name and the count for selectedItemId. Each view is placed in 640-wide
 * design units through Util. selectedItemId must already hold the chosen id when setup runs,
 * because every lookup here reads it. Decoded bitmaps go into mBitmapList and their views into
 * mImageViewList, so that destroy can clear and recycle them. The close button asks the parent to
 * switch to the list scene.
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

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.csv.ItemCSV;
import com.norreto.giant.R;
import com.norreto.lib.Util;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

/**
 * 図鑑の詳細: the selected titan's image, name and catch count over the whole screen. Its root takes
 * every touch, so the list and the menu beneath get none.
 */
public class GalleryDetailView extends ViewBase {
	/** GalleryViewGroup sets it before setup */
	public int selectedItemId;

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup root) {
		mActivity = activity;
		mParent = parent;
		mContainer = root;

		View.inflate(activity, R.layout.gallery_detail, root);
		Resources res = activity.getResources();

		/* 巨人の画像 */
		int drawableId = res.getIdentifier("img_item" + String.format("%1$02d", selectedItemId) + "_01", "drawable", activity.getPackageName());
		// The drawable name is built from the id padded to two digits. For example, id 7 gives
		// img_item07_01.
		Bitmap bitmap = BitmapFactory.decodeResource(res, drawableId);
		// Keyed by drawable id, so destroy recycles this bitmap together with the button bitmap
		// below.
		mBitmapList.put(drawableId, bitmap);
		ImageView imageView = (ImageView) activity.findViewById(R.id.gallery_detail_image);
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		// 320 x 320 at x 160 centres the image across the 640-wide design, since 160 + 320 + 160 =
		// 640.
		Util.setImageSize(activity, imageView, 320, 320);
		Util.setPosition(activity, imageView, 160, 200);

		/* 名前 */
		TextView textView = (TextView) activity.findViewById(R.id.gallery_detail_name);
		textView.setText(ItemCSV.getInstance(activity).getItemName(selectedItemId));
		Util.setImageSize(activity, textView, 640, 80);
		Util.setPosition(activity, textView, 0, 560);

		/* 所持数 */
		textView = (TextView) activity.findViewById(R.id.gallery_detail_count);
		// The count is read once at setup, so it does not change while this screen stays open.
		textView.setText("所持数: " + PrefDAO.getItemCount(activity, selectedItemId));
		Util.setImageSize(activity, textView, 640, 80);
		Util.setPosition(activity, textView, 0, 640);

		/* 閉じるボタン: 一覧に戻る(この画面は破棄される) */
		bitmap = BitmapFactory.decodeResource(res, R.drawable.btn_close);
		mBitmapList.put(R.drawable.btn_close, bitmap);
		imageView = (ImageView) activity.findViewById(R.id.gallery_detail_close_button);
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(activity, imageView, 240, 80);
		Util.setPosition(activity, imageView, 200, 780);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mParent.changeToView(GalleryViewGroup.SCENE_LIST, GalleryDetailView.this);
			}
		});
	}
}
