/*
 * Holds the drawing state of one animated sprite on a SurfaceView. Its two frames alternate
 * through the paints that animation toggles, and it also keeps optional night and icon bitmaps, a
 * position, direction and death flags, and a movement counter. fadeOut moves one frame's alpha
 * gradually, and releaseBitmap recycles the bitmaps this object holds. All fields are public and
 * are read and written directly by the drawing code.
 */
package com.norreto.game.view.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.SurfaceView;

import com.norreto.game.db.data.ItemData;
import com.norreto.giant.R;
import com.norreto.lib.Util;

/**
 * フェードイン＆フェードアウト画像を管理するクラス
 *
 */
public class FadeImageView {
	public Paint _paint1 = new Paint();
	public Paint _paint2 = new Paint();
	
	/** 画像*/
	public Bitmap _image1, _image2;

	/** 座標 */
	public float _px, _py;
	
	/** 夜モード用画像 */
	public Bitmap _nightImage1, _nightImage2;
	
	/** アイコン画像*/
	public Bitmap _iconImage1, _iconImage2;
	public Paint _iconPaint1 = new Paint();
	public Paint _iconPaint2 = new Paint();
	
	/** 挙動パターン分の画像ID */
	public int _imageId1, _imageId2;
	/** 画像パターンID */
	public int _currentImageId;
	
	/** アイコン画像の表示状態(通常の物の時false) */
	public boolean _isLike = false;
	
	/** フェードインアウト時間 */
	public int _anime_duration = 25;
	/**
	 * Phase counter for animation; it counts from 0 up to twice _anime_duration and then wraps.
	 */
	public int _timer;
	/** 移動間隔管理タイマー */
	public int _moveTimer;
	
	/** 夜モード */
	public boolean _isNightMode;
	/** 左向き状態*/
	public boolean _isLeftDirection;
	
	/** 死亡状態 */
	public boolean _isDead;
	/** 死亡した時のタイマー */
	public int _dead_timer = 0;
	
	/** falseの場合は_image1,_image2を解放しない */
	public boolean _canReleaseBm = true;
	
	/** アイテムデータ */
	public ItemData _itemData = null;
	
	/** サーフェイスビュー*/
	private SurfaceView mSurfaceView = null;

	/** スケール(実機解像サイズ計算用)*/
	private float mScale = 0;
	
	/** コンテキスト*/
	private Context mContext = null;
	
	/**
	 * コンストラクタ
	 * @param ctx
	 */
	public FadeImageView(Context ctx, SurfaceView surfaceView){
		//スケールを取得
		mSurfaceView = surfaceView;
		mScale = Util.getScaleSize(ctx);
		//コンテキスト保持
		mContext = ctx;
		_timer = 0;
		_moveTimer = 0;
		_imageId1 = -1;
		_imageId2 = -1;
		//通常画像を1に設定
		_currentImageId = 1;
		// 	アンチエイリアス
		this._paint1.setAntiAlias(true);
		// 	ビットマップのフィルタを使用するか選択
	    this._paint1.setFilterBitmap(true);
	    //透明度
	    this._paint1.setAlpha(255);
	    
	    // 	アンチエイリアス
		this._paint2.setAntiAlias(true);
		// 	ビットマップのフィルタを使用するか選択
	    this._paint2.setFilterBitmap(true);
	    //透明度
	    this._paint2.setAlpha(255);
	    
	    //夜モードのデフォルトはfalse
	    this._isNightMode = false;

	    //デフォルトの向きは左
	    this._isLeftDirection = true;
	    
	    this._isDead = false;
	    this._dead_timer = 0;
	}
	
	
	/**
	 * アイコン画像セット
	 */
	public void setIcon(){
		// Both icon paints end with alpha 0, so the icons start hidden until a caller raises that
		// alpha; _isLike is reset to false at the end.
		Resources r = mContext.getResources();
		// 	アンチエイリアス
		this._iconPaint1.setAntiAlias(true);
		// 	ビットマップのフィルタを使用するか選択
	    this._iconPaint1.setFilterBitmap(true);
	    //透明度
	    this._iconPaint1.setAlpha(0);
	  // 	アンチエイリアス
		this._iconPaint2.setAntiAlias(true);
		// 	ビットマップのフィルタを使用するか選択
	    this._iconPaint2.setFilterBitmap(true);
	    //透明度
	    this._iconPaint2.setAlpha(0);
	    //ビットマップ
	    this._iconImage1 = BitmapFactory.decodeResource(r, R.drawable.icon_heart);
	    // The decoded bitmap is replaced by a square copy 40 times the scale per side, for example
	    // 60 by 60 pixels at scale 1.5; the int cast drops any fraction.
	    this._iconImage1 = Bitmap.createScaledBitmap(this._iconImage1, (int)(40*mScale), (int)(40*mScale), true);
	    //ビットマップ
	    this._iconImage2 = BitmapFactory.decodeResource(r, R.drawable.icon_angry);
	    this._iconImage2 = Bitmap.createScaledBitmap(this._iconImage2, (int)(40*mScale), (int)(40*mScale), true);
	    
	    this._isLike = false;
	}
	

	/**
	 * フェードアニメーション
	 */
	public void animation(){
		// With the default duration of 25, calls with _timer 0 to 24 show frame one and calls with
		// 25 to 49 show frame two. The call that finds 50 only resets the timer to 0 and leaves
		// frame two showing, so one cycle takes 51 calls.
		if (_timer < _anime_duration) {
			this._paint1.setAlpha(255);
			this._paint2.setAlpha(0);
			_timer++;
		} else if (_timer < _anime_duration * 2) {
			this._paint1.setAlpha(0);
			this._paint2.setAlpha(255);
			_timer++;
		} else {
			_timer = 0;
		}
		//移動管理タイマー
		if(_moveTimer < 200){
			// _moveTimer runs from 0 to 200 and wraps on the next call, a period of 201 calls that
			// does not depend on the fade cycle.
			_moveTimer++;
		}else{
			_moveTimer = 0;
		}
	}
	
	

	/**
	 * ALPHA値の増加(増減)
	 * @param target
	 * @param add
	 */
	public void fadeOut(int target,int add){
		// Target 2 selects the second paint; any other value, including 1, selects the first.
		Paint p = null;
		//対象切り替え
		switch(target){
		//第2画像
		case 2:
			p = this._paint2;
			break;
			//default:第1画像
		default:
			p = this._paint1;
			break;
		}

		//Alpha値を取得し、所定の値を加算or減算をし0-255までの範囲内になるようにする。
		int a = p.getAlpha()+add;
		//上限は255
		if(a>255){
			a = 255;
		}
		//下限は0
		if(a<0){
			a = 0;
		}
		// For example, alpha 250 with add 10 clamps to 255, and alpha 5 with add -10 clamps to 0;
		// a negative add fades out and a positive one fades in.
		p.setAlpha(a);
	}
	

	/**
	 * ビットマップの解放
	 */
    public void releaseBitmap(){
    	//破棄OKの物のみ破棄
    	if(this._canReleaseBm){
    		// When _canReleaseBm is false the two frames are neither recycled nor cleared, while
    		// the icon and night bitmaps below are recycled in every case.
    		if(this._image1!=null){
    			// The isRecycled check keeps a frame from being recycled twice.
    			if(!this._image1.isRecycled()){
    				this._image1.recycle();
    			}
    			this._image1 = null;
    		}
    		
            if(this._image2!=null){
            	if(!this._image2.isRecycled()){
            		this._image2.recycle();
            	}
            	this._image2 = null;
    		}
    	}
    	
    	if(this._iconImage1!=null){
    		this._iconImage1.recycle();
    		this._iconImage1 = null;
		}
    	if(this._iconImage2!=null){
    		this._iconImage2.recycle();
    		this._iconImage2 = null;
		}
    	
    	if(this._nightImage1!=null){
    		this._nightImage1.recycle();
    		this._nightImage1 = null;
		}
    	if(this._nightImage2!=null){
    		this._nightImage2.recycle();
    		this._nightImage2 = null;
		}


         // Requests a collection once the recycled bitmaps are no longer referenced here.
         System.gc();
    }


}
