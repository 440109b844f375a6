/*
 * Builds the shop screen: a header with the money total, a list of items, two sort buttons under
 * the list and an ad strip. The list starts with item ids from Shop2CSV, shown through
 * Shop2ArrayAdapter. sortByType rebuilds the list from ShopCSV for type 2 and from Shop2CSV
 * otherwise, replacing the adapter each time. Each adapter is given a back reference to this view.
 * setMoneyLabel and setMoneyLabel2 refresh the money text together with the adapter of the
 * matching kind. The tutorial hint here only appears once MyroomView has set flag 6.
 */
package com.norreto.game.view.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norreto.game.controller.shop.ShopViewController;
import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.csv.Shop2CSV;
import com.norreto.game.db.csv.ShopCSV;
import com.norreto.game.view.listview.adapter.Shop2ArrayAdapter;
import com.norreto.game.view.listview.adapter.ShopArrayAdapter;
import com.norreto.giant.R;
import com.norreto.lib.Util;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.AdWebView;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

import java.util.ArrayList;
import java.util.List;

public class ShopView extends ViewBase {
	
	private ControllerBase mController;

	private ShopArrayAdapter mAdapter = null;
	private Shop2ArrayAdapter mAdapter2 = null;

	/**
	 * Holds the item ids behind whichever adapter is current; sortByType assigns a fresh list on
	 * each call.
	 */
	private List<Integer> items;
	
	public ShopView(){}

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;
		
		mController = new ShopViewController();
		
		View.inflate(act, R.layout.shop, container);

		Resources res = act.getResources();
		
		Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.header_shop);
		super.mBitmapList.put(R.drawable.header_shop, bm);
		ImageView titleView = (ImageView)act.findViewById(R.id.header_shop_title);
		titleView.setImageBitmap(bm);
		super.mImageViewList.add(titleView);		
		Util.setPosition(act, titleView, 0, 0);
		Util.setImageSize(act, titleView, 640, 88);
		
		// Sits on the header row: it starts at x 440 and is 170 wide, so it ends at 610, inside
		// the 640-wide header.
		TextView label = (TextView)mActivity.findViewById(R.id.shop_money_label);
		label.setText(Util.toMoneyFormat(PrefDAO.getMoney(mActivity)));
		Util.setPosition(act, label, 440, 0);
		Util.setImageSize(act, label, 170, 72);
		
		bm = BitmapFactory.decodeResource(res, R.drawable.btn_sort_chara);
		super.mBitmapList.put(R.drawable.btn_sort_chara, bm);
		ImageView sort1Button = (ImageView)act.findViewById(R.id.shop_sort1_button);
		sort1Button.setImageBitmap(bm);
		sort1Button.setColorFilter(null);
		super.mImageViewList.add(sort1Button);		
		// The two buttons split the row at y 700 under the list into 2 to 320 and 322 to 640, each
		// 318 wide.
		Util.setPosition(act, sort1Button, 2, 700);
		Util.setImageSize(act, sort1Button, 318, 60);
		
		bm = BitmapFactory.decodeResource(res, R.drawable.btn_sort_item_on);
		super.mBitmapList.put(R.drawable.btn_sort_item_on, bm);
		ImageView sort2Button = (ImageView)act.findViewById(R.id.shop_sort2_button);
		sort2Button.setImageBitmap(bm);
		sort2Button.setColorFilter(null);
		super.mImageViewList.add(sort2Button);		
		Util.setPosition(act, sort2Button, 322, 700);
		Util.setImageSize(act, sort2Button, 318, 60);
		
		// keyAt walks the SparseArray in ascending key order, so the list follows the records' key
		// order.
		SparseArray<Shop2CSV._Shop2> shop2List = Shop2CSV.getInstance(mActivity).getAll();
		int size = shop2List.size();
		items = new ArrayList<Integer>();
		for (int i=0;i<size;i++){
			int nId = shop2List.keyAt(i);
			items.add(shop2List.get(nId).getItemId());//アイテムIDを渡す
		}

		mAdapter2 = new Shop2ArrayAdapter(mActivity, R.layout.listview_shop_list, items);
		mAdapter2.mShopView = this;

		ListView listView = (ListView)act.findViewById(R.id.listview_shop);
		listView.setAdapter(mAdapter2);
		
		// The header takes rows 0 to 88 and the list takes 88 to 700, which leaves 700 to 760 for
		// the sort buttons and 760 to 860 for the ad.
		Util.setImageSize(act, listView, 640, 612);
		Util.setPosition(act, listView, 0, 88);
		
		AdWebView adWebView = (AdWebView)act.findViewById(R.id.webview_shop);
		Util.setupWebView(act, adWebView, R.string.ad04, 640);
		Util.setImageSize(act, adWebView, 640, 100);
		Util.setPosition(act, adWebView, 0, 760);
		
		mController.setup(act, parent, this);
		
		boolean isShow6 = PrefDAO.isShowTutorial(mActivity, 6);
		boolean isShow7 = PrefDAO.isShowTutorial(mActivity, 7);
		// The hint needs flag 6, which MyroomView sets only once money reaches 1000. Flag 7 is
		// saved before the dialog shows, so the next setup skips this hint.
		if(isShow6 && !isShow7) {
			PrefDAO.setShowTutorial(mActivity, 7, true);
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			
			builder.setTitle("メンバー強化＆アイテム購入");
			builder.setMessage("ゲームを有利に進めるには\n"+"メンバーの解放と強化\n"+"アイテムの購入が不可欠だ！\n\n"+"買う順番を考えて購入しよう");
			builder.setNegativeButton("OK", null);
			AlertDialog alert = builder.create();
			alert.show();		
		}
		
	}

	/**
	 * Updates the label and the ShopCSV adapter. mAdapter is assigned only by sortByType with type
	 * 2, so this must be called only after that.
	 */
	public void setMoneyLabel() {
		TextView label = (TextView)mActivity.findViewById(R.id.shop_money_label);
		label.setText(Util.toMoneyFormat(PrefDAO.getMoney(mActivity)));
		mAdapter.notifyDataSetChanged();
	}
	

	/**
	 * The counterpart for the Shop2CSV list; setup creates its adapter, so this works from the
	 * first screen on.
	 */
	public void setMoneyLabel2() {
		TextView label = (TextView)mActivity.findViewById(R.id.shop_money_label);
		label.setText(Util.toMoneyFormat(PrefDAO.getMoney(mActivity)));
		mAdapter2.notifyDataSetChanged();
	}
	

	@Override
	public void destroy() {
		// The mDestroyed check makes repeated calls do nothing; the controller is released before
		// the base teardown.
		if(!mDestroyed) {
			if(mController!=null) {
				mController.destroy();
				mController = null;
			}
			super.destroy();
		}
	}

	/**
	 * Rebuilds the list for a sort type: 2 loads ShopCSV, and any other value, for example 1,
	 * loads Shop2CSV just as setup does. Each call makes and attaches a new adapter. Only the
	 * matching adapter field is replaced; the other keeps its last adapter.
	 */
	public void sortByType(int nType) {

		items.clear();

		ListView listView = (ListView)mActivity.findViewById(R.id.listview_shop);
		switch(nType){
		case 2:
			SparseArray<ShopCSV._Shop> shopList = ShopCSV.getInstance(mActivity).getAll();
			int size = shopList.size();
			items = new ArrayList<Integer>();
			for (int i=0;i<size;i++){
				int nId = shopList.keyAt(i);
				items.add(shopList.get(nId).getItemId());//アイテムIDを渡す
			}
			mAdapter = new ShopArrayAdapter(mActivity, R.layout.listview_shop_list, items);
			mAdapter.mShopView = this;
			listView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			break;
		default:
			SparseArray<Shop2CSV._Shop2> shop2List = Shop2CSV.getInstance(mActivity).getAll();
			int size2 = shop2List.size();
			items = new ArrayList<Integer>();
			for (int i=0;i<size2;i++){
				int nId = shop2List.keyAt(i);
				items.add(shop2List.get(nId).getItemId());//アイテムIDを渡す
			}
			mAdapter2 = new Shop2ArrayAdapter(mActivity, R.layout.listview_shop_list, items);
			mAdapter2.mShopView = this;
			listView.setAdapter(mAdapter2);
			mAdapter2.notifyDataSetChanged();
			break;
		}
		
	}
}
