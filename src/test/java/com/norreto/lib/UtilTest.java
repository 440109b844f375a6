/*
 * Checks that Util scales design units to screen pixels. On a 320dp by 568dp screen, every
 * asserted value is half its input: size 200 by 100 becomes 100 by 50, and position 40, 60 becomes
 * margins 20 and 30.
 */
package com.norreto.lib;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Test
	@Config(qualifiers = "w320dp-h568dp")
	public void placesAViewAtDesignUnitsTimesTheScale() {
		Application app = RuntimeEnvironment.getApplication();
		FrameLayout parent = new FrameLayout(app);
		View view = new View(app);
		// The view gets a parent so it has FrameLayout.LayoutParams for the Util calls to set and
		// the test to read back.
		parent.addView(view);

		Util.setImageSize(app, view, 200, 100);
		Util.setPosition(app, view, 40, 60);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		assertEquals(100, params.width);
		assertEquals(50, params.height);
		assertEquals(20, params.leftMargin);
		assertEquals(30, params.topMargin);
	}
}
