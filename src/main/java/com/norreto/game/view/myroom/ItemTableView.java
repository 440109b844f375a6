/*
 * Lists every titan whose stored count is above zero, and moves one of the tapped titan into the
 * room. setup inflates item_table, lays out the header, the room count label and the back button
 * in 640 design units, then builds the id list once and hands it to the inner ItemArrayAdapter. A
 * tap calls addMyroom, which checks the room limit and the count, takes one from the count, and
 * appends a new ItemData built from the ItemCSV entry. It then refreshes the label and the list.
 * Bitmaps decoded here and by the adapter go into mBitmapList so that destroy can recycle them.
 */
package com.norreto.game.view.myroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.csv.ItemCSV;
import com.norreto.game.db.data.ItemData;
import com.norreto.giant.R;
import com.norreto.lib.Util;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 捕まえた巨人の一覧。選んだ巨人を1体研究所に入れる。
 */
public class ItemTableView extends ViewBase {

	/**
	 * Created in setup. Both the item click listener and addMyroom read it.
	 */
	private ItemArrayAdapter mAdapter = null;

	public ItemTableView(){}

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, R.layout.item_table, container);

		Resources res = act.getResources();

		Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.header_myroom);
		super.mBitmapList.put(R.drawable.header_myroom, bm);
		ImageView headerView = (ImageView)act.findViewById(R.id.header_item_table);
		headerView.setImageBitmap(bm);
		super.mImageViewList.add(headerView);
		Util.setPosition(act, headerView, 0, 0);
		Util.setImageSize(act, headerView, 640, 88);

		// 研究所の数 / 最大数 (MyroomSurfaceと同じ位置)
		TextView label = (TextView)act.findViewById(R.id.item_table_count_label);
		// The label sits at the header's top-left corner and covers its left 260 x 88.
		Util.setPosition(act, label, 0, 0);
		Util.setImageSize(act, label, 260, 88);
		// setCountLabel looks the label up again by id, so it must run after the inflate above.
		setCountLabel();

		// 戻るボタン (水槽ボタンと同じ位置)
		bm = BitmapFactory.decodeResource(res, R.drawable.btn_back);
		super.mBitmapList.put(R.drawable.btn_back, bm);
		ImageView backButton = (ImageView)act.findViewById(R.id.item_table_back_button);
		backButton.setImageBitmap(bm);
		super.mImageViewList.add(backButton);
		// 456 + 180 = 636, so the button ends 4 units from the right edge. It spans y 92 to 162,
		// just above the list at 170.
		Util.setPosition(act, backButton, 456, 92);
		Util.setImageSize(act, backButton, 180, 70);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mParent.changeToView(MyroomViewGroup.SCENE_MYROOM, ItemTableView.this);
			}
		});

		// 1体以上持っている巨人(ID順)
		SparseArray<ItemCSV._Item> itemList = ItemCSV.getInstance(mActivity).getAll();
		List<Integer> items = new ArrayList<Integer>();
		for (int i = 0; i < itemList.size(); i++) {
			int id = itemList.keyAt(i);
			if (PrefDAO.getItemCount(mActivity, id) > 0) {
				items.add(id);
			}
		}
		// The adapter holds this list, which is not rebuilt after a move. A titan whose count
		// drops to 0 keeps its row until setup runs again, and a tap on that row reaches the count
		// check in addMyroom.
		mAdapter = new ItemArrayAdapter(mActivity, R.layout.item_table_row, items);

		ListView listView = (ListView)act.findViewById(R.id.listview_item_table);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem returns the titan id stored at that row, not the row position.
				addMyroom(mAdapter.getItem(position));
			}
		});
		// 戻るボタンの下からメニューの上まで
		Util.setPosition(act, listView, 0, 170);
		// The list starts at y 170 and is 780 tall, so it reaches y 950.
		Util.setImageSize(act, listView, 640, 780);
	}

	private void setCountLabel() {
		TextView label = (TextView)mActivity.findViewById(R.id.item_table_count_label);
		int count = PrefDAO.getMyroomData(mActivity).size();
		// The limit is read from preferences on every refresh, so a larger room shows the next
		// time the label is set.
		int max = PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_ITEM_DISPLAY_COUNT_MAX");
		label.setText(String.valueOf(count) + " / " + String.valueOf(max));
	}

	/**
	 * 巨人を1体研究所に入れる(所持数を1減らす)
	 */
	private void addMyroom(int itemId) {
		ArrayList<ItemData> datas = PrefDAO.getMyroomData(mActivity);
		int max = PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_ITEM_DISPLAY_COUNT_MAX");
		int count = PrefDAO.getItemCount(mActivity, itemId);
		// Room full is checked before the count, so a full room gives that message even for a
		// titan with none left.
		if (datas.size() >= max) {
			showMessage("研究所がいっぱいです", "研究所には" + max + "体までしか入りません\n" + "巨人の寿命が来るまで待つか\n" + "準備で研究所を広げよう");
			return;
		}
		if (count <= 0) {
			showMessage("巨人がいません", "調査に出て\n" + "この巨人を捕まえてこよう");
			return;
		}
		PrefDAO.setItemCount(mActivity, itemId, count - 1);

		ItemCSV._Item item = ItemCSV.getInstance(mActivity).get(itemId);
		// 作成時間は研究所のキーなので重ならないようにする
		long createTime = new Date().getTime();
		// For example, now = 1000 with stored times 1000 and 1005 becomes 1001 and then 1006.
		// createTime only grows, so it ends above every stored time.
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getCreateTime() >= createTime) {
				createTime = datas.get(i).getCreateTime() + 1;
			}
		}
		// 寿命 x 60ms 後に死亡 (GameSurface.createItemと同じ)
		long deadTime = createTime + (long)(item.getLifeSpan() * 60.0f);

		ItemData data = new ItemData();
		data.setItemId(itemId);
		data.setCreateTime(createTime);
		data.setDeadTime(deadTime);
		data.setRare(item.getRare());
		data.setSpeed(item.getSpeed());
		data.setTargetSpeed(item.getTargetSpeed());
		data.setHp(item.getHp());
		data.setSize(item.getSize());
		PrefDAO.addMyroomData(mActivity, data);

		// The label and the rows are refreshed only after the save, so both show the new room size
		// and the new count.
		setCountLabel();
		mAdapter.notifyDataSetChanged();
	}

	private void showMessage(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton("OK", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 一覧の1行: 画像、名前、所持数
	 */
	private class ItemArrayAdapter extends ArrayAdapter<Integer> {

		public ItemArrayAdapter(Activity act, int resource, List<Integer> items) {
			super(act, resource, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row view is inflated only when none is recycled. The layout calls below run on
				// every bind and set fixed values each time.
				convertView = View.inflate(mActivity, R.layout.item_table_row, null);
			}
			int itemId = getItem(position);

			// img_item01_01 等 (MyroomSurfaceと同じ名前)
			String fileName = "img_item" + String.format("%1$02d", itemId) + "_01";
			int resId = mActivity.getResources().getIdentifier(fileName, "drawable", mActivity.getPackageName());
			// This shares the outer view's mBitmapList, so each drawable is decoded once for all
			// rows and recycled by destroy.
			Bitmap bm = mBitmapList.get(resId);
			if (bm == null) {
				bm = BitmapFactory.decodeResource(mActivity.getResources(), resId);
				mBitmapList.put(resId, bm);
			}
			ImageView imageView = (ImageView)convertView.findViewById(R.id.item_table_row_image);
			imageView.setImageBitmap(bm);
			// A recycled row brings back an ImageView that is already tracked, so this check keeps
			// mImageViewList free of duplicates.
			if (!mImageViewList.contains(imageView)) {
				mImageViewList.add(imageView);
			}
			Util.setPosition(mActivity, imageView, 20, 10);
			Util.setImageSize(mActivity, imageView, 80, 80);

			TextView name = (TextView)convertView.findViewById(R.id.item_table_row_name);
			name.setText(ItemCSV.getInstance(mActivity).getItemName(itemId));
			Util.setPosition(mActivity, name, 120, 0);
			Util.setImageSize(mActivity, name, 360, 100);

			TextView count = (TextView)convertView.findViewById(R.id.item_table_row_count);
			// The count is read live, so after a move the row shows the lowered count once
			// notifyDataSetChanged redraws it.
			count.setText("x " + PrefDAO.getItemCount(mActivity, itemId));
			Util.setPosition(mActivity, count, 480, 0);
			Util.setImageSize(mActivity, count, 140, 100);

			return convertView;
		}
	}
}
