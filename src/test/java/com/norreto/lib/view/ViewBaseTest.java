/*
 * Checks that MainActivity.changeToView swaps whole scenes. It goes from the title to home and
 * back. After each change the root must hold exactly one scene, the old scene's views must be
 * gone, and its bitmaps must be recycled. ShadowSurface.LIVE must count one surface while home is
 * shown and none once it has left.
 */
package com.norreto.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norreto.giant.Host;
import com.norreto.giant.MainActivity;
import com.norreto.giant.R;
import com.norreto.giant.ShadowSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewBaseTest {
	/**
	 * Assumes the view is an ImageView holding a BitmapDrawable; any other view or drawable fails
	 * with a ClassCastException.
	 */
	private static Bitmap bitmapOf(MainActivity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void aSceneChangeLeavesOnlyTheNewSceneAndReleasesTheOld() {
		Host.prepare();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.run(100);
		ViewGroup root = (ViewGroup) a.findViewById(R.id.container_root);
		// The bitmap is fetched before the change because afterwards the view is gone and only
		// this reference can show it was recycled.
		Bitmap title = bitmapOf(a, R.id.img_title);

		a.changeToView(MainActivity.SCENE_HOME, null);
		Host.run(100);
		assertEquals(1, root.getChildCount());
		assertNull(a.findViewById(R.id.img_title));
		assertTrue(title.isRecycled());
		// the home group holds the room, whose own scene holds its surface
		Bitmap room = bitmapOf(a, R.id.bg_myroom);
		// The room's surface exists only once it is attached, laid out and in a visible window,
		// which the Host.run before this has allowed.
		assertEquals(1, ShadowSurface.LIVE.size());

		a.changeToView(MainActivity.SCENE_SPLASH, null);
		Host.run(100);
		assertEquals(1, root.getChildCount());
		assertNotNull(a.findViewById(R.id.img_title));
		assertNull(a.findViewById(R.id.container_home));
		assertTrue(room.isRecycled());
		// Detaching the room's SurfaceView destroys its surface, which removes it from LIVE.
		assertEquals(0, ShadowSurface.LIVE.size());
	}
}
