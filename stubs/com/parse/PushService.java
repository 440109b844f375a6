// Stand-in for the Parse 1.x SDK: no push arrives, the activity for pushes is only kept.
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {
	static Class<? extends Activity> sDefaultPushCallback;

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		sDefaultPushCallback = cls;
	}
}
