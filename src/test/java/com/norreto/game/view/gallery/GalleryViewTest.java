/*
 * Writes caught items and counts through PrefDAO before launching, then opens the gallery from the
 * title and checks the 25-cell grid. Names appear only for caught items and "???" everywhere else.
 * A caught cell opens a detail overlay that takes the touches meant for the cells beneath it until
 * it is closed, and having all 25 caught opens a complete screen first.
 */
package com.norreto.game.view.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.csv.ItemCSV;
import com.norreto.giant.Host;
import com.norreto.giant.MainActivity;
import com.norreto.giant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewTest {
	/**
	 * The application context lets the tests write saved state before any activity exists.
	 */
	private final Context mContext = RuntimeEnvironment.getApplication();

	/** launch, tap the title, then the gallery button of the home menu */
	private MainActivity openGallery() {
		Host.prepare();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.run(100);
		Host.tap(a, 320, 568);
		Host.run(100);
		// Button 2 of the home menu, centred at 160 × 2 + 80.
		Host.tap(a, 400, 1048);
		Host.run(100);
		return a;
	}

	/** the names under the 25 cells */
	private List<String> names(MainActivity a) {
		ViewGroup list = (ViewGroup) a.findViewById(R.id.gallery_list);
		List<String> names = new ArrayList<String>();
		// The list's children alternate cell and name label, starting with a cell, so the odd
		// indices are the labels: 50 children give 25 names.
		for (int i = 1; i < list.getChildCount(); i += 2) {
			names.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		return names;
	}

	private String text(MainActivity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		// Returns null while the view is not attached, which is how the tests tell that the detail
		// or complete screen is closed.
		return v == null ? null : v.getText().toString();
	}

	@Test
	public void listShowsCaughtAndOpensTheirDetail() {
		PrefDAO.setSavedItem(mContext, 1, true);
		PrefDAO.setItemCount(mContext, 1, 2);
		PrefDAO.setSavedItem(mContext, 7, true);
		PrefDAO.setItemCount(mContext, 7, 3);
		MainActivity a = openGallery();
		ItemCSV csv = ItemCSV.getInstance(a);
		List<String> names = names(a);
		assertEquals(25, names.size());
		assertEquals(csv.getItemName(1), names.get(0));
		// Names are in id order from 1, so id 7 is at index 6.
		assertEquals(csv.getItemName(7), names.get(6));
		assertEquals(23, Collections.frequency(names, "???"));

		Host.tap(a, 192, 74); // hidden no. 2 opens nothing
		assertNull(text(a, R.id.gallery_detail_name));
		// Cells are 128 units apart across and 192 down, five to a row: id 7 is index 6, which is
		// row 1, column 1, tapped at (64 + 128, 74 + 192).
		Host.tap(a, 192, 266); // no. 7: second row, second column
		assertEquals(csv.getItemName(7), text(a, R.id.gallery_detail_name));
		assertEquals("所持数: 3", text(a, R.id.gallery_detail_count));
		Host.tap(a, 64, 74); // no. 1 beneath the detail gets no touch
		assertEquals(csv.getItemName(7), text(a, R.id.gallery_detail_name));
		Host.tap(a, 320, 820); // close
		assertNull(text(a, R.id.gallery_detail_name));
		assertEquals(25, names(a).size());
	}

	@Test
	public void allCaughtOpensOnTheCompleteScreen() {
		for (int id = 1; id <= 25; id++) {
			PrefDAO.setSavedItem(mContext, id, true);
		}
		MainActivity a = openGallery();
		assertNotNull(text(a, R.id.gallery_complete_label));
		assertFalse(names(a).contains("???"));
		Host.tap(a, 320, 740); // close
		assertNull(text(a, R.id.gallery_complete_label));
	}
}
