// Stand-in for the icon-ad SDK: an empty cell that can sit in a layout.
package jp.maru.mrd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IconCell extends View {
	private int mTitleColor;

	public IconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addToIconLoader(IconLoader<Integer> loader) {
		loader.add(this);
	}

	public void setTitleColor(int color) {
		mTitleColor = color;
	}
}
