package com.norreto.game.view.gallery;

import android.app.Activity;
import android.view.ViewGroup;

import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

/** SKELETON (issue 8) */
public class GalleryDetailView extends ViewBase {
	public int selectedItemId;
	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup root) { throw new UnsupportedOperationException("issue 8"); }
}
