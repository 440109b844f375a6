/*
 * Wires the shop's two sort buttons: each asks the ShopView to sort by a type number, then swaps
 * both button images so only the chosen one shows its on image. Items are the initial choice. The
 * button fields live from setup until destroy, which nulls them.
 */
package com.norreto.game.controller.shop;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.norreto.game.view.shop.ShopView;
import com.norreto.giant.R;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

/**
 * ショップの並び替えボタン。sort1 = メンバー、sort2 = アイテム(最初はアイテム)
 */
public class ShopViewController extends ControllerBase {

	private ImageView mSort1Button;
	private ImageView mSort2Button;

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewBase view) {
		super.setup(activity, parent, view);

		mSort1Button = (ImageView) activity.findViewById(R.id.shop_sort1_button);
		mSort1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//メンバー
				((ShopView) mView).sortByType(2);
				// Type 2 is passed for members and type 1 for items; true lights the member
				// button.
				setSortButton(true);
			}
		});

		mSort2Button = (ImageView) activity.findViewById(R.id.shop_sort2_button);
		mSort2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//アイテム
				((ShopView) mView).sortByType(1);
				setSortButton(false);
			}
		});
	}

	/** 選んだ方のボタンを on の画像にする */
	private void setSortButton(boolean isChara) {
		// Both images are set on every call, so exactly one button looks on.
		mSort1Button.setImageResource(isChara ? R.drawable.btn_sort_chara_on : R.drawable.btn_sort_chara);
		mSort2Button.setImageResource(isChara ? R.drawable.btn_sort_item : R.drawable.btn_sort_item_on);
	}

	@Override
	public void destroy() {
		mSort1Button = null;
		mSort2Button = null;
		super.destroy();
	}
}
