package com.norreto.lib.controller;

import android.app.Activity;

import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

/**
 * Handles the input of one scene. The scene sets it up once its views exist.
 */
public class ControllerBase {
	protected Activity mActivity;
	protected IViewGroup mParent;
	protected ViewBase mView;

	public void setup(Activity activity, IViewGroup parent, ViewBase view) {
		mActivity = activity;
		mParent = parent;
		mView = view;
	}

	public void destroy() {
		mActivity = null;
		mParent = null;
		mView = null;
	}
}
