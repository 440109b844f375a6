package com.norreto.game.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;
import com.norreto.lib.view.ViewGroupBase;

/** SKELETON (issue 5) */
public class HomeViewGroup extends ViewGroupBase {
	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup root) { throw new UnsupportedOperationException("issue 5"); }
	@Override
	public void changeToView(int scene, ViewBase requester) { throw new UnsupportedOperationException("issue 5"); }
	@Override
	public ViewGroup getChildContainer() { throw new UnsupportedOperationException("issue 5"); }
	@Override
	public ViewGroup getFrontContainer() { throw new UnsupportedOperationException("issue 5"); }
	public void setNewIcon() { throw new UnsupportedOperationException("issue 5"); }
}
