package com.norreto.lib.view;

import android.view.ViewGroup;

/**
 * A holder of scenes: it swaps the scene shown in its child container and lends its front
 * container to scenes laid over everything.
 */
public interface IViewGroup {
	public void changeToView(int scene, ViewBase requester);

	public ViewGroup getChildContainer();

	public ViewGroup getFrontContainer();
}
