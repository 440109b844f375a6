/*
 * Builds the area selection map. Each image is decoded, its bitmap recorded in mBitmapList and its
 * view in mImageViewList, and the view is then sized and placed with Util in the coordinate space
 * of the 640 by 960 background. Five area buttons are drawn, and areas two to five get a cover
 * image at the same spot while their number is above the unlocked area id read from PrefDAO. The
 * stamina text and gauge come from two more stored values. Only after every widget is set is
 * AreaViewController set up, followed by a one-time tutorial dialog.
 */
package com.norreto.game.view.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreto.game.controller.game.AreaViewController;
import com.norreto.game.db.PrefDAO;
import com.norreto.giant.MainActivity;
import com.norreto.giant.R;
import com.norreto.lib.Util;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

import jp.maru.mrd.IconCell;

public class AreaView extends ViewBase {

   /**
    * Created in setup and cleared in destroy, so it is null before setup and after destroy.
    */
   private ControllerBase mController;

   @Override
   public void setup(Activity activity, IViewGroup parent, ViewGroup root) {
      mActivity = activity;
      mParent = parent;
      mContainer = root;

      mController = new AreaViewController();

      View.inflate(activity, R.layout.area, root);
      Resources res = activity.getResources();
      Bitmap bitmap;
      BitmapFactory.Options opt;
      ImageView imageView;
      int size;
      
      /* Init Area BG */
      {
         // RGB_565 has no alpha channel and uses two bytes per pixel instead of four; the area
         // buttons below are decoded with default options.
         opt = new BitmapFactory.Options();
         opt.inPreferredConfig = Bitmap.Config.RGB_565;
         bitmap = BitmapFactory.decodeResource(res, R.drawable.bg_game, opt);
         mBitmapList.put(R.drawable.bg_game, bitmap);
         imageView = (ImageView) activity.findViewById(R.id.bg_area);
         imageView.setImageBitmap(bitmap);
         mImageViewList.add(imageView);

         Util.setImageSize(activity, imageView, 640, 960);
         Util.setPosition(activity, imageView, 0, 0);
      }
      
      /* Init status bar */
      {
         opt = new BitmapFactory.Options();
         opt.inPreferredConfig = Bitmap.Config.RGB_565;
         bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area_statusbar, opt);
         mBitmapList.put(R.drawable.img_area_statusbar, bitmap);
         imageView = (ImageView) activity.findViewById(R.id.area_status_bg);

         imageView.setImageBitmap(bitmap);
         mImageViewList.add(imageView);

         Util.setImageSize(activity, imageView, 510, 170);
         Util.setPosition(activity, imageView, 0, 2);
      }
      
      /* 各エリアのボタン情報をセット */
      Point[] area = {
            new Point(58, 658), //エリア１
            new Point(410, 640),
            new Point(184, 466),
            new Point(406, 312),
            new Point(92, 232)
      };
      
      //ボタン＆マスクの大きさ
      size = 200;
      /* エリア１ */
      {
         // Area one is always open, so unlike the other four areas it never gets a mask.
         bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area01);
         mBitmapList.put(R.drawable.img_area01, bitmap);
         imageView = (ImageView) activity.findViewById(R.id.map_button1);
         imageView.setImageBitmap(bitmap);
         imageView.setColorFilter(null);
         mImageViewList.add(imageView);

         Util.setPosition(activity, imageView, area[0].x, area[0].y);
         Util.setImageSize(activity, imageView, size,size);
      }
      
      
      //取得済エリアIDを取得
      int openAreaId = PrefDAO.getValueWithKey(this.mActivity, "SAVED_KEY_CURRENT_AREA_ID");
      
      /* エリア２ */
      {
         // openAreaId is the highest unlocked area id. Area n is covered by a mask while
         // openAreaId < n, so openAreaId = 3 masks areas 4 and 5.
         bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area02);
         mBitmapList.put(R.drawable.img_area02, bitmap);
         imageView = (ImageView) activity.findViewById(R.id.map_button2);
         imageView.setImageBitmap(bitmap);
         imageView.setColorFilter(null);
         mImageViewList.add(imageView);

         Util.setPosition(activity, imageView, area[1].x, area[1].y);
         Util.setImageSize(activity, imageView, size,size);
         
         // The test is strict: openAreaId 2 or more leaves area two uncovered, while 0 or 1 keeps
         // the mask. The mask reuses area two's point and the 200 size so it lies exactly over the
         // button.
         if(openAreaId<2){ //<--取得済みエリアよりも大きければマスク表示
        	 bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area00);
             mBitmapList.put(R.drawable.img_area00, bitmap);
             imageView = (ImageView) activity.findViewById(R.id.map_mask2);
             imageView.setImageBitmap(bitmap);
             imageView.setColorFilter(null);
             mImageViewList.add(imageView);

             Util.setPosition(activity, imageView, area[1].x, area[1].y);
             Util.setImageSize(activity, imageView, size,size);
         }
      }
      
      /* エリア３ */
      {
         bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area03);
         mBitmapList.put(R.drawable.img_area03, bitmap);
         imageView = (ImageView) activity.findViewById(R.id.map_button3);
         imageView.setImageBitmap(bitmap);
         imageView.setColorFilter(null);
         mImageViewList.add(imageView);

         Util.setPosition(activity, imageView, area[2].x, area[2].y);
         Util.setImageSize(activity, imageView, size,size);         
         
         if(openAreaId<3){ //<--取得済みエリアよりも大きければマスク表示
        	 bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area00);
             mBitmapList.put(R.drawable.img_area00, bitmap);
             imageView = (ImageView) activity.findViewById(R.id.map_mask3);
             imageView.setImageBitmap(bitmap);
             imageView.setColorFilter(null);
             mImageViewList.add(imageView);

             Util.setPosition(activity, imageView, area[2].x, area[2].y);
             Util.setImageSize(activity, imageView, size,size);
         }

      }
      
      /* エリア４ */
      {
         bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area04);
         mBitmapList.put(R.drawable.img_area04, bitmap);
         imageView = (ImageView) activity.findViewById(R.id.map_button4);
         imageView.setImageBitmap(bitmap);
         imageView.setColorFilter(null);
         mImageViewList.add(imageView);

         Util.setPosition(activity, imageView, area[3].x, area[3].y);
         Util.setImageSize(activity, imageView, size,size);  
         
         if(openAreaId<4){ //<--取得済みエリアよりも大きければマスク表示
        	 bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area00);
             mBitmapList.put(R.drawable.img_area00, bitmap);
             imageView = (ImageView) activity.findViewById(R.id.map_mask4);
             imageView.setImageBitmap(bitmap);
             imageView.setColorFilter(null);
             mImageViewList.add(imageView);
             
             Util.setPosition(activity, imageView, area[3].x, area[3].y);
             Util.setImageSize(activity, imageView, size,size);
         }
         
      }
      
      /* エリア５ */
      {
         bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area05);
         mBitmapList.put(R.drawable.img_area05, bitmap);
         imageView = (ImageView) activity.findViewById(R.id.map_button5);
         imageView.setImageBitmap(bitmap);
         imageView.setColorFilter(null);
         mImageViewList.add(imageView);

         Util.setPosition(activity, imageView, area[4].x, area[4].y);
         Util.setImageSize(activity, imageView, size,size);
         
         // With openAreaId 4 only this last mask is shown; with 5 or more all five areas appear
         // uncovered.
         if(openAreaId<5){ //<--取得済みエリアよりも大きければマスク表示
        	 bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area00);
             mBitmapList.put(R.drawable.img_area00, bitmap);
             imageView = (ImageView) activity.findViewById(R.id.map_mask5);
             imageView.setImageBitmap(bitmap);
             imageView.setColorFilter(null);
             mImageViewList.add(imageView);
             
             Util.setPosition(activity, imageView, area[4].x, area[4].y);
             Util.setImageSize(activity, imageView, size,size);
         }
      }
      
      //現在スタミナ・最大スタミナを取得
      int current = PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_CURRENT_STAMINA");
      // Both stored integers feed the label text and the gauge ratio below.
      int max = PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_STAMINA_MAX");
      
      /* Init stamina label */
      {
    	 TextView textView = (TextView) activity.findViewById(R.id.area_stamina_label);
         // Shown as current over max, so 30 and 60 give "30/60".
         textView.setText(String.valueOf(current) + "/" + String.valueOf(max));
         Util.setPosition(activity, textView, 120, 0);
         Util.setImageSize(activity, textView, 160, 76);
      }
      
      /* Init ATO label */
      {
         TextView textView = (TextView) activity.findViewById(R.id.area_ato_label);
         // The countdown text starts at "00:00"; nothing in this method updates it.
         textView.setText("00:00");
         Util.setPosition(activity, textView, 300, 20);
         Util.setImageSize(activity, textView, 240, 80);
      }
      
      /* スタミナゲージ */
      {
    	 // Gauge width at full stamina, in the same units as the other sizes.
    	 int maxWidth = 238; //ゲージの全体の幅
    	  
         bitmap = BitmapFactory.decodeResource(res, R.drawable.img_meter1);
         mBitmapList.put(R.drawable.img_meter1, bitmap);
         imageView = (ImageView) activity.findViewById(R.id.area_stamina_gauge);
         imageView.setImageBitmap(bitmap);
         imageView.setColorFilter(null);
         mImageViewList.add(imageView);

         Util.setPosition(activity, imageView, 44, 60);
         Util.setImageSize(activity, imageView, maxWidth, 8);

         // The cast comes before the division so the ratio keeps its fraction; integer division
         // would give 0 for any current below max.
         float per = (float)current/max;
         
         // For example, current 30 and max 60 give per 0.5 and a width of 119. The int cast
         // truncates, so 45 of 60 gives 238 * 0.75 = 178.5, which becomes 178.
         Util.setImageSize(activity, imageView, (int) (maxWidth * per), 8);
      }

      /* IconCell1 */
      {
         IconCell cell = (IconCell) mActivity.findViewById(R.id.myCell1);
         // The cast requires the hosting activity to be MainActivity, because the icon loader
         // comes from its myIconLoader field.
         cell.addToIconLoader(((MainActivity) mActivity).myIconLoader);
         cell.setTitleColor(0xffffffff);
         Util.setPosition(activity, cell, 520, 4);
         Util.setImageSize(activity, cell, 110,110);
      }
      
      // Runs after every view above is placed, so the controller is set up against a fully built
      // screen with this view as its owner.
      mController.setup(activity, parent, this);
      
      boolean isShow = PrefDAO.isShowTutorial(mActivity, 1001);
      if (!isShow) {
          // The flag is saved before the dialog opens, so later calls to setup skip tutorial 1001.
          PrefDAO.setShowTutorial(mActivity, 1001, true);
          AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
          builder.setTitle("探索エリアを選択してね！");
          builder.setMessage("各エリアごとに生息する巨人が違うよ！\n"
          		+ "ポイントをためて地図を買うと探索できるエリアが増えるよ！");
          builder.setNegativeButton("OK", null);
          AlertDialog alert = builder.create();
          alert.show();
      }
   }

   @Override
   public void destroy() {
      // mDestroyed makes a second destroy do nothing; the controller is torn down before the base
      // class's destroy runs.
      if (!mDestroyed) {
         if (mController != null) {
            mController.destroy();
            mController = null;
         }
         super.destroy();
      }
   }
}
