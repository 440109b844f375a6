// Stand-in for the icon-ad SDK: no ads are fetched; it only keeps the cells added to it.
package jp.maru.mrd;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IconLoader<T> {
	private final List<IconCell> mCells = new ArrayList<IconCell>();

	public IconLoader(String mediaCode, Context context) {
	}

	void add(IconCell cell) {
		mCells.add(cell);
	}

	public void startLoading() {
	}

	public void stopLoading() {
	}
}
