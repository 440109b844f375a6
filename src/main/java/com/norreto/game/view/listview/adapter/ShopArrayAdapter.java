package com.norreto.game.view.listview.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norreto.game.view.shop.ShopView;

import java.util.List;

/** SKELETON (issue 9) */
public class ShopArrayAdapter extends ArrayAdapter<Integer> {
	public ShopView mShopView;

	public ShopArrayAdapter(Context context, int resource, List<Integer> items) {
		super(context, resource, items);
	}
}
