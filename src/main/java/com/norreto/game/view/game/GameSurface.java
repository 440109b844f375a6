/*
 * Runs a small two-mode game on a SurfaceView, driven by a Runnable that reposts itself on a
 * main-thread Handler; each pass calls setView to advance the state, then clears the locked canvas
 * and lets doDraw paint the frame. mStatus picks the mode: in the field, fuel drains every frame,
 * creatures spawn and drift across, and tapping one hands it to goHunt; in battle, the shot button
 * stops a horizontal and then a vertical target, the current character dashes to their crossing
 * point, and checkAttack grades the hit by distance from screen centre. Battle progress is written
 * through PrefDAO after each step so surfaceCreated can resume an interrupted fight.
 * surfaceDestroyed stops the loop before releaseBitmap recycles the images.
 */
package com.norreto.game.view.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norreto.game.controller.game.GameViewController;
import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.Sound;
import com.norreto.game.db.csv.ItemCSV;
import com.norreto.game.db.data.ItemData;
import com.norreto.giant.R;
import com.norreto.lib.Util;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class GameSurface extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Values for mStatus. IDLE has no branch in setView, so it freezes all updates while a dialog
	 * is open. WIN and LOSE each show their result for 100 frames and then return to AREA.
	 */
	private static int STATUS_AREA = 0;
	private static int STATUS_HUNT = 1;
	private static int STATUS_IDLE = 2;
	private static int STATUS_WIN = 3;
	private static int STATUS_LOSE = 4;
	
	/**
	 * Grade thresholds, tested with a strict less-than against the distance from center. Below 50
	 * deals the full atkPoint, below 100 half, below 150 a third, and anything else deals 0 but
	 * still uses up the attack.
	 */
	private static int HIT_RANGE_PERFECT = 50;
	private static int HIT_RANGE_GREAT = 100;
	private static int HIT_RANGE_HIT = 150;
	/**
	 * Frames in each battle's opening countdown. Above half, mCDImage1 is shown; in the lower
	 * half, mCDImage2 is shown and the targets are held at their start positions.
	 */
	private static int COUNT_DOWN = 120;
	
	private Context mContext = null;
	
	private SurfaceHolder mHolder = null;
	/**
	 * Runs mRunnable on the thread that built the view. UI calls made from the loop, such as
	 * AlertDialog, therefore run on that thread.
	 */
	private Handler mHandler = new Handler(); // スレッドを使ったときの処理
	private Runnable mRunnable = null;
	private Canvas mCanvas = null;
	
	/**
	 * Set from Util.getScaleSize. Layout is written in a 640 x 960 reference space and every
	 * coordinate and size is multiplied by this factor.
	 */
	private float mScale = 0;
	private GameViewController mGVC = null;
	private Resources mRes = null;
	private long mWaitTime = 0;
	
	private final long FRAME = 60;
	private long mStart = System.currentTimeMillis();
	private int mCnt = 1;
	
	private int mStatus = STATUS_AREA;
	
	private int mCurrentStageId = 1;
	/**
	 * bgImageDepth times mScale is added to each field creature's y, both in the tap hit test and
	 * when drawing, so the two stay aligned; surfaceCreated resets it to 0.
	 */
	private int currentDepth = 0;
	private int bgImageDepth = 0;
	
	/**
	 * mCurrentFuel loses 1 per field frame and is saved each time; its ratio to mMaxFuel sets the
	 * width of the fuel bar.
	 */
	private int mCurrentFuel = 0;
	private int mMaxFuel = 0;
	private float mFuelImageWidth = 0;
	private Paint mTextPaint = new Paint();
	private final float FONT_SIZE = 32;
	private boolean mIsSpeedUp = false;
	
	private boolean isMessageShow = false;
	
	/**
	 * True when the creature being fought has never been captured; a win then also draws
	 * mNewImage.
	 */
	private boolean popupIsNewItem = false;
	private int popupTimer = 0;
	private Bitmap popupItemImage = null;
	private Paint popupBgPaint = new Paint();
	private Paint mPopupNamePaint = new Paint();
	private RectF popupRect;
	private final float ITEM_SPEED = 2;
	
	private int popupId;
	private String popupName;
	
	/**
	 * Millisecond timestamp of the last field spawn, compared with the ITEM_APPEAR_SPAN resource
	 * in setView.
	 */
	private long lastItemAppearTime;
	/**
	 * The creature in the current battle. doDraw reads it in HUNT, WIN and LOSE, so it must be set
	 * before any of those states is entered.
	 */
	private FadeImageView popupItem = null;
	/**
	 * Screen centre in scaled pixels; every hit grade is measured from this point.
	 */
	private PointF center = null;
	
	/**
	 * itemHp is clamped at 0 and compared with itemHpMax for the HP bar; atkPoint is the damage of
	 * a perfect hit by the current character.
	 */
	private int itemHp;
	private int atkPoint;
	
	/**
	 * Grows by 10 reference pixels per LOSE frame and is subtracted from the creature's x, sliding
	 * it off to the left.
	 */
	private float mCagePy = 0;
	private float mEscapeItemPx = 0;
	
	private Bitmap mProgressOnImg = null;
	private Bitmap mProgressOffImg = null;
	/**
	 * One bullet icon per character id; entry n - 1 belongs to character n.
	 */
	private Bitmap[] mDanganImg= new Bitmap[6];
	private int mGunLv = 0;
	private int seido;
	private Bitmap mCDImage1 = null;
	private Bitmap mCDImage2 = null;
	private Bitmap mGetImage = null;
	private Bitmap mLostImage = null;
	private int mCountDownTimer = 0;
	private ButtonView mShotBtn1 = null;
	/**
	 * Floating hit-grade labels. Each lives 50 frames and rises 2 reference pixels per frame while
	 * the battle is in HUNT.
	 */
	private ArrayList<FadeImageView> mHitPanels = null;
	/**
	 * atkCount is the number of attacks left; atkCountMax and the starting atkCount both equal the
	 * number of unlocked characters.
	 */
	private int atkCount;
	private int atkCountMax;
	private int itemHpMax;
	/**
	 * Unlocked character ids in ascending order, built from those with a level above 0;
	 * mikataIndex indexes into this list.
	 */
	private ArrayList<Integer> enableCharIds = new ArrayList<Integer>();
	/**
	 * Two copies of the 640-wide background placed a screen width apart. In battle both scroll
	 * right and wrap, so the screen stays covered.
	 */
	private float mBgPx1 = 0;
	private float mBgPx2 = 0;
	
	private Bitmap mBg = null; 
	private Rect mFuelImageSrc;
	private Rect mFuelImageRect;
	private Rect mItemHpRectSrc;
	private RectF mItemHpRectDest;
	/**
	 * mItems maps a spawn timestamp string to each field creature. tempItems is the draw-order
	 * snapshot that doDraw walks. mTouchesKeys carries the key tapped in onTouchEvent to the next
	 * setView.
	 */
	private HashMap<String, FadeImageView> mItems = null;
	private ArrayList<FadeImageView> tempItems = null;
	private ArrayList<String> mTouchesKeys = null;
	private Bitmap mWallImage = null;
	private Bitmap mNewImage = null;
	private ButtonView mBtn1 = null;
	private Tracker mTracker = null;
	private Paint mPaint = new Paint();
	private Bitmap mMeter1 = null;
	private Bitmap mMeter2 = null;
	private Bitmap mMeter3 = null;
	private Bitmap mMeter4 = null;
	private Paint mDepthPaint = new Paint();
	private Paint mFuelPaint = new Paint();
	private Paint mStatusPaint = new Paint();
	private Paint mItemNamePaint = new Paint();
	private BitmapFactory.Options opt = null;
	private Bitmap target1 = null;
	private Bitmap target2 = null;
	private PointF mTargetPos1 = null;
	private PointF mTargetPos2 = null;
	/**
	 * Values for targetStatus: the horizontal target sweeping, then the vertical one, then
	 * BOTH_END, the attack animation.
	 */
	private int HORIZONTAL = 0;
	private int VERTICAL = 1;
	private int BOTH_END = 2;
	private int targetStatus = 0;
	/**
	 * Direction of the active sweep. For the horizontal target, true means moving left; for the
	 * vertical target, true means y increasing, which is down the screen.
	 */
	private boolean isLeftUpDirection = false;
	/**
	 * In BOTH_END, attackTimer is the frame count that drives the attack timeline from 0 to 70.
	 */
	private int attackTimer = 0;
	/**
	 * 1 while the slash image is drawn over toPoint, otherwise 0.
	 */
	private int zanTimer = 0;
	/**
	 * Frames left after a character change during which the shot button is ignored.
	 */
	private int waitTimer = 0;
	/**
	 * mikataImg is indexed by character id minus 1 and then by pose. itemImg is indexed by the
	 * creature's slot 1 to 5 within the stage, minus 1, and then by layer; layers 0 and 1 are
	 * drawn with the item's _paint1 and _paint2.
	 */
	private Bitmap[][] mikataImg = new Bitmap[6][2];
	private Bitmap[][] itemImg = new Bitmap[5][2];
	private Bitmap zanImage = null;
	private PointF mMikataPos = null;
	private int mikataImageIndex = 0;
	private int mikataIndex = 0;
	private int mikataTimer = 0;
	private float mikataScaleX = 1;
	
	private SparseArray<Bitmap> mBitmapList = new SparseArray<Bitmap>();
	
	/**
	 * Reference pixels per frame for the background scroll and for the character's idle bob.
	 */
	private float dspeed = 4;
	private int centerTimer = 0;
	private float currentRadian = 0;
	/**
	 * mProgress is how many of the stage's creatures have been captured; mProgressMax is how many
	 * the stage has. mProgress also limits which creatures can spawn.
	 */
	private int mProgress;
	private int mProgressMax;
	
	/**
	 * toPoint is where the two targets cross. diffSize is the vector from the character to that
	 * point; the character covers one tenth of it per frame.
	 */
	private PointF toPoint = null;
	private PointF diffSize = null;
	private int count = 0;
	/**
	 * timer has two uses: a countdown to setNextPoint during the countdown, and a frame counter
	 * for the WIN and LOSE screens.
	 */
	private int timer = 0;
	/**
	 * targetSpeedBase is the creature's target speed doubled; targetSpeed adds twice the current
	 * character's seido and is applied in raw pixels per frame.
	 */
	private int targetSpeedBase = 0;
	private int targetSpeed = 0;
	
	public GameSurface(Context context, GameViewController gvc) {
		super(context);
		
		// The translucent format below lets the per-frame CLEAR show the views underneath.
		// Registering the callback is what makes surfaceCreated start the loop.
		this.setZOrderOnTop(true); // サーフェスビューを最前面に
		
		mHolder = getHolder();
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		mHolder.addCallback(this);

		mContext = context;
		mGVC = gvc;
		mRes = mContext.getResources();
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
		
		// Rebuilds all per-session state and images each time the surface appears, then either
		// resumes a saved battle or starts in the field.
		mScale = Util.getScaleSize(mContext);
		currentDepth = 0;
		bgImageDepth = 0;
		lastItemAppearTime = new Date().getTime();
		zanTimer = 0;
		mStatus = STATUS_AREA;
		
		mGVC.showAd();
		
		// The stage id selects the background, the wall and the creature set; stage n owns item
		// ids (n - 1) * 5 + 1 through n * 5.
		mCurrentStageId = PrefDAO.getValueWithKey(mContext, "SAVED_KEY_CURRENT_STAGE_ID");
		setProgress();
		
		mCurrentFuel = PrefDAO.getValueWithKey(mContext, "SAVED_KEY_CURRENT_FUEL");
		mMaxFuel = mRes.getInteger(R.integer.HUNT_FUEL);
		
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(FONT_SIZE * mScale);
		mTextPaint.setColor(Color.BLACK);
		
		mPopupNamePaint = new Paint();
		mPopupNamePaint.setAntiAlias(true);
		mPopupNamePaint.setTextSize(38 * mScale);
		mPopupNamePaint.setColor(Color.WHITE);
		mPopupNamePaint.setTextAlign(Paint.Align.CENTER);

		mDepthPaint = new Paint();
		mDepthPaint.setAntiAlias(true);
		mDepthPaint.setTextSize(28 * mScale);
		mDepthPaint.setColor(Color.WHITE);
		mDepthPaint.setTextAlign(Paint.Align.RIGHT);

		mFuelPaint = new Paint();
		mFuelPaint.setAntiAlias(true);
		mFuelPaint.setTextSize(22 * mScale);
		mFuelPaint.setColor(Color.WHITE);
		mFuelPaint.setTextAlign(Paint.Align.RIGHT);
		
		mStatusPaint = new Paint();
		mStatusPaint.setAntiAlias(true);
		mStatusPaint.setFilterBitmap(true);
		mStatusPaint.setAlpha(0);
		mStatusPaint.setTextSize(22 * mScale);
		mStatusPaint.setColor(Color.BLACK);
		mStatusPaint.setTextAlign(Paint.Align.RIGHT);
		
		mItemNamePaint = new Paint();
		mItemNamePaint.setAntiAlias(true);
		mItemNamePaint.setFilterBitmap(true);
		mItemNamePaint.setAlpha(0);
		mItemNamePaint.setTextSize(30 * mScale);
		mItemNamePaint.setColor(Color.BLACK);
		mItemNamePaint.setTextAlign(Paint.Align.LEFT);

		// ポップアップ
		popupBgPaint = new Paint();
		popupBgPaint.setColor(Color.argb(120, 0, 0, 0));
		
		popupRect = new RectF(40.0f * mScale, 160.0f * mScale, 580.0f * mScale, 600.0f * mScale);
		
		opt = new BitmapFactory.Options();
		// Decodes into 16-bit RGB_565, which has no alpha channel, to halve the memory of each
		// bitmap decoded with these options.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		
		mBgPx1 = 0;
		// The second copy starts one screen width to the left, so the pair covers 1280 reference
		// pixels as it scrolls right.
		mBgPx2 = -640 * mScale;

		enableCharIds = new ArrayList<Integer>(); 
		for(int i = 1; i <= 6; i++) {
			int lv = PrefDAO.getCharaLv(mContext, i);
			if (lv > 0) {
			    enableCharIds.add(i);
			}
		}

		// A battle allows one attack per unlocked character.
		atkCountMax = enableCharIds.size();
		
		// 各エリアの背景
		switch(mCurrentStageId) {
			case 2:
				mBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_game2, opt);
				break;
			case 3:
				mBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_game3, opt);
				break;
			case 4:
				mBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_game4, opt);
				break;
			case 5:
				mBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_game5, opt);
				break;
			default:
				mBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_game1, opt);
				break;				
		}
		// Scaled to the full 640 x 960 reference screen so the two copies tile exactly.
		mBg = Bitmap.createScaledBitmap(mBg, (int)(640 * mScale), (int)(960 * mScale), true);

		// 発見物プログレス
		mProgressOnImg = BitmapFactory.decodeResource(getResources(), R.drawable.img_boardmark_on, opt);
		mProgressOnImg = Bitmap.createScaledBitmap(mProgressOnImg, (int)(28 * mScale), (int)(26 * mScale), true);
		mProgressOffImg = BitmapFactory.decodeResource(getResources(), R.drawable.img_boardmark_off, opt);
		mProgressOffImg = Bitmap.createScaledBitmap(mProgressOffImg, (int)(28 * mScale), (int)(26 * mScale), true);

		// 弾
		mDanganImg[0] = BitmapFactory.decodeResource(getResources(), R.drawable.shop_item7, opt);
		mDanganImg[0] = Bitmap.createScaledBitmap(mDanganImg[0], (int)(72 * mScale), (int)(72 * mScale), true);
		mDanganImg[1] = BitmapFactory.decodeResource(getResources(), R.drawable.shop_item8, opt);
		mDanganImg[1] = Bitmap.createScaledBitmap(mDanganImg[1], (int)(72 * mScale), (int)(72 * mScale), true);
		mDanganImg[2] = BitmapFactory.decodeResource(getResources(), R.drawable.shop_item9, opt);
		mDanganImg[2] = Bitmap.createScaledBitmap(mDanganImg[2], (int)(72 * mScale), (int)(72 * mScale), true);
		mDanganImg[3] = BitmapFactory.decodeResource(getResources(), R.drawable.shop_item10, opt);
		mDanganImg[3] = Bitmap.createScaledBitmap(mDanganImg[3], (int)(72 * mScale), (int)(72 * mScale), true);
		mDanganImg[4] = BitmapFactory.decodeResource(getResources(), R.drawable.shop_item11, opt);
		mDanganImg[4] = Bitmap.createScaledBitmap(mDanganImg[4], (int)(72 * mScale), (int)(72 * mScale), true);
		mDanganImg[5] = BitmapFactory.decodeResource(getResources(), R.drawable.shop_item12, opt);
		mDanganImg[5] = Bitmap.createScaledBitmap(mDanganImg[5], (int)(72 * mScale), (int)(72 * mScale), true);

		mGunLv = PrefDAO.getValueWithKey(mContext, "SAVED_KEY_GUN_LV");
		
		// カウントダウン
		mCDImage1 = BitmapFactory.decodeResource(getResources(), R.drawable.img_count1, opt);
		mCDImage1 = Bitmap.createScaledBitmap(mCDImage1, (int)(250 * mScale), (int)(250 * mScale), true);
		mCDImage2 = BitmapFactory.decodeResource(getResources(), R.drawable.img_count2, opt);
		mCDImage2 = Bitmap.createScaledBitmap(mCDImage2, (int)(250 * mScale), (int)(250 * mScale), true);
		// get
		mGetImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_get, opt);
		mGetImage = Bitmap.createScaledBitmap(mGetImage, (int)(400 * mScale), (int)(400 * mScale), true);
		// miss
		mLostImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_miss, opt);
		mLostImage = Bitmap.createScaledBitmap(mLostImage, (int)(400 * mScale), (int)(400 * mScale), true);
		
		// 背景
		if (mCurrentStageId == 1 || mCurrentStageId == 3) {
			mWallImage = BitmapFactory.decodeResource(getResources(), R.drawable.bg_wall2, opt);
		} else {
			mWallImage = BitmapFactory.decodeResource(getResources(), R.drawable.bg_wall1, opt);
		}
		mWallImage = Bitmap.createScaledBitmap(mWallImage, (int)(640 * mScale), (int)(320 * mScale), true);
		center = new PointF(640 * mScale / 2.0f, 960 * mScale / 2.0f);

		// 発見
		mNewImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_new_record);
		mNewImage = Bitmap.createScaledBitmap(mNewImage, (int)(200 * mScale), (int)(200 * mScale), true);

		mMeter1 = BitmapFactory.decodeResource(getResources(), R.drawable.img_game_statusbar); // エリア中のメータ
		mMeter1 = Bitmap.createScaledBitmap(mMeter1, (int)(640 * mScale), (int)(80 * mScale), true);
		mMeter2 = BitmapFactory.decodeResource(getResources(), R.drawable.img_hunt_statusbar); // 戦闘中のメータ
		mMeter2 = Bitmap.createScaledBitmap(mMeter2, (int)(640 * mScale), (int)(136 * mScale), true);
		mMeter3 = BitmapFactory.decodeResource(getResources(), R.drawable.img_meter2); // 敵HP
		mMeter3 = Bitmap.createScaledBitmap(mMeter3, (int)(562 * mScale), (int)(8 * mScale), true);
		mMeter4 = BitmapFactory.decodeResource(getResources(), R.drawable.img_meter1); // 燃料
		mMeter4 = Bitmap.createScaledBitmap(mMeter4, (int)(238 * mScale), (int)(8 * mScale), true);
		{
			// 燃料バー設定
			mFuelImageWidth = 238 * mScale;
			mFuelImageSrc = new Rect(0,0,(int)(238 * mScale),(int)(8 * mScale));
			mFuelImageRect = new Rect(
					(int)(36 * mScale), // left
					(int)(50 * mScale), // top
					(int)(36 * mScale) + (int)(238 * mScale), // right
					(int)(50 * mScale) + (int)(8 * mScale) // bottom
					);
		}
		
		{
			// バトル中の敵残りHP
			mItemHpRectSrc = new Rect(0,0,(int)(562 * mScale),(int)(8 * mScale));
			mItemHpRectDest = new RectF(
					40 * mScale, // left
					96 * mScale, // top
					40 * mScale + 562 * mScale, // right
					96 * mScale + 8 * mScale // bottom
					);
		}
		
		// ターゲット
		target1 = BitmapFactory.decodeResource(getResources(), R.drawable.img_target_hori, opt);
		target1 = Bitmap.createScaledBitmap(target1, (int)(60 * mScale), (int)(60 * mScale), true);
		target2 = BitmapFactory.decodeResource(getResources(), R.drawable.img_target_ver, opt);
		target2 = Bitmap.createScaledBitmap(target2, (int)(60 * mScale), (int)(60 * mScale), true);
		mTargetPos1 = new PointF(320 * mScale, 680 * mScale);
		mTargetPos2 = new PointF(120 * mScale, 480 * mScale);

		// 命中
		zanImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_zan, opt);
		zanImage = Bitmap.createScaledBitmap(zanImage, (int)(1280 * mScale), (int)(2272 * mScale), true);

		// 味方画像
		for(int i = 1; i <= 6; i++) {
			for(int j = 1; j <= 2; j++) {
				// Builds the resource name from the indices; for example, i = 3 and j = 2 give
				// img_chara03_02.
				int id = getResources().getIdentifier("img_chara0" + i + "_0" + j, "drawable", mContext.getPackageName());
				mikataImg[i - 1][j - 1] = BitmapFactory.decodeResource(getResources(), id, opt);
				mikataImg[i - 1][j - 1] = Bitmap.createScaledBitmap(mikataImg[i - 1][j - 1], (int)(200 * mScale), (int)(200 * mScale), true);
					
			}
		}
		mMikataPos = new PointF(560 * mScale, 640 * mScale);
		
		// 敵画像
		for(int i = 1; i <= 5; i++) {
			for(int j = 1; j <= 2; j++) {
				// Maps the slot to a global item id; for stage 2 and i = 1 this gives 6, which
				// "%1$02d" formats into img_item06_01. The decoded size is scaled by mScale times
				// 2.5 times the CSV size factor.
				int tempId = (mCurrentStageId - 1) * 5 + i;
				ItemCSV._Item itemData = ItemCSV.getInstance(mContext).get(tempId);

				float size = 2.5f;
				size *= itemData.getSize();
				
				int id = getResources().getIdentifier("img_item" + String.format("%1$02d", tempId) + "_0" + j, "drawable", mContext.getPackageName());
				itemImg[i - 1][j - 1] = BitmapFactory.decodeResource(getResources(), id, opt);
				itemImg[i - 1][j - 1] = Bitmap.createScaledBitmap(itemImg[i - 1][j - 1], (int)(itemImg[i - 1][j - 1].getWidth() * mScale * size), (int)(itemImg[i - 1][j - 1].getHeight() * mScale * size), true);
					
			}
		}
		
		{
			mBtn1 = new ButtonView(mContext, this);
			mBtn1._normal = BitmapFactory.decodeResource(getResources(), R.drawable.btn_map);
			mBtn1._normal = Bitmap.createScaledBitmap(mBtn1._normal, (int)(160 * mScale), (int)(50 * mScale), true);
			mBtn1._highlight = BitmapFactory.decodeResource(getResources(), R.drawable.btn_map_hignlighted);
			mBtn1._highlight = Bitmap.createScaledBitmap(mBtn1._highlight, (int)(160 * mScale), (int)(50 * mScale), true);
			mBtn1._px = (int)(0 * mScale);
			mBtn1._py = (int)(80 * mScale);
		}
		
		{
			mShotBtn1 = new ButtonView(mContext, this);
			mShotBtn1._normal = BitmapFactory.decodeResource(getResources(), R.drawable.btn_shoot);
			mShotBtn1._normal = Bitmap.createScaledBitmap(mShotBtn1._normal, (int)(284 * mScale), (int)(210 * mScale), true);
			mShotBtn1._highlight = BitmapFactory.decodeResource(getResources(), R.drawable.btn_shoot_highlighted);
			mShotBtn1._highlight = Bitmap.createScaledBitmap(mShotBtn1._highlight, (int)(284 * mScale), (int)(210 * mScale), true);
			mShotBtn1._px = (int)(178 * mScale);
			mShotBtn1._py = (int)(750 * mScale);
		}
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setAlpha(255);
		
		mItems = new HashMap<String, FadeImageView>();
		tempItems = new ArrayList<FadeImageView>();
		mTouchesKeys = new ArrayList<String>();
		
		// Both values are cleared when a battle ends or is abandoned, so both being positive means
		// an interrupted battle. mikataIndex is rebuilt from the attacks already used; with 4
		// characters and 2 attacks left, it resumes at index 2.
		int atkCountLeft = PrefDAO.getValueWithKey(mContext, "SAVED_KEY_ATK_COUNT_LEFT");
		int itemHpLeft = PrefDAO.getValueWithKey(mContext, "SAVED_KEY_ITEM_HP_LEFT");
		if (atkCountLeft > 0 && itemHpLeft > 0) {
			// 中断した戦闘から再開
			int huntingId = PrefDAO.getValueWithKey(mContext, "SAVED_KEY_HUNTING_ITEM_ID");
			long currentTimeStamp = new Date().getTime();
			popupItem = createItem(huntingId, currentTimeStamp);
			itemHp = itemHpLeft;
			atkCount = atkCountLeft;
			mikataIndex = atkCountMax - atkCount;
			// true keeps the restored itemHp, atkCount and mikataIndex instead of resetting them
			// from the creature's data.
			goHunt(popupItem, true);
			mGVC.startGameBgm2();
		} else {
			// フィールドから開始
			mGVC.startGameBgm1();
		}
				
		// Game loop. If anything in setView or the draw throws, the stack trace is printed and the
		// repost is skipped, so the loop stops.
		mRunnable = new Runnable(){
			public void run(){
				try{
					setView();
					mCanvas = mHolder.lockCanvas();
		        	mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); //サーフェスビューを透明に
		        	doDraw();
		        	mHolder.unlockCanvasAndPost(mCanvas);
		        	
		        	// A delay of 0 runs the next frame as soon as the looper allows, so every
		        	// timer in this class counts frames, not milliseconds.
		        	mHandler.postDelayed(this, 0);
				}catch(Exception e){
					e.printStackTrace(); 
				}
		    }
		};
		mHandler.postDelayed(mRunnable, 1);
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int surface_w, int surface_h) {
		//サーフェイスビューのサイズの値を取得したい時などに
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		//サーフェイスビュー(アクティビティ)終了時に
		mHandler.removeCallbacks(mRunnable);
		releaseBitmap();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {        
		// Uses ACTION_DOWN for the hit tests and ACTION_UP to clear button highlights; returning
		// true keeps the rest of the gesture coming to this view.
		switch (event.getAction()) {
		
			case MotionEvent.ACTION_DOWN: 
				if (mStatus == STATUS_AREA) {// エリア内

					if (event.getX() >= mBtn1._px && event.getX() < mBtn1._px + mBtn1._normal.getWidth() &&
							event.getY() >= mBtn1._py && event.getY() < mBtn1._py + mBtn1._normal.getHeight()) {
						// 探索終了
						mBtn1._isHighlighted = true;
						
						// STATUS_IDLE halts setView updates while the dialog is open; both buttons
						// and cancelling it (back or a tap outside) restore STATUS_AREA.
						mStatus = STATUS_IDLE;
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("探索を終了しますか？");
						builder.setMessage("スタミナは戻りません");
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								mStatus = STATUS_AREA;
							}
						});
						builder.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mStatus = STATUS_AREA;
							}
						});
						builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mStatus = STATUS_AREA;
								mGVC.close();
							}
						});
						AlertDialog alert = builder.create();
				        alert.show();
					} else {
						// アイテムタッチ

						Iterator<Map.Entry<String, FadeImageView>> it = mItems.entrySet().iterator();
						while(it.hasNext()){
							Map.Entry<String, FadeImageView> entry = it.next();
							String key = entry.getKey();
							FadeImageView item = entry.getValue();
							
							// Converts the global item id into the creature's slot within the
							// stage, so its image size can serve as the hit box.
							int tempId = item._itemData.getItemId() - ((mCurrentStageId - 1) * 5);
							if (event.getX() >= item._px && event.getX() < item._px + itemImg[tempId - 1][0].getWidth() && 
								event.getY() >= item._py + bgImageDepth * mScale && event.getY() < item._py + bgImageDepth * mScale  + itemImg[tempId - 1][0].getHeight()) {
								// A creature in night mode takes one tap to wake. Otherwise its
								// key is queued for setView to start the battle. The break means
								// only the first match in map order is handled.
								if (item._isNightMode) {
									item._isNightMode = false;
									Sound.seCorrect.start();
								} else {
									mTouchesKeys.clear();
									mTouchesKeys.add(key);
									Sound.seCorrect1.start();
								}
								break;
							}
						}
					}
				} else if (mStatus == STATUS_HUNT) {
					// 戦闘
					
					if (event.getX() >= mBtn1._px && event.getX() < mBtn1._px + mBtn1._normal.getWidth() &&
							event.getY() >= mBtn1._py + (50 * mScale) && event.getY() < mBtn1._py + (50 * mScale) + mBtn1._normal.getHeight()) {
						// 離脱
						PrefDAO.setValueWithKey(mContext, "SAVED_KEY_ITEM_HP_LEFT", 0);
						PrefDAO.setValueWithKey(mContext, "SAVED_KEY_ATK_COUNT_LEFT", 0);
						mBtn1._isHighlighted = true;
						mStatus = STATUS_AREA;
						mGVC.startGameBgm1();
					} else if (
							event.getX() >= mShotBtn1._px && event.getX() < mShotBtn1._px + mShotBtn1._normal.getWidth() &&
							event.getY() >= mShotBtn1._py && event.getY() < mShotBtn1._py + mShotBtn1._normal.getHeight() && 
							mCountDownTimer == 0 && waitTimer <= 0) {
						// 射撃
						mShotBtn1._isHighlighted = true;
						// The first tap freezes the horizontal target and starts the vertical
						// sweep; the second freezes that one and starts the attack. Taps during
						// BOTH_END fall through both branches and do nothing.
						if (targetStatus == HORIZONTAL) {
							targetStatus = VERTICAL;
							// Starts the vertical sweep moving down.
							isLeftUpDirection = true;
							
							Sound.seCorrect.start();
						} else if (targetStatus == VERTICAL) {
							targetStatus = BOTH_END;
							// Restarts the BOTH_END timeline at frame 0; the horizontal phase also
							// increments this counter.
							attackTimer = 0;
							
							Sound.seCorrect.start();
						}
					}
				}
			break;
			
			case MotionEvent.ACTION_UP:
				// The buttons are null before surfaceCreated and after releaseBitmap, and touches
				// can still arrive then.
				if (mBtn1 != null) {
					mBtn1._isHighlighted = false;
				}
				if (mShotBtn1 != null) {
					mShotBtn1._isHighlighted = false;
				}
			break;
		}
			
		return true;
    }
	
	private void checkAttack() {
		// 命中
		double distance = Util.getDistance(center, toPoint);
		int tempAtkPoint = 0;
		String fileName = "img_hit4";
		if (distance < HIT_RANGE_PERFECT) {
			fileName = "img_hit1";
			tempAtkPoint = atkPoint;
		} else if (distance < HIT_RANGE_GREAT) {
			fileName = "img_hit2";
			tempAtkPoint = atkPoint / 2;
		} else if (distance < HIT_RANGE_HIT) {
			fileName = "img_hit3";
			tempAtkPoint = atkPoint / 3;
		}
		
		FadeImageView hit = new FadeImageView(mContext, this);
		hit._isNightMode = false;
		int resId = mRes.getIdentifier(fileName, "drawable", mContext.getPackageName());
		hit._image1 =  BitmapFactory.decodeResource(getResources(), resId, opt);
		hit._image1 =  Bitmap.createScaledBitmap(hit._image1, (int)(hit._image1.getWidth() * mScale * 0.7f), (int)(hit._image1.getHeight() * mScale * 0.7f), true);
		hit._px = mTargetPos1.x;
		// Placed at the crossing point, with x from the horizontal target and y from the vertical
		// one.
		hit._py = mTargetPos2.y;
		hit._timer = 50;
		
		mHitPanels.add(hit);

		itemHp = itemHp - tempAtkPoint;
		if (itemHp < 0) itemHp = 0;

		// Shrinks the HP bar; for example, 50 of 200 HP gives per 0.25 and a right edge at 40 +
		// 140.5 reference pixels.
		float per = (float)itemHp / (float)itemHpMax;
		mItemHpRectDest.right = 40 * mScale + 562 * mScale * per;
		
		atkCount--;
		// Saved after every attack so that an interrupted battle resumes with these exact counts.
		PrefDAO.setValueWithKey(mContext, "SAVED_KEY_ITEM_HP_LEFT", itemHp);
		PrefDAO.setValueWithKey(mContext, "SAVED_KEY_ATK_COUNT_LEFT", atkCount);
		
		if (itemHp <= 0) {
			// 勝利
			mStatus = STATUS_WIN;
			timer = 0;
			// On a first capture: sends an analytics event, replaces the "???" name with the real
			// one, marks the creature as saved and shows the new-item icon.
			if (PrefDAO.isSavedItem(mContext, popupItem._itemData.getItemId()) == false) {
				String label = "ItemId" + popupItem._itemData.getItemId();
				mTracker = GoogleAnalytics.getInstance(mContext).getTracker(mContext.getString(R.string.ga_traking_id));
				mTracker.send(MapBuilder
						.createEvent("Titan_Android", "ItemGet", label, null)
						.build());
				
				Sound.seCorrect3.start();
				
				popupId = popupItem._itemData.getItemId();
				popupName = ItemCSV.getInstance(mContext).getItemName(popupId);
				PrefDAO.setSavedItem(mContext, popupItem._itemData.getItemId(), true);
				
				mGVC.setNewIcon();
			} else {
				Sound.seCorrect2.start();
			}
			// The capture count goes up on every win, first or repeat.
			int count = PrefDAO.getItemCount(mContext, popupItem._itemData.getItemId());
			count += 1;
			PrefDAO.setItemCount(mContext, popupItem._itemData.getItemId(), count);
			
			// Recounting may raise mProgress, which widens the pool that createItem draws from.
			setProgress();
		} 
	}
	
	private void shot() {
		
		// Grades against the horizontal target alone rather than toPoint, and unlike checkAttack
		// it ends the battle as a loss itself when the attacks run out.
		Sound.seCorrect.start();
		
		// 命中
		double distance = Util.getDistance(center, mTargetPos1);
		int tempAtkPoint = 0;
		String fileName = "img_hit4";
		if (distance < HIT_RANGE_PERFECT) {
			fileName = "img_hit1";
			tempAtkPoint = atkPoint;
		} else if (distance < HIT_RANGE_GREAT) {
			fileName = "img_hit2";
			tempAtkPoint = atkPoint / 2;
		} else if (distance < HIT_RANGE_HIT) {
			fileName = "img_hit3";
			tempAtkPoint = atkPoint / 3;
		}
		
		FadeImageView hit = new FadeImageView(mContext, this);
		hit._isNightMode = false;
		int resId = mRes.getIdentifier(fileName, "drawable", mContext.getPackageName());
		hit._image1 =  BitmapFactory.decodeResource(getResources(), resId, opt);
		hit._image1 =  Bitmap.createScaledBitmap(hit._image1, (int)(hit._image1.getWidth() * mScale * 0.7f), (int)(hit._image1.getHeight() * mScale * 0.7f), true);
		hit._px = mTargetPos1.x;
		hit._py = mTargetPos1.y;
		hit._timer = 50;
		
		mHitPanels.add(hit);

		itemHp = itemHp - tempAtkPoint;
		if (itemHp < 0) itemHp = 0;

		float per = (float)itemHp / (float)itemHpMax;
		mItemHpRectDest.right = 40 * mScale + 562 * mScale * per;
		
		atkCount--;
		PrefDAO.setValueWithKey(mContext, "SAVED_KEY_ITEM_HP_LEFT", itemHp);
		PrefDAO.setValueWithKey(mContext, "SAVED_KEY_ATK_COUNT_LEFT", atkCount);
		
		if (itemHp <= 0) {
			// 勝利
			mStatus = STATUS_WIN;
			timer = 0;
			
			if (PrefDAO.isSavedItem(mContext, popupItem._itemData.getItemId()) == false) {
				String label = "ItemId" + popupItem._itemData.getItemId();
				mTracker = GoogleAnalytics.getInstance(mContext).getTracker(mContext.getString(R.string.ga_traking_id));
				mTracker.send(MapBuilder
						.createEvent("Jurassic_Android", "ItemGet", label, null)
						.build());
				
				Sound.seCorrect3.start();
				
				popupId = popupItem._itemData.getItemId();
				popupName = ItemCSV.getInstance(mContext).getItemName(popupId);
				PrefDAO.setSavedItem(mContext, popupItem._itemData.getItemId(), true);
				mGVC.setNewIcon();
			} else {
				Sound.seCorrect2.start();
			}

			int count = PrefDAO.getItemCount(mContext, popupItem._itemData.getItemId());
			count += 1;
			PrefDAO.setItemCount(mContext, popupItem._itemData.getItemId(), count);
			
			setProgress();
		} else {
			// 残弾確認
			if (atkCount == 0) {
				// 敗北
				timer = 0;
				mStatus = STATUS_LOSE;
				Sound.seCorrect5.start();
			}
			
		}
	}
	
	private void setView() {
		// Advances one frame of whichever mode mStatus selects; IDLE matches no branch and leaves
		// everything untouched.
		long currentTimeStamp = new Date().getTime();
		
		if (mStatus == STATUS_AREA) {
			float per;
			// At zero fuel, the state switches to IDLE before the dialog is shown. Because nothing
			// else advances in IDLE, the dialog appears only once, and since it cannot be
			// cancelled, OK is the only way out.
			if (mCurrentFuel == 0) {
				mStatus = STATUS_IDLE;
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setCancelable(false); 
				builder.setTitle("燃料がなくなりました");
				builder.setMessage("探索を終了します");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mGVC.close();
					}
				});
				AlertDialog alt = builder.create();
				alt.show();
			} else {
				mCurrentFuel = mCurrentFuel - 1;
				PrefDAO.setValueWithKey(mContext, "SAVED_KEY_CURRENT_FUEL", mCurrentFuel);
			}
			// For example, 300 of 600 fuel draws half of the 238-pixel bar.
			per = (float)mCurrentFuel / (float)mMaxFuel;
			mFuelImageRect.right = (int)(36 * mScale) + (int)(mFuelImageWidth * per);
			
			// check touch
			for (int i = 0; i < mTouchesKeys.size(); i++) {
				String key = mTouchesKeys.get(i);
				FadeImageView item = mItems.get(key);
				goHunt(item, false);
				mGVC.startGameBgm2();
				mItems.remove(key);
			}
			// Rebuilds the snapshot without the removed creature so it is no longer drawn; this
			// rebuild is not sorted.
			if (mTouchesKeys.size() > 0) {
				tempItems = new ArrayList<FadeImageView>();
				Iterator<Map.Entry<String, FadeImageView>> it = mItems.entrySet().iterator();
				while(it.hasNext()){
					Map.Entry<String, FadeImageView> entry = it.next();
					FadeImageView temp = entry.getValue();
					tempItems.add(temp);
				}
			}
			mTouchesKeys.clear();
			
			if (popupTimer > 0) popupTimer--;
			
			// 生成
			if (currentTimeStamp - lastItemAppearTime > mRes.getInteger(R.integer.ITEM_APPEAR_SPAN)) {
				lastItemAppearTime = currentTimeStamp;
				
				// 生成
				FadeImageView item = createItem(currentTimeStamp); // エリアから生成
				mItems.put(String.valueOf(currentTimeStamp), item);

				// 表示順
				tempItems = new ArrayList<FadeImageView>();
				Iterator<Map.Entry<String, FadeImageView>> it = mItems.entrySet().iterator();
				while(it.hasNext()){
					Map.Entry<String, FadeImageView> entry = it.next();
					FadeImageView temp = entry.getValue();
					tempItems.add(temp);
				}
				// Sorts by bottom edge so creatures lower on screen are drawn later and appear in
				// front. tempItems is rebuilt only on a spawn or a tap.
				Collections.sort(tempItems, new Comparator<FadeImageView>() {
					@Override
					public int compare(FadeImageView obj1, FadeImageView obj2) {
						int tempId1 = obj1._itemData.getItemId() - ((mCurrentStageId - 1) * 5);
						int tempId2 = obj2._itemData.getItemId() - ((mCurrentStageId - 1) * 5);
						// 各アイテムの下端で並べる
						int val1 = (int)(obj1._py + itemImg[tempId1 - 1][0].getHeight());
						int val2 = (int)(obj2._py + itemImg[tempId2 - 1][0].getHeight());
						return (val1 - val2);
					}
				});
			}
			
			ArrayList<String> delKeys = new ArrayList<String>();
			Iterator<Map.Entry<String, FadeImageView>> it = mItems.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<String, FadeImageView> entry = it.next();
				String key = entry.getKey();
				FadeImageView item = entry.getValue();
				
				int tempId;
				
				if (item._isLeftDirection) {
					tempId = item._itemData.getItemId() - ((mCurrentStageId - 1) * 5);
					// Moves by speed times 2 reference pixels per frame; for example, speed 1.5
					// gives 3. A creature is dropped once it is wholly past the edge it is heading
					// toward.
					item._px -= item._itemData.getSpeed() * ITEM_SPEED * mScale;
					if (item._px + itemImg[tempId - 1][0].getWidth() < 0) {
						delKeys.add(key);
					}
				} else {
					item._px += item._itemData.getSpeed() * ITEM_SPEED * mScale;
					if (item._px > 640 * mScale) {
						delKeys.add(key);
					}
				}
				item.animation();
			}

			// Removal is deferred until after the iteration so the map is not changed while it is
			// being walked.
			for (int i = 0; i < delKeys.size(); i++) {
				String key = delKeys.get(i);
				FadeImageView item = mItems.get(key);
				item.releaseBitmap();
				mItems.remove(key);
			}

		} else if (mStatus == STATUS_HUNT || mStatus == STATUS_WIN || mStatus == STATUS_LOSE) {
			// 戦闘処理
			if (mStatus == STATUS_HUNT) {
				if (waitTimer > 0) {
					waitTimer--;
				}
				
				// 背景
				mBgPx1 = mBgPx1 + (dspeed * mScale);
				if (mBgPx1 > 640 * mScale) {
					float diff = mBgPx1 - (640 * mScale);
					mBgPx1 = 640 * -mScale + diff;
				}
				mBgPx2 = mBgPx2 + (dspeed * mScale);
				if (mBgPx2 > 640 * mScale) {
					float diff = mBgPx2 - (640 * mScale);
					mBgPx2 = 640 * -mScale + diff;
				}
				
				// 味方
				if (targetStatus != BOTH_END) {
					if (mikataTimer < 30) {
						mikataImageIndex = 1;
						if (mikataTimer == 0) {
							Sound.seCorrect9.start();
						}
						mMikataPos.x = mMikataPos.x - (dspeed * mScale);
						mikataTimer++;
					} else if (mikataTimer < 60) {
						mikataImageIndex = 0;
						mMikataPos.x = mMikataPos.x + (dspeed * mScale);
						mikataTimer++;
					} else {
						mikataTimer = 0;
					}
				}

			}

			// 戦闘画面
			if (mStatus == STATUS_WIN) {
				// The result stays on screen for 100 frames before the field and its music return;
				// the battle creature is not put back.
				if (timer >= 100) {
					mStatus = STATUS_AREA;
					mGVC.startGameBgm1();
				}
				timer++;
			} else if (mStatus == STATUS_LOSE) {
				if (timer >= 100) {
					mStatus = STATUS_AREA;
					mGVC.startGameBgm1();
				} else {
					mEscapeItemPx = mEscapeItemPx + 10 * mScale;
				}
				timer++;
			} else {
				// ターゲットの進行
				
				if (mCountDownTimer > 0) {
					targetStatus = HORIZONTAL;
					mCountDownTimer--;
					if (mCountDownTimer < COUNT_DOWN / 2) {
						mTargetPos1 = new PointF(320 * mScale, 680 * mScale);
						mTargetPos2 = new PointF(120 * mScale, 480 * mScale);
					
						timer--;
						if (timer == 0) {
							setNextPoint();
						}	
					}
				} else {
					// ターゲットの動き
					if (targetStatus == HORIZONTAL) {
						// Horizontal target sweeps between 160 and 480 reference pixels in x;
						// attackTimer also counts here, but the second tap resets it.
						attackTimer++;
						if (isLeftUpDirection) {
							mTargetPos1 = new PointF(mTargetPos1.x - targetSpeed, mTargetPos1.y);
							if (mTargetPos1.x < 160 * mScale) {
								isLeftUpDirection = false;
							}
						} else {
							mTargetPos1 = new PointF(mTargetPos1.x + targetSpeed, mTargetPos1.y);
							if (mTargetPos1.x > 480 * mScale) {
								isLeftUpDirection = true;
							}
						}
					} else if(targetStatus == VERTICAL) {
						// Vertical target sweeps between 320 and 640 reference pixels in y, that
						// is, 160 either side of 480.
						if (isLeftUpDirection) {
							mTargetPos2 = new PointF(mTargetPos2.x, mTargetPos2.y + targetSpeed);
							if (mTargetPos2.y > 480 * mScale + 160 * mScale) {
								isLeftUpDirection = false;
							}
						} else {
							mTargetPos2 = new PointF(mTargetPos2.x, mTargetPos2.y - targetSpeed);
							if (mTargetPos2.y < 480 * mScale - 160 * mScale) {
								isLeftUpDirection = true;
							}
						}
					} else {
						// BOTH_END
						if (attackTimer == 0) {
							mikataImageIndex = 1;
							Sound.seCorrect6.start();
						}
						if(attackTimer < 19) {
							mMikataPos.x = mMikataPos.x - (24 * mScale);
						} else if(attackTimer < 20) {
							if (attackTimer == 19) {
								setNextPoint();
								mikataScaleX = -1;
								Sound.seCorrect6.start();
							}
						} else if (attackTimer < 30) {
							// 目標へ移動
							mMikataPos = new PointF(mMikataPos.x + diffSize.x / 10, mMikataPos.y + diffSize.y / 10);
						} else if (attackTimer < 60) {
							// 攻撃
							if (attackTimer == 30) {
								Sound.seCorrect8.start();
								zanTimer = 1;
							}
							
							if (attackTimer < 33) {
								zanTimer = 1;
							} else {
								zanTimer = 0;
							}
							
							if (attackTimer == 33) {
								checkAttack();
							}
							// Keeps moving along the same vector, carrying the character past
							// toPoint while the slash plays.
							mMikataPos = new PointF(mMikataPos.x + diffSize.x / 10, mMikataPos.y + diffSize.y / 10);
						} else if (attackTimer < 70) {
							// 硬直
						} else if (attackTimer >= 70) {
							if (attackTimer == 70) {
								targetStatus = HORIZONTAL;
								
								// 味方交代
								mikataIndex++;
								// After the last unlocked character has attacked, the battle is
								// lost even if HP remains.
								if (mikataIndex >= enableCharIds.size()) {
									// ゲームオーバー
									timer = 0;
									mStatus = STATUS_LOSE;
									Sound.seCorrect5.start();
								}
								else {
									mMikataPos = new PointF(560 * mScale, 640 * mScale);
									mikataImageIndex = 0;
									mikataTimer = 0;
									// Blocks the shot button for 10 frames after the new character
									// arrives.
									waitTimer = 10;
									mikataScaleX = 1;
									atkPoint = PrefDAO.getCharAtkPoint(mContext, enableCharIds.get(mikataIndex));
									seido = PrefDAO.getCharSeido(mContext, enableCharIds.get(mikataIndex));
									// The new character's seido changes the sweep speed of the
									// targets.
									targetSpeed = targetSpeedBase + (seido * 2);
								}
									
							}
						}
						attackTimer++;
					}
	
				}
				
				if (popupItem != null) {
					popupItem.animation();
				}
				
				// Runs only in HUNT, so hit labels freeze during WIN and LOSE; expired labels are
				// collected first and removed afterward.
				ArrayList<FadeImageView> delKeys = new ArrayList<FadeImageView>();
				for (int i = 0; i < mHitPanels.size(); i++) {
					FadeImageView item = mHitPanels.get(i);
					item._py = item._py - (2.0f * mScale);
					item._timer--;
					if (item._timer == 0) {
						delKeys.add(item);
					}
				}
				for (int i = 0; i < delKeys.size(); i++) {
					FadeImageView del = delKeys.get(i);
					del.releaseBitmap();
					mHitPanels.remove(del);
				}
			}
		}
	}
	
	private void doDraw(){
		// Both background copies are drawn in every state, including IDLE.
		mCanvas.drawBitmap(mBg, mBgPx1, 0, mPaint);
		mCanvas.drawBitmap(mBg, mBgPx2, 0, mPaint);
		
		if (mStatus == STATUS_AREA) {
			// Draws in the snapshot's order. Right-moving creatures are mirrored: preScale(-1, 1)
			// flips about x = 0, and translating by _px plus the width puts the image back over
			// the same box.
			for(int i = 0; i < tempItems.size(); i++) {
				FadeImageView item = tempItems.get(i);
				int tempId = item._itemData.getItemId() - ((mCurrentStageId - 1) * 5);
				
				if (item._isLeftDirection) {
					mCanvas.drawBitmap(itemImg[tempId - 1][0], item._px, item._py + (bgImageDepth * mScale), item._paint1);
					mCanvas.drawBitmap(itemImg[tempId - 1][1], item._px, item._py + (bgImageDepth * mScale), item._paint2);
				} else {
				    Matrix matrix = new Matrix(); 
				    matrix.preScale(-1.0f, 1.0f);
				    matrix.postTranslate(item._px + itemImg[tempId - 1][0].getWidth(), item._py + (bgImageDepth * mScale));
				    
					mCanvas.drawBitmap(itemImg[tempId - 1][0], matrix, item._paint1);
					mCanvas.drawBitmap(itemImg[tempId - 1][1], matrix, item._paint2);
				}
			}
			
			if (mBtn1._isHighlighted == false) {
				mCanvas.drawBitmap(mBtn1._normal, mBtn1._px, mBtn1._py, mBtn1._paint);
			} else {
				mCanvas.drawBitmap(mBtn1._highlight, mBtn1._px, mBtn1._py, mBtn1._paint);
			}
			
			mCanvas.drawBitmap(mMeter1, 0 * mScale, 0 * mScale, mPaint);
			mCanvas.drawBitmap(mMeter4, mFuelImageSrc, mFuelImageRect, mPaint);

			// 発見物プログレス
			for (int i = 1; i <= mProgressMax; i++) {
				// Marks run rightward from 380 reference pixels in 32-pixel steps, so the first
				// sits at 412.
				float _px = 380 * mScale + i * (mProgressOnImg.getWidth() + (4 * mScale));
				if (i <= mProgress) {
					mCanvas.drawBitmap(mProgressOnImg, _px, 22 * mScale, mPaint);
				} else {
					mCanvas.drawBitmap(mProgressOffImg, _px, 22 * mScale, mPaint);
				}
			}
			
			mCanvas.drawText(mCurrentFuel + " / " + mMaxFuel, 266 * mScale, 36 * mScale, mFuelPaint);
		} else if (mStatus == STATUS_HUNT || mStatus == STATUS_WIN || mStatus == STATUS_LOSE){
			int tempId = popupItem._itemData.getItemId() - ((mCurrentStageId - 1) * 5);
			
			// The creature is centred on screen and shifted left by mEscapeItemPx during LOSE.
			mCanvas.drawBitmap(itemImg[tempId - 1][0], (640 * mScale - itemImg[tempId - 1][0].getWidth()) / 2.0f - mEscapeItemPx, (960 * mScale - itemImg[tempId - 1][0].getHeight()) / 2.0f, popupItem._paint1);
			mCanvas.drawBitmap(itemImg[tempId - 1][1], (640 * mScale - itemImg[tempId - 1][0].getWidth()) / 2.0f - mEscapeItemPx, (960 * mScale - itemImg[tempId - 1][0].getHeight()) / 2.0f, popupItem._paint2);

			mCanvas.drawBitmap(mWallImage, mBgPx1, 706 * mScale, mPaint);
			mCanvas.drawBitmap(mWallImage, mBgPx2, 706 * mScale, mPaint);
			
			if (mStatus == STATUS_HUNT) {
				// Blinking centre marker: shown for 20 frames, then hidden for 20.
				if (centerTimer < 20) {
					centerTimer++;
					
					Paint paint = new Paint();
					paint.setColor(Color.argb(120, 255, 255, 0));
					paint.setAntiAlias(true);
					mCanvas.drawCircle(center.x, center.y, 30 * mScale, paint);
				} else if (centerTimer < 40) {
					centerTimer++;
				} else {
					centerTimer = 0;
				}

				mCanvas.drawBitmap(target1, mTargetPos1.x - target1.getWidth()/2, mTargetPos1.y - target1.getHeight()/2, mPaint);
				mCanvas.drawBitmap(target2, mTargetPos2.x - target2.getWidth()/2, mTargetPos2.y - target2.getHeight()/2, mPaint);
				
				Matrix matrix = new Matrix(); 
			    matrix.preScale(mikataScaleX, 1.0f);
			    // A mirrored sprite needs an extra 200 reference pixels, the sprite's width, so it
			    // covers the same box; mMikataPos is the sprite's centre.
			    if (mikataScaleX == -1) {
			    	matrix.postTranslate(mMikataPos.x - 100 * mScale + 200 * mScale, mMikataPos.y - 100 * mScale);
			    } else {
			    	matrix.postTranslate(mMikataPos.x - 100 * mScale, mMikataPos.y - 100 * mScale);
			    }
			    
			    mCanvas.drawBitmap(mikataImg[enableCharIds.get(mikataIndex) - 1][mikataImageIndex], matrix, mPaint);
			}
			
			for (int i = 0; i < mHitPanels.size(); i++) {
				FadeImageView hit = mHitPanels.get(i);
				mCanvas.drawBitmap(hit._image1, hit._px - hit._image1.getWidth()/2, hit._py - hit._image1.getHeight()/2, mPaint);
			}
			
			if (mStatus == STATUS_HUNT) {
				if (mCountDownTimer == 0) {
					// The shot button is dimmed while the countdown runs and taps are ignored.
					mShotBtn1._paint.setAlpha(255);
				} else {
					mShotBtn1._paint.setAlpha(120);
				}
				
				if (mShotBtn1._isHighlighted == false) {
					mCanvas.drawBitmap(mShotBtn1._normal, mShotBtn1._px, mShotBtn1._py, mShotBtn1._paint);
				} else {
					mCanvas.drawBitmap(mShotBtn1._highlight, mShotBtn1._px, mShotBtn1._py, mShotBtn1._paint);
				}
			} else if (mStatus == STATUS_WIN) {
				mCanvas.drawBitmap(mGetImage, 120 * mScale, 560 * mScale, mPaint);
				
				if (popupIsNewItem) {
					mCanvas.drawBitmap(mNewImage, 40 * mScale, 140 * mScale, mPaint);
				}
			} else if (mStatus == STATUS_LOSE) {
				mCanvas.drawBitmap(mLostImage, 120 * mScale, 560 * mScale, mPaint);
			}
			
			if (mBtn1._isHighlighted == false) {
				mCanvas.drawBitmap(mBtn1._normal, mBtn1._px, mBtn1._py + (50 * mScale), mBtn1._paint);
			} else {
				mCanvas.drawBitmap(mBtn1._highlight, mBtn1._px, mBtn1._py + (50 * mScale), mBtn1._paint);
			}

			// 弾
			for (int i = 0; i < atkCount; i++) {
				// Stacks the remaining bullet icons downward, starting from the last unlocked
				// character; with characters [1, 3, 5] and 2 attacks left, the icons are 5 and
				// then 3.
				float _py = 150 * mScale + mDanganImg[0].getHeight() * i;
				mCanvas.drawBitmap(mDanganImg[enableCharIds.get(enableCharIds.size() - 1 - i) - 1], 630 * mScale - mDanganImg[0].getWidth(), _py, mPaint);
			}
			
			mCanvas.drawBitmap(mMeter2, 0 * mScale, 0 * mScale, mPaint);
			
			mCanvas.drawText(itemHp + " / " + itemHpMax, 594 * mScale, 90 * mScale, mStatusPaint);
			mCanvas.drawBitmap(mMeter3, mItemHpRectSrc, mItemHpRectDest, mPaint);
			
			// popupName stays "???" until the creature is captured for the first time.
			mCanvas.drawText(popupName, 94 * mScale, 50 * mScale, mItemNamePaint);
			
			// Shows the first countdown image for frames 61 to 120 and the second for frames 1 to
			// 60.
			if (mCountDownTimer > COUNT_DOWN / 2) {
				mCanvas.drawBitmap(mCDImage1, (640 * mScale - mCDImage1.getWidth()) / 2 , (960 * mScale - mCDImage1.getHeight()) / 2, mPaint);
			} else if (mCountDownTimer > 0) {
				mCanvas.drawBitmap(mCDImage2, (640 * mScale - mCDImage2.getWidth()) / 2 , (960 * mScale - mCDImage2.getHeight()) / 2, mPaint);
			}
			
			if (zanTimer == 1) {
				// toPoint is set by goHunt, so the slash has a position whenever zanTimer is 1.
				mCanvas.drawBitmap(zanImage, toPoint.x - (zanImage.getWidth()/2), toPoint.y - (zanImage.getHeight()/2), mPaint);
			}
		}
	}
	
	private void goHunt(FadeImageView item, boolean isSavedData) {
		// Enters HUNT for the given creature. With isSavedData false, HP and attacks start full
		// from the first character; otherwise, the values already in the fields are kept.
		ItemData data = item._itemData;
		zanTimer = 0;
		
		// A new label list for each battle, which also drops labels left over from the previous
		// fight.
		mHitPanels = new ArrayList<FadeImageView>();
		popupItem = item;

		mCountDownTimer = COUNT_DOWN;
		
		mStatus = STATUS_HUNT;
		
		popupId = data.getItemId();
		popupName = ItemCSV.getInstance(mContext).getItemName(popupId);
		
		// Hides the name of a creature that has never been captured and flags a possible new
		// record.
		if (PrefDAO.isSavedItem(mContext, data.getItemId()) == false) {
			popupName = "???";
			popupIsNewItem = true;
		} else {
			popupIsNewItem = false;
		}

		atkCountMax = enableCharIds.size();
		
		if (!isSavedData) {
			itemHp = data.getHp();
			atkCount = enableCharIds.size();
			mikataIndex = 0;
		}
		itemHpMax = data.getHp();
		float per = (float)itemHp / (float)itemHpMax;
		mItemHpRectDest.right = 40 * mScale + 562 * mScale * per;
		
		mMikataPos = new PointF(560 * mScale, 640 * mScale);
		mikataImageIndex = 0;
		mikataTimer = 0;
		mikataScaleX = 1;
		// Damage and seido come from whichever character mikataIndex points at, including one
		// restored on resume.
		atkPoint = PrefDAO.getCharAtkPoint(mContext, enableCharIds.get(mikataIndex));
		seido = PrefDAO.getCharSeido(mContext, enableCharIds.get(mikataIndex));
		
		// For example, a creature target speed of 3 with seido 2 gives 6 + 4 = 10 pixels per
		// frame.
		targetSpeedBase = data.getTargetSpeed() * 2;
		targetSpeed = targetSpeedBase + (seido * 2);		
		
		currentRadian = 0;
		mEscapeItemPx = 0;
		
		// Also primes timer for the countdown's call to setNextPoint.
		setNextPoint();
		
		Sound.seCountDown.start();
		
		mGVC.showAd();
		
		// Saved immediately so that closing the app mid-battle resumes this creature with these
		// counts.
		PrefDAO.setValueWithKey(mContext, "SAVED_KEY_HUNTING_ITEM_ID", popupId);
		PrefDAO.setValueWithKey(mContext, "SAVED_KEY_ITEM_HP_LEFT", itemHp);
		PrefDAO.setValueWithKey(mContext, "SAVED_KEY_ATK_COUNT_LEFT", atkCount);
	}
	
	private void setNextPoint() {
		// The crossing point takes x from the horizontal target and y from the vertical one;
		// diffSize is measured from the character's current position.
		toPoint = new PointF(mTargetPos1.x, mTargetPos2.y);
		diffSize = new PointF(toPoint.x - mMikataPos.x, toPoint.y - mMikataPos.y);
		
		count = targetSpeed;
		timer = count;
	}
	
	private PointF getPoint(PointF basePoint, float distance, float radian) {
		// The angle argument is in degrees and is converted to radians; for example, distance 10
		// at 90 gives (x, y + 10).
		float x = (float)(basePoint.x + (distance * Math.cos(radian / 180 * Math.PI)));
		float y = (float)(basePoint.y + (distance * Math.sin(radian / 180 * Math.PI)));
		
		return new PointF(x, y);
	}
	
	private void setProgress() {
		// Counts how many of this stage's creatures are marked as saved; both the progress marks
		// and createItem read the result.
		SparseArray<ItemCSV._Item> itemDatas = ItemCSV.getInstance(mContext).getAreaItem(mCurrentStageId);
		mProgressMax = itemDatas.size();
		mProgress = 0;
		for (int i = 0; i < itemDatas.size(); i++) {
			int key = itemDatas.keyAt(i);
			ItemCSV._Item item = itemDatas.get(key);
			if (PrefDAO.isSavedItem(mContext, item.getItemId()) == true) {
				mProgress++;
			}
		}
	}
	
	private FadeImageView createItem(long currentTimeStamp) {
		// Picks uniformly among the first mProgress + 1 entries of the stage's table, in key
		// order, capped at the table size. With 2 of 5 captured, this is index 0, 1 or 2. An empty
		// table makes nextInt throw.
		SparseArray<ItemCSV._Item> itemDatas = ItemCSV.getInstance(mContext).getAreaItem(mCurrentStageId);
		
		int rcount = mProgress + 1;
		if (rcount > itemDatas.size()) {
			rcount = itemDatas.size();
		} 
		Random rid = new Random();
		int rIndex = rid.nextInt(rcount);
		ItemCSV._Item itemData = itemDatas.valueAt(rIndex);
		
		return createItem(itemData.getItemId(), currentTimeStamp);
	}
	
	private FadeImageView createItem(int itemId, long currentTimeStamp) {
		
		ItemCSV._Item itemData = ItemCSV.getInstance(mContext).get(itemId);
		
		long createTime = currentTimeStamp;
		// deadTime is the creation timestamp plus the CSV lifeSpan times 60.
		long deadTime = currentTimeStamp + (long)(itemData.getLifeSpan() * 60.0f);
		int rare = itemData.getRare();
		float speed = itemData.getSpeed();
		int targetSpeed = itemData.getTargetSpeed();
		int hp = itemData.getHp();
		
		ItemData data = new ItemData();
		data.setItemId(itemId);
		data.setCreateTime(createTime);
		data.setDeadTime(deadTime);
		data.setRare(rare);
		data.setSpeed(speed);
		data.setTargetSpeed(targetSpeed);
		data.setHp(hp);
		
		FadeImageView item = new FadeImageView(mContext, this);
		item._canReleaseBm = false;
		// Faster creatures fade more quickly: speed 1.5 gives 15 frames, and speed 2.5 would give
		// 5, clamped to 10.
		item._anime_duration = 30 - (int)(10.0f * speed);
		if (item._anime_duration < 10) item._anime_duration = 10;
		item._isNightMode = false;
		int tempId = itemId - ((mCurrentStageId - 1) * 5);
		
		Random r = new Random();
		// A coin flip picks the direction: left-moving creatures start at the right edge, and
		// right-moving ones start a full image width off the left edge.
		int dir = r.nextInt(2);
		if (dir == 0) {
			item._isLeftDirection = true;
			item._px = 640 * mScale;
		} else {
			item._isLeftDirection = false;
			item._px = 0.0f - itemImg[tempId - 1][0].getWidth();
		}
		
		float rinkai = 850 * mScale;
		float minY = 260 * mScale;
		int range = 450;
		
		// y is 230 to 679 reference pixels, pulled up so the bottom does not pass 850; for
		// example, a roll of 600 and a 200-pixel image clamp from 830 to 650.
		float _h = r.nextInt(range);
		_h = (230.0f + _h) * mScale;
		if (itemImg[tempId - 1][0].getHeight() + _h > rinkai) {
			_h = (rinkai) - itemImg[tempId - 1][0].getHeight();
		}
		item._py = _h;
		
		item._itemData = data;
		
		return item;
	}
	
	/**
	 * Frees what surfaceCreated built. The bullet, character and creature arrays are recycled
	 * without null checks, so this expects surfaceCreated to have filled them; mItems is nulled
	 * and rebuilt on the next surfaceCreated.
	 */
	public void releaseBitmap() {
    	mTextPaint = null;
    	mPopupNamePaint = null;
    	if (popupItemImage != null) {
    		popupItemImage.recycle();
    		popupItemImage = null;
    	}
    	if (mBg != null) {
        	mBg.recycle();
        	mBg = null;
    	}
		if (mItems != null) {
			Iterator<Map.Entry<String, FadeImageView>> it = mItems.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<String, FadeImageView> entry = it.next();
				FadeImageView item = entry.getValue();
								
				item.releaseBitmap();
			}
			mItems = null;
		}
    	if (target1 != null) {
    		target1.recycle();
        	target1 = null;
    	}
    	if (target2 != null) {
    		target2.recycle();
        	target2 = null;
    	}
    	if (mWallImage != null) {
    		mWallImage.recycle();
        	mWallImage = null;
    	}
    	if (mProgressOnImg != null) {
    		mProgressOnImg.recycle();
    		mProgressOnImg = null;
    	}
    	if (mProgressOffImg != null) {
    		mProgressOffImg.recycle();
    		mProgressOffImg = null;
    	}
    	for(int i = 1; i <= 6; i++) {
    		mDanganImg[i - 1].recycle();
    		mDanganImg[i - 1] = null;
    	}
    	if (mCDImage1 != null) {
    		mCDImage1.recycle();
    		mCDImage1 = null;
    	}
    	if (mCDImage2 != null) {
    		mCDImage2.recycle();
    		mCDImage2 = null;
    	}
    	if (mGetImage != null) {
    		mGetImage.recycle();
    		mGetImage = null;
    	}
    	if (mLostImage != null) {
    		mLostImage.recycle();
    		mLostImage = null;
    	}
    	if (mNewImage != null) {
    		mNewImage.recycle();
    		mNewImage = null;
    	}
    	if (mBtn1 != null) {
    		mBtn1.releaseBitmap();
    		mBtn1 = null;
    	}
    	if (mShotBtn1 != null) {
    		mShotBtn1.releaseBitmap();
    		mShotBtn1 = null;
    	}
    	mTracker = null;
    	mPaint = null;
    	if (mMeter1 != null) {
    		mMeter1.recycle();
    		mMeter1 = null;
    	}
    	if (mMeter2 != null) {
    		mMeter2.recycle();
        	mMeter2 = null;
    	}
    	if (mMeter3 != null) {
    		mMeter3.recycle();
        	mMeter3 = null;
    	}
    	if (mMeter4 != null) {
        	mMeter4.recycle();
        	mMeter4 = null;
    	}
    	if (zanImage != null) { 
    		zanImage.recycle();
    		zanImage = null;
    	}
    	for(int i = 1; i <= 6; i++) {
    		for(int j = 1; j <= 2; j++) {
    			mikataImg[i - 1][j - 1].recycle();
    			mikataImg[i - 1][j - 1] = null;
    		}
    	}
    	for(int i = 1; i <= 5; i++) {
    		for(int j = 1; j <= 2; j++) {
    			itemImg[i - 1][j - 1].recycle();
    			itemImg[i - 1][j - 1] = null;
    		}
    	}
    	mDepthPaint = null;
    	mFuelPaint = null;
    	// Recycles any bitmaps left in mBitmapList, skipping ones already recycled, and then
    	// empties the list.
    	int size = mBitmapList.size();
        for ( int i = 0; i < size; i++ ) {
            int key = mBitmapList.keyAt(i);
            Bitmap b = mBitmapList.get(key);
            
            if (b != null) {
                if (!b.isRecycled()) {
                    b.recycle();
                }
            }
        }
        mBitmapList.clear();
        
    	// Requests a garbage collection after the recycling, leaving it to the runtime when it
    	// runs.
    	System.gc();	
	}
}
