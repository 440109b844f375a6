package com.norreto.game.view.myroom;

import android.content.Context;
import android.graphics.Paint;

import com.norreto.game.view.game.FadeImageView;

import java.util.ArrayList;

/** SKELETON (issue 7) */
public class CustomerView {
	public float _px, _py;
	public int _customerCount;
	public boolean _isAnimationEnd;
	public boolean isStopping;
	public ArrayList<FadeImageView> _customers = new ArrayList<FadeImageView>();
	public Paint _paint1 = new Paint();
	public Paint _paint2 = new Paint();

	public CustomerView(Context context, MyroomSurface surface) { throw new UnsupportedOperationException("issue 7"); }
	public void onFrame() { throw new UnsupportedOperationException("issue 7"); }
	public void releaseBitmap() { throw new UnsupportedOperationException("issue 7"); }
}
