package com.norreto.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The ad strip. The ad network is not rebuilt: it shows the placeholder markup of an ad string.
 */
public class AdWebView extends WebView {
	public AdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
