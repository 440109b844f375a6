/*
 * Fills each shop row for a member id and levels it up. getView reads the stored level. Level 0
 * shows 未解放 and a 解放 button. Higher levels show attack and accuracy from PrefDAO and a 強化 button.
 * The price shown is that of the next level until getMaxLv is reached, after which MAX is shown.
 * buy checks the level cap and the points, takes the price, stores the level plus one, then has
 * mShopView refresh its money label, so mShopView must be set before the first purchase.
 */
package com.norreto.game.view.listview.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.csv.CharCSV;
import com.norreto.game.db.csv.ShopCSV;
import com.norreto.game.view.shop.ShopView;
import com.norreto.giant.R;
import com.norreto.lib.Util;

import java.util.List;

/**
 * メンバー一覧(ShopCSV、アイテムID = メンバーID)。Lv0 から 1 で解放、その先は強化
 */
public class ShopArrayAdapter extends ArrayAdapter<Integer> {
	public ShopView mShopView;

	private int mResource;

	public ShopArrayAdapter(Context context, int resource, List<Integer> items) {
		super(context, resource, items);
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflateRow(getContext(), mResource, parent);
		}
		Context context = getContext();
		final int charId = getItem(position);
		ShopCSV._Shop shop = ShopCSV.getInstance(context).get(charId);
		CharCSV charCSV = CharCSV.getInstance(context);
		// Level 0 means the member is not yet unlocked. This value picks the info text, the button
		// label and whether a price is shown.
		int lv = PrefDAO.getCharaLv(context, charId);

		ImageView icon = (ImageView) convertView.findViewById(R.id.shop_list_icon);
		icon.setImageResource(context.getResources().getIdentifier(shop.getImage(), "drawable", context.getPackageName()));
		TextView name = (TextView) convertView.findViewById(R.id.shop_list_name);
		name.setText(shop.getName());
		TextView info = (TextView) convertView.findViewById(R.id.shop_list_info);
		if (lv == 0) {
			info.setText("未解放");
		} else {
			info.setText("Lv." + lv + "  攻撃 " + PrefDAO.getCharAtkPoint(context, charId) + "  精度 " + PrefDAO.getCharSeido(context, charId));
		}
		TextView price = (TextView) convertView.findViewById(R.id.shop_list_price);
		if (lv < charCSV.getMaxLv(charId)) {
			// getPrice is asked for lv + 1, the level being bought, so at Lv.0 this shows the
			// unlock price.
			price.setText(Util.toMoneyFormat(charCSV.getPrice(charId, lv + 1)) + "pt");
		} else {
			price.setText("MAX");
		}
		Button button = (Button) convertView.findViewById(R.id.shop_list_button);
		button.setText(lv == 0 ? "解放" : "強化");
		// The listener is bound again on every call, so a recycled row acts on the member it now
		// shows.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buy(charId);
			}
		});
		return convertView;
	}

	/** 1レベル上げる。ポイント不足、最大レベルなら何もしない */
	private void buy(int charId) {
		Context context = getContext();
		CharCSV charCSV = CharCSV.getInstance(context);
		// Level and money are read at the tap itself, because the row text may be out of date.
		int lv = PrefDAO.getCharaLv(context, charId);
		if (lv >= charCSV.getMaxLv(charId)) {
			showMessage(context, "これ以上強化できません", "このメンバーは最大レベルです");
			return;
		}
		int price = charCSV.getPrice(charId, lv + 1);
		int money = PrefDAO.getMoney(context);
		if (money < price) {
			showMessage(context, "ポイントが足りません", "巨人を研究してポイントを貯めよう");
			return;
		}
		// For example, with 500 pt and a next-level price of 300, 200 pt remain and the level goes
		// from 2 to 3.
		PrefDAO.setMoney(context, money - price);
		PrefDAO.setCharaLv(context, charId, lv + 1);
		mShopView.setMoneyLabel();
	}

	/** 行の部品を640基準で並べる(行は 640x100) */
	static View inflateRow(Context context, int resource, ViewGroup parent) {
		// attachToRoot is false so the ListView can add the row itself. The parent still supplies
		// the layout params that setImageSize sets the size on.
		View row = LayoutInflater.from(context).inflate(resource, parent, false);
		Util.setImageSize(context, row, 640, 100);
		// setPosition casts each child's layout params to MarginLayoutParams, so the row layout
		// must give these children margin-capable params.
		View view = row.findViewById(R.id.shop_list_icon);
		Util.setPosition(context, view, 10, 10);
		Util.setImageSize(context, view, 80, 80);
		view = row.findViewById(R.id.shop_list_name);
		Util.setPosition(context, view, 100, 8);
		Util.setImageSize(context, view, 300, 44);
		view = row.findViewById(R.id.shop_list_info);
		Util.setPosition(context, view, 100, 52);
		Util.setImageSize(context, view, 420, 40);
		view = row.findViewById(R.id.shop_list_price);
		// The name ends at 100 + 300 = 400, exactly where the price begins. The button ends at 530
		// + 100 = 630, leaving 10 units on the right to match the icon's left margin.
		Util.setPosition(context, view, 400, 8);
		Util.setImageSize(context, view, 120, 44);
		view = row.findViewById(R.id.shop_list_button);
		Util.setPosition(context, view, 530, 20);
		Util.setImageSize(context, view, 100, 60);
		return row;
	}

	/**
	 * Shows a one-button alert whose OK has a null listener, so tapping it only dismisses the
	 * dialog. The context must be able to host a dialog, such as an Activity.
	 */
	static void showMessage(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton("OK", null);
		AlertDialog alert = builder.create();
		alert.show();
	}
}
