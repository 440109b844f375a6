package com.norreto.game.view.myroom;

import android.app.Activity;
import android.view.ViewGroup;

import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

/** SKELETON (issue 7) */
public class ItemTableView extends ViewBase {

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup root) { throw new UnsupportedOperationException("issue 7"); }
}
