// Stand-in for the Google Analytics v3 SDK: builds the parameter map of an event hit.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> mParams = new HashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.mParams.put("&t", "event");
		builder.mParams.put("&ec", category);
		builder.mParams.put("&ea", action);
		builder.mParams.put("&el", label);
		if (value != null) {
			builder.mParams.put("&ev", value.toString());
		}
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(mParams);
	}
}
