/*
 * Shows the saved room items moving back and forth horizontally, customer groups walking in, and a
 * header with item count, total rarity and money, all drawn on a translucent surface. The
 * constructor loads the items from PrefDAO, scales every bitmap by the device scale, and sorts the
 * items into a drawing order. A Handler runnable then runs each frame: setView advances the state
 * and doDraw paints onto the locked canvas. setView also expires items past their dead time,
 * credits money for customer visits that fell in elapsed appear spans, and spawns a visible
 * customer group. Touching the button opens the controller's item table, and releaseBitmap frees
 * the bitmaps and maps.
 */
package com.norreto.game.view.myroom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Debug;
import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.norreto.game.controller.myroom.MyroomViewController;
import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.csv.ItemCSV;
import com.norreto.game.db.data.ItemData;
import com.norreto.game.view.game.ButtonView;
import com.norreto.game.view.game.FadeImageView;
import com.norreto.giant.R;
import com.norreto.lib.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MyroomSurface extends SurfaceView implements SurfaceHolder.Callback{
	private Context mContext = null;
	private SurfaceHolder mHolder = null;
	private Handler mHandler = new Handler();
	private Runnable mRunnable = null;
	private Canvas mCanvas = null;
	
	/**
	 * Device scale from Util.getScaleSize. All positions and sizes here are written in 640-wide
	 * design units and multiplied by it, so the background is 640 by 1136 units.
	 */
	private float mScale = 0;
	private long mWaitTime = 0;
	private final long FRAME = 40;
	private long mStart = 0;
	private int mCnt = 1;
	
	private MyroomViewController mMVC = null;
	private Resources mRes = null;
	/**
	 * Items keyed by their create time as a string, so two items with the same create time keep
	 * only the last one. The same key is parsed back to a long when an item is removed from
	 * preferences.
	 */
	private HashMap<String, FadeImageView> mItems = null;
	/**
	 * The same items as mItems, sorted by bottom edge for painting. It is rebuilt only when items
	 * are deleted, which is enough because no item's y ever changes after creation.
	 */
	private ArrayList<FadeImageView> tempItems = null;
	private HashMap<String, CustomerView> mCustomers = null;
	private Bitmap mBg = null;
	private Bitmap mBg2 = null;
	private Bitmap mHeader = null;
	private ButtonView mBtn1 = null;
	
	private int mMoney = 0;
	/**
	 * Recomputed every frame as the sum of rarities over mItems, including items that are already
	 * blinking out.
	 */
	public int mRare = 0;
	private int mItemCount = 0;
	private int mItemMax = 0;
	private Paint mTextPaint = new Paint();
	public MyroomSurface(Context context, MyroomViewController mvc) {
		super(context);
		// Drawing on top of the window with a TRANSLUCENT format lets the areas cleared to
		// transparent each frame show the views underneath.
		this.setZOrderOnTop(true);
		mHolder = getHolder();
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		mHolder.addCallback(this);
		mContext = context;
		mMVC = mvc;
		mRes = mContext.getResources();
		mScale = Util.getScaleSize(context);
		
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(28 * mScale);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setAlpha(255);
		lastCustomerAppearTime = PrefDAO.getLastCustomerAppearTime(mContext);
		mItemMax = PrefDAO.getValueWithKey(mContext, "SAVED_KEY_ITEM_DISPLAY_COUNT_MAX");
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		
		mBg2 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_blur, opt);
		// Scaled to the full design height; doDraw draws it 176 units above the top.
		mBg2 = Bitmap.createScaledBitmap(mBg2, (int)(640 * mScale), (int)(1136 * mScale), true);
		mHeader = BitmapFactory.decodeResource(getResources(), R.drawable.header_myroom);
		mHeader = Bitmap.createScaledBitmap(mHeader, (int)(640 * mScale), (int)(88 * mScale), true);

		mBtn1 = new ButtonView(context, this);
		mBtn1._normal = BitmapFactory.decodeResource(getResources(), R.drawable.btn_suisou);
		mBtn1._normal = Bitmap.createScaledBitmap(mBtn1._normal, (int)(180 * mScale), (int)(70 * mScale), true);
		mBtn1._highlight = BitmapFactory.decodeResource(getResources(), R.drawable.btn_suisou_highlighted);
		mBtn1._highlight = Bitmap.createScaledBitmap(mBtn1._highlight, (int)(180 * mScale), (int)(70 * mScale), true);
		// The button is 180 by 70 units at (456, 92), and onTouchEvent hit-tests exactly these
		// bounds.
		mBtn1._px = (int)(456 * mScale);
		mBtn1._py = (int)(92 * mScale);
		// リソース作成
		mItems = new HashMap<String, FadeImageView>();
		tempItems = new ArrayList<FadeImageView>();
		mCustomers = new HashMap<String, CustomerView>();

		ArrayList<ItemData> itemDatas = PrefDAO.getMyroomData(mContext);
		
		for(int i = 0; i < itemDatas.size(); i++){
			ItemData itemData = itemDatas.get(i);
			int item_id = itemData.getItemId();
			// Each bitmap is scaled by its pixel size times mScale times twice the item's size,
			// e.g. a 50 px image with mScale 1.5 and getSize 0.5 becomes 75 px wide.
			float size = itemData.getSize() * 2;
			
			Random r = new Random();
			FadeImageView item = new FadeImageView(mContext, this);
			// A faster item gets a shorter animation cycle, with a floor of 10: speed 1.5 gives
			// 15, and speed 2.5 gives 5, which becomes 10.
			item._anime_duration = 30 - (int)(itemData.getSpeed() * 10);
			
			if(item._anime_duration < 10){
				item._anime_duration = 10;
			}
			item._isNightMode = false;
			// Resource names use the two-digit id, e.g. id 7 gives img_item07_01 and
			// img_item07_02. Both drawables must exist for every saved id, because the decoded
			// bitmaps are scaled straight away.
			String fileName = "img_item" + String.format("%1$02d", item_id) + "_01";
			String fileName2 = "img_item" + String.format("%1$02d", item_id) + "_02";
			int resId = mRes.getIdentifier(fileName, "drawable", mContext.getPackageName());
			int resId2 = mRes.getIdentifier(fileName2, "drawable", mContext.getPackageName());
			
			item._image1 = BitmapFactory.decodeResource(getResources(), resId, opt);
			item._image1 = Bitmap.createScaledBitmap(item._image1, (int)(item._image1.getWidth() * mScale * size), (int)(item._image1.getHeight() * mScale * size), true);
			item._image2 = BitmapFactory.decodeResource(getResources(), resId2, opt);
			item._image2 = Bitmap.createScaledBitmap(item._image2, (int)(item._image2.getWidth() * mScale * size), (int)(item._image2.getHeight() * mScale * size), true);
			// Random start x from 40 to 439 design units.
			item._px = (int)((r.nextInt(400)+ 40) * mScale);
			
			ItemCSV.getInstance(mContext).getType(item_id);
			
			item._py = 200 * mScale;
			int range = 444;

			// Random y from 90 to 533 units, then pulled up so the bottom edge stays within 634.
			// For example, y 500 with a height of 200 gives a bottom of 700, so y becomes 434.
			item._py = (r.nextInt(range) + 90) * mScale;
			
			float maxY = 634 * mScale;

			// 必要があれば、位置調整
			if(item._py + item._image1.getHeight() > maxY){
				item._py = maxY - item._image1.getHeight();
			}
			// A 0 from nextInt(2) makes the item start moving right; otherwise FadeImageView's own
			// direction stays.
			if(r.nextInt(2) == 0){
				item._isLeftDirection = false;
			}
			// Random timers put the items out of step, with the animation phase falling in [0,
			// _anime_duration).
			item._moveTimer = r.nextInt(200);
			item._timer = r.nextInt(item._anime_duration);
			item._itemData = itemData;
			
			mItems.put(String.valueOf(itemData.getCreateTime()), item);
		}
		tempItems = new ArrayList<FadeImageView>();
		for(Map.Entry<String, FadeImageView> entry : mItems.entrySet()){
			FadeImageView temp = entry.getValue();
			tempItems.add(temp);
		}
		// Ascending bottom edge, so items lower on screen are painted later and appear in front.
		Collections.sort(tempItems,new Comparator<FadeImageView>() {
			public int compare(FadeImageView o1,FadeImageView o2) {
				int val1 =(int)(o1._py + o1._image1.getHeight());
				int val2 =(int)(o2._py + o2._image1.getHeight());
				return val1 - val2;
			}
		});
		
		// 描画ループ設定
		mRunnable = new Runnable(){
			public void run(){
				try{
					setView();
					// キャンバス取得と設定
					mCanvas = mHolder.lockCanvas();
					// 背景の初期化
					mCanvas.drawColor( Color.TRANSPARENT, PorterDuff.Mode.CLEAR );
					// 描画
					doDraw();
					// 描画内容の保存
					mHolder.unlockCanvasAndPost(mCanvas);
					mHandler.postDelayed(this, 0);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};		
		// 描画ループ開始
		mHandler.postDelayed(mRunnable, 1);
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
		// Restarts the loop that surfaceDestroyed stopped by removing the callbacks.
		mCnt = 1;
		mStart = System.currentTimeMillis();
		mHandler.postDelayed(mRunnable, 0);
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int surface_w, int surface_h) {			
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Callbacks are removed so that no queued frame draws without a surface. The bitmaps and
		// maps stay for surfaceCreated, and MyroomView.destroy releases them.
		mHandler.removeCallbacks(mRunnable);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	// The hit test is half-open against the normal bitmap's size. A press inside it
	    	// highlights the button and calls the controller at once. A release anywhere clears
	    	// the highlight, and returning true keeps the later events of the gesture coming.
	    	if((event.getX() >= mBtn1._px) && event.getX() < (mBtn1._px + mBtn1._normal.getWidth())){
	    		if((event.getY() >= mBtn1._py) && event.getY() < (mBtn1._py + mBtn1._normal.getHeight())){
	        		mBtn1._isHighlighted = true;
	        		mMVC.onItemTableShow();
	        	}
	    	}
	    	break;
	    case MotionEvent.ACTION_UP:
	    	if(mBtn1 != null){
	    		mBtn1._isHighlighted = false;
	    	}
	    	break;
		}
		return true;
	}
	private long lastCustomerAppearTime;

	private Paint mPaint = new Paint();

	private final float ITEM_SPEED = 1.0f;
	

	/**
	 * Runs once per frame before doDraw. It moves the items, expires them and deletes dead ones,
	 * credits visits from elapsed appear spans, spawns and advances customer groups, and refreshes
	 * mMoney.
	 */
	private void setView() {
		mRare = 0;
		mItemCount = 0;
		ArrayList<String> delKeys = new ArrayList<String>();
		for(Map.Entry<String, FadeImageView> entry : mItems.entrySet()){
			String key = entry.getKey();
			FadeImageView item = entry.getValue();
			mRare += item._itemData.getRare();
			mItemCount++;
			// A dead item blinks by toggling image1's alpha every 6 frames and is deleted once
			// _dead_timer passes 100. It still counts toward mRare and mItemCount until then.
			if(item._isDead){
				item._dead_timer++;
				if(item._dead_timer % 6 == 0){
					if(item._paint1.getAlpha() > 0){
						item._paint1.setAlpha(0);						
					}else{
						item._paint1.setAlpha(255);
					}
				}
				if(item._dead_timer > 100){
					delKeys.add(key);
				}
				continue;
			}
			
			// Each item bounces: leftward until its right edge passes 100 units, rightward until
			// its x passes 580, moving speed times mScale pixels per frame.
			if(item._isLeftDirection){
				item._px -= item._itemData.getSpeed() * ITEM_SPEED * mScale;
				if(item._px + item._image1.getWidth() < 100 * mScale){
					item._isLeftDirection = false;
				}
				item.animation();
			}else{
				item._px += item._itemData.getSpeed() * ITEM_SPEED * mScale;
				if(item._px > 580 * mScale){
					item._isLeftDirection = true;
				}
				item.animation();
			}
			
			// The expiry check follows the move, so an item starts dying on the first frame after
			// its dead time, given in epoch milliseconds.
			long currentTimeStamp = new Date().getTime();
			if(!item._isDead){
				
				if(currentTimeStamp > item._itemData.getDeadTime()){
					item._isDead = true;
				}
			}
		}
		for(int i = 0; i < delKeys.size(); i++){
			String key = delKeys.get(i);
			PrefDAO.removeMyroomData(mContext, Long.valueOf(key));
			mItems.remove(key);
			
		}
		if(delKeys.size() > 0){
			tempItems = new ArrayList<FadeImageView>();
			for(Map.Entry<String, FadeImageView> entry : mItems.entrySet()){
				FadeImageView temp = entry.getValue();
				tempItems.add(temp);
			}
			Collections.sort(tempItems,new Comparator<FadeImageView>() {
				public int compare(FadeImageView o1,FadeImageView o2) {
					int val1 =(int)(o1._py + o1._image1.getHeight());
					int val2 =(int)(o2._py + o2._image1.getHeight());
					return val1 - val2;
				}
			});
		}
		// 客チェック
		long currentTimeStamp = new Date().getTime();
		lastCustomerAppearTime = PrefDAO.getLastCustomerAppearTime(mContext);
		long diffTimeStamp = currentTimeStamp - lastCustomerAppearTime;
		long span = mRes.getInteger(R.integer.MY_ROOM_APPEAR_SPAN);
		
		// Counts the whole appear spans since the last customer time, with the span taken from an
		// integer resource in milliseconds. With a span of 60000 and a gap of 150000, loop is 2.
		int loop = (int)(diffTimeStamp / span);
		int backgroundCustomer = 0;	
		int totalPaid = 0;
		// Two or more elapsed spans are simulated offline here. A single span only spawns a
		// visible group further down.
		if(loop > 1){
			SparseArray<SparseIntArray> tempDatas = new SparseArray<SparseIntArray>();
			if(mItems.size() != 0){
				for(Map.Entry<String, FadeImageView> entry : mItems.entrySet()){
					String key = entry.getKey();
					FadeImageView item = entry.getValue();
					// Each item can earn only up to its dead time or now, whichever is earlier. An
					// item that died before the last appearance gets zero or negative diffLoops
					// and is dropped on the first pass without contributing.
					long deadTime = item._itemData.getDeadTime();
					if(deadTime > currentTimeStamp){
						deadTime = currentTimeStamp;
					}
					long diff = deadTime - lastCustomerAppearTime;
					int diffLoops = (int)(diff / span);
					int rare = item._itemData.getRare();
					SparseIntArray tempData = new SparseIntArray();
					tempData.put(0, diffLoops);
					tempData.put(1, rare);
					tempDatas.put(tempDatas.size(), tempData);
				}
			}
			// Each pass stands for one span: the items still holding turns add their rarity and
			// lose a turn, and items at zero are dropped. An item with diffLoops 2 contributes in
			// passes 1 and 2 and is removed in pass 3, so there are the largest diffLoops plus one
			// passes. With no items there are no passes.
			while(tempDatas.size() > 0){
				int totalRare = 0; 
				SparseIntArray tempDelKeys = new SparseIntArray();
				for(int i = 0; i < tempDatas.size(); i++){
					SparseIntArray tempData = tempDatas.valueAt(i);
					int key = tempDatas.keyAt(i);
					int tempLoop = tempData.get(0);
					int tempRare = tempData.get(1);
					
					if(tempLoop > 0){
						totalRare += tempRare;
						--tempLoop;
						SparseIntArray newData = new SparseIntArray();
						newData.put(0, tempLoop);
						newData.put(1, tempRare);
						tempDatas.put(key, newData);
					}else{
						tempDelKeys.put(tempDelKeys.size(), key);
					}
				}
				for(int j = 0; j < tempDelKeys.size(); j++){
					tempDatas.remove(tempDelKeys.get(j));
				}
				// 客カウント数
				int rand = new Random().nextInt(PrefDAO.getValueWithKey(mContext, "SAVED_KEY_CUSTOMER_MAX"));
				backgroundCustomer += (rand + 1);
				if(totalRare != 0){
					// Below 100, payment happens when a roll from 0 to 99 is at most totalRare, so
					// totalRare 30 pays 31 percent of the time. From 100 upward every pass pays.
					if(totalRare < 100){
						int r = new Random().nextInt(100);
						if(r <= totalRare){
							totalPaid += (mRes.getInteger(R.integer.CUSTOMER_TANKA) * rand);  
						}
					}else{
						totalPaid += (mRes.getInteger(R.integer.CUSTOMER_TANKA) * rand);
						
					}
				}
			}
			// 報酬加算
			int currentMoney = PrefDAO.getMoney(mContext);
			currentMoney += totalPaid;
			// Money is capped at 99,999,999 before saving.
			if(currentMoney > 99999999){
				currentMoney = 99999999;
			}

			PrefDAO.setMoney(mContext, currentMoney);
			mMoney = currentMoney;
			if(backgroundCustomer > 0){
				Toast toast = Toast.makeText(mContext, 
		    			String.valueOf(backgroundCustomer) +"人が研究し\n" + Util.toMoneyFormat(totalPaid) + "ポイントが貯まりました", 
		    			Toast.LENGTH_LONG);
		    	toast.show();
			}			
		}
		
		// Storing now as the last time drops the remainder of the gap, so the next frame computes
		// loop 0. The new group is keyed by timestamp and starts 83 units times its _customerCount
		// to the left of x 0.
		if(loop > 0){
			PrefDAO.setLastCustomerAppearTime(mContext, currentTimeStamp);
			CustomerView customer = new CustomerView(mContext, this);
			mCustomers.put(String.valueOf(currentTimeStamp), customer);			
			// 客位置指定
			customer._px = -83 * mScale * customer._customerCount;
			customer._py = 651 * mScale;
		}
		
		
		delKeys = new ArrayList<String>();
		for(Map.Entry<String, CustomerView> entry : mCustomers.entrySet()){
			String key = entry.getKey();
			CustomerView customer = entry.getValue();

			// Finished groups are collected and removed after the loop so the map is not changed
			// while it is being iterated.
			customer.onFrame();
			if(customer._isAnimationEnd){
				delKeys.add(key);
				
			}
		}
		
		for(int i = 0; i < delKeys.size(); i++){
			String key = delKeys.get(i);
			mCustomers.remove(key);
		}
		// Money is re-read from preferences every frame, so the header follows saved changes.
		mMoney = PrefDAO.getMoney(mContext);
	}
	/**
	 * Paints back to front: items in tempItems order, the blurred background over them, customer
	 * groups, the header texts and the button.
	 */
	private void doDraw() {
		for(int i = 0; i < tempItems.size(); i++){
			FadeImageView item = tempItems.get(i);
			if(item._isDead){
				Matrix matrix = new Matrix();
				// Flipping with a -1 scale mirrors around x 0, so the translation adds the width
				// to keep the left edge at _px. A dying item draws only image1, mirrored when it
				// moves right.
				matrix.preScale(item._isLeftDirection?1:-1, 1);
				matrix.postTranslate(item._px + (item._isLeftDirection?0:item._image1.getWidth()), item._py);
				mCanvas.drawBitmap(item._image1, matrix, item._paint1);
			}else{
				if(item._isLeftDirection){
					mCanvas.drawBitmap(item._image1, item._px, item._py, item._paint1);
					mCanvas.drawBitmap(item._image2, item._px, item._py, item._paint2);
				}else{
					// 左右反転して描画
					Matrix matrix = new Matrix();
					matrix.preScale(-1, 1);
					matrix.postTranslate(item._px + item._image1.getWidth(), item._py);
					mCanvas.drawBitmap(item._image1, matrix, item._paint1);
					mCanvas.drawBitmap(item._image2, matrix, item._paint2);
				}
			}
		}
		mCanvas.drawBitmap(mBg2, 0, -176 * mScale, mPaint);
		// 客
		for(Map.Entry<String, CustomerView> entry : mCustomers.entrySet()){
			CustomerView customer = entry.getValue();
			for(int i = 0; i < customer._customers.size(); i++){
				FadeImageView cimg = customer._customers.get(i);
				// A stopped group draws its night images with each image's own paints instead of
				// the group paints.
				if(!customer.isStopping){
					mCanvas.drawBitmap(cimg._image1, cimg._px + customer._px, customer._py, customer._paint1);
					mCanvas.drawBitmap(cimg._image2, cimg._px + customer._px, customer._py, customer._paint2);
				}else{
					mCanvas.drawBitmap(cimg._nightImage1, cimg._px + customer._px, customer._py, cimg._paint1);
					mCanvas.drawBitmap(cimg._nightImage2, cimg._px + customer._px, customer._py, cimg._paint2);
				}
				mCanvas.drawBitmap(cimg._iconImage1, cimg._px + customer._px + (80 * mScale), customer._py -(20 * mScale), cimg._iconPaint1);
				mCanvas.drawBitmap(cimg._iconImage2, cimg._px + customer._px + (80 * mScale), customer._py -(20 * mScale), cimg._iconPaint2);
			}
		}
		// ヘッダー等表示
		mCanvas.drawBitmap(mHeader, 0, 0, mPaint);
		// The alignment is set before each text: the count is centered at 130 units, the rarity
		// centered at 310, and the money right-aligned at 595.
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mCanvas.drawText(String.valueOf(mItemCount) + " / " +String.valueOf(mItemMax), 130 * mScale, 48 * mScale, mTextPaint);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mCanvas.drawText(String.valueOf(mRare), 310 * mScale, 48 * mScale, mTextPaint);
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		mCanvas.drawText(Util.toMoneyFormat(mMoney), 595 * mScale, 48 * mScale, mTextPaint);

		// ボタン表示
		if(!mBtn1._isHighlighted){
			mCanvas.drawBitmap(mBtn1._normal, mBtn1._px, mBtn1._py, mBtn1._paint);
		}else{
			mCanvas.drawBitmap(mBtn1._highlight, mBtn1._px, mBtn1._py, mBtn1._paint);
		}
	}

	
	/**
	 * Leaves the maps and button null, so setView and doDraw must not run afterwards. The draw
	 * loop has to be stopped first, as surfaceDestroyed does.
	 */
	public void releaseBitmap(){
		if(mItems != null){
			for(Map.Entry<String, FadeImageView> entry : mItems.entrySet()){
				FadeImageView item = entry.getValue();
				item.releaseBitmap();
			}
			mItems = null;
		}
		if(mCustomers != null){
			for(Map.Entry<String, CustomerView> entry : mCustomers.entrySet()){
				CustomerView item = entry.getValue();
				item.releaseBitmap();
			}
			mCustomers = null;
		}
		
		if(mBg != null){
			mBg.recycle();
			mBg = null;
		}if(mBg2 != null){
			mBg2.recycle();
			mBg2 = null;
		}
		mHeader = null;
		
		if(mBtn1 != null){
			mBtn1.releaseBitmap();
			mBtn1 = null;
		}
		System.gc();
	}		

	/**
	 * Prints Java heap figures in thousands of bytes and native heap figures in megabytes of
	 * 1,000,000 bytes, then shows them together in a long toast.
	 */
	private void showMemory() {
		
		Runtime runtime = Runtime.getRuntime();
		int max 		= (int)runtime.maxMemory() / 1000;
		int totalMem 	= (int)runtime.totalMemory() / 1000;
		int freeMem 	= (int)runtime.freeMemory() / 1000;
		
		String maxstr = "MAX:"+String.valueOf(max);

		String message = "used = "+ Util.toMoneyFormat(totalMem - freeMem) + 
						"=" +Util.toMoneyFormat(totalMem) + "-" + Util.toMoneyFormat(freeMem) ;
		System.out.println( message);
		
		float allocated =  Debug.getNativeHeapAllocatedSize() / 1000f / 1000f;
		String message2 = "使用中 = " + String.format("%,2f", allocated) + "MB";
		System.out.println(message2);
		
		float free = Debug.getNativeHeapFreeSize() / 1000f / 1000f;
		String message3 = "空き = " + String.format("%,2f", free) + "MB";
		System.out.println(message3);
		
		Debug.getNativeHeapFreeSize();
		Toast toast = Toast.makeText(mContext, 
    			maxstr + "\n" +  message + "\n" +message2 + "\n" +message3,
    			Toast.LENGTH_LONG);
    	toast.show();
	}
	
}
