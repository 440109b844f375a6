/*
 * Holds the state of one button drawn on a SurfaceView: a normal and a highlighted bitmap, a
 * position, a highlight flag, and a Paint set for opaque, antialiased, filtered drawing. Callers
 * read and set the public fields directly, and the screen scale from Util is stored at
 * construction.
 */
package com.norreto.game.view.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Debug;
import android.view.SurfaceView;

import com.norreto.lib.Util;

/**
 * ボタン管理クラス
 *
 */
public class ButtonView {
	public Paint _paint = new Paint();

	/** 画像*/
	public Bitmap _normal, _highlight;

	/**　各ボタンの座標 */
	public float _px, _py;

	/** ハイライトの時True,通常の時false */
	public boolean _isHighlighted;


	/** サーフェイスビュー*/
	private SurfaceView mSurfaceView = null;

	/** スケール(実機解像サイズ計算用)*/
	private float mScale = 0;

	/**
	 * コンストラクタ
	 * @param ctx
	 */
	public ButtonView(Context ctx, SurfaceView surfaceView){
		//スケールを取得
		mSurfaceView = surfaceView;
		mScale = Util.getScaleSize(ctx);
		_isHighlighted = false;
		// 	アンチエイリアス
		_paint.setAntiAlias(true);
		// 	ビットマップのフィルタを使用するか選択
	    _paint.setFilterBitmap(true);
	    //透明度
	    _paint.setAlpha(255);

	}

	/**
	 * ビットマップの解放
	 */
    public void releaseBitmap(){
            // Drops both references, asks for a collection and prints heap use to standard output.
            this._normal = null;
            this._highlight = null;

             System.gc();
             Runtime runtime = Runtime.getRuntime();
             // Java heap in use is total minus free; the next line logs the native heap
             // allocation.
             System.out.println("usedMemory = " + (int)(runtime.totalMemory() - runtime.freeMemory()));
            System.out.println("ネイティブ = " + Debug.getNativeHeapAllocatedSize());
    }



}
