// Stand-in for the Facebook SDK and its sign-in server: a session is a token with an expiry.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Facebook {

	static final long TOKEN_LIFETIME = 60L * 24 * 3600 * 1000;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < accessExpires;
	}

	/**
	 * The sign-in stand-in: like the login dialog, it answers later on the main thread, with a
	 * fresh token.
	 */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				setAccessToken(UUID.randomUUID().toString());
				setAccessExpires(System.currentTimeMillis() + TOKEN_LIFETIME);
				Bundle values = new Bundle();
				values.putString("access_token", accessToken);
				listener.onComplete(values);
			}
		});
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
