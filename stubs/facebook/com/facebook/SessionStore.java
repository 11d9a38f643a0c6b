// Stand-in for the Facebook SDK: keeps the session's token and expiry in SharedPreferences.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {

	private static final String PREFS = "facebook-session";

	public static boolean save(Facebook session, Context context) {
		return prefs(context).edit().putString("access_token", session.getAccessToken())
				.putLong("expires", session.getAccessExpires()).commit();
	}

	public static boolean restore(Facebook session, Context context) {
		SharedPreferences p = prefs(context);
		session.setAccessToken(p.getString("access_token", null));
		session.setAccessExpires(p.getLong("expires", 0));
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
