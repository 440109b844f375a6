// Stand-in for the Google Analytics v3 SDK: a tracker that keeps nothing and sends nothing.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {
	public void send(Map<String, String> params) {
	}
}
