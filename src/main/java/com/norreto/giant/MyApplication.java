/*
 * Initializes Parse when the app process starts and enables automatic users before any activity
 * runs.
 */
package com.norreto.giant;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseUser;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");

		ParseUser.enableAutomaticUser();
	}
}
