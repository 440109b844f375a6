/*
 * Fills each shop row for a Shop2CSV entry and buys one step of it. getView reads the entry and
 * the value currently stored under its key, then shows the name, current / max, and either the
 * price or MAX, and binds the button to buy. buy reads both again, spends points through PrefDAO
 * and raises the stored value, clamped to the maximum. Rows are inflated and laid out by
 * ShopArrayAdapter.inflateRow, and messages are shown by its showMessage. mShopView must be set
 * before any purchase, because buy calls it afterwards.
 */
package com.norreto.game.view.listview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.csv.Shop2CSV;
import com.norreto.game.view.shop.ShopView;
import com.norreto.giant.R;
import com.norreto.lib.Util;

import java.util.List;

/**
 * アイテム一覧(Shop2CSV)。買うと getKey() の値に getValue() を足す(getMax() まで)
 */
public class Shop2ArrayAdapter extends ArrayAdapter<Integer> {
	public ShopView mShopView;

	private int mResource;

	public Shop2ArrayAdapter(Context context, int resource, List<Integer> items) {
		super(context, resource, items);
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row keeps the layout from inflateRow, so only the texts and the listener
			// are set again below.
			convertView = ShopArrayAdapter.inflateRow(getContext(), mResource, parent);
		}
		Context context = getContext();
		final int itemId = getItem(position);
		Shop2CSV._Shop2 shop2 = Shop2CSV.getInstance(context).get(itemId);
		int current = PrefDAO.getValueWithKey(context, shop2.getKey());

		ImageView icon = (ImageView) convertView.findViewById(R.id.shop_list_icon);
		icon.setImageResource(context.getResources().getIdentifier(shop2.getImage(), "drawable", context.getPackageName()));
		TextView name = (TextView) convertView.findViewById(R.id.shop_list_name);
		name.setText(shop2.getName());
		TextView info = (TextView) convertView.findViewById(R.id.shop_list_info);
		info.setText("現在 " + current + " / 最大 " + shop2.getMax());
		TextView price = (TextView) convertView.findViewById(R.id.shop_list_price);
		if (current < shop2.getMax()) {
			price.setText(Util.toMoneyFormat(shop2.getPrice()) + "pt");
		} else {
			price.setText("MAX");
		}
		Button button = (Button) convertView.findViewById(R.id.shop_list_button);
		button.setText("購入");
		// The listener is replaced on every bind, so a recycled row buys its current item rather
		// than the one it showed before.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buy(itemId);
			}
		});
		return convertView;
	}

	/** ポイント不足、最大まで買ってあれば何もしない */
	private void buy(int itemId) {
		Context context = getContext();
		Shop2CSV._Shop2 shop2 = Shop2CSV.getInstance(context).get(itemId);
		// Values are read again at the tap instead of being taken from the row text, which may
		// have been drawn before an earlier purchase.
		int current = PrefDAO.getValueWithKey(context, shop2.getKey());
		if (current >= shop2.getMax()) {
			ShopArrayAdapter.showMessage(context, "これ以上買えません", "このアイテムは最大まで購入済みです");
			return;
		}
		int money = PrefDAO.getMoney(context);
		if (money < shop2.getPrice()) {
			ShopArrayAdapter.showMessage(context, "ポイントが足りません", "巨人を研究してポイントを貯めよう");
			return;
		}
		PrefDAO.setMoney(context, money - shop2.getPrice());
		// For example, current 8, value 5 and max 10 store 10 rather than 13. The full price is
		// spent either way.
		PrefDAO.setValueWithKey(context, shop2.getKey(), Math.min(current + shop2.getValue(), shop2.getMax()));
		mShopView.setMoneyLabel2();
	}
}
