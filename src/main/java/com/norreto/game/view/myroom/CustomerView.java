/*
 * Moves a group of visitors across the room, one frame at a time. The constructor picks a group
 * size between 1 and the stored SAVED_KEY_CUSTOMER_MAX, builds one FadeImageView per visitor from
 * four scaled bitmaps, and works out where the group halts. Each onFrame call does one of two
 * things. While stopped, it runs every visitor's animation and counts the stop. Otherwise, it
 * swaps the alphas of _paint1 and _paint2 to alternate the walking frames and advances _px. The
 * first time _px reaches the stop point, the group halts and each visitor's reaction icon is
 * shown. Once the group is past the right edge, onFrame sets _isAnimationEnd and releases every
 * bitmap.
 */
package com.norreto.game.view.myroom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.view.game.FadeImageView;
import com.norreto.giant.R;
import com.norreto.lib.Util;

import java.util.ArrayList;
import java.util.Random;

/**
 * 研究所を見に来た客の一団
 * 左から歩いてきて研究所の前でしばらく立ち止まり、右へ去っていく。
 * 位置(_px,_py)はMyroomSurfaceが指定し、各客は一団の中で自分の_pxだけずれて並ぶ。
 */
public class CustomerView {
	/** 歩く速さ(640基準/フレーム) */
	private static final float SPEED = 3.0f;
	/** 立ち止まるフレーム数 */
	private static final int STOP_FRAME = 150;
	/** 歩きアニメーションの切替フレーム数 */
	private static final int WALK_DURATION = 8;
	/** 客同士の間隔(640基準) */
	private static final int WIDTH = 83;

	/** 一団の座標 */
	public float _px, _py;
	/** 人数 */
	public int _customerCount;
	/** 画面から去ったらtrue */
	public boolean _isAnimationEnd = false;
	/** 研究所の前で立ち止まっている間true */
	public boolean isStopping = false;
	/** 客(歩き:_image1,_image2 立ち:_nightImage1,_nightImage2) */
	public ArrayList<FadeImageView> _customers = new ArrayList<FadeImageView>();
	/** 歩き画像用 */
	public Paint _paint1 = new Paint();
	public Paint _paint2 = new Paint();

	private float mScale = 0;
	/** 立ち止まる位置 */
	private float mStopX = 0;
	private int mStopTimer = 0;
	private int mTimer = 0;

	public CustomerView(Context context, MyroomSurface surface) {
		mScale = Util.getScaleSize(context);
		Resources res = context.getResources();

		// 人数は1〜最大人数
		_customerCount = new Random().nextInt(PrefDAO.getValueWithKey(context, "SAVED_KEY_CUSTOMER_MAX")) + 1;
		// 研究所に巨人がいれば喜び、空なら怒る
		boolean isLike = PrefDAO.getMyroomData(context).size() > 0;

		for (int i = 0; i < _customerCount; i++) {
			FadeImageView cimg = new FadeImageView(context, surface);
			cimg._image1 = createBitmap(res, R.drawable.img_customer_01);
			cimg._image2 = createBitmap(res, R.drawable.img_customer_02);
			cimg._nightImage1 = createBitmap(res, R.drawable.img_customer_03);
			cimg._nightImage2 = createBitmap(res, R.drawable.img_customer_04);
			cimg.setIcon();
			cimg._isLike = isLike;
			// 立ち止まった時の動きを一人ずつずらす
			cimg._timer = i * 5;
			// A visitor's offset inside the group is i * 83 design units, scaled. With scale 1.5,
			// the third visitor (i = 2) sits 249 px right of the group.
			cimg._px = WIDTH * mScale * i;
			_customers.add(cimg);
		}
		// 一団の真ん中が画面の真ん中に来たら止まる
		mStopX = (640 - WIDTH * _customerCount) / 2 * mScale;

		_paint1.setAntiAlias(true);
		_paint1.setFilterBitmap(true);
		_paint1.setAlpha(255);
		_paint2.setAntiAlias(true);
		_paint2.setFilterBitmap(true);
		// _paint2 starts fully transparent, so only the first walking frame shows until the first
		// swap.
		_paint2.setAlpha(0);
	}

	private Bitmap createBitmap(Resources res, int resId) {
		Bitmap bm = BitmapFactory.decodeResource(res, resId);
		return Bitmap.createScaledBitmap(bm, (int)(80 * mScale), (int)(100 * mScale), true);
	}

	/**
	 * 1フレーム分動かす
	 */
	public void onFrame() {
		if (isStopping) {
			for (int i = 0; i < _customers.size(); i++) {
				_customers.get(i).animation();
			}
			mStopTimer++;
			// The stop lasts 151 frames. mStopTimer then stays above STOP_FRAME and is no longer
			// 0, so the stop check below never fires again.
			if (mStopTimer > STOP_FRAME) {
				isStopping = false;
			}
			return;
		}

		// 歩きアニメーション(2枚を交互に表示)
		mTimer++;
		// The alphas swap on frames 8, 16, 24 and so on, each time changing which walking image is
		// visible.
		if (mTimer % WALK_DURATION == 0) {
			int alpha = _paint1.getAlpha();
			_paint1.setAlpha(_paint2.getAlpha());
			_paint2.setAlpha(alpha);
		}
		_px += SPEED * mScale;

		// 研究所の前で一度だけ立ち止まり、感想アイコンを出す
		if (mStopTimer == 0 && _px >= mStopX) {
			// Snapping _px to mStopX makes the halt exact even when a scaled 3-unit step goes past
			// it.
			_px = mStopX;
			isStopping = true;
			for (int i = 0; i < _customers.size(); i++) {
				FadeImageView cimg = _customers.get(i);
				if (cimg._isLike) {
					cimg._iconPaint1.setAlpha(255);
				} else {
					cimg._iconPaint2.setAlpha(255);
				}
			}
		}

		// 画面の右へ去ったら終了
		if (_px > 640 * mScale) {
			_isAnimationEnd = true;
			releaseBitmap();
		}
	}

	/**
	 * ビットマップの解放
	 */
	public void releaseBitmap() {
		for (int i = 0; i < _customers.size(); i++) {
			_customers.get(i).releaseBitmap();
		}
		// The list is cleared so that a later call finds nothing to release twice.
		_customers.clear();
	}
}
