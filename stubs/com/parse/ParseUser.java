// Stand-in for the Parse 1.x SDK: the automatic user is only a flag, no account is made anywhere.
package com.parse;

public class ParseUser {
	static boolean sAutomaticUser;

	public static void enableAutomaticUser() {
		sAutomaticUser = true;
	}
}
