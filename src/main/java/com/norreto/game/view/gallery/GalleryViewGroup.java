/*
 * Hosts the gallery screens. setup inflates the group layout and puts a GalleryView into the inner
 * gallery container as the current view. It then opens the completion screen at once when the item
 * table reports completion. changeToView swaps a single overlay view placed in the parent's front
 * container, so the list stays underneath while a detail or completion view is shown.
 */
package com.norreto.game.view.gallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norreto.game.db.csv.ItemCSV;
import com.norreto.game.view.HomeViewGroup;
import com.norreto.giant.R;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;
import com.norreto.lib.view.ViewGroupBase;

public class GalleryViewGroup extends ViewGroupBase {

   public static final int SCENE_LIST = 10;
   public static final int SCENE_DETAIL = 20;
   public static final int SCENE_COMPLETE = 30;

   public int selectedItemId = 0;

   @Override
   public void setup(Activity activity, IViewGroup parent, ViewGroup root) {
      mActivity = activity;
      mParent = parent;
      mContainer = root;

      View.inflate(activity, R.layout.gallery_group, mContainer);

      mCurrentView = new GalleryView();
      mCurrentView.setup(activity, this, getChildContainer());

      ItemCSV itemCSV = ItemCSV.getInstance(activity);
      if (itemCSV.isComplete(activity)) {
         this.changeToView(SCENE_COMPLETE, null);
      }
   }

   public void setNewIcon() {
      HomeViewGroup parent = (HomeViewGroup) mParent;
      parent.setNewIcon();
   }

   @Override
   public void changeToView(int scene, ViewBase requester) {
      if (mFrontView != null) {
         mFrontView.destroy();
         mFrontView = null;
      }

      switch (scene) {
      case SCENE_DETAIL:
         // selectedItemId is copied before setup so the detail view already has it while it
         // builds; callers set this field before asking for SCENE_DETAIL.
         mFrontView = new GalleryDetailView();
         ((GalleryDetailView) mFrontView).selectedItemId = selectedItemId;
         break;
      case SCENE_COMPLETE:
         mFrontView = new CompleteView();
         break;
      }

      // A scene with no case above, such as SCENE_LIST, leaves mFrontView null, so the call only
      // closes the overlay and mCurrentScene keeps its old value.
      if (mFrontView != null) {
         mFrontView.setup(mActivity, this, getFrontContainer());
         mCurrentScene = scene;
      }
   }

   @Override
   public ViewGroup getChildContainer() {
      return mActivity == null ? null : (ViewGroup) mActivity.findViewById(R.id.container_gallery);
   }

   @Override
   public ViewGroup getFrontContainer() {
      return mParent == null ? null : mParent.getFrontContainer();
   }
}
