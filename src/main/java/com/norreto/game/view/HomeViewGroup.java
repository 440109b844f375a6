/*
 * Builds the home screen: four menu buttons along the bottom switch the child group, and a New
 * mark on the gallery button is shown by setNewIcon and hidden when the gallery opens.
 * changeToView destroys the old group before building the next one into the home container, then
 * relights the buttons from bitmaps decoded once in setup.
 */
package com.norreto.game.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norreto.game.view.gallery.GalleryViewGroup;
import com.norreto.game.view.game.GameViewGroup;
import com.norreto.game.view.myroom.MyroomViewGroup;
import com.norreto.game.view.shop.ShopViewGroup;
import com.norreto.giant.R;
import com.norreto.lib.Util;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;
import com.norreto.lib.view.ViewGroupBase;

/**
 * ホーム画面。下のメニューで部屋・調査・図鑑・準備のグループを切り替える。
 * 現在のグループはcontainer_homeに、ゲーム画面や図鑑の詳細はその上のcontainer_frontに置かれる
 */
public class HomeViewGroup extends ViewGroupBase {

	public static final int SCENE_MYROOM	= 10;
	public static final int SCENE_GAME		= 20;
	public static final int SCENE_GALLERY	= 30;
	public static final int SCENE_SHOP		= 40;

	/** メニュー(左から調査・部屋・図鑑・準備) */
	private static final int[] BUTTON_IDS = {
			R.id.btn_home_research, R.id.btn_home_room, R.id.btn_home_gallery, R.id.btn_home_prepare };
	/**
	 * BUTTON_IDS, both image arrays and BUTTON_SCENES are read with the same index, so a change to
	 * one must be matched in all four.
	 */
	private static final int[] BUTTON_IMAGES = {
			R.drawable.btn_home_research, R.drawable.btn_home_room, R.drawable.btn_home_gallery, R.drawable.btn_home_prepare };
	private static final int[] BUTTON_IMAGES_ON = {
			R.drawable.btn_home_research_on, R.drawable.btn_home_room_on, R.drawable.btn_home_gallery_on, R.drawable.btn_home_prepare_on };
	private static final int[] BUTTON_SCENES = { SCENE_GAME, SCENE_MYROOM, SCENE_GALLERY, SCENE_SHOP };

	private ImageView[] mButtons = new ImageView[BUTTON_IDS.length];
	private ImageView mNewIcon;

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup root) {
		mActivity = activity;
		mParent = parent;
		mContainer = root;

		View.inflate(activity, R.layout.home, mContainer);
		Resources res = activity.getResources();
		Bitmap bitmap;
		ImageView imageView;

		/* メニューボタン */
		for (int i = 0; i < BUTTON_IDS.length; i++) {
			// Off and on bitmaps are decoded once here and fetched by drawable id in changeToView.
			mBitmapList.put(BUTTON_IMAGES[i], BitmapFactory.decodeResource(res, BUTTON_IMAGES[i]));
			mBitmapList.put(BUTTON_IMAGES_ON[i], BitmapFactory.decodeResource(res, BUTTON_IMAGES_ON[i]));
			imageView = (ImageView) activity.findViewById(BUTTON_IDS[i]);
			// Copied into a final local so each listener keeps its own scene.
			final int scene = BUTTON_SCENES[i];
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					changeToView(scene, HomeViewGroup.this);
				}
			});
			mImageViewList.add(imageView);
			mButtons[i] = imageView;

			// 160幅で4つ、画面下(960〜1136)に並べる
			Util.setImageSize(activity, imageView, 160, 176);
			// Button i sits at x = 160 * i, so four 160-wide buttons fill 0 to 640 and the gallery
			// button (i = 2) spans 320 to 480.
			Util.setPosition(activity, imageView, 160 * i, 960);
		}

		/* Newマーク(図鑑ボタンの右上) */
		{
			bitmap = BitmapFactory.decodeResource(res, R.drawable.img_home_new);
			mBitmapList.put(R.drawable.img_home_new, bitmap);
			mNewIcon = (ImageView) activity.findViewById(R.id.img_home_new);
			mNewIcon.setImageBitmap(bitmap);
			mImageViewList.add(mNewIcon);
			// Starts hidden; only setNewIcon shows it.
			mNewIcon.setVisibility(View.INVISIBLE);

			Util.setImageSize(activity, mNewIcon, 80, 40);
			// Width 80 at x 400 puts the mark on the last 80 pixels of the gallery button, 400 to
			// 480.
			Util.setPosition(activity, mNewIcon, 400, 960);
		}

		/* 最初は部屋 */
		changeToView(SCENE_MYROOM, null);
	}

	@Override
	public void changeToView(int scene, ViewBase requester) {
		// 前のグループを破棄してから次を作る
		if (mCurrentView != null) {
			mCurrentView.destroy();
			mCurrentView = null;
		}

		// An unknown scene leaves no current group and the buttons unchanged, after the old group
		// has already been destroyed.
		switch (scene) {
		case SCENE_MYROOM:
			mCurrentView = new MyroomViewGroup();
			break;
		case SCENE_GAME:
			mCurrentView = new GameViewGroup();
			break;
		case SCENE_GALLERY:
			mCurrentView = new GalleryViewGroup();
			// 図鑑を開いたらNewマークを消す
			mNewIcon.setVisibility(View.INVISIBLE);
			break;
		case SCENE_SHOP:
			mCurrentView = new ShopViewGroup();
			break;
		}

		if (mCurrentView != null) {
			// The new group is built into container_home; mCurrentScene changes only when a group
			// was made.
			mCurrentView.setup(mActivity, this, getChildContainer());
			mCurrentScene = scene;

			// 表示中のグループのボタンだけ点灯
			for (int i = 0; i < mButtons.length; i++) {
				// Only the button whose scene matches gets its on image.
				int image = BUTTON_SCENES[i] == scene ? BUTTON_IMAGES_ON[i] : BUTTON_IMAGES[i];
				mButtons[i].setImageBitmap(mBitmapList.get(image));
			}
		}
	}

	/**
	 * 初めて捕まえた巨人がいたら図鑑ボタンにNewマークを出す
	 */
	public void setNewIcon() {
		mNewIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public ViewGroup getChildContainer() {
		// Null before setup has set mActivity.
		return mActivity == null ? null : (ViewGroup) mActivity.findViewById(R.id.container_home);
	}

	@Override
	public ViewGroup getFrontContainer() {
		return mActivity == null ? null : (ViewGroup) mActivity.findViewById(R.id.container_front);
	}
}
