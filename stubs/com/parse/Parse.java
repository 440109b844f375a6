// Stand-in for the Parse 1.x SDK, whose server is gone: it keeps the keys and reaches no server.
package com.parse;

import android.content.Context;

public class Parse {
	static String sApplicationId;

	public static void initialize(Context context, String applicationId, String clientKey) {
		sApplicationId = applicationId;
	}
}
