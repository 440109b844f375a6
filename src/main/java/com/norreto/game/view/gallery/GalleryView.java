/*
 * Builds the gallery list. For each entry of ItemCSV.getAll, in key order, it adds an image view
 * and a name label to the gallery_list frame, placing entry i in column i % 5 and row i / 5.
 * PrefDAO.isSavedItem decides whether an entry shows its own image and name. Only those entries
 * get a click listener, which stores the id in the parent GalleryViewGroup and asks it for the
 * detail scene. Bitmaps are shared through mBitmapList, keyed by drawable id, and every image view
 * is tracked in mImageViewList for destroy.
 */
package com.norreto.game.view.gallery;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.csv.ItemCSV;
import com.norreto.giant.R;
import com.norreto.lib.Util;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

/**
 * 図鑑の一覧: every titan in a 5 x 5 grid of 128 x 192 cells (640 x 960, above the home menu). A
 * caught one shows its image and name and opens its detail on a tap; the others show "???".
 */
public class GalleryView extends ViewBase {

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup root) {
		mActivity = activity;
		mParent = parent;
		mContainer = root;

		View.inflate(activity, R.layout.gallery, root);
		Resources res = activity.getResources();
		FrameLayout list = (FrameLayout) activity.findViewById(R.id.gallery_list);

		ItemCSV itemCSV = ItemCSV.getInstance(activity);
		SparseArray<ItemCSV._Item> items = itemCSV.getAll();
		for (int i = 0; i < items.size(); i++) {
			final int itemId = items.keyAt(i);
			// For example, i = 7 gives column 2 and row 1, so the cell starts at x 256, y 192.
			int x = (i % 5) * 128;
			int y = (i / 5) * 192;
			boolean isSaved = PrefDAO.isSavedItem(activity, itemId);

			// 未捕獲は「？」の画像(1枚を共有)
			int drawableId = R.drawable.img_item_unknown;
			if (isSaved) {
				drawableId = res.getIdentifier("img_item" + String.format("%1$02d", itemId) + "_01", "drawable", activity.getPackageName());
			}
			// Looking up the bitmap first means each drawable is decoded once. Every unsaved cell
			// reuses the same unknown bitmap.
			Bitmap bitmap = mBitmapList.get(drawableId);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(res, drawableId);
				mBitmapList.put(drawableId, bitmap);
			}
			ImageView imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(bitmap);
			// The view is added with FrameLayout params first because Util reads getLayoutParams,
			// and setPosition casts them to MarginLayoutParams. The 0 x 0 size is replaced just
			// below.
			list.addView(imageView, new FrameLayout.LayoutParams(0, 0));
			mImageViewList.add(imageView);
			Util.setImageSize(activity, imageView, 100, 100);
			// The 100-wide image is centred in the 128-wide cell, since 14 + 100 + 14 = 128, and
			// it sits 24 units below the top of the cell.
			Util.setPosition(activity, imageView, x + 14, y + 24);

			TextView textView = new TextView(activity);
			textView.setText(isSaved ? itemCSV.getItemName(itemId) : "???");
			textView.setTextColor(0xffffffff);
			textView.setTextSize(14);
			textView.setGravity(Gravity.CENTER);
			list.addView(textView, new FrameLayout.LayoutParams(0, 0));
			Util.setImageSize(activity, textView, 128, 56);
			// The label fills y + 128 to y + 184, which stays inside the 192-tall cell.
			Util.setPosition(activity, textView, x, y + 128);

			if (isSaved) {
				// 詳細はグループの前面に出す
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GalleryViewGroup group = (GalleryViewGroup) mParent;
						// itemId is final for each pass of the loop, so each listener keeps its
						// own id. It is stored before changeToView so the group already holds it
						// when the detail scene is requested.
						group.selectedItemId = itemId;
						group.changeToView(GalleryViewGroup.SCENE_DETAIL, GalleryView.this);
					}
				});
			}
		}
	}
}
