// Stand-in for the Parse 1.x SDK: app opens are not reported anywhere.
package com.parse;

import android.content.Intent;

public class ParseAnalytics {
	public static void trackAppOpened(Intent intent) {
	}
}
