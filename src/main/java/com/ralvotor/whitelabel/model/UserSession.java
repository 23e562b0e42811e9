/*
 * Keeps the login in the private "user_session" preferences. save writes id, name and token in one
 * apply, and from rebuilds a session from them.
 */
package com.ralvotor.whitelabel.model;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSession {
	private String userId, userName, userToken;

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("user_session", Context.MODE_PRIVATE);
	}

	// The logged-in user, or null when nobody is logged in
	public static UserSession from(Context ctx) {
		SharedPreferences prefs = prefs(ctx);
		// userId alone decides whether anyone is logged in.
		if (!prefs.contains("userId")) {
			return null;
		}
		UserSession session = new UserSession();
		// Empty defaults cover a name or token missing beside a stored userId.
		session.userId = prefs.getString("userId", "");
		session.userName = prefs.getString("userName", "");
		session.userToken = prefs.getString("userToken", "");
		return session;
	}

	public static void save(Context ctx, String userId, String userName, String userToken) {
		prefs(ctx).edit().putString("userId", userId).putString("userName", userName)
				.putString("userToken", userToken).apply();
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserToken() {
		return userToken;
	}
}
