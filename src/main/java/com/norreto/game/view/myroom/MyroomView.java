/*
 * Builds the my-room screen. It inflates the layout into the given container and adds a
 * full-screen background, a drawing surface and an ad strip, then hands itself to a new
 * MyroomViewController. The surface receives that controller in its constructor before the
 * controller's own setup runs. destroy tears down the controller, then the surface's bitmaps, then
 * the base view. Setup can also show two one-time hint dialogs, each guarded by a tutorial flag
 * saved through PrefDAO.
 */
package com.norreto.game.view.myroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norreto.game.controller.myroom.MyroomViewController;
import com.norreto.game.db.PrefDAO;
import com.norreto.giant.R;
import com.norreto.lib.Util;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.AdWebView;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

public class MyroomView extends ViewBase{
	
	private ControllerBase mController;
	private MyroomSurface mSurface = null;

	public MyroomView(){}
	
	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;
		
		mController = new MyroomViewController();
		
		Resources res = act.getResources();

		View.inflate(act, R.layout.myroom, container);
		
		// The decoded bitmap goes into the base class's map under its resource id, and the image
		// view goes into its view list, so the base class holds both alongside the other
		// registered images.
		Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.bg_myroom);
		super.mBitmapList.put(R.drawable.bg_myroom, bm);
		ImageView bgView = (ImageView)act.findViewById(R.id.bg_myroom);
		bgView.setImageBitmap(bm);
		super.mImageViewList.add(bgView);	
		Util.setPosition(act, bgView, 0, 0);
		Util.setImageSize(act, bgView, 640, 1136);
		
		LinearLayout surfaceContainer = (LinearLayout)act.findViewById(R.id.surface_view);
		mSurface = new MyroomSurface(act, (MyroomViewController)mController);
		
		// In the same 640-wide units, the surface area covers rows 0 to 760 and the ad strip below
		// it covers 760 to 860.
		Util.setImageSize(act, surfaceContainer, 640, 760);
		surfaceContainer.addView(mSurface);
		
		AdWebView adWebView = (AdWebView)act.findViewById(R.id.webview_myroom);
		Util.setupWebView(act, adWebView, R.string.ad02, 640);
		Util.setImageSize(act, adWebView, 640, 100);
		Util.setPosition(act, adWebView, 0, 760);
		
		// Runs after every view exists and the surface is attached, so the controller is set up
		// against a complete layout.
		mController.setup(act, parent, this);
		
		
		// The flag is written before the dialog is shown, so the next setup skips the welcome hint
		// however this dialog is closed.
		boolean isShow = PrefDAO.isShowTutorial(mActivity, 1);
		if(!isShow) {
			PrefDAO.setShowTutorial(mActivity, 1, true);
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			
			builder.setTitle("ようこそ調査兵団へ");
			builder.setMessage("ここでは巨人の研究をしているぞ\n"+"珍しい巨人を捕獲して\n"+"生態の研究をするんだ！\n\n"+"巨人を捕まえるには\n"+"左下の調査のボタンを押してね");
			builder.setNegativeButton("OK", null);
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		int currentMoney = PrefDAO.getMoney(mActivity);
		
		boolean isShow6 = PrefDAO.isShowTutorial(mActivity, 6);
		// Flag 6 needs at least 1000 money. With 999 nothing shows; with 1000 the hint shows and
		// flag 6 is set. ShopView checks this same flag before it shows its own hint.
		if(!isShow6 && currentMoney >= 1000) {
			PrefDAO.setShowTutorial(mActivity, 6, true);
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			
			builder.setTitle("調査の準備を整えよう！");
			builder.setMessage("ポイントが貯まったら\n"+"準備ボタンを押してメンバーを強化したりアイテムを買おう");
			builder.setNegativeButton("OK", null);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void destroy() {
		// The mDestroyed check makes repeated calls do nothing. The controller and the surface's
		// bitmaps are released before the base teardown.
		if(!mDestroyed) {
			if(mController!=null) {
				mController.destroy();
				mController = null;
			}
			mSurface.releaseBitmap();
			super.destroy();
		}
	}

}
