package com.misarel.android;

/**
 * The game user id, set when GSP starts and whenever the game changes user.
 */
public class UserIdHolder {
	private static volatile String userId;

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String id) {
		userId = id;
	}
}
