/*
 * Drives MainActivity under Robolectric from the title into the home menu. It checks which of the
 * four bottom-menu containers is attached after each button. It also checks that the room's
 * drawing surface lives only while the room is shown, and that the new mark on the home menu
 * appears after a capture and clears once the gallery opens. Each test starts from a fresh
 * activity built in setUp.
 */
package com.norreto.game.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norreto.game.view.game.GameViewGroup;
import com.norreto.giant.Host;
import com.norreto.giant.MainActivity;
import com.norreto.giant.R;
import com.norreto.giant.ShadowSurface;
import com.norreto.lib.view.ViewGroupBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Index i of GROUPS is bottom button i, so assertShown(i) after press(i) checks that this button
 * shows its own group.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeViewGroupTest {
	/** 左から調査・部屋・図鑑・準備 */
	private static final int[] GROUPS = {
			R.id.container_game, R.id.container_myroom, R.id.container_gallery, R.id.container_shop };
	private MainActivity mActivity;

	@Before
	public void setUp() {
		// Clears ShadowSurface.LIVE, so each test counts only the surfaces its own activity makes.
		Host.prepare();
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.run(100);
	}

	private void tapTitle() {
		Host.tap(mActivity, 320, 568);
		Host.run(100);
	}

	private void press(int button) {
		// Buttons are 160 design units wide from x 0, so button n is tapped at its centre, 160n +
		// 80; for example, button 2 gives 400.
		Host.tap(mActivity, 160 * button + 80, 1048);
		Host.run(100);
	}

	private void assertShown(int group) {
		for (int i = 0; i < GROUPS.length; i++) {
			// Only the entry at index group may be attached; a group outside 0 to 3 would demand
			// that none is.
			assertEquals("group " + i, i == group, mActivity.findViewById(GROUPS[i]) != null);
		}
	}

	private static Object field(Object o, Class<?> c, String name) throws Exception {
		// getDeclaredField looks only at c itself, so c must be the class that declares the field;
		// this is why the home view's field is read through ViewGroupBase.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void titleTapGoesHomeToTheRoom() {
		assertNotNull(mActivity.findViewById(R.id.img_title));
		assertNull(mActivity.findViewById(R.id.container_home));
		tapTitle();
		assertNull(mActivity.findViewById(R.id.img_title));
		assertShown(1);
		assertNotNull(mActivity.findViewById(R.id.bg_myroom));
		assertEquals(1, ShadowSurface.LIVE.size());
	}

	@Test
	public void eachButtonShowsOnlyItsGroup() {
		tapTitle();
		for (int button : new int[] { 0, 2, 3, 1, 0 }) {
			press(button);
			assertShown(button);
			// 部屋のサーフェスは部屋にいる間だけ
			assertEquals(button == 1 ? 1 : 0, ShadowSurface.LIVE.size());
		}
	}

	@Test
	public void firstCaptureMarksTheGalleryUntilItIsOpened() throws Exception {
		tapTitle();
		View mark = mActivity.findViewById(R.id.img_home_new);
		assertEquals(View.INVISIBLE, mark.getVisibility());
		press(0);
		// 初捕獲で GameView -> GameViewGroup.setNewIcon -> HomeViewGroup
		Object home = field(mActivity, MainActivity.class, "mCurrentView");
		((GameViewGroup) field(home, ViewGroupBase.class, "mCurrentView")).setNewIcon();
		assertEquals(View.VISIBLE, mark.getVisibility());
		press(1);
		assertEquals(View.VISIBLE, mark.getVisibility());
		press(2);
		assertShown(2);
		assertEquals(View.INVISIBLE, mark.getVisibility());
	}
}
