package com.norreto.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.norreto.lib.view.AdWebView;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Layout in design units: the screens are drawn for 640 x 1136 and scaled to the device width.
 */
public class Util {
	public static final int SUPPORTSIZEX = 640;
	public static final int SUPPORTSIZEY = 1136;

	/** 実機の幅 / 640 */
	public static float getScaleSize(Context context) {
		return (float) context.getResources().getDisplayMetrics().widthPixels / SUPPORTSIZEX;
	}

	/** 大きさを設定(640基準) */
	public static void setImageSize(Context context, View view, int width, int height) {
		float scale = getScaleSize(context);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = (int) (width * scale);
		params.height = (int) (height * scale);
		view.setLayoutParams(params);
	}

	/** 左上の位置を設定(640基準) */
	public static void setPosition(Context context, View view, int x, int y) {
		float scale = getScaleSize(context);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.leftMargin = (int) (x * scale);
		params.topMargin = (int) (y * scale);
		view.setLayoutParams(params);
	}

	public static double getDistance(PointF p1, PointF p2) {
		return Math.hypot(p2.x - p1.x, p2.y - p1.y);
	}

	/** 1234567 -> "1,234,567" */
	public static String toMoneyFormat(int money) {
		return NumberFormat.getIntegerInstance(Locale.US).format(money);
	}

	/** 広告文字列を表示 */
	public static void setupWebView(Activity activity, AdWebView webView, int stringId, int width) {
		// The markup is made for the given width: it is zoomed to the view's scaled width.
		webView.setInitialScale((int) (getScaleSize(activity) * SUPPORTSIZEX * 100 / width));
		webView.loadDataWithBaseURL(null, activity.getString(stringId), "text/html", "utf-8", null);
	}
}
