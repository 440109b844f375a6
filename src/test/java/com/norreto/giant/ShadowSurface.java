package com.norreto.giant;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's part of a SurfaceView: the surface is made once the view is attached and laid out,
 * lockCanvas draws into a bitmap while it exists, and it is destroyed when the view leaves the window
 * or the window is hidden, and made again when the window shows.
 */
@Implements(SurfaceView.class)
public class ShadowSurface extends ShadowSurfaceView {
	/** surfaces that exist now, for screenshots */
	public static final List<ShadowSurface> LIVE = new ArrayList<ShadowSurface>();

	@RealObject
	private SurfaceView view;
	private final Holder holder = new Holder();
	private Bitmap bitmap;

	private final ViewTreeObserver.OnGlobalLayoutListener layout = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			if (bitmap == null && view.getWidth() > 0 && view.getHeight() > 0 && view.getWindowVisibility() == View.VISIBLE) {
				bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				LIVE.add(ShadowSurface.this);
				for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
					callback.surfaceCreated(holder);
					callback.surfaceChanged(holder, PixelFormat.RGBA_8888, bitmap.getWidth(), bitmap.getHeight());
				}
			}
		}
	};

	public SurfaceView getView() {
		return view;
	}

	/** the last frame drawn, or null while no surface exists */
	public Bitmap getBitmap() {
		return bitmap;
	}

	@Implementation
	protected void onAttachedToWindow() {
		view.getViewTreeObserver().addOnGlobalLayoutListener(layout);
	}

	@Implementation
	protected void onDetachedFromWindow() {
		view.getViewTreeObserver().removeOnGlobalLayoutListener(layout);
		destroy();
	}

	@Implementation
	protected void onWindowVisibilityChanged(int visibility) {
		if (visibility == View.VISIBLE) {
			layout.onGlobalLayout();
		} else {
			destroy();
		}
	}

	private void destroy() {
		if (bitmap != null) {
			bitmap = null;
			LIVE.remove(this);
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
				callback.surfaceDestroyed(holder);
			}
		}
	}

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}

	private class Holder extends FakeSurfaceHolder {
		@Override
		public Canvas lockCanvas() {
			return bitmap == null ? null : new Canvas(bitmap);
		}
	}
}
