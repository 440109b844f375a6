package com.norreto.game.view.listview.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norreto.game.view.shop.ShopView;

import java.util.List;

/** SKELETON (issue 9) */
public class Shop2ArrayAdapter extends ArrayAdapter<Integer> {
	public ShopView mShopView;

	public Shop2ArrayAdapter(Context context, int resource, List<Integer> items) {
		super(context, resource, items);
	}
}
